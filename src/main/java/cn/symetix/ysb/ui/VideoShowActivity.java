/*
 * Plays one topic's audio or video and lets the user favorite, share and move on to recommended
 * topics. A topic comes in as a parcelable or as an id, which queryTopicDetail resolves first;
 * playTopic is the single entry point for starting any topic, whether it comes from onCreate, the
 * list, the replay icon or the end of the countdown. Each playTopic call checks the favorite
 * state, reloads the recommendation list, starts the player and records the topic in local
 * history. When playback completes, an 8-second ring countdown runs over the recommendation panel
 * and then plays the first recommendation unless it is cancelled. onPause and onResume pause and
 * resume both the player and that countdown, and quit tears the player down before finishing.
 */
package cn.symetix.ysb.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.symetix.ysb.R;
import cn.symetix.ysb.ui.adapter.TopicProgramRecyclerAdapter;
import cn.symetix.ysb.ui.fragment.LoadingFragment;
import cn.symetix.ysb.ui.view.RingProgressBar;
import cn.symetix.ysb.utils.DialogUtil;
import cn.symetix.ysb.vendor.media.IjkVideoView;
import cn.symetix.ysb.vendor.media.LttPlayer;
import cn.symetix.ysb.vendor.media.MediaType;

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
import com.gallavia.base.utils.DisplayUtil;
import com.gallavia.base.utils.GlideUtil;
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

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Registered as the player's state listener in playTopic, so the player calls back into onPlay,
 * onProgress and showBottomControl.
 */
public class VideoShowActivity extends BaseActivity implements LttPlayer.PlayerStateListener {

    /**
     * Intent extra keys: open(Context, KTopic) fills the first and open(Context, String) fills the
     * second, and onCreate reads both.
     */
    private static final String PARAM_TOPIC = "PARAM_TOPIC";
    private static final String PARAM_TOPIC_ID = "PARAM_TOPIC_ID";

    /**
     * The topic now playing; it is replaced by a list click, the next-video button, the end of the
     * countdown or a detail query, and each of these then calls playTopic.
     */
    private KTopic topic;

    @BindView(R.id.record_player_layout)
    RelativeLayout recordPlayerRL;
    @BindView(R.id.videos_rv)
    RecyclerView videoMoreRv;
    @BindView(R.id.faverite_iv)
    ImageView faveriteIv;
    @BindView(R.id.top_rl)
    LinearLayout topRl;
    @BindView(R.id.video_title)
    TextView videoTitleTv;
    @BindView(R.id.rec_parent_ll)
    RelativeLayout recParentLL;
    @BindView(R.id.ring_bar)
    RingProgressBar ringBar;
    @BindView(R.id.replay_iv)
    ImageView replayIv;
    /*视频播放下一个*/
    @BindView(R.id.next_video_layout)
    LinearLayout nextVideoLayout;
    @BindView(R.id.next_video_icon_iv)
    ImageView nextVideoIcon;
    @BindView(R.id.next_video_title)
    TextView nextVideoTitle;
    @BindView(R.id.next_video_cancel_btn)
    Button nextVideoCancel;
    @BindView(R.id.next_video_play_btn)
    Button nextVideoPlay;



    /**
     * Bound in onCreate and set to null by quit, which is why every later use checks it for null
     * first.
     */
    private LttPlayer player;
    /**
     * Recommendations for the current topic, refilled by loadRecomments; entry 0 is the one the
     * countdown and the next-video panel offer.
     */
    private List<KTopic> topicList = new ArrayList<KTopic>();


    /**
     * Set once the player's service reports it is connected; playTopic checks it to decide between
     * playing now and playing on connect.
     */
    private boolean isPlayerServiceConnected;
    private TopicProgramRecyclerAdapter topicListAdapter;
    private LoadingFragment loadingFragment;

    /**
     * Created lazily by startAnimation and reused afterwards, so its listeners are attached only
     * once.
     */
    private ValueAnimator barAnim;

    @Override
    public int getContentView() {
        return R.layout.activity_video_show;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Checked before any view work; player is still null at this point, so quit does no player
        // teardown here.
        if (!SystemUtil.isNetworkReachable(this, false)) {
            quit();
            return;
        }
        enableWakeLock(true);

        // The topic is taken either from the saved state or from the launch intent, using the keys
        // that open() writes.
        topic = getIntentBundleParcelable(savedInstanceState, PARAM_TOPIC);
        String topicId = getIntentBundleString(savedInstanceState, PARAM_TOPIC_ID);
        // A parcelable topic is enough; with no topic, a non-empty id is needed. For example,
        // open(ctx, "") reaches this branch and the screen closes.
        if (topic == null && TextUtils.isEmpty(topicId)) {
            //topic为空并且topicID错误
            ToastUtil.toast(this, "视频内容错误");
            quit();
            return;
        }

        player = (LttPlayer) findViewById(R.id.ltt_video);
        // This listener only records the connection; playTopic may replace it with one that also
        // starts playback.
        player.setOnServiceConnectedListener(new IjkVideoView.OnServiceConnectedListener() {
            @Override
            public void serviceConnected() {
                isPlayerServiceConnected = true;
            }
        });
        recParentLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //消费点击，避免穿透到下层
            }
        });
        /*init mvideos in list*/
        LinearLayoutManager videoMoreLayoutManager = new LinearLayoutManager(this);
        videoMoreRv.setLayoutManager(videoMoreLayoutManager);
        // headTitles is handed to the adapter here; playTopic refills it with the current title
        // and the list heading.
        topicListAdapter = new TopicProgramRecyclerAdapter(topicList, headTitles);
        videoMoreRv.setAdapter(topicListAdapter);
        topicListAdapter.setOnClickListener(new TopicProgramRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(KTopic sermon) {
                // Tapping a recommendation makes it the current topic and restarts the whole
                // playTopic flow.
                topic = sermon;
                playTopic();
            }

            @Override
            public void onLongClick(KTopic topic) {

            }
        });

        // With only an id, playback waits until queryTopicDetail returns the full topic.
        if (topic != null) {
            playTopic();
        } else {
            queryTopicDetail(topicId);
        }
        // The screen always starts in the portrait, non-fullscreen layout.
        switchFullScreen(false);
    }

    /**
     * Resets the screen for the current topic: stops any countdown, hides the overlay and replay
     * icon, refreshes the favorite and recommendations, configures the player, plays, then writes
     * history.
     */
    public void playTopic() {
        // Returns silently when there is no network, no player (after quit) or no topic.
        if (!SystemUtil.isNetworkReachable(getActivity(), false)
                || player == null || topic == null) {
            return;
        }
        cancelAnimation();
        checkFavorite(topic);
        loadRecomments(topic);
        // The first title is the topic name and the second the list heading; the adapter is
        // notified after both are set.
        headTitles.clear();
        headTitles.add(topic.getReal());
        headTitles.add(getString(R.string.video_list));
        topicListAdapter.notifyDataSetChanged();
        videoTitleTv.setText(topic.getReal());
        cancelAnimation();
        // Hides the end-of-playback overlay and replay icon so they do not stay visible over the
        // new topic.
        if (recParentLL.getVisibility() == View.VISIBLE) {
            recParentLL.setVisibility(View.GONE);
        }
        if (replayIv.getVisibility() == View.VISIBLE) {
            replayIv.setVisibility(View.GONE);
        }
        player.setPlayerStateListener(this);
        player.setUrl(topic.getPlayurl());
        // An empty media field maps to Audio, "v" maps to Video and any other value maps to Audio;
        // for example, "a" gives Audio.
        player.setMediaType(TextUtils.isEmpty(topic.getMedia())
                ? MediaType.Audio
                : topic.getMedia().equals("v") ? MediaType.Video : MediaType.Audio);
        // Looping is turned off so that the completion listener below fires at the end of the
        // media.
        player.setLooping(false);
        player.setOnCompleteListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                // A completion that comes with the error status only pauses; the replay icon,
                // overlay and countdown are kept for a normal end.
                if (player.getStatus() == LttPlayer.STATUS_ERROR) {
                    player.pause();
                    player.updatePausePlay();
                } else {
                    player.pause();
                    player.updatePausePlay();
                    topRl.setVisibility(View.VISIBLE);
                    if (replayIv.getVisibility() != View.VISIBLE) {
                        replayIv.setVisibility(View.VISIBLE);
                    }
                    // With at least one recommendation, the overlay is shown and the countdown
                    // starts; with none, the next-video panel is hidden and only the replay icon
                    // is shown.
                    if (topicList.size() > 0) {
                        recParentLL.setVisibility(View.VISIBLE);
                        startAnimation();
                        initNextVideoLayout(topicList.get(0));
                    } else {
                        initNextVideoLayout(null);
                    }
                    player.defaultShow(true);
                }
            }
        });
        player.setOnFullScreenListener(new LttPlayer.OnFullScreenListener() {
            @Override
            public void onFull() {
                // Only a portrait screen switches to fullscreen; in landscape the request is
                // ignored.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    switchFullScreen(true);
                }
            }
        });

        // Before the service connects, play() is deferred to the connect callback, which also sets
        // the flag for later calls.
        if (isPlayerServiceConnected) {
            player.play();
        } else {
            player.setOnServiceConnectedListener(new IjkVideoView.OnServiceConnectedListener() {
                @Override
                public void serviceConnected() {
                    player.play();
                    isPlayerServiceConnected = true;
                }
            });
        }

        //插入到历史记录中，只保留最近100条
        try {
            DBManager.get().getTopicHistorySheetDao().insertOrReplace(topic.toTopicHistorySheet());
            // Keeps only the newest 100 rows: after the upsert, rows are read newest first by
            // Localtime and those after offset 100 are deleted. For example, 103 rows leave 3 to
            // delete. The very large limit is there because an SQL offset needs a limit.
            List<TopicHistorySheet> topicHistorySheets = DBManager.get().getTopicHistorySheetDao().queryBuilder()
                    .orderDesc(TopicHistorySheetDao.Properties.Localtime)
                    .offset(100)
                    .limit(Integer.MAX_VALUE)
                    .build()
                    .list();

            if (topicHistorySheets != null && topicHistorySheets.size() > 0) {
                DBManager.get().getTopicHistorySheetDao().deleteInTx(topicHistorySheets);
            }
        } catch (Exception e) {
            // A history failure is only logged; playback has already started by this point.
            LogUtil.exception(e);
        }
    }


    /**
     * Runs the 0 to 100 ring over 8 seconds; when it ends without being cancelled, it plays the
     * first recommendation.
     */
    private void startAnimation() {
        // A running countdown is cancelled before it restarts; the later start fires
        // onAnimationStart, which clears isAnimCancel again.
        if (barAnim != null) {
            barAnim.cancel();
        } else {
            barAnim = ValueAnimator.ofInt(0, 100);
            barAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The value follows the animator's default accelerate-decelerate interpolator,
                    // so the ring does not move linearly with time.
                    int value = (int) animation.getAnimatedValue();

                    ringBar.setProgress(value);
                }
            });
            barAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Each start, including the restart done by resumeAnimation, clears the cancel
                    // mark so the next natural end plays on.
                    isAnimCancel = false;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // cancel() on an Android animator calls onAnimationCancel and then
                    // onAnimationEnd, so this flag is what stops a cancelled countdown from
                    // starting playback.
                    if (!isAnimCancel) {
                        // With recommendations, entry 0 becomes the topic; with an empty list,
                        // playTopic replays the current topic.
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
        barAnim.setDuration(8 * 1000);
        barAnim.start();
    }

    /**
     * Elapsed countdown time saved by pauseAnimation; 0 means nothing is saved, so the first pause
     * wins until a resume clears it.
     */
    private long currentResumePlayTime = 0;

    /**
     * Only acts while the player layout is visible and the countdown is running; it saves how far
     * the countdown got and then cancels it.
     */
    private void pauseAnimation() {
        if (recordPlayerRL.getVisibility() == View.VISIBLE) {
            if (barAnim != null && barAnim.isRunning()) {
                // A second pause before a resume is ignored, so the first saved position is not
                // overwritten by a later one.
                if (currentResumePlayTime == 0) {
                    currentResumePlayTime = barAnim.getCurrentPlayTime();
                    barAnim.cancel();
                }
            }
        }
    }

    /**
     * Restarts a countdown that pauseAnimation stopped, from the saved time. For example, a pause
     * at 3000 ms leaves 5000 ms of the 8000 ms run.
     */
    private void resumeAnimation() {
        if (recordPlayerRL.getVisibility() == View.VISIBLE) {
            if (barAnim != null && currentResumePlayTime > 0) {
                // start() comes first because setting the play time only resumes from that point
                // on a started animator; start also clears isAnimCancel through the start
                // listener.
                barAnim.start();
                barAnim.setCurrentPlayTime(currentResumePlayTime);
                currentResumePlayTime = 0;
            }
        }
    }

    /**
     * Cancelling this way leaves no saved time, so a later resumeAnimation does nothing.
     */
    private void cancelAnimation() {
        if (barAnim != null && barAnim.isRunning()) {
            barAnim.cancel();
        }
    }

    /**
     * true hides the status and navigation bars and forces landscape; false restores the bars and
     * forces portrait. The player's fullscreen button is hidden in landscape.
     */
    private void switchFullScreen(boolean isFullScreen) {
        if (isFullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Sticky immersive mode lets a swipe show the bars for a moment without leaving
            // fullscreen.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);//横屏
            if (player != null) player.setFullBtnVisibility(false);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // The light status bar flag takes effect only from API 23, so on API 21 and 22 the
            // white bar is replaced with the primary color to keep light icons readable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                getWindow().setStatusBarColor(Color.WHITE);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
                }
            } else {
                getWindow().getDecorView().setSystemUiVisibility(0);
            }
            // Using the user variant of portrait lets the sensor pick either portrait direction.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);//竖屏
            if (player != null) player.setFullBtnVisibility(true);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The player layout is resized before the superclass handles the new configuration.
        switchFullScreenUI();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Sizes the player to the new orientation: full screen height in landscape and 224 dp in
     * portrait, which is 672 px at a density of 3.
     */
    private void switchFullScreenUI() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ViewGroup.LayoutParams params = recordPlayerRL.getLayoutParams();
            params.height = DisplayUtil.getScreenHeight(this);
            recordPlayerRL.setLayoutParams(params);
            if (player != null) player.setFullBtnVisibility(false);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            ViewGroup.LayoutParams params = recordPlayerRL.getLayoutParams();
            params.height = DisplayUtil.dp2px(this, 224f);
            recordPlayerRL.setLayoutParams(params);
            if (player != null) player.setFullBtnVisibility(true);
        }
    }

    /**
     * Rows that head the recommendation list, shared with the adapter.
     */
    private List<String> headTitles = new ArrayList<>();
    /*是否取消播放*/
    private boolean isAnimCancel = false;

    /**
     * Fetches recommendations for the topic's id; on a successful response topicList is replaced
     * and the list redrawn, and errors only show a toast.
     */
    private void loadRecomments(KTopic topic) {
        String url = UrlManager.get().getUrlByKey(UrlKey.TOPIC_RECOMMENTS);
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
        } else {

            // Work runs on a new thread and results come back on the main thread, so the callbacks
            // can touch views directly.
            Subscription subscription = NetClient.getApi().recommentVideo(url, topic.getTid() + "")
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(new Subscriber<RespBody.RecommentVideo>() {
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
                        public void onNext(RespBody.RecommentVideo res) {
                            if (getActivity() != null) {
                                if (BaseResp.isSuccess(getActivity(), res)) {

                                    // The list is cleared and refilled, not replaced, because the
                                    // adapter was built on this same list object.
                                    topicList.clear();
                                    topicList.addAll(res.getResult());
                                    topicListAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    });
            mSubscriptions.add(subscription);
        }
    }

    /**
     * A null topic hides the panel. Otherwise the panel shows the given topic, and the play button
     * makes it the current one and plays it, as the end of the countdown does.
     */
    private void initNextVideoLayout(final KTopic topic) {
        if (topic == null) {
            nextVideoLayout.setVisibility(View.GONE);
        } else {
            nextVideoLayout.setVisibility(View.VISIBLE);
            nextVideoTitle.setText(topic.getReal());
            Glide.with(this)
                    .load(topic.getCover())
                    .apply(GlideUtil.defaultRequestOption())
                    .into(nextVideoIcon);

            // Cancel stops the countdown, keeps the current topic, hides the overlay and shows the
            // replay icon.
            nextVideoCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelAnimation();
                    if (player != null) {
                        player.updatePausePlay();
                        replayIv.setVisibility(View.VISIBLE);
                        recParentLL.setVisibility(View.GONE);
                        player.defaultShow(true);
                    }
                }
            });
            nextVideoPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelAnimation();
                    // The outer field is set from the panel's topic, which is the list entry
                    // captured when the panel was filled.
                    VideoShowActivity.this.topic = topic;
                    playTopic();
                }
            });
        }
    }

    /**
     * Handles the back, favorite, replay and share views bound through ButterKnife.
     */
    @Override
    @OnClick({R.id.back_iv, R.id.faverite_iv, R.id.replay_iv, R.id.iv_share})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                quit();
                break;
            case R.id.replay_iv://播放结束之后播放的icon
                playTopic();
                break;
            case R.id.faverite_iv:
                // A signed-out user gets the countdown paused before login is requested, and the
                // favorite state is not toggled.
                KUser user = SessionUtil.getSession(this);
                if (user == null)
                {
                    pauseAnimation();
                    SessionUtil.isLogin(this);
                    return;
                }
                else {
                    // The view's selected state stands for "favorited", so the current state
                    // decides whether to remove or add the favorite.
                    boolean isSelected = v.isSelected();
                    if (isSelected) {
                        unFavorite(topic);//取消收藏
                    } else {
                        addFavorite(topic);//收藏
                    }
                    // The icon flips at once; the success callbacks then set it explicitly.
                    v.setSelected(!isSelected);
                }
                break;
            case R.id.iv_share:
                if (SystemUtil.isNetworkReachable(this, false)) {
                    // The countdown waits while the share dialog is open; onCancel resumes it.
                    pauseAnimation();
                    DialogUtil.showShareDialog(this, new DialogUtil.OnShareListener() {
                        @Override
                        public void shareTo(int type, AlertDialog dialog) {
                            KShareManager.get().shareTopic(VideoShowActivity.this, topic, type, new KShareManager.OnShareFinishListener() {
                                @Override
                                public void onFinish() {
                                    dialog.dismiss();
                                }
                            });

                            // The share log is sent as soon as a target is chosen, without waiting
                            // for the share to finish.
                            sendShareLog(topic); //上报分享日志
                        }

                        @Override
                        public void onCancel() {

                            resumeAnimation();
                        }
                    });
                }
                break;
        }
    }

    /**
     * Set when onPause pauses active playback, so onResume restarts only what it paused.
     */
    boolean isNeedResumePlay;

    @Override
    protected void onPause() {
        super.onPause();

        // Only a playing player is paused and marked, so media the user paused stays paused after
        // resume.
        if (player != null && player.isPlaying()) {
            player.pause();
            isNeedResumePlay = true;
        }
        // The countdown to the next video waits too; onResume resumes it.
        pauseAnimation();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The flag is cleared after the restart, so the next resume without a pause does nothing.
        if (isNeedResumePlay && player != null && !player.isPlaying()) {
            player.start();
            isNeedResumePlay = false;
        }

        resumeAnimation();
    }

    /**
     * Signs in with social login type 201, then hands the credentials and avatar to loginToServer;
     * the loading dialog is shown with a 5000 ms value.
     */
    public void doLogin() {
        if (SystemUtil.isNetworkReachable(this, false)) {
            DialogUtils.showLoadingDialog(this, 5 * 1000);
            KShareManager.get().loginTo(this, 201/*微信*/, new OnLoginStateListener() {
                @Override
                public void onState(Activity activity, LoginResult loginResult) {
                    // State 2 is success, 3 failure and 4 cancel; any other state is ignored and
                    // leaves the dialog to its own timeout.
                    switch (loginResult.state) {
                        case 2://登录成功
                            String openId = loginResult.accessToken.getOpenid();
                            String unionId = loginResult.accessToken.getUnionid();
                            String nickName = loginResult.socialUser.getUserNickName();

                            int gender = loginResult.socialUser.getUserGender(); //1 男， 2女

                            String sex;
                            // Only gender 1 maps to "1"; every other value, including an unknown
                            // one, maps to "2".
                            if (gender == 1) {
                                //男
                                sex = "1";
                            } else {
                                //女
                                sex = "2";
                            }
                            String avatar = loginResult.socialUser.getUserHeadUrl();
                            String token = loginResult.accessToken.getAccess_token(); //登录令牌
                            long expire = loginResult.accessToken.getExpires_in();

                            // For example, openId o1, unionId u1, token t and expire 7200 give
                            // {"openId":"o1","unionid":"u1","token":"t","expire_in":7200}.
                            final String cred = String.format(Locale.CHINA, "{\"openId\":\"%s\",\"unionid\":\"%s\",\"token\":\"%s\",\"expire_in\":%d}",
                                    openId,
                                    unionId,
                                    token,
                                    expire);

                            final String finalSex = sex;
                            // The avatar is downloaded as a bitmap and sent as PNG bytes; if the
                            // download fails, login goes ahead without an image.
                            Glide.with(VideoShowActivity.this)
                                    .asBitmap()
                                    .load(avatar)
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                            byte[] byteArray = ImageUtils.compressBitmapToPngByte(resource,false);
                                            loginToServer(nickName, cred, openId, finalSex, byteArray);
                                        }

                                        @Override
                                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                            super.onLoadFailed(errorDrawable);
                                            loginToServer(nickName, cred, openId, finalSex, null);
                                        }
                                    });
                            break;
                        case 3://登录失败
                            ToastUtil.toastD(VideoShowActivity.this, "登录失败");
                            // Hiding the dialog is posted to the UI thread because this callback
                            // may not run on it.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DialogUtils.hideLoadingDialog();
                                }
                            });
                            // A failed login is also reported to the crash reporter, as a caught
                            // exception.
                            CrashReport.postCatchedException(loginResult.error);
                            break;
                        case 4://登录取消
                            ToastUtil.toastD(VideoShowActivity.this, "登录取消");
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
     * 登录到服务器
     *
     * @param cred 登录凭证(JSON)
     * @param openId 用为唯一标识
     * @param sex  1：男 2：女
     */
    public void loginToServer(String nickName, String cred, String openId, String sex, byte[] bytes) {
        if (SystemUtil.isNetworkReachable(this, false)) {

            String url = UrlManager.get().getUrlByKey(UrlKey.USER_REGISTER);
            if (TextUtils.isEmpty(url)) {
                ToastUtil.toast(getActivity(), "接口地址错误");
            } else {
                // The image part is left out when there are no avatar bytes; its file name is the
                // current time in milliseconds plus .png.
                MultipartBody.Part imgPart = null;
                if(bytes != null){
                    RequestBody body = RequestBody.create(okhttp3.MediaType.parse("multipart/form-data"), bytes);
                    imgPart = MultipartBody.Part.createFormData("img_path", System.currentTimeMillis() + ".png", body);
                }
                // The credential JSON is sent as a plain-text part.
                RequestBody credBody = RequestBody.create(okhttp3.MediaType.parse("text/plain"), cred);

                Subscription subscription = NetClient.getApi().login(url,nickName, "zweixin", credBody, openId, sex, imgPart)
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
                                // Failure hides the loading dialog and resumes any countdown
                                // paused earlier, such as by the favorite click of a signed-out
                                // user.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        DialogUtils.hideLoadingDialog();
                                        resumeAnimation();
                                    }
                                });
                            }

                            @Override
                            public void onNext(RespBody.Login result) {
                                // The dialog is closed and the countdown resumed before the result
                                // is checked, so they happen on a rejected login too.
                                DialogUtils.hideLoadingDialog();
                                resumeAnimation();
                                // The session is saved only for a successful response that carries
                                // a user.
                                if (Resp.isSuccess(VideoShowActivity.this, result) && result != null && result.getResult() != null) {
                                    ToastUtil.toast(getActivity(), "登录成功");
                                    SessionUtil.save(VideoShowActivity.this, result.getResult(), result.getNew(), result.getSig());
                                }
                            }
                        });

                mSubscriptions.add(subscription);
            }
        }
    }

    /**
     * Asks the server whether the topic is a favorite; it is skipped when there is no session or
     * its signature is empty, and the icon is selected only when exists equals "1".
     */
    private void checkFavorite(KTopic topic) {
        KUser user = SessionUtil.getSession(this);
        if (user != null && !TextUtils.isEmpty(user.getSig())) {
            String url = UrlManager.get().getUrlByKey(UrlKey.TOPIC_CHECKFAVORITE);
            if (TextUtils.isEmpty(url)) {
                ToastUtil.toast(getActivity(), "接口地址错误");
            } else {

                Subscription subscription = NetClient.getApi().checkFaverite(url, topic.getTid() + "", user.getSig())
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

                                        faveriteIv.setSelected(res.getResult().getExists().equals("1"));
                                    }
                                }
                            }
                        });
                mSubscriptions.add(subscription);
            }
        }
    }

    /**
     * Adds the favorite under the session signature, with no call made when there is no signed-in
     * session; on success the icon is selected and a toast is shown.
     */
    private void addFavorite(KTopic topic) {
        KUser user = SessionUtil.getSession(this);
        if (user != null && !TextUtils.isEmpty(user.getSig())) {
            String url = UrlManager.get().getUrlByKey(UrlKey.TOPIC_FAVORITE);
            if (TextUtils.isEmpty(url)) {
                ToastUtil.toast(getActivity(), "接口地址错误");
            } else {

                Subscription subscription = NetClient.getApi().addFaverite(url, topic.getTid() + "", user.getSig())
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
                                        ToastUtil.toast(VideoShowActivity.this, "收藏成功");
                                    }
                                }
                            }
                        });
                mSubscriptions.add(subscription);
            }
        }
    }

    /*取消收藏*/
    private void unFavorite(KTopic topic) {
        // Mirrors addFavorite with the unfavorite endpoint and deselects the icon on success.
        KUser user = SessionUtil.getSession(this);
        if (user != null && !TextUtils.isEmpty(user.getSig())) {
            String url = UrlManager.get().getUrlByKey(UrlKey.TOPIC_UNFAVORITE);
            if (TextUtils.isEmpty(url)) {
                ToastUtil.toast(getActivity(), "接口地址错误");
            } else {

                Subscription subscription = NetClient.getApi().unFaverite(url, topic.getTid() + "", user.getSig())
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
                                        ToastUtil.toast(VideoShowActivity.this, "取消收藏");
                                    }
                                }
                            }
                        });
                mSubscriptions.add(subscription);
            }
        }
    }

    /**
     * Resolves an id into a full topic for onCreate; a usable result starts playback, and anything
     * else closes the screen.
     */
    private void queryTopicDetail(String tid) {
        String url = UrlManager.get().getUrlByKey(UrlKey.TOPIC_SHOW);
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
        } else {

            Subscription subscription = NetClient.getApi().showTopicDetail(url, tid)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(new Subscriber<RespBody.ShowTopicDetail>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // A network error shows two toasts and closes the screen, because a
                            // topic that cannot be loaded leaves nothing to play.
                            if (getActivity() != null) {
                                if (e != null) {
                                    ToastUtil.toast(getActivity(), "网络访问错误");
                                    LogUtil.exception(e);
                                }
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
                                // Both a failed status and a missing result count as bad topic
                                // data.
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

            mSubscriptions.add(subscription);
        }
    }

    /**
     * Reports a share of the topic with an empty second value; the response and any error are
     * ignored.
     */
    private void sendShareLog(KTopic topic) {
        String url = UrlManager.get().getUrlByKey(UrlKey.SHARE_SHARELOG);
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
        } else {

            Subscription subscription = NetClient.getApi().shareLog(url, topic.getTid() + "", "")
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
            mSubscriptions.add(subscription);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                quit();
                result = true;
                break;
        }

        return result || super.onKeyDown(keyCode, event);
    }

    private void quit() {
        // In landscape, quit only returns to portrait; a second back in portrait performs the
        // teardown.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            switchFullScreen(false);
        } else {

            if (player != null) {
                // A pause broadcast goes out, and then listeners are detached before the player
                // stops, so no completion or state callback reaches this screen during teardown.
                sendBroadcast(new Intent("ijk_videoview_pause"));
                player.setOnCompleteListener(null);
                player.pause();
                player.stop();
                player.setOnServiceConnectedListener(null);
                player.setPlayerStateListener(null);
                player.onDestroy();
                player = null;
            }
            // When this is the only screen in the task, the main screen is opened first so that
            // finishing does not leave the app.
            if (isTaskRoot()) {
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Only a player that quit has not already destroyed and set to null is destroyed here.
        if (player != null) {
            player.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Launches with a full topic, so playback can start without a detail query.
     */
    public static void open(Context context, KTopic topic) {
        Intent intent = new Intent(context, VideoShowActivity.class);
        intent.putExtra(PARAM_TOPIC, topic);
        context.startActivity(intent);
    }

    /**
     * Launches with only an id; onCreate then fetches the topic before it plays.
     */
    public static void open(Context context, String topicid) {
        Intent intent = new Intent(context, VideoShowActivity.class);
        intent.putExtra(PARAM_TOPIC_ID, topicid);
        context.startActivity(intent);
    }

    @Override
    public void onProgress(long currentPosition) {

    }

    @Override
    public void showBottomControl(boolean show) {
        // The top bar follows the player's controls, showing and hiding together with them.
        topRl.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPlay() {
        // Playback starting by any route removes the replay icon and stops a pending countdown.
        if (replayIv.getVisibility() == View.VISIBLE) {
            replayIv.setVisibility(View.GONE);
        }
        cancelAnimation();
    }
}
