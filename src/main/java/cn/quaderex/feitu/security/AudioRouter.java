/*
 * Switches call audio between earpiece and loudspeaker through the AudioManager fetched once at
 * construction; callers pick a route with enableEarpiece or enableSpeaker and can read the
 * speakerphone flag or reach the manager directly.
 */
package cn.quaderex.feitu.security;

import android.content.Context;
import android.media.AudioManager;

/**
 * Control Voice Call Audio routing and manage its status.
 */
public class AudioRouter {
    private final AudioManager audioManager;

    public AudioRouter(final Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Speakerphone off plus MODE_IN_COMMUNICATION sends voice to the earpiece; enableSpeaker
     * undoes both.
     */
    public void enableEarpiece() {
        audioManager.setSpeakerphoneOn(false);
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
    }

    public void enableSpeaker() {
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(true);
    }

    public AudioManager getAudioManager() {
        return audioManager;
    }

    /**
     * Return whether speaker is on.
     */
    public boolean isSpeakerOn() {
        return audioManager.isSpeakerphoneOn();
    }

}
