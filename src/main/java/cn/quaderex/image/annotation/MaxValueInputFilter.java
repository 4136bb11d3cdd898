/*
 * Limits an EditText to whole numbers from 1 to 30 by building the text the edit would produce and
 * rejecting the inserted characters when that text is zero, above 30 or not an integer.
 */
package cn.quaderex.image.annotation;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Description :限制输入大于30时，不能输入
 */
public class MaxValueInputFilter implements InputFilter {


    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String tempStr = source.toString();
        String tempstr2 = dest.toString();
        if (dstart == 0 && "0".equals(source)) {
            return "";
        }
        StringBuilder stringBuffer = new StringBuilder();
        // Old text before the cursor, then the new characters, then old text after the replaced
        // range; e.g. dest "3" with "5" typed at the end gives "35", which is over 30 and
        // rejected.
        stringBuffer.append(tempstr2.substring(0, dstart));//截取上一次的值
        stringBuffer.append(tempStr);
        stringBuffer.append(tempstr2.substring(dend, tempstr2.length()));

        try {
            if (Integer.parseInt(stringBuffer.toString()) > 30) {
                return "";
            } else if (Integer.parseInt(stringBuffer.toString()) == 0) {
                return "";
            }
        } catch (Exception e) {
            return "";
        }
        if ("".equals(source.toString())) {
            return "";
        }
        // Returning the parsed source drops leading zeros, so pasted "05" is inserted as "5".
        return "" + Integer.parseInt(source.toString());


    }
}
