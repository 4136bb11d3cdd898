/*
 * Follows the app's start-up chain: resolve the launcher activity, build it, idle the looper, log
 * its visible texts and any open dialog, then take the next activity it started and repeat. texts
 * collects the non-empty strings of visible text views depth-first. The final screen's decor view
 * is drawn into a bitmap and written as a PNG.
 */
package cn.quaderex.feitu;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import cn.quaderex.base.AppConfig;
import stubs.cloud.CloudServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of starting the app (Robolectric is its host here): launches the launcher
 * activity of the manifest with the real Application, follows the activities it starts, prints
 * each screen reached and saves a screenshot of the last one as target/start.png.
 * The app is pointed at the cloud server stand-in first, with its own setting.
 * Run by the README's start command; not a test (its name does not end in Test).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppConfig.setBaseUrl(RuntimeEnvironment.getApplication(), CloudServer.start());
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0);
        // With no launcher found the class name is empty; Class.forName then fails and the loop
        // stops in its catch.
        Intent next = new Intent(launch).setClassName(RuntimeEnvironment.getApplication(),
                found.isEmpty() ? "" : found.get(0).activityInfo.name);
        Activity last = null;
        // Follows at most ten screens; the chain also ends when an activity starts nothing.
        for (int step = 0; step < 10 && next != null && next.getComponent() != null; step++) {
            String name = next.getComponent().getClassName();
            Class<? extends Activity> type;
            try {
                type = Class.forName(name).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                System.out.println("START: " + name + " is not in the build yet; the start stops here");
                break;
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next).setup();
            // Advances the main looper clock by three seconds, so work posted with delays of up to
            // that long runs before the screen is read.
            ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
            last = controller.get();
            System.out.println("START: screen " + name + " shows " + texts(last.getWindow().getDecorView()));
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("START: a dialog waits for the user: " + texts(dialog.getWindow().getDecorView()));
            }
            // Null when the screen started nothing, which ends the loop.
            next = shadowOf(last).getNextStartedActivity();
        }
        if (last != null) {
            View root = last.getWindow().getDecorView();
            // createBitmap rejects zero sizes, so a view that was never laid out still gets a 1x1
            // bitmap.
            Bitmap shot = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                    Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(shot));
            // The path is relative to the working directory, whose target folder must already
            // exist.
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("START: screenshot of " + last.getClass().getName() + " in target/start.png");
        }
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A view that is not VISIBLE hides its whole subtree from the listing.
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
