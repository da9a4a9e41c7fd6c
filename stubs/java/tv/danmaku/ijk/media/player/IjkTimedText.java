// Stand-in for ijkplayer's timed text (a decoder/renderer): the stand-in shows no subtitles.
package tv.danmaku.ijk.media.player;

public final class IjkTimedText {
}
