/*
 * Loads pitch files for a URL the same cache-or-download way as the lyric loader, but takes the
 * listener with each call. loadPitchFromUrl resolves a per-URL file in the pitch cache directory
 * of the given Context. It answers synchronously when that file exists or when no file could be
 * made, and otherwise downloads on the io scheduler. A download writes the full body to the file
 * and reports to the listener captured with its own call, posting both success and failure to the
 * main thread.
 */
package com.gallavia.base.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.download.DownloadProgressListener;
import com.gallavia.base.utils.FileUtil;
import com.gallavia.base.utils.ToastUtil;

import java.io.File;
import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class PitchDownloadManager {
    /**
     * Holder-class idiom: the instance is created on the first get() call.
     */
    private static class SingletonHolder {
        private static PitchDownloadManager instance = new PitchDownloadManager();
    }

    public static PitchDownloadManager get() {
        return PitchDownloadManager.SingletonHolder.instance;
    }

    public interface OnLoadListener {
        void onLoadFail(String errorMsg);

        void onLoadSuccess(File f);
    }

    /**
     * The last listener given to loadPitchFromUrl or setOnLoadListener; only the getter reads it.
     */
    private PitchDownloadManager.OnLoadListener onLoadListener;

    /**
     * Collects each download subscription so clearSubscription can cancel those still running.
     */
    protected CompositeSubscription mSubscriptions = new CompositeSubscription();

    public PitchDownloadManager() {

    }

    public void loadPitchFromUrl(Context context, String url, PitchDownloadManager.OnLoadListener onLoadListener) {
        // Stored in the shared field too; a download reports to the listener of its own call, so a
        // later call does not take over one still running.
        this.onLoadListener = onLoadListener;
        final File localFile = FileUtil.url2Md5LocalFile(FileUtil.getPitchCacheDir(context), url);
        if (localFile == null) {
            // Unlike a download failure, this failure is reported synchronously on the caller's
            // thread.
            if (onLoadListener != null) {
                onLoadListener.onLoadFail("");
            }
        } else {
            //说明此文件已经存在，不需要在下载
            if (localFile.exists()) {
                if (onLoadListener != null) {
                    onLoadListener.onLoadSuccess(localFile);
                }
            } else { //说明文件根本就没有
                //请求文件
                downloadPitch(context, url, localFile, onLoadListener);
            }
        }
    }

    /**
     * The Context is captured so onError can show a toast.
     */
    private void downloadPitch(final Context context, String url, final File localFile, final OnLoadListener onLoadListener) {
        DownloadProgressListener downloadProgressListener = new DownloadProgressListener() {
            @Override
            public void update(long bytesRead, long contentLength, boolean done) {
            }
        };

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
                        // A network error is reported as a failure too, on the main thread.
                        if (t != null) {
                            // The error message is shown with ToastUtil.toastD from the io thread
                            // that delivers onError.
                            ToastUtil.toastD(context, t.getMessage());
                        }
                        postFail(onLoadListener);
                    }

                    @Override
                    public void onNext(Response<ResponseBody> bodyResponse) {
                        //我需要将流保存为本地的文件
                        boolean isSuccess = false;
                        // A response outside the 2xx range, or an IOException while reading or
                        // saving, leaves isSuccess false and leads to postFail.
                        if (bodyResponse.isSuccessful()) {
                            try {
                                isSuccess = FileUtil.saveByteToFile(bodyResponse.body().bytes(), localFile.getAbsolutePath());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        // With a null listener the file is still saved, but no callback is made.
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
                                // Posted to the main thread, as success is.
                                postFail(onLoadListener);
                            }
                        }
                    }
                });

        mSubscriptions.add(subscription);
    }

    /**
     * Posts onLoadFail with an empty message to the main looper, and checks the listener for null
     * again inside the posted task.
     */
    private void postFail(final OnLoadListener onLoadListener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (onLoadListener != null) {
                    onLoadListener.onLoadFail("");
                }
            }
        });
    }

    public OnLoadListener getOnLoadListener() {
        return onLoadListener;
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    /**
     * Unsubscribes every pending download; the composite stays usable for later calls.
     */
    public void clearSubscription() {
        if (mSubscriptions != null)
            mSubscriptions.clear();
    }
}
