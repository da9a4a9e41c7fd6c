/*
 * Login screen that skips straight to the main screen when a session is already saved. The WeChat
 * button gets an auth code through KShareManager, posts it to the USER_REGISTER URL, and saves the
 * returned session. Anonymous entry leaves without a session. isNeedGoMain decides whether leaving
 * opens the main screen or only closes this one. The static openers either log out and restart the
 * task with this screen alone, or open it over the caller so it returns there after login.
 */
package cn.symetix.ysb.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import butterknife.OnClick;

import cn.symetix.ysb.R;

import com.gallavia.base.bean.KUser;
import com.gallavia.base.manager.KShareManager;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlKey;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.Resp;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.DialogUtils;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.SystemUtil;
import com.gallavia.base.utils.ToastUtil;
import com.box.social_lib.core.listener.OnLoginStateListener;
import com.box.social_lib.core.model.LoginResult;
import com.tencent.bugly.crashreport.CrashReport;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginActivity extends BaseActivity {

    /**
     * 扩展登录成功之后，跳转界面标示
     */
    private static final String PARAM_LOGIN_GO_MAIN = "PARAM_LOGIN_GO_MAIN";

    private String TAG = LoginActivity.class.getName();

    /**
     * Stays true unless the screen was started through openAndLogin. When false, a successful or
     * anonymous login only closes this screen.
     */
    private boolean isNeedGoMain = true;

    @Override
    public int getContentView() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the extra is absent, as after openAndClear or a plain start, true is the fallback.
        isNeedGoMain = getIntentBundleBoolean(savedInstanceState, PARAM_LOGIN_GO_MAIN, true);

        // 如果登录信息已经保存，则不用登录直接进入
        KUser user = SessionUtil.getSession(this);
        // A saved session skips the screen whatever isNeedGoMain holds, so openAndLogin callers
        // also land on the main screen in this case.
        if (user != null) {
            open(this, MainActivity.class);
            finish();
        }
    }

    @OnClick({R.id.wx_login_btn, R.id.anonymous_login_btn, R.id.private_tv})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wx_login_btn:
                // No loading dialog is up yet, so returning early leaves nothing to dismiss.
                if (!SystemUtil.isNetworkReachable(this, false)) {
                    return;
                }

                if (!KShareManager.get().isWeiXinInstalled(this)) {
                    ToastUtil.toast(this, "请安装微信，再进行登录！");
                    return;
                }

                // The dialog is hidden by the listener on an empty code, failure or cancel, and by
                // loginToServer's subscriber once the request ends.
                DialogUtils.showLoadingDialog(this, 5000);
                // 201: 微信登录
                KShareManager.get().loginTo(this, 201, new OnLoginStateListener() {
                    @Override
                    public void onState(Activity activity, LoginResult result) {
                        // State 2 carries the auth code to send to the server. States 3 and 4 show
                        // the failure and cancel toasts, and state 3 also reports result.error to
                        // Bugly crash reporting.
                        switch (result.state) {
                            case 2:
                                String code = result.wxAuthCode;
                                if (!TextUtils.isEmpty(code)) {
                                    loginToServer(code);
                                } else {
                                    ToastUtil.toast(LoginActivity.this, "授权信息获取失败");
                                    DialogUtils.hideLoadingDialogM();
                                }
                                break;
                            case 3:
                                ToastUtil.toastD(LoginActivity.this, "登录失败");
                                // Dismissal goes through runOnUiThread, so it runs on the main
                                // thread whichever thread delivers the callback.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        DialogUtils.hideLoadingDialog();
                                    }
                                });
                                CrashReport.postCatchedException(result.error);
                                break;
                            case 4:
                                ToastUtil.toastD(LoginActivity.this, "登录取消");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        DialogUtils.hideLoadingDialog();
                                    }
                                });
                                break;
                        }
                    }
                });
                break;
            case R.id.anonymous_login_btn:
                // Anonymous entry saves no session. When opened through openAndLogin, this screen
                // just closes and the caller is shown again.
                if (isNeedGoMain) {
                    MainActivity.open(this, MainActivity.class);
                }
                finish();
                break;
            case R.id.private_tv:
                H5Activity.open(this, "http://www.app-host.example/privacy1.html");
                break;
        }
    }

    /**
     * 登录到服务器.
     */
    public void loginToServer(String code) {
        if (!SystemUtil.isNetworkReachable(this, false)) {
            return;
        }

        // The address comes from the URL config that IndexActivity starts loading. An empty result
        // stops the request with an error toast.
        String url = UrlManager.get().getUrlByKey(UrlKey.USER_REGISTER);
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            return;
        }

        // The code is wrapped as a text/plain body and passed to loginNew together with the
        // literal weixin_code.
        RequestBody codeRequst = RequestBody.create(MediaType.parse("text/plain"), code);
        // The request runs on a new thread and results arrive on the main thread, so onNext can
        // touch dialogs and start activities directly.
        Subscription subscribe = NetClient.getApi().loginNew(url, "weixin_code", codeRequst)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.Login>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            ToastUtil.toast(getActivity(), "登录失败");
                            LogUtil.exception(e);
                        }
                        // The dialog is hidden even when e is null, although the toast and log are
                        // skipped then.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.hideLoadingDialog();
                            }
                        });
                    }

                    @Override
                    public void onNext(RespBody.Login res) {
                        DialogUtils.hideLoadingDialog();

                        // Only when Resp.isSuccess passes and a result is present is the session
                        // saved from getResult, getNew and getSig. Otherwise the screen stays open
                        // for another try.
                        if (Resp.isSuccess(LoginActivity.this, res) && res != null && res.getResult() != null) {
                            ToastUtil.toast(getActivity(), "登录成功");
                            // 保存session信息
                            SessionUtil.save(LoginActivity.this, res.getResult(), res.getNew(), res.getSig());

                            if (isNeedGoMain) {
                                MainActivity.open(LoginActivity.this, MainActivity.class);
                            }

                            finish();
                        }
                    }
                });

        // The subscription is kept in the inherited mSubscriptions, the only handle this method
        // keeps on the request.
        mSubscriptions.add(subscribe);
    }

    /**
     * 清除之前的activity并登录
     */
    public static void openAndClear(Context context) {
        // A null context does nothing. An Activity context is finished first, then the session is
        // cleared. CLEAR_TASK with NEW_TASK starts login as the only activity of a fresh task, and
        // NEW_TASK also allows a context that is not an Activity.
        if (context != null) {
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
            SessionUtil.logout(context);
            Intent intent = new Intent(context, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 直接登录，登录完成之后，不跳转指定界面，只是关闭当前界面
     */
    public static void openAndLogin(Context context) {
        // The false extra sets isNeedGoMain to false, so after login this screen only finishes. No
        // flags are set, so the caller stays on the back stack underneath.
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(PARAM_LOGIN_GO_MAIN, false);
        context.startActivity(intent);
    }
}
