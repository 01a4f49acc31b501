/*
 * Lists the gifts a user has received in CommonListActivity's paged recycler view. onCreate
 * resolves uid from the intent extra or the deep-link JSON and starts loading. Refresh resets to
 * page 0, and load-more requests the current page. page advances only after a non-empty response,
 * so it points at the next page to fetch.
 */
package com.evlarix.astrolabe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.adapter.GiftAdapter;
import com.evlarix.astrolabe.api.parser.ChatGiftParser;
import com.evlarix.astrolabe.entity.ChatGiftEntity;
import com.evlarix.astrolabe.network.ApiException;
import com.evlarix.astrolabe.network.ApiObserver;
import com.evlarix.astrolabe.network.ServiceHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class AllGiftsActivity extends CommonListActivity {

    private int page = 0;
    private int pageSize = 10;
    private String uid;
    private List<ChatGiftEntity.Gift> gifts = new ArrayList<>();
    private GiftAdapter giftAdapter;

    private void init() {
        showTitle("全部礼物");
        // Whenever the deep-link JSON is present, its uid replaces the extra, even if the JSON has
        // no "uid" key.
        uid = getIntent().getStringExtra("uid");
        JSONObject jsonObject = getIntentJson();
        if (jsonObject != null) {
            uid = jsonObject.optString("uid");
        }
    }


    private void loadGifts() {
        // Fetches page `page` of pageSize (10) received gifts for uid; results arrive on the main
        // thread.
        new ServiceHolder().getService().getReceivedGiftList(page, pageSize, uid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiObserver<JsonObject>() {
            @Override
            public void onFailure(ApiException e) {
                if (isFinishing()) {
                    return;
                }
                dismissProgressDialog();
                recyclerView.setRefreshing(false);
                // After a failure, a logged-in user sees the empty view; otherwise the progress
                // view stays visible and the empty view is hidden.
                if (isLoggedIn()) {
                    setProgressVisible(false);
                    setEmptyVisible(true);
                } else {
                    setProgressVisible(true);
                    setEmptyVisible(false);
                }
            }

            @Override
            public void onComplete() {
                if (isFinishing()) {
                    return;
                }
                showProgress();
            }

            @Override
            public void onSuccess(JsonObject jsonObject) {
                if (isFinishing()) {
                    return;
                }
                dismissProgressDialog();
                recyclerView.setRefreshing(false);
                ChatGiftEntity chatGiftEntity = null;
                try {
                    chatGiftEntity = new ChatGiftParser().parseChatGifts(jsonObject.toString());
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                // A null entity or gift list leaves the progress and empty views as they were and
                // does not advance page.
                if (chatGiftEntity == null || chatGiftEntity.getGifts() == null) {
                    return;
                }
                gifts = chatGiftEntity.getGifts();
                if (giftAdapter != null) {
                    // Page 0 replaces the adapter contents and later pages append. Example: the
                    // first load returns 10 gifts and page becomes 1, so the next load-more asks
                    // for page 1 and appends. An empty page leaves page unchanged, so the same
                    // page is requested again.
                    if (page == 0) {
                        giftAdapter.setGifts(gifts);
                    } else {
                        giftAdapter.appendGifts(gifts);
                    }
                }
                if (chatGiftEntity.getGifts().size() > 0) {
                    page++;
                }
                setEmptyVisible(false);
                setProgressVisible(false);
            }
        });
    }


    @Override
    public void onRefresh() {
        page = 0;
        loadGifts();
    }

    @Override
    public void onLoadMore() {
        loadGifts();
    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        giftAdapter = new GiftAdapter(this, gifts);
        return giftAdapter;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Tapping the network-error view, the empty view or btnTop reloads from page 0.
        if (v.getId() == R.id.tvNetError || v.getId() == R.id.tvEmpty || v.getId() == R.id.btnTop) {
            onRefresh();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        loadGifts();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
