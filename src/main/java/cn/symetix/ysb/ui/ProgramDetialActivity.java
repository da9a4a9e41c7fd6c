/*
 * Shows the topics of one program as a paged list with pull-to-refresh and load-more. onCreate
 * reads the program stored under PARAM_PROGRAM, wires the adapter and the two refresh listeners,
 * then calls loadRequest for page 1. loadRequest resets pageNum to 1, while loadMore raises it by
 * one, and both hand the page to loadData. loadData fetches that page off the UI thread and passes
 * a successful reply to updateData, which replaces topicList on page 1 and appends to it
 * otherwise. The adapter holds that same list, so notifyDataSetChanged is enough to show each
 * change.
 */
package cn.symetix.ysb.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import cn.symetix.ysb.R;
import cn.symetix.ysb.ui.adapter.TopicProgramRecyclerAdapter;

import com.gallavia.base.bean.KProgram;
import com.gallavia.base.bean.KTopic;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlKey;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.BaseResp;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ProgramDetialActivity extends BaseSwipeBackActivity {

    /**
     * Key that open writes the program extra under and onCreate reads it back with.
     */
    private static final String PARAM_PROGRAM = "PARAM_PROGRAM";


    //data
    private KProgram program;
    /**
     * Page most recently requested: 1 after a refresh, one higher for each load-more; it stays
     * raised even when that page's request fails.
     */
    private int pageNum;
    /**
     * Handed to the adapter at creation and changed in place by updateData, so it must not be
     * reassigned or the adapter would keep showing the old list.
     */
    private List<KTopic> topicList = new ArrayList<>();

    // view
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;

    @BindView(R.id.main_rv)
    RecyclerView mainRv;
    private TopicProgramRecyclerAdapter adapter;

    @Override
    public int getContentView() {
        return R.layout.activity_program_detial;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        program = getIntentBundleParcelable(savedInstanceState, PARAM_PROGRAM);
        // Without a program nothing can be requested, so the activity shows a toast and finishes;
        // the else branch skips all setup, and no request is sent.
        if (program==null) {
            ToastUtil.toast(this, "分类信息错误");
            finish();
        }else {

            if (getSupportActionBar()!=null){
                getSupportActionBar().setTitle(program.getName());
            }

            // Set up only after the program is known; mainRv and refreshLayout are already bound
            // by the base class at this point, so they can be used here.
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            mainRv.setLayoutManager(layoutManager);

            adapter = new TopicProgramRecyclerAdapter(topicList,null);
            mainRv.setAdapter(adapter);
            adapter.setOnClickListener(new TopicProgramRecyclerAdapter.OnClickListener() {
                @Override
                public void onClick(KTopic sermon) {
                    // The topic's tid is turned into a String, which is the form
                    // VideoShowActivity.open takes.
                    VideoShowActivity.open(ProgramDetialActivity.this,""+sermon.getTid());
                }

                @Override
                public void onLongClick(KTopic topic) {
                }
            });

            refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout refreshLayout) {
                    // Pulling up asks for the next page, which updateData appends to the list.
                    loadMore();
                }
            });
            refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                    // Pulling down restarts from page 1, which makes updateData clear the list
                    // before adding rows.
                    loadRequest();
                }
            });


            loadRequest();
        }

    }

    @Override
    public void onClick(View v) {

    }



    private void loadMore() {
        pageNum ++;
        loadData(pageNum);
    }

    private void loadRequest() {
        pageNum = 1;
        loadData(pageNum);
    }

    private void loadData(final int page) {
        // refreshLayout is null once the view binding has been unbound, so no request starts after
        // the views are gone.
        if (refreshLayout==null) return;
        final String programsUrl = UrlManager.get().getUrlByKey(UrlKey.TOPIC_PROGRAM_DETAIL);
        // An empty URL for this key means there is nowhere to send the request, so the user gets a
        // toast and no call is made.
        if (TextUtils.isEmpty(programsUrl)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            return;
        }

        // The request runs on a new thread and its callbacks come back on the main thread, so they
        // can touch views and topicList directly.
        Subscription subscribe = NetClient.getApi().getProgramsDetail(programsUrl,program.getId(),page)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.ProgramDetail>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Skips the toast and indicator updates when the activity is gone.
                        if (getActivity()==null) return;
                        if (e!=null) {
                            ToastUtil.toast(getActivity(), "网络访问错误");
                            LogUtil.exception(e);
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only the indicator that started this request is stopped: page 1
                                // came from a refresh, any later page from load-more.
                                if (page==1) {
                                    if (refreshLayout!=null) refreshLayout.finishRefresh();
                                } else {
                                    if (refreshLayout!=null) refreshLayout.finishLoadMore();
                                }
                            }
                        });
                    }

                    @Override
                    public void onNext(RespBody.ProgramDetail res) {
                        if (getActivity()==null) return;
                        // Only a successful response changes the list. Both indicators are
                        // stopped either way, so a failed page ends its load-more too.
                        if (BaseResp.isSuccess(getActivity(),res))
                            updateData(res,page);
                        if (refreshLayout!=null) {
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                        }
                    }


                });

        // Added to mSubscriptions with the activity's other requests.
        mSubscriptions.add(subscribe);

    }

    private void updateData(RespBody.ProgramDetail res, int page) {
        // If any part of the reply is missing, or the view has been unbound, the list is left as
        // it is; onNext still stops both indicators after this returns.
        if (res==null||res.getResult()==null||res.getResult().getTopics()==null||refreshLayout==null) return;

        //清除全部数据
        if (page==1) {
            topicList.clear();
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
            // The server reports no further page when page_next equals the page just asked for:
            // asking for page 3 and getting page_next 3 shows the "no more data" toast, and that
            // page's topics are still added below.
            if (res.getResult().getPage_next() == page)
                ToastUtil.toast(getActivity(),"没有更多数据");
        }


        // On page 1 this refills the list that was just cleared; on later pages it adds to the
        // end, so rows stay in request order.
        topicList.addAll(res.getResult().getTopics());
        adapter.notifyDataSetChanged();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Entry point for other screens: the program goes into the Intent under PARAM_PROGRAM, where
     * onCreate expects it.
     */
    public static void open(Context context, KProgram program){
        Intent intent = new Intent(context, ProgramDetialActivity.class);
        intent.putExtra(PARAM_PROGRAM,program);
        context.startActivity(intent);
    }
}
