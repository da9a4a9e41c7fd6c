/*
 * Shows either the signed-in user's avatar and nickname or a login button, depending on whether
 * SessionUtil returns a session, and routes taps on the tab's rows to other screens.
 * refreshUserInfo runs after the activity is created, on resume while the tab is the visible one,
 * and, posted to the main looper, whenever the tab becomes visible, so the header follows logins
 * and logouts made on other screens. Every bound view is null-checked because the refresh can
 * start from setUserVisibleHint, which can come before the views are bound. The host context, when
 * it implements OnFragmentInteractionListener, is held from attach to detach and told about a
 * logout before the session is cleared.
 */
package cn.symetix.ysb.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.symetix.ysb.GlideApp;
import cn.symetix.ysb.R;
import cn.symetix.ysb.ui.FeedbackActivity;
import cn.symetix.ysb.ui.LoginActivity;
import cn.symetix.ysb.ui.TopicHeartActivity;
import cn.symetix.ysb.ui.TopicHistoryActivity;

import com.gallavia.base.bean.KUser;
import com.gallavia.base.utils.GlideUtil;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.SystemUtil;
import com.gallavia.base.utils.ToastUtil;

public class MainMyFragment extends HomeTabBaseFragment implements View.OnClickListener {

    @BindView(R.id.login_btn)
    Button loginBtn;
    @BindView(R.id.user_info_ll)
    LinearLayout userInfoLL;
    @BindView(R.id.user_icon_iv)
    ImageView userIconIv;
    @BindView(R.id.user_name_tv)
    TextView userNameTv;

    /**
     * Set in onAttach only when the context implements the interface, and cleared in onDetach;
     * while it is null a logout informs no one.
     */
    private OnFragmentInteractionListener onFragmentInteractionListener;

    public MainMyFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment MainMyFragment.
     */
    public static MainMyFragment newInstance() {
        // The Bundle is empty, so getArguments is non-null but onCreate has nothing to read from
        // it.
        MainMyFragment fragment = new MainMyFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_main_my;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The toast only warns; the header is refreshed either way.
        if (!SystemUtil.isNetworkReachable(getActivity())) {
            ToastUtil.toast(getActivity(), "当前网络不可用");
        }
        refreshUserInfo();
    }

    private void refreshUserInfo() {
        // getActivity is null once the fragment is detached, and then nothing is changed.
        if(getActivity() != null) {
            KUser user = SessionUtil.getSession(getActivity());
            // No session: hide the user block and offer the login button instead.
            if (user == null) {
                if (userInfoLL != null) {
                    userInfoLL.setVisibility(View.GONE);
                }
                if (loginBtn != null) {
                    loginBtn.setVisibility(View.VISIBLE);
                }
            } else {
                if(userIconIv != null){
                    // The avatar is loaded from user.getFace() with the shared request options
                    // from GlideUtil.
                    GlideApp.with(getActivity())
                            .load(user.getFace())
                            .apply(GlideUtil.defaultRequestOption())
                            .into(userIconIv);}
                if (userNameTv != null) {
                    userNameTv.setText(user.getNickname());
                }
                if (userInfoLL != null) {
                    userInfoLL.setVisibility(View.VISIBLE);
                }

                if (loginBtn != null) {
                    loginBtn.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The refresh is posted as a later main-thread message rather than run inside this
            // call, and refreshUserInfo re-checks the activity and each view when it runs.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    refreshUserInfo();
                }
            });
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            onFragmentInteractionListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        onFragmentInteractionListener = null;
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the visible tab refreshes on resume; a tab that becomes visible later refreshes
        // through setUserVisibleHint.
        if(getUserVisibleHint()){
            refreshUserInfo();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Butter Knife binds clicks on these five ids to this method.
     */
    @Override
    @OnClick({R.id.login_btn, R.id.faverite_ll, R.id.history_ll, R.id.logout_ll, R.id.feedback_ll})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_btn:
                LoginActivity.openAndLogin(getActivity());
                break;
            case R.id.faverite_ll:
                // Favourites open only when the network check passes; history and feedback open
                // without one.
                if(SystemUtil.isNetworkReachable(getActivity(),false)) {
                    TopicHeartActivity.open(getActivity());
                }
                break;
            case R.id.history_ll:
                TopicHistoryActivity.open(getActivity());
                break;
            case R.id.feedback_ll:
                FeedbackActivity.open(getActivity(),FeedbackActivity.class);
                break;
            case R.id.logout_ll:
                // The confirm dialog appears only for a logged-in user, so a tap on logout
                // otherwise does nothing.
                if (SessionUtil.isLogin(getActivity())) {
                    new AlertDialog.Builder(getActivity()).setMessage("确认退出当前账号？")
                            .setNegativeButton("取消", null)
                            .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Order on confirm: the host is told first, while the session
                                    // still exists, then the session is cleared and the login
                                    // screen opened.
                                    if (onFragmentInteractionListener != null) {
                                        onFragmentInteractionListener.onLogout();
                                    }
                                    SessionUtil.logout(getActivity());
                                    LoginActivity.openAndLogin(getActivity());
                                    dialog.dismiss();
                                }
                            }).create().show();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Implemented by the host to react to a logout confirmed in this tab.
     */
    public interface OnFragmentInteractionListener {
        void onLogout();
    }
}
