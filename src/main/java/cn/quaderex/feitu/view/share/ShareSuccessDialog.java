/*
 * Bottom sheet that shows the result of a share: a title, the link and, when present, a
 * verification code. setContent stores the values and returns the dialog for chaining. show writes
 * them into the views after the window opens, so setContent has to be called before show.
 */
package cn.quaderex.feitu.view.share;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.quaderex.common2.util.LogUtils;

import com.example.administrator.feituapp.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class ShareSuccessDialog extends BottomSheetDialog {
    private static final String TAG = ShareSuccessDialog.class.getSimpleName();
    private TextView titleView;
    private TextView urlView;
    private TextView verifyView;
    private View verifyContainer;
    private String title;
    private String url;
    private String verifyCode;

    public ShareSuccessDialog(Context context) {
        super(context);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_share_success_result, null, false);
        setContentView(contentView);
        // Touching outside does not close the sheet; the tv_cancel button dismisses it.
        setCanceledOnTouchOutside(false);

        titleView = contentView.findViewById(R.id.tv_title);
        urlView = contentView.findViewById(R.id.tv_url);
        verifyView = contentView.findViewById(R.id.tv_share_verify_code);
        verifyContainer = contentView.findViewById(R.id.ll_verify_code);

        contentView.findViewById(R.id.tv_cancel).setOnClickListener((v) -> {
            dismiss();
        });
    }


    @Override
    public void show() {
        super.show();
        titleView.setText(title);
        urlView.setText(url);
        // When a code is present the log shows "***" in its place, so the code itself is not
        // written to the log.
        LogUtils.debug(TAG,"mCode "+(TextUtils.isEmpty(verifyCode) ? "" : "***"));
        if (TextUtils.isEmpty(verifyCode)){
            LogUtils.debug(TAG,"GONE");
            verifyView.setText("");
            // GONE removes the whole verification row and its space when there is no code.
            verifyContainer.setVisibility(View.GONE);
        }else {
            verifyContainer.setVisibility(View.VISIBLE);
            verifyView.setText(verifyCode);
        }

    }


    public ShareSuccessDialog setContent(String title, String url, String verifyCode) {
        this.title = title;
        this.url = url;
        this.verifyCode = verifyCode;
        return this;
    }
}
