/*
 * Inflates a panel whose vertical seek bar sets the global auto-play speed held in PlayState.
 * Every progress change stores the frames per second as progress plus one, derives the frame
 * interval in milliseconds and updates the label. syncProgress moves the bar to match the current
 * PlayState.fps.
 */
package cn.quaderex.image.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.gesture.shape.PlayState;

import cn.quaderex.R;
import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.view.InterceptLinearLayout;

public class ImageAutoPlayView extends LinearLayout implements SeekBar.OnSeekBarChangeListener {

    private TextView speedText;
    private VerticalSeekBar speedSeekBar;

    public ImageAutoPlayView(Context context) {
        super(context);

        inflate(context, R.layout.image_auto_play_layout, this);

        InterceptLinearLayout autoPlaySpeed = findViewById(R.id.auto_bottom_menu_speed);
        TextView autoPlaySpeedText = findViewById(R.id.auto_speed_title);
        speedText = findViewById(R.id.auto_show_speed_tv);

        speedSeekBar = findViewById(R.id.auto_speed_seekBar);
        // The bar runs from 0 to PlayState.maxSpeed.
        speedSeekBar.setMax(PlayState.maxSpeed);
        speedSeekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * The listener is set on this panel itself, not on any child view.
     */
    public void setClickListener(View.OnClickListener clickListener) {
        setOnClickListener(clickListener);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        LogUtils.debug("Auto Progress", "-------progress----" + progress);
        // This callback ignores fromUser, so programmatic moves recompute the speed too. Progress
        // 0 to maxSpeed maps to 1 to maxSpeed + 1 fps, so the division below never divides by
        // zero. For example, progress 24 gives 25 fps and an interval of 1000 / 25 = 40 ms.
        PlayState.fps = progress + 1;
        PlayState.frameInterval = 1000 / PlayState.fps;
        speedText.setText(PlayState.fps + " FPS");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    public void syncProgress() {
        // This inverts the mapping above, so 25 fps sets progress 24. If the value changes,
        // onProgressChanged runs and rewrites frameInterval and the label from it.
        speedSeekBar.setProgress(PlayState.fps - 1);
    }

}
