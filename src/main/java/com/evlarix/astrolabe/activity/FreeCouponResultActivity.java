/*
 * Shows the outcome of a coupon request: a success image and text, or a failure one, chosen by a
 * boolean extra read in onCreate. ButterKnife.bind fills the @BindView fields after
 * setContentView, and initListeners relies on them being set. Closing through the close icon or
 * the back key sends the "com.free.coupon" broadcast before finishing. The ask button opens
 * MainActivity instead.
 */
package com.evlarix.astrolabe.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.utils.locale.LocaleUtils;

import org.json.JSONObject;

public class FreeCouponResultActivity extends BaseActivity {
    @BindView(R.id.item_layout)
    RelativeLayout itemLayout;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.iv_result)
    ImageView ivResult;
    @BindView(R.id.tv_result)
    TextView tvResult;
    @BindView(R.id.btn_ask)
    Button btnAsk;

    /**
     * Defaults to "freecoupon"; onCreate replaces it with a non-empty "trace" extra, then with a
     * value from the intent data.
     */
    private String trace="freecoupon";
    /**
     * False when the extra is absent, so the failure view is shown by default.
     */
    private boolean fromCoupon;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        if (android.os.Build.VERSION.SDK_INT != android.os.Build.VERSION_CODES.O) {
            // Locks the screen to portrait, except on Android 8.0 (API 26), where the manifest
            // setting is kept.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_free_coupon_result);
        ButterKnife.bind(this);
        if (getIntent()!=null){
            String trace = getIntent().getStringExtra("trace");
            if (!TextUtils.isEmpty(trace)){
                this.trace=trace;
            }

        }

        if (getIntent()!=null){
            fromCoupon = getIntent().getBooleanExtra("",false);
        }
        JSONObject intentData = getIntentData();
        if (intentData != null && intentData.has("")) {
            this.trace = intentData.optString("");
        }
        // Runs after ButterKnife.bind, so the injected views are non-null here; showSuccess and
        // showFailed depend on that.
        initListeners();
    }

    private void initListeners() {
        ivClose.setOnClickListener(this::onCloseClick);
        btnAsk.setOnClickListener(this::onAskClick);

        if(fromCoupon){
            showSuccess();
        }else {
            showFailed();
        }
    }

    private void onCloseClick(View view){
        finishWithBroadcast();
    }

    private void onAskClick(View view){
        // Opens MainActivity with the "position" extra set to 0; this method does not call finish
        // itself.
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("position",0);
        startActivity(intent);
    }

    private void showFailed(){
        btnAsk.setText(LocaleUtils.convertChinese(""));
        ivResult.setImageResource(R.drawable.icon_nocoupon);
        tvResult.setText(Html.fromHtml(LocaleUtils.convertChinese("")));
    }

    private void showSuccess(){
        btnAsk.setText(LocaleUtils.convertChinese(""));
        ivResult.setImageResource(R.drawable.icon_couponquery);
        // The message is HTML rendered by Html.fromHtml: a yellow first line, then a blank line
        // and a second line.
        tvResult.setText(Html.fromHtml("<font color='#FFDD17'>恭喜获得一张提问券，24小时内有效。<br/></font><br/>赶紧去使用吧"));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finishWithBroadcast();
                return true;
            default:

                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Shared by the close icon and the back key, so both paths send the same broadcast before the
     * activity finishes.
     */
    private void finishWithBroadcast(){
        sendBroadcast(new Intent("com.free.coupon"));
        finish();
    }
}
