/*
 * Keeps one focus listener, itself, that requests and gives up music-stream focus and pauses or
 * resumes the AudioPlayer singleton as the focus changes. The flag isPausedByFocusLoss links the
 * two sides: only a transient loss that finds the player playing sets it, and a later gain
 * restarts playback only while it is still set.
 */
package cn.symetix.ysb.service;

import android.content.Context;
import android.media.AudioManager;

/**
 * Holds the audio focus for AudioPlayer. Losing it pauses the player; after a transient loss the
 * player plays again when the focus comes back.
 */
public class AudioFocusManager implements AudioManager.OnAudioFocusChangeListener {

    private final AudioManager audioManager;
    /**
     * True only between a transient-loss pause and the next gain, permanent loss or clear.
     */
    private boolean isPausedByFocusLoss;

    public AudioFocusManager(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public boolean requestAudioFocus() {
        // Any result other than granted gives false.
        return audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
                == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public void abandonAudioFocus() {
        // The system matches the listener passed at request time, so both calls pass this same
        // instance.
        audioManager.abandonAudioFocus(this);
    }

    /**
     * Gives the focus up and forgets a pause it made.
     */
    public void clearAudioFocusListener() {
        isPausedByFocusLoss = false;
        abandonAudioFocus();
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        AudioPlayer player = AudioPlayer.getInstance();
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                if (isPausedByFocusLoss && player.isPausing()) {
                    player.start();
                }
                isPausedByFocusLoss = false;
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            // Ducking is handled like any transient loss: the player pauses instead of lowering
            // its volume.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                if (player.isPlaying()) {
                    isPausedByFocusLoss = true;
                    player.pause(false);
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                isPausedByFocusLoss = false;
                player.pause(true);
                break;
        }
    }
}
