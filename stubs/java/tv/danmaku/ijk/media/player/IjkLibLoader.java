// Stand-in for ijkplayer's native library loader (a decoder/renderer): the stand-in loads no native code.
package tv.danmaku.ijk.media.player;

public interface IjkLibLoader {
    void loadLibrary(String libName);
}
