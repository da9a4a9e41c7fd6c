/*
 * Appends marker query parameters to URLs and extracts the part before the query. Each append
 * helper picks the separator by where '?' appears: with none it adds '?', a trailing '?' adds
 * nothing, and otherwise it adds '&'. Null or empty URLs are returned as given.
 */
package com.gallavia.base.utils;

import android.text.TextUtils;

public class UrlUtil {

    public final static String M3U8_CACHE_PARAM_KEY = "with_m3u8_cache";
    public final static String M3U8_CACHE_PARAM_VALUE = "cache.m3u8";
    /**
     * 在url后面添加缓存更新参数
     * @param url
     * @param updateTime
     * @return
     */
    private final static String  LAST_UPDATE_TIME_PARAM_NAME= "last_time_for_cache";
    /**
     * Does not check for an existing parameter, so repeated calls add it again; e.g. "a?x=1" with
     * 5 becomes "a?x=1&last_time_for_cache=5".
     */
    public static String addCacheUpdateParam(String url, long updateTime) {
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("?")) {
                if (url.lastIndexOf("?") == url.length() - 1)//如果是最后一位是?
                    url += LAST_UPDATE_TIME_PARAM_NAME + "=" + updateTime;
                else {
                    url += "&" + LAST_UPDATE_TIME_PARAM_NAME + "=" + updateTime;
                }
            } else {
                url += "?" + LAST_UPDATE_TIME_PARAM_NAME + "=" + updateTime;
            }
        }
        return url;
    }

    /**
     * 在网址后面添加不加密参数
     * @param url
     * @return
     */
    private static final String LOCAL_PARAM_ENCRIPT = "local_param_encript";

    public static final String LOCAL_PARAM_ENCRIPT_NOENCRIPT = "local_noencript";
    public static String addNoEncriptParam(String url){
        if (!TextUtils.isEmpty(url)) {
            // Skips the append when the parameter name appears anywhere in the URL, so repeated
            // calls add it only once.
            if (!url.contains(LOCAL_PARAM_ENCRIPT)) {
                if (url.contains("?")) {
                    if (url.lastIndexOf("?") == url.length() - 1)//如果是最后一位是?
                        url += LOCAL_PARAM_ENCRIPT + "=" + LOCAL_PARAM_ENCRIPT_NOENCRIPT;
                    else {
                        url += "&" + LOCAL_PARAM_ENCRIPT + "=" + LOCAL_PARAM_ENCRIPT_NOENCRIPT;
                    }
                } else {
                    url += "?" + LOCAL_PARAM_ENCRIPT + "=" + LOCAL_PARAM_ENCRIPT_NOENCRIPT;
                }
            }
        }
        return url;
    }

    public static String addM3U8CacheSwitchParam(String url){
        if (!TextUtils.isEmpty(url)) {
            // Uses the same guard as addNoEncriptParam, e.g. "v.m3u8" becomes
            // "v.m3u8?with_m3u8_cache=cache.m3u8".
            if (!url.contains(M3U8_CACHE_PARAM_KEY)) {
                if (url.contains("?")) {
                    if (url.lastIndexOf("?") == url.length() - 1)//如果是最后一位是?
                        url += M3U8_CACHE_PARAM_KEY + "=" + M3U8_CACHE_PARAM_VALUE;
                    else {
                        url += "&" + M3U8_CACHE_PARAM_KEY + "=" + M3U8_CACHE_PARAM_VALUE;
                    }
                } else {
                    url += "?" + M3U8_CACHE_PARAM_KEY + "=" + M3U8_CACHE_PARAM_VALUE;
                }
            }
        }
        return url;
    }

    public static String UrlPage(String strURL) {
        String strPage = strURL;
        String[] arrSplit = null;

        strURL = strURL.trim().toLowerCase();

        arrSplit = strURL.split("[?]");
        if (strURL.length() > 0) {
            if (arrSplit.length > 0) {
                if (arrSplit[0] != null) {
                    strPage = arrSplit[0];
                }
            }
        }
        return strPage;
    }

}
