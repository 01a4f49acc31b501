/*
 * Runs a wallet payment for one order and reports the outcome to the caller. onCreate reads the
 * amount and order details from the intent, shows the amount, and fetches the balance. The reply
 * decides whether the user may enter a pay password, must first set one on a web page, or must
 * recharge. A completed password is verified by saveWallet. Failures show an error state and can
 * be retried. After a success the user may be offered password-less payment. Login and recharge
 * run as sub-screens, and onActivityResult resumes the step that sent them, using codes 1 to 3.
 * Every exit goes through finishWithResult.
 */
package com.evlarix.astrolabe.activity;

import com.evlarix.astrolabe.R;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonObject;
import com.evlarix.astrolabe.entity.PasswordLessCheckBody;
import com.evlarix.astrolabe.entity.WalletBody;
import com.evlarix.astrolabe.network.ApiException;
import com.evlarix.astrolabe.network.ApiObserver;
import com.evlarix.astrolabe.network.ServiceHolder;
import com.evlarix.astrolabe.utils.CryptoUtil;
import com.evlarix.astrolabe.utils.StringUtil;
import com.evlarix.astrolabe.view.PayPsdInputView;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import org.json.JSONException;
import org.json.JSONObject;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class WalletPayActivity extends BaseActivity {
    @BindView(R.id.iv_close)
    ImageView ivClose;

    @BindView(R.id.tv_value)
    TextView tvValue;

    @BindView(R.id.tv_balance)
    TextView tvBalance;

    @BindView(R.id.passLayout)
    LinearLayout passLayout;

    @BindView(R.id.tv_forget)
    TextView tvForget;

    @BindView(R.id.btn_action)
    Button btnAction;

    @BindView(R.id.payLayout)
    RelativeLayout payLayout;

    @BindView(R.id.input_pwd)
    PayPsdInputView inputPwd;

    @BindView(R.id.tv_info)
    TextView tvInfo;

    @BindView(R.id.tv_less)
    TextView tvLess;

    @BindView(R.id.pwdLayout)
    RelativeLayout pwdLayout;

    @BindView(R.id.lessPayLayout)
    LinearLayout lessPayLayout;

    @BindView(R.id.tv_cancel)
    TextView tvCancel;

    @BindView(R.id.tv_open)
    TextView tvOpen;

    /**
     * Copied from the request in onCreate. orderId decides whether the password-less check runs,
     * and returnUrl feeds the recharge page's return link.
     */
    private String phone;
    private String orderId;

    private String returnUrl;
    /**
     * Overwritten from the intent in onCreate, so it may become null. It is only compared through
     * "webview".equals, which accepts null.
     */
    private String type = "";

    /**
     * The amount to pay. It defaults to 0.0 when the extra is absent, and 0.0 passes the balance
     * check for any non-negative balance.
     */
    private double payValue;

    /**
     * Same values as the literal request codes 1, 2 and 3 passed to startLogin and
     * startActivityForResult and matched in onActivityResult.
     */
    private final int requestLoginForPassword = 1;
    private final int requestLoginForRecharge = 2;
    private final int requestRecharge = 3;

    /**
     * lessPayOpen comes from the password-less check, and after payment it decides whether to
     * finish at once or offer to turn password-less payment on. passwordPageShown lets the
     * set-password page open at most once, and tells onResume to reload the balance.
     */
    private boolean lessPayOpen;
    private boolean passwordPageShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492946);
        ButterKnife.bind(this);
        this.phone = getIntent().getStringExtra("phone");
        this.orderId = getIntent().getStringExtra("orderId");
        this.payValue = getIntent().getDoubleExtra("payValue", 0.0D);
        this.returnUrl = getIntent().getStringExtra("r");
        this.type = getIntent().getStringExtra("type");
        // The amount is shown before the balance arrives. payLayout stays hidden until loadBalance
        // decides which panel to show.
        showPayValue();
        loadBalance();
    }

    private void showPayValue() {
        this.payLayout.setVisibility(View.GONE);
        // For example, payValue 12.5 renders as a doubly enlarged "12.5" followed by the currency
        // unit. A whole amount prints with a trailing ".0", as in "30.0".
        this.tvValue.setText(Html.fromHtml("<big><big>" + this.payValue + "</big></big> 元"));
        this.ivClose.setOnClickListener(v -> onCloseClick(v));
    }

    private void onCloseClick(View v) {
        finishWithResult(false);
    }

    /**
     * Fetches the wallet and chooses the next step. A failure closes the screen with payResult
     * false. If the balance covers payValue, the password panel follows, after the password-less
     * check when an order id is present; otherwise the recharge panel is shown. It runs again
     * after recharge, and on resume once the set-password page has opened.
     */
    private void loadBalance() {
        new ServiceHolder().getService().getWallet().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiObserver<JsonObject>() {
                    @Override
                    public void onFailure(ApiException e) {
                        WalletPayActivity.this.dismissProgressDialog();
                        WalletPayActivity.this.showToast(e.getDetail());
                        WalletPayActivity.this.finishWithResult(false);
                    }

                    @Override
                    public void onComplete() {
                        WalletPayActivity.this.showProgress();
                    }

                    @Override
                    public void onSuccess(JsonObject t) {
                        WalletPayActivity.this.dismissProgressDialog();
                        // The user may have closed the screen while the request was in flight, and
                        // then the views are left alone.
                        if (WalletPayActivity.this.isFinishing())
                            return;
                        JSONObject json;
                        try {
                            json = new JSONObject(t.toString());
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        // A missing balance reads as 0.0.
                        final double balance = json.optDouble("balance", 0.0D);
                        // Equality is enough: payValue 30.0 with balance 30.0 goes on to payment,
                        // while 30.0 with 29.9 goes to recharge.
                        if (WalletPayActivity.this.payValue <= balance) {
                            if (!TextUtils.isEmpty(WalletPayActivity.this.orderId)) {
                                new ServiceHolder().getService().checkPasswordLess(new PasswordLessCheckBody(WalletPayActivity.this.orderId)).subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiObserver<JsonObject>() {
                                            @Override
                                            public void onComplete() {
                                                WalletPayActivity.this.showProgress();
                                            }

                                            @Override
                                            public void onSuccess(JsonObject t) {
                                                WalletPayActivity.this.dismissProgressDialog();
                                                if (WalletPayActivity.this.isFinishing())
                                                    return;
                                                if (t != null) {
                                                    // The server flags use the string "1" for yes.
                                                    WalletPayActivity.this.lessPayOpen = "1".equals(t
                                                            .get("isOpen").getAsString());
                                                    t.get("isSupport");
                                                    // With a pay password set, the user can enter it
                                                    // now. Without one, the web page for setting it
                                                    // opens the first time. If the user comes back and
                                                    // the reload still reports no password, the screen
                                                    // closes unpaid.
                                                    if ("1".equals(t.get("hasPayPassword").getAsString())) {
                                                        WalletPayActivity.this.showPasswordInput(balance);
                                                    } else if (!WalletPayActivity.this.passwordPageShown) {
                                                        WalletPayActivity.this.passwordPageShown = true;
                                                        Intent intent = new Intent();
                                                        intent.setClass(WalletPayActivity.this, WebBrowserActivity.class);
                                                        intent.putExtra("url", "https://m.service.example/account/pay_password");
                                                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                                                        WalletPayActivity.this.startActivity(intent);
                                                    } else {
                                                        WalletPayActivity.this.finishWithResult(false);
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onFailure(ApiException e) {
                                                WalletPayActivity.this.dismissProgressDialog();
                                                WalletPayActivity.this.showToast(e.getDetail());
                                                WalletPayActivity.this.finishWithResult(false);
                                            }
                                        });
                            } else {
                                // Without an order id, the password-less check is skipped and
                                // lessPayOpen keeps its false default.
                                WalletPayActivity.this.showPasswordInput(balance);
                            }
                        } else {
                            WalletPayActivity.this.showInsufficientBalance(balance);
                        }
                    }
                });
    }

    /**
     * Turns the shared panel into a recharge prompt: the password row is hidden and the action
     * button leads to goRecharge.
     */
    private void showInsufficientBalance(double balance) {
        this.payLayout.setVisibility(View.VISIBLE);
        this.btnAction.setText("去充值");
        this.tvLess.setVisibility(View.GONE);
        this.passLayout.setVisibility(View.GONE);
        this.btnAction.setVisibility(View.VISIBLE);
        this.tvBalance.setText("钱包余额不足：" + balance + "元");
        this.btnAction.setOnClickListener(v -> onRechargeClick(v));
    }

    private void onRechargeClick(View v) {
        goRecharge();
    }

    /**
     * The input calls back once its digits are complete. Only onInputComplete acts; the two
     * compare callbacks do nothing.
     */
    private void showPasswordInput(double balance) {
        this.payLayout.setVisibility(View.VISIBLE);
        this.passLayout.setVisibility(View.VISIBLE);
        this.tvLess.setVisibility(View.GONE);
        this.btnAction.setVisibility(View.GONE);
        this.tvInfo.setVisibility(View.VISIBLE);
        this.tvBalance.setText("钱包余额：" + balance + "元");
        this.inputPwd.setComparePassword(new PayPsdInputView.PasswordInputListener() {
            @Override
            public void onInputComplete(final String password) {
                WalletPayActivity.this.verifyPassword(password);
            }

            @Override
            public void onPasswordsDiffer(String passwordFirst, String passwordSecond) {
            }

            @Override
            public void onPasswordsMatch(String password) {
            }
        });
    }

    /**
     * Every exit reports RESULT_OK, so callers must read the payResult extra to learn whether
     * payment happened.
     */
    private void finishWithResult(boolean payResult) {
        Intent intent = new Intent();
        intent.putExtra("payResult", payResult);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Moves the info text between 5 and -5 px at 80 ms per pass. A repeat count of 4 with REVERSE
     * gives five passes, about 400 ms of shaking.
     */
    private void shakeInfoText() {
        TranslateAnimation animation = new TranslateAnimation(5.0F, -5.0F, 0.0F, 0.0F);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setDuration(80L);
        animation.setRepeatCount(4);
        animation.setRepeatMode(Animation.REVERSE);
        this.tvInfo.startAnimation(animation);
    }

    /**
     * Clears the entered digits so the user can retry, and reveals the forgot-password link.
     */
    private void showPasswordError() {
        this.tvForget.setVisibility(View.VISIBLE);
        this.inputPwd.clearPassword();
        this.tvInfo.setText("密码错误，请重新输入");
        this.tvInfo.setTextColor(getResources().getColor(2131100464));
        Drawable drawable = getResources().getDrawable(2131231192);
        drawable.setBounds(0, 0, drawable
                .getMinimumWidth(), drawable.getMinimumHeight());
        this.tvInfo.setCompoundDrawables(drawable, null, null, null);
        shakeInfoText();
        this.tvForget.setOnClickListener(v -> onForgetPasswordClick(v));
    }

    /**
     * When isNetworkReady is false, login runs with code 1, and onActivityResult retries with
     * whatever the input still holds. A blank password is refused locally. Otherwise saveWallet
     * receives the order id and the password in the form CryptoUtil.aesEncrypt returns.
     */
    private void verifyPassword(String password) {
        if (!isNetworkReady()) {
            startLogin(1);
            return;
        }
        if (StringUtil.isBlank(password)) {
            showToast("请输入密码");
            return;
        }
        new ServiceHolder().getService().saveWallet(new WalletBody(this.orderId, CryptoUtil.aesEncrypt(password))).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiObserver<JsonObject>() {
                    @Override
                    public void onComplete() {
                        WalletPayActivity.this.showProgress();
                    }

                    @Override
                    public void onSuccess(JsonObject t) {
                        WalletPayActivity.this.dismissProgressDialog();
                        if (WalletPayActivity.this.isFinishing())
                            return;
                        WalletPayActivity.this.onPaySuccess();
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        WalletPayActivity.this.dismissProgressDialog();
                        WalletPayActivity.this.handlePayError(e);
                    }
                });
    }

    private void onForgetPasswordClick(View v) {
        Intent intent = new Intent();
        intent.setClass(this, WebBrowserActivity.class);
        intent.putExtra("url", "https://m.service.example/account/pay_password");
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        startActivity(intent);
    }

    private void onLessPayOpenClick(View v) {
        openLessPay();
    }

    /**
     * Turns on password-less payment. A non-null reply closes the screen with payResult true; a
     * failure only hides the progress and leaves the offer on screen.
     */
    private void openLessPay() {
        new ServiceHolder().getService().openPasswordLessPay().subscribeOn(Schedulers
                .io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiObserver<JsonObject>() {
                    @Override
                    public void onComplete() {
                        WalletPayActivity.this.showProgress();
                    }

                    @Override
                    public void onSuccess(JsonObject t) {
                        WalletPayActivity.this.dismissProgressDialog();
                        if (WalletPayActivity.this.isFinishing())
                            return;
                        if (t != null)
                            WalletPayActivity.this.finishWithResult(true);
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        WalletPayActivity.this.dismissProgressDialog();
                    }
                });
    }

    private void onLessPayCancelClick(View v) {
        finishWithResult(true);
    }

    /**
     * Every failure first shows the wrong-password state and a toast with the server detail. Code
     * 431 also opens the set-password page. Codes 432 and 433 behave like any other code.
     */
    private void handlePayError(ApiException e) {
        int code = e.getCode();
        Intent intent;
        showPasswordError();
        switch (code) {
            case 431:
                showToast(e.getDetail());
                intent = new Intent();
                intent.setClass(this, WebBrowserActivity.class);
                intent.putExtra("url", "https://m.service.example/account/pay_password");
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(intent);
                break;
            case 432:
                showToast(e.getDetail());
                break;
            case 433:
                showToast(e.getDetail());
                break;
            default:
                showToast(e.getDetail());
                break;
        }
    }

    /**
     * Payment has gone through at this point, so both branches end in payResult true. That happens
     * at once when password-less payment is already on, and otherwise after the user answers the
     * offer.
     */
    private void onPaySuccess() {
        MobclickAgent.onEvent(this, "taluolisten_success");
        showToast("支付成功");

        // For type "webview", the order's success page also opens, with the order id in its query.
        if ("webview".equals(this.type)) {
            Intent intent = new Intent();
            intent.setClass(this, WebBrowserActivity.class);
            intent.putExtra("url", "https://m.service.example/order/pay_success?orderId=" + orderId);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            startActivity(intent);
        }

        if (lessPayOpen) {
            finishWithResult(true);
        } else {
            this.pwdLayout.setVisibility(View.GONE);
            this.lessPayLayout.setVisibility(View.VISIBLE);
            this.tvCancel.setOnClickListener(v -> onLessPayCancelClick(v));
            this.tvOpen.setOnClickListener(v -> onLessPayOpenClick(v));
        }


    }

    /**
     * Opens the login guide for a result, and requestCode tells onActivityResult which action to
     * resume.
     */
    private void startLogin(int requestCode) {
        Intent intent = new Intent();
        intent.setClass(this, GuideLoginActivity.class);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and reported to the caller as an unpaid close.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked. The login follow-ups run only once isNetworkReady is true;
        // the recharge follow-up always runs.
        switch (requestCode) {
            case 1:
                if (isNetworkReady())
                    verifyPassword(this.inputPwd.getPasswordString());
                break;
            case 2:
                if (isNetworkReady())
                    goRecharge();
                break;
            case 3:
                loadBalance();
                break;
        }
    }

    /**
     * Recharge needs the same readiness as payment. Without it, login runs first with code 2, and
     * onActivityResult comes back here.
     */
    private void goRecharge() {
        if (!isNetworkReady()) {
            startLogin(2);
            return;
        }
        Intent intent = new Intent(this, RechargeActivity.class);
        // The recharge screen gets a value of 30 and a return link made by appending "...nomoney"
        // to returnUrl.
        intent.putExtra("value", 30);
        intent.putExtra("r", this.returnUrl + "...nomoney");
        // Code 3 makes onActivityResult reload the balance, so the screen reflects the recharge
        // whatever its outcome.
        startActivityForResult(intent, 3);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After the set-password page, the balance and password state are fetched again, and the
        // password-less check runs again with them.
        if (this.passwordPageShown)
            loadBalance();
    }
}
