/*
 * Resolves endpoint keys to addresses by layering server-supplied config over the defaults in
 * UrlKey. On load, the last cached config is merged first, and then a fresh config is fetched in
 * the background, cached, and merged again. Both paths flatten the nested config into group_name
 * keys in one shared map, and getUrlByKey reads from that map. Lookups made before the network
 * reply arrives get the cached value or the default.
 */
package com.gallavia.base.net;

import android.text.TextUtils;

import com.gallavia.base.ContextHolder;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.CacheUtil;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.ParseUtils;
import com.gallavia.base.utils.SPUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UrlManager {
    public static UrlManager get() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        public static UrlManager instance = new UrlManager();
    }

    /**
     * Entries are only added or overwritten, never removed. A key dropped from a newer config
     * keeps its old value for the rest of the process.
     */
    private Map<String, String> onlineUrls = new HashMap<String, String>();//用于存放线上URL的KEY-VALUE


    /**
     * 加载Url的配置,服务器的某些配置
     */
    public void loadUrlConfig() {
        // Cache first, so addresses are available at once; the network call returns at once and
        // merges later, overwriting matching keys.
        loadUrlConfig(true);
        loadUrlConfig(false);
    }


    /**
     * 获取url配置,获取缓存的和刷新从服务器获取
     */
    public void loadUrlConfig(boolean isLoadCache) {
        if (isLoadCache) {
            // Reads the same cache key that onNext writes, so this holds the last successful
            // server response.
            RespBody.UrlConfig cacheResp = CacheUtil.getCache(ContextHolder.get().getContext(), "CACHE_URL_CONFIG", RespBody.UrlConfig.class);
            if (cacheResp != null && cacheResp.getContent() != null && cacheResp.getContent().size() > 0) {
                for (String keys1 : cacheResp.getContent().keySet()) {
                    HashMap<String, String> values = cacheResp.getContent().get(keys1);
                    if (values != null && values.size() > 0) {
                        Iterator<String> it = values.keySet().iterator();
                        while (it.hasNext()) {
                            String keys2 = it.next();
                            // For example, content {"topic": {"hot": "u"}} produces "topic_hot" ->
                            // "u", which matches UrlKey.TOPIC_HOT.
                            String joinKey = keys1 + "_" + keys2;//key1_key2合成的键
                            onlineUrls.put(joinKey, values.get(keys2));
                        }
                    }
                }
            }
        } else {
            // Sends the tag from the last accepted response; "first" is used when none has been
            // stored yet.
            String tag = ParseUtils.parseString(SPUtils.get(ContextHolder.get().getContext(), "GET_CONFIG_TAG", ""));
            if (TextUtils.isEmpty(tag)) {
                tag = "first";
            }
            // The request runs on a new thread, and its callbacks are delivered on the main
            // thread, so onlineUrls is updated there.
            NetClient.getApi().getConfig(UrlKey.defaultUrls.get(UrlKey.COMMON_CONFIG), tag)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(new Subscriber<RespBody.UrlConfig>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Failures are only logged, and the map keeps whatever the cache
                            // supplied.
                            if (e != null)
                                LogUtil.exception(e);
                        }

                        @Override
                        public void onNext(RespBody.UrlConfig urlConfig) {
                            // A reply with null or empty content is ignored completely: the tag is
                            // not saved and the cache is not replaced.
                            if (urlConfig != null && urlConfig.getContent() != null && urlConfig.getContent().size() > 0) {
                                try {
                                    // The tag is saved only when it is non-empty. A failure while
                                    // saving it is swallowed, so caching and merging still go
                                    // ahead.
                                    if (!TextUtils.isEmpty(urlConfig.getTag())) {
                                        SPUtils.put(ContextHolder.get().getContext(), "GET_CONFIG_TAG", urlConfig.getTag());
                                    }
                                } catch (Exception e) {

                                }

                                CacheUtil.putCache(ContextHolder.get().getContext(), urlConfig, "CACHE_URL_CONFIG");

                                for (String keys1 : urlConfig.getContent().keySet()) {
                                    HashMap<String, String> values = urlConfig.getContent().get(keys1);
                                    if (values != null && values.size() > 0) {
                                        Iterator<String> it = values.keySet().iterator();
                                        while (it.hasNext()) {
                                            String keys2 = it.next();
                                            String joinKey = keys1 + "_" + keys2;//key1_key2合成的键
                                            onlineUrls.put(joinKey, values.get(keys2));
                                        }
                                    }
                                }
                            }
                        }
                    });

        }
    }


    /**
     * 根据UrlKey获取Url,先查线上配置,再查默认配置
     */
    public String getUrlByKey(String key) {
        // Returns the online value if it is non-empty, otherwise the default. An empty online
        // string also falls back, and a key found in neither map returns null.
        String retUrl = "";
        if (onlineUrls != null && onlineUrls.size() > 0) {
            retUrl = onlineUrls.get(key);
        }

        if (TextUtils.isEmpty(retUrl) && UrlKey.defaultUrls != null) {
            retUrl = UrlKey.defaultUrls.get(key);
        }
        return retUrl;
    }


}
