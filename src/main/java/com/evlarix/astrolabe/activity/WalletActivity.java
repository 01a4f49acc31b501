/*
 * Shows the wallet balance, an optional discount tip and a recharge note, and routes to recharge,
 * details and the feedback chat. loadBalance and loadRechargeExplain each fetch JSON through
 * ServiceHolder on an io thread and update views on the main thread, so both must run after
 * ButterKnife.bind. sourceTag, built from the incoming "r" values with "wallet" at the end,
 * travels to RechargeActivity and the feedback chat. Results for request codes 1 and 2 and
 * onPaySucceeded reload the balance, while a "goConsultEvent" event finishes the screen.
 */
package com.evlarix.astrolabe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.gyf.immersionbar.ImmersionBar;
import com.evlarix.astrolabe.MyApplication;
import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.network.ApiException;
import com.evlarix.astrolabe.network.ApiObserver;
import com.evlarix.astrolabe.network.ServiceHolder;
import com.evlarix.astrolabe.utils.ActivityBannerHelper;
import com.evlarix.astrolabe.utils.AstroUtils;
import com.evlarix.astrolabe.utils.LiveEventBusHelper;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import kotlin.Unit;

import org.json.JSONException;
import org.json.JSONObject;
import io.reactivex.rxjava3.schedulers.Schedulers;
import com.evlarix.astrolabe.utils.locale.LocaleUtils;

public class WalletActivity extends BasePayActivity {
    @BindView(R.id.ll_bottom_explain)
    LinearLayout llBottomExplain;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_balance_title)
    TextView tvFedback, balance, recharge, detail, tvRechargeExplain, tvTips, tvBalanceTitle;
    @BindView(R.id.iv_gq)
    ImageView ivGq;
    @BindView(R.id.iv_dia)
    ImageView ivDia;
    @BindView(R.id.ll_value)
    RelativeLayout llValue;
    @BindView(R.id.toolbar)
    RelativeLayout toolbar;

    /**
     * recharge starts RechargeActivity with code 2; results for both codes are handled in
     * onActivityResult.
     */
    private final int payRequestCode = 1;
    private final int rechargeRequestCode = 2;

    /**
     * Tail of the route tag; parseSourceFromIntent prepends incoming "r" values to it.
     */
    private String sourceTag = "wallet";

    private void showGuide() {
        // Called after every successful balance load, so the banner is requested again on each
        // reload; its action callback is ignored.
        ActivityBannerHelper.Companion.getInstance().loadDiscountBanner(this, ivGq, getSupportFragmentManager(), action -> ignoreBannerAction(action));
    }

    private void loadRechargeExplain(int type, String product) {
        ServiceHolder holder = new ServiceHolder();
        holder.getService().getRechargeNote(type, 1, product)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<JsonObject>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSuccess(JsonObject jsonObject) {
                        JSONObject object;
                        try {
                            // A conversion failure is rethrown unchecked, so it does not reach
                            // onFailure.
                            object = new JSONObject(jsonObject.toString());
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        try {
                            String tip = object.get("note").toString();
                            // The note is HTML: the fixed heading and its <br> are stripped, the
                            // rest is rendered, and links in it are made tappable. A response
                            // without "note" throws JSONException, and the whole explanation
                            // section is hidden instead.
                            tvRechargeExplain.setText(Html.fromHtml(tip.replace("充值说明<br>", "")));
                            AstroUtils.makeLinksClickable(WalletActivity.this, tvRechargeExplain);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            llBottomExplain.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        showToast(e.getDetail());
                        // A failed request hides the explanation section, so no empty block stays
                        // on screen.
                        llBottomExplain.setVisibility(View.GONE);
                    }
                });
    }

    private void parseSourceFromIntent() {
        if (getIntent() == null) {
            return;
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("r"))) {
            // Example: extra "home" gives "home...wallet"; if the intent data also has r "push",
            // the result is "push...home...wallet".
            sourceTag = getIntent().getStringExtra("r") + "..." + sourceTag;
        }
        JSONObject source = getIntentData();
        if (source != null && !TextUtils.isEmpty(source.optString("r"))) {
            sourceTag = source.optString("r") + "..." + sourceTag;
        }
    }

    /**
     * The message is not used; any login error just closes the wallet.
     */
    private Unit handleLoginError(String errorMessage) {
        finish();
        return null;
    }

    private void openFeedback(View view) {
        NewImChatActivity.Launcher.startService(this, MyApplication.getInstance().currentAccid, sourceTag);
    }

    private void loadBalance(boolean showLoading) {
        ServiceHolder holder = new ServiceHolder();
        holder.getService().getWallet().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<JsonObject>() {
                    @Override
                    public void onComplete() {
                        if (showLoading) {
                            showProgress();
                        }
                    }

                    @Override
                    public void onSuccess(JsonObject jsonObject) {
                        // A response arriving after finish() has begun is dropped, so views of a
                        // closing screen are not touched.
                        if (isFinishing()) {
                            return;
                        }
                        dismissProgressDialog();
                        JSONObject data;
                        try {
                            data = new JSONObject(jsonObject.toString());
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        balance.setText(AstroUtils.trimTrailingZeros(data.optString("balance")));

                        String discountTips = data.optString("discount_tips");
                        if (!TextUtils.isEmpty(discountTips)) {
                            tvTips.setText(discountTips);
                            tvTips.setVisibility(View.VISIBLE);
                        } else {
                            // INVISIBLE rather than GONE keeps the tip's space in the layout;
                            // tapping a shown tip hides it the same way.
                            tvTips.setVisibility(View.INVISIBLE);
                        }

                        tvTips.setOnClickListener(view -> hideTips(view));
                        showGuide();
                    }

                    private void hideTips(View view) {
                        tvTips.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        dismissProgressDialog();
                        showToast(e.getDetail());
                    }
                });

        // Set up on every call, whether or not the network request succeeds.
        tvFedback.setText(Html.fromHtml(LocaleUtils.translate("<u>支付遇到问题？</u>")));
        tvFedback.setOnClickListener(view -> openFeedback(view));

    }

    @OnClick
    public void back() {
        finish();
    }

    @OnClick
    public void detail() {
        startActivity(new Intent(this, WalletDetailActivity.class));
    }

    @Override
    public void onPaySucceeded() {
        // Marks this screen's result as OK before the balance refresh, so the caller sees success
        // even if the refresh fails.
        setResult(RESULT_OK);
        loadBalance(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 1 reloads only while logged in; otherwise it shows a toast and closes.
        if (requestCode == payRequestCode) {
            if (isLoggedIn()) {
                loadBalance(true);
            } else {
                showToast("未登录不能查看，请登录后查看");
                finish();
            }
        } else if (requestCode == rechargeRequestCode) {
            // Only a RESULT_OK return changes this screen's result, and then the payResult extra
            // decides between OK and CANCELED; the balance reloads whatever the outcome.
            if (resultCode == RESULT_OK) {
                if (data != null && data.getBooleanExtra("payResult", false)) {
                    setResult(RESULT_OK);
                } else {
                    setResult(RESULT_CANCELED);
                }
            }
            loadBalance(true);
        }

    }

    @Override
    public void onPayFailed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar
                .with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.title)
                .statusBarDarkFont(true)
                .keyboardEnable(true)
                .init();
        setContentView(R.layout.activity_wallet);
        ButterKnife.bind(this);
        parseSourceFromIntent();
        loadBalance(true);
        loadRechargeExplain(9, "0");
        // This activity is passed as the owner; any event on "goConsultEvent" ends in
        // handleLoginError, which finishes the screen.
        LiveEventBusHelper.observeStringEvent("goConsultEvent", this, event -> onLoginRequired(event));
    }

    @OnClick
    public void recharge() {
        Intent intent = new Intent(this, RechargeActivity.class);
        // Hands the built route tag on under the same "r" key this screen reads.
        intent.putExtra("r", sourceTag);
        startActivityForResult(intent, rechargeRequestCode);
    }

    // The banner callback needs no handling on this screen.
    static Unit ignoreBannerAction(String action) {
        return null;
    }

    public Unit onLoginRequired(String errorMessage) {
        handleLoginError(errorMessage);
        return null;
    }

}
