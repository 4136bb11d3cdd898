/*
 * Shows a dialog with a QR code for a share link, its validity text and an optional verification
 * code. setContent stores the values and returns the dialog for chaining. show fills the views
 * only after the window is shown, so setContent has to come first. Touches outside the dialog do
 * not close it; the cancel button dismisses it.
 */
package cn.quaderex.feitu.view.share;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quaderex.common2.util.DensityUtils;
import cn.quaderex.qrcode.util.QrCodeUtils;

import com.example.administrator.feituapp.R;

public class ShareQrDialog extends Dialog {

    private Context context;
    private TextView timeView;
    private TextView verifyView;
    private ImageView qrImage;
    private String verifyCode;
    private String expireText;
    private String shareUrl;

    /**
     * Applies the read_report_dialog style. The two-argument constructor does all the view setup.
     */
    public ShareQrDialog(Context context) {
        this(context, R.style.read_report_dialog);

    }

    @Override
    public void show() {
        super.show();
        // Falls back to 150 when dp2px returns 0, so the QR bitmap always gets a non-zero width.
        int qrImgWidth=DensityUtils.dp2px(context,200f);
        if (qrImgWidth==0){
            qrImgWidth=150;
        }
        Bitmap qrBitmap=QrCodeUtils.createQrCode(shareUrl,qrImgWidth);

        String time=context.getResources().getString(R.string.the_share_is_valid_for,expireText);
        timeView.setText(time);
        // INVISIBLE rather than GONE keeps the line's space in the layout when there is no code.
        if (TextUtils.isEmpty(verifyCode)){
            verifyView.setVisibility(View.INVISIBLE);
            verifyView.setText("");
        }else {
            String text = context.getResources().getString(R.string.verification_code_for,verifyCode);
            verifyView.setVisibility(View.VISIBLE);
            verifyView.setText(text);
        }
        qrImage.setImageBitmap(qrBitmap);
    }

    public ShareQrDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context=context;
        setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_share_qr_code,null,false);
        setContentView(view);
        timeView=view.findViewById(R.id.tv_share_time);
        verifyView=view.findViewById(R.id.tv_share_verify_code);
        qrImage=view.findViewById(R.id.iv_share_qr_code);
        View cancel = view.findViewById(R.id.bt_cancel);
        cancel.setOnClickListener((v) -> {
            dismiss();
        });

    }
    public ShareQrDialog setContent(String shareUrl,String expireText,String verifyCode){
        // A null or empty url or expiry text becomes an empty string. verifyCode is kept as given
        // because show tests it for emptiness.
        this.shareUrl = TextUtils.isEmpty(shareUrl)?"":shareUrl;
        this.expireText = TextUtils.isEmpty(expireText)?"":expireText;
        this.verifyCode=verifyCode;
        return this;
    }
}
