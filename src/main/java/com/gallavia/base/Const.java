/*
 * App-wide constants: the config endpoint, a page size of 20, a mutable static flag D that starts
 * false, and an audio-control action string, its extra key and single-bit command codes.
 */
package com.gallavia.base;

public class Const {
    public static final String HOST_URL = "http://config.example/api/getconfig.php"; //外网地址
    public static final int pageCount = 20;
    public static Boolean D = false;

    public static final String ACTION_AUDIO_PLAYER_CONTROL = "cn.symetix.ysb.audioplayer.control";
    public static final String ACTION_AUDIO_PLAYER_CONTROL_EXTRA = "audioplayer.extra";
    public static final int ACTION_AUDIO_PLAYER_CONTROL_PLAY = 0x0002;
    public static final int ACTION_AUDIO_PLAYER_CONTROL_PAUSE = 0x0004;
    public static final int ACTION_AUDIO_PLAYER_CONTROL_STOP = 0x0008;

}
