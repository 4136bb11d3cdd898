/*
 * Edits two preferences in the app_setting store: the cache warning flag and its threshold in
 * bytes. The switch and the radio group write to PrefsHelper on every change, so the screen has no
 * save step. The radio buttons are built at runtime, one for each entry of
 * AppConfig.FILE_SIZE_LIMITS.
 */
package cn.quaderex.feitu.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.quaderex.base.AppConfig;
import cn.quaderex.base.BaseActivity;
import cn.quaderex.prefs.PrefsHelper;

import com.example.administrator.feituapp.R;

/**
 * 缓存设置：是否提醒缓存过大，以及提醒的缓存上限（AppConfig.FILE_SIZE_LIMITS 之一）
 */
public class CacheSettingsActivity extends BaseActivity {

    public static void startMySelf(Context context) {
        context.startActivity(new Intent(context, CacheSettingsActivity.class));
    }

    public static void start(Context context) {
        startMySelf(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cache_settings);
        initStatusBar();
        initTitle();
        initBackBtn();
        CompoundButton warningSwitch = findViewById(R.id.cache_warning_switch);
        warningSwitch.setChecked(PrefsHelper.get("app_setting", "app_setting_cache_warning", false));
        warningSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsHelper.put("app_setting", "app_setting_cache_warning", isChecked);
            }
        });
        // When nothing has been saved yet, the threshold defaults to the first limit, so that
        // option appears checked.
        long threshold = PrefsHelper.get("app_setting", "app_setting_cache_threshold", AppConfig.FILE_SIZE_LIMITS[0]);
        RadioGroup limitGroup = findViewById(R.id.cache_limit_group);
        for (int i = 0; i < AppConfig.FILE_SIZE_LIMITS.length; i++) {
            RadioButton button = new RadioButton(this);
            // Each button's id is its array index plus one, and the listener below subtracts one
            // to map back. The two must stay in step: the third limit gets id 3 and saves
            // FILE_SIZE_LIMITS[2].
            button.setId(i + 1);
            // Bytes are shown as whole megabytes using integer division: 104857600 becomes 100M. A
            // limit that is not a whole number of MiB is shown rounded down.
            button.setText(AppConfig.FILE_SIZE_LIMITS[i] / 1048576L + "M");
            limitGroup.addView(button);
            // If the stored threshold matches none of the limits, every button stays unchecked.
            if (AppConfig.FILE_SIZE_LIMITS[i] == threshold) {
                limitGroup.check(button.getId());
            }
        }
        // The listener is registered after the initial check, so restoring the saved choice does
        // not write it back.
        limitGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                PrefsHelper.put("app_setting", "app_setting_cache_threshold", AppConfig.FILE_SIZE_LIMITS[checkedId - 1]);
            }
        });
    }
}
