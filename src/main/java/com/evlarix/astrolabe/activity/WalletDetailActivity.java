/*
 * Shows the wallet transaction history as a paged list that grows as the user scrolls. onCreate
 * builds the recycler with pull-to-refresh off and load-more on, then requests the first page;
 * each later page is requested by the load-more listener. The loading and reachedEnd flags are
 * shared by the listener and the request callbacks. They stop new requests while one is pending,
 * and stop paging for good after the first empty page. Each successful page is parsed into link
 * items and appended to the adapter.
 */
package com.evlarix.astrolabe.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.R;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.IViewHolder;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.google.gson.JsonObject;
import com.gyf.immersionbar.ImmersionBar;
import com.evlarix.astrolabe.api.LinkList;
import com.evlarix.astrolabe.api.parser.WalletRecordParser;
import com.evlarix.astrolabe.network.ApiException;
import com.evlarix.astrolabe.network.ApiObserver;
import com.evlarix.astrolabe.network.ServiceHolder;
import com.evlarix.astrolabe.utils.AstroUtils;
import com.evlarix.astrolabe.view.FavouriteLoadFooterView;
import com.evlarix.astrolabe.view.FavouriteRefreshHeaderView;

import java.util.ArrayList;

import org.json.JSONException;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class WalletDetailActivity extends BaseActivity {
    IRecyclerView recyclerView;

    FavouriteLoadFooterView footerView;

    DetailAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(2131100547).statusBarDarkFont(true).keyboardEnable(true).init();

        // The layout must be set before the findViewById calls below, which would otherwise find
        // nothing.
        setContentView(2131493354);

        this.recyclerView = (IRecyclerView) findViewById(2131298254);
        // Refresh is off even though a header view is still installed below, so only loading more
        // pages changes the list.
        this.recyclerView.setRefreshEnabled(false);
        this.recyclerView.setLoadMoreEnabled(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        layoutManager.setRecycleChildrenOnDetach(true);
        this.recyclerView.setLayoutManager(layoutManager);

        RelativeLayout headerView = new FavouriteRefreshHeaderView(this);
        // The header is 80 dp tall, converted to pixels for the current screen density.
        headerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AstroUtils
                .dpToPx(this, 80.0F)));

        this.recyclerView.setRefreshHeaderView(headerView);

        // The footer belongs to the recycler and is cast to FavouriteLoadFooterView. Its status is
        // how loading, error and end of data are shown to the user.
        this.footerView = (FavouriteLoadFooterView) this.recyclerView.getLoadMoreFooterView();
        this.recyclerView.setOnLoadMoreListener(this.loadMoreListener);
        this.adapter = new DetailAdapter();
        this.recyclerView.setIAdapter(this.adapter);

        findViewById(2131296922).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WalletDetailActivity.this.finish();
            }
        });

        // The first request asks for page 0. loadData sets loading, so scroll events before the
        // reply arrives are ignored.
        loadData();
    }

    /**
     * Zero-based index of the next page to request. It advances only after a successful reply, so
     * a failed page is requested again.
     */
    private int page = 0;

    /**
     * A page size of 20 rows, the same count loadData sends with each request.
     */
    private final int pageSize = 20;

    /** True while a page request is pending. */
    private boolean loading = false;

    /** True once an empty page has marked the end of the data. */
    private boolean reachedEnd = false;

    OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // Without this check, every scroll to the bottom during a pending request, or after
            // the end, would send another request.
            if (WalletDetailActivity.this.loading || WalletDetailActivity.this.reachedEnd) {
                return;
            }
            WalletDetailActivity.this.loadData();
        }
    };

    /**
     * Requests the page at the current index, with 20 rows, on the io scheduler. The reply is
     * handled on the main thread, where the views and flags are touched.
     */
    public void loadData() {
        this.loading = true;
        new ServiceHolder().getService().getWalletRecords(this.page, 20).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiObserver<JsonObject>() {
                    @Override
                    public void onComplete() {
                        WalletDetailActivity.this.footerView.setStatus(FavouriteLoadFooterView.LoadStatus.LOADING);
                    }

                    @Override
                    public void onSuccess(JsonObject t) {
                        WalletDetailActivity.this.loading = false;
                        // The index is incremented before parsing, so an empty reply still moves
                        // it even though no later request will use it.
                        WalletDetailActivity.this.page++;
                        LinkList result;
                        try {
                            WalletRecordParser parser = new WalletRecordParser();
                            result = parser.parse(t
                                    .toString());
                        } catch (JSONException e) {
                            // A malformed body becomes an unchecked exception inside the callback,
                            // not an error status in the footer.
                            throw new RuntimeException(e);
                        }
                        // A null result, a null list and an empty list all mean no more data. For
                        // example, if pages 0 and 1 return rows and page 2 returns none,
                        // reachedEnd stops requests after three calls.
                        if (result == null || result.getItems() == null || result.getItems().size() == 0) {
                            WalletDetailActivity.this.reachedEnd = true;
                            WalletDetailActivity.this.footerView.setStatus(FavouriteLoadFooterView.LoadStatus.THE_END);
                        } else {
                            WalletDetailActivity.this.footerView.setStatus(FavouriteLoadFooterView.LoadStatus.GONE);
                            WalletDetailActivity.this.adapter.addItems(result.getItems());
                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        // Clearing loading while leaving page unchanged lets the next load-more
                        // retry the same page.
                        WalletDetailActivity.this.loading = false;
                        WalletDetailActivity.this.showToast(e.getDetail());
                        WalletDetailActivity.this.footerView.setStatus(FavouriteLoadFooterView.LoadStatus.ERROR);
                    }
                });
    }

    /**
     * Holds the rows on screen. items only grows, with each page appended in the order it arrives.
     */
    class DetailAdapter extends RecyclerView.Adapter<IViewHolder> {
        public void addItems(ArrayList<LinkList.LinkItem> items) {
            this.items.addAll(items);
            // notifyDataSetChanged redraws every row, not only the appended ones.
            notifyDataSetChanged();
        }

        ArrayList<LinkList.LinkItem> items = new ArrayList<>();

        @Override
        public void onBindViewHolder(IViewHolder holder, int position) {
            LinkList.LinkItem item = this.items.get(position);
            WalletDetailActivity.DetailViewHolder detailViewHolder = (WalletDetailActivity.DetailViewHolder) holder;
            // Fields are mapped by position: decoded name to the title, decoded url to the
            // subtitle, raw url to the time, and title to the amount.
            detailViewHolder.titleView.setText(item.decodeName());
            detailViewHolder.subtitleView.setText(item.decodeUrl());
            detailViewHolder.timeView.setText(item.getUrl());
            detailViewHolder.amountView.setText(item.getTitle());
            // Amounts whose text begins with "+" are shown in red and all others in dark grey. For
            // example, "+30" is red and "-12" is grey.
            detailViewHolder.amountView.setTextColor(Color.parseColor(item
                    .getTitle().startsWith("+") ? "#ff3939" : "#333333"));
        }

        @Override
        public IViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with the parent but with attachToRoot false gives the row correct layout
            // params and leaves attaching it to the recycler.
            return WalletDetailActivity.this.new DetailViewHolder(WalletDetailActivity.this.getLayoutInflater()
                    .inflate(2131492988, parent, false));
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }
    }

    /**
     * Looks up the four text views once per inflated row, so binding does not search the view tree
     * again.
     */
    class DetailViewHolder extends IViewHolder {
        TextView titleView;

        TextView subtitleView;

        TextView timeView;

        TextView amountView;

        public DetailViewHolder(View itemView) {
            super(itemView);
            this.titleView = (TextView) itemView.findViewById(2131297285);
            this.subtitleView = (TextView) itemView.findViewById(2131296596);
            // This id comes from the androidx.core R class imported above, unlike the raw ids of
            // the other three views.
            this.timeView = (TextView) itemView.findViewById(R.id.time);
            this.amountView = (TextView) itemView.findViewById(2131297372);
        }
    }
}
