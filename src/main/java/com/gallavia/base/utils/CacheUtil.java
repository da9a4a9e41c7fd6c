/*
 * Stores response objects as JSON strings through SPUtils under a caller-chosen key and reads them
 * back as a given class.
 */
package com.gallavia.base.utils;

import android.content.Context;

import com.gallavia.base.net.resp.BaseResp;
import com.google.gson.Gson;

public class CacheUtil {

    /**
     * Any serialization or storage failure is logged, not rethrown.
     */
    public static void putCache(Context context, BaseResp resp, String cacheName) {
        try {
            Gson gson = new Gson();
            String json = gson.toJson(resp);
            SPUtils.put(context, cacheName, json);
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T getCache(Context context, String cacheName, Class<T> dataClass) {
        T t = null;
        try {
            // An absent key yields the default ""; Gson turns empty input into null, so a missing
            // entry returns null, as does any logged exception.
            String objJson = ParseUtils.parseString(SPUtils.get(context, cacheName, ""));
            Gson gson = new Gson();
            t = gson.fromJson(objJson, dataClass);
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        return t;
    }
}
