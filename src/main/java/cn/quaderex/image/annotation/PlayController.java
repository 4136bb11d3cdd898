/*
 * Drives automatic playback of a series by moving a SeekBar one frame at a time through a Handler.
 * After each frame is shown, the caller invokes scheduleNext, which posts MSG_PLAY_NEXT once
 * whatever remains of PlayState.frameInterval has passed. The handler then disables the previous
 * and next buttons and advances PlayState.index, wrapping to 0 after maxIndex. pause re-enables
 * the buttons and drops pending messages, while release also discards the handler, so later
 * scheduleNext calls post nothing.
 */
package cn.quaderex.image.annotation;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.SeekBar;

import app.gesture.shape.PlayState;
import cn.quaderex.R;
import cn.quaderex.common2.util.LogUtils;

/**
 * Description : 序列播放或停止
 */
public class PlayController {
    private Activity activity;

    public PlayController(Activity activity) {
        this.activity = activity;
    }

    PlayHandler handler = new PlayHandler(this);
    public static int MSG_PLAY_NEXT = 0x111;

    /**
     * 显示下一张图片
     */
    private void showNextImage() {
        // With maxIndex 9, index 9 is reset to -1 and then incremented to 0, so playback loops
        // back to the first image.
        if (PlayState.index == PlayState.maxIndex) { // 到达最后一张，
            PlayState.index = -1;
        }
        PlayState.index += 1;
        SeekBar seekBar = (SeekBar) activity.findViewById(R.id.photo_seekBar);
        seekBar.setProgress(PlayState.index);
    }

    public void pause() {
        setNavButtonsEnabled(true);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
    }

    private void setNavButtonsEnabled(Boolean enabled) {
        activity.findViewById(R.id.photo_pre).setEnabled(enabled);
        activity.findViewById(R.id.photo_next).setEnabled(enabled);
    }

    /**
     * 调用这个函数表示上一张图片已经显示了
     * 发送一个延时的消息，到时就自动显示下一张
     */
    public void scheduleNext(int what) {
        long currentTimeMillis = System.currentTimeMillis();
        LogUtils.debug("PlayHandlerUtils", "currentTimeMillis:" + currentTimeMillis);
        LogUtils.debug("PlayHandlerUtils", "lastSendTime:" + lastSendTime);
        // Time already spent since the last step is subtracted: with a 100 ms interval and the
        // last step 30 ms ago, the delay is 70 ms; if 150 ms have passed, it is clamped to 0.
        long delayMillis = (long) PlayState.frameInterval - (currentTimeMillis - lastSendTime);
        if (delayMillis < 0) {
            delayMillis = 0;
        }
        LogUtils.debug("PlayHandlerUtils", "delayMillis:" + delayMillis);
        if (handler != null) {
            handler.sendEmptyMessageDelayed(what, delayMillis);
        }
    }

    /**
     * Static, so it is shared by every controller; it is set only when the handler advances a
     * frame.
     */
    public static long lastSendTime;
    private static class PlayHandler extends Handler {
        PlayController controller;

        public PlayHandler(PlayController controller) {
            this.controller = controller;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_PLAY_NEXT) {
                lastSendTime = System.currentTimeMillis();
                // 禁用前进后退按钮
                controller.setNavButtonsEnabled(false);
                controller.showNextImage();
                LogUtils.debug("PlayHandler", "play next" + this);
            }
        }
    }
}
