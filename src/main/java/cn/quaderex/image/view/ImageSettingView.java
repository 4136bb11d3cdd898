/*
 * Lays out a horizontal row that centres a 300 dp settings card between two spacer views of equal
 * weight. The card holds one switch bound to a stored preference. createSwitch reads the switch's
 * initial state from the "app_setting" preferences under the key kept in its tag. On a toggle, the
 * outside listener is called first; for the location switch the new state is then written back
 * under the same key.
 */
package cn.quaderex.image.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import cn.quaderex.R;
import cn.quaderex.common2.util.DensityUtils;
import cn.quaderex.prefs.PrefsHelper;

public class ImageSettingView extends LinearLayout implements CompoundButton.OnCheckedChangeListener {


    private Context context;

    private final LinearLayout container;

    /**
     * This holds the generated id of the location switch. onCheckedChanged compares against it to
     * decide whether to persist the new state.
     */
    public int switchId;


    private CompoundButton.OnCheckedChangeListener checkedListener;

    public ImageSettingView(Context context) {
        super(context);
        this.context = context;

        setOrientation(HORIZONTAL);

        // Both spacers share these params: width 0 and weight 1. They split whatever width the
        // card leaves equally, which centres the card.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        View view1 = new View(context);
        View view2 = new View(context);
        view1.setLayoutParams(params);
        view2.setLayoutParams(params);

        container = new LinearLayout(context);
        container.setOrientation(VERTICAL);
        container.setBackgroundResource(R.drawable.corners_gery_bg);
        LayoutParams containerParams = new LayoutParams(DensityUtils.dp2px(this.context, 300), ViewGroup.LayoutParams.WRAP_CONTENT);
        containerParams.gravity = Gravity.CENTER;
        container.setLayoutParams(containerParams);

        addView(view1);
        addView(container);
        addView(view2);

        // The switch is built inside the constructor, so switchId is set before any toggle can
        // arrive.
        addLocationSwitch();
    }

    private void addLocationSwitch() {
        Switch locationSwitch = createSwitchByResId(R.string.start_location_image, "app_setting_image_location", true);
        switchId = locationSwitch.getId();
        container.addView(locationSwitch);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The outside listener runs before the preference write, for every switch that reports
        // here.
        if (checkedListener != null) {
            checkedListener.onCheckedChanged(buttonView, isChecked);
        }
        if (buttonView.getId() == switchId) {
            // The tag holds the key set in createSwitch, so the value goes back under the same key
            // it was read from.
            PrefsHelper.put("app_setting", (String) buttonView.getTag(), isChecked);
        }
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        this.checkedListener = listener;
    }

    private Switch createSwitchByResId(int resId, String key, boolean defVal) {
        String labelText = context.getResources().getString(resId);
        return createSwitch(labelText, key, defVal);
    }

    private Switch createSwitch(String labelText, String key, boolean defVal) {
        Switch mSwitch = new Switch(context);
        // generateViewId returns an id that does not clash with resource ids, which keeps the
        // switchId comparison from matching another view.
        mSwitch.setId(View.generateViewId());
        // setChecked runs before this view is registered as the listener at the end. Loading the
        // stored value therefore fires no onCheckedChanged and writes nothing back.
        mSwitch.setChecked(PrefsHelper.get("app_setting", key, defVal));
        mSwitch.setText(labelText);
        mSwitch.setTextColor(Color.WHITE);
        mSwitch.setTextSize(17);
        mSwitch.setPadding(DensityUtils.dp2px(context, 15), DensityUtils.dp2px(context, 7.5f), DensityUtils.dp2px(context, 15), DensityUtils.dp2px(context, 7.5f));
        mSwitch.setTag(key);
        mSwitch.setTrackResource(R.drawable.selector_switch_custom_track);
        mSwitch.setThumbResource(R.drawable.selector_switch_custom_thumb);
        mSwitch.setOnCheckedChangeListener(this);

        return mSwitch;
    }
}
