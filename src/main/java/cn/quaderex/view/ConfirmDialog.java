/*
 * Builds a titleless dialog from a layout that must contain views with the message, sure and
 * cancel ids looked up here. The protected constructor lets subclasses supply their own layout
 * with those ids. A click on either button goes through onClick to the optional callback, and then
 * the dialog is dismissed.
 */
package cn.quaderex.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.quaderex.R;
import cn.quaderex.callback.DialogCallback;

/**
 * Message with a sure and a cancel button. A null sure text shows "确定"; a null cancel text hides
 * the cancel button. Either button tells the callback, then closes the dialog.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

    protected TextView messageView;
    protected TextView sureButton;
    protected TextView cancelButton;
    private DialogCallback callback;

    public ConfirmDialog(Context context, String message, String sureText, String cancelText) {
        this(context, R.layout.dialog_confirm, message, sureText, cancelText);
    }

    protected ConfirmDialog(Context context, int layoutId, String message, String sureText, String cancelText) {
        super(context);
        // Must run before setContentView, since window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutId);
        messageView = findViewById(R.id.tv_dialog_content);
        sureButton = findViewById(R.id.dialog_sure);
        cancelButton = findViewById(R.id.dialog_cancel);
        setMessage(message);
        if (!TextUtils.isEmpty(sureText)) {
            sureButton.setText(sureText);
        }
        // Only null hides the button; an empty string keeps it visible with empty text, unlike
        // sureText, where an empty value keeps the layout's text.
        if (cancelText == null) {
            cancelButton.setVisibility(View.GONE);
        } else {
            cancelButton.setText(cancelText);
        }
        sureButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setCallback(DialogCallback callback) {
        this.callback = callback;
    }

    public void setDialogCallback(DialogCallback callback) {
        setCallback(callback);
    }

    @Override
    public void onClick(View v) {
        if (callback != null) {
            // Any click that is not on the sure id counts as cancel; the dialog closes whether or
            // not a callback is set.
            if (v.getId() == R.id.dialog_sure) {
                callback.selectSure();
            } else {
                callback.selectCancel();
            }
        }
        dismiss();
    }
}
