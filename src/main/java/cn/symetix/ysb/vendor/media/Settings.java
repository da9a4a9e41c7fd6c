/*
 * Compile-time switches for player setup: integer codes 0 to 3 for choosing a player, plus
 * booleans for rendering views, decoding and audio output.
 */
package cn.symetix.ysb.vendor.media;

public class Settings {
    /**
     * As static final constants, these are inlined into the classes that use them, so changing a
     * value means recompiling those classes.
     */
    public static final int PV_PLAYER__Auto = 0;
    public static final int PV_PLAYER__AndroidMediaPlayer = 1;
    public static final int PV_PLAYER__IjkMediaPlayer = 2;
    public static final int PV_PLAYER__IjkExoMediaPlayer = 3;

    public static final boolean EnableBackgroundPlay = true;

    public static final boolean EnableNoView = false;
    public static final boolean EnableSurfaceView = false;
    public static final boolean EnableTextureView = true;
    public static final boolean EnableDetachedSurfaceTextureView = false;

    public static final boolean UsingMediaCodec = false;
    public static final boolean UsingMediaCodecAutoRotate = false;
    public static final boolean MediaCodecHandleResolutionChange = false;
    public static final boolean UsingMediaDataSource = false;

    public static final boolean UsingOpenSLES = true;
    public static final String PixelFormat = "";

    public static final String LastDirectory = "/";
}
