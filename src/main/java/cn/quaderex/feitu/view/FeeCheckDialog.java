/*
 * Shows a fee and a switch, and reports the switch position when the user saves. The setters hold
 * the fee text and the starting switch state, and show applies them after onCreate has built the
 * views. Neither button dismisses the dialog, which is left to the listener; if no listener is
 * set, the buttons do nothing.
 */
package cn.quaderex.feitu.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Switch;
import android.widget.TextView;

import com.example.administrator.feituapp.R;

public class FeeCheckDialog extends Dialog implements View.OnClickListener {

    private FeeCheckListener listener;
    private TextView feeText;
    private Switch feeCheckSwitch;
    private String fee;
    private boolean checked;

    public void setListener(FeeCheckListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                if (listener != null) {
                    listener.onCancel();
                }
                break;
            case R.id.tv_save:
                if (listener != null) {
                    // Reports the live switch state, not the checked field, which only sets the
                    // starting position.
                    listener.onSave(feeCheckSwitch.isChecked());
                }
                break;
        }
    }

    public interface FeeCheckListener {
        void onSave(boolean checked);
        void onCancel();
    }

    public FeeCheckDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edit_feecheck_layout);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        feeText = (TextView) findViewById(R.id.tv_fee);
        feeCheckSwitch = (Switch) findViewById(R.id.sw_fee_check);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();
        // An empty or null fee keeps the text from before.
        if (!TextUtils.isEmpty(fee)) {
            feeText.setText(fee);
        }
        // Resets the switch on every show, discarding a toggle that was never saved.
        feeCheckSwitch.setChecked(checked);
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

}
