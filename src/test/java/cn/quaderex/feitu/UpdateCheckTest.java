package cn.quaderex.feitu;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.quaderex.feitu.activity.setting.SettingActivity;
import cn.quaderex.feitu.activity.setting.UpdateAppActivity;
import stubs.cloud.CloudServer;

import com.example.administrator.feituapp.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The about screen asks the server for the latest release; the server compares it with the app's version. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest extends AccountTestSupport {

    @Test
    public void aNewerReleaseIsOfferedAndTheSameOneIsNot() throws Exception {
        CloudServer.store().object("app").addProperty("latestVersion", "3.1");
        UpdateAppActivity about = openAbout();
        View update = about.findViewById(R.id.update_btn);
        waitFor(() -> update.getVisibility() == View.VISIBLE);
        assertEquals("示例应用 V 3.1", ((TextView) about.findViewById(R.id.update_version)).getText().toString());

        CloudServer.store().object("app").addProperty("latestVersion", "3.0");
        UpdateAppActivity same = openAbout();
        TextView title = same.findViewById(R.id.update_title);
        settle();
        assertEquals(View.INVISIBLE, same.findViewById(R.id.update_btn).getVisibility());
        assertEquals("", title.getText().toString());
    }

    private static UpdateAppActivity openAbout() {
        SettingActivity settings = start(SettingActivity.class, new Intent());
        settings.findViewById(R.id.setting_about_us).performClick();
        return start(UpdateAppActivity.class, shadowOf(settings).getNextStartedActivity());
    }
}
