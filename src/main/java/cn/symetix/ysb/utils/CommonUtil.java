package cn.symetix.ysb.utils;

import android.content.Context;

import com.gallavia.base.ContextHolder;

import java.io.File;

public class CommonUtil {

    /**
     * The app's working folder, where camera shots and crops are written: "kshare" in the app's
     * external files, or in its internal files without external storage. The FileProvider
     * (res/xml/file_paths.xml) covers both.
     */
    public static File getKshareRootPath() {
        Context context = ContextHolder.get().getContext();
        File base = context.getExternalFilesDir(null);
        File root = new File(base != null ? base : context.getFilesDir(), "kshare");
        if (!root.exists()) {
            root.mkdirs();
        }
        return root;
    }
}
