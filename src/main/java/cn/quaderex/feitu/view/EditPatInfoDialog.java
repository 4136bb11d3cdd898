/*
 * Lets the user enter a phone number and an ID card number for a patient whose name is shown
 * read-only. Callers set the name, phone, ID card and listener before show, which copies them into
 * the views. onCreate must run first because show uses the views it finds. Save checks the trimmed
 * input and reports only a pair that passes to the listener. Neither button closes the dialog, so
 * the listener decides when to dismiss.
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
import android.widget.EditText;
import android.widget.TextView;

import cn.quaderex.util.EmailValidator;
import cn.quaderex.util.IdCardUtils;

import com.example.administrator.feituapp.R;

public class EditPatInfoDialog extends Dialog implements View.OnClickListener {

    private EditPatListener listener;
    private TextView nameText;
    private EditText phoneEdit;
    private EditText idCardEdit;
    private String name;
    private String phone;
    private String idCard;
    private TextView errorText;
    /**
     * Kept for resource lookups when building error messages.
     */
    private Context context;

    public void setListener(EditPatListener listener) {
        this.listener = listener;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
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
                // These locals shadow the fields, so edits are never stored back into phone or
                // idCard.
                String phone = phoneEdit.getText().toString().trim();
                String idCard = idCardEdit.getText().toString().trim();
                // Checks run in order and stop at the first failure: empty phone, invalid phone,
                // empty ID card, invalid ID card. A phone of only spaces trims to empty and gets
                // the empty message.
                if (TextUtils.isEmpty(phone)) {
                    errorText.setVisibility(View.VISIBLE);
                    String msg = context.getResources().getString(R.string.phone_number_not_empty);
                    errorText.setText(msg);
                } else if (!EmailValidator.isValidPhone(phone)) {
                    errorText.setVisibility(View.VISIBLE);
                    String message = context.getResources().getString(R.string.phone_number_invalid);
                    errorText.setText(message);
                } else if (TextUtils.isEmpty(idCard)) {
                    errorText.setVisibility(View.VISIBLE);
                    String msg = context.getResources().getString(R.string.idcard_number_not_empty);
                    errorText.setText(msg);
                } else if (!IdCardUtils.isValidIdCard(idCard)) {
                    errorText.setVisibility(View.VISIBLE);
                    String message = context.getResources().getString(R.string.idcard_number_invalid);
                    errorText.setText(message);
                } else {
                    // INVISIBLE keeps the error line's space in the layout.
                    errorText.setVisibility(View.INVISIBLE);
                    if (listener != null) {
                        listener.onSave(phone, idCard);
                    }
                }
                break;
        }
    }

    public interface EditPatListener {
        void onSave(String phone, String idCard);
        void onCancel();
    }

    public EditPatInfoDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edit_pat_info_layout);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        nameText = (TextView) findViewById(R.id.tv_pat_name);
        phoneEdit = (EditText) findViewById(R.id.et_phone_number);
        idCardEdit = (EditText) findViewById(R.id.et_idcard_number);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
        errorText = (TextView) findViewById(R.id.tv_error);
    }

    @Override
    public void show() {
        super.show();
        // Clears any error left from a previous showing.
        errorText.setVisibility(View.INVISIBLE);
        // An empty name leaves whatever text the view already has, while an empty phone or ID card
        // clears its field.
        if (!TextUtils.isEmpty(name)) {
            nameText.setText(name);
        }
        if (!TextUtils.isEmpty(phone)) {
            phoneEdit.setText(phone);
        } else {
            phoneEdit.setText("");
        }
        if (!TextUtils.isEmpty(idCard)) {
            idCardEdit.setText(idCard);
        } else {
            idCardEdit.setText("");
        }
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

}
