/*
 * Enumerates the kinds of media a player may handle.
 */
package cn.symetix.ysb.vendor.media;

/// 媒体类型（视频、音频）
public enum MediaType {
	Audio,
	Video,
	Both,
	VideoHeMissVideo,
}
