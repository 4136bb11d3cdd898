/*
 * Configures the shared check-box dialog as the network warning and registers itself for that
 * dialog's events. The continue button writes the network-warning preference from the box state
 * and closes. The cancel button closes without writing. It keeps the default cancelable behaviour,
 * so back also closes it without saving.
 */
package cn.quaderex.feitu.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.widget.CompoundButton;

import cn.quaderex.prefs.PrefsHelper;

import com.example.administrator.feituapp.R;

public class NonWifiWarningDialog extends CheckBoxDialog implements CheckBoxDialog.ActionListener, CheckBoxDialog.CheckedChangeListener {

    private boolean noWarning;

    public NonWifiWarningDialog(Context context) {
        super(context);
        Resources resources = context.getResources();
        String content = resources.getString(R.string.continue_to_read);
        String cancel = resources.getString(R.string.cancel_to_read);
        String warningContent = resources.getString(R.string.non_wifi_network_warning_content);
        setContent(warningContent);
        setContinueText(content);
        setCancelText(cancel);
        addActionListener(this);
        addCheckListener(this);
        setChecked(false);
    }

    /**
     * A ticked box stores false and an unticked one stores true.
     */
    @Override
    public void onContinue(Dialog dialog) {
        //for network warning,we use reversed value
        PrefsHelper.put("app_setting", "app_setting_network_warning", Boolean.valueOf(!noWarning));
        dismiss();
    }

    @Override
    public void onCancel2(Dialog dialog) {
        dismiss();
    }

    @Override
    public void onCheckedChange(Dialog dialog, CompoundButton buttonView, boolean isChecked) {
        // Also runs when CheckBoxDialog.show resets the box and that changes its state.
        noWarning = isChecked;
    }

}
