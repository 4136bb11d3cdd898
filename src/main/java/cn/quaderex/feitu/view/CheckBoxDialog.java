/*
 * Shows a message, a check box and two buttons, and passes their events on to registered
 * listeners. The setters hold the text and the starting check state in fields, and show pushes
 * them into the views only after super.show has run onCreate and created those views. A setter
 * called while the dialog is up therefore takes effect on the next show. Clicks go to every
 * ActionListener and check changes go to every CheckedChangeListener, each in registration order.
 */
package cn.quaderex.feitu.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.example.administrator.feituapp.R;

import java.util.ArrayList;
import java.util.List;

public class CheckBoxDialog extends Dialog implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private CheckBox noLongerTipsCheck;
    private Button continueButton;
    private Button cancelButton;
    private String content;
    private String continueText;
    private String cancelText;
    private TextView contentText;
    /**
     * Starting box state applied on each show; it does not track later taps on the box.
     */
    private boolean checked;
    /**
     * Null listeners are skipped but duplicates are kept, so adding the same listener twice
     * delivers each event twice.
     */
    private List<ActionListener> actionListeners = new ArrayList<>();
    private List<CheckedChangeListener> checkListeners = new ArrayList<>();

    public interface ActionListener {
        void onContinue(Dialog source);
        void onCancel2(Dialog source);
    }

    public interface CheckedChangeListener {
        void onCheckedChange(Dialog source, CompoundButton buttonView, boolean isChecked);
    }

    public CheckBoxDialog(@NonNull Context context) {
        this(context, R.style.CheckBoxDialogStyle);
    }

    public CheckBoxDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    public void addActionListener(ActionListener listener) {
        if (listener != null) {
            actionListeners.add(listener);
        }
    }

    /**
     * Adds rather than replaces, so earlier listeners keep receiving events.
     */
    public void setActionListener(ActionListener listener) {
        addActionListener(listener);
    }

    public void addCheckListener(CheckedChangeListener listener) {
        if (listener != null) {
            checkListeners.add(listener);
        }
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContinueText(String continueText) {
        this.continueText = continueText;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        for (CheckedChangeListener listener : checkListeners) {
            listener.onCheckedChange(this, buttonView, isChecked);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_continue:
                for (ActionListener actionListener : actionListeners) {
                    actionListener.onContinue(this);
                }
                break;
            case R.id.bt_cancel:
                for (ActionListener actionListener : actionListeners) {
                    actionListener.onCancel2(this);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_with_checkbox);
        noLongerTipsCheck = (CheckBox) findViewById(R.id.cb_no_longer_tips);
        noLongerTipsCheck.setOnCheckedChangeListener(this);
        continueButton = (Button) findViewById(R.id.bt_continue);
        cancelButton = (Button) findViewById(R.id.bt_cancel);
        contentText = (TextView) findViewById(R.id.tv_content);
        continueButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void show() {
        // Returning early keeps a second show from applying the stored state over what the user
        // has done.
        if (isShowing()) {
            return;
        }
        super.show();
        // With checked false, a box the user ticked before the last dismiss is unticked here,
        // which calls the check listeners with false.
        noLongerTipsCheck.setChecked(checked);
        // A null field keeps the text from the layout.
        if (content != null) {
            contentText.setText(content);
        }
        if (continueText != null) {
            continueButton.setText(continueText);
        }
        if (cancelText != null) {
            cancelButton.setText(cancelText);
        }
    }

}
