/*
 * Picks a song's playback source: its local path when the song is marked local and the file
 * exists, otherwise a URL from HttpProxyManager for the song's remote path with cache parameter;
 * null song gives null.
 */
package cn.symetix.ysb.utils;

import android.text.TextUtils;

import com.gallavia.base.bean.KSong;
import com.gallavia.base.utils.FileUtil;
import com.danikula.videocache.manager.HttpProxyManager;

public class KSongUtil {

    public static String getAudioPlayDataSource(KSong song) {
        if (song == null) return null;
        String path = null;
        if (song.getLocalType() == KSong.TYPE_LOCAL && !TextUtils.isEmpty(song.getLocalpath()) && FileUtil.exists(song.getLocalpath())) {
            path = song.getLocalpath();
        } else {
            path = HttpProxyManager.get().getProxyUrl(song.getPathWithCacheParam());
        }
        return path;
    }
}
