package com.gallavia.base.net.resp;

import android.content.Context;

import com.gallavia.base.utils.ToastUtil;

/**
 * The envelope every server answer carries: "code" is 0 on success, "msg" says what went wrong
 * otherwise.
 */
public class BaseResp {

    public static final int CODE_SUCCESS = 0;

    private int code = -1;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * A null answer counts as a failure. The failure message shows only in debug builds.
     */
    public static boolean isSuccess(Context context, BaseResp resp) {
        if (resp == null) {
            return false;
        }
        if (resp.code != CODE_SUCCESS) {
            ToastUtil.toastD(context, resp.msg);
            return false;
        }
        return true;
    }
}
