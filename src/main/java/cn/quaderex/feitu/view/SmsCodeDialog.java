package cn.quaderex.feitu.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.SeekBar;

import cn.quaderex.feitu.callback.VerifyView;
import cn.quaderex.feitu.presenter.impl.VerifyImagesPresenter;
import cn.quaderex.feitu.widget.NoClickSeekBar;
import cn.quaderex.feitu.widget.VerifyImageView;
import cn.quaderex.model.entity.VerifyImagesBean;
import cn.quaderex.util.ToastUtil;

import com.example.administrator.feituapp.R;

/**
 * Slider check before an SMS code is sent. Showing the dialog loads a picture with a cut-out
 * piece; the user slides the piece into its gap, and on release the slid distance (in picture
 * pixels), the phone, the SMS type and the picture's token are sent. When the server accepts, the
 * code is on its way: the callback is told and the dialog closes. A refused slide loads a new
 * picture.
 */
public class SmsCodeDialog extends Dialog implements VerifyView, SeekBar.OnSeekBarChangeListener {
    private final VerifyImageView verifyImage;
    private final NoClickSeekBar slider;
    private final VerifyImagesPresenter presenter;
    private Callback callback;
    private String phone;
    private int smsType;
    private String token;

    public SmsCodeDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_sms_code);
        verifyImage = findViewById(R.id.iv_verify_image);
        slider = findViewById(R.id.sb_verify_slider);
        slider.setOnSeekBarChangeListener(this);
        verifyImage.setErrorCallback(new VerifyImageView.ErrorCallback() {
            @Override
            public void error(String msg) {
                SmsCodeDialog.this.error(msg);
            }
        });
        findViewById(R.id.tv_verify_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPicture();
            }
        });
        findViewById(R.id.iv_verify_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        presenter = new VerifyImagesPresenter(this);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Type of the SMS asked for, sent as is (1 register, 3 reset password, login types...).
     */
    public void setSmsType(int smsType) {
        this.smsType = smsType;
    }

    @Override
    public void show() {
        super.show();
        loadPicture();
    }

    private void loadPicture() {
        token = null;
        slider.resetProgress();
        presenter.loadVerifyImage();
    }

    @Override
    public void showVerifyImages(VerifyImagesBean data) {
        if (data == null || data.getVerifyImage() == null) {
            return;
        }
        token = data.getToken();
        VerifyImagesBean.VerifyImageBean image = data.getVerifyImage();
        verifyImage.setImageData(image.getSrcImage()).setOverlayData(image.getCutImage())
                .setPositionY(image.getYposition());
        verifyImage.loadImages();
        verifyImage.setPositionX(0);
        Drawable picture = verifyImage.getDrawable();
        if (picture != null) {
            slider.setMax(picture.getIntrinsicWidth());
        }
        slider.resetProgress();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        verifyImage.setPositionX(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Nothing is sent before a picture (and its token) has arrived.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (TextUtils.isEmpty(token)) {
            slider.resetProgress();
            return;
        }
        presenter.sendSmsCode(phone, smsType, token, seekBar.getProgress());
    }

    @Override
    public void onVerifyDone() {
        if (callback != null) {
            callback.onSmsCodeSent();
        }
        dismiss();
    }

    @Override
    public void showVerifyResult(String code, String message) {
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.show(getContext(), message);
        }
        loadPicture();
    }

    @Override
    public void error(String errorMessage) {
        if (!TextUtils.isEmpty(errorMessage)) {
            ToastUtil.show(getContext(), errorMessage);
        }
    }

    public interface Callback {
        void onSmsCodeSent();
    }
}
