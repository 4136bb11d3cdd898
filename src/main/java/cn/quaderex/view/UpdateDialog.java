/*
 * Shows a non-cancelable dialog that presents a version name after "V " and a submit button that
 * reports that version to the listener. onCreate reads the version and the forced flag when it
 * builds the views, so setVersion and setForced should run before the first show. The listener is
 * read only on click. When forced, the cancel button is hidden and submit leaves the dialog open.
 */
package cn.quaderex.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.quaderex.R;
import cn.quaderex.listener.OnUpdateConfirmListener;

public class UpdateDialog extends Dialog {

    private String versionName;
    private OnUpdateConfirmListener listener;
    private boolean forced;

    public UpdateDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.setContentView(R.layout.dialogue_update);
        super.onCreate(savedInstanceState);
        // Turns off back-press cancelling, so within the dialog only its buttons can close it.
        this.setCancelable(false);
        ((TextView) findViewById(R.id.content_tv)).setText("V " + versionName);
        if (forced) {
            ((TextView) findViewById(R.id.cancel)).setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.cancel)).setVisibility(View.VISIBLE);
        }

        ((TextView) findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        ((TextView) findViewById(R.id.submit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onConfirm(versionName);
                }
                // A forced update keeps the dialog showing after the listener runs.
                if (!forced) {
                    dismiss();
                }
            }
        });
    }

    public void setForced(boolean forced) {
        this.forced = forced;
    }

    public void setVersion(String versionName) {
        this.versionName = versionName;
    }

    public void setConfirmListener(OnUpdateConfirmListener listener) {
        this.listener = listener;
    }
}
