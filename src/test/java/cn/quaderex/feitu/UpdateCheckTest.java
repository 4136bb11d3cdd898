/*
 * Opens the about screen through SettingActivity and checks the update offer against
 * latestVersion, which is stored under the app object in CloudServer. The first test compares a
 * newer version with an equal one. The second clicks update, runs the started UpdateAppService by
 * hand, and waits for the service to start the package installer with a file identical to the
 * seeded release.
 */
package cn.quaderex.feitu;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import cn.quaderex.feitu.activity.MainTestSupport;
import cn.quaderex.feitu.activity.setting.SettingActivity;
import cn.quaderex.feitu.activity.setting.UpdateAppActivity;
import cn.quaderex.service.UpdateAppService;
import cn.quaderex.util.StorageDirs;
import stubs.cloud.CloudServer;

import com.example.administrator.feituapp.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The about screen asks the server for the latest release (the seeded 3.1; the app is 3.0) and downloads it for the installer. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest extends AccountTestSupport {

    @Test
    public void aNewerReleaseIsOfferedAndTheSameOneIsNot() throws Exception {
        UpdateAppActivity about = openAbout();
        View update = about.findViewById(R.id.update_btn);
        // The button turns visible only after the version reply, so this wait also covers the
        // version text asserted next.
        waitFor(() -> update.getVisibility() == View.VISIBLE);
        assertEquals("示例应用 V 3.1", ((TextView) about.findViewById(R.id.update_version)).getText().toString());

        // Setting latestVersion to the app's own version means the next about screen sees no newer
        // release.
        CloudServer.store().object("app").addProperty("latestVersion", "3.0");
        UpdateAppActivity same = openAbout();
        TextView title = same.findViewById(R.id.update_title);
        // settle lets the version request finish; the asserts then check that nothing turned on,
        // which a wait for a change could never show.
        settle();
        assertEquals(View.INVISIBLE, same.findViewById(R.id.update_btn).getVisibility());
        assertEquals("", title.getText().toString());
    }

    @Test
    public void theReleaseIsDownloadedAndHandedToTheInstaller() throws Exception {
        UpdateAppActivity about = openAbout();
        Button update = about.findViewById(R.id.update_btn);
        waitFor(() -> update.getVisibility() == View.VISIBLE);
        update.performClick();
        MainTestSupport.forgetFileProviderRoots();
        // Robolectric does not run started services, so the service's start Intent is taken from
        // the activity and run with create and a single startCommand.
        UpdateAppService service = Robolectric.buildService(UpdateAppService.class, shadowOf(about).getNextStartedService())
                .create().startCommand(0, 1).get();
        Intent[] installer = new Intent[1];
        // The one-element array lets the lambda keep the Intent it polled, since a lambda cannot
        // assign a local variable.
        waitFor(() -> (installer[0] = shadowOf(service).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, installer[0].getAction());
        assertEquals("application/vnd.android.package-archive", installer[0].getType());
        // The downloaded file, named after version 3.1, must match the seeded APK byte for byte.
        assertArrayEquals(Files.readAllBytes(new File("stubs/data/files/app/app-release.apk").toPath()),
                Files.readAllBytes(new File(StorageDirs.updateDir, "appupdate3.1.apk").toPath()));
        // Once the download has finished, the button shows its update label again.
        waitFor(() -> "立即更新".contentEquals(update.getText()));
    }

    private static UpdateAppActivity openAbout() {
        SettingActivity settings = start(SettingActivity.class, new Intent());
        settings.findViewById(R.id.setting_about_us).performClick();
        return start(UpdateAppActivity.class, shadowOf(settings).getNextStartedActivity());
    }
}
