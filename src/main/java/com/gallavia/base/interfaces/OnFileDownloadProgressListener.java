/*
 * Callbacks a file download reports through: a start signal, integer percent progress, and success
 * with the saved File or failure with the URL.
 */
package com.gallavia.base.interfaces;

import java.io.File;

public interface OnFileDownloadProgressListener {
    /**
     * 下载开始
     */
    void onStart();

    /**
     * 下载进度更新
     */
    void onUpdate(int percent);

    /**
     * 下载成功
     */
    void onDownloadSuccess(File file);

    /**
     * 下载失败
     */
    void onDownloadFail(String url);
}
