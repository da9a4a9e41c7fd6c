/*
 * Reports whether a session exists; when none, it can show a "not logged in" toast and open the
 * login screen, each step controlled by a flag.
 */
package cn.symetix.ysb.utils;

import android.content.Context;

import cn.symetix.ysb.ui.LoginActivity;

import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.ToastUtil;

public class LoginUtil {

    public static boolean isLogin(final Context context, boolean needGoLogin, boolean isShowToast){
        boolean isLogin = false;

        if(SessionUtil.getSession(context) == null){
            if(isShowToast) {
                ToastUtil.toast(context, "用户未登录");
            }

            if(needGoLogin) {
                LoginActivity.openAndLogin(context);
            }
        } else {
            isLogin = true;
        }
        return  isLogin;
    }

    /**
     * This overload always shows the toast.
     */
    public static boolean isLogin(final Context context, boolean needGoLogin){
        return isLogin(context, needGoLogin, true);
    }
}
