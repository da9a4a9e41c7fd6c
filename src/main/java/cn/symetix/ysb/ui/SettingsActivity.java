/*
 * Settings screen that shows the signed-in user's avatar and nickname and sends taps to login,
 * profile, feedback, about or logout. onResume reads the session again each time the screen comes
 * back, so the header follows any login or logout done on another screen. onClick relies on the
 * user field set there to choose between opening login and opening the profile.
 */
package cn.symetix.ysb.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.symetix.ysb.GlideApp;
import cn.symetix.ysb.R;

import com.gallavia.base.bean.KUser;
import com.gallavia.base.utils.GlideUtil;
import com.gallavia.base.utils.SessionUtil;

public class SettingsActivity extends BaseSwipeBackActivity {

    // view
    @BindView(R.id.user_icon_iv)
    ImageView iconIv;


    @BindView(R.id.user_nickname_tv)
    TextView nicknameTv;

    @BindView(R.id.about_tv)
    TextView aboutTv;

    @BindView(R.id.logout_btn)
    Button logoutBtn;

    //data
    private KUser user;


    @Override
    public int getContentView() {
        return R.layout.activity_settings;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @OnClick({R.id.user_nickname_tv, R.id.feedback_tv, R.id.about_tv,R.id.logout_btn})
    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.user_nickname_tv:
                // With no user the nickname row is a login prompt, so the tap opens login instead
                // of the profile.
                if (user == null) {
                    LoginActivity.openAndClear(this);
                }else{
                    open(this, UserInfoActivity.class);
                }
                break;
            case R.id.feedback_tv:
                H5Activity.openFeedback(this);
                break;
            case R.id.about_tv:
                open(this,AboutActivity.class);
                break;
            case R.id.logout_btn:
                // The session is removed before login opens, so the next read of it finds no user.
                SessionUtil.remove(this);
                LoginActivity.openAndClear(this);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Done on every resume, not once in onCreate, because login and logout happen on other
        // screens.
        updateUserInfo();
    }

    private void updateUserInfo(){
        user = SessionUtil.getSession(this);
        if(user != null) {
            // The avatar and logout button appear only while a user is signed in.
            iconIv.setVisibility(View.VISIBLE);
            logoutBtn.setVisibility(View.VISIBLE);

            nicknameTv.setText(user.getNickname());
            // The avatar is loaded from the user's face value with the shared default Glide
            // options.
            GlideApp.with(getActivity()).load(user.getFace()).apply(GlideUtil.defaultRequestOption()).into(iconIv);
        }else{
            // Hidden when signed out, leaving only the nickname text, which onClick treats as the
            // way to log in.
            iconIv.setVisibility(View.GONE);
            logoutBtn.setVisibility(View.GONE);
            nicknameTv.setText("点击登录");
        }
    }
}
