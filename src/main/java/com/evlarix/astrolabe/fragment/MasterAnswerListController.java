/*
 * Loads the answer list for one search query page by page into a MasterAnswerAdapter and drives
 * the CenterListFragment's loading, refresh and empty-state views. Nothing is fetched until
 * bindListeners runs: pull-to-refresh resets the page cursor, clears the adapter, requests page 0
 * and, 300 ms later, reads recent contacts from the NIM message service; load-more requests the
 * next page. pageIndex is the shared cursor and advances only in the success callback, after items
 * are appended.
 */
package com.evlarix.astrolabe.fragment;

import android.os.Handler;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.evlarix.astrolabe.MyApplication;
import com.evlarix.astrolabe.adapter.MasterAnswerAdapter;
import com.evlarix.astrolabe.api.GenericList;
import com.evlarix.astrolabe.api.parser.MyAnswerListParser;
import com.evlarix.astrolabe.entity.MasterMyAnswerItem;
import com.evlarix.astrolabe.network.ApiException;
import com.evlarix.astrolabe.network.ApiObserver;
import com.evlarix.astrolabe.network.ServiceHolder;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

import org.json.JSONException;

/**
 * 大师回答列表控制器
 * 负责管理大师回答列表的数据加载、分页、刷新等逻辑
 */
public class MasterAnswerListController {
    // 碎片实例，用于UI操作
    private CenterListFragment fragment;
    // 当前页码
    private int pageIndex = 0;
    // 搜索关键词
    private String query;
    // 每页项目数量
    private int pageSize = 10;
    // 列表适配器
    private MasterAnswerAdapter adapter;

    /**
     * 构造函数
     * @param query 搜索关键词
     * @param fragment 碎片实例
     * @param adapter 列表适配器
     */
    public MasterAnswerListController(String query, CenterListFragment fragment, MasterAnswerAdapter adapter) {
        this.query = query;
        this.fragment = fragment;
        this.adapter = adapter;
    }
    /**
     * 加载答案列表
     * 通过网络请求获取大师回答数据，支持分页加载
     */
    private void loadAnswers(String query) {
        // The request runs on RxJava's io scheduler and each callback below on the Android main
        // thread, so the fragment and adapter are only touched there. It sends the current
        // pageIndex with pageSize 10: after two appended pages pageIndex is 2, so the next call
        // asks for page 2.
        ServiceHolder holder = new ServiceHolder();
        holder.getService().fetchAnswerList(query, pageIndex, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject data) {
                        // Once the fragment or its activity is gone or finishing, the response is
                        // dropped and pageIndex stays unchanged.
                        if (fragment == null) {
                            return;
                        }
                        if (fragment.getActivity() == null) {
                            return;
                        }
                        if (fragment.getActivity().isFinishing()) {
                            return;
                        }

                        fragment.dismissLoading();
                        fragment.setRefreshing2(false);
                        fragment.hideNoInternetLayout();

                        if (fragment.getActivity().isFinishing()) {
                            return;
                        }

                        GenericList<MasterMyAnswerItem> holder = null;
                        try {
                            holder = new MyAnswerListParser().parse(data.toString());
                        } catch (JSONException e) {
                            // A body that fails to parse shows the empty state.
                            fragment.updateNoInternetState();
                            return;
                        }

                        // A null parse result is dropped after the loading and refresh views were
                        // already reset above.
                        if (holder == null) {
                            return;
                        }

                        // On the first page a missing list means nothing to show, so the empty
                        // state is displayed.
                        if (holder != null && pageIndex == 0 && holder.getItems() == null) {
                            fragment.updateNoInternetState();
                            return;
                        }

                        if (pageIndex == 0 && holder.getItems().size() == 0) {
                            fragment.hideNoInternetHint();
                        }

                        // Past the first page an empty or missing list means the end: a toast is
                        // shown and pageIndex is not advanced, so the next load-more asks for the
                        // same page.
                        if (holder != null && pageIndex > 0 && (holder.getItems() == null || holder.getItems().size() == 0)) {
                            Toast.makeText(MyApplication.getInstance().getApplicationContext(), "没有更多了~", Toast.LENGTH_SHORT).show();
                            return;
                        }

                            // Appending before incrementing keeps pageIndex equal to the number of
                            // pages appended since the last refresh.
                            adapter.appendData(holder.getItems());
                            pageIndex += 1;

                    }

                    @Override
                    public void onFailure(ApiException e) {
                        // A failure clears the refresh spinner and shows the no-network state,
                        // leaving pageIndex as it was.
                        if (fragment == null) {
                            return;
                        }
                        if (fragment.getActivity() == null) {
                            return;
                        }
                        if (fragment.getActivity().isFinishing()) {
                            return;
                        }
                        fragment.dismissLoading();


                        //请求失败
                        if (fragment.getActivity() != null && fragment.getActivity().isFinishing()) {
                            return;
                        }
                        fragment.setRefreshing2(false);
                        fragment.updateNoInternetState();
                    }

                    @Override
                    public void onComplete() {
                        fragment.showLoading("");

                    }
                });
    }
    /**
     * 调度加载最近联系人
     * 延迟加载
     */
    private void scheduleRecentContacts() {
        // new Handler() uses the calling thread's Looper, so the contacts query is posted back to
        // that thread after 300 ms.
        new Handler().postDelayed(() -> loadRecentContacts(), 300);
    }

    private void loadRecentContacts() {
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> recents, Throwable e) {
                // recents参数即为最近联系人列表（最近会话列表）
                if (fragment == null) {
                    return;
                }
                if (fragment.getActivity() == null) {
                    return;
                }
                if (fragment.getActivity().isFinishing()) {
                    return;
                }
                // Only result code 200 with a non-null list reaches the adapter; other results
                // leave its recent contacts as they were.
                if (code == 200 && recents != null) {
                    if (adapter != null && fragment != null) {
                        adapter.setRecentContacts(recents);
                    }
                }
            }
        });
    }

    /**
     * pageIndex must return to 0 before loadAnswers reads it, and the adapter is emptied first so
     * page 0 is not appended after old items.
     */
    private void resetAndReload() {
        pageIndex = 0;
        if (adapter != null) {
            adapter.clear();
            adapter.notifyDataSetChanged();
        }
        loadAnswers(query);
        scheduleRecentContacts();
    }

    private void loadMore() {
        loadAnswers(query);
    }

    public void bindListeners() {
        fragment.setRefreshListener(() -> resetAndReload());
        fragment.setLoadMoreListener(() -> loadMore());
    }
}
