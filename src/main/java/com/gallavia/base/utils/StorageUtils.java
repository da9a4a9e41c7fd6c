package com.gallavia.base.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageUtils {

    /**
     * The app's external cache directory when external storage is mounted, else its internal
     * cache directory; null for a null context.
     */
    public static File getCacheDirectory(Context context) {
        if (context == null) {
            return null;
        }
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir;
    }
}
