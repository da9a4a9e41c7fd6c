/*
 * Lists the signed-in user's favourite topics from the server, opens a topic's video on tap, and
 * drops a favourite after a long-press and confirm. onCreate finishes at once when no one is
 * logged in; otherwise it wires the adapter over topicList and calls loadFavoriteList. A removal
 * takes the row out of the adapter before unFavorite tells the server, and if the server refuses,
 * the whole list is loaded again. Both requests need the session sig and a URL from UrlManager,
 * run off the UI thread, and are added to mSubscriptions.
 */
package cn.symetix.ysb.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;

import cn.symetix.ysb.R;
import cn.symetix.ysb.ui.adapter.TopicHeartRecyclerAdapter;

import com.gallavia.base.bean.KTopic;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlKey;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.BaseResp;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.SystemUtil;
import com.gallavia.base.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TopicHeartActivity extends BaseSwipeBackActivity {

    //data

    private List<KTopic> topicList = new ArrayList<>();

    // view

    @BindView(R.id.main_rv)
    RecyclerView mainRv;
    /**
     * Shown when the fetched list is empty and hidden otherwise; the first successful load sets
     * it.
     */
    @BindView(R.id.empty_rl)
    RelativeLayout emptyRL;

    private TopicHeartRecyclerAdapter adapter;

    @Override
    public int getContentView() {
        return R.layout.activity_topic_heart;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Favourites belong to a session, so without one the screen closes before any view or
        // request is set up.
        if (!SessionUtil.isLogin(this)) {
            finish();
        } else {

            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            mainRv.setLayoutManager(layoutManager);

            adapter = new TopicHeartRecyclerAdapter(topicList);
            mainRv.setAdapter(adapter);
            adapter.setOnClickListener(new TopicHeartRecyclerAdapter.OnClickListener() {
                @Override
                public void onClick(KTopic sermon) {
                    // The tid is passed as a String to open the topic's video.
                    VideoShowActivity.open(TopicHeartActivity.this,""+sermon.getTid());
                }

                @Override
                public void onLongClick(final KTopic topic) {
                    new AlertDialog.Builder(TopicHeartActivity.this)
                            .setTitle("确认删除当前记录?")
                            .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The row leaves the screen before the server answers. A
                                    // refused reply reloads the list, which brings the row back. A
                                    // network error shows a toast only.
                                    adapter.remove(topic);
                                    unFavorite(topic);
                                }
                            })
                            .setNegativeButton("取消", null)
                            .create()
                            .show();
                }
            });

            loadFavoriteList();
        }


    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 收藏列表
     */
    private void loadFavoriteList() {
        // With no network the list is left as it is, without a message.
        if (!SystemUtil.isNetworkReachable(this, false)) return;

        KUser user = SessionUtil.getSession(this);
        // The request is signed with the user's sig, so a missing user or empty sig stops it here.
        if (user==null||TextUtils.isEmpty(user.getSig())) return;

        final String favoriteListUrl = UrlManager.get().getUrlByKey(UrlKey.TOPIC_MYFAVORITE_TOPICS);
        if (TextUtils.isEmpty(favoriteListUrl)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            return;
        }

        // Fetched on a new thread and delivered on the main thread, where the list and empty view
        // are updated.
        Subscription subscribe = NetClient.getApi().faveriteList(favoriteListUrl,user.getSig())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.FaveriteVideo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getActivity()==null) return;
                        if (e!=null) {
                            ToastUtil.toast(getActivity(), "网络访问错误");
                            LogUtil.exception(e);
                        }
                    }

                    @Override
                    public void onNext(RespBody.FaveriteVideo res) {
                        // A failed response leaves the current list and empty view as they were.
                        if (getActivity()==null||!BaseResp.isSuccess(getActivity(),res)) return;

                        // The whole list is replaced, not merged, so a reload after a refused
                        // removal shows exactly what the server holds.
                        topicList.clear();
                        topicList.addAll(res.getResult().getTopics());
                        adapter.notifyDataSetChanged();

                        // Checked after the refill, so removing the last favourite only shows the
                        // empty view after a later reload.
                        if (topicList.size()==0) {
                            emptyRL.setVisibility(View.VISIBLE);
                        } else {
                            emptyRL.setVisibility(View.GONE);
                        }

                    }
                });

        // Added to mSubscriptions with the activity's other requests.
        mSubscriptions.add(subscribe);
    }

    private void unFavorite(KTopic topic) {
        KUser user = SessionUtil.getSession(this);
        // The same session check as loading; without a sig the server is not told, though the row
        // is already gone from the adapter.
        if (user==null||TextUtils.isEmpty(user.getSig())) return;

        final String unfavoriteUrl = UrlManager.get().getUrlByKey(UrlKey.TOPIC_UNFAVORITE);
        if (TextUtils.isEmpty(unfavoriteUrl)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            return;
        }

        // The server is given the tid as a string together with the user's sig. Only the response's
        // success is read.
        Subscription subscribe = NetClient.getApi().unFaverite(unfavoriteUrl,""+topic.getTid(),user.getSig())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<BaseResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getActivity()==null) return;
                        if (e!=null) {
                            ToastUtil.toast(getActivity(), "网络访问错误");
                            LogUtil.exception(e);
                        }
                    }

                    @Override
                    public void onNext(BaseResp res) {
                        if (getActivity()==null) return;
                        // A refused removal reloads the list, so the favourite shows again.
                        if (!BaseResp.isSuccess(getActivity(),res)) loadFavoriteList();

                    }
                });

        mSubscriptions.add(subscribe);
    }



    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Needs no extras; the login check in onCreate decides whether the screen stays open.
     */
    public static void open(Context context){
        Intent intent = new Intent(context, TopicHeartActivity.class);
        context.startActivity(intent);
    }
}
