/*
 * Base for screens that take payments. It drives several channels: the Alipay SDK, WeChat through
 * a server-issued URL, web recharge, Google Play billing and an in-app wallet screen. All results
 * end in the abstract onPaySucceeded or onPayFailed. Results come back on four routes: Alipay
 * through payHandler, WeChat through the "weixinpayresult" broadcast receiver registered in
 * onCreate and unregistered in onDestroy, onNewIntent, and onActivityResult for the wallet and
 * request code 10.
 */
package com.evlarix.astrolabe.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;


import com.alipay.sdk.app.PayTask;
import com.android.billingclient.api.SkuDetails;
import com.evlarix.astrolabe.MyApplication;
import com.evlarix.astrolabe.api.ApiException;
import com.evlarix.astrolabe.api.ApiRequests;
import com.evlarix.astrolabe.api.RequestPayload;
import com.evlarix.astrolabe.api.ResultCallback2;
import com.evlarix.astrolabe.entity.PayResult;
import com.evlarix.astrolabe.utils.GooglePay.BillingRepository;
import com.evlarix.astrolabe.utils.WeChatShareHelper;
import app.stat.StatFacade;
import org.json.JSONObject;

import java.util.Map;

public abstract class BasePayActivity extends BaseFragmentActivity {

    /**
     * The what value that marks Alipay result messages posted from the worker thread to
     * payHandler.
     */
    private final int payMessageWhat = 0;
    /**
     * Built in the constructor from the application context, since this activity has no usable
     * context until onCreate.
     */
    final WeChatShareHelper weixinHelper;
    BroadcastReceiver weixinPayReceiver;
    /**
     * Set to true when the WeChat app flow hands off to payWithWeChatUrl. Nothing in this class
     * sets it back to false.
     */
    public boolean waitingWeixinResult = false;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity, the
     * main thread, so toasts and callbacks here run on the UI thread.
     */
    private Handler payHandler = new Handler() {
        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.what == payMessageWhat) {
                    // msg.obj is the map returned by payV2 in startAlipay.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showToast("支付成功");
                        handlePaySuccess();
                    } else {
                        // Status "8000" only shows a pending-confirmation toast and calls neither
                        // callback, so the subclass gets no result in that case.
                        if (TextUtils.equals(resultStatus, "8000")) {
                            showToast("支付结果确认中");
                        } else {
                            showToast("支付失败");
                            onPayFailed();
                        }
                    }
                }
                super.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public BasePayActivity() {
        super();
        // A null intent, or a missing or false "onWeiXinPaySuccess" extra, is reported as failure.
        weixinPayReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    onPayFailed();
                    return;
                }
                boolean onWeiXinPaySuccess = intent.getBooleanExtra("onWeiXinPaySuccess", false);
                if (onWeiXinPaySuccess) {
                    onPaySucceeded();

                } else {
                    onPayFailed();

                }
            }
        };
        weixinHelper = WeChatShareHelper.getInstance(MyApplication.getInstance().getApplicationContext());
    }

    /**
     * The success path for Alipay, request code 10 and onNewIntent. It currently does nothing
     * beyond onPaySucceeded.
     */
    private void handlePaySuccess() {
        onPaySucceeded();
    }

    public abstract void onPayFailed();

    public abstract void onPaySucceeded();

    /**
     * payV2 blocks, so each call starts a new thread, and the result map is posted back to
     * payHandler for handling on the UI thread.
     */
    public void startAlipay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(BasePayActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = payMessageWhat;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Opens WebBrowserActivity with the returned "url" only when that field is non-empty.
     * Otherwise the loading indicator is dismissed and nothing else happens.
     */
    public void requestWebPay(String amount, String channel) {
        ApiRequests.rechargeWallet("", amount, 39, channel, new ResultCallback2<RequestPayload>() {
            @Override
            public void onPreExecute() {
                showDefaultLoading();
            }

            @Override
            public void onComplete(int code, RequestPayload response) {
                // If the activity is finishing, the method returns before dismissLoading.
                if (isFinishing()) {
                    return;
                }
                dismissLoading();
                if (response != null) {
                    JSONObject dataJson = response.getJson();
                    if (!TextUtils.isEmpty(dataJson.optString("url"))) {
                        Intent intent = new Intent();
                        intent.setClass(BasePayActivity.this, WebBrowserActivity.class);
                        intent.putExtra("url", dataJson.optString("url"));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        startActivity(intent);
                    }

                }
            }

            @Override
            public void onException(ApiException e) {
                dismissLoading();
                showToast(e.getMessage());
            }
        });
    }

    /**
     * Only shows a toast; it does not stop the caller from going on.
     */
    public void checkWeChatInstalled(String payChannel) {
        if (!weixinHelper.isWeChatInstalled()) {

            showToast("必须安装了微信才能代付！");
        }
    }

    /**
     * Launches billing with the SKU details already held by BillingRepository. If none are held,
     * it only shows a retry toast.
     */
    public void payWithGoogle() {
        showDefaultLoading();
        SkuDetails skuDetails = BillingRepository.Companion.obtain(MyApplication.getInstance()).getSkuDetails();
        if (skuDetails != null) {
            BillingRepository.Companion.obtain(MyApplication.getInstance())
                    .launchBillingFlow(this, skuDetails);
        } else {
            Toast.makeText(this, "失败请重试!", Toast.LENGTH_SHORT).show();
        }
    }

    public void payWithWeChatUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ApiRequests.requestRaw(url, new ResultCallback2<RequestPayload>() {
            @Override
            public void onPreExecute() {
                showDefaultLoading();
            }

            @Override
            public void onComplete(int code, RequestPayload response) {
                dismissLoading();
                if (isFinishing() || response == null) {
                    return;
                }
                String ret = response.getContent();
                int start = ret.indexOf("weixin:");
                int end = ret.indexOf("\"", start);
                String wxUrl = ret.substring(start, end);

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(wxUrl));
                startActivity(intent);
            }

            @Override
            public void onException(ApiException e) {
                dismissLoading();
            }

        });
    }

    public void payWithAlipay(String orderId, String payValue) {
        // The same "paySelect" event is sent with label 1 here, 4 for the pay-param path and 9 for
        // the WeChat app, so the chosen channel can be told apart.
        StatFacade.onEventWithLabel(getApplicationContext(), "paySelect", String.valueOf(1));
        ApiRequests.payAlipay(orderId, payValue, new ResultCallback2<RequestPayload>() {
            @Override
            public void onPreExecute() {
                showLoading("请稍候...");
            }

            @Override
            public void onComplete(int code, RequestPayload response) {
                dismissLoading();
                // The "param" field is the order string passed to the Alipay SDK; an empty value
                // shows "invalid order" instead.
                final String orderInfo = response.get("param");
                if (!TextUtils.isEmpty(orderInfo)) {
                    startAlipay(orderInfo);
                } else {
                    showToast("无效的订单");
                }
            }

            @Override
            public void onException(ApiException e) {
                dismissLoading();
                showToast(e.getMessage());
            }
        });
    }

    public void payWithPayParam(String orderId) {
        StatFacade.onEventWithLabel(getApplicationContext(), "paySelect", String.valueOf(4));
        // Only an empty param produces feedback here, as an invalid-order toast.
        ApiRequests.unionPayOrder(orderId, 6, new ResultCallback2<RequestPayload>() {
            @Override
            public void onPreExecute() {
                showLoading("请稍候...");
            }

            @Override
            public void onComplete(int code, RequestPayload response) {
                dismissLoading();
                String payParam = response.get("param");
                if (TextUtils.isEmpty(payParam)) {
                    showToast("无效的订单");

                }
            }

            @Override
            public void onException(ApiException e) {
                dismissLoading();
                showToast(e.getMessage());
            }
        });
    }

    public void payWithWeChatApp(String orderId, String payValue) {
        StatFacade.onEventWithLabel(getApplicationContext(), "paySelect", String.valueOf(9));
        // Checks that WeChat is installed before any network call, so no order request is made
        // without it.
        if (!WeChatShareHelper.getInstance(getApplicationContext()).isWeChatInstalled()) {

            showToast("未安装微信，请切换支付方式");
            return;
        }
        ApiRequests.mpJump(orderId, payValue, new ResultCallback2<RequestPayload>() {
            @Override
            public void onPreExecute() {
                showDefaultLoading();
            }

            @Override
            public void onComplete(int code, RequestPayload data) {
                dismissLoading();
                if (isFinishing() || data == null) {
                    return;
                }
                // The flag is set before the second request. payWithWeChatUrl returns at once if
                // the server sent no "url".
                waitingWeixinResult = true;
                payWithWeChatUrl(data.get("url"));
            }

            @Override
            public void onException(ApiException e) {
                dismissLoading();
                showToast(e.getMessage());
            }
        });

    }

    public void payWithWallet(String orderId, double payValue) {
        // When offline, failure is reported right away and the wallet screen never opens.
        if (!isNetworkAvailable()) {
            onPayFailed();
            return;
        }
        Intent intent = new Intent(this, WalletPayActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("payValue", payValue);
        // 34952 is the request code matched in onActivityResult to read the wallet's "payResult".
        startActivityForResult(intent, 34952);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data intent ends handling, so a result with no intent triggers neither callback.
        if (data == null) {
            return;
        }
        // Request code 10 is handled whatever the resultCode is. A "pay_result" value other than
        // success, fail or cancel, compared case-insensitively, is ignored.
        if (requestCode == 10) {
            Bundle bundle = data.getExtras();
            String result = bundle.getString("pay_result");
            if (result.equalsIgnoreCase("success")) {
                showToast("付款成功");
                // Passes the intent on as this activity's own RESULT_OK, so whoever started this
                // screen also sees the payment.
                setResult(RESULT_OK, data);
                handlePaySuccess();
            } else if (result.equalsIgnoreCase("fail")) {
                showToast("支付失败！");
                onPayFailed();
            } else if (result.equalsIgnoreCase("cancel")) {
                showToast("用户取消了支付");
                onPayFailed();
            }
        } else if (resultCode == RESULT_OK && requestCode == 34952) {
            boolean payResult = data.getBooleanExtra("payResult", false);
            if (payResult) {
                onPaySucceeded();
            } else {
                onPayFailed();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 33, the receiver is registered as not exported, so only broadcasts from inside
        // the app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(weixinPayReceiver, new IntentFilter("weixinpayresult"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(weixinPayReceiver, new IntentFilter("weixinpayresult"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws if the receiver was never registered, for example when
            // onCreate did not finish; that case is printed and ignored.
            unregisterReceiver(weixinPayReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Every new intent delivered to this activity is read as a WeChat result, and one lacking
        // the extra reports failure.
        boolean onWeiXinPaySuccess = intent.getBooleanExtra("onWeiXinPaySuccess", false);
        if (onWeiXinPaySuccess) {
            handlePaySuccess();
        } else {
            onPayFailed();
        }
    }
}
