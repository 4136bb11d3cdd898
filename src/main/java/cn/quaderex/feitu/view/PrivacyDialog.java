/*
 * Shows the privacy notice as a dialog with a close button and an agree button, and reports the
 * outcome through PrivacyDialogListener. onCreate builds the notice from four string resources and
 * makes the second and third parts tappable links. dismiss passes the agreed flag to the listener
 * on every dismissal, so setListener has to be called before the dialog can close or a link can be
 * tapped.
 */
package cn.quaderex.feitu.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.feituapp.R;

public class PrivacyDialog extends Dialog {

    private PrivacyDialogListener listener;

    private Context context;

    /**
     * Starts false and is only set true by the agree button, with no reset, so the close button
     * reports false unless agree was already tapped.
     */
    private Boolean agreed =false;
    private TextView closeButton;
    private TextView agreeButton;
    private TextView privacyText;

    public PrivacyDialog(Context context) {
        super(context);
        this.context=context;
    }

    /**
     * Reports the result before the dialog goes away. Both buttons end here, so the listener gets
     * one onAgreeResult per dismissal.
     */
    @Override
    public void dismiss() {
        listener.onAgreeResult(agreed);
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.show_privacy_dialog);
        super.onCreate(savedInstanceState);
        RelativeLayout dialogView = (RelativeLayout)findViewById(R.id.show_privacy_V);
        closeButton=(TextView)findViewById(R.id.splash_close_b);
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }

        });
        agreeButton =(TextView)findViewById(R.id.splash_agree_b);
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreed =true;
                dismiss();
            }
        });
        privacyText=(TextView)findViewById(R.id.privacy_text);
        String text1 = context.getString(R.string.splash_privacy_content1);
        String text2 = context.getString(R.string.splash_privacy_content2);
        String text3 = context.getString(R.string.splash_privacy_content3);
        String text4 = context.getString(R.string.splash_privacy_content4);
        String text = text1 + text2 + text3 + text4;
        // Span ranges come from the running lengths of the four parts. With parts of 10, 6, 6 and
        // 20 characters, the text is black over 0-10, the first link covers 10-16, the second link
        // covers 16-22, and the text is black again over 22-42.
        SpannableStringBuilder sb = new SpannableStringBuilder(text);
        sb.setSpan(new ForegroundColorSpan(Color.BLACK), 0, text1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Link indices 2 and 3 are the only values this dialog passes to onLinkClick.
        ClickableSpan c1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                listener.onLinkClick(2);
            }
        };
        sb.setSpan(c1, text1.length(), (text1+text2).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new ForegroundColorSpan(Color.BLUE), text1.length(), (text1+text2).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        ClickableSpan c2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                listener.onLinkClick(3);
            }
        };
        sb.setSpan(c2, (text1+text2).length(), (text1+text2+text3).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new ForegroundColorSpan(Color.BLUE),  (text1+text2).length(), (text1+text2+text3).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        sb.setSpan(new ForegroundColorSpan(Color.BLACK),  (text1+text2+text3).length(), (text1+text2+text3+text4).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod lets the TextView deliver taps to the ClickableSpans. Without it the
        // links would be coloured but would not respond.
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());
        privacyText.setText(sb);
    }
    public void setListener(PrivacyDialogListener listener){
        this.listener=listener;
    }

    public interface PrivacyDialogListener{
        void onAgreeResult(Boolean ret);
        void onLinkClick(int index);
    }
}
