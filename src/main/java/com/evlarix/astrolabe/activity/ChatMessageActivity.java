/*
 * Shows the message screen, which holds a recent-contacts list fragment and a strip of up to three
 * overlapping avatars taken from the accompany history. onCreate binds the views and asks the
 * application to log in when the NIM client is not logged in. It then adds the fragment and starts
 * two network calls on the io scheduler, whose callbacks run on the main thread. Tapping
 * historyLayout opens AccompanyHistoryActivity.
 */
package com.evlarix.astrolabe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.netease.nim.uikit.business.recent.RecentContactsFragment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.evlarix.astrolabe.MyApplication;
import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.api.AccompanyHistoryResult;
import com.evlarix.astrolabe.api.parser.AccompanyHistoryParser;
import com.evlarix.astrolabe.entity.AccompanyHistoryEntity;
import com.evlarix.astrolabe.network.ServiceHolder;
import com.evlarix.astrolabe.network.ApiException;
import com.evlarix.astrolabe.network.ResponseCallback;
import com.evlarix.astrolabe.utils.AppUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import org.json.JSONException;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class ChatMessageActivity extends BaseFragmentActivity {

    /**
     * Both fields are assigned by ChatMessageActivity_ViewBinding, which looks historyLayout and
     * avatarLayout up by separate ids; avatarLayout holds the avatar strip.
     */
    @BindView(R.id.avatar_container)
    LinearLayout historyLayout, avatarLayout;
    @BindView(R.id.tv_chat_title)
    TextView tvChatTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_message);
        // Binding must come before setupFragments, which touches tvChatTitle and historyLayout;
        // unbound fields would still be null there.
        ButterKnife.bind(this);
        setTitle("消息");
        // Login is requested only when the status is not LOGINED, so an already logged-in client
        // is left alone.
        if (NIMClient.getStatus() != StatusCode.LOGINED) {
            MyApplication.getInstance().loginIfNeeded();
        }
        setupFragments();
        loadAccompanyHistory();
        prefetchData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void setupFragments() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        RecentContactsFragment fragment = new RecentContactsFragment();
        // commit only schedules the transaction, so the listener set just below is in place before
        // the fragment is attached.
        transaction.add(R.id.rl_container, fragment);
        transaction.commit();
        fragment.setEmptyListener(new RecentContactsFragment.EmptyListener() {
            @Override
            public void isEmpty(boolean isEmpty) {
                // The title is hidden while the contacts list is empty and shown again once it has
                // entries.
                tvChatTitle.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
            }
        });
        historyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAccompanyHistory();
            }
        });
    }

    private void prefetchData() {
        ServiceHolder apiClient = new ServiceHolder();
        // Every callback is empty, so the response and any error are dropped; only the request
        // itself is made.
        apiClient.getService()
                .getChatInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseCallback<JsonObject>() {
                    @Override
                    public void onException(ApiException exception) {
                        // noop
                    }

                    @Override
                    public void onStart() {
                        // noop
                    }

                    @Override
                    public void onSuccess(JsonObject jsonObject) {
                        // noop
                    }
                });
    }

    private void loadAccompanyHistory() {
        ServiceHolder apiClient = new ServiceHolder();
        apiClient.getService().
                getAccompanyHistory(0, 10)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseCallback<JsonObject>() {
                    @Override
                    public void onException(ApiException exception) {
                        hideLoading();
                    }

                    @Override
                    public void onStart() {
                        // showLoading here is paired with hideLoading in both the success and the
                        // exception callback.
                        showLoading();
                    }

                    @Override
                    public void onSuccess(JsonObject jsonObject) {
                        hideLoading();
                        // Skips parsing and view updates once the activity is finishing, since the
                        // response can arrive after the user has left.
                        if (!isFinishing()) {
                            AccompanyHistoryResult response = null;
                            try {
                                response = new AccompanyHistoryParser().parse(jsonObject.toString());
                            } catch (JSONException e) {
                                // A parse failure leaves the response null, so no avatars are shown.
                                e.printStackTrace();
                            }
                            if (response != null) {
                                showAvatars(response.getHistories());
                            }
                        }
                    }
                });
    }

    private void openAccompanyHistory() {
        Intent intent = new Intent();
        intent.setClass(this, AccompanyHistoryActivity.class);
        startActivity(intent);
    }

    private void showAvatars(ArrayList<AccompanyHistoryEntity> list) {
        // A null or empty list hides the strip instead of leaving avatars from an earlier call.
        if (list == null || list.size() <= 0) {
            avatarLayout.setVisibility(View.GONE);
            return;
        }

        avatarLayout.setVisibility(View.VISIBLE);
        // Clearing first keeps repeated calls from stacking extra avatars.
        avatarLayout.removeAllViews();
        // Shows at most the first three entries. With five entries i runs 0 to 2 and all three are
        // added; with two entries, i = 2 fails i <= 1 and is skipped.
        for (int i = 0; i < 3; i++) {
            if (i <= list.size() - 1) {
                AccompanyHistoryEntity history = list.get(i);
                ImageView imageView = new CircleImageView(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.width = AppUtils.dpToPx(this, 30);
                layoutParams.height = AppUtils.dpToPx(this, 30);
                // Each avatar is 30 dp square, and every one after the first gets a -10 dp left
                // margin, so neighbours overlap by 10 dp.
                if (i > 0) {
                    layoutParams.leftMargin = -AppUtils.dpToPx(this, 10);
                } else {
                    layoutParams.leftMargin = 0;
                }
                Glide.with(this)
                        .load(history.getUser().getAvatar())
                        .into(imageView);
                imageView.setLayoutParams(layoutParams);
                avatarLayout.addView(imageView);
            }
        }
    }
}
