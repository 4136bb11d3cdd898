/*
 * Full-screen password-rules panel whose five indicator images are marked selected to show how a
 * candidate password meets each check. The layout and views are set up in the constructor, so
 * updateRules works before or during showing. The alter button notifies the listener and then
 * closes.
 */
package cn.quaderex.feitu.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.quaderex.util.EmailValidator;

import com.example.administrator.feituapp.R;

public class PasswordRuleDialog extends Dialog implements View.OnClickListener {

    /**
     * In the non-strong branch of updateRules, indicators one to five follow, in order, the
     * length, letter, digit, symbol and uppercase checks.
     */
    private ImageView ruleOne;
    private ImageView ruleTwo;
    private ImageView ruleThree;
    private ImageView ruleFour;
    private ImageView ruleFive;
    private RuleListener listener;


    public void setListener(RuleListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.alter_btn) {
            if (listener != null) {
                listener.onAlter();
            }
            // Dismisses even when no listener is set.
            dismiss();
        }
    }

    public interface RuleListener {
        void onAlter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public PasswordRuleDialog(Context context) {
        super(context, R.style.FullBaseDialog);
        final LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.pwd_rule_layout, null);
        setContentView(root);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ruleOne = (ImageView) findViewById(R.id.pwd_rule_1);
        ruleTwo = (ImageView) findViewById(R.id.pwd_rule_2);
        ruleThree = (ImageView) findViewById(R.id.pwd_rule_3);
        ruleFour = (ImageView) findViewById(R.id.pwd_rule_4);
        ruleFive = (ImageView) findViewById(R.id.pwd_rule_5);
        findViewById(R.id.alter_btn).setOnClickListener(this);
    }

    public void updateRules(String s) {
        Boolean pwdValid = EmailValidator.isStrongPassword(s);
        // For a strong password the length, letter and uppercase indicators are set without
        // checking, and only digit and symbol are tested.
        if (pwdValid) {
            ruleOne.setSelected(true);
            ruleTwo.setSelected(true);
            ruleFive.setSelected(true);
            if (EmailValidator.hasDigit(s)) {
                ruleThree.setSelected(true);
            } else {
                ruleThree.setSelected(false);
            }
            if (EmailValidator.hasSymbol(s)) {
                ruleFour.setSelected(true);
            } else {
                ruleFour.setSelected(false);
            }
        } else {
            // Length must be 8 to 20 inclusive: 7 fails, 8 and 20 pass, 21 fails.
            if (s.length() > 7 && s.length() < 21) {
                ruleOne.setSelected(true);
            } else {
                ruleOne.setSelected(false);
            }
            if (EmailValidator.hasLetter(s)) {
                ruleTwo.setSelected(true);
            } else {
                ruleTwo.setSelected(false);
            }
            if (EmailValidator.hasDigit(s)) {
                ruleThree.setSelected(true);
            } else {
                ruleThree.setSelected(false);
            }
            if (EmailValidator.hasSymbol(s)) {
                ruleFour.setSelected(true);
            } else {
                ruleFour.setSelected(false);
            }
            if (EmailValidator.hasUpperCase(s)) {
                ruleFive.setSelected(true);
            } else {
                ruleFive.setSelected(false);
            }
        }
    }
}
