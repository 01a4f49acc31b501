/*
 * Shows the user's own answers as a paged list, filled from ApiRequests.getMyAnswers into a
 * ForumInterlocutionAdapter inside an IRecyclerView that supports pull-to-refresh and load-more.
 * The page field drives paging: onRefresh resets it to 0, loadData clears the adapter when it is
 * 0, and each successful response appends its items and moves page on by one. setTitleText changes
 * the rating filter and reloads from the first page. A failed load shows either the no-network
 * layout or the empty layout, depending on connectivity. Tapping either layout or the refresh
 * button reloads from page 0.
 */
package com.evlarix.astrolabe.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.adapter.ForumInterlocutionAdapter;
import com.evlarix.astrolabe.api.ResultCallback2;
import com.evlarix.astrolabe.api.ApiRequests;
import com.evlarix.astrolabe.api.ApiException;
import com.evlarix.astrolabe.api.ForumInterlocutionPage;
import com.evlarix.astrolabe.utils.AstroUtils;
import com.evlarix.astrolabe.view.FavouriteRefreshHeaderView;

public class MuQuestionAnswerFragment extends BaseFragment implements com.aspsine.irecyclerview.OnLoadMoreListener, OnRefreshListener {
  private ForumInterlocutionAdapter adapter;
  @BindView(R.id.irv_common)
  IRecyclerView irvCommon;
  @BindView(R.id.noInternetLayout)
  LinearLayout noInternetLayout;
  @BindView(R.id.rl_nothing)
  RelativeLayout rlNothing;
  @BindView(R.id.btn_nothing_img_refresh)
  Button btnNothingImgRefresh;
  /**
   * pageSize stays at 10; page is the index of the next page to request and starts at 0.
   */
  private int pageSize = 10, page = 0;
  /**
   * Rating filter sent with each request: "all", "good", "middle" or "bad"; null until one is set.
   */
  private String filter;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = View.inflate(getActivity(), R.layout.fragment_myquestion, null);
    // The bound fields are null until this call, so it must come before the two init methods that
    // use them.
    ButterKnife.bind(this, view);
    initRecyclerView();
    // Applies the layout manager, refresh header and listeners again over those set by
    // initRecyclerView, then attaches the adapter, so loadData runs with an adapter in place.
    initViews();
    loadData();
    return view;
  }

  private void initViews() {
    noInternetLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      @Instrumented
      public void onClick(View v) {
        VdsAgent.onClick(this, v);
        onRefresh();
      }
    });
    rlNothing.setOnClickListener(new View.OnClickListener() {
      @Override
      @Instrumented
      public void onClick(View v) {
        VdsAgent.onClick(this, v);
        onRefresh();
      }
    });

    btnNothingImgRefresh.setText("刷新");
    btnNothingImgRefresh.setOnClickListener(new View.OnClickListener() {
      @Override
      @Instrumented
      public void onClick(View v) {
        VdsAgent.onClick(this, v);
        onRefresh();
      }
    });
    adapter = new ForumInterlocutionAdapter(getActivity());
    adapter.setSource("我的解答");
    final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    irvCommon.setLayoutManager(layoutManager);
    FavouriteRefreshHeaderView headerView = new FavouriteRefreshHeaderView(getContext());
    headerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
        AstroUtils.dpToPx(getActivity(), 80f)));
    irvCommon.setRefreshHeaderView(headerView);
    irvCommon.setRefreshEnabled(true);
    irvCommon.setLoadMoreEnabled(true);
    irvCommon.setOnRefreshListener(this);
    irvCommon.setOnLoadMoreListener(this);
    // setIAdapter is used instead of setAdapter so the list keeps its refresh header and load-more
    // footer around the adapter's items.
    irvCommon.setIAdapter(adapter);
  }

  private void initRecyclerView() {
    LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    irvCommon.setLayoutManager(layoutManager);
    FavouriteRefreshHeaderView headerView = new FavouriteRefreshHeaderView(getContext());
    headerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
        AstroUtils.dpToPx(getContext(), 80f)));
    irvCommon.setRefreshHeaderView(headerView);
    irvCommon.setRefreshEnabled(true);
    irvCommon.setLoadMoreEnabled(true);
    irvCommon.setOnRefreshListener(this);
    irvCommon.setOnLoadMoreListener(this);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

  }

  private void loadData() {
    // A page of 0 means a first load or a refresh, so old rows are removed before the request;
    // load-more keeps them and appends.
    if (page == 0) {
      if (adapter != null) adapter.clearItems();
    }
    // Page size and page number are sent as strings, for example "10" and "0". The first argument
    // is the rating filter, null until setTitleText sets one.
    ApiRequests.getMyAnswers(filter, pageSize + "", page + "", new ResultCallback2<ForumInterlocutionPage>() {
      @Override
      public void onPreExecute() {
        showProgress("加载中...");
      }

      @Override
      public void onComplete(int code, ForumInterlocutionPage resp) {
        hideProgress();
        // the page only advances after a successful load
        page = page + 1;
        noInternetLayout.setVisibility(View.GONE);
        rlNothing.setVisibility(View.GONE);
        irvCommon.setRefreshing(false);
        // Items are appended, so after pages 0 and 1 of 10 items each, the list holds 20 rows.
        adapter.addItems(resp.getItems());
        // The empty layout appears only when the list is still empty after the append, for example
        // when page 0 returns no items.
        if (adapter.getItemCount() < 1) {
          rlNothing.setVisibility(View.VISIBLE);
        }

      }

      @Override
      public void onException(ApiException resp) {
        // page is not changed here, so a retry asks for the same page again.
        hideProgress();
        irvCommon.setRefreshing(false);
        // Without a connection the no-network layout is shown; with one, the failure is shown as
        // an empty list.
        if (!isNetworkConnected()) {
          noInternetLayout.setVisibility(View.VISIBLE);
          rlNothing.setVisibility(View.GONE);
        } else {
          rlNothing.setVisibility(View.VISIBLE);
          noInternetLayout.setVisibility(View.GONE);
        }
        showToast(resp.getMessage());
      }
    });
  }

  /**
   * Shows only the answers with the given rating and reloads from the first page.
   */
  public void setTitleText(String filter) {
    this.filter = filter;
    // Before onCreateView the adapter is null, so the filter is only stored and is used by the
    // first loadData.
    if (adapter != null) {
      onRefresh();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  /**
   * Requests the next page without resetting it, so the results append after the rows already
   * loaded.
   */
  @Override
  public void onLoadMore() {
    loadData();
  }

  @Override
  public void onRefresh() {
    // Resetting page to 0 makes loadData clear the list and request the first page.
    page = 0;
    loadData();
  }

}
