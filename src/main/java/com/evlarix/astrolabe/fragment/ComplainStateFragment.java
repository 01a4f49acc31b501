/*
 * A paged list of the user's complaints for one state value, fetched 20 at a time, with
 * pull-to-refresh, load-more and an empty placeholder. The fields page, loading and noMore are
 * shared between the listeners. onLoadMore advances page unless a request is running or the end
 * was reached, onRefresh resets to page 0 and clears the rows, and loadComplaints fetches the
 * current page and appends it. ButterKnife binds the views in onCreateView, and onActivityCreated
 * then reads the state argument and starts the first load. The inner adapter reads the fragment's
 * state to decide whether to show the time, and opens the post detail when a row is tapped.
 */
package com.evlarix.astrolabe.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.aspsine.irecyclerview.IViewHolder;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.bumptech.glide.Glide;
import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.activity.QuestionDetailActivity;
import com.evlarix.astrolabe.api.ApiException;
import com.evlarix.astrolabe.api.ApiRequests;
import com.evlarix.astrolabe.api.ForumInterlocutionPage;
import com.evlarix.astrolabe.api.ResultCallback2;
import com.evlarix.astrolabe.entity.ForumInterlocutionEntity;
import com.evlarix.astrolabe.utils.AppUtils;
import com.evlarix.astrolabe.view.FavouriteLoadFooterView;
import com.evlarix.astrolabe.view.FavouriteRefreshHeaderView;

import java.util.ArrayList;

public class ComplainStateFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {
    /**
     * The same size is sent with every request; a response with no items, rather than a short one,
     * is what marks the end.
     */
    private final int pageSize = 20;
    @BindView(R.id.favourite_list)
    IRecyclerView list;
    @BindView(R.id.rl_nothing)
    RelativeLayout rlNothing;
    @BindView(R.id.civ_avatar)
    Button btnRefresh;
    private ComplainStateAdapter adapter;
    private FavouriteLoadFooterView footerView;
    /**
     * Zero-based; it starts at 0 and only onLoadMore moves it forward.
     */
    private int page;
    /**
     * Read from the arguments; it is sent to the server and also chooses how the adapter shows the
     * time field.
     */
    private int state;
    /**
     * True while a request is running, so onLoadMore does not start a second one.
     */
    private boolean loading;
    /**
     * Set once a page comes back empty; only onRefresh clears it.
     */
    private boolean noMore;

    private void loadComplaints() {
        // The page is captured so the failure path can tell whether page has moved since this
        // request started.
        final int requestedPage = page;
        loading = true;
        ApiRequests.getComplainList(state, page, pageSize, new ResultCallback2<ForumInterlocutionPage>() {
            @Override
            public void onPreExecute() {
                showLoading("");
            }

            @Override
            public void onException(ApiException e) {
                hideLoading();
                loading = false;
                // Rolls back the increment made by onLoadMore so the same page is asked for next
                // time. Example: page 2 fails while page is still 2, so page becomes 1 and the
                // next load-more requests 2 again. If a refresh has already reset page to 0, it is
                // left alone, and page 0 is never rolled back.
                if (requestedPage > 0 && page == requestedPage) {
                    page = requestedPage - 1;
                }
                list.setRefreshing(false);
                footerView.setStatus(FavouriteLoadFooterView.LoadStatus.ERROR);
            }

            @Override
            public void onComplete(int statusCode, ForumInterlocutionPage itemsEntity) {
                hideLoading();
                loading = false;
                // By this point the loading flag and spinner are already cleared, but no view is
                // touched once the activity is gone or finishing.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (itemsEntity != null) {
                    list.setRefreshing(false);
                    footerView.setStatus(FavouriteLoadFooterView.LoadStatus.GONE);
                    // An empty page switches the footer from GONE, which was set just above, to
                    // THE_END and stops further load-more calls.
                    if (itemsEntity.getItems().size() > 0) {
                        adapter.addItems(itemsEntity.getItems());
                    } else {
                        footerView.setStatus(FavouriteLoadFooterView.LoadStatus.THE_END);
                        noMore = true;
                    }
                    // The placeholder shows only when no rows are held at all after this response.
                    rlNothing.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    public static ComplainStateFragment newInstance(int state) {
        ComplainStateFragment complainStateFragment = new ComplainStateFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("state", state);
        complainStateFragment.setArguments(bundle);
        return complainStateFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            state = bundle.getInt("state");
        }
        adapter = new ComplainStateAdapter();
        list.setIAdapter(adapter);
        // The first request uses page 0, the int default.
        loadComplaints();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(2131493123, null);
        ButterKnife.bind(this, view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        list.setLayoutManager(linearLayoutManager);
        RelativeLayout headerView = new FavouriteRefreshHeaderView(getActivity());
        // The refresh header is 80 dp tall, converted to pixels for the current screen.
        headerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(getActivity(), 80.0F)));
        list.setRefreshHeaderView(headerView);
        // The footer supplied by the list must be a FavouriteLoadFooterView, otherwise this cast
        // throws.
        footerView = (FavouriteLoadFooterView) list.getLoadMoreFooterView();
        list.setOnRefreshListener(this);
        list.setOnLoadMoreListener(this);
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reloads the current page without clearing the adapter, so whatever comes back is
                // appended to the rows already shown.
                loadComplaints();
            }
        });
        return view;
    }

    @Override
    public void onLoadMore() {
        if (loading || noMore) {
            return;
        }
        // page is advanced before the request; loadComplaints undoes this step if the request
        // fails.
        page = page + 1;
        loadComplaints();
    }

    @Override
    public void onRefresh() {
        page = 0;
        noMore = false;
        // Rows are cleared before page 0 is fetched again, so the fresh results do not add to the
        // old ones.
        adapter.clearData();
        loadComplaints();
    }

    /**
     * Rows only grow through addItems and are emptied only through clearData; each call redraws
     * the whole list.
     */
    class ComplainStateAdapter extends RecyclerView.Adapter<ComplainStateViewHolder> {

        private ArrayList<ForumInterlocutionEntity> items = new ArrayList<>();

        public void addItems(ArrayList<ForumInterlocutionEntity> items) {
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(ComplainStateViewHolder holder, int position) {
            ForumInterlocutionEntity entity = items.get(position);
            Glide
                    .with(getActivity())
                    .load(entity.getImage())
                    .placeholder(2131231506)
                    .into(holder.image);
            holder.contentText.setText(entity.getContent());
            // State 1 hides the time, and state 0 shows it with a "/" prefix. Any other state
            // leaves the time view as it is.
            if (state == 1) {
                holder.timeText.setVisibility(View.GONE);
            } else if (state == 0) {
                holder.timeText.setVisibility(View.VISIBLE);
                holder.timeText.setText("/" + entity.getCreatTime());
            }
            // Status codes 0, 1 and 2 set the label text and a colour by resource id; other codes
            // set neither.
            switch (entity.getStatus()) {
                //审核中
                case 0:
                    holder.statusText.setText("待审核");
                    holder.statusText.setTextColor(getResources().getColor(2131100549));
                    break;
                case 1:
                    holder.statusText.setText("通过");
                    holder.statusText.setTextColor(getResources().getColor(2131099986));
                    break;
                case 2:
                    holder.statusText.setText("驳回");
                    holder.statusText.setTextColor(getResources().getColor(2131099966));
                    break;
            }

            // The listener keeps this row's entity and opens the detail screen for its post id,
            // then applies an enter animation by resource id.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), QuestionDetailActivity.class);
                    intent.putExtra("postId", entity.getPostId());
                    startActivity(intent);
                    getActivity().overridePendingTransition(2130771981, 0);
                }
            });
        }

        @Override
        public ComplainStateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ComplainStateViewHolder(View.inflate(getActivity(), 2131493207, null));
        }

        public void clearData() {
            this.items.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * The four child views are looked up once per holder and then reused on every bind.
     */
    class ComplainStateViewHolder extends IViewHolder {
        private ImageView image;
        private TextView timeText;
        private TextView statusText;
        private TextView contentText;

        ComplainStateViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            timeText = itemView.findViewById(R.id.tv_time);
            statusText = itemView.findViewById(R.id.tv_status);
            contentText = itemView.findViewById(R.id.tv_content);
        }
    }
}
