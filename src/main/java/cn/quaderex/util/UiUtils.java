/*
 * Small UI helpers that hide the soft keyboard, show short toasts and color the first character of
 * a TextView's text.
 */
package cn.quaderex.util;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import cn.quaderex.R;

public class UiUtils {
    /**
     * 彻底隐藏键盘
     */
    public static void hideKeyboard(Activity mActivity, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context
                .INPUT_METHOD_SERVICE);
        // isActive is true while the input method is serving some view; without a focused view
        // there is no window token to hide from, so the method returns.
        if (imm.isActive()) {
            View currentFocus = mActivity.getCurrentFocus();
            if (currentFocus == null) {
                return;
            }
            // HIDE_NOT_ALWAYS leaves a keyboard that was opened with SHOW_FORCED on screen.
            imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getApplicationWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    /**
     * show some toast
     */
    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 让TextView中的某一个字变红色
     */
    public static void setRedTextSpan(Context mContext, String madeText, TextView textView) {
        SpannableStringBuilder style = new SpannableStringBuilder(madeText);
        // Colors only index 0 to 1, so madeText must be non-empty or setSpan throws.
        style.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color
                        .red_tag)), 0,
                1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(style);
    }
}
