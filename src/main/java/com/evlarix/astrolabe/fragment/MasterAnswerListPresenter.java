/*
 * Pages through answers for one query into an OrderAdapter and updates the CenterListFragment's
 * loading, refresh and empty-state views. bindListeners wires the only entry points: a refresh
 * resets pageIndex to 0, clears the adapter, fetches the first page and schedules a
 * recent-contacts query 300 ms later; load-more fetches whatever page pageIndex points at. A page
 * is counted only after its items reach the adapter, so a failed, empty or dropped response leaves
 * the cursor where it was.
 */
package com.evlarix.astrolabe.fragment;

import android.os.Handler;
import android.widget.Toast;

import com.aspsine.irecyclerview.OnRefreshListener;
import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.evlarix.astrolabe.MyApplication;
import com.evlarix.astrolabe.adapter.OrderAdapter;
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

public class MasterAnswerListPresenter {
    private CenterListFragment fragment;
    private int pageIndex = 0;
    private String query;
    /**
     * Sent with every request and never changed in this class.
     */
    private int pageSize = 10;
    private OrderAdapter adapter;

    /**
     * 构造函数，初始化presenter
     * @param query 查询关键词
     * @param fragment 碎片实例
     * @param adapter 适配器实例
     */
    public MasterAnswerListPresenter(String query, CenterListFragment fragment, OrderAdapter adapter) {

        this.fragment = fragment;
        this.query = query;
        this.adapter = adapter;
    }

    /**
     * 加载答案数据
     * @param query 查询关键词
     */
    private void loadAnswers(String query) {
        // Subscribed on the io scheduler and observed on the main thread, so the callbacks below
        // may update views directly; the request carries the current pageIndex and pageSize 10.
        ServiceHolder holder = new ServiceHolder();
        holder.getService().fetchAnswers(query, pageIndex, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject data) {
                        // Responses arriving after the fragment detaches or its activity starts
                        // finishing are ignored.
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

                        GenericList<MasterMyAnswerItem> holder;
                        try {
                            // MyAnswerListParser works on text, so the Gson object is passed as
                            // its JSON string.
                            holder = new MyAnswerListParser().parse(data.toString());
                        } catch (JSONException e) {
                            // A body that fails to parse shows the empty state.
                            fragment.updateNoInternetState();
                            return;
                        }

                        // A first page that is null or has no items shows the empty state and
                        // leaves pageIndex at 0, so the next load-more asks for page 0 again.
                        if (pageIndex == 0 && (holder.getItems() == null || holder.getItems().size() == 0)) {
                            fragment.updateNoInternetState();
                            return;
                        }

                        // A later page with nothing in it only shows a toast; the cursor stays
                        // put, so another load-more repeats the same request.
                        if (pageIndex > 0 && (holder.getItems() == null || holder.getItems().size() == 0)) {
                            Toast.makeText(MyApplication.getInstance().getApplicationContext(), "没有更多了~", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Only a page with at least one item gets here, so pageIndex counts
                        // non-empty pages; three full pages of 10 leave it at 3.
                        adapter.addOrders(holder.getItems());
                        pageIndex += 1;
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        // On failure the same lifecycle checks apply, then the spinner stops and
                        // the no-network state shows, with pageIndex unchanged.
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
     * 加载最近联系人
     * 延迟加载
     */
    private void loadRecentContacts() {
        // The Handler is created on the calling thread's Looper and runs the NIM query there 300
        // ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
                    @Override
                    public void onResult(int code, List<RecentContact> recents, Throwable e) {
                        if (fragment == null) {
                            return;
                        }
                        if (fragment.getActivity() == null) {
                            return;
                        }
                        if (fragment.getActivity().isFinishing()) {
                            return;
                        }
                        // The adapter's recent contacts are set only for result code 200 with a
                        // non-null list.
                        if (code == 200 && recents != null) {
                            if (adapter != null && fragment != null) {
                                adapter.setRecentContacts(recents);
                            }
                        }
                    }
                });
            }
        }, 300);
    }

    /**
     * 绑定事件监听器
     */
    public void bindListeners() {
        fragment.setRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reset before loadAnswers so the request reads page 0, and the adapter is cleared
                // so fresh results are not added after old orders.
                pageIndex = 0;
                if (adapter != null) {
                    adapter.clearAll();
                    adapter.notifyDataSetChanged();
                }
                loadAnswers(query);
                loadRecentContacts();
            }
        });

        fragment.setLoadMoreListener(new com.aspsine.irecyclerview.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // No reset here: the current pageIndex picks up after the last non-empty page.
                loadAnswers(query);
            }
        });
    }
}
