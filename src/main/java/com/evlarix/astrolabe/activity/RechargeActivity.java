/*
 * Lets the user top up a wallet in one of two modes chosen in onCreate. In input mode the user
 * types an amount and ticks a payment way in listPay. In preset mode a grid of quantity presets
 * sets the amount, and tapping a payment way in lvPay pays at once. loadRechargeItems fetches the
 * payment ways and preselects the first one's payType. next checks the amount and payType, and
 * submitRecharge posts the order and opens the returned url in WebBrowserActivity. The fields
 * payType and amountText carry the choice between adapters, listeners and next.
 */
package com.evlarix.astrolabe.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.gyf.immersionbar.ImmersionBar;
import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.entity.RechargeBody;
import com.evlarix.astrolabe.entity.VoiceConnectedEntity;
import com.evlarix.astrolabe.network.ApiException;
import com.evlarix.astrolabe.network.ApiObserver;
import com.evlarix.astrolabe.network.ServiceHolder;
import com.evlarix.astrolabe.utils.AstroUtils;
import com.evlarix.astrolabe.utils.StringUtil;
import com.evlarix.astrolabe.view.MyListView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class RechargeActivity extends BasePayActivity {
    @BindView(R.id.next)
    Button next;
    @BindView(R.id.titleTv)
    TextView titleTv;
    @BindView(R.id.gv_price)
    GridView gvPrice;
    /**
     * 0 means no way is chosen, and next rejects any value <= 0. It is set from the first fetched
     * item, then changed by row clicks.
     */
    private int payType = 0;
    @BindView(R.id.ll_package)
    LinearLayout llPackage;
    @BindView(R.id.ll_pay)
    LinearLayout titleLayout;
    /**
     * Unit price from the value extra; each preset costs its num times this.
     */
    private double amount;
    private boolean useDefault = true;
    @BindView(R.id.input)
    EditText input;
    /**
     * Amount string sent to the server: the typed text in input mode, or num * amount of the
     * selected preset, e.g. 30 * 1.5 gives "45.0".
     */
    private String amountText;
    private VoiceConnectedEntity payConfig;
    private final int requestCode = 1;
    private String remindText;
    private RechargeItemAdapter itemAdapter;
    @BindView(R.id.lv_pay)
    MyListView lvPay;
    @BindView(R.id.tv_remind)
    TextView tvRemind;
    @BindView(R.id.oppo_pay)
    Button oppoPay;
    /**
     * Sent with both requests. onCreate can prefix it with the r extra.
     */
    private String source = "recharge";
    @BindView(R.id.iv_pay_close)
    ImageView ivPayClose;
    @BindView(R.id.tv_pay_hint)
    TextView tvPayHint;
    @BindView(R.id.tv_pay_title)
    TextView tvPayTitle;
    @BindView(R.id.listPay)
    ListView listPay;
    @BindView(R.id.tv_pay_way)
    TextView tvPayWay;
    @BindView(R.id.rl_paying)
    LinearLayout rlPaying;
    @BindView(R.id.iv_back)
    ImageView ivBack;

    /**
     * Shows payConfig's recharge presets in gvPrice, using each entry's default flag as the
     * selection. It is only constructed when getRecharge_config is non-null, and getCount relies
     * on that.
     */
    class ConfigAdapter extends BaseAdapter {


        public ConfigAdapter() {
            if (payConfig.getRecharge_config() == null) {
                return;
            }
            notifyDataSetChanged();
        }


        /**
         * Clears the flag on every other entry so the tapped one is the only default, recomputes
         * amountText from it, and redraws so the highlight moves.
         */
        private void selectConfig(int p, View view) {

            for (int i = 0; i < payConfig.getRecharge_config().size(); i++) {
                VoiceConnectedEntity.Config config = (VoiceConnectedEntity.Config)
                        payConfig.getRecharge_config().get(i);
                if (i == p) {
                    config.setDefault(true);
                    amountText = "" + (config.getNum() * amount);
                } else {
                    config.setDefault(false);
                }
            }
            notifyDataSetChanged();
        }

        @SuppressLint("SetTextI18n")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(RechargeActivity.this, R.layout.item_config, null);
            }
            RelativeLayout rlContent = convertView.findViewById(R.id.rl_content);
            TextView tvTitle = convertView.findViewById(R.id.tv_title);
            TextView tvDes = convertView.findViewById(R.id.tv_des);
            VoiceConnectedEntity.Config data = (VoiceConnectedEntity.Config)
                    payConfig.getRecharge_config().get(position);

            if (data == null) {
                return convertView;
            }

            tvTitle.setText(data.getNum() + "分钟");
            tvDes.setText(AstroUtils.formatDouble((data.getNum() * amount)) + "元");

            // Drawing a default entry also writes amountText, so an entry flagged default in the
            // incoming config sets the amount without any tap.
            if (data.isDefault()) {
                amountText = "" + (data.getNum() * amount);
                rlContent.setBackgroundResource(R.drawable.shape_rect_f34a5c_8);
                tvTitle.setTextColor(getResources().getColor(R.color.white_text));
                tvDes.setTextColor(getResources().getColor(R.color.white_text));
            } else {
                rlContent.setBackgroundResource(R.drawable.shape_rect_white_order);
                tvTitle.setTextColor(getResources().getColor(R.color.text_333333));
                tvDes.setTextColor(getResources().getColor(R.color.text_333333));
            }

            // position is captured per bind, so a recycled row gets a listener for the row it now
            // shows.
            rlContent.setOnClickListener(v -> selectConfig(position, v));

            return convertView;
        }

        @Override
        public int getCount() {
            return payConfig.getRecharge_config().size();
        }

        @Override
        public Object getItem(int position) {
            return payConfig.getRecharge_config().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * Row for preset mode. The local payType only picks the icon: 12 and 36 use bundled icons on
     * coloured circles, and any other value loads the item's icon URL through Glide. Tapping the
     * row pays immediately.
     */
    private void bindPayWayItem(JSONObject data, View convertView) {
        TextView title = convertView.findViewById(R.id.title);
        ImageView icon = convertView.findViewById(R.id.icon);
        RelativeLayout rlIcon = convertView.findViewById(R.id.rl_icon);
        title.setText(data.optString("name"));
        int payType = data.optInt("payType");
        switch (payType) {
            case 12:
                icon.setImageResource(R.drawable.ic_balance_recharge);
                rlIcon.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_oval_fe383c_23));
                break;
            case 36:
                icon.setImageResource(R.drawable.ic_wechat_recharge);
                rlIcon.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_oval_3dbb54_23));
                break;
            default:
                Glide.with(this)
                        .load(data.optString("icon"))
                        .dontAnimate()
                        .into(icon);
                break;
        }
        convertView.setOnClickListener(new PayNowClickListener(data));
    }

    /**
     * Row for input mode. The check mark is selected when the row's payType equals the field
     * payType, and tapping only moves that selection.
     */
    private void bindPackageItem(JSONObject data, View convertView) {
        if (data == null) {
            return;
        }
        TextView name = convertView.findViewById(R.id.title);
        TextView subTitle = convertView.findViewById(R.id.subtitle);
        ImageView img = convertView.findViewById(R.id.icon);
        ImageView ivCheck = convertView.findViewById(R.id.iv_pay_way_check);
        View line = convertView.findViewById(R.id.v_line);
        // The icon's left margin is reset to 0 for this row layout.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) img.getLayoutParams();
        lp.leftMargin = 0;
        img.setLayoutParams(lp);
        subTitle.setText("");
        ivCheck.setVisibility(View.VISIBLE);
        line.setVisibility(View.VISIBLE);
        name.setText(data.optString("name"));
        ivCheck.setBackgroundResource(data.optInt("payType") == payType ? R.drawable.ic_button_selected : R.drawable.ic_button_unselected);
        Glide.with(this)
                .load(data.optString("icon"))
                .dontAnimate()
                .into(img);
        convertView.setOnClickListener(new PayWayClickListener(data));
    }

    /**
     * Backs whichever list is in use. A null array leaves the empty default, so getCount returns
     * 0. The row layout follows llPackage's visibility at bind time, which only onCreate sets.
     */
    class RechargeItemAdapter extends BaseAdapter {
        private JSONArray items = new JSONArray();

        public RechargeItemAdapter(JSONArray data) {
            if (data != null) {
                items = data;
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

            // Every row is inflated anew; convertView is not reused.
            JSONObject data = items.optJSONObject(position);
            View contentView;
            if (llPackage.getVisibility() == View.VISIBLE) {
                contentView = getLayoutInflater().inflate(R.layout.item_recharge_package, null);
                bindPackageItem(data, contentView);
            } else {
                contentView = getLayoutInflater().inflate(R.layout.item_pay_way, null);
                bindPayWayItem(data, contentView);
            }
            return contentView;
        }

    }

    class PayNowClickListener implements View.OnClickListener {

        private JSONObject payItem;

        public PayNowClickListener(JSONObject payItem) {
            this.payItem = payItem;
        }

        @Override
        public void onClick(View v) {
            // payType must be set before next(), which validates and submits with this row's way.
            payType = payItem.optInt("payType");
            next();
        }
    }

    class PayWayClickListener implements View.OnClickListener {

        private JSONObject payItem;

        public PayWayClickListener(JSONObject payItem) {
            this.payItem = payItem;
        }

        @Override
        public void onClick(View v) {
            // Redraws the list so the check marks follow the new payType.
            payType = payItem.optInt("payType");
            if (itemAdapter != null) {
                itemAdapter.notifyDataSetChanged();
            }
        }
    }

    private void setupCloseButton() {
        ivPayClose.setOnClickListener(this::onCloseClicked);
    }

    private void onCloseClicked(View v) {
        finish();
    }

    private void onBackClicked(View v) {
        finish();
    }

    /**
     * Parses the recharge response; a body that is not a JSON object turns into a
     * RuntimeException. Nothing opens unless the url field is non-empty.
     * FLAG_ACTIVITY_NO_USER_ACTION keeps this switch from calling this screen's onUserLeaveHint.
     */
    private void openPayUrl(String data) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(data);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        String url = jsonObject.optString("url");

        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent();
            intent.setClass(this, WebBrowserActivity.class);
            intent.putExtra("url", url);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            startActivity(intent);
        }
    }

    /**
     * The isFinishing guard sets the result only once. Clearing waitingWeixinResult stops onResume
     * from finishing again.
     */
    @Override
    public void onPaySucceeded() {
        if (this.isFinishing()) {
            return;
        }
        waitingWeixinResult = false;
        this.setResult(Activity.RESULT_OK);
        this.finish();
    }

    /**
     * In input mode the amount is read from input. A blank amount is rejected, and so is one that
     * parses to zero. Text that does not parse is passed on unchanged. In preset mode amountText
     * is whatever the grid last set. After that, payType must be positive, and ways 2 and 36 need
     * the app that AstroUtils checks for.
     */
    @OnClick
    public void next() {
        if (this.llPackage.getVisibility() == View.VISIBLE) {
            amountText = input.getText().toString();
            if (StringUtil.isBlank(amountText)) {
                showToast("请输入充值数量");
                return;
            }
            try {
                // "0", "0.0" and "0.00" all parse to 0.0 and are rejected.
                if (Double.parseDouble(amountText) == 0.0) {
                    showToast("充值数量至少大于0");
                    return;
                }
            } catch (Exception e) {
                // not a number: carry on with the request
            }
        }

        String amountToPay = amountText;
        int pay = payType;
        if (pay <= 0) {
            showToast("请选择支付方式");
            return;
        } else if (payType == 2 && !AstroUtils.isAlipayInstalled(this)) {
            showToast("请先安装支付宝");
            return;
        } else if (payType == 36 && !AstroUtils.isWeChatInstalled(this)) {
            showToast("请先安装微信");
            return;
        }
        submitRecharge(amountToPay);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //设置充值密码
        if (resultCode == RESULT_OK && requestCode == 1) {
            // Only a RESULT_OK for request code 1 leads to the pay-password prompt.
            showPayPasswordSetup();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on API level 26 exactly is the orientation request skipped.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .keyboardEnable(true)
                .init();
        setContentView(R.layout.activity_recharge_layout);
        ButterKnife.bind(this);
        // An int extra of 30 gives 30.0. A double extra of 9.9 makes getIntExtra return its
        // default 0, so it is read again as a double.
        amount = getIntent().getIntExtra("value", 0);
        if (amount == 0) {
            amount = getIntent().getDoubleExtra("value", 0);
        }

        remindText = getIntent().getStringExtra("remind");
        useDefault = getIntent().getBooleanExtra("isDefault", true);
        payConfig = (VoiceConnectedEntity) getIntent().getSerializableExtra("payconfig");
        // For example, r = "home" turns source into "home...recharge".
        if (!TextUtils.isEmpty(getIntent().getStringExtra("r"))) {
            source = getIntent().getStringExtra("r") + "..." + source;
        }

        // Input mode is used when isDefault is true (its default) or when no payconfig extra
        // arrived.
        if (useDefault || payConfig == null) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            titleLayout.setVisibility(View.VISIBLE);
            llPackage.setVisibility(View.VISIBLE);
            llPackage.setFocusable(false);
            llPackage.setFocusableInTouchMode(false);
            rlPaying.setVisibility(View.GONE);
            input.setFocusable(true);
            input.setFocusableInTouchMode(true);
            input.requestFocus();
            input.setEnabled(true);
            // Asks for the keyboard right away so the amount can be typed.
            InputMethodManager imm = (InputMethodManager) input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(input, 0);
            // A given price prefills the field, e.g. 30.0 shows "30.0".
            if (amount != 0) {
                input.setText(String.valueOf(amount));
            }

            if (!TextUtils.isEmpty(remindText)) {
                tvRemind.setVisibility(View.VISIBLE);
                tvRemind.setText(remindText);
            } else {
                tvRemind.setVisibility(View.GONE);
            }

            input.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (!TextUtils.isEmpty(s)) {
                        // The button label embeds the typed text through the pay_now format
                        // string; empty text restores the plain label.
                        next.setText(String.format(getResources().getString(R.string.pay_now), s));
                    } else {
                        next.setText(getResources().getString(R.string.activity_Chat_sure));
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // keep at most two digits after the decimal point
                    String imei = s.toString();
                    // For "12.345", posDot is 2 and the length is 6; 6 - 2 = 4 > 3, so the
                    // character at index 5 is deleted, giving "12.34". Each delete triggers this
                    // callback again, so longer tails are trimmed one character per pass. No dot,
                    // or a dot at index 0, skips trimming.
                    int posDot = imei.indexOf(".");
                    if (posDot <= 0) return;
                    if (imei.length() - posDot > 3) {
                        s.delete(posDot + 3, posDot + 4);
                    }
                }
            });

            ivBack.setOnClickListener(this::onBackClicked);
        } else {
            input.setFocusable(false);
            input.setFocusableInTouchMode(false);
            llPackage.setFocusable(true);
            llPackage.setFocusableInTouchMode(true);
            titleLayout.setVisibility(View.GONE);
            llPackage.setVisibility(View.GONE);
            rlPaying.setVisibility(View.VISIBLE);
            rlPaying.requestFocus();
            setupCloseButton();
            // The preset grid appears only when the config carries presets; otherwise only the
            // payment list is shown.
            if (payConfig != null && payConfig.getRecharge_config() != null) {
                gvPrice.setVisibility(View.VISIBLE);
                gvPrice.setAdapter(new ConfigAdapter());
            }
        }
        // Runs in both modes, and the payment list is attached to the list view for the mode.
        loadRechargeItems();
    }

    /**
     * Fetches the payment ways for the wallet with this screen's source. Failures only show the
     * server detail; no list is attached.
     */
    private void loadRechargeItems() {
        new ServiceHolder().getService().getPayWays("wallet", source)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<JsonObject>() {
                    @Override
                    public void onFailure(ApiException error) {
                        showToast(error.getDetail());
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSuccess(JsonObject data) {
                        // Skips a response that arrives after the screen has started finishing.
                        if (isFinishing()) {
                            return;
                        }
                        if (data == null) {
                            return;
                        }
                        JSONObject jsonData;
                        try {
                            jsonData = new JSONObject(data.toString());
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        if (jsonData.has("items")) {
                            JSONArray list = jsonData.optJSONArray("items");
                            if (list ==
                                    null) {
                                return;
                            }
                            JSONArray noEmptyArray = new JSONArray();
                            for (int i = 0; i < list.length(); i++) {
                                JSONObject item = list.optJSONObject(i);
                                // The first row is read on every pass, so payType ends as the
                                // first item's payType whenever that row is an object, replacing
                                // the 0 default. Null rows are dropped from the list.
                                JSONObject firstItem = list.optJSONObject(0);
                                if (firstItem != null) {
                                    payType = firstItem.optInt("payType");
                                }
                                if (item != null) {
                                    noEmptyArray.put(item);
                                }
                            }
                            // Built only once; a later load keeps the first adapter and its items.
                            if (itemAdapter == null) {
                                itemAdapter = new RechargeItemAdapter(noEmptyArray);
                            }
                            // Input mode shows the tick-to-select list; preset mode shows the
                            // tap-to-pay list.
                            if (llPackage.getVisibility() == View.VISIBLE) {
                                listPay.setAdapter(itemAdapter);
                            } else {
                                lvPay.setAdapter(itemAdapter);
                            }
                        }
                    }
                });
    }

    /**
     * If waitingWeixinResult is still set when the screen resumes, it is treated as a completed payment
     * and the screen returns RESULT_OK.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (waitingWeixinResult) {
            if (this.isFinishing()) {
                return;
            }
            waitingWeixinResult = false;
            this.setResult(Activity.RESULT_OK);
            this.finish();
        }
    }

    public void submitRecharge(String amount) {

        // Sends the amount as given, the current payType and source. On success the response goes
        // to openPayUrl, and on failure the server detail is shown.
        new ServiceHolder().getService().rechargeWallet(new RechargeBody(amount, payType, "https://m.app-host.example/a/paypal", source))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<JsonObject>() {
                    @Override
                    public void onFailure(ApiException error) {
                        dismissProgressDialog();
                        showToast(error.getDetail());
                    }

                    @Override
                    public void onComplete() {
                        showProgress();
                    }

                    @Override
                    public void onSuccess(JsonObject data) {
                        dismissProgressDialog();
                        if (data == null) {
                            return;
                        }
                        openPayUrl(data.toString());
                    }
                });
    }

    /**
     * Prompts the user and opens the pay-password web page in WebBrowserActivity with the same
     * no-user-action flag.
     */
    public void showPayPasswordSetup() {
        showToast("请设置充值密码");
        Intent intent = new Intent();
        intent.setClass(this, WebBrowserActivity.class);
        intent.putExtra("url", "https://m.app-host.example/account/pay_password");
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        startActivity(intent);
    }

    /**
     * A failed payment leaves the screen open and changes nothing.
     */
    @Override
    public void onPayFailed() {

    }
}
