/*
 * Shows a list of programs in a RecyclerView, fetched from the network or read back from a local
 * cache. onActivityCreated builds the adapter over the data list and calls loadPrograms. When
 * online, the request runs on a new thread and delivers its results on the main thread. A
 * successful response replaces the list contents and is written to the cache under
 * "CACHE_MAIN_CATEGORY". Offline, a network error or an unsuccessful response falls back to that
 * cache instead. Tapping a program opens its detail screen only when the network is reachable.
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
import cn.symetix.ysb.ui.ProgramDetialActivity;
import cn.symetix.ysb.ui.adapter.ProgramListRecyclerAdapter;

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

/**
 * 主页栏目 fragment
 */
public class MainCagegoryFragment extends HomeTabBaseFragment implements View.OnClickListener {

    /**
     * Filled by the Butterknife-generated MainCagegoryFragment_ViewBinding when the view is bound.
     */
    @BindView(R.id.main_rv)
    RecyclerView mainRv;

    private ProgramListRecyclerAdapter adapter;
    /**
     * The same list instance is handed to the adapter, so it is changed in place with clear/addAll
     * and then notified; assigning a new list here would disconnect it from the adapter.
     */
    private List<KProgram> data = new ArrayList<>();

    /**
     * The arguments Bundle is empty; onCreate checks for it but reads nothing from it.
     */
    public static MainCagegoryFragment newInstance() {
        MainCagegoryFragment fragment = new MainCagegoryFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_main_cagegory;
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


        // The adapter keeps a reference to data, which loadPrograms and loadDataFromCache fill
        // later.
        adapter = new ProgramListRecyclerAdapter(data);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());

        mainRv.setLayoutManager(linearLayoutManager);
        mainRv.setAdapter(adapter);

        loadPrograms();

        adapter.setOnClickListener(new ProgramListRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(KProgram program) {
                // Taps made while offline are ignored, so no detail screen opens.
                if (SystemUtil.isNetworkReachable(getActivity(), false)) {
                    ProgramDetialActivity.open(getActivity(), program);
                }
            }
        });
    }

    /**
     * Offline it goes straight to the cache. With an empty URL it shows a toast and loads nothing,
     * not even the cache. Otherwise it starts a network request whose result or failure updates
     * data.
     */
    private void loadPrograms() {
        if (!SystemUtil.isNetworkReachable(getActivity(), false)) {
            loadDataFromCache();
        } else {
            String url = UrlManager.get().getUrlByKey(UrlKey.TOPIC_PROGRAMS);
            if (TextUtils.isEmpty(url)) {
                ToastUtil.toast(getActivity(), "接口地址错误");
            } else {
                // subscribeOn runs the request on a new thread, and observeOn delivers onNext and
                // onError on the main thread, where the adapter can be notified.
                Subscription subscription = NetClient.getApi()
                        .getPrograms(url)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.newThread())
                        .subscribe(new Subscriber<RespBody.GetPrograms>() {
                            @Override
                            public void onCompleted() {}

                            @Override
                            public void onError(Throwable e) {
                                // A null activity means the fragment is no longer attached, so the
                                // callback does nothing at all.
                                if (null != getActivity()) {
                                    if (null != e) {
                                        ToastUtil.toast(getActivity(), "网络访问错误");
                                        LogUtil.exception(e);
                                    }
                                    // The cache is loaded after any error, including a null one
                                    // that shows no toast.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadDataFromCache();
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onNext(RespBody.GetPrograms res) {
                                if (null != getActivity()) {
                                    // An unsuccessful response is treated like a network failure
                                    // and falls back to the cache.
                                    if (BaseResp.isSuccess(getActivity(), res)) {
                                        data.clear();
                                        data.addAll(res.getResult());
                                        adapter.notifyDataSetChanged();
                                        // The response is cached after it is shown.
                                        // MainHomeFragment reads and writes the same key for its
                                        // program list, so either screen's fetch fills the cache
                                        // for the other.
                                        CacheUtil.putCache(getActivity(), res, "CACHE_MAIN_CATEGORY");
                                    } else {
                                        loadDataFromCache();
                                    }
                                }
                            }
                        });
                // Kept in the inherited mSubscriptions collection together with the fragment's
                // other requests.
                mSubscriptions.add(subscription);
            }
        }
    }

    /**
     * With no cached entry or a null result the list is left as it was and the adapter is not
     * notified.
     */
    public void loadDataFromCache() {
        RespBody.GetPrograms cache = CacheUtil.getCache(getActivity(), "CACHE_MAIN_CATEGORY", RespBody.GetPrograms.class);
        if (null != cache) {
            if (null != cache.getResult()) {
                data.clear();
                data.addAll(cache.getResult());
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
     * The empty id list binds no views to this handler, and the switch has only a default case.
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
