/*
 * Shows a user's profile (nickname, gender, signature and face) and lets the signed-in user edit
 * each field of their own profile. updateUserUI decides ownership by comparing the passed user
 * with the stored session, then fills the views. The click handlers open dialogs that send changes
 * through updateUserInfoToServer. For the face, the handlers start a permission request, then the
 * camera or album, then a crop result in onActivityResult, then an upload. Both server calls end
 * in SessionUpdate, which saves the user the server returns as the session and runs updateUserUI
 * again.
 */
package cn.symetix.ysb.ui;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.symetix.ysb.GlideApp;
import cn.symetix.ysb.R;
import cn.symetix.ysb.utils.CameraUtil;

import com.gallavia.base.bean.KUser;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlKey;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.Resp;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.DialogUtils;
import com.gallavia.base.utils.GlideUtil;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.SystemUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gun0912.tedpermission.TedPermissionResult;
import com.tedpark.tedpermission.rx1.TedRxPermission;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class UserInfoActivity extends BaseSwipeBackActivity {

    /**
     * Intent extra key under which open stores the user to show; onCreate reads it back with the
     * same key.
     */
    private final static String PARAM_CURRENT_USER = "PARAM_CURRENT_USER";

    @BindView(R.id.user_nickname_tv)
    TextView nicknameTv;

    @BindView(R.id.user_icon_iv)
    ImageView iconIv;


    @BindView(R.id.user_sex_tv)
    TextView sexTv;


    @BindView(R.id.user_sign_tv)
    TextView signTv;

    private KUser currentUser;
    private boolean isOwner; /* 是否是用户自己 */


    @Override
    public int getContentView() {
        return R.layout.activity_user_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Null when the screen is opened without a user; updateUserUI then falls back to the
        // session.
        currentUser = getIntentBundleParcelable(savedInstanceState, PARAM_CURRENT_USER);
        //初始化UI动态改变
        updateUserUI();
    }

    private void updateUserUI() {
        //取出当前登录信息
        KUser session = SessionUtil.getSession(this);

        // With neither a passed user nor a signed-in session there is nothing to show.
        if (currentUser == null && session == null) {
            finish();
            return;
        }

        // A passed user whose uid matches the session is replaced by the session copy, so the view
        // shows the stored data. When both exist with different uids, no branch runs and isOwner
        // keeps its current value, which starts as false.
        if ((currentUser != null && session != null && currentUser.getUid().equals(session.getUid()))) { // 当前用户信息界面
            isOwner = true;
            currentUser = session;
        } else if (currentUser == null) { //自己的界面
            isOwner = true;
            currentUser = session;
        } else if (session == null) {
            isOwner = false;
        }

        if (currentUser != null) {
            nicknameTv.setText(currentUser.getNickname());
            // Gender code "1" shows 男; any other value, including the "2" sent by the gender
            // dialog, shows 女.
            sexTv.setText(currentUser.getGender().equals("1") ? "男" : "女");
            signTv.setText(currentUser.getSignature());

            GlideApp.with(getActivity()).load(currentUser.getFace()).apply(GlideUtil.defaultRequestOption()).into(iconIv);

            // The right chevron marks rows that open an edit dialog; it is removed for other users
            // because onClick ignores those rows for them.
            if (isOwner) {
                nicknameTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_action_chevron_right, 0);
                sexTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_action_chevron_right, 0);
                signTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_action_chevron_right, 0);
            } else {
                nicknameTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                sexTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                signTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            }
        } else {
            finish();
        }
    }


    @OnClick({R.id.setting_icon_ll, R.id.setting_nickname_ll, R.id.setting_sex_ll,R.id.setting_sign_ll})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_icon_ll: // 用户头像
                // Item order matters: for the owner the listener maps index 0 to album, 1 to
                // camera and 2 to viewing the face, while a visitor's only item is index 0.
                String[] array;
                if (isOwner) {
                    array = new String[]{"相册", "相机", "查看原图"};
                } else {
                    array = new String[]{"查看原图"};
                }
                AlertDialog dialog = new AlertDialog
                        .Builder(this)
                        .setItems(array, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (isOwner) {
                                    switch (which) {
                                        case 0:
                                            selectAlbumPic();
                                            break;
                                        case 1:
                                            selectCameraPic();
                                            break;
                                        case 2:
                                            if (null != currentUser && !TextUtils.isEmpty(currentUser.getFace())) {
                                                DialogUtils.showImageUrl(UserInfoActivity.this, currentUser.getFace());
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                } else {
                                    // A visitor has one item, so any index shows the face; nothing
                                    // happens when there is no face URL.
                                    if (null != currentUser && !TextUtils.isEmpty(currentUser.getFace())) {
                                        DialogUtils.showImageUrl(UserInfoActivity.this, currentUser.getFace());
                                    }
                                }
                            }
                        })
                        .setTitle("请选择").create();
                dialog.show();
                break;
            case R.id.setting_nickname_ll: // 用户昵称
                // Editing is offered only to the owner and only while the network is reachable;
                // otherwise the click does nothing.
                if (isOwner && SystemUtil.isNetworkReachable(this, false)) {
                    View layout = LinearLayout.inflate(this, R.layout.dialog_edittext, null);
                    final EditText nickNameEditText = (EditText) layout.findViewById(R.id.dialog_et);
                    nickNameEditText.setHint("输入昵称...");
                    nickNameEditText.setText(currentUser.getNickname());
                    // Puts the cursor after the existing nickname so typing continues from its
                    // end.
                    nickNameEditText.setSelection(currentUser.getNickname().length());
                    nickNameEditText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                        }
                    });
                    // The positive button gets a null listener here and is rewired in onShow. A
                    // listener set on the builder would close the dialog on every click; wiring it
                    // later keeps the dialog open until the server answers with success.
                    final AlertDialog nicknameDialog = new AlertDialog
                            .Builder(this)
                            .setView(layout)
                            .setTitle("更改昵称")
                            .setPositiveButton("保存", null)
                            .setNegativeButton("取消", null)
                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // toggleSoftInput flips the keyboard state, so the keyboard
                                    // raised by SOFT_INPUT_STATE_VISIBLE is switched off when the
                                    // dialog closes.
                                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                                }
                            })
                            .create();

                    nicknameDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialogInterface) {
                            // getButton returns the button only after the dialog is shown, which
                            // is why the wiring happens in onShow.
                            Button positiveButton = nicknameDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                            if (positiveButton != null) {
                                positiveButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        String nickNameStr = nickNameEditText.getText().toString();
                                        // An unchanged nickname closes the dialog without a
                                        // request. A changed one passes the dialog along so that
                                        // SessionUpdate dismisses it on success.
                                        if (!nickNameStr.equals(currentUser.getNickname())) {
                                            updateUserInfoToServer(nickNameStr, null, null, nicknameDialog);
                                        } else {
                                            nicknameDialog.dismiss();
                                        }

                                    }
                                });
                            }
                        }
                    });

                    nicknameDialog.getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                    nicknameDialog.show();
                }
                break;
            case R.id.setting_sex_ll: // 用户性别
                if (isOwner && SystemUtil.isNetworkReachable(this, false)) {
                    AlertDialog sexDialog = new AlertDialog
                            .Builder(this)
                            .setItems(new String[]{"男", "女"}, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Compares with the stored session rather than currentUser and
                                    // sends only a changed code: choosing 男 sends "1", choosing 女
                                    // sends "2".
                                    KUser user = SessionUtil.getSession(UserInfoActivity.this);
                                    if (null == user) {
                                        return;
                                    }
                                    switch (which) {
                                        case 0:
                                            if (!user.getGender().equals("1")) {
                                                updateUserInfoToServer(null, null, "1", null);
                                            }
                                            break;
                                        case 1:
                                            if (!user.getGender().equals("2")) {
                                                updateUserInfoToServer(null, null, "2", null);
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            })
                            .setTitle("性别")
                            .create();
                    sexDialog.show();
                }
                break;
            case R.id.setting_sign_ll: // 用户签名
                if (isOwner && SystemUtil.isNetworkReachable(this, false)) {
                    View signLayout = LinearLayout.inflate(this, R.layout.dialog_edittext, null);
                    final EditText signEditText = (EditText) signLayout.findViewById(R.id.dialog_et);
                    signEditText.setHint("输入签名...");
                    signEditText.setText(currentUser.getSignature());
                    // Unlike the nickname dialog, this positive button closes the dialog at once,
                    // so a failed save leaves no dialog to retry from.
                    new AlertDialog.Builder(this)
                            .setView(signLayout)
                            .setTitle("更改签名")
                            .setPositiveButton("保存", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // An unchanged signature sends nothing.
                                    String signStr = signEditText.getText().toString();
                                    if (!signStr.equals(currentUser.getSignature())) {
                                        updateUserInfoToServer(null, signStr, null, null);
                                    }
                                }
                            })
                            .setNegativeButton("取消", null)
                            .show();
                }
                break;
        }
    }


    /**
     * cameraFile holds the camera target between launch and result. cropFile holds the file
     * CameraUtil returns, which is read back for request code 4.
     */
    private File cameraFile;
    private File cropFile;

    /**
     * Needs both camera and storage permission. The file CameraUtil returns is kept in cameraFile
     * so that onActivityResult can pass it back to CameraUtil.
     */
    public void selectCameraPic() {
        TedRxPermission.with(this)
                .setDeniedMessage("无访问相机或SD卡权限，请在【设置】中开启")
                .setGotoSettingButtonText("设置")
                .setDeniedCloseButtonText("关闭")
                .setPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request()
                .subscribe(new Action1<TedPermissionResult>() {
                    @Override
                    public void call(TedPermissionResult tedPermissionResult) {
                        if (tedPermissionResult.isGranted()) {
                            cameraFile = CameraUtil.gotoSysCamera(UserInfoActivity.this);
                        } else {
                            ToastUtil.toast(UserInfoActivity.this, "权限获取失败");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }


    // 选择系统相册
    public void selectAlbumPic() {
        // Asks only for storage permission before CameraUtil opens the system picture source; a
        // denial shows a toast and opens nothing.
        TedRxPermission.with(this)
                .setDeniedMessage("无SD卡权限，请在【设置】中开启")
                .setGotoSettingButtonText("设置")
                .setDeniedCloseButtonText("关闭")
                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request()
                .subscribe(new Action1<TedPermissionResult>() {
                    @Override
                    public void call(TedPermissionResult tedPermissionResult) {
                        if (tedPermissionResult.isGranted()) {
                            CameraUtil.gotoSysPic(UserInfoActivity.this);
                        } else {
                            ToastUtil.toast(UserInfoActivity.this, "权限获取失败");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The crop result (PHOTORESOULT) is acted on only with RESULT_OK and a set cropFile; the file is
            // shown as the icon and its path handed to the upload.
            case CameraUtil.PHOTORESOULT: // 裁剪结果
                if (
                        cropFile != null && !TextUtils.isEmpty(cropFile.getAbsolutePath()) && resultCode == RESULT_OK) {
                    // Decodes the crop locally so the new icon appears while the upload is still
                    // running.
                    Bitmap bitmap = BitmapFactory.decodeFile(cropFile.getAbsolutePath());
                    if (null != bitmap && !bitmap.isRecycled()) {
                        iconIv.setImageBitmap(bitmap);
                    }
                    Uri faceUploadImg = Uri.fromFile(cropFile);
                    updateUserFaceToServer(faceUploadImg.getPath());
                }
                break;
            default:
                // Every other request code goes to CameraUtil together with cameraFile. A non-null
                // file it returns becomes cropFile, which a later PHOTORESOULT result reads; a
                // null result leaves the previous cropFile in place.
                File file = CameraUtil.onActivityResult(requestCode, resultCode, data, cameraFile, this);
                if (file == null) {
                    break;
                } else {
                    cropFile = file;
                    break;
                }
        }

    }


    /**
     * Sends the changed values (null ones are left out) and keeps the user the server answers as
     * the session; a nickname dialog closes once saved.
     */
    private void updateUserInfoToServer(String nickName, String signature, String gender, final AlertDialog dialog) {
        KUser user = SessionUtil.getSession(this);
        if (user == null) {
            return;
        }
        // Nothing is sent without a session, since the request carries the session's sig. The call
        // runs on a new thread and its answer is handled on the main thread, because SessionUpdate
        // changes views.
        mSubscriptions.add(NetClient.getApi().modifyUser(UrlManager.get().getUrlByKey(UrlKey.USER_MODIFY), user.getSig(), nickName, signature, gender)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new SessionUpdate<RespBody.ModifyUser>(dialog)));
    }

    /**
     * Uploads the picture as the user's face and keeps the user the server answers as the session.
     */
    private void updateUserFaceToServer(String imgPath) {
        KUser user = SessionUtil.getSession(this);
        if (user == null || TextUtils.isEmpty(imgPath)) {
            return;
        }
        // The picture goes as a multipart part named img_path with type image/jpeg, and the
        // session sig goes as a separate text/plain part.
        File image = new File(imgPath);
        MultipartBody.Part file = MultipartBody.Part.createFormData("img_path", image.getName(),
                RequestBody.create(MediaType.parse("image/jpeg"), image));
        mSubscriptions.add(NetClient.getApi().modifyFace(UrlManager.get().getUrlByKey(UrlKey.USER_MODIFYFACE),
                RequestBody.create(MediaType.parse("text/plain"), user.getSig()), file)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new SessionUpdate<RespBody.ModifyFace>(null)));
    }

    /**
     * Saves the user of a successful answer as the session, keeping its sig and new flag, and
     * shows it.
     */
    private class SessionUpdate<T extends Resp<KUser>> extends Subscriber<T> {
        private final AlertDialog dialog;

        /**
         * dialog may be null; only the nickname edit passes one.
         */
        SessionUpdate(AlertDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onCompleted() {
        }

        /**
         * On failure the nickname dialog stays open, so the user can press save again.
         */
        @Override
        public void onError(Throwable e) {
            ToastUtil.toast(UserInfoActivity.this, "网络访问错误");
            LogUtil.exception(e);
        }

        @Override
        public void onNext(T res) {
            KUser session = SessionUtil.getSession(UserInfoActivity.this);
            // Nothing changes unless the answer succeeds, carries a user and a session still
            // exists.
            if (Resp.isSuccess(UserInfoActivity.this, res) && res.getResult() != null && session != null) {
                SessionUtil.save(UserInfoActivity.this, res.getResult(), session.getNew(), session.getSig());
                // Clearing currentUser sends updateUserUI down the own-screen branch, so it
                // reloads from the session just saved and keeps this user as owner.
                currentUser = null;
                updateUserUI();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }
    }


    public static void open(Context act,KUser user){
        Intent intent = new Intent(act,UserInfoActivity.class);
        // The user travels as an intent extra, and onCreate reads it back as a Parcelable under
        // the same key.
        intent.putExtra(PARAM_CURRENT_USER, user);
        act.startActivity(intent);
    }

}
