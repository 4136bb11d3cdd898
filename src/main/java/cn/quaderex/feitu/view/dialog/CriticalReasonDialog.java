/*
 * Untitled dialog in which both buttons share one click handler. The sure button checks the
 * trimmed number before reporting it, and every other path just closes the dialog.
 */
package cn.quaderex.feitu.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.example.administrator.feituapp.R;

/**
 * Takes the mobile number to be told about a critical value. Confirm passes (true, number) to the
 * listener and closes; an empty number is refused with a hint. Cancel only closes.
 */
public class CriticalReasonDialog extends Dialog implements View.OnClickListener {
    private final EditText mobileEdit;
    private final TextView errorText;
    private CriticalReasonListener listener;

    public CriticalReasonDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_critical_reason);
        mobileEdit = findViewById(R.id.et_critical_mobile);
        errorText = findViewById(R.id.tv_error);
        findViewById(R.id.dialog_sure).setOnClickListener(this);
        findViewById(R.id.dialog_cancel).setOnClickListener(this);
    }

    public void setListener(CriticalReasonListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_sure) {
            // Because of the trim, a number made only of spaces counts as empty.
            String mobile = mobileEdit.getText().toString().trim();
            if (TextUtils.isEmpty(mobile)) {
                errorText.setVisibility(View.VISIBLE);
                // Returning here keeps the dialog open with the error hint showing.
                return;
            }
            if (listener != null) {
                // The first argument is always true; cancel never calls the listener.
                listener.onResult(true, mobile);
            }
        }
        // Reached by cancel and by a valid confirm, with or without a listener.
        dismiss();
    }

    public interface CriticalReasonListener {
        void onResult(Boolean confirm, String mobile);
    }
}
