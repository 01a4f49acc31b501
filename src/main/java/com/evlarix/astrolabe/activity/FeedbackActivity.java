/*
 * Shows a feedback conversation and sends new messages. On creation the layout is bound, the
 * refreshable list is set up with its adapter, and a first page is requested. Pull-to-refresh asks
 * for items relative to the adapter's first id, and scrolling to the end asks relative to its last
 * id, both through loadFeedbacks. Sending posts the typed text with device and account details,
 * parses the returned message and appends it to the adapter, while one fixed code typed into the
 * box turns on a stored agent setting and sends nothing. Network work runs on the io scheduler and
 * results are handled on the main thread.
 */
package com.evlarix.astrolabe.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aspsine.irecyclerview.IRecyclerView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.gyf.immersionbar.ImmersionBar;
import com.evlarix.astrolabe.MyApplication;
import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.adapter.FeedbackAdapter;
import com.evlarix.astrolabe.api.FeedbackList;
import com.evlarix.astrolabe.api.parser.FeedbackListParser;
import com.evlarix.astrolabe.api.parser.FeedbackParser;
import com.evlarix.astrolabe.entity.FeedBackBody;
import com.evlarix.astrolabe.entity.FeedbackMsg;
import com.evlarix.astrolabe.network.ApiObserver;
import com.evlarix.astrolabe.network.ServiceHolder;
import com.evlarix.astrolabe.utils.locale.LocaleUtils;
import com.evlarix.astrolabe.utils.PreferenceHelper;
import com.evlarix.astrolabe.utils.StringUtil;
import com.evlarix.astrolabe.view.LoadingView;
import com.evlarix.astrolabe.view.FavouriteRefreshHeaderView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import app.stat.StatFacade;
import stat.event.DeviceInfo;

import org.json.JSONException;

//问题反馈
public class FeedbackActivity extends BaseActivity {
    /**
     * Bound by ButterKnife.bind in onCreate; initView gives it the refresh header and the
     * load-more footer.
     */
    @BindView(R.id.recyclerview)
    IRecyclerView recyclerview;
    /**
     * Created in initView and holds the shown messages; its first and last ids decide what
     * loadFeedbacks asks for next.
     */
    FeedbackAdapter adapter;
    @BindView(R.id.input)
    EditText input;
    @BindView(R.id.send)
    Button send;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    /**
     * Load-more footer, attached to the list in initView.
     */
    private LoadingView loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar is set up before setContentView; keyboardEnable asks the library to
        // adjust the layout when the soft keyboard shows, so the input row stays in view.
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.page_bg)
                .statusBarDarkFont(true)
                .keyboardEnable(true)
                .init();
        setContentView(R.layout.activity_feedback);
        // The annotated fields stay null until this bind, so initView has to run after it.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerview.setLayoutManager(linearLayoutManager);
        adapter = new FeedbackAdapter(this);
        recyclerview.setAdapter(adapter);
        // Both gestures end in loadFeedbacks, each passing one id from the adapter and 0 for the
        // other.
        recyclerview.setLoadMoreEnabled(true);
        recyclerview.setRefreshEnabled(true);
        FavouriteRefreshHeaderView refreshHeaderView = new FavouriteRefreshHeaderView(this);
        recyclerview.setRefreshHeaderView(refreshHeaderView);
        loadingView = new LoadingView(this);
        recyclerview.setLoadMoreFooterView(loadingView);
        recyclerview.setOnLoadMoreListener(() -> loadMore());
        recyclerview.setOnRefreshListener(() -> refresh());
        // The first load uses the same arguments as a refresh.
        loadFeedbacks(adapter.getFirstId(), 0);
    }

    private void loadMore() {
        // Asks for items relative to the last id the adapter holds, with firstId set to 0.
        loadFeedbacks(0, adapter.getLastId());
    }

    private void refresh() {
        // Asks for items relative to the first id the adapter holds, with lastId set to 0; the
        // reply also stops the refresh header.
        loadFeedbacks(adapter.getFirstId(), 0);

    }

    @OnClick(R.id.iv_back)
    public void back() {
        // Reached through the generated binding's click listener; closes the screen without
        // sending anything.
        finish();
    }

    @OnClick(R.id.send)
    public void send() {
        String content = input.getText().toString();
        // An empty entry only shows a prompt to write something; what counts as empty is decided
        // by StringUtil.isEmpty.
        if (StringUtil.isEmpty(content)) {
            showToast(LocaleUtils.Companion.translate("写点内容吧"));
        } else {
            //输入暗码开启代理
            if (!TextUtils.isEmpty(content) && "*1216*".equals(content)) {
                // The flag is stored through PreferenceHelper, and the box is not cleared on this
                // path.
                PreferenceHelper.setAgentSet(true);
                showToast("代理开启");
            } else {
                // Device details are read from the stats library on each send; they fill the body
                // together with the signed-in user's id, the type "text" and the content.
                DeviceInfo deviceInfo = StatFacade.getStatInfo(MyApplication.getInstance().getApplicationContext());
                new ServiceHolder().getService().submitFeedback(deviceInfo.getUdid(), new FeedBackBody(deviceInfo.getModelName(), deviceInfo.getOsVersion(), deviceInfo.getVersionName(), deviceInfo.getChannelId(),
                        MyApplication.getInstance().getUserAccountInfo().getUid(), deviceInfo.getRoot(), "text", content))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ApiObserver<JsonObject>() {
                            @Override
                            public void onSuccess(JsonObject response) {
                                // The progress dialog opened in onComplete is closed on both
                                // the result and the failure path.
                                dismissProgressDialog();
                                if (response == null) {
                                    return;
                                }
                                FeedbackMsg feedbackMsg;
                                try {
                                    // A parse failure is rethrown as an unchecked exception, so
                                    // the message is not added and the input keeps its text.
                                    feedbackMsg = new FeedbackParser().parse(response.toString());
                                } catch (JSONException e) {
                                    throw new RuntimeException(e);
                                }
                                // The box is cleared only after the reply is parsed and appended,
                                // so a failed send leaves the text in place to send again.
                                adapter.addMessage(feedbackMsg);
                                showToast(LocaleUtils.Companion.translate("发送成功，感谢您的意见"));
                                input.setText("");
                            }
                            @Override
                            public void onComplete() {
                                showProgress();
                            }

                            @Override
                            public void onFailure(com.evlarix.astrolabe.network.ApiException e) {
                                dismissProgressDialog();
                                // Shows the server's error detail; the input keeps its text.
                                showToast(e.getDetail());

                            }
                        });
            }

        }
    }

    /**
     * Callers in this class pass one adapter id and 0 for the other: initView and refresh pass
     * firstId, and loadMore passes lastId.
     */
    public void loadFeedbacks(int firstId, int lastId) {
        DeviceInfo deviceInfo = StatFacade.getStatInfo(MyApplication.getInstance().getApplicationContext());

        new ServiceHolder().getService().getFeedbacks(deviceInfo.getUdid(), firstId, lastId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<JsonArray>() {
                    @Override
                    public void onSuccess(JsonArray response) {
                        if (response == null) {
                            return;
                        }
                        FeedbackList feedbackList;
                        try {
                            feedbackList = new FeedbackListParser().parse(response.toString());
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        // Only a non-empty page reaches the adapter; a parsed reply with no
                        // messages leaves the list unchanged but still stops the refresh header.
                        if (feedbackList != null && feedbackList.getMessages() != null && feedbackList.getMessages().size() != 0) {
                            adapter.addMessages(feedbackList.getMessages());
                        }
                        recyclerview.setRefreshing(false);
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onFailure(com.evlarix.astrolabe.network.ApiException e) {
                        // Stops the refresh header and shows the error detail; the list keeps the
                        // items it already had.
                        recyclerview.setRefreshing(false);
                        showToast(e.getDetail());
                    }

                });
    }


}
