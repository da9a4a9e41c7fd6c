/*
 * Holds one shared analytics helper for the app. It configures the Umeng SDK once at startup and
 * keeps a set of event-name constants for analytics calls. Obtain the instance through get(), and
 * call init(Context) before any other Umeng call.
 */
package com.gallavia.base.manager;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class UmengManager {
    
    /**
     * Returns the single instance, which the holder class creates when it is first loaded,
     * normally on the first call here.
     */
    public static UmengManager get() {
        return SingletonHolder.instance;
    }
    
    public static final class SingletonHolder {
        private static UmengManager instance = new UmengManager();
    }
    
    /**
     * Registers the SDK as a phone-type device. It then turns off Umeng's own capture of uncaught
     * exceptions, so crashes go to whatever handler the process already has.
     */
    public void init(Context context) {
        UMConfigure.init(context, UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setCatchUncaughtExceptions(false);
    }
    
    public void onEvent(String event) {
    }
    
    /**
     * Event ids for analytics, where each value is the same text as its constant's name, so
     * renaming a value changes the id the dashboard sees.
     */
    public static class EVENT {
        public static final String AUDIO_PLAY = "AUDIO_PLAY";//单曲播放
        public static final String AUDIO_PLAY_ALL = "AUDIO_PLAY_ALL";//全部播放
        public static final String TOPIC_PLAY = "TOPIC_PLAY";

        public static final String SING_START = "SING_START";
        public static final String SING_RESTART = "SING_RESTART";
        public static final String SING_FINISH = "SING_FINISH";
        public static final String SING_SAVE = "SING_SAVE";
        public static final String SING_UPLOAD = "SING_UPLOAD";

        public static final String SHARE_SONG_WX = "SHARE_SONG_WX";
        public static final String SHARE_SONG_WX_TIMELINE = "SHARE_SONG_WX_TIMELINE";
        public static final String SHARE_SONG_QQ = "SHARE_SONG_QQ";
        public static final String SHARE_SONG_QZONE = "SHARE_SONG_QZONE";
        public static final String SHARE_SONG_WEIBO = "SHARE_SONG_WEIBO";
        public static final String SHARE_TOPIC_WX = "SHARE_TOPIC_WX";
        public static final String SHARE_TOPIC_WX_TIMELINE = "SHARE_TOPIC_WX_TIMELINE";
        public static final String SHARE_TOPIC_QQ = "SHARE_TOPIC_QQ";
        public static final String SHARE_TOPIC_QZONE = "SHARE_TOPIC_QZONE";
        public static final String SHARE_TOPIC_WEIBO = "SHARE_TOPIC_WEIBO";
    }
    
    //单曲播放
    public void onAudioPlayEvent() {
    }
    
    //全部播放
    public void onAudioPlayALLEvent() {
    }
    
    //每个专辑播放
    public void onTopicPlayEvent() {
    }
    
    public void onTopicShareEvent(int mediaType) {
    }
    
    public void onSongShareEvent(int mediaType) {
    }
}
