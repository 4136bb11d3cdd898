/*
 * Checks that cine playback advances the seek bar by one frame per interval, wraps from the last
 * frame to 0, and updates the previous and next buttons. The test builds the widgets itself with
 * the ids they are checked by, and drives the main looper by hand.
 */
package cn.quaderex.image.annotation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.gesture.shape.PlayState;
import cn.quaderex.R;

@RunWith(RobolectricTestRunner.class)
public class PlayControllerTest {

    @Test
    public void cinePlaybackAdvancesOneFramePerIntervalAndWraps() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout layout = new LinearLayout(activity);
        SeekBar seekBar = new SeekBar(activity);
        seekBar.setId(R.id.photo_seekBar);
        seekBar.setMax(2);
        layout.addView(seekBar);
        for (int id : new int[]{R.id.photo_pre, R.id.photo_next}) {
            Button button = new Button(activity);
            button.setId(id);
            layout.addView(button);
        }
        activity.setContentView(layout);
        // Index 1 of max 2 puts the first step on the last frame, where next is disabled.
        PlayState.index = 1;
        PlayState.maxIndex = 2;
        PlayState.frameInterval = 200;

        PlayController controller = new PlayController(activity);
        controller.scheduleNext(PlayController.MSG_PLAY_NEXT);
        // idle() runs only messages already due, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, seekBar.getProgress());
        assertFalse(activity.findViewById(R.id.photo_next).isEnabled());

        controller.scheduleNext(PlayController.MSG_PLAY_NEXT);
        // Nothing changes at 100 ms; by 250 ms the 200 ms interval has passed, and the step after
        // frame 2 goes back to 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(2, seekBar.getProgress());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertEquals(0, seekBar.getProgress());

        controller.pause();
        assertTrue(activity.findViewById(R.id.photo_pre).isEnabled());
    }
}
