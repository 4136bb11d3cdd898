package cn.quaderex.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import cn.quaderex.R;

/**
 * SMS code button: start() counts 60 seconds down on its label ("59s") with the button disabled;
 * at the end, or on cancel(), it shows "get verification code" again and is enabled.
 */
public class TimerButton extends AppCompatButton {
    private static final long COUNT_DOWN_MILLIS = 60 * 1000L;
    private CountDownTimer timer;
    /**
     * Seconds left while counting, 0 when idle.
     */
    private long time;

    public TimerButton(Context context) {
        super(context);
    }

    public TimerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimerButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void start() {
        cancelCountDown();
        setEnabled(false);
        time = COUNT_DOWN_MILLIS / 1000;
        setText(time + "s");
        timer = new CountDownTimer(COUNT_DOWN_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                time = (millisUntilFinished + 999) / 1000;
                setText(time + "s");
            }

            @Override
            public void onFinish() {
                TimerButton.this.cancel();
            }
        }.start();
    }

    public void cancel() {
        cancelCountDown();
        time = 0;
        setEnabled(true);
        setText(R.string.get_verification_code);
    }

    private void cancelCountDown() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public long getTime() {
        return time;
    }

    public CountDownTimer getTimer() {
        return timer;
    }
}
