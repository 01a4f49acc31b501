/*
 * Shows a paged, sortable list of masters fetched from the backend, optionally narrowed to one
 * service. onCreate binds the views, reads the list type, title and service id from the intent and
 * page parameters, wires the list, and then requests the first page. loadMasters builds the query
 * from the current sort and page state, and appends each non-empty page to the adapter while
 * advancing page. onRefresh clears the adapter, resets page to 0 and bumps requestGen so that
 * answers to older requests are dropped. The three sort tabs change sortField and sortWay and then
 * refresh, and tapping any empty or offline view also refreshes.
 */
package com.evlarix.astrolabe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.google.gson.JsonObject;
import com.gyf.immersionbar.ImmersionBar;
import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.adapter.MasterListAdapter;
import com.evlarix.astrolabe.api.GenericList;
import com.evlarix.astrolabe.api.parser.MasterListParser;
import com.evlarix.astrolabe.entity.MasterListItem;
import com.evlarix.astrolabe.network.ServiceHolder;
import com.evlarix.astrolabe.network.ApiException;
import com.evlarix.astrolabe.network.ResponseCallback;
import com.evlarix.astrolabe.utils.AppUtils;
import com.evlarix.astrolabe.view.FavouriteRefreshHeaderView;

import org.json.JSONObject;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Serves as its own click listener for the three sort tabs, and as the refresh and load-more
 * listener for the IRecyclerView.
 */
public class MasterListActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {


    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_action_title)
    TextView tvActionTitle;
    @BindView(R.id.title_layout)
    RelativeLayout titleLayout;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.view_price)
    View viewPrice;
    @BindView(R.id.tv_human)
    TextView tvHuman;
    @BindView(R.id.view_human)
    View viewHuman;
    @BindView(R.id.tv_mark)
    TextView tvMark;
    @BindView(R.id.view_mark)
    View viewMark;
    @BindView(R.id.tab_layout)
    RelativeLayout tabLayout;

    @BindView(R.id.icyList)
    IRecyclerView icyList;
    @BindView(R.id.tv_nointernet)
    TextView tvNointernet;
    @BindView(R.id.no_internet_layout)
    LinearLayout noInternetLayout;
    @BindView(R.id.btn_refresh)
    Button btnRefresh;
    @BindView(R.id.rl_nothing)
    LinearLayout rlNothing;
    @BindView(R.id.iv_arrow_up)
    ImageView ivArrowUp;
    @BindView(R.id.iv_arrow_down)
    ImageView ivArrowDown;
    private String title;
    /**
     * A serviceId of 0 or less means no service filter; loadMasters then leaves service_id out of
     * the query.
     */
    private int serviceId;
    private MasterListAdapter adapter;
    /**
     * Sent as the limit parameter; loadMasters puts it back to 10 if it is zero or negative.
     */
    private int pageSize = 10;
    /**
     * Zero-based index of the next page to request. It advances only after a non-empty page
     * arrives, so an empty or failed response leaves it as is and the next load-more asks for the
     * same page again.
     */
    private int page = 0;
    /** Bumped on each refresh so responses to requests made before it are ignored. */
    private int requestGen = 0;
    /**
     * The direction the next price tap will use, not the one currently shown; each price tap flips
     * it.
     */
    private boolean ascending=false;
    /**
     * Each of these is sent only when non-empty. sortWay is null until a tab is tapped, so the
     * first load sends sort_field=answer with no direction.
     */
    private String sortField;
    private String sortWay;
    /**
     * Handed to the adapter at construction; this class never writes to it afterwards, and pages
     * go through adapter.appendData and adapter.clear instead.
     */
    private List<MasterListItem> items = new ArrayList<MasterListItem>();
    /**
     * Passed to the adapter as its source; it stays master_list unless the intent or page
     * parameters carry a non-empty r.
     */
    private String listType = "master_list";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .keyboardEnable(true)
                .init();
        setContentView(R.layout.fragment_mastertab_list);
        // bind must come before initViews, which dereferences the bound views. readArguments must
        // also precede initViews, because the title and adapter use title, serviceId and listType.
        ButterKnife.bind(this);
        readArguments();
        initViews();
        loadMasters();

    }


    /**
     * One listener is shared by the empty view, its retry button and both offline views, so any of
     * them restarts the list from page 0.
     */
    private View.OnClickListener refreshListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onRefresh();
        }
    };

    private void readArguments() {

        Intent intent = getIntent();
        if (null != intent) {
            // r replaces the default list type only when non-empty, but title and serviceId are
            // overwritten whenever an intent exists, with 0 for a missing serviceId.
            if (!TextUtils.isEmpty(intent.getStringExtra("r"))) {
                listType = intent.getStringExtra("r");
            }
            title = intent.getStringExtra("title");
            serviceId = intent.getIntExtra("serviceId", 0);
        }
        // page parameters, when present, override the intent extras
        JSONObject params = getIntentData();
        // When page parameters exist, title and serviceId are replaced even if their keys are
        // absent, since optString yields an empty string and optInt yields 0. An empty title then
        // leaves the layout's own title text in place.
        if (null != params) {
            if (!TextUtils.isEmpty(params.optString("r"))) {
                listType = params.optString("r");
            }
            title = params.optString("title");
            serviceId = params.optInt("serviceId");
        }
    }

    private void initViews() {

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        if (!TextUtils.isEmpty(title)) {
            tvActionTitle.setText(title);
        }

        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(RecyclerView.VERTICAL);
        icyList.setLayoutManager(llm);
        icyList.setRefreshEnabled(true);
        icyList.setLoadMoreEnabled(true);
        icyList.setOnRefreshListener(this);
        icyList.setOnLoadMoreListener(this);
        FavouriteRefreshHeaderView irRefreshHeaderView = new FavouriteRefreshHeaderView(this);
        // The refresh header height is 80 dp converted to pixels for this device.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(this, 80.0F));
        irRefreshHeaderView.setLayoutParams(lp);
        icyList.setRefreshHeaderView(irRefreshHeaderView);
        // Built after readArguments, so the adapter receives the final serviceId and listType.
        adapter = new MasterListAdapter(this, items, serviceId);
        adapter.setSource(listType);
        icyList.setIAdapter(adapter);
        rlNothing.setOnClickListener(refreshListener);
        btnRefresh.setOnClickListener(refreshListener);
        noInternetLayout.setOnClickListener(refreshListener);
        tvNointernet.setOnClickListener(refreshListener);
        // Starts with the human tab highlighted and sortField answer. sortWay stays null, so this
        // first request differs from a later tap on that tab, which also sends desc.
        sortField = "answer";
        tvHuman.setTextColor(getResources().getColor(R.color.color_FF7675));
        viewHuman.setVisibility(View.VISIBLE);
        tvHuman.setOnClickListener(this);
        tvPrice.setOnClickListener(this);
        tvMark.setOnClickListener(this);

    }

    private void loadMasters() {
        // Example: serviceId 7 adds service_id=7, while 0 leaves the key out entirely, as with
        // empty sort values.
        String serviceIdStr = "";
        if (serviceId > 0) {
            serviceIdStr = serviceId + "";
        }

        Map<String, String> map = new HashMap<String, String>();
        if (!TextUtils.isEmpty(serviceIdStr)) {
            map.put("service_id", serviceIdStr);
        }

        if (!TextUtils.isEmpty(sortField)) {
            map.put("sort_field", sortField);
        }

        if (!TextUtils.isEmpty(sortWay)) {
            map.put("sort_way", sortWay);
        }

        if (pageSize <= 0) {
            pageSize = 10;
        }
        map.put("limit", pageSize + "");
        map.put("page", page + "");
        // The generation is captured now so the callbacks can tell whether a refresh happened
        // while this request was in flight. Example: page 2 is loading with gen 0, the user taps a
        // tab, requestGen becomes 1 and page 0 is requested; when the old response arrives, 0 !=
        // 1, so it is ignored instead of appending stale rows.
        final int gen = requestGen;

        // The request runs on the io scheduler and its callbacks on the main thread, which is why
        // they can update views directly.
        new ServiceHolder().getService().getMasterList(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseCallback<JsonObject>() {
            @Override
            public void onException(ApiException t) {
                // hideLoading runs before the staleness check, so even an ignored response
                // dismisses the loading indicator; visible state changes only for the current
                // generation while the activity is not finishing.
                hideLoading();
                if (isFinishing() || gen != requestGen) return;
                icyList.setRefreshing(false);
                showToast(t.getDetail());
                // If the network is reachable and the request still failed, the empty view is
                // shown rather than the offline view.
                if (!isNetworkAvailable()) {
                    noInternetLayout.setVisibility(View.VISIBLE);
                } else {
                    rlNothing.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onStart() {
                // Paired with the hideLoading call at the start of both outcome callbacks.
                showLoading();
            }

            @Override
            public void onSuccess(JsonObject jsonObject) {
                hideLoading();
                if (isFinishing() || gen != requestGen)
                    return;
                icyList.setRefreshing(false);
                noInternetLayout.setVisibility(View.GONE);
                GenericList<MasterListItem> result = null;
                try {
                    // A JSONException shows the empty view and leaves page unchanged; a null
                    // result changes nothing at all.
                    result = new MasterListParser().parse(jsonObject.toString());
                } catch (JSONException e) {
                    rlNothing.setVisibility(View.VISIBLE);
                    return;
                }
                if (result != null) {
                    if (result.getItems() == null || result.getItems().size() == 0) {
                        // An empty first page means there are no masters and shows the empty view;
                        // an empty later page only shows a toast and keeps the rows already
                        // loaded.
                        if (page == 0) {

                            rlNothing.setVisibility(View.VISIBLE);
                        } else {
                            showToast("没有更多了~");
                        }
                    } else {
                        rlNothing.setVisibility(View.GONE);
                        if (adapter != null) {
                            adapter.appendData(result.getItems());
                            adapter.notifyDataSetChanged();
                        }
                        // The only place page advances. Example: after a refresh page is 0; a
                        // 10-item response is appended and page becomes 1, so the next load-more
                        // sends page=1.
                        page = page + 1;
                    }
                }
            }
        });

    }

    @Override
    public void onLoadMore() {
        loadMasters();
    }

    @Override
    public void onRefresh() {
        // Incrementing requestGen first invalidates every request already sent, and page is reset
        // so the reload starts from the first page.
        requestGen++;
        page = 0;
        if (null != adapter) {
            adapter.clear();
            adapter.notifyDataSetChanged();
        }
        loadMasters();

    }

    /**
     * Greys all three tabs and hides their indicators so each tab handler can highlight just its
     * own; the arrow icons are left alone here and only the price branch sets them.
     */
    private void resetTabColors() {
        tvPrice.setTextColor(getResources().getColor(R.color.title_color));
        tvHuman.setTextColor(getResources().getColor(R.color.title_color));
        tvMark.setTextColor(getResources().getColor(R.color.title_color));
        viewHuman.setVisibility(View.INVISIBLE);
        viewMark.setVisibility(View.INVISIBLE);
        viewPrice.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_human:
                sortField="answer";
                sortWay="desc";
                resetTabColors();
                tvHuman.setTextColor(getResources().getColor(R.color.color_FF7675));
                viewHuman.setVisibility(View.VISIBLE);
                onRefresh();

                break;
            case R.id.tv_price:
                resetTabColors();
                // Both arrows are greyed first so that only the chosen direction ends up red.
                ivArrowUp.setImageResource(R.drawable.arrow_up_grey);
                ivArrowDown.setImageResource(R.drawable.arrow_down_grey);
                sortField="price";
                // Example: ascending starts false, so the first price tap sends desc with the down
                // arrow red and flips ascending to true; the second tap sends asc with the up
                // arrow red.
                if(ascending){
                    sortWay="asc";
                    ivArrowUp.setImageResource(R.drawable.arrow_up_red);
                }else{
                    sortWay="desc";
                    ivArrowDown.setImageResource(R.drawable.arrow_down_red);
                }

                tvPrice.setTextColor(getResources().getColor(R.color.color_FF7675));
                viewPrice.setVisibility(View.VISIBLE);
                onRefresh();
                // Flipping after onRefresh does not affect the request just made, since
                // loadMasters built its query map from sortWay before returning.
                ascending=!ascending;
                break;
            case R.id.tv_mark:
                // The comment tab always sorts descending.
                sortField="comment";
                sortWay="desc";
                resetTabColors();
                tvMark.setTextColor(getResources().getColor(R.color.color_FF7675));
                viewMark.setVisibility(View.VISIBLE);
                onRefresh();
                break;
        }

    }
}
