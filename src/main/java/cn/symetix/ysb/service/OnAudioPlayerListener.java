/*
 * Callbacks through which a listener hears of audio start, pause, song change, progress and
 * buffering.
 */
package cn.symetix.ysb.service;

import com.gallavia.base.bean.KSong;

public interface OnAudioPlayerListener {
    void onAudioStart();

    void onAudioPause();

    void onAudioChange(KSong song);

    void onAudioProgerss(long total, long currentPosition);

    void onAudioBufferingUpdate(int percent);

}
