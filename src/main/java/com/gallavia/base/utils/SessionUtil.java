/*
 * Keeps the logged-in user both in a static in-memory field and as JSON in shared preferences
 * under one key, so the session survives process restarts. getSession and isLogin reload lazily
 * from preferences when the memory copy is null. save writes both copies, and remove or logout
 * clears both.
 */
package com.gallavia.base.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.gallavia.base.bean.KUser;
import com.google.gson.Gson;

public class SessionUtil {

    /**
     * Shared by all methods; null means no session has been loaded or it was removed.
     */
    public static KUser memoryCahce = null;

    /**
     * Stamps the new-user flag and signature onto the user before persisting; a null user is
     * ignored.
     */
    public static void save(Context context, KUser user, int isNew, String sig) {
        if (user != null) {
            user.setNew(isNew);
            user.setSig(sig);
            save(context, user);
        }
    }

    public static void save(Context context, KUser user) {
        if (user != null) {
            memoryCahce = user;

            Gson gson = new Gson();
            String userJson = gson.toJson(memoryCahce);

            SPUtils.put(context, "USER_SESSION", userJson);
        }
    }

    public static void remove(Context context) {
        memoryCahce = null;
        SPUtils.remove(context, "USER_SESSION");
    }

    public static KUser getSession(Context context) {

        if (memoryCahce == null) {
            read(context);
        }

        return memoryCahce;
    }

    /**
     * An empty or missing stored value leaves the memory copy as it was, so after remove this
     * still returns null.
     */
    public static KUser read(Context context) {
        String userJson = (String) SPUtils.get(context, "USER_SESSION", "");
        if (!TextUtils.isEmpty(userJson)) {
            Gson gson = new Gson();
            memoryCahce = gson.fromJson(userJson, KUser.class);
        }
        return memoryCahce;
    }

    /**
     * With no session it shows a not-logged-in toast and, if requested, opens a login activity
     * looked up by class name. A failed lookup is only printed, and the result is still false.
     */
    public static boolean isLogin(final Context context, boolean needGoLogin) {
        boolean flag = false;
        if (memoryCahce == null) {
            read(context);
        }

        if (memoryCahce == null) {
            ToastUtil.toast(context, "用户未登录");
            if (needGoLogin) {
                try {
                    Class loginClass = Class.forName("cn.symetix.ysb.ui.LoginActivity");
                    Intent intent = new Intent(context, loginClass);
                    intent.putExtra("PARAM_LOGIN_GO_MAIN", false);
                    context.startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            flag = true;
        }
        return flag;
    }

    public static boolean isLogin(final Context context) {
        return isLogin(context, true);
    }

    public static void logout(Context context) {
        remove(context);
    }
}
