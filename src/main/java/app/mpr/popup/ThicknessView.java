/*
 * A horizontal radio group with one button per mpr_thickness entry. The order of its children
 * defines the thickness modes that ThicknessCheckListener reads from the checked button's
 * position.
 */
package app.mpr.popup;

import android.content.Context;
import android.view.Gravity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.quaderex.libmpr.R;

/**
 * MPR 弹窗内容：层厚选项，选中项的序号即层厚模式
 */
public class ThicknessView extends RadioGroup {

    public ThicknessView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.color.mpr_popup_bg);
        int padding = getResources().getDimensionPixelSize(R.dimen.mpr_thickness_padding);
        for (String thickness : getResources().getStringArray(R.array.mpr_thickness)) {
            RadioButton button = new RadioButton(context);
            // Generated ids are unique, so checkedId identifies exactly one child.
            button.setId(generateViewId());
            button.setText(thickness);
            button.setTextColor(getResources().getColor(R.color.mpr_popup_text));
            button.setPadding(padding, padding, padding, padding);
            addView(button);
        }
    }

    public void setOnCheckedChangeListener(ThicknessCheckListener listener) {
        super.setOnCheckedChangeListener(listener);
    }

    /** false 清除选中，true 选中第一项 */
    public void setChecked(boolean checked) {
        if (checked) {
            // The first child is dereferenced here, so the string array needs at least one entry.
            check(getChildAt(0).getId());
        } else {
            clearCheck();
        }
    }
}
