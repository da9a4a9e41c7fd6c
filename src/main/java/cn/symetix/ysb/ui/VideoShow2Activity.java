/*
 * Plays one topic's video full screen in landscape, shows recommended topics, and counts down to
 * the next video when playback ends. A topic arrives either whole or as an id; an id is fetched
 * first. Every path that shows a video goes through playTopic, which refreshes the favorite icon,
 * the recommendation row and the title, starts or switches the player, and records the topic in
 * the local history table. When the player reports completion, the recommendation panel appears
 * and an 8-second ring animation runs; if it ends without being cancelled, the first
 * recommendation (or the same topic) plays. All server calls are RxJava requests to URLs looked up
 * by key, subscribed on a new thread and observed on the main thread, and each subscription is
 * added to mSubscriptions.
 */
package cn.symetix.ysb.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.symetix.ysb.R;
import cn.symetix.ysb.ui.adapter.RecommentVideoRecyclerAdapter;
import cn.symetix.ysb.ui.fragment.LoadingFragment;
import cn.symetix.ysb.ui.view.RingProgressBar;
import cn.symetix.ysb.ui.view.kplayer.media.IjkPlayerView;
import cn.symetix.ysb.utils.DialogUtil;

import com.gallavia.base.bean.KTopic;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.manager.KShareManager;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlKey;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.BaseResp;
import com.gallavia.base.net.resp.Resp;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.storage.db.DBManager;
import com.gallavia.base.storage.db.greendao.TopicHistorySheetDao;
import com.gallavia.base.storage.db.sheets.TopicHistorySheet;
import com.gallavia.base.utils.DialogUtils;
import com.gallavia.base.utils.ImageUtils;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.SystemUtil;
import com.gallavia.base.utils.ToastUtil;
import com.box.social_lib.core.listener.OnLoginStateListener;
import com.box.social_lib.core.model.LoginResult;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoShow2Activity extends BaseActivity implements IjkPlayerView.PlayerStateListener {
    /**
     * Extra keys. open(Context, KTopic) fills PARAM_TOPIC and open(Context, String) fills
     * PARAM_TOPIC_ID, and onCreate reads both; one of them is enough.
     */
    private static final String PARAM_TOPIC = "PARAM_TOPIC";
    private static final String PARAM_TOPIC_ID = "PARAM_TOPIC_ID";
    /**
     * Its selected state marks the current topic as a favorite. checkFavorite, the click handler
     * and the add or remove callbacks all set it.
     */
    @BindView(R.id.faverite_iv)
    ImageView faveriteIv;
    @BindView(R.id.video_title)
    TextView videoTitleTv;
    /**
     * Countdown ring whose progress, 0 to 100, is driven by barAnim.
     */
    @BindView(R.id.ring_bar)
    RingProgressBar ringBar;
    @BindView(R.id.rec_rv)
    RecyclerView recRv;
    /**
     * Holds the recommendation list. It is shown when a video completes and hidden again when
     * playTopic starts the next one.
     */
    @BindView(R.id.record_player_layout)
    RelativeLayout recordPlayerRL;
    @BindView(R.id.rec_parent_ll)
    RelativeLayout recParentLL;
    /**
     * Shown on completion and hidden by playTopic and onPlay.
     */
    @BindView(R.id.replay_iv)
    ImageView replayIv;
    /**
     * Its visibility follows the player's control bar through showBottomControl, and it is forced
     * visible when a video completes.
     */
    @BindView(R.id.top_rl)
    LinearLayout topRl;

    private RecommentVideoRecyclerAdapter adapter;
    /**
     * The topic now playing. An adapter click, the end of the countdown or the detail lookup
     * replaces it before calling playTopic. The favorite and share actions read it.
     */
    private KTopic topic;
    /**
     * Recommendations for the current topic, refilled by loadRecomments. The countdown plays its
     * first entry.
     */
    private List<KTopic> topicList = new ArrayList<>();
    /**
     * The first playTopic must run the player's init chain; later calls only switch the path.
     */
    private boolean isFirstPlay = true;
    private IjkPlayerView player;
    private boolean isPlayerServiceConnected;
    /**
     * Created on first use by startAnimation and then reused for every countdown.
     */
    private ValueAnimator barAnim;
    /**
     * Set in onAnimationCancel and cleared in onAnimationStart. ValueAnimator.cancel() also fires
     * onAnimationEnd, so this flag is how the end callback tells a finished countdown from a
     * cancelled one.
     */
    private boolean isAnimCancel = false;
    private LoadingFragment loadingFragment;
    @Override
    public int getContentView() {
        return R.layout.activity_video_show2;
    }

    @Override
    public void recreate() {
        // Only delegates to the base class.
        super.recreate();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Goes full screen and landscape before any content is shown.
        switchFullScreen(true);

        topic = getIntentBundleParcelable(savedInstanceState, PARAM_TOPIC);
        String topicId = getIntentBundleString(savedInstanceState, PARAM_TOPIC_ID);
        // With neither a topic nor an id, the screen shows an error toast and quits. The setup
        // below is then skipped and player stays null, which makes playTopic do nothing.
        if (topic == null && TextUtils.isEmpty(topicId)) {
            ToastUtil.toast(this, "视频内容错误");
            quit();
        } else {
            player = (IjkPlayerView) findViewById(R.id.ltt_video);
            player.setPlayerStateListener(this);


            // Recommendations scroll horizontally in one row.
            adapter = new RecommentVideoRecyclerAdapter(topicList);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            recRv.setLayoutManager(linearLayoutManager);
            recRv.setAdapter(adapter);

            // The empty listener makes the panel clickable, so taps on its blank area are consumed
            // by it instead of reaching the views behind it.
            recParentLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            // Tapping a recommendation makes it the current topic and plays it at once, cutting
            // short any countdown.
            adapter.setOnClickListener(new RecommentVideoRecyclerAdapter.OnClickListener() {
                @Override
                public void onClick(KTopic sermon) {
                    topic = sermon;
                    playTopic();
                }
            });

            // A whole topic plays now. With only an id, queryTopicDetail fetches the topic and
            // calls playTopic from its response.
            if (topic != null) {
                playTopic();
            } else {
                queryTopicDetail(topicId);
            }
        }
    }

    /**
     * Starts the current topic. It does nothing when the network is unreachable, the player is
     * null or no topic is set, so callers need no checks of their own. The favorite lookup and the
     * recommendation load run in the background while the video starts.
     */
    public void playTopic() {

        if (SystemUtil.isNetworkReachable(getActivity(), false) && player != null && topic != null) {
            // Stops a running countdown so that it does not start yet another video once this one
            // begins.
            cancelAnimation();

            checkFavorite(topic);
            loadRecomments(topic);
            videoTitleTv.setText(topic.getReal());

            cancelAnimation();

            // Hides the end-of-video panel and the replay button left over from the last
            // completion.
            if (recParentLL.getVisibility() == View.VISIBLE) {
                recParentLL.setVisibility(View.GONE);
            }
            if (replayIv.getVisibility() == View.VISIBLE) {
                replayIv.setVisibility(View.GONE);
            }
            player.showControlBar(true, false);
            // Registered again on each call. On completion it shows the control bar, the top bar,
            // the recommendations and the replay button, then starts the countdown.
            player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer iMediaPlayer) {
                    player.showControlBar(true, true);
                    topRl.setVisibility(View.VISIBLE);
                    // Scrolls back to the start so that the first item, the one the countdown will
                    // play, is in view.
                    recRv.scrollToPosition(0);
                    recParentLL.setVisibility(View.VISIBLE);
                    if (replayIv.getVisibility() != View.VISIBLE) {
                        replayIv.setVisibility(View.VISIBLE);
                    }
                    startAnimation();
                }
            });
            if (isFirstPlay) {
                // Only the first video runs the init chain, which sets the player to always full
                // screen with orientation handling. After that, isFirstPlay is false and only
                // switchVideoPath is used.
                player.init().alwaysFullScreen().enableOrientation().setVideoPath(this.topic.getPlayurl()).start();
                isFirstPlay = false;
            } else {
                player.switchVideoPath(this.topic.getPlayurl()).start();
            }
            try {
                // insertOrReplace overwrites any history row that has the same key, so replaying a
                // topic does not add a duplicate row.
                DBManager.get().getTopicHistorySheetDao().insertOrReplace(topic.toTopicHistorySheet());
                // 最高记录100条历史记录
                List<TopicHistorySheet> topicHistorySheets = DBManager.get().getTopicHistorySheetDao().queryBuilder()
                                                                      .orderDesc(TopicHistorySheetDao.Properties.Localtime)
                                                                      .offset(100)
                                                                      .limit(Integer.MAX_VALUE)
                                                                      .build().list();
                // The query above sorts by Localtime, newest first, skips the first 100 rows and
                // returns the rest. With 103 rows it returns the 3 oldest, which are deleted here,
                // keeping 100. Any database failure is only logged, and playback has already
                // started.
                if (topicHistorySheets != null && topicHistorySheets.size() > 0) {
                    DBManager.get().getTopicHistorySheetDao().deleteInTx(topicHistorySheets);
                }
            } catch (Exception e) {
                LogUtil.exception(e);
            }
        }
    }

    /**
     * Shows a countdown from 0 to 100 over 8000 ms. The default interpolator is not linear, but by
     * symmetry the value is 50 at 4000 ms. An uncancelled end plays the next video.
     */
    private void startAnimation() {
        // If a countdown already exists, cancel() first runs onAnimationCancel, which sets
        // isAnimCancel, so the old countdown cannot advance. The same animator is then restarted
        // from 0 below.
        if (barAnim != null) {
            barAnim.cancel();
        } else {
            barAnim = ValueAnimator.ofInt(0, 100);
            barAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame pushes the animated value into the ring.
                    int value = (int) animation.getAnimatedValue();
                    ringBar.setProgress(value);
                }
            });
            barAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    isAnimCancel = false;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Only a countdown that ran its full 8000 ms moves on.
                    if (!isAnimCancel) {
                        // Plays the first recommendation. With no recommendations loaded,
                        // playTopic replays the same topic.
                        if (topicList != null && topicList.size() > 0) {
                            topic = topicList.get(0);
                            playTopic();
                        } else {
                            playTopic();
                        }
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    isAnimCancel = true;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        barAnim.setDuration(8000);
        barAnim.start();
    }

    /**
     * Cancels only a running animator. Through the cancel callback this keeps onAnimationEnd from
     * auto-playing.
     */
    private void cancelAnimation() {
        if (barAnim != null && barAnim.isRunning()) {
            barAnim.cancel();
        }
    }

    /**
     * Only true has any effect. It hides the status bar and, with sticky immersive mode, the
     * navigation bar, which reappears briefly on a swipe. It also locks the screen to landscape,
     * letting the user turn between the two landscape sides.
     */
    private void switchFullScreen(boolean fullScreen) {
        if (fullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
        }
    }

    /**
     * Fetches the recommendations for the given topic's tid and shows them in the row. A missing
     * URL only shows a toast.
     */
    private void loadRecomments(KTopic topic) {
        if (SystemUtil.isNetworkReachable(this, true)) {
            String url = UrlManager.get().getUrlByKey(UrlKey.TOPIC_RECOMMENTS);
            if (TextUtils.isEmpty(url)) {
                ToastUtil.toast(getActivity(), "接口地址错误");
            } else {
                // Appending "" turns the tid into the string parameter.
                Subscription subscribe = NetClient.getApi().recommentVideo(url, topic.getTid() + "")
                                                  .observeOn(AndroidSchedulers.mainThread())
                                                  .subscribeOn(Schedulers.newThread())
                                                  .subscribe(new Subscriber<RespBody.RecommentVideo>() {
                                                      @Override
                                                      public void onCompleted() {

                                                      }

                                                      @Override
                                                      public void onError(Throwable e) {
                                                          // Callbacks act only while getActivity() returns
                                                          // non-null.
                                                          if (getActivity() != null) {
                                                              if (e != null) {
                                                                  ToastUtil.toast(getActivity(), "网络访问错误");
                                                                  LogUtil.exception(e);
                                                              }
                                                          }
                                                      }

                                                      @Override
                                                      public void onNext(RespBody.RecommentVideo res) {
                                                          if (getActivity() != null) {
                                                              if (BaseResp.isSuccess(getActivity(), res)) {
                                                                  // Cleared and refilled in place, so the field keeps
                                                                  // the same list object that was handed to the
                                                                  // adapter's constructor. The adapter is then
                                                                  // notified.
                                                                  topicList.clear();
                                                                  topicList.addAll(res.getResult());
                                                                  adapter.notifyDataSetChanged();
                                                              }
                                                          }
                                                      }
                                                  });
                mSubscriptions.add(subscribe);
            }
        }
    }

    /**
     * Handles the back, replay, favorite and share buttons bound by ButterKnife.
     */
    @OnClick({R.id.back_iv, R.id.replay_iv, R.id.faverite_iv, R.id.iv_share})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                quit();
                break;
            case R.id.replay_iv:
                // Replay starts the current topic again through playTopic.
                if (SystemUtil.isNetworkReachable(this, true)) {
                    playTopic();
                }
                break;
            case R.id.faverite_iv:
                if (SystemUtil.isNetworkReachable(this, true)) {
                    // A user who is not logged in gets the login dialog, and the favorite state is
                    // left unchanged. Choosing login runs doLogin.
                    if (!SessionUtil.isLogin(this, false)) {
                        DialogUtil.showLoginDialog(this, new DialogUtil.OnLoginListener() {

                            @Override
                            public void onLoginWX() {
                                doLogin();
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    } else {
                        // The current selected state picks remove or add. The icon flips right
                        // away, before the server answers; the success callbacks then set the same
                        // value again.
                        boolean isHeart = view.isSelected();
                        if (isHeart) {
                            unFavorite(this.topic);
                        } else {
                            addFavorite(this.topic);
                        }
                        view.setSelected(!isHeart);
                    }
                }
                break;
            case R.id.iv_share:
                DialogUtil.showShareDialog(this, new DialogUtil.OnShareListener() {

                    @Override
                    public void shareTo(int share_media, AlertDialog alertDialog) {
                        // Passes this activity and the current topic to the share manager, which
                        // hides the loading dialog when sharing finishes.
                        KShareManager.get().shareTopic(VideoShow2Activity.this, VideoShow2Activity.this.topic, share_media,
                                new KShareManager.OnShareFinishListener() {
                                    @Override
                                    public void onFinish() {
                                        DialogUtils.hideLoadingDialog();
                                    }
                                });
                        // The share log is sent as soon as a share target is picked, whatever the
                        // share itself returns.
                        sendShareLog(topic);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player != null) {
            player.onResume();
        }
        if (barAnim != null) {
            // Resumes a countdown paused in onPause. On an animator that is not paused, resume()
            // does nothing.
            barAnim.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            player.onPause();
        }
        // The countdown to the next video waits while the screen is away.
        if (barAnim != null) {
            barAnim.pause();
        }
    }

    @Override
    protected void onDestroy() {
        if (player != null) {
            // Releases the player before the base class tears down the activity.
            player.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void showBottomControl(boolean show) {
        // Player callback that keeps the top bar in step with the player's own control bar.
        topRl.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPlay() {
        // Playback has begun again, for example after a replay, so the end-of-video state is
        // cleared and any countdown is stopped.
        if (replayIv.getVisibility() == View.VISIBLE) {// 播放状态隐藏重播缺省页
            replayIv.setVisibility(View.GONE);
        }
        cancelAnimation();
    }

    /**
     * Starts a social login through the share manager and then registers the result with the
     * server through loginToServer. The loading dialog shown here is hidden on every failure path
     * and when the server responds. Only three result states are handled; any other state is
     * ignored.
     */
    public void doLogin() {
        if (SystemUtil.isNetworkReachable(this, false)) {
            DialogUtils.showLoadingDialog(this, 5000);
            KShareManager.get().loginTo(this, 201, new OnLoginStateListener() {
                @Override
                public void onState(Activity activity, LoginResult result) {
                    switch (result.state) {
                        case 2:
                            // This state carries the access token and profile used to build the
                            // server login.
                            String openId = result.accessToken.getOpenid();
                            String unionId = result.accessToken.getUnionid();
                            final String nickname = result.socialUser.getUserNickName();
                            // A user gender of 1 is sent as "1", and any other value as "2".
                            String genderCode = result.socialUser.getUserGender() == 1 ? "1" : "2";
                            final String headerImageUrl = result.socialUser.getUserHeadUrl();
                            String accessToken = result.accessToken.getAccess_token();
                            long expireIn = result.accessToken.getExpires_in();
                            // Builds a JSON string. For example, openId "a", unionid "b", access
                            // token "t" and 7200 give
                            // {"openId":"a","unionid":"b","token":"t","expire_in":7200}.
                            final String token = String.format(Locale.CHINA, "{\"openId\":\"%s\",\"unionid\":\"%s\",\"token\":\"%s\",\"expire_in\":%d}", openId,
                                    unionId, accessToken, expireIn);
                            // The open id also serves as the user id sent to the server.
                            // The avatar is fetched first so it can be uploaded with the login. If
                            // the fetch fails, the login still goes ahead without an image.
                            Glide.with(VideoShow2Activity.this).asBitmap().load(headerImageUrl).into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                                    // The bitmap is compressed to PNG bytes for the upload.
                                    byte[] bytes = ImageUtils.compressBitmapToPngByte(bitmap, false);
                                    loginToServer(nickname, token, openId, genderCode, bytes);
                                }

                                @Override
                                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                    super.onLoadFailed(errorDrawable);
                                    loginToServer(nickname, token, openId, genderCode, null);
                                }
                            });
                            break;
                        case 3:
                            // Shows a failure toast, posts the hiding of the dialog to the UI
                            // thread, and reports result.error to Bugly as a caught exception.
                            ToastUtil.toastD(VideoShow2Activity.this, "登录失败");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DialogUtils.hideLoadingDialog();
                                }
                            });
                            CrashReport.postCatchedException(result.error);
                            break;
                        case 4:
                            // Shows a cancel toast and hides the dialog the same way, with no
                            // report.
                            ToastUtil.toastD(VideoShow2Activity.this, "登录取消");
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
        }
    }

    /**
     * Posts the multipart login request. A successful response with a non-null result saves the
     * session, which later favorite calls read through SessionUtil.getSession.
     */
    public void loginToServer(String nickname, String token, String uid, String gender, byte[] image) {
        if (SystemUtil.isNetworkReachable(this, false)) {
            String url = UrlManager.get().getUrlByKey(UrlKey.USER_REGISTER);
            if (TextUtils.isEmpty(url)) {
                ToastUtil.toast(getActivity(), "接口地址错误");
            } else {
                // The image part is only added when bytes exist. Otherwise null is passed, as
                // after a failed avatar fetch.
                MultipartBody.Part body = null;
                if (image != null) {
                    RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), image);
                    // The form field is img_path, and the file name is the current time in
                    // milliseconds followed by .png.
                    body = MultipartBody.Part.createFormData("img_path", System.currentTimeMillis() + ".png", requestBody);
                }
                // The token JSON goes as a plain-text part.
                RequestBody tokenRequst = RequestBody.create(MediaType.parse("text/plain"), token);
                Subscription subscribe = NetClient.getApi().login(url, nickname, "weixin", tokenRequst, uid, gender, body)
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
                                                          // The dialog is hidden on error even when e is null.
                                                          runOnUiThread(new Runnable() {
                                                              @Override
                                                              public void run() {
                                                                  DialogUtils.hideLoadingDialog();
                                                              }
                                                          });
                                                      }

                                                      @Override
                                                      public void onNext(RespBody.Login result) {
                                                          // Hides the dialog for any response, before success
                                                          // is checked. The session is saved only when the
                                                          // response is a success and result and getResult()
                                                          // are both non-null.
                                                          DialogUtils.hideLoadingDialog();
                                                          if (Resp.isSuccess(VideoShow2Activity.this, result)) {
                                                              if (result != null && result.getResult() != null) {
                                                                  ToastUtil.toast(getActivity(), "登录成功");
                                                                  SessionUtil.save(VideoShow2Activity.this, result.getResult(), result.getNew(), result.getSig());
                                                              }
                                                          }
                                                      }
                                                  });
                mSubscriptions.add(subscribe);
            }
        }
    }

    /**
     * Asks the server whether the topic is a favorite, using the session sig. Without a session or
     * with an empty sig, no request is made and the icon keeps its state.
     */
    private void checkFavorite(KTopic topic) {
        if (SystemUtil.isNetworkReachable(this, true)) {
            KUser loginUser = SessionUtil.getSession(this);
            if (loginUser != null && !TextUtils.isEmpty(loginUser.getSig())) {
                String url = UrlManager.get().getUrlByKey(UrlKey.TOPIC_CHECKFAVORITE);
                if (TextUtils.isEmpty(url)) {
                    ToastUtil.toast(getActivity(), "接口地址错误");
                } else {
                    Subscription subscribe = NetClient.getApi().checkFaverite(url, topic.getTid() + "", loginUser.getSig())
                                                      .observeOn(AndroidSchedulers.mainThread())
                                                      .subscribeOn(Schedulers.newThread())
                                                      .subscribe(new Subscriber<RespBody.CheckFavorite>() {
                                                          @Override
                                                          public void onCompleted() {
                                                          }

                                                          @Override
                                                          public void onError(Throwable e) {
                                                              if (getActivity() != null) {
                                                                  if (e != null) {
                                                                      ToastUtil.toast(getActivity(), "网络访问错误");
                                                                      LogUtil.exception(e);
                                                                  }
                                                              }
                                                          }

                                                          @Override
                                                          public void onNext(RespBody.CheckFavorite res) {
                                                              if (getActivity() != null) {
                                                                  if (BaseResp.isSuccess(getActivity(), res)) {
                                                                      // An exists value of "1" selects the icon; any other
                                                                      // value clears it.
                                                                      faveriteIv.setSelected(res.getResult().getExists().equals("1"));
                                                                  }
                                                              }
                                                          }
                                                      });
                    mSubscriptions.add(subscribe);
                }
            }
        }
    }

    /**
     * Adds the topic to favorites for the logged-in user, using the session sig. On success it
     * selects the icon and shows a toast. Without a session sig, nothing is sent.
     */
    private void addFavorite(KTopic topic) {
        if (SystemUtil.isNetworkReachable(this, true)) {
            KUser loginUser = SessionUtil.getSession(this);
            if (loginUser != null && !TextUtils.isEmpty(loginUser.getSig())) {
                String url = UrlManager.get().getUrlByKey(UrlKey.TOPIC_FAVORITE);
                if (TextUtils.isEmpty(url)) {
                    ToastUtil.toast(getActivity(), "接口地址错误");
                } else {
                    Subscription subscribe = NetClient.getApi().addFaverite(url, topic.getTid() + "", loginUser.getSig())
                                                      .observeOn(AndroidSchedulers.mainThread())
                                                      .subscribeOn(Schedulers.newThread())
                                                      .subscribe(new Subscriber<BaseResp>() {
                                                          @Override
                                                          public void onCompleted() {
                                                          }

                                                          @Override
                                                          public void onError(Throwable e) {
                                                              if (getActivity() != null) {
                                                                  if (e != null) {
                                                                      ToastUtil.toast(getActivity(), "网络访问错误");
                                                                      LogUtil.exception(e);
                                                                  }
                                                              }
                                                          }

                                                          @Override
                                                          public void onNext(BaseResp res) {
                                                              if (getActivity() != null) {
                                                                  if (BaseResp.isSuccess(getActivity(), res)) {
                                                                      faveriteIv.setSelected(true);
                                                                      ToastUtil.toast(VideoShow2Activity.this, "收藏成功");
                                                                  }
                                                              }
                                                          }
                                                      });
                    mSubscriptions.add(subscribe);
                }
            }
        }
    }

    /**
     * Removes the topic from favorites, mirroring addFavorite. On success it clears the icon and
     * shows a toast.
     */
    private void unFavorite(KTopic topic) {
        if (SystemUtil.isNetworkReachable(this, true)) {
            KUser loginUser = SessionUtil.getSession(this);
            if (loginUser != null && !TextUtils.isEmpty(loginUser.getSig())) {
                String url = UrlManager.get().getUrlByKey(UrlKey.TOPIC_UNFAVORITE);
                if (TextUtils.isEmpty(url)) {
                    ToastUtil.toast(getActivity(), "接口地址错误");
                } else {
                    Subscription subscribe = NetClient.getApi().unFaverite(url, topic.getTid() + "", loginUser.getSig())
                                                      .observeOn(AndroidSchedulers.mainThread())
                                                      .subscribeOn(Schedulers.newThread())
                                                      .subscribe(new Subscriber<BaseResp>() {
                                                          @Override
                                                          public void onCompleted() {
                                                          }

                                                          @Override
                                                          public void onError(Throwable e) {
                                                              if (getActivity() != null) {
                                                                  if (e != null) {
                                                                      ToastUtil.toast(getActivity(), "网络访问错误");
                                                                      LogUtil.exception(e);
                                                                  }
                                                              }
                                                          }

                                                          @Override
                                                          public void onNext(BaseResp res) {
                                                              if (getActivity() != null) {
                                                                  if (BaseResp.isSuccess(getActivity(), res)) {
                                                                      faveriteIv.setSelected(false);
                                                                      ToastUtil.toast(VideoShow2Activity.this, "取消收藏");
                                                                  }
                                                              }
                                                          }
                                                      });
                    mSubscriptions.add(subscribe);
                }
            }
        }
    }

    /**
     * Fetches a full topic by id for a screen opened with only an id. It makes no reachability
     * check, and any failure ends the screen, since there is nothing to play.
     */
    private void queryTopicDetail(String tid) {
        String url = UrlManager.get().getUrlByKey(UrlKey.TOPIC_SHOW);
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
        } else {
            Subscription subscribe = NetClient.getApi().showTopicDetail(url, tid).observeOn(AndroidSchedulers.mainThread())
                                              .subscribeOn(Schedulers.newThread())
                                              .subscribe(new Subscriber<RespBody.ShowTopicDetail>() {
                                                  @Override
                                                  public void onCompleted() {
                                                  }

                                                  @Override
                                                  public void onError(Throwable e) {
                                                      if (getActivity() != null) {
                                                          if (e != null) {
                                                              ToastUtil.toast(getActivity(), "网络访问错误");
                                                              LogUtil.exception(e);
                                                          }
                                                          // After the error toast, quitting is posted to the
                                                          // UI thread with a second toast.
                                                          runOnUiThread(new Runnable() {
                                                              @Override
                                                              public void run() {
                                                                  ToastUtil.toast(getActivity(), "视频信息错误");
                                                                  quit();
                                                              }
                                                          });
                                                      }
                                                  }

                                                  @Override
                                                  public void onNext(RespBody.ShowTopicDetail res) {
                                                      if (getActivity() != null) {
                                                          // A success with a non-null result becomes the
                                                          // current topic and starts playing. Anything else
                                                          // quits.
                                                          if (BaseResp.isSuccess(getActivity(), res) && res.getResult() != null) {
                                                              topic = res.getResult();
                                                              playTopic();
                                                          } else {
                                                              ToastUtil.toast(getActivity(), "视频信息错误");
                                                              quit();
                                                          }
                                                      }
                                                  }
                                              });
            mSubscriptions.add(subscribe);
        }
    }

    /**
     * Records the share with the server. Errors and responses are both ignored.
     */
    private void sendShareLog(KTopic topic) {
        String url = UrlManager.get().getUrlByKey(UrlKey.SHARE_SHARELOG);
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
        } else {
            // The third argument is always an empty string here.
            Subscription subscribe = NetClient.getApi().shareLog(url, topic.getTid() + "", "")
                                              .observeOn(AndroidSchedulers.mainThread())
                                              .subscribeOn(Schedulers.newThread())
                                              .subscribe(new Subscriber<BaseResp>() {
                                                  @Override
                                                  public void onCompleted() {
                                                  }

                                                  @Override
                                                  public void onError(Throwable e) {

                                                  }

                                                  @Override
                                                  public void onNext(BaseResp res) {

                                                  }
                                              });
            mSubscriptions.add(subscribe);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:// 退出
                quit();
                result = true;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    private void quit() {
        // When this is the task's only activity, MainActivity is started first, with CLEAR_TOP, so
        // finish() does not leave the task empty.
        if (isTaskRoot()) {
            startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
        finish();
    }

    ////// static

    public static void open(Context context, KTopic topic) {
        // Opens the screen with a whole topic, which plays without a detail lookup.
        Intent intent = new Intent(context, VideoShow2Activity.class);
        intent.putExtra(PARAM_TOPIC, topic);
        context.startActivity(intent);
    }

    /**
     * Opens the screen with only a topic id, which onCreate resolves through queryTopicDetail.
     */
    public static void open(Context context, String topicid) {
        Intent intent = new Intent(context, VideoShow2Activity.class);
        intent.putExtra(PARAM_TOPIC_ID, topicid);
        context.startActivity(intent);
    }
}
