/*
 * Fetches a lyric file for a URL into a per-URL cache file and reports the result to one listener
 * held in a field. loadLyricFromUrl returns the cached file at once when it exists. Otherwise it
 * starts a download on the io scheduler and saves the whole response body to the cache path. Every
 * callback reads the field when it runs, so the listener in place at that moment gets the result,
 * and one cleared to null in between gets nothing. Failures and download successes are posted to
 * the main thread, while a cache hit reports on the caller's thread.
 */
package com.gallavia.base.manager;

import android.os.Handler;
import android.os.Looper;

import com.gallavia.base.ContextHolder;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.download.DownloadProgressListener;
import com.gallavia.base.utils.FileUtil;

import java.io.File;
import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class LyricDownloadManager {
    /**
     * Holder-class idiom: the instance is created lazily on the first get() call.
     */
    private static class SingletonHolder {
        private static LyricDownloadManager instance = new LyricDownloadManager();
    }

    public static LyricDownloadManager get() {
        return LyricDownloadManager.SingletonHolder.instance;
    }

    /**
     * onLoadFail receives an empty message in every path of this class.
     */
    public interface OnLoadListener {
        void onLoadFail(String errorMsg);

        void onLoadSuccess(File f);
    }

    /**
     * Shared by all requests; set it before calling loadLyricFromUrl, which does nothing while it
     * is null.
     */
    private LyricDownloadManager.OnLoadListener onLoadListener;

    public LyricDownloadManager.OnLoadListener getOnLoadListener() {
        return onLoadListener;
    }

    public void setOnLoadListener(LyricDownloadManager.OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    /**
     * Collects each download subscription so clearSubscription can cancel those still running.
     */
    protected CompositeSubscription mSubscriptions = new CompositeSubscription();

    public LyricDownloadManager() {

    }

    public void loadLyricFromUrl(String url) {
        if (onLoadListener != null) {
            // FileUtil.url2Md5LocalFile derives the local file from the url inside the lyric cache
            // directory; a null result means no local path could be made and counts as a failure.
            final File localFile = FileUtil.url2Md5LocalFile(FileUtil.getLyricCacheDir(ContextHolder.get().getContext()), url);
            if (localFile == null) {
                if (onLoadListener != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            if (onLoadListener != null) {
                                onLoadListener.onLoadFail("");
                            }
                        }
                    });
                }
            } else {
                //说明此文件已经存在，不需要在下载
                if (localFile.exists()) {
                    // A cache hit is reported synchronously on the caller's thread, with no
                    // network call.
                    if (onLoadListener != null) {
                        onLoadListener.onLoadSuccess(localFile);
                    }
                } else { //说明文件根本就没有
                    //请求文件
                    downloadLyric(url, localFile);
                }
            }
        }
    }

    private void downloadLyric(String url, final File localFile) {
        // Progress updates are ignored; only the final body matters.
        DownloadProgressListener downloadProgressListener = new DownloadProgressListener() {
            @Override
            public void update(long bytesRead, long contentLength, boolean done) {
            }
        };

        // Both subscribing and observing use the io scheduler, so onNext writes the file off the
        // main thread, and each listener call is posted back to the main looper.
        Subscription subscription = NetClient.getDownloadApi(downloadProgressListener)
                .downloadContent(url)
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<Response<ResponseBody>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable t) {

                        //需要抛到主线程中
                        if (onLoadListener != null) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                public void run() {
                                    if (onLoadListener != null) {
                                        onLoadListener.onLoadFail("");
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onNext(Response<ResponseBody> bodyResponse) {
                        //我需要将流保存为本地的文件
                        boolean isSuccess = false;
                        // A response outside the 2xx range leaves isSuccess false and is reported
                        // as a failure; bytes() reads the whole body into memory before it is
                        // saved.
                        if (bodyResponse.isSuccessful()) {
                            try {
                                // An IOException while reading or saving also leaves isSuccess
                                // false and ends in onLoadFail.
                                isSuccess = FileUtil.saveByteToFile(bodyResponse.body().bytes(), localFile.getAbsolutePath());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        //需要在回调中抛到主线程
                        if (onLoadListener != null) {
                            if (isSuccess) {
                                //需要抛到主线程中
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    public void run() {
                                        if (onLoadListener != null) {
                                            onLoadListener.onLoadSuccess(localFile);
                                        }
                                    }
                                });
                            } else {
                                //需要抛到主线程中
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    public void run() {
                                        if (onLoadListener != null) {
                                            onLoadListener.onLoadFail("");
                                        }
                                    }
                                });
                            }
                        }
                    }
                });

        // CompositeSubscription.clear unsubscribes every held download but leaves the composite
        // usable for later ones.
        mSubscriptions.add(subscription);
    }

    public void clearSubscription() {
        if (mSubscriptions != null)
            mSubscriptions.clear();
    }
}
