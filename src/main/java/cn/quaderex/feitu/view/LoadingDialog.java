package cn.quaderex.feitu.view;

import android.app.Dialog;
import android.content.Context;

import com.example.administrator.feituapp.R;

/**
 * Modal spinner shown while a request runs. Touches outside do not close it; the caller
 * dismisses it when the request ends.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.TransparentAlertDialogStyle);
        setContentView(R.layout.dialog_progress_with_logo);
        setCanceledOnTouchOutside(false);
    }
}
