/*
 * Configures the shared check-box dialog as a cache warning and registers itself for that dialog's
 * events. Ticking the box only updates noWarning. The continue button writes the cache-warning
 * preference and closes, while the cancel button closes without writing anything.
 * setCancelable(false) keeps the back key from closing it, so one of the two buttons has to be
 * pressed.
 */
package cn.quaderex.feitu.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.widget.CompoundButton;

import cn.quaderex.prefs.PrefsHelper;

import com.example.administrator.feituapp.R;

public class CacheWarningDialog extends CheckBoxDialog implements CheckBoxDialog.ActionListener, CheckBoxDialog.CheckedChangeListener {

    private boolean noWarning;

    public CacheWarningDialog(Context context) {
        super(context);
        Resources resources = context.getResources();
        String content = resources.getString(R.string.temporarily_not_cleaning);
        String yes = resources.getString(R.string.jump_to_clean);
        String warningContent = resources.getString(R.string.cache_warning_content);
        setContent(warningContent);
        setContinueText(content);
        setCancelText(yes);
        addActionListener(this);
        addCheckListener(this);
        setChecked(false);
        setCancelable(false);
    }

    /**
     * A ticked box stores false and an unticked one stores true; the box state is read only when
     * this button is pressed.
     */
    @Override
    public void onContinue(Dialog dialog) {
        //for cache warning,we use reversed value
        PrefsHelper.put("app_setting", "app_setting_cache_warning", Boolean.valueOf(!noWarning));
        dismiss();
    }

    @Override
    public void onCancel2(Dialog dialog) {
        dismiss();
    }

    @Override
    public void onCheckedChange(Dialog dialog, CompoundButton buttonView, boolean isChecked) {
        // Also runs when CheckBoxDialog.show resets the box and that changes its state, so
        // noWarning follows the box and not only the user's taps.
        noWarning = isChecked;
    }

}
