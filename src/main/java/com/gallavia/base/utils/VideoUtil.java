/*
 * Grabs a single frame from a video file at a given percentage of its length, returning null on
 * any failure.
 */
package com.gallavia.base.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

public class VideoUtil {


    public static Bitmap getVideoFrame(String videoPath, int percent) {
        Bitmap bmp = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);

            String durationMs = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // Metadata duration is in milliseconds but getFrameAtTime takes microseconds, e.g.
            // 10000 ms at 50 percent gives 5000000 µs.
            long durationUs = (Long.parseLong(durationMs) * 1000);//获取总时间
            long videoPosition = ((percent * durationUs) / 100);

            // A position of 0 or less, as with percent 0, returns null without fetching a frame.
            if (videoPosition > 0) {
                bmp = retriever.getFrameAtTime(videoPosition, MediaMetadataRetriever.OPTION_CLOSEST);
            }
        } catch (Exception ex) {
            LogUtil.exception(ex);
        } finally {
            try {
                retriever.release();
            } catch (Exception ex) {
                // Ignore failures while cleaning up.
            }
        }
        return bmp;
    }

}
