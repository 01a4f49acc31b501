/*
 * Hosts a pull-to-refresh list with a tappable no-internet panel, taking its adapter and its
 * refresh and load-more listeners from outside. The adapter and both listeners have to be set
 * before the view is created, through newInstance, setAdapter, setRefreshListener and
 * setLoadMoreListener. onCreateView binds the views, wires all of them into the list once in
 * setupRecyclerView, and then fires the refresh listener for the first load. Later refreshes come
 * from pulling the list, tapping the panel or the refresh button, or resuming while MyApplication
 * reports being in the background. The host stops the spinner through setRefreshing2.
 */
package com.evlarix.astrolabe.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.evlarix.astrolabe.MyApplication;
import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.utils.AstroUtils;
import com.evlarix.astrolabe.view.FavouriteRefreshHeaderView;

public class CenterListFragment extends BaseFragment {

    /**
     * Filled in by ButterKnife.bind in onCreateView and null until then, which is why
     * setRefreshing2 checks it before use.
     */
    @BindView(R.id.recyclerView)
    IRecyclerView recyclerView;

    @BindView(R.id.tvNoInternet)
    TextView tvNointernet;

    @BindView(R.id.noInternetLayout)
    LinearLayout noInternetLayout;

    @BindView(R.id.top)
    LinearLayout topLayout;

    /**
     * Only read when onCreateView passes it to setupRecyclerView, so replacing it after the view
     * exists does not change the list.
     */
    RecyclerView.Adapter adapter;

    public OnRefreshListener refreshListener;

    public OnLoadMoreListener loadMoreListener;

    @BindView(R.id.btnRefresh)
    Button btnRefresh;

    /**
     * Stores the adapter only; the caller still has to set the listeners before the fragment's
     * view is created.
     */
    public static CenterListFragment newInstance(RecyclerView.Adapter adapter) {
        CenterListFragment fragment = new CenterListFragment();
        fragment.setAdapter(adapter);
        return fragment;
    }


    public void hideNoInternetLayout() {
        noInternetLayout.setVisibility(View.GONE);
    }

    private void onNoInternetClick(View view) {
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    private void onRefreshButtonClick(View view) {
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }


    /**
     * Runs once from onCreateView after binding, so load-more and refresh are switched on only for
     * listeners already set at that moment; a null listener leaves that gesture unconfigured here.
     */
    public void setupRecyclerView(RecyclerView.Adapter adapter) {

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);

        //设置下拉刷新的View

        FavouriteRefreshHeaderView refreshHeaderView = new FavouriteRefreshHeaderView(getContext());
        // The header spans the full width and is 80 dp tall, converted to pixels for the current
        // display.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                AstroUtils.dpToPx(getActivity(), 80.0F));
        refreshHeaderView.setLayoutParams(layoutParams);
        recyclerView.setRefreshHeaderView(refreshHeaderView);
        
        //设置上拉加载
        if (loadMoreListener != null) {
            recyclerView.setLoadMoreEnabled(true);
            recyclerView.setOnLoadMoreListener(loadMoreListener);
        }
        
        //设置刷新
        if (refreshListener != null) {
            recyclerView.setRefreshEnabled(true);
            recyclerView.setOnRefreshListener(refreshListener);
        }

        // With no adapter nothing is attached to the list, and the no-internet panel is hidden
        // instead.
        if (adapter != null) {
            recyclerView.setIAdapter(adapter);
        } else {
            hideNoInternetHint();
        }

    }

    public void bindClickListeners() {
        // Both click targets end in the same refresh listener call and do nothing while it is
        // null.
        noInternetLayout.setOnClickListener(view -> onNoInternetClick(view));
        btnRefresh.setOnClickListener(view -> onRefreshButtonClick(view));
    }


    public int getLayoutId() {
        return 2131493030;
    }

    /**
     * Shows the panel only when BaseFragment's isNetworkConnected reports no connection, and hides
     * it otherwise.
     */
    public void updateNoInternetState() {
        if (!isNetworkConnected()) {
            noInternetLayout.setVisibility(View.VISIBLE);
        } else {
            hideNoInternetHint();
        }
    }

    public void hideNoInternetHint() {
        noInternetLayout.setVisibility(View.GONE);
    }


    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Returns without effect when called before onCreateView has bound the list.
     */
    public void setRefreshing2(boolean refreshing) {
        if (recyclerView == null) {
            return;
        }
        recyclerView.setRefreshing(refreshing);
    }


    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }


    public void setRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Binding has to come before setupRecyclerView, because that method dereferences the bound
        // views.
        View view = inflater.inflate(getLayoutId(), null);
        ButterKnife.bind(this, view);
        setupRecyclerView(adapter);

        // The first load is started as soon as the view exists, not left to the host.
        if(refreshListener != null) {
            refreshListener.onRefresh();
        }

        bindClickListeners();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resuming reloads only when MyApplication reports isInBackground as true.
        if (MyApplication.getInstance().isInBackground()) {
            //从后台返回自动刷新
            if (refreshListener != null) {
                refreshListener.onRefresh();
            }
        }
    }

}
