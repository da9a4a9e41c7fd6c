/*
 * Shows a vertical list of programs fetched from the TOPIC_PROGRAMS URL, and tapping an item opens
 * ProgramDetialActivity for it. When the network is reachable it requests the list and caches each
 * successful response under "CACHE_MAIN_CATEGORY". When the device is offline, the request fails
 * or the response is not a success, it loads that cache instead. Both paths clear and refill the
 * list that the adapter holds, then notify the adapter.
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
import cn.symetix.ysb.ui.adapter.MoreCagegoryRecyclerAdapter;

import com.gallavia.base.bean.KProgram;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlKey;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.BaseResp;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.CacheUtil;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.SystemUtil;
import com.gallavia.base.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MoreCagegoryActivity extends BaseSwipeBackActivity {
    @BindView(R.id.main_rv)
    RecyclerView mainRv;

    @Override
    public int getContentView() {
        return R.layout.activity_topic_heart;
    }

    /**
     * The adapter holds this same list instance, so its contents are replaced in place and never
     * reassigned.
     */
    private List<KProgram> programList = new ArrayList<>();

    private MoreCagegoryRecyclerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mainRv.setLayoutManager(linearLayoutManager);
        adapter = new MoreCagegoryRecyclerAdapter(programList);
        mainRv.setAdapter(adapter);
        adapter.setOnClickListener(new MoreCagegoryRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(KProgram program) {
                ProgramDetialActivity.open(MoreCagegoryActivity.this.getActivity(), program);
            }
        });

        loadPrograms();
    }

    private void loadPrograms() {

        // When offline, only the cache is used and no request is made.
        if (!SystemUtil.isNetworkReachable(this.getActivity(), false)) {
            loadDataFromCache();
            return;
        }

        String url = UrlManager.get().getUrlByKey(UrlKey.TOPIC_PROGRAMS);
        // An empty URL shows a toast and falls back to nothing, not even the cache.
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            return;
        }

        // The request runs on a new thread and its callbacks are delivered on the main thread.
        Subscription subscribe = NetClient.getApi().getPrograms(url)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.GetPrograms>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Callbacks return early when getActivity gives null.
                        if (getActivity() == null) {
                            return;
                        }

                        if (e != null) {
                            ToastUtil.toast(getActivity(), "网络访问错误");
                            LogUtil.exception(e);
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadDataFromCache();
                            }
                        });

                    }

                    @Override
                    public void onNext(RespBody.GetPrograms res) {
                        if (getActivity() == null) {
                            return;
                        }

                        // The list is replaced only on a success; otherwise whatever the cache
                        // holds is shown.
                        if (BaseResp.isSuccess(getActivity(), res)) {
                            programList.clear();
                            programList.addAll(res.getResult());
                            adapter.notifyDataSetChanged();

                            // Only successful responses are cached, so the cache holds the last
                            // good list.
                            CacheUtil.putCache(getActivity(), res, "CACHE_MAIN_CATEGORY");
                        } else {
                            loadDataFromCache();
                        }
                    }
                });
        mSubscriptions.add(subscribe);
    }

    public void loadDataFromCache() {
        // With no cache entry or a null result, the list stays unchanged, which means empty on a
        // first offline launch.
        RespBody.GetPrograms cacheResp = CacheUtil.getCache(getActivity(), "CACHE_MAIN_CATEGORY", RespBody.GetPrograms.class);
        if (cacheResp != null && cacheResp.getResult() != null) {
            programList.clear();
            programList.addAll(cacheResp.getResult());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Starts the screen with no extras; the list always comes from the network or the cache.
     */
    public static void open(Context context) {
        Intent intent = new Intent(context, MoreCagegoryActivity.class);
        context.startActivity(intent);
    }
}
