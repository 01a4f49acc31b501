/*
 * Provides an abstract list screen built on IRecyclerView. onCreate inflates the layout, and
 * initViews sets up a vertical list with an 80 dp pull-to-refresh header. It enables both refresh
 * and load-more with the activity as listener, so concrete subclasses must implement onRefresh and
 * onLoadMore and supply the adapter through createAdapter. Helper methods switch the empty and
 * progress views and show a title with a back button. A result for request code 1 is passed on to
 * an optional ResultListener.
 */
package com.evlarix.astrolabe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.utils.AstroUtils;
import com.evlarix.astrolabe.view.FavouriteRefreshHeaderView;

public abstract class CommonListActivity extends BaseActivity implements View.OnClickListener,
        com.aspsine.irecyclerview.OnRefreshListener, com.aspsine.irecyclerview.OnLoadMoreListener {

    public IRecyclerView recyclerView;
    private View progressView;
    private View emptyView;
    private TextView tvTitle,tvSubTitle;
    private ImageView ivBack;
    private ResultListener resultListener;

    private void initViews() {
        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        RelativeLayout header = new FavouriteRefreshHeaderView(this);
        header.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AstroUtils.dpToPx(this, 80.0f)));
        recyclerView.setRefreshHeaderView(header);
        recyclerView.setRefreshEnabled(true);
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setOnRefreshListener(this);
        recyclerView.setOnLoadMoreListener(this);
        // createAdapter runs inside onCreate, so a subclass's adapter cannot rely on state that
        // the subclass sets up only after super.onCreate returns.
        recyclerView.setIAdapter(createAdapter());
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        tvSubTitle = findViewById(R.id.tv_sub_title);
        progressView = findViewById(R.id.progress_view);
        emptyView = findViewById(R.id.empty);
        // The base onClick does nothing, so taps on the progress and empty views only have an
        // effect if a subclass overrides onClick.
        progressView.setOnClickListener(this);
        emptyView.setOnClickListener(this);
        findViewById(R.id.empty_img).setOnClickListener(this);
    }

    public void showBackButton(){
        findViewById(R.id.header_title_layout).setVisibility(View.VISIBLE);
        // The back icon just finishes this activity and sets no result.
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonListActivity.this.finish();
            }
        });
    }

    public void showTitle(String title){
        // Showing a title also reveals the header layout and the back button.
        showBackButton();
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(title);
    }

    @Override
    public void onClick(View v) {
    }

    public void setEmptyVisible(boolean visible) {
        if (visible) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    public void setProgressVisible(boolean visible) {
        if (visible) {
            progressView.setVisibility(View.VISIBLE);
        } else {
            progressView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is forwarded, and only when a listener is set. The result code and
        // data are not read.
        if (requestCode == 1) {
            if (resultListener != null) {
                resultListener.onResult();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492900);
        initViews();
    }

    public abstract RecyclerView.Adapter createAdapter();

    public interface ResultListener {
        void onResult();
    }
}
