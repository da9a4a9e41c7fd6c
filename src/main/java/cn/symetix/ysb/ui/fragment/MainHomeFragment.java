/*
 * Home tab showing a paged list of hot topics, with a list of programs in the same adapter.
 * Pull-to-refresh reloads topics from page 1, and load-more asks for the next page, with pageNum
 * holding the page last requested. topicList and programList are handed to the adapter and changed
 * in place, each followed by notifyDataSetChanged. Topic page 1 is cached under "CACHE_MAIN_HOME"
 * and programs under "CACHE_MAIN_CATEGORY", the key MainCagegoryFragment also uses. The caches are
 * read when the network is unreachable, when a request fails or, for programs, when a response is
 * unsuccessful. Requests run on a new thread and their callbacks run on the main thread.
 */
package cn.symetix.ysb.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import cn.symetix.ysb.R;
import cn.symetix.ysb.ui.MoreCagegoryActivity;
import cn.symetix.ysb.ui.ProgramDetialActivity;
import cn.symetix.ysb.ui.VideoShowActivity;
import cn.symetix.ysb.ui.adapter.MainHotVideoRecyclerAdapter;

import com.gallavia.base.bean.KProgram;
import com.gallavia.base.bean.KTopic;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlKey;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.BaseResp;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.CacheUtil;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.SystemUtil;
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

/**
 * 主页 最新页面 fragment
 */
public class MainHomeFragment extends HomeTabBaseFragment implements View.OnClickListener {

    /**
     * Bound by Butterknife; the null checks before each use skip refresh and load-more handling
     * when it is null.
     */
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;

    @BindView(R.id.main_rv)
    RecyclerView mainRv;

    /**
     * Page last requested: 1 after a refresh or a cache load. An offline load-more sets it back to
     * the previous page so the same page is asked for again.
     */
    private int pageNum;
    private MainHotVideoRecyclerAdapter adapter;
    /**
     * Filled from page responses: replaced on page 1, appended to on later pages.
     */
    private List<KTopic> topicList = new ArrayList<>();

    /**
     * Replaced as a whole by each program response or program cache read.
     */
    private List<KProgram> programList = new ArrayList<>();

    public static MainHomeFragment newInstance() {
        MainHomeFragment fragment = new MainHomeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_main_home;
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

        // Only shows a toast; setup and the first loads go ahead anyway and fall back to the
        // caches.
        if (!SystemUtil.isNetworkReachable(getActivity())) {
            ToastUtil.toast(getActivity(), "当前网络不可用");
        }

        adapter = new MainHotVideoRecyclerAdapter(topicList, programList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());

        mainRv.setLayoutManager(linearLayoutManager);
        mainRv.setAdapter(adapter);

        adapter.setOnClickListener(new MainHotVideoRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(KTopic sermon) {
                if (SystemUtil.isNetworkReachable(getActivity(), false)) {
                    // The topic id is turned into a String by joining it to an empty string.
                    VideoShowActivity.open(getActivity(), "" + sermon.getTid());
                }
            }

            @Override
            public void openUser(View v, String content) {
            }

            @Override
            public void onCagegoryClick(KProgram program) {
                if (SystemUtil.isNetworkReachable(getActivity(), false)) {
                    ProgramDetialActivity.open(getActivity(), program);
                }
            }

            @Override
            public void onMoreCategoryClick() {
                // Unlike the other clicks, this opens without checking the network.
                MoreCagegoryActivity.open(getActivity());
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMore();
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadRequest();
            }
        });

        // Two separate requests start here and may finish in either order; both notify the same
        // adapter.
        loadRequest();

        loadPrograms();
    }

    /**
     * For example, with pageNum 1 this requests page 2 and leaves pageNum at 2.
     */
    private void loadMore() {
        pageNum++;
        loadData(pageNum);
    }

    /**
     * Page 1 makes updateData clear the topics before adding, so a refresh replaces the list
     * instead of adding to it.
     */
    private void loadRequest() {
        pageNum = 1;
        loadData(pageNum);
    }


    /**
     * page is final so the callbacks below can read it after the request returns; they use it to
     * choose which indicator to finish and whether to cache.
     */
    private void loadData(final int page) {
        // Offline, a refresh applies the cache as page 1. A load-more ends and keeps the topics
        // shown, and the same page is asked for next time.
        if (!SystemUtil.isNetworkReachable(getActivity(), false)) {
            if (page == 1) {
                loadDataFromCache();
            } else if (null != refreshLayout) {
                pageNum = page - 1;
                refreshLayout.finishLoadMore();
            }
        } else {
            // While refreshLayout is null nothing is requested and no indicator is finished.
            if (null != refreshLayout) {

                String url = UrlManager.get().getUrlByKey(UrlKey.TOPIC_HOT);
                if (TextUtils.isEmpty(url)) {
                    // With an empty URL only a toast is shown; no request is made.
                    ToastUtil.toast(getActivity(), "接口地址错误");
                } else {
                    // The requested page number is sent with the URL.
                    Subscription subscription = NetClient.getApi()
                            .hotVideo(url, page)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.newThread())
                            .subscribe(new Subscriber<RespBody.HotVideo>() {
                                @Override
                                public void onCompleted() {}

                                @Override
                                public void onError(Throwable e) {
                                    // A null activity means the fragment is detached, so the
                                    // callback does nothing at all.
                                    if (null != getActivity()) {
                                        if (null != e) {
                                            ToastUtil.toast(getActivity(), "网络访问错误");
                                            LogUtil.exception(e);
                                        }
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Page 1 ends the refresh indicator and later pages
                                                // end the load-more indicator. The cached first page
                                                // then replaces the topics, and paging restarts
                                                // after it.
                                                if (page == 1) {
                                                    if (null != refreshLayout) {
                                                        refreshLayout.finishRefresh();
                                                    }
                                                } else if (null != refreshLayout) {
                                                    refreshLayout.finishLoadMore();

                                                }

                                                loadDataFromCache();
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onNext(RespBody.HotVideo res) {
                                    if (null != getActivity()) {
                                        // An unsuccessful response leaves the topics unchanged and
                                        // does not read the cache.
                                        if (BaseResp.isSuccess(getActivity(), res)) {
                                            updateData(res, page);
                                            if (page == 1) {
                                                // Only page 1 is cached. For example, a page 3
                                                // response is shown but never stored, so the cache
                                                // holds at most one page.
                                                CacheUtil.putCache(getActivity(), res, "CACHE_MAIN_HOME");
                                            }
                                        }

                                        // This runs whether or not the response succeeded, so a
                                        // failed page ends its indicator too. On success
                                        // updateData has already finished the matching one.
                                        if (null != refreshLayout) {
                                            refreshLayout.finishRefresh();
                                            refreshLayout.finishLoadMore();
                                        }
                                    }
                                }
                            });
                    mSubscriptions.add(subscription);
                }
            }
        }
    }

    public void loadDataFromCache() {
        // Applied as page 1: pageNum goes back to 1, the topics are replaced and the refresh
        // indicator is finished, so the next load-more requests page 2. With no cache or a null
        // result nothing changes, including pageNum.
        RespBody.HotVideo cache = CacheUtil.getCache(getActivity(), "CACHE_MAIN_HOME", RespBody.HotVideo.class);
        if (null != cache) {
            if (null != cache.getResult()) {
                pageNum = 1;
                updateData(cache, 1);
            }
        }
    }

    private void updateData(RespBody.HotVideo res, int page) {
        // Returns without finishing any indicator when the response, its result or its topics are
        // null, or when the view is not bound; the onNext callback finishes both indicators
        // afterward.
        if (null == res || null == res.getResult() || null == res.getResult().getTopics() || null == refreshLayout) return;
        // Page 1 clears the list first. A later page is appended. A later page with no topics
        // shows a toast and adds nothing, and pageNum keeps its value. For example, after an empty
        // page 2 the next load-more asks for page 3.
        if (page == 1) {
            topicList.clear();
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
            if (res.getResult().getTopics().size() == 0) {
                ToastUtil.toast(getActivity(), "没有更多数据");
                return;
            }
        }
        topicList.addAll(res.getResult().getTopics());
        // A single full notify covers both a replaced list and an appended page.
        adapter.notifyDataSetChanged();
    }

    /**
     * Same network-then-cache flow as MainCagegoryFragment's program loading, but it fills
     * programList for the shared adapter.
     */
    private void loadPrograms() {
        if (!SystemUtil.isNetworkReachable(getActivity(), false)) {
            loadProgramsFromCache();
        } else {
            String url = UrlManager.get().getUrlByKey(UrlKey.TOPIC_PROGRAMS);
            if (TextUtils.isEmpty(url)) {
                ToastUtil.toast(getActivity(), "接口地址错误");
            } else {
                Subscription subscription = NetClient.getApi()
                        .getPrograms(url)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.newThread())
                        .subscribe(new Subscriber<RespBody.GetPrograms>() {
                            @Override
                            public void onCompleted() {}

                            @Override
                            public void onError(Throwable e) {
                                if (null != getActivity()) {
                                    if (null != e) {
                                        ToastUtil.toast(getActivity(), "网络访问错误");
                                        LogUtil.exception(e);
                                    }
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The program cache is read after any error, including
                                            // a null one that shows no toast.
                                            loadProgramsFromCache();
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onNext(RespBody.GetPrograms res) {
                                if (null != getActivity()) {
                                    if (BaseResp.isSuccess(getActivity(), res)) {
                                        programList.clear();
                                        programList.addAll(res.getResult());
                                        adapter.notifyDataSetChanged();
                                        // Writes the key MainCagegoryFragment reads, so this
                                        // response also serves that screen's cache.
                                        CacheUtil.putCache(getActivity(), res, "CACHE_MAIN_CATEGORY");
                                    } else {
                                        loadProgramsFromCache();
                                    }
                                }
                            }
                        });
                mSubscriptions.add(subscription);
            }
        }
    }

    /**
     * With no cached entry or a null result, programList and the adapter are left as they were.
     */
    public void loadProgramsFromCache() {
        RespBody.GetPrograms cache = CacheUtil.getCache(getActivity(), "CACHE_MAIN_CATEGORY", RespBody.GetPrograms.class);
        if (null != cache) {
            if (null != cache.getResult()) {
                programList.clear();
                programList.addAll(cache.getResult());
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);

    }

    @Override
    public void onRefresh() {
        super.onRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * The empty id list binds no views, and the switch has only a default case.
     */
    @OnClick({})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }

    public interface OnFragmentInteractionListener {}
}
