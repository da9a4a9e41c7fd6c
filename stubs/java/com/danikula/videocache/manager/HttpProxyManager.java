// Stand-in for the app's AndroidVideoCache wrapper (a small working replacement): a source once fetched is answered as its cached local copy; until then the source URL is answered and a copy is fetched in the background.
package com.danikula.videocache.manager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.Set;

/**
 * Unlike AndroidVideoCache, whose proxy hands out a localhost URL that plays while it caches, this
 * stub returns the source URL until a background thread has saved the whole file, and then the
 * file's path; a failed download is tried again on the next call.
 */
public class HttpProxyManager {

    private static final HttpProxyManager INSTANCE = new HttpProxyManager();

    /** The app's cache directory: Android points java.io.tmpdir at it. */
    private final File cacheDir = new File(System.getProperty("java.io.tmpdir"), "video-cache");
    private final Set<String> fetching = new HashSet<>();

    public static HttpProxyManager get() {
        return INSTANCE;
    }

    public String getProxyUrl(String url) {
        if (url == null || !url.startsWith("http")) {
            return url;
        }
        File cached = new File(cacheDir, name(url));
        if (cached.isFile()) {
            return cached.getAbsolutePath();
        }
        fetch(url, cached);
        return url;
    }

    private synchronized void fetch(final String url, final File cached) {
        if (!fetching.add(url)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                File partial = new File(cacheDir, cached.getName() + ".download");
                try {
                    cacheDir.mkdirs();
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    if (connection.getResponseCode() / 100 == 2) {
                        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(partial)) {
                            byte[] buffer = new byte[8192];
                            int read;
                            while ((read = in.read(buffer)) != -1) {
                                out.write(buffer, 0, read);
                            }
                        }
                        partial.renameTo(cached);
                    }
                } catch (Exception e) {
                    partial.delete();
                } finally {
                    synchronized (HttpProxyManager.this) {
                        fetching.remove(url);
                    }
                }
            }
        }, "video-cache").start();
    }

    private static String name(String url) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return String.valueOf(url.hashCode());
        }
    }
}
