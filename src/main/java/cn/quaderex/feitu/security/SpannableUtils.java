package cn.quaderex.feitu.security;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;

import com.example.administrator.feituapp.R;

/**
 * Util function to display a link in spannable.
 */

public class SpannableUtils {
    /**
     * Generate a Spannable string to show a clickable link in text with specified color.
     */
    public static SpannableString buildLinkSpannable(Context rootContext, int textRes, int linkRes, String linkUrl){
        String text = rootContext.getResources().getString(textRes);
        String link = rootContext.getResources().getString(linkRes);
        SpannableString spLinkUrl = new SpannableString(text);
        // The link string must be the tail of text, since the span covers its last link.length()
        // chars. For example, 14-char text with a 5-char link spans 9 to 14.
        spLinkUrl.setSpan(new URLSpan(linkUrl), text.length() - link.length(), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The same range gets the hint color.
        spLinkUrl.setSpan(new ForegroundColorSpan(rootContext.getResources().getColor(R.color.white_service_hint)), text.length() - link.length(), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spLinkUrl;
    }
}
