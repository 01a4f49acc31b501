/*
 * Shows a paged list of question posts, fetched ten at a time by page number, with pull-to-refresh
 * and load-more at the bottom. onCreateView binds the views, sets up the list and listeners, and
 * then requests page 0. Each response that parses to a list moves the page counter forward by one,
 * so the next load-more asks for the following page. A load at page 0 first empties the adapter,
 * which is how a refresh replaces the items instead of appending to them. On failure the fragment
 * shows the offline view when there is no network and the empty view otherwise; tapping either one
 * reloads from page 0.
 */
package com.evlarix.astrolabe.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.google.gson.JsonObject;
import com.evlarix.astrolabe.MyApplication;
import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.activity.NewMainActivity;
import com.evlarix.astrolabe.adapter.ForumInterlocutionAdapter;
import com.evlarix.astrolabe.api.ForumPostList;
import com.evlarix.astrolabe.api.parser.InterlocutionListParser;
import com.evlarix.astrolabe.network.ApiException;
import com.evlarix.astrolabe.network.ApiObserver;
import com.evlarix.astrolabe.network.ServiceHolder;
import com.evlarix.astrolabe.utils.AstroUtils;
import com.evlarix.astrolabe.view.FavouriteRefreshHeaderView;

import io.reactivex.rxjava3.schedulers.Schedulers;

import org.json.JSONException;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

/**
 * This fragment is passed as both the refresh and the load-more listener; onRefresh() restarts from the
 * first page and onLoadMore() requests the next one.
 */
public class MuQuestionFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {

    @BindView(R.id.irv_common)
    IRecyclerView irvCommon;
    @BindView(R.id.no_internet_layout)
    LinearLayout noInternetLayout;
    @BindView(R.id.rl_nothing)
    RelativeLayout rlNothing;
    @BindView(R.id.btn_nothing_img_refresh)
    Button btnNothingImgRefresh;
    private ForumInterlocutionAdapter adapter;
    private int pageSize = 10;
    /**
     * The next page to request, counted from 0. It advances only after a response parses to a
     * non-null list.
     */
    private int page = 0;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = View.inflate(getHostActivity(), R.layout.fragment_recyclerview_list, null);
        ButterKnife.bind(this, root);
        // Order matters: bindListeners ends by creating the adapter that loadData's success path
        // appends to, so it must run before loadData.
        initRecyclerView();
        bindListeners();
        loadData();
        return root;
    }

    private void bindListeners() {
        noInternetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRefresh();
            }
        });
        rlNothing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRefresh();

            }
        });
        btnNothingImgRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When MyApplication's isVoiceActivityOpen flag is set the button only reloads.
                // Otherwise it finishes the host activity and opens NewMainActivity with extra
                // "index" set to 3.
                if (MyApplication.getInstance().isVoiceActivityOpen) {
                    onRefresh();
                } else {
                    Activity activity = getHostActivity();
                    activity.finish();

                    Intent intent = new Intent(getContext(), NewMainActivity.class);
                    intent.putExtra("index", 3);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // FLAG_ACTIVITY_SINGLE_TOP reuses NewMainActivity if it is already on top.
                    // FLAG_ACTIVITY_NO_USER_ACTION keeps the switch from counting as a
                    // user-initiated leave for the activity being paused.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    startActivity(intent);
                }
            }
        });
        initAdapter();
    }

    private void initAdapter() {
        // Repeats the list setup from initRecyclerView and then attaches the adapter; the refresh
        // header is 80 dp tall, converted to pixels.
        adapter = new ForumInterlocutionAdapter(getHostActivity());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        irvCommon.setLayoutManager(layoutManager);
        RelativeLayout headerView = new FavouriteRefreshHeaderView(getContext());
        headerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AstroUtils.dpToPx(getHostActivity(), 80.0F)));
        irvCommon.setRefreshHeaderView(headerView);
        irvCommon.setRefreshEnabled(true);
        irvCommon.setLoadMoreEnabled(true);
        irvCommon.setOnRefreshListener(this);
        irvCommon.setOnLoadMoreListener(this);
        irvCommon.setIAdapter(adapter);
    }

    private void initRecyclerView() {
        // Runs before bindListeners, so the list is configured before any adapter exists.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        irvCommon.setLayoutManager(layoutManager);
        RelativeLayout headerView = new FavouriteRefreshHeaderView(getContext());
        headerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AstroUtils.dpToPx(getContext(), 80.0F)));
        irvCommon.setRefreshHeaderView(headerView);
        irvCommon.setRefreshEnabled(true);
        irvCommon.setLoadMoreEnabled(true);
        irvCommon.setOnRefreshListener(this);
        irvCommon.setOnLoadMoreListener(this);
    }

    @Override
    public void onRefresh() {
        page = 0;
        loadData();
    }

    @Override
    public void onLoadMore() {
        loadData();
    }

    private void loadData() {
        // Only a page-0 load empties the adapter, so a refresh replaces the items while load-more
        // appends. The null check covers a load made before the adapter exists.
        if (page == 0 && adapter != null) {
            adapter.clearItems();
        }

        new ServiceHolder().getService().getInterlocutionList(page, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<JsonObject>() {
                    @Override
                    public void onComplete() {
                        showLoading("");
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        dismissLoading();
                        irvCommon.setRefreshing(false);
                        // The two placeholder views never show together: the offline view appears
                        // when there is no network and the empty view for any other failure. The
                        // error message is shown as a toast in both cases.
                        if (!isNetworkConnected()) {
                            noInternetLayout.setVisibility(View.VISIBLE);
                            rlNothing.setVisibility(View.GONE);
                        } else {
                            rlNothing.setVisibility(View.VISIBLE);
                            noInternetLayout.setVisibility(View.GONE);
                        }
                        showToast(e.getMessage());
                    }

                    @Override
                    public void onSuccess(JsonObject response) {
                        dismissLoading();
                        ForumPostList list = null;
                        try {
                            list = new InterlocutionListParser().parse(response.toString());
                        } catch (JSONException e) {
                            // A malformed response leaves onSuccess as an unchecked
                            // RuntimeException; it does not go through onFailure.
                            throw new RuntimeException(e);
                        }
                        if (list != null) {
                            // The page advances before the items are added, so after page 0 loads,
                            // the next load-more requests page 1. A null list leaves the page, the
                            // views and the refresh indicator unchanged.
                            page++;
                            noInternetLayout.setVisibility(View.GONE);
                            rlNothing.setVisibility(View.GONE);
                            irvCommon.setRefreshing(false);
                            adapter.addItems(list.getPosts());
                            // The empty view appears only if the adapter still holds nothing after
                            // appending, for example when page 0 returns zero posts.
                            if (adapter.getItemCount() < 1) {
                                rlNothing.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
