package com.gallavia.base.utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends log lines to one file a day in the log directory. Until init gets a directory, writes
 * are dropped.
 */
public class LogFileUtil {

    private static class SingletonHolder {
        private static LogFileUtil instance = new LogFileUtil();
    }

    public static LogFileUtil get() {
        return SingletonHolder.instance;
    }

    private File logDir;

    public void init(File logDir) {
        this.logDir = logDir;
    }

    /**
     * Writes "yyyy-MM-dd HH:mm:ss message" as one line of today's file, log_yyyyMMdd.txt.
     */
    public synchronized void writeLogToFileFormat(String message) {
        if (logDir == null || message == null) {
            return;
        }
        Date now = new Date();
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(now);
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(now);
        FileUtil.writeToFile(time + " " + message + "\n", new File(logDir, "log_" + day + ".txt").getAbsolutePath());
    }
}
