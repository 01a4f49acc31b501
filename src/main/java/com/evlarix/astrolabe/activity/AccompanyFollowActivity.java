/*
 * Shows a paged, pull-to-refresh list of chat entries fetched from the follow-list endpoint, ten
 * per request. onCreate reads uid, type and a source tag from the intent or its deep-link JSON,
 * builds the list and adapter, and then calls loadData. Refresh, load-more and the update
 * broadcast all lead back into loadData. The shared page counter decides whether a response
 * replaces the list (page 0) or is appended to it. Playback helpers track a MediaPlayer, an
 * animation and the current audio entity, and the pause and destroy hooks try to pause or stop
 * that audio while ignoring any exception.
 */
package com.evlarix.astrolabe.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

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
import com.evlarix.astrolabe.adapter.AccompanyChatAdapter2;
import com.evlarix.astrolabe.api.AccompanyChatResult;
import com.evlarix.astrolabe.api.parser.AccompanyListParser;
import com.evlarix.astrolabe.entity.CommentAudioEntity;
import com.evlarix.astrolabe.network.ApiException;
import com.evlarix.astrolabe.network.ApiObserver;
import com.evlarix.astrolabe.network.ServiceHolder;
import com.evlarix.astrolabe.utils.AstroUtils;
import com.evlarix.astrolabe.view.FavouriteLoadFooterView;
import com.evlarix.astrolabe.view.FavouriteRefreshHeaderView;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class AccompanyFollowActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {
    @BindView(R.id.listFollow)
    IRecyclerView listFollow;
    private FavouriteLoadFooterView footerView;
    private AccompanyChatAdapter2 adapter;

    /**
     * Zero-based page index sent to getFollowList; 0 means the adapter contents are replaced, and
     * any higher value means results are appended. Refresh and the update broadcast reset it to 0,
     * and only onLoadMore increments it.
     */
    private int page = 0;
    /**
     * User id passed to the follow-list request; it stays empty unless the intent carries a "uid"
     * extra.
     */
    private String uid = "";
    private MediaPlayer mediaPlayer;
    private AnimationDrawable animationDrawable;
    private CommentAudioEntity currentAudio;
    /**
     * Taken from the "type" extra, then overwritten by the deep-link JSON's "type" whenever that
     * JSON exists (optInt yields 0 if the key is absent).
     */
    private int type;
    /**
     * Sent with every request and handed to the adapter; a referrer "r" is prefixed with "..." as
     * a separator, e.g. r = "home" gives "home...AccompanyFollow".
     */
    private String source = "AccompanyFollow";
    @BindView(R.id.ivBack)
    ImageView ivBack;

    /**
     * Any broadcast with the "com.evlarix.updateaccompany" action resets to page 0 and reloads, so
     * the list is replaced rather than appended. Registered in onCreate and unregistered in
     * onDestroy.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.evlarix.updateaccompany")) {
                page = 0;
                loadData();
            }
        }
    };


    /**
     * Created on the thread that constructs the activity; removeHandlerCallbacks clears everything
     * queued on it.
     */
    private Handler handler = new Handler();


    /**
     * Requests page `page` with a page size of 10 for uid and source on the io scheduler and
     * delivers the result on the main thread. Each callback checks isFinishing so views are not
     * touched once the activity is closing.
     */
    private void loadData() {
        new ServiceHolder().getService().getFollowList(uid, page, 10, source).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiObserver<JsonObject>() {
            @Override
            public void onFailure(ApiException e) {
                dismissProgressDialog();
                if (isFinishing()) {
                    return;
                }
                // Stops the refresh spinner and sets the footer to THE_END.
                listFollow.setRefreshing(false);
                footerView.setStatus(FavouriteLoadFooterView.LoadStatus.THE_END);
            }

            @Override
            public void onComplete() {
                showProgress();
            }

            @Override
            public void onSuccess(JsonObject jsonObject) {
                dismissProgressDialog();
                if (!isFinishing() && jsonObject != null) {
                    listFollow.setRefreshing(false);
                    AccompanyChatResult result = null;
                    try {
                        result = new AccompanyListParser().parse(jsonObject.toString());
                    } catch (JSONException e) {
                        // A parse failure ends loading the same way onFailure does.
                        footerView.setStatus(FavouriteLoadFooterView.LoadStatus.THE_END);
                        return;
                    }

                    // A null chat list sets the footer to THE_END; a non-null list, even an empty
                    // one, hides the footer and is either set or appended. Example: after two
                    // load-mores page is 2, so the third response is appended to what is shown.
                    if (result != null) {
                        if (adapter != null) {
                            if (result.getChats() != null) {
                                footerView.setStatus(FavouriteLoadFooterView.LoadStatus.GONE);
                                if (page > 0) {
                                    adapter.addItems(result.getChats());
                                } else {
                                    adapter.setItems(result.getChats());
                                }
                            } else {
                                footerView.setStatus(FavouriteLoadFooterView.LoadStatus.THE_END);
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.app_background).statusBarDarkFont(true).keyboardEnable(true).init();
        setContentView(R.layout.activity_accompany_follow);
        ButterKnife.bind(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.evlarix.updateaccompany");
        registerReceiver(updateReceiver, intentFilter);
        type = getIntent().getIntExtra("type", 0);
        // With an "r" extra the tag comes from that extra and the launch URI is not consulted;
        // without it, parseIntentSource may take a referrer from the URI instead.
        if (getIntent().hasExtra("r")) {
            source = getIntent().getStringExtra("r") + "..." + source;
        }
        if (getIntent().hasExtra("uid")) {
            uid = getIntent().getStringExtra("uid");
        }
        JSONObject jsonObject = getIntentJson();
        if (jsonObject != null) {
            type = jsonObject.optInt("type");
        }
        if (!getIntent().hasExtra("r")) {
            parseIntentSource();
        }
        initViews();
        loadData();
    }


    /**
     * Reads the "intent" query parameter of the launch URI, URL-decodes it as UTF-8 and parses it
     * as JSON. Its "r" field wins; otherwise a plain "r" query parameter is used. If decoding or
     * parsing throws, for instance when "intent" is missing and json is null, the catch falls back
     * to the "r" query parameter.
     */
    private void parseIntentSource() {
        Uri uri = getIntent().getData();
        if (uri != null) {
            String json = uri.getQueryParameter("intent");
            try {
                json = URLDecoder.decode(json, "utf-8");
                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject.has("r")) {
                    source = jsonObject.optString("r") + "..." + source;
                } else if (uri.getQueryParameter("r") != null) {
                    source = uri.getQueryParameter("r") + "..." + source;
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (uri.getQueryParameter("r") != null) {
                    source = uri.getQueryParameter("r") + "..." + source;
                }
            }
        }
    }

    private void onBackClick(View view) {
        finish();
    }



    private void notifyAdapterChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Acts only while the player exists and is playing. It pauses the player, resets the
     * animation, clears pending handler work, marks the entity with play state 3 and redraws the
     * list. resetAnimation works on the shared animationDrawable rather than the ImageView passed
     * in, so callers may pass null.
     */
    private void pausePlayback(CommentAudioEntity audio, ImageView ivPlay) {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            currentAudio = audio;
            mediaPlayer.pause();
            resetAnimation(ivPlay);
            removeHandlerCallbacks();
            audio.setPlayState(3);
            notifyAdapterChanged();
        }
    }

    /**
     * Passing null removes every pending callback and message on the handler; any exception is
     * swallowed.
     */
    private void removeHandlerCallbacks() {
        try {
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {

        }
    }

    /**
     * Sets a vertical layout manager, an 80dp refresh header, the load-more footer (cast to
     * FavouriteLoadFooterView), both listeners, the adapter and the back button. footerView is
     * assigned here, before the first loadData whose callbacks use it.
     */
    private void initViews() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        listFollow.setLayoutManager(manager);
        FavouriteRefreshHeaderView refreshHeaderView = new FavouriteRefreshHeaderView(this);
        refreshHeaderView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AstroUtils.dpToPx(this, 80.0F)));
        listFollow.setRefreshHeaderView(refreshHeaderView);
        footerView = (FavouriteLoadFooterView) listFollow.getLoadMoreFooterView();
        listFollow.setOnRefreshListener(this);
        listFollow.setOnLoadMoreListener(this);
        adapter = new AccompanyChatAdapter2(this, source);
        listFollow.setIAdapter(adapter);
        ivBack.setOnClickListener(v -> {
            onBackClick(v);
        });
    }

    /**
     * An entity already in play state 4 is left alone, so repeated calls do nothing. Otherwise the
     * method records the entity, resets the animation, clears the handler and sets state 4. Unlike
     * pausePlayback, it does not touch the MediaPlayer.
     */
    private void stopPlayback(CommentAudioEntity audio, ImageView ivPlay) {
        if (audio.getPlayState() == 4) {
            return;
        }
        currentAudio = audio;
        resetAnimation(ivPlay);
        removeHandlerCallbacks();
        audio.setPlayState(4);
        notifyAdapterChanged();
    }

    /**
     * Selects the first frame before stopping so the icon rests on its initial image rather than
     * mid-animation.
     */
    private void resetAnimation(ImageView ivPlay) {
        if (animationDrawable != null) {
            animationDrawable.selectDrawable(0);
            animationDrawable.stop();
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts at page 0 so the response replaces the list.
        page = 0;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // Loads only when the footer allows it. The footer shows LOADING and page advances before
        // the request, so the response is appended.
        if (footerView.canLoadMore()) {
            footerView.setStatus(FavouriteLoadFooterView.LoadStatus.LOADING);
            page++;
            loadData();
        }
    }

    @Override
    public void onDestroy() {
        // Each cleanup step sits in its own try, so a failure in the first, such as no player or
        // no current audio, cannot skip unregistering the receiver registered in onCreate.
        super.onDestroy();
        try {
            mediaPlayer.stop();
            mediaPlayer.release();
            stopPlayback(currentAudio, null);
        } catch (Exception e) {

        }
        try {
            unregisterReceiver(updateReceiver);
        } catch (Exception e) {

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Pauses any playing audio when the activity leaves the foreground; exceptions, such
            // as one caused by a null currentAudio, are ignored.
            pausePlayback(currentAudio, null);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
