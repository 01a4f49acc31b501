/*
 * Shows a paged list of marks for one master, chosen by a uid from the launching intent, under a
 * header that summarises three star scores. onCreate binds the views, builds the recycler and its
 * header, then starts two independent requests: loadStar fills the header and loadMarks fills the
 * list. Pull-to-refresh sets pageIndex to 0 and load-more increments it; both then call loadMarks,
 * which replaces the adapter data on page 0 and appends to it otherwise. The footer's status
 * follows each list request, and a failed load-more steps pageIndex back so the same page is
 * requested again.
 */
package com.evlarix.astrolabe.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.google.gson.JsonObject;
import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.adapter.MasterMarkAdapter;
import com.evlarix.astrolabe.api.parser.MasterMarkParser;
import com.evlarix.astrolabe.api.parser.MasterStarParser;
import com.evlarix.astrolabe.entity.MasterInfo;
import com.evlarix.astrolabe.network.ServiceHolder;
import com.evlarix.astrolabe.network.ApiException;
import com.evlarix.astrolabe.network.ResponseCallback;
import com.evlarix.astrolabe.utils.AppUtils;
import com.evlarix.astrolabe.utils.locale.LocaleUtils;
import com.evlarix.astrolabe.view.FavouriteLoadFooterView;
import com.evlarix.astrolabe.view.FavouriteRefreshHeaderView;
import com.willy.ratingbar.ScaleRatingBar;
import org.json.JSONException;
import org.json.JSONObject;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * 评论
 *
 */
public class MasterMarksActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {

    @BindView(R.id.ircv_mark)
    IRecyclerView ircvMark;
    private MasterMarkAdapter adapter = null;
    /**
     * Current page sent to the server; onRefresh resets it, onLoadMore advances it, and a failed
     * request rolls it back.
     */
    private int pageIndex = 0;
    /**
     * Taken from the recycler in initRecyclerView, so it is null until that runs; every loadMarks
     * callback writes its status.
     */
    private FavouriteLoadFooterView footerView;
    private String masterUid;
    /**
     * Inflated once and cached, so repeated initHeaderView calls reuse the same views instead of
     * inflating new ones.
     */
    private View headerView;
    private LinearLayout starLayout;
    private TextView qualityTitle;
    private ScaleRatingBar qualityRating;
    private TextView qualityScore;
    private RelativeLayout qualityLayout;
    private TextView attitudeTitle;
    private ScaleRatingBar attitudeRating;
    private TextView attitudeScore;
    private RelativeLayout attitudeLayout;
    private TextView replyTitle;
    private ScaleRatingBar replyRating;
    private TextView replyScore;
    private RelativeLayout replyLayout;

    private void loadMarks() {
        // Asks for the marks at pageIndex with a count of 10; the network call runs on the IO
        // scheduler and the callbacks run on the main thread, where they may touch views.
        new ServiceHolder().getService().getMasterMarks(masterUid, pageIndex, 10)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseCallback<JsonObject>() {
                    @Override
                    public void onException(ApiException e) {
                        hideLoading();

                        ircvMark.setRefreshing(false);
                        // Undoes the increment made by onLoadMore; e.g. page 2 fails, pageIndex
                        // drops to 1, and the next load-more raises it to 2 and asks for page 2
                        // again. Page 0 has nothing to undo.
                        if (pageIndex > 0) {
                            pageIndex--;
                        }
                        footerView.setStatus(FavouriteLoadFooterView.LoadStatus.ERROR);
                    }

                    @Override
                    public void onSuccess(JsonObject result) {
                        hideLoading();

                        // Skips list updates once the activity is closing; the footer is still
                        // moved to THE_END.
                        if (isFinishing()) {
                            footerView.setStatus(FavouriteLoadFooterView.LoadStatus.THE_END);
                            return;
                        }

                        MasterInfo.Mark mark;
                        try {
                            mark = new MasterMarkParser()
                                    .parse(result.toString());

                        } catch (JSONException throwables) {
                            throw new RuntimeException(throwables);
                        }

                        // A null result or an empty page ends paging: the spinner stops and the
                        // footer shows THE_END, while the adapter keeps whatever it already held.
                        if (null == mark || null == mark.getMarks() || mark.getMarks().size() == 0) {
                            ircvMark.setRefreshing(false);
                            footerView.setStatus(FavouriteLoadFooterView.LoadStatus.THE_END);
                            return;
                        }

                        // Page 0 comes from onCreate or onRefresh, so it replaces the list; any
                        // later page comes from onLoadMore and is appended.
                        if (pageIndex == 0) {
                            adapter.replaceData(mark.getMarks());
                        } else {
                            adapter.appendData(mark.getMarks());
                        }
                        ircvMark.setRefreshing(false);
                        // Reaching here means the page had at least one entry, so the footer is
                        // hidden rather than marked as ended.
                        if (mark.getMarks().size() > 0) {
                            footerView.setStatus(FavouriteLoadFooterView.LoadStatus.GONE);
                        } else {
                            footerView.setStatus(FavouriteLoadFooterView.LoadStatus.THE_END);
                        }
                    }

                    @Override
                    public void onStart() {
                        showLoading();

                        // Marks the footer as loading before the request runs, for the first page
                        // as well as for later ones.
                        footerView.setStatus(FavouriteLoadFooterView.LoadStatus.LOADING);
                    }
                });
    }

    private void loadStar() {
        new ServiceHolder().getService().getMasterStar(masterUid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseCallback<JsonObject>() {
                    @Override
                    public void onException(ApiException e) {
                        // If the score request fails, the header's score section is hidden rather
                        // than left showing its empty layout.
                        starLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(JsonObject result) {
                        if (isFinishing()) {
                            return;
                        }
                        MasterInfo.Star star;
                        try {
                            star = new MasterStarParser()
                                    .parse(result.toString());

                        } catch (JSONException throwables) {
                            throw new RuntimeException(throwables);
                        }
                        // A null result returns without changing visibility, so the section keeps
                        // whatever state the inflated layout gave it.
                        if (star == null) {
                            return;
                        }
                        starLayout.setVisibility(View.VISIBLE);
                        bindStar(star);
                    }

                    @Override
                    public void onStart() {
                    }
                });
    }

    private void initHeaderView() {
        if (headerView == null) {
            // The layout is inflated without a parent; the recycler attaches it as a header below.
            headerView = View.inflate(this, R.layout.header_master_listmark, null);
            starLayout = headerView.findViewById(R.id.rootLayout);
            qualityTitle = headerView.findViewById(R.id.quality_title);
            qualityRating = headerView.findViewById(R.id.quality_rating);
            qualityScore = headerView.findViewById(R.id.tv_quality_result);
            qualityLayout = headerView.findViewById(R.id.quality_layout);
            attitudeTitle = headerView.findViewById(R.id.attitude_title);
            attitudeRating = headerView.findViewById(R.id.attitude_rating);
            attitudeScore = headerView.findViewById(R.id.tv_attitude_result);
            attitudeLayout = headerView.findViewById(R.id.attitude_layout);
            replyTitle = headerView.findViewById(R.id.reply_title);
            replyRating = headerView.findViewById(R.id.reply_rating);
            replyScore = headerView.findViewById(R.id.tv_reply_result);
            replyLayout = headerView.findViewById(R.id.reply_layout);
        }
        // Adds the header only while the header container is empty, so calling this again does not
        // stack a second copy.
        if (ircvMark.getHeaderContainer().getChildCount() == 0) {
            ircvMark.addHeaderView(headerView);
        }
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        ircvMark.setLayoutManager(layoutManager);

        FavouriteRefreshHeaderView view = new FavouriteRefreshHeaderView(this);
        // The pull-to-refresh header is fixed at 80dp tall, converted to pixels for this screen.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(this, 80.0F));
        view.setLayoutParams(layoutParams);
        ircvMark.setRefreshHeaderView(view);
        // The cast requires the layout to declare a FavouriteLoadFooterView as the recycler's
        // load-more footer; another class would fail here with a ClassCastException.
        footerView = (FavouriteLoadFooterView) ircvMark.getLoadMoreFooterView();

        ircvMark.setOnRefreshListener(this);
        ircvMark.setOnLoadMoreListener(this);
        adapter = new MasterMarkAdapter(this);
        ircvMark.setIAdapter(adapter);
    }

    /**
     * Each of the three scores sets its bar to the value rounded up and its text to the exact
     * value; e.g. a quality of 4.2 fills 5 stars while the text reads 4.2.
     */
    private void bindStar(MasterInfo.Star star) {
        if (star == null) {
            return;
        }
        qualityRating.setRating((float) Math.ceil(star.getQuality()));
        qualityScore.setText(star.getQuality() + "");
        attitudeRating.setRating((float) Math.ceil(star.getAttitude()));
        attitudeScore.setText(star.getAttitude() + "");
        replyRating.setRating((float) Math.ceil(star.getReply()));
        replyScore.setText(star.getReply() + "");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mark_master);
        // Must run before initRecyclerView, because ircvMark is only assigned by this binding.
        ButterKnife.bind(this);

        setTitle(LocaleUtils.convertChinese("全部评价"));

        // The uid extra is read first; when getIntentData returns a non-null object, its uid
        // replaces it.
        masterUid = getIntent().getStringExtra("uid");
        JSONObject params = getIntentData();
        if (params != null) {
            masterUid = params.optString("uid");
        }
        // The recycler and header must be ready before the loads start, because both loads'
        // callbacks use footerView, adapter and starLayout.
        initRecyclerView();
        initHeaderView();

        loadStar();
        loadMarks();

    }

    @Override
    public void onLoadMore() {
        // Increments before loading; on failure, loadMarks' error path takes the step back.
        pageIndex++;
        loadMarks();
    }

    @Override
    public void onRefresh() {
        // Going back to page 0 makes the next successful result replace the list rather than add
        // to it.
        pageIndex = 0;
        loadMarks();
    }
}
