/*
 * Shows a one-button notice: showMessage opens the dialog and sets its text, and any dismiss()
 * call, including the submit button's, first notifies the registered DismissListener.
 */
package cn.quaderex.feitu.security;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.feituapp.R;

public class NotifyDialog extends Dialog {
    private DismissListener listener;

    public NotifyDialog(Context context , int contentlayout) {
        super(context , contentlayout);
    }

    public void setListener(DismissListener l){
        listener = l;
    }

    @Override
    public void dismiss() {
        // setListener must be called before any dismiss, or this throws and the dialog stays open.
        listener.onDismiss();
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.show_notify_dialog);
        super.onCreate(savedInstanceState);
        findViewById(R.id.submit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void showMessage(String message){
        this.show();
        // Looked up after show(), because the first show() runs onCreate, which sets the content
        // view.
        TextView textView = (TextView) findViewById(R.id.notify_l);
        textView.setText(message);
    }

    public interface DismissListener{
        void onDismiss();
    }
}
