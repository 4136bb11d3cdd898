/*
 * Shows a message in an untitled dialog with one confirm button. The constructor builds the view
 * and wires the button. The click reads the listener field at the moment of the tap, so
 * setOnSelectListener may be called before or after the dialog is shown.
 */
package cn.quaderex.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.quaderex.R;
import cn.quaderex.listener.OnSelectListener;

/**
 * Message with one sure button; the button tells the listener, then closes the dialog.
 */
public class MessageDialog extends Dialog {
    private final TextView messageView;
    private OnSelectListener listener;

    public MessageDialog(Context context, int themeResId) {
        super(context, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_message);
        // Back presses and outside taps are ignored, so the user can only close the dialog with
        // the sure button.
        setCancelable(false);
        messageView = findViewById(R.id.tv_dialog_content);
        findViewById(R.id.dialog_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the button still closes the dialog.
                if (listener != null) {
                    listener.selectSure();
                }
                dismiss();
            }
        });
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }
}
