/*
 * Shows a payment panel for posting a paid question, paying a gift order or buying a wallet
 * product; the scene comes from the "type" extra or the link's post_alias. onCreate reads the
 * extras, shapes the views for the scene, loads the bounty grid and the filtered channel list, and
 * subscribes to EventBus and LiveEventBusUtils results. For a question, submitPost queues
 * PostForumWorker, whose "updatepost" event supplies postId and orderId, and submitByType then
 * starts the channel held in payType. Reported results reach onPaySucceeded and onPayFailed, which
 * finish with a "payResult" extra or, for questions, show the success dialog.
 */
package com.evlarix.astrolabe.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.MyApplication;
import com.evlarix.astrolabe.api.ApiException;
import com.evlarix.astrolabe.api.ApiRequests;
import com.evlarix.astrolabe.api.OrderDetail;
import com.evlarix.astrolabe.api.PayOptions;
import com.evlarix.astrolabe.api.RequestPayload;
import com.evlarix.astrolabe.api.ResultCallback2;
import com.evlarix.astrolabe.entity.EventBusTag;
import com.evlarix.astrolabe.entity.ForumEntity;
import com.evlarix.astrolabe.entity.InterlocutionPayEntity;
import com.evlarix.astrolabe.service.PostForumWorker;
import com.evlarix.astrolabe.utils.AppUtils;
import com.evlarix.astrolabe.utils.DialogUtils2;
import com.evlarix.astrolabe.utils.LiveEventBusUtils;
import com.evlarix.astrolabe.utils.SettingsStore;
import com.evlarix.astrolabe.utils.GooglePay.BillingRepository;
import com.evlarix.astrolabe.view.MyListView;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;
import com.evlarix.astrolabe.utils.locale.LocaleUtils;

/**
 * 支付弹窗
 *
 */
public class InterlocutionPayDialogActivity extends BasePayActivity {

    @BindView(R.id.btnAction)
    Button btnAction;
    @BindView(R.id.ivClose)
    ImageView ivClose;
    @BindView(R.id.rv_point)
    GridView gridPrice;
    @BindView(R.id.listPay)
    MyListView listPay;
    @BindView(R.id.llValue)
    LinearLayout rootLayout;
    @BindView(R.id.llBg)
    LinearLayout llBg;
    @BindView(R.id.tvValue)
    TextView tvValue;
    @BindView(R.id.rlValue)
    RelativeLayout rlValue;
    @BindView(R.id.tvExplain)
    TextView tvExplain;
    @BindView(R.id.dollar)
    TextView tvDollar;
    @BindView(R.id.tvTimeCount)
    TextView tvTime;
    @BindView(R.id.tabInstant)
    TabLayout tab;
    @BindView(R.id.ivPaypal)
    ImageView ivPaypal;
    @BindView(R.id.llPaypalIcon)
    LinearLayout llPaypalIcon;
    @BindView(R.id.llPaypalValue)
    LinearLayout llPaypalValue;
    @BindView(R.id.tvNumPaypal)
    TextView tvNumPaypal;
    @BindView(R.id.tvNumPaypalTemp)
    TextView tvNumPaypalTemp;
    @BindView(R.id.tvTipsPaypal)
    TextView tvTipsPaypal;
    @BindView(R.id.tvCentPaypal)
    TextView tvCentPaypal;
    @BindView(R.id.tvTitleChoose)
    TextView tvTitleChoose;
    @BindView(R.id.paypalTitle)
    RelativeLayout payTitle;
    /**
     * Success dialog, built on the first showSuccessDialog call and reused afterwards; both of its
     * buttons dismiss it and end the activity.
     */
    private Dialog dialog;
    /**
     * Amount of the current selection: the checked grid entry's price, or the order's discount in
     * the gift scene. The wallet row compares its balance against it, and openWalletPay forwards
     * it.
     */
    private double payValue;
    /**
     * Channel code of the tapped pay row, taken from the item's "payType". The confirm button and
     * the "WEIXIN_ERR_OK" event set it to 1, which makes submitByType report success without
     * starting another payment.
     */
    private int payType; // 选择支付类型
    /**
     * Grid entry last tapped or last rendered as checked; submitPost reads its price, coupon id
     * and answer number, and does nothing while it is null.
     */
    private InterlocutionPayEntity selectedEntity;
    private PriceGridAdapter priceAdapter;
    private PayItemAdapter payItemAdapter;
    /**
     * "gift", "wallet", "tarot", "astro" and "astro_double" each change the layout or the flow;
     * any other value follows the question flow and uses the "ask" billing scene.
     */
    private String payScene = "";
    private final String giftType = "gift";
    /**
     * Last result of loadPriceGrid. The tab handlers swap the grid between its pay and recharge
     * options, and the grid's select callbacks mark the checked entry in it.
     */
    private PayOptions payConfig;
    /**
     * Filled from the price response's title and opened by copyShareLink once the question detail
     * page has been launched.
     */
    private String shareLink;
    /**
     * startCountdown only builds a timer while this is null, so at most one timer runs at a time;
     * success and onDestroy cancel it and clear the field.
     */
    private CountDownTimer countDownTimer;
    /**
     * Question to post; it comes from the "ForumEntity" extra, but a link payload parsed in
     * readIntentExtras replaces it.
     */
    private ForumEntity forumEntity;
    /**
     * Defaults to true when the extra is absent. It is passed to PostForumWorker, and only when it
     * is false does the wallet scene switch to the single-product purchase layout.
     */
    private boolean fromTarot;
    /**
     * Set by the worker's "updatepost" event and forwarded to the question detail page.
     */
    private String postId;
    /**
     * Value of the "r" extra, passed to the billing config, recharge and pay calls and to the
     * detail and wallet pages that this activity launches.
     */
    private String requestKey;
    /**
     * Set when a grid price is tapped and cleared by any event from the post worker; while it is
     * true, submitPost posts the question again even if an orderId already exists.
     */
    private boolean isPosting;
    private String couponId;
    /**
     * Store order id, read from the extra in the gift scene or from the "updatepost" event for a
     * question. While it is empty, submitPost posts the question before any payment.
     */
    private String orderId;
    /**
     * When true, onResume runs submitPost with payType 1; submitPost clears it first, so a resume
     * triggers this at most once.
     */
    private boolean resumeSubmit = false;
    private static final String sharePath = MyApplication.getInstance().getFilesDir().getPath() + "/365shengri/share/";
    /**
     * These purchase values come from the "paypal*" extras, and each string left null is replaced
     * by "". paypalValue is the amount sent by wallet-scene payments, paypalSku is the product
     * handed to the Google purchase, and the rest fill the purchase card.
     */
    private String paypalProduct = "";
    private int paypalNum = 0;
    private double paypalCent = 0;
    private double paypalValue = 0;
    private String paypalTips = "";
    private String paypalIcon = "";
    private String paypalSku = "";
    /**
     * Answer count chosen on the expert tab. -1 means none has been chosen; showing the ordinary
     * tab resets it to -1, and opening the expert tab seeds it from expertAnswerCount.
     */
    private int selectedAnswerCount = -1;
    /**
     * Answer number of the recharge option the server marks as checked; it stays -1 when none is
     * marked.
     */
    private int expertAnswerCount = -1;
    /**
     * Only read in the gift scene. When it is "chat", channel 28 (wallet) is left out of the pay
     * list.
     */
    private String channel = "";
    /**
     * Set while the first grid cell renders a coupon that has an original price. The success
     * dialog then shows its close icon and the more-questions text, and its button finishes
     * instead of opening the question.
     */
    private boolean hasFreeCoupon = false;
    /**
     * Remaining offer time in milliseconds, starting at 10 * 60 * 1000 = 600000 (ten minutes).
     * Each tick stores the remaining time here, so a timer built again resumes from the last value
     * instead of restarting.
     */
    private long countdownMillis = 10 * 60 * 1000;
    /**
     * The first back press or close click asks for confirmation; any later one finishes at once.
     */
    private boolean firstBackPress = true;
    public final int defaultPayType = 1;

    private void retrySubmit(int value) {
        // Used by the retry button of the submit-failure dialog. The button index is not used, and
        // a retry only reloads the channel list.
        loadPayItems();
    }

    /**
     * 处理阿里支付返回的参数
     */
    private void handlePayParam(RequestPayload data) {
        // The Alipay order string is the payload's "param" value; when it is empty, a toast about
        // an invalid order is shown and startAlipay is not called.
        if (data == null) {
            return;
        }
        String param = data.get("param");
        if (!TextUtils.isEmpty(param)) {
            startAlipay(param);
        } else {
            showToast("无效的订单");
        }
    }

    private void openWebPayUrl(RequestPayload data) {
        // Nothing is launched once the activity is finishing. Otherwise the payload's "url" opens
        // in WebBrowserActivity, and an empty url launches nothing. FLAG_ACTIVITY_NO_USER_ACTION
        // stops this launch from firing this activity's onUserLeaveHint.
        if (isFinishing()) {
            return;
        }
        dismissLoading();
        if (data != null) {
            JSONObject json = data.getJson();
            if (!TextUtils.isEmpty(json.optString("url"))) {
                Intent it = new Intent();
                it.setClass(this, WebBrowserActivity.class);
                it.putExtra("url", json.optString("url"));
                it.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(it);
            }
        }
    }

    /**
     * 重置优惠倒计时
     */
    private void resetCountdown() {
        // Called from onFinish, so the offer countdown loops. The old timer must be dropped first,
        // because startCountdown only builds a timer while the field is null; a fresh ten-minute
        // run then starts.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        countdownMillis = 10 * 60 * 1000;
        startCountdown(countdownMillis, 1000);
    }

    /**
     * 更新优惠倒计时
     */
    private void updateCountdownText(long millisUntilFinished) {
        // Stores the remaining time so that a later startCountdown continues from it. For example,
        // 125000 ms becomes 125 seconds, which AppUtils.formatDuration formats into the
        // dialog_countdown_time string.
        countdownMillis = millisUntilFinished;
        String formatString = getResources().getString(R.string.dialog_countdown_time);
        String timeString = AppUtils.formatDuration((int) (millisUntilFinished / 1000));
        tvTime.setText(String.format(formatString, timeString));
    }

    /**
     * 放弃提问二次确定
     */
    private void confirmAbandon() {
        // Hides the panel first. The first call shows the stay-or-give-up dialog, where "stay"
        // shows the panel again and "give up" finishes; every later call finishes directly.
        this.rootLayout.setVisibility(View.GONE);
        if (!this.firstBackPress) {
            finish();
        } else {
            firstBackPress = false;
            DialogUtils2.showDialogTwoButtons(this, "提示", "您与答案只有一步之遥，真的要放弃吗?", "想知道答案", this::onStayOpen, "放弃", this::onDiscardConfirm);
        }
    }

    private void showPaypalValue() {
        // Turns the panel into a one-product purchase card for the wallet scene. The title gets a
        // -20 dp top margin to pull it upward, and a layout-params cast failure is only logged.
        tvTitleChoose.setText(LocaleUtils.convertChinese("-购买-"));
        tvTitleChoose.setTextColor(ContextCompat.getColor(this, R.color.white));
        try {
            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) tvTitleChoose.getLayoutParams();
            layout.topMargin = AppUtils.dpToPx(this, -20);
            tvTitleChoose.setLayoutParams(layout);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 按钮、选择支付价格
        rlValue.setVisibility(View.GONE);
        gridPrice.setVisibility(View.GONE);
        payTitle.setVisibility(View.GONE);
        btnAction.setVisibility(View.GONE);
        tvExplain.setVisibility(View.GONE);
        llBg.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_paypal));

        llPaypalValue.setVisibility(View.VISIBLE);
        llPaypalIcon.setVisibility(View.VISIBLE);
        tvNumPaypal.setVisibility(View.VISIBLE);
        // The count is shown with an "x" prefix, so paypalNum 3 reads "x3". The second copy gets
        // the same text but stays invisible.
        tvNumPaypal.setText("x" + this.paypalNum);
        tvNumPaypalTemp.setText("x" + this.paypalNum);
        tvNumPaypalTemp.setVisibility(View.INVISIBLE);

        tvTipsPaypal.setVisibility(View.VISIBLE);
        tvTipsPaypal.setText("" + this.paypalTips);
        tvCentPaypal.setVisibility(View.VISIBLE);
        tvCentPaypal.setText("" + AppUtils.formatNumber(this.paypalCent));

        ivPaypal.setVisibility(View.VISIBLE);
        Glide.with(this).load(this.paypalIcon).dontAnimate().centerCrop().into(ivPaypal);
    }

    private void showSelectPriceList() {
        // Handler for tab 0. It drops the expert answer choice and refills the grid with the pay
        // options. payConfig is set whenever priceAdapter exists, because loadPriceGrid assigns
        // payConfig before it builds the adapter.
        tvTitleChoose.setText("- 请选择赏金 -");
        tvTitleChoose.setTextSize(14);
        selectedAnswerCount = -1;
        if (priceAdapter != null) {
            priceAdapter.replaceEntities(payConfig.getPayOptions());
        }
    }

    private void setupAnswerTabs() {
        // Builds two tabs, each with an item_tab custom view. The first starts with the selected
        // styling; the second starts unselected with 5 dp padding, matching what the listener
        // applies later. removeAllTabs runs first so that a repeated call does not duplicate the
        // tabs.
        tab.setVisibility(View.VISIBLE);
        int numberOfTabs = 2;
        String[] selectItems = new String[]{LocaleUtils.convertChinese("普通达人解答"), LocaleUtils.convertChinese("资深达人解答")};
        tab.removeAllTabs();
        for (int i = 0; i < numberOfTabs; i++) {
            TabLayout.Tab tabLayout = tab.newTab();
            if (tabLayout != null) {
                tabLayout.setCustomView(R.layout.item_tab);
                TextView tv = tabLayout.getCustomView().findViewById(R.id.tvTabItem);
                if (i == 0) {
                    tv.setTextColor(ContextCompat.getColor(this, R.color.white));
                    tv.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_custom_item_selected_gradient_list));
                } else {
                    tv.setTextColor(ContextCompat.getColor(this, R.color._AA8444ff));
                    tv.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_custom_item_gradient));

                    int padding = AppUtils.dpToPx(this, 5);
                    tv.setPadding(padding, padding, padding, padding);
                }
                tv.setText(selectItems[i]);
                tab.addTab(tabLayout);
            }
        }
        tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView tv = tab.getCustomView().findViewById(R.id.tvTabItem);
                tv.setTextColor(ContextCompat.getColor(InterlocutionPayDialogActivity.this, R.color.white));
                tv.setBackground(ContextCompat.getDrawable(InterlocutionPayDialogActivity.this, R.drawable.shape_custom_item_selected_gradient_list));
                tv.setPadding(0, 0, 0, AppUtils.dpToPx(InterlocutionPayDialogActivity.this, 5));
                int position = tab.getPosition();
                switch (position) {
                    case 0:
                        showSelectPriceList();
                        break;
                    case 1:
                        showExpertTab();
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView tv = tab.getCustomView().findViewById(R.id.tvTabItem);
                tv.setTextColor(ContextCompat.getColor(InterlocutionPayDialogActivity.this, R.color._AA8444ff));
                tv.setBackground(ContextCompat.getDrawable(InterlocutionPayDialogActivity.this, R.drawable.shape_custom_item_gradient));
                int padding = AppUtils.dpToPx(InterlocutionPayDialogActivity.this, 5);
                tv.setPadding(padding, padding, padding, padding);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * 筛选支付渠道
     *
     * @param payItems 源数据
     * @param dest     筛选后的数据
     */
    private void filterPayItems(JSONArray payItems, JSONArray dest) {
        // Keeps only the channels whose payType is allowed, in server order. 36, 12, 38 and 39 are
        // always allowed; 40 is allowed only in the wallet scene; 28 is allowed only outside it
        // and only when channel is not "chat". Example: rows with payType 36, 28 and 99 in the
        // gift scene with channel "chat" leave only 36.
        List<Integer> payFilter = new ArrayList<>();
        payFilter.add(36);//微信支付
        payFilter.add(12);//支付宝支付
        payFilter.add(38);
        payFilter.add(39);//国外paypal支付

        if (payScene.equals("wallet")) {
            payFilter.add(40);//Google支付
        } else {
            if (!"chat".equals(channel)) {
                payFilter.add(28);
            }
        }
        if (payItems != null) {
            for (int i = 0; i < payItems.length(); i++) {
                JSONObject item = payItems.optJSONObject(i);
                if (item != null) {
                    int payType = item.optInt("payType");
                    if (payFilter.contains(payType)) {
                        dest.put(item);
                        // Google result listeners are registered only when a Google row is
                        // actually kept.
                        if (payType == 40) {
                            registerGoogleEvents();
                        }
                    }
                }
            }
        }
    }

    private void initViews() {
        // The explanation is HTML so that its asterisk renders red. After the close and confirm
        // buttons are wired, the gift scene hides the grid, the button and the explanation, and
        // the wallet scene switches to the purchase card unless fromTarot is set.
        tvExplain.setText(Html.fromHtml(LocaleUtils.convertChinese("<font color='#ff3939'>*</font>24小时未获得解答，赏金将退回至钱包（不包含提问券）")));
        ivClose.setOnClickListener(this::onCloseClick);
        btnAction.setText(LocaleUtils.convertChinese("确定使用"));
        btnAction.setOnClickListener(this::onConfirmClick);
        if (!TextUtils.isEmpty(payScene) && payScene.equals("gift")) {
            tvExplain.setVisibility(View.GONE);
            btnAction.setVisibility(View.GONE);
            gridPrice.setVisibility(View.GONE);
            tvTitleChoose.setText(LocaleUtils.convertChinese("支付"));
        }
        // 钱包场景显示paypal购买信息
        if (!fromTarot && payScene.equals("wallet")) {
            showPaypalValue();
        }
    }

    private void finishWithResult(boolean isSuccess) {
        // Always returns RESULT_OK, with the outcome in the "payResult" boolean, so callers must
        // read the extra rather than the result code.
        Intent it = new Intent();
        it.putExtra("payResult", isSuccess);
        setResult(Activity.RESULT_OK, it);
        finish();
    }

    /**
     * 显示支付成功弹窗。有优惠券为 免费领取提问劵 ，无优惠券为去提问
     */
    private void showSuccessDialog() {
        // Hides the panel and shows a full-screen dialog dimmed to 0.7 that ignores outside
        // touches. It is built only once, so the coupon text and close icon reflect hasFreeCoupon
        // as it stood on the first display.
        this.rootLayout.setVisibility(View.GONE);
        if (dialog == null) {
            dialog = new Dialog(InterlocutionPayDialogActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.x = 0;
            params.y = 0;
            params.gravity = Gravity.CENTER;
            params.dimAmount = 0.7f;
            dialog.getWindow().setAttributes(params);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialog.setContentView(R.layout.dialog_view_payment_succeeded);
            dialog.setCanceledOnTouchOutside(false);

            dialog.findViewById(R.id.tvButton).setOnClickListener(this::onDialogConfirm);
            TextView tvContent = dialog.findViewById(R.id.tvContent);
            ImageView ivClose = dialog.findViewById(R.id.ivClose);
            if (hasFreeCoupon) {
                ivClose.setVisibility(View.VISIBLE);
                String moreQues = getResources().getString(R.string.dialog_more_questions);
                tvContent.setText(moreQues);
            }
            ivClose.setOnClickListener(this::onDialogClose);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void loadData() {
        // The gift scene loads the order amount, the wallet scene skips the bounty grid, and every
        // other scene loads the grid. The channel list is loaded in every scene.
        if (!TextUtils.isEmpty(payScene) && payScene.equals("gift")) {
            loadOrderValue(false);
        } else if (payScene == null || !payScene.equals("wallet")) {
            // wallet页面不需要使用其他接口的数据
            loadPriceGrid();
        }
        loadPayItems();
    }

    /**
     * Google支付失败时弹出重试提示
     */
    private void showRetryBillingDialog() {
        // "Retry" asks the BillingRepository to query in-app purchases again rather than restart
        // the purchase; "cancel" reports failure through onPayFailed, which closes the activity.
        DialogUtils2.showDialogWithButtons(this, "出了点问题，是否重试？多次出现请联系\"塔罗小秘\"", "重试", which -> {
            BillingRepository mBillingRepository = BillingRepository.Companion.obtain(MyApplication.getInstance());
            mBillingRepository.queryInAppPurchases();
        }, "取消", this::onBillingCancel);
    }

    /**
     * 获取订单金额
     */
    private void loadOrderValue(boolean isReturn) {
        // A null orderId makes this a no-op. With isReturn false it only fills the amount row: the
        // phone field without "￥" is shown and payValue becomes the discount. With isReturn true,
        // a quantity above 4 counts as paid, while any other quantity, a null result or an
        // exception counts as failed.
        if (orderId == null) {
            return;
        }
        ApiRequests.getStoreOrder(orderId, 0, new ResultCallback2<OrderDetail>() {
            @Override
            public void onPreExecute() {
                // Each callback returns early once the activity is finishing, so no loading view
                // or result is shown over a closing screen.
                if (isFinishing()) {
                    return;
                }
                showDefaultLoading();
            }

            @Override
            public void onComplete(int status, OrderDetail result) {
                if (isFinishing()) {
                    return;
                }
                dismissLoading();
                if (result == null) {
                    onPayFailed();
                    return;
                }
                if (isReturn) {
                    if (result.getQuantity() > 4) {
                        onPaySucceeded();
                    } else {
                        onPayFailed();
                    }
                } else {
                    rlValue.setVisibility(View.VISIBLE);
                    tvValue.setText(result.getPhone().replace("￥", ""));
                    payValue = result.getDiscount();
                }
            }

            @Override
            public void onException(ApiException exp) {
                if (isFinishing()) {
                    return;
                }
                dismissLoading();
                onPayFailed();
                showToast(exp.getMessage());
            }
        });
    }

    /**
     * 获取赏金列表
     */
    private void loadPriceGrid() {
        // Fetches the bounty and recharge options for payScene, keeps them in payConfig and builds
        // the grid adapter with select callbacks. A failure only hides the loading view.
        ApiRequests.getPostsPrice(payScene, new ResultCallback2<PayOptions>() {
            @Override
            public void onPreExecute() {
                showDefaultLoading();
            }

            @Override
            public void onComplete(int status, PayOptions result) {
                // The loading view is dismissed before the finishing and null checks, so it is not
                // left on screen when the result is dropped.
                dismissLoading();
                if (isFinishing() || result == null) {
                    return;
                }

                payConfig = result; // 保存用于选择数据恢复

                rootLayout.setVisibility(View.VISIBLE);
                shareLink = result.getTitle();
                // Pads the options with one blank entry whose id equals the old size. Two options
                // gain a third entry with id 2; since only one is added, a single option grows to
                // two.
                if (result.getPayOptions().size() < 3) {
                    InterlocutionPayEntity virtualDta = new InterlocutionPayEntity();
                    virtualDta.setId(result.getPayOptions().size());
                    result.getPayOptions().add(virtualDta);
                }
                if (result.getPayOptions().size() > 0 || result.getRechargeOptions().size() > 0) {
                    gridPrice.setVisibility(View.VISIBLE);
                    priceAdapter = new PriceGridAdapter(result.getPayOptions());
                    for (InterlocutionPayEntity entity : result.getRechargeOptions()) {
                        // Records the server's default answer count, which the expert tab uses as
                        // the initial choice.
                        if (entity.isCheck()) {
                            expertAnswerCount = entity.getAnswerNumber();
                        }
                    }
                    priceAdapter.setListener(new PayItemListener() {
                        @Override
                        public void onSelect(InterlocutionPayEntity item) {
                            // Marks the tapped entry as checked in payConfig and re-renders the
                            // pay options. Rendering a checked entry in getView is what sets
                            // payValue and couponId and updates the buttons. Errors are swallowed,
                            // so a failed tap leaves the grid unchanged.
                            selectedEntity = item;
                            try {
                                payConfig.checkPayOption(item);
                                priceAdapter.replaceEntities(payConfig.getPayOptions());
                            } catch (Exception err) {
                                // ignore error
                            }
                        }

                        @Override
                        public void onSelectAnswer(InterlocutionPayEntity item) {
                            // Same as onSelect, but for the recharge options, which the grid then
                            // shows in place of the prices.
                            selectedEntity = item;
                            try {
                                payConfig.checkRechargeOption(item);
                                priceAdapter.replaceEntities(payConfig.getRechargeOptions());
                            } catch (Exception err) {
                                // ignore error
                            }
                        }
                    });
                    gridPrice.setAdapter(priceAdapter);
                }
                // The answer tabs appear only for the tarot and astro scenes, and only when the
                // server sent recharge options.
                if (result.getRechargeOptions().size() > 0 && ("tarot".equals(payScene) || "astro".equals(payScene) || "astro_double".equals(payScene))) {
                    setupAnswerTabs();
                }
            }

            @Override
            public void onException(ApiException exp) {
                dismissLoading();
            }
        });
    }

    private void showSubmitFailDialog(String message) {
        if (message == null) {
            message = "发帖失败，是否重新提交?";
        }
        DialogUtils2.showDialogTwoButtons(this, "提示", message, "重新提交", which -> {
            retrySubmit(which);
        }, "取消", null);
    }

    /**
     * 获取支付渠道
     */
    private void loadPayItems() {
        // The billing scene is "ask" unless the scene is gift or wallet. The filtered adapter is
        // built only once, so a reload re-attaches the same rows without filtering again. A
        // failure shows the message as a toast and a retry dialog whose button calls this method
        // again.
        if (isFinishing()) {
            return;
        }
        String scene = "ask";
        if (payScene != null && (payScene.equals("gift") || payScene.equals("wallet"))) {
            scene = payScene;
        }
        ApiRequests.getBillingConfig(scene, requestKey, new ResultCallback2<RequestPayload>() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public void onComplete(int status, RequestPayload data) {
                if (isFinishing()) {
                    return;
                }
                if (data != null) {
                    rootLayout.setVisibility(View.VISIBLE);
                    if (payItemAdapter == null) {
                        JSONArray payItems = data.getJson().optJSONArray("items");
                        JSONArray filterPayItems = new JSONArray();
                        filterPayItems(payItems, filterPayItems);
                        payItemAdapter = new PayItemAdapter(filterPayItems);
                    }
                    listPay.setAdapter(payItemAdapter);
                }
            }

            @Override
            public void onException(ApiException exp) {
                showToast(exp.getMessage());
                showSubmitFailDialog(exp.getMessage());
            }
        });
    }

    /**
     * 发起Google支付
     */
    private void startGooglePurchase() {
        // Sets the SKU from the extras, clears the pending flag and passes this activity to the
        // BillingRepository before starting it. The outcome arrives through the listener installed
        // in startPayment and through the "google_pay" events; exceptions here are only logged.
        if (!isFinishing()) {
            showDefaultLoading();
        }
        try {
            BillingRepository.Companion companion = BillingRepository.Companion;
            companion.obtain(MyApplication.getInstance()).setExtraSkuId(paypalSku);
            companion.obtain(MyApplication.getInstance()).setPendingFlag(false);
            companion.obtain(MyApplication.getInstance()).setPayActivity(this);
            companion.obtain(MyApplication.getInstance()).start();
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    /**
     * 处理分享链接
     */
    private void copyShareLink() {
        // Opens shareLink through AppUtils.openUri; an empty link does nothing.
        if (TextUtils.isEmpty(shareLink)) {
            return;
        }
        AppUtils.openUri(this, shareLink);
    }

    /**
     * 优惠券倒计时
     */
    private void startCountdown(long millisInFuture, long countdownInterval) {
        // Does nothing while a timer exists, so repeated getView renders of a coupon cell do not
        // stack timers. Ticks stop updating the text once the activity is finishing, and onFinish
        // restarts a fresh ten-minute run.
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(millisInFuture, countdownInterval) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (isFinishing()) {
                        return;
                    }
                    updateCountdownText(millisUntilFinished);
                }

                @Override
                public void onFinish() {
                    resetCountdown();
                }
            };
            countDownTimer.start();
        }
    }

    /**
     * 跳转提问详情页面
     */
    private void goToQuestionDetail() {
        Intent intent;
        // The astro scenes open AstroPutQuestionDetailActivity and the others open
        // QuestionDetailActivity. The page gets the post id, "pay" as its origin and the request
        // key; this activity then opens the share link and finishes with success.
        if (payScene.equals("astro") || payScene.equals("astro_double")) {
            intent = new Intent(InterlocutionPayDialogActivity.this, AstroPutQuestionDetailActivity.class);
        } else {
            intent = new Intent(InterlocutionPayDialogActivity.this, QuestionDetailActivity.class);
        }
        intent.putExtra("postId", postId);
        intent.putExtra("from", "pay");
        intent.putExtra("r", requestKey);
        startActivity(intent);
        copyShareLink();
        finishWithResult(true);
    }

    private void submitByType() {
        // Runs once an order exists. Without an orderId it fails and closes, except in the wallet
        // scene, where no order is needed.
        if (TextUtils.isEmpty(orderId) && !"wallet".equals(payScene)) {
            showToast("提问失败");
            finish();
            return;
        }
        // Dispatch on the chosen channel: 1 succeeds at once, 36 and 12 pay the order in-app, 39
        // requests a web payment for paypalValue, and 28 hides the panel and opens
        // WalletPayActivity. Any other type, including 38 and 40, does nothing here.
        switch (payType) {
            case 1:
                onPaySucceeded();
                break;
            case 36:// 微信
                payWithWeChatApp(orderId, requestKey);
                break;
            case 12:// 支付宝
                payWithAlipay(orderId, requestKey);
                break;
            case 39:
                requestWebPay("" + paypalValue, requestKey);
                break;
            case 28:// 钱包
                rootLayout.setVisibility(View.GONE);
                openWalletPay();
                break;
            default:
                break;
        }
    }

    /**
     * 提交帖子
     */
    private void submitPost() {
        // 重置提交的数据
        resumeSubmit = false;
        // Posts first when there is no order yet or the user has just tapped a price; otherwise it
        // pays the existing order. The loading view stays up until the worker's event calls
        // onEvent.
        if (TextUtils.isEmpty(this.orderId) || isPosting) {
            showDefaultLoading();
            if (forumEntity == null || selectedEntity == null) {
                return;
            }
            // The price is sent scaled by 100, so a price of 5 goes out as 500. A coupon id is
            // copied only when it is non-empty.
            forumEntity.setPrice(String.valueOf(selectedEntity.getPrice() * 100));
            if (!selectedEntity.getCouponId().isEmpty()) {
                forumEntity.setCouponId(selectedEntity.getCouponId());
            }
            // The worker receives fromTarot, the answer count under "is_operator" and the question
            // as JSON under "list". Its result comes back as EventBus events handled in onEvent.
            Data data = new Data.Builder().putBoolean("fromTarot", fromTarot).putInt("is_operator", selectedEntity.getAnswerNumber()).putString("list", new Gson().toJson(forumEntity)).build();
            OneTimeWorkRequest uploadTask = new OneTimeWorkRequest.Builder(PostForumWorker.class).setInputData(data).build();
            WorkManager.getInstance(this).enqueue(uploadTask);
        } else {
            submitByType();
        }

    }

    /**
     * 读取传入参数
     */
    private void readIntentExtras() {
        // Reads the extras once from onCreate; a null intent leaves every field at its default.
        if (getIntent() == null) {
            return;
        }
        if (getIntent().hasExtra("type")) {
            payScene = getIntent().getStringExtra("type");
        }
        // The order id and channel are read only in the gift scene; other scenes get the order id
        // from the post worker.
        if (!TextUtils.isEmpty(payScene) && payScene.equals("gift")) {
            orderId = getIntent().getStringExtra("orderId");
            channel = getIntent().getStringExtra("channel");
        }
        fromTarot = getIntent().getBooleanExtra("fromTarot", true);
        forumEntity = (ForumEntity) getIntent().getSerializableExtra("ForumEntity");
        // The ask screens open this dialog by their pay link (scheme://paypassworddialog), whose
        // intent JSON holds the question under "json" in ForumJsonBuilder's keys; its post_alias
        // is the scene.
        JSONObject link = getIntentData();
        // A link replaces both the entity from the extra and the "type" scene, so payScene comes
        // from the link whenever getIntentData returns one.
        if (link != null) {
            forumEntity = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()
                    .fromJson(link.optString("json"), ForumEntity.class);
            payScene = forumEntity.getPost_alias();
        }
        if (getIntent() != null && getIntent().getStringExtra("r") != null) {
            requestKey = getIntent().getStringExtra("r");
        }

        // Missing numeric extras default to 0, and each missing string is normalized to "" just
        // below, so later string checks need no null test.
        paypalValue = getIntent().getDoubleExtra("paypal_value", 0);
        paypalNum = getIntent().getIntExtra("paypal_num", 0);
        paypalCent = getIntent().getDoubleExtra("paypal_cent", 0);
        paypalProduct = getIntent().getStringExtra("paypal");
        if (paypalProduct == null) {
            paypalProduct = "";
        }
        paypalTips = getIntent().getStringExtra("paypal_tips");
        if (paypalTips == null) {
            paypalTips = "";
        }
        paypalIcon = getIntent().getStringExtra("paypal_icon");
        if (paypalIcon == null) {
            paypalIcon = "";
        }
        paypalSku = getIntent().getStringExtra("paypal_sku");
        if (paypalSku == null) {
            paypalSku = "";
        }
    }

    /**
     * Google支付回调处理
     */
    private void registerGoogleEvents() {
        // The three Google keys map to the public bridge methods at the end of the class; each
        // receives a string and returns Unit.
        LiveEventBusUtils.observeTyped("google_pay", this, this::googleEventCallback);
        LiveEventBusUtils.observeTyped("google_consume_fail", this, this::issueCallbackA);
        LiveEventBusUtils.observeTyped("google_flow_fail", this, this::issueCallbackB);
    }

    /**
     * paypal支付回调处理
     */
    private void registerPaypalEvents() {
        // Registered once per onCreate. It handles PayPal outcomes and the live-gift close signal.
        LiveEventBusUtils.observeTyped("paypal", this, this::paypalCallback);
        LiveEventBusUtils.observeTyped("live_gift_close_live", this, this::liveGiftCallback);
    }

    /**
     * 提问放弃，确定继续答案
     */
    private void onStayOpen(int which) {
        // The "stay" button of the abandon dialog; it shows the panel that confirmAbandon hid.
        this.rootLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 提问放弃确定
     */
    private void onDiscardConfirm(int which) {
        finish();
    }

    private void showExpertTab() {
        // Seeds selectedAnswerCount from the server default only when no choice has been made yet,
        // then shows the recharge options in the grid.
        tvTitleChoose.setText("- 您希望多少位资深达人解答您的问题 -");
        tvTitleChoose.setTextSize(14);
        if (selectedAnswerCount == -1) {
            selectedAnswerCount = expertAnswerCount;
        }
        if (priceAdapter != null) {
            priceAdapter.replaceEntities(payConfig.getRechargeOptions());
        }
    }

    /**
     * google支付回调
     */
    private void showBillingUnavailable() {
        // Run through runOnUiThread from onGoogleEvent, because it touches views and shows a
        // toast.
        dismissLoading();
        Toast.makeText(this, "充值失败：BILLING_UNAVAILABLE", Toast.LENGTH_SHORT).show();
    }

    private void showQueryFailed() {
        dismissLoading();
        Toast.makeText(this, "查询商品失败请重试", Toast.LENGTH_SHORT).show();
    }

    /**
     * Google支付回调
     */
    private Unit onGoogleEvent(String value) {
        // Maps the event strings: "BILLING_UNAVAILABLE" and "google_query_fail" hide the loading
        // view and toast, while "google_query_success" hides it and starts the purchase. Other
        // values and anything arriving after finishing are ignored. It returns null to satisfy the
        // Unit return type the observer expects.
        if (!TextUtils.isEmpty(value) && value.equals("BILLING_UNAVAILABLE")) {
            if (!isFinishing()) {
                runOnUiThread(this::showBillingUnavailable);
            }
        } else if (!TextUtils.isEmpty(value) && value.equals("google_query_fail")) {
            if (!isFinishing()) {
                runOnUiThread(this::showQueryFailed);
            }
        } else if (!TextUtils.isEmpty(value) && value.equals("google_query_success")) {
            if (!isFinishing()) {
                runOnUiThread(this::dismissLoading);
                startGooglePurchase();
            }
        }
        return null;
    }

    /**
     * Google消费失败弹窗
     */
    private Unit showIssueDialog(String message) {
        // An empty message falls back to a hint to contact support.
        DialogUtils2.showAlert(this, "出了点小问题", TextUtils.isEmpty(message) ? "多次出现请联系\"塔罗小秘\"" : message);
        return null;
    }

    /**
     * Google支付流程失败弹窗
     */
    private Unit showRetryIssueDialog(String message) {
        DialogUtils2.showAlert(this, "出了点小问题", TextUtils.isEmpty(message) ? "多次出现请联系\"塔罗小秘\"" : message);
        return null;
    }

    /**
     * paypal支付回调
     */
    private Unit onPaypalEvent(String value) {
        // "paypal_success" runs the success path; "paypal_fail" toasts and closes with a failed
        // result. Null and other values are ignored.
        if (value == null) {
            return null;
        }
        if (value.equals("paypal_success")) {
            onPaySucceeded();
        } else if (value.equals("paypal_fail")) {
            Toast.makeText(this, "购买失败。", Toast.LENGTH_SHORT).show();
            onPayFailed();
        }
        return null;
    }

    /**
     * 主播关闭
     */
    private Unit onLiveGiftClose(String value) {
        // Closes this activity when the live gift room is closed, unless it is already finishing.
        if (value == null) {
            return null;
        }
        if (value.equals("live_gift_close_live") && !isFinishing()) {
            finish();
        }
        return null;
    }

    /**
     * 重发帖子
     */
    private void onRetryPost(int value) {
        // Retry button of the post-failure dialog; it posts again with the current selection.
        submitPost();
    }

    /**
     * 关闭
     */
    private void onCloseClick(View view) {
        // The gift and wallet scenes close at once with a failed result; question scenes go
        // through the two-step abandon confirmation.
        if (!TextUtils.isEmpty(payScene) && (payScene.equals("gift") || payScene.equals("wallet"))) {
            finishWithResult(false);
        } else {
            confirmAbandon();
        }
    }

    /**
     * 支付
     */
    private void onConfirmClick(View view) {
        // The confirm button is shown for coupon entries. payType 1 makes the order step report
        // success without a payment channel once the post is created.
        payType = 1;
        submitPost();
    }

    /**
     * 支付成功弹窗按钮处理
     */
    private void onDialogConfirm(View view) {
        // With a free coupon the activity just closes with success; otherwise it opens the
        // question detail page, which also closes it.
        dialog.dismiss();
        if (hasFreeCoupon) {
            finishWithResult(true);
        } else {
            goToQuestionDetail();
        }
    }

    /**
     * 支付成功弹窗关闭处理
     */
    private void onDialogClose(View view) {
        dialog.dismiss();
        finishWithResult(true);
    }

    /**
     * 取消重试
     */
    private void onBillingCancel(int which) {
        // "Cancel" on the billing retry dialog closes the activity with a failed result.
        onPayFailed();
    }

    class PayItemClickListener implements View.OnClickListener {
        /**
         * Only the item is kept. A tap stores its payType, then pays paypalValue through
         * startPayment in the wallet scene or posts and pays through submitPost elsewhere.
         */
        private JSONObject item;

        public PayItemClickListener(double value, JSONObject item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            payType = item.optInt("payType");
            if ("wallet".equals(payScene)) {
                startPayment("" + paypalValue);
            } else {
                submitPost();
            }
        }
    }

    /**
     * 支付方式列表
     */
    class PayItemAdapter extends BaseAdapter {

        /**
         * Starts empty, so a null array from the caller yields an empty list rather than failing
         * in getCount.
         */
        private JSONArray items = new JSONArray();

        public PayItemAdapter(JSONArray items) {
            if (items != null) {
                this.items = items;
            }
        }

        @Override
        public int getCount() {
            return items.length();
        }

        @Override
        public Object getItem(int position) {
            return items.optJSONObject(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call without reusing convertView, so each row gets fresh
            // views and listeners.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pay_style, null);
            JSONObject item = items.optJSONObject(position);
            TextView title = view.findViewById(androidx.core.R.id.title);
            TextView iconPrice = view.findViewById(R.id.iconPrice);
            TextView price = view.findViewById(R.id.tvTitle);
            ImageView icon = view.findViewById(R.id.ivIcon);
            View line = view.findViewById(R.id.viewLine);
            ImageView checkImg = view.findViewById(R.id.check);
            RelativeLayout rlValue = view.findViewById(R.id.rl_value);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) icon.getLayoutParams();
            params.leftMargin = 0;
            icon.setLayoutParams(params);
            line.setVisibility(View.VISIBLE);
            checkImg.setImageResource(R.drawable.ic_selector_pay);
            title.setText(item.optString("name"));
            // The wallet row shows the balance, which arrives in cents. For example, an amount of
            // 1250 becomes 12.5 and is shown as 12; the label says the balance is insufficient
            // when it is below payValue.
            if (item.optInt("payType") == 28) {
                double itemValue = item.optDouble("amount") / 100.00;
                if (itemValue >= payValue) {
                    price.setText(LocaleUtils.convertChinese("余额 "));
                    iconPrice.setText("" + (int) itemValue);
                    // 特殊渠道处理
                    if (AppUtils.isSpecialChannel()) {
                        iconPrice.setText("" + (int) Math.floor(itemValue));
                    }
                } else {
                    price.setText(LocaleUtils.convertChinese("余额不足："));
                    iconPrice.setText("" + (int) itemValue);
                    // 特殊渠道处理
                    if (AppUtils.isSpecialChannel()) {
                        iconPrice.setText("" + (int) Math.floor(itemValue));
                    }
                }
                Drawable drawable = ContextCompat.getDrawable(InterlocutionPayDialogActivity.this, R.drawable.rmb_1);
                drawable.setBounds(0, 0, 20, 20);
                iconPrice.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            } else {
                iconPrice.setText("");
            }
            Glide.with(InterlocutionPayDialogActivity.this).load(item.optString("icon")).dontAnimate().centerCrop().into(icon);
            view.setOnClickListener(new PayItemClickListener(payValue, item));

            // The wallet scene uses a compact row: a 20 dp icon with 5 dp vertical margins, a
            // colored title, no divider and a horizontally centered value block.
            if (payScene.equals("wallet")) {
                params.height = AppUtils.dpToPx(InterlocutionPayDialogActivity.this, 20);
                params.width = AppUtils.dpToPx(InterlocutionPayDialogActivity.this, 20);
                params.topMargin = AppUtils.dpToPx(InterlocutionPayDialogActivity.this, 5);
                params.bottomMargin = AppUtils.dpToPx(InterlocutionPayDialogActivity.this, 5);
                icon.setLayoutParams(params);
                title.setTextColor(ContextCompat.getColor(InterlocutionPayDialogActivity.this, R.color._AA8444ff));
                line.setVisibility(View.GONE);
                try {
                    RelativeLayout.LayoutParams paramsRl = (RelativeLayout.LayoutParams) rlValue.getLayoutParams();
                    paramsRl.addRule(RelativeLayout.CENTER_HORIZONTAL);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return view;
        }
    }

    /**
     * onSelect serves the bounty price cells and onSelectAnswer the expert answer-count cells.
     */
    interface PayItemListener {
        void onSelect(InterlocutionPayEntity item);

        void onSelectAnswer(InterlocutionPayEntity item);
    }

    /**
     * 赏金列表
     */
    class PriceGridAdapter extends BaseAdapter {

        private ArrayList<InterlocutionPayEntity> entities;
        private PayItemListener listener;

        public PriceGridAdapter(ArrayList<InterlocutionPayEntity> entities) {
            // Keeps its own copy, so replaceEntities can clear it without emptying payConfig's
            // lists.
            this.entities = new ArrayList<>();
            this.entities.addAll(entities);
        }

        /**
         * 根据状态修改显示
         */
        private void showCouponState(InterlocutionPayEntity entity) {
            // A coupon entry shows the confirm button and hides the channel list, and a countdown
            // runs only when the coupon has an original price. A plain entry shows the channel
            // list instead. Pay rows are redrawn so that the balance label is compared against the
            // new payValue.
            if (!TextUtils.isEmpty(entity.getCouponId())) {
                btnAction.setVisibility(View.VISIBLE);
                listPay.setVisibility(View.GONE);
                payTitle.setVisibility(View.GONE);
                if (entity.getOriginalPrice() > 0.0) {
                    tvTime.setVisibility(View.VISIBLE);
                    startCountdown(countdownMillis, 1000);
                }
            } else {
                btnAction.setVisibility(View.GONE);
                listPay.setVisibility(View.VISIBLE);
                payTitle.setVisibility(View.GONE);
            }
            if (payItemAdapter != null) {
                payItemAdapter.notifyDataSetChanged();
            }
        }

        /**
         * 点击提问
         */
        private void onBuyClick(InterlocutionPayEntity entity, View view) {
            // A cell with no coupon and a zero price only shows a coming-soon toast. Otherwise
            // isPosting is set, so the next submit creates a new post.
            if (TextUtils.isEmpty(entity.getCouponId()) && entity.getPrice() == 0) {
                showToast("即将上线，敬请期待");
                return;
            }
            isPosting = true;
            if (listener != null) {
                listener.onSelect(entity);
            }
        }

        private void onAnswerClick(InterlocutionPayEntity entity, View view) {
            // Passes the tapped answer-count cell to onSelectAnswer, which marks it checked in
            // payConfig's recharge list.
            if (listener != null) {
                listener.onSelectAnswer(entity);
            }
        }

        public void replaceEntities(ArrayList<InterlocutionPayEntity> entities) {
            this.entities.clear();
            notifyDataSetChanged();
            this.entities.addAll(entities);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Shows at most three cells, whatever the number of entries.
            if (entities.size() <= 3) {
                return entities.size();
            }
            return 3;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rootView;
            if (convertView == null) {
                rootView = View.inflate(InterlocutionPayDialogActivity.this, R.layout.item_interflution_pay, null);
            } else {
                rootView = convertView;
            }
            RelativeLayout rlBuy = rootView.findViewById(R.id.rlBuy);
            RelativeLayout rlAnswer = rootView.findViewById(R.id.rlAnswer);
            TextView tvPrice = rootView.findViewById(R.id.tv_price);
            TextView tvExplain = rootView.findViewById(R.id.tvExplain);
            ImageView ivAnswerLeft = rootView.findViewById(R.id.ivAnswerLeft);
            TextView tvPriceBuy = rootView.findViewById(R.id.tvPriceBuy);
            TextView tvCountAnswer = rootView.findViewById(R.id.tvAnswerCount);
            ImageView ivAnswerRight = rootView.findViewById(R.id.ivAnswerRight);
            ImageView ivCheckDownBuy = rootView.findViewById(R.id.tvSelectBuy);
            ImageView ivCheck = rootView.findViewById(R.id.iv_check);
            ImageView ivCheckAnswer = rootView.findViewById(R.id.ivCheckAnswer);
            TextView tvCoupon = rootView.findViewById(R.id.tvCoupon);
            View mView = rootView.findViewById(R.id.view);
            final InterlocutionPayEntity entity = entities.get(position);
            // A coupon with an original price in the first cell shows the coupon badge and sets
            // hasFreeCoupon for the success dialog.
            if (position == 0) {
                if (entity.getOriginalPrice() > 0.0 && !TextUtils.isEmpty(entity.getCouponId())) {
                    // 显示优惠卷
                    hasFreeCoupon = true;
                    mView.setVisibility(View.VISIBLE);
                    tvCoupon.setVisibility(View.VISIBLE);
                }
            }
            // The second cell shows its side images only while its own coupon badge is hidden.
            if (position == 1 && tvCoupon.getVisibility() == View.GONE) {
                ivAnswerLeft.setVisibility(View.VISIBLE);
                ivAnswerRight.setVisibility(View.VISIBLE);
            }
            // Entries with an answer number use the answer-count layout; all others use the buy
            // layout.
            if (entity.getAnswerNumber() > 0) {
                rlAnswer.setVisibility(View.VISIBLE);
                rlBuy.setVisibility(View.GONE);
                tvCountAnswer.setText(Html.fromHtml("<big><big>" + entity.getAnswerNumber() + "</big></big>"));
                ivCheckAnswer.setVisibility(entity.isCheck() ? View.VISIBLE : View.INVISIBLE);
            } else {
                rlAnswer.setVisibility(View.GONE);
                rlBuy.setVisibility(View.VISIBLE);
            }
            ivCheckDownBuy.setVisibility(View.VISIBLE);
            ivCheck.setVisibility(entity.isCheck() ? View.VISIBLE : View.INVISIBLE);
            // Rendering the checked entry is what records the selection: it sets selectedEntity,
            // payValue and couponId. showCouponState is posted to the looper, so it runs after
            // this getView call returns.
            if (entity.isCheck()) {
                selectedEntity = entity;
                payValue = entity.getPrice();
                couponId = entity.getCouponId();
                new Handler().post(() -> {
                    showCouponState(entity);
                });
            }

            tvExplain.setText(entity.getExplain());
            tvExplain.setVisibility(TextUtils.isEmpty(entity.getExplain()) ? View.INVISIBLE : View.VISIBLE);
            // Label cases: no coupon and a zero price show a custom-bounty text; a coupon with an
            // original price shows the price large; a coupon without one shows a free question
            // voucher text; anything else shows the price large.
            if (TextUtils.isEmpty(entity.getCouponId()) && entity.getPrice() == 0) {
                tvPrice.setText(Html.fromHtml("自定义<br/>赏金"));
            } else if (!TextUtils.isEmpty(entity.getCouponId())) {
                if (entity.getOriginalPrice() > 0.0) {
                    tvPrice.setText(Html.fromHtml("<big><big>" + entity.getPrice() + "</big></big>"));
                } else {
                    tvPrice.setText(Html.fromHtml("免费<br/>提问券"));
                }
            } else {
                tvPrice.setText(Html.fromHtml("<big><big>" + entity.getPrice() + "</big></big>"));
            }
            tvPriceBuy.setText(AppUtils.formatNumber(entity.getPrice()));
            rlBuy.setOnClickListener(v -> onBuyClick(entity, v));
            rlAnswer.setOnClickListener(v -> onAnswerClick(entity, v));
            return rootView;
        }

        public void setListener(PayItemListener listener) {
            this.listener = listener;
        }
    }

    public void startPayment(String amount) {
        // Wallet-scene payment. Type 36 is sent to the recharge API as 100, and all other types
        // are sent unchanged.
        int rechargeType = payType;
        if(payType == 36){
            rechargeType = 100;
        }
        BillingRepository mBillingRepository = BillingRepository.Companion.obtain(MyApplication.getInstance());
        // The purchase listener is installed before branching, so Google results also arrive here:
        // a failure offers a retry and a success runs onPaySucceeded, both on the UI thread.
        mBillingRepository.setPurchaseListener(new BillingRepository.PurchaseListener() {
            @Override
            public void onPurchaseFailed(String msg, String sku) {
                runOnUiThread(this::showRetryDialog);
            }

            @Override
            public void onPurchaseSucceeded(String sku) {
                runOnUiThread(this::succeed);
            }

            private void showRetryDialog() {
                showRetryBillingDialog();
            }

            private void succeed() {
                onPaySucceeded();
            }
        });
        // The Google channel skips the recharge API and starts the purchase through
        // BillingRepository directly.
        if (payType == 40) {
            startGooglePurchase();
            return;
        }
        ApiRequests.rechargeWallet("", amount, rechargeType, requestKey, new ResultCallback2<RequestPayload>() {
            @Override
            public void onPreExecute() {
                showDefaultLoading();
            }

            @Override
            public void onComplete(int status, RequestPayload data) {
                dismissLoading();
                // The recharge response is handled by the chosen channel: 39 opens the returned
                // url in the browser page, 36 opens WeChat with its url, and 12 starts Alipay from
                // "param". Other types ignore it.
                switch (payType) {
                    case 39:
                        openWebPayUrl(data);
                        break;
                    case 36:
                        // Makes onResume treat the next return to this screen as the end of the
                        // external WeChat payment.
                        waitingWeixinResult = true;
                        payWithWeChatUrl(data.get("url"));
                        break;
                    // 支付宝支付
                    case 12:
                        handlePayParam(data);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onException(ApiException exp) {
                dismissLoading();
                showToast(exp.getMessage());
            }
        });
    }

    /**
     * 钱包支付
     */
    public void openWalletPay() {
        // 国家信息获取失败时提示
        if (SettingsStore.getCountryCode().equals("-1")) {
            // A country code of "-1" only triggers a warning toast; the wallet page still opens.
            // Its result comes back under request code 3.
            showToast("信息获取失败，请重启APP");
        }
        Intent it = new Intent(this, WalletPayActivity.class);
        it.putExtra("orderId", orderId);
        it.putExtra("payValue", payValue);
        it.putExtra("r", requestKey);
        startActivityForResult(it, 3);
    }

    @Override
    public void onPayFailed() {
        // Every failure closes the activity with a false "payResult".
        finishWithResult(false);
    }

    @Override
    public void onPaySucceeded() {
        // The gift and wallet scenes finish with success at once. A question stops the offer
        // countdown and shows the success dialog, whose buttons decide where to go next.
        if (isFinishing()) {
            return;
        }
        waitingWeixinResult = false;
        if (!TextUtils.isEmpty(payScene) && payScene.equals("gift")) {
            finishWithResult(true);
            return;
        }
        if (!TextUtils.isEmpty(payScene) && payScene.equals("wallet")) {
            finishWithResult(true);
            return;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        showSuccessDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 opens the wallet pay page whatever the result code was. Request code 3
        // with RESULT_OK maps "payResult" to success or failure; a cancelled wallet page leaves
        // this panel as it is.
        if (requestCode == 2) {
            this.rootLayout.setVisibility(View.GONE);
            // 钱包自身支付
            openWalletPay();
        }
        if (resultCode == Activity.RESULT_OK && requestCode == 3) {
            boolean result = data.getBooleanExtra("payResult", false);
            if (result) {
                onPaySucceeded();
            } else {
                onPayFailed();
            }
        }
    }

    /**
     * 初始化数据
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The portrait lock applies on every API level except 26 (Android 8.0), where the platform
        // rejects a fixed orientation for translucent activities.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.dialog_interlocution_pay);
        ButterKnife.bind(this);
        try {
            // EventBus throws when a subscriber is registered twice; that exception is ignored
            // here.
            EventBus.getDefault().register(this);
        } catch (Exception err) {
            // ignore error
        }
        // Extras must be read first, because the scene, the order id and the question decide both
        // the layout in initViews and the requests in loadData.
        readIntentExtras();
        initViews();
        loadData();
        registerPaypalEvents();
    }

    @Override
    public void onDestroy() {
        // Stops the countdown, unregisters from EventBus and ends the billing connection; any
        // exception along the way is ignored.
        super.onDestroy();
        try {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            EventBus.getDefault().unregister(this);
            BillingRepository mBillingRepository = BillingRepository.Companion.obtain(MyApplication.getInstance());
            mBillingRepository.endConnection();
        } catch (Exception err) {
            // ignore error
        }
    }

    /**
     * 发帖回调处理
     */
    @Subscribe
    public void onEvent(RequestPayload data) {
        // Handles results from the post worker. The loading view is dismissed even when the
        // activity is finishing, and any event clears isPosting.
        dismissLoading();
        if (isFinishing()) {
            return;
        }
        isPosting = false;
        // A successful post supplies postId and orderId, and the chosen channel then pays for it.
        if (EventBusTag.equals(data, "updatepost")) {
            postId = data.get("postId");
            orderId = data.get("orderId");
            submitByType();
        } else if (EventBusTag.equals(data, "UPDATEPOST_FAIL")) {
            // The failure message is followed by a retry question; retrying runs submitPost again
            // with the current selection.
            DialogUtils2.showDialogTwoButtons(InterlocutionPayDialogActivity.this, "提示", data.get("message") + "<br>发帖失败，是否重新提交?", "重新提交", this::onRetryPost, "取消", null);
        } else if (EventBusTag.equals(data, "WEIXIN_ERR_OK")) {
            // Treated like the confirm button: the selection is submitted with payType 1.
            payType = 1;
            submitPost();
        }
    }

    /**
     * 触发返回键处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The wallet scene uses the default key handling. In the gift scene only Back asks for
        // confirmation; in question scenes every key goes to confirmAbandon and is consumed.
        if (!TextUtils.isEmpty(payScene) && payScene.equals("wallet")) {
            return super.onKeyDown(keyCode, event);
        }
        if (keyCode != KeyEvent.KEYCODE_BACK && !TextUtils.isEmpty(payScene) && payScene.equals("gift")) {
            return super.onKeyDown(keyCode, event);
        }
        confirmAbandon();
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the loading view so it does not stay on screen while another app handles the
        // payment.
        dismissLoading();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // resumeSubmit takes priority; otherwise a pending WeChat payment is checked. The flag is
        // cleared first so that the check runs only once per return.
        if (resumeSubmit) {
            resumeSubmit = false;
            payType = 1;
            submitPost();
        } else if (waitingWeixinResult) {
            // 重置等待支付结果标记
            waitingWeixinResult = false;

            // 钱包后支付成功可以直接关闭钱包页面
            if (payScene.equals("wallet")) {
                // The wallet scene closes with RESULT_OK and no extra; the remaining steps still
                // run, but they return early when there is no order id.
                setResult(Activity.RESULT_OK);
                finish();
            }

            if (TextUtils.isEmpty(orderId)) {
                return;
            }
            // Confirms the payment by fetching the order; loadOrderValue then routes to success or
            // failure.
            loadOrderValue(true);
        }
    }

    public Unit googleEventCallback(String value) {
        // Public bridges handed to LiveEventBusUtils.observeTyped as method references; each one
        // delegates to its private handler and returns that handler's Unit.
        return this.onGoogleEvent(value);
    }

    public Unit issueCallbackA(String message) {
        return this.showIssueDialog(message);
    }

    public Unit issueCallbackB(String message) {
        return this.showRetryIssueDialog(message);
    }

    public Unit paypalCallback(String value) {
        return this.onPaypalEvent(value);
    }

    public Unit liveGiftCallback(String value) {
        return this.onLiveGiftClose(value);
    }
}
