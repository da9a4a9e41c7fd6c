/*
 * Produces a still thumbnail image for a local video file and reuses one already cached on disk.
 * getThumbByPath checks the cache directory first and answers at once on a hit. Otherwise it
 * extracts a frame off the main thread, writes it into the cache and delivers the saved path on
 * the main thread. The listener receives an empty string when extraction or saving throws, and is
 * never called when the video path is empty or the file is missing.
 */
package com.gallavia.base.manager;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.gallavia.base.ContextHolder;
import com.gallavia.base.utils.FileUtil;
import com.gallavia.base.utils.ImageUtils;

import java.io.File;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 本地视频管理类
 */

public class LocalVideoManager {
    /**
     * Holder-class idiom: the instance is created on the first get() call.
     */
    private static class SingletonHolder {
        private static LocalVideoManager instance = new LocalVideoManager();
    }

    public static LocalVideoManager get() {
        return SingletonHolder.instance;
    }

    /**
     * 获取视频的缩略图
     * 缩略图已缓存时直接返回，否则通过ThumbnailUtils创建缩略图并保存到缓存目录。
     * 生成失败时回调空字符串。
     */
    public void getThumbByPath(final String path, final OnVideoThumbLoadedListener listener) {
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            // The cache lookup relies on FileUtil.getThumbName giving the same file name for the
            // same video path, so a second request for one video finds the first request's file.
            String thumbName = FileUtil.getThumbName(path);
            final File thumbFile = new File(FileUtil.getMvCacheDir(ContextHolder.get().getContext()), thumbName);

            // On a cache hit the listener is called synchronously on the caller's thread, not
            // posted.
            if (thumbFile.exists()) {
                if (listener != null) {
                    listener.onFinish(thumbFile.getAbsolutePath());
                }
            } else {
                Observable.create(new Observable.OnSubscribe<String>() {
                    @Override
                    public void call(Subscriber<? super String> subscriber) {
                        try {
                            // MINI_KIND asks Android for a reduced-size frame, and the bitmap is
                            // written to the cache path before that path is emitted.
                            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);

                            ImageUtils.saveBitmap(bitmap, thumbFile.getAbsolutePath());
                            subscriber.onNext(thumbFile.getAbsolutePath());
                        } catch (Exception e) {
                            // Any exception becomes an empty-string result, so the subscriber's
                            // error path is not used and the listener hears back in both cases.
                            subscriber.onNext("");
                        }
                    }
                })
                        .observeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.newThread())
                        .subscribe(new Action1<String>() {
                            @Override
                            public void call(String path) {
                                if (listener != null) {
                                    listener.onFinish(path);
                                }
                            }
                        });
            }
        }
    }

    /**
     * Receives the absolute thumbnail path, or an empty string when creating the thumbnail threw.
     */
    public interface OnVideoThumbLoadedListener {
        void onFinish(String path);
    }
}
