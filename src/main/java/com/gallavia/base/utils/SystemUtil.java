/*
 * Reports whether a network is connected and reads the app's channel meta-data and version from
 * the package manager. The package lookups catch any exception, log it and fall back to a default,
 * so a null context yields "" or 0 there and false from the network check rather than an error.
 */
package com.gallavia.base.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class SystemUtil {

    public static boolean isNetworkReachable(Context context) {
        return isNetworkReachable(context, false);
    }

    /**
     * With isShowToast, no network is also told to the user. A null context gives false.
     */
    public static boolean isNetworkReachable(Context context, boolean isShowToast) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService may give null, which counts as no network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // An active network that is still connecting counts as unreachable.
        boolean reachable = info != null && info.isConnected();
        if (!reachable && isShowToast) {
            ToastUtil.toast(context, "当前网络不可用");
        }
        return reachable;
    }

    /**
     * The UMENG_CHANNEL meta-data of the application, or "" when there is none.
     */
    public static String getUmengChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                // Bundle.get returns an Object, since a numeric manifest value is stored as a
                // number rather than a string.
                return ParseUtils.parseString(info.metaData.get("UMENG_CHANNEL"));
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        return "";
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // When the package info cannot be read, the code is 0 and the name below is "".
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            LogUtil.exception(e);
            return null;
        }
    }
}
