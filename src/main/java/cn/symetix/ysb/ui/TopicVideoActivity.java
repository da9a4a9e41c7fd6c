/*
 * Asks getIntentBundleParcelable, passing the saved state, for a KTopic and finishes at once if
 * there is none; otherwise it starts the topic's play URL in a player view forced full screen and
 * following device orientation. The activity's resume, pause and destroy callbacks are passed on
 * so the player is told about each.
 */
package cn.symetix.ysb.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.BindView;

import cn.symetix.ysb.R;
import cn.symetix.ysb.ui.view.kplayer.media.IjkPlayerView;

import com.gallavia.base.bean.KTopic;

/**
 * Plays the topic it is opened with (extra PARAM_TOPIC) full screen in an IjkPlayerView.
 */
public class TopicVideoActivity extends BaseActivity {

    private static final String PARAM_TOPIC = "PARAM_TOPIC";

    @BindView(R.id.main_player)
    IjkPlayerView mPlayerView;

    @Override
    public int getContentView() {
        return R.layout.activity_topic_video;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KTopic topic = getIntentBundleParcelable(savedInstanceState, PARAM_TOPIC);
        if (topic == null) {
            finish();
            // The return is needed: finish() does not end onCreate, and the player would otherwise
            // be started with no topic.
            return;
        }
        mPlayerView.init().alwaysFullScreen().enableOrientation().setVideoPath(topic.getPlayurl()).start();
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPlayerView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPlayerView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The player is destroyed first, before the base class's own teardown.
        mPlayerView.onDestroy();
        super.onDestroy();
    }
}
