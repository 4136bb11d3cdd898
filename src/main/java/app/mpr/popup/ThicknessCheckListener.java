/*
 * Hands the checked button's position within its group to the MPR view as the thickness mode,
 * looking the view up through the activity each time.
 */
package app.mpr.popup;

import android.widget.RadioGroup;

import cn.quaderex.libmpr.MPRActivity;
import cn.quaderex.libmpr.MPRRenderView;
import cn.quaderex.libmpr.R;

/**
 * 选中的层厚序号交给 MPR 渲染
 */
public class ThicknessCheckListener implements RadioGroup.OnCheckedChangeListener {

    private final MPRActivity activity;

    public ThicknessCheckListener(MPRActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // clearCheck reports -1, which is ignored, so clearing the selection leaves the current
        // mode in place.
        if (checkedId == -1) {
            return;
        }
        int index = group.indexOfChild(group.findViewById(checkedId));
        ((MPRRenderView) activity.findViewCached(R.id.mprView)).setThickMode(index);
    }
}
