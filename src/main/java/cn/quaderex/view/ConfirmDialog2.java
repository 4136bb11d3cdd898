/*
 * Runs the parent's construction with the layout that has a title, then fills or hides the title
 * view that layout adds.
 */
package cn.quaderex.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.quaderex.R;

/**
 * ConfirmDialog with a title above the message; a null or empty title is hidden.
 */
public class ConfirmDialog2 extends ConfirmDialog {

    public ConfirmDialog2(Context context) {
        // With all nulls the message is empty, the sure button keeps the layout's text, and both
        // the cancel button and the title are hidden.
        this(context, null, null, null, null);
    }

    public ConfirmDialog2(Context context, String title, String message, String sureText, String cancelText) {
        super(context, R.layout.dialog_confirm2, message, sureText, cancelText);
        TextView titleView = findViewById(R.id.tv_dialog_title);
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
    }
}
