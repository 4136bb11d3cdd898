/*
 * Shows a dialog that asks for a name, with confirm and cancel buttons and an empty-name hint.
 * Confirm passes the trimmed name to the listener only when it is non-empty, and otherwise shows
 * the hint. Typing non-blank text hides the hint again. Cancel only notifies the listener, and
 * neither button dismisses the dialog here.
 */
package cn.quaderex.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.quaderex.R;

/**
 * 名称输入对话框
 */
public class NameInputDialog extends Dialog implements View.OnClickListener {

    private EditText nameEditText;
    private TextView emptyHintView;
    private OnNameInputListener listener;

    public NameInputDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pr_name_input);
        nameEditText =  findViewById(R.id.et_pr_name);
        findViewById(R.id.bt_cancel).setOnClickListener(this);
        findViewById(R.id.bt_confirm).setOnClickListener(this);
        emptyHintView =  findViewById(R.id.tv_pr_name_empty);
        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This only hides the hint; clearing the field does not show it again until
                // confirm is pressed.
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    emptyHintView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Clearing after super.show makes each showing start empty; the first show runs onCreate,
        // so nameEditText is already set.
        nameEditText.setText("");
    }

    public void setListener(OnNameInputListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.bt_confirm) {
            String name = nameEditText.getText().toString().trim();
            // A name made only of spaces trims to empty and counts as missing.
            if (TextUtils.isEmpty(name)) {
                emptyHintView.setVisibility(View.VISIBLE);
                return;
            }
            if (listener != null) {
                listener.onConfirm(name);
            }
        }
        else if (viewId == R.id.bt_cancel) {
            if (listener != null) {
                listener.onCancel();
            }

        }
    }

    /**
     * onConfirm receives the trimmed, non-empty name; onCancel takes no arguments.
     */
    public interface OnNameInputListener {

        void onConfirm(String name);

        void onCancel();
    }
}
