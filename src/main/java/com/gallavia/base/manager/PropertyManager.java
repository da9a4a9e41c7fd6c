/*
 * Holds a navigation display value and two navigation status entries taken from a server property
 * response. loadProperty first applies the copy cached under the key cache_property,
 * synchronously. It then requests fresh properties on a new thread and, on the main thread,
 * applies them and writes them back to the cache. Network errors are ignored, so the cached or
 * default values remain in effect.
 */
package com.gallavia.base.manager;

import com.gallavia.base.ContextHolder;
import com.gallavia.base.bean.KNavStatus;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlKey;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.CacheUtil;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PropertyManager {
    private static class SingletonHolder {
        /**
         * Holder-class idiom: the instance is created on the first get() call.
         */
        public static PropertyManager instance = new PropertyManager();
    }

    public static PropertyManager get() {
        return PropertyManager.SingletonHolder.instance;
    }

    /**
     * Two slots, index 0 and 1, filled from getNav0 and getNav1; a slot stays null until some
     * response supplies it.
     */
    private KNavStatus[] mNavStatusList;
    /**
     * Stays 0 until a non-null property is applied.
     */
    private int mNavShow;

    public PropertyManager() {
        mNavStatusList = new KNavStatus[2];
        mNavShow = 0;
    }

    public void loadProperty() {
        // The cache goes first so values are usable before the network answers, and the network
        // result then overwrites them.
        loadProperty(true);
        loadProperty(false);
    }

    /**
     * isForceCache为true时只从缓存中读取数据进行初始化，否则从网络请求并更新缓存
     */
    private void loadProperty(boolean isForceCache) {
        if (isForceCache) { //只从缓存中获取
            RespBody.Property property = CacheUtil.getCache(ContextHolder.get().getContext(), "cache_property", RespBody.Property.class);
            initManager(property);
        } else {
            String url = UrlManager.get().getUrlByKey(UrlKey.COMMON_PROPERTY);
            NetClient.getApi().getProperty(url)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(new Subscriber<RespBody.Property>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(RespBody.Property res) {
                            initManager(res);
                            // The cache is written after the values are applied, so the next cache
                            // read in loadProperty sees this response.
                            CacheUtil.putCache(ContextHolder.get().getContext(), res, "cache_property");
                        }
                    });
        }
    }

    /**
     * 根据服务器传过来的属性配置数据，来配置各个管理器
     */
    private void initManager(RespBody.Property property) {
        // A null property, for example when nothing is cached yet, changes nothing.
        if (property != null) {
            /**
             * nav模块初始化各项属性
             */
            mNavShow = property.getNavShow();

            // Nav entries are replaced only when present, so a response without nav1 keeps the
            // earlier one, while the display value is overwritten on every applied response.
            if (property.getNav0() != null) {
                mNavStatusList[0] = property.getNav0();
            }
            if (property.getNav1() != null) {
                mNavStatusList[1] = property.getNav1();
            }
        }
    }

    public int getNavShow() {
        return mNavShow;
    }

    public KNavStatus getNavStatus(int position) {
        // An out-of-range position such as 2 or -1 returns null, as does a slot that was never
        // filled.
        if (position >= 0 && position < mNavStatusList.length) {
            return mNavStatusList[position];
        }
        return null;
    }
}
