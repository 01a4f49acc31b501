/*
 * Screen that confirms and pays for a service order, in one of two modes chosen by whether an
 * order id arrives with the intent. With no order id it loads coupons, preselects the first
 * available one, lets the user pick another, then creates the order and pays it. With an order id
 * it loads the existing order's detail and only offers payment or cancellation. Payment goes
 * either to the wallet screen, whose result comes back through onActivityResult, or to a server
 * call that opens a web page and sets needRefresh so that onResume polls the pay result. Every
 * path ends in onPaySucceeded or onPayFailed, which reload the order and show either the result
 * layout or the detail layout.
 */
package com.evlarix.astrolabe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.gyf.immersionbar.ImmersionBar;
import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.api.parser.CouponList;
import com.evlarix.astrolabe.api.OrderInfo;
import com.evlarix.astrolabe.api.OrderStatusResult;
import com.evlarix.astrolabe.api.parser.CouponParser2;
import com.evlarix.astrolabe.api.parser.OrderInfoParser;
import com.evlarix.astrolabe.api.parser.OrderStatusParser;
import com.evlarix.astrolabe.entity.CouponItem;
import com.evlarix.astrolabe.entity.MasterInfo;
import com.evlarix.astrolabe.entity.OrderBody;
import com.evlarix.astrolabe.entity.PayBody;
import com.evlarix.astrolabe.entity.ProfileEntity;
import com.evlarix.astrolabe.utils.DialogUtils;
import com.evlarix.astrolabe.utils.AppUtils;
import com.evlarix.astrolabe.utils.locale.LocaleUtils;
import com.evlarix.astrolabe.view.MyListView;
import com.evlarix.astrolabe.network.ServiceHolder;
import com.evlarix.astrolabe.network.ApiException;
import com.evlarix.astrolabe.network.ResponseCallback;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Overrides the two pay callbacks of BasePayActivity, and also calls them itself from onResume and
 * onActivityResult.
 */
public class MasterOrderActivity extends BasePayActivity {

    /**
     * An empty value means no order exists yet. It picks the create-order or existing-order branch
     * in onCreate, initViews and onPayClick, and is set from the intent, the extra params or the
     * createOrder response.
     */
    private String orderId;
    private MasterInfo.ServiceItem serviceItem;
    private ProfileEntity profileEntity;
    private CouponList couponList;
    //底部价格
    private double payPrice;
    /**
     * An empty string means no coupon; it is sent with OrderBody when the order is created.
     */
    private String couponId = "";
    /**
     * Tag sent with createOrder, getPayTypes and the wallet screen; initData may prefix it.
     */
    private String source = "master_order";
    private StepAdapter stepAdapter;
    /**
     * Set only by showOrderResult; openChat does nothing until it is non-empty.
     */
    private String masterImId;
    /**
     * Set when a web payment page is opened, and consumed once by the next onResume.
     */
    private boolean needRefresh = false;
    @BindView(R.id.avatar)
    ImageView avatar;
    @BindView(R.id.list_progress)
    RecyclerView listProgress;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.btn_pay)
    Button btnPay;
    @BindView(R.id.list_pay)
    MyListView listPay;
    @BindView(R.id.order_layout)
    LinearLayout orderLayout;
    @BindView(R.id.tv_order_id)
    TextView tvOrderId;
    @BindView(R.id.tv_order_date)
    TextView tvOrderDate;
    @BindView(R.id.coupon_layout)
    LinearLayout couponLayout;
    @BindView(R.id.tv_old_price)
    TextView tvOldPrice;
    @BindView(R.id.tv_new_price)
    TextView tvNewPrice;
    @BindView(R.id.tv_all_price)
    TextView tvAllPrice;
    @BindView(R.id.tv_coupon_price)
    TextView tvCouponPrice;
    @BindView(R.id.result_layout)
    LinearLayout resultLayout;
    @BindView(R.id.list_exp)
    RecyclerView listExp;
    @BindView(R.id.btn_consult)
    Button btnConsult;
    @BindView(R.id.tv_result_name)
    TextView tvResultName;
    @BindView(R.id.tv_result_type)
    TextView tvResultType;
    @BindView(R.id.tv_result_order_id)
    TextView tvResultOrderId;
    @BindView(R.id.tv_result_date)
    TextView tvResultDate;
    @BindView(R.id.tv_result_price)
    TextView tvResultPrice;
    @BindView(R.id.btn_cancel)
    Button btnCancel;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_coupon)
    TextView tvCoupon;
    @BindView(R.id.pay_layout)
    LinearLayout payLayout;
    @BindView(R.id.date_layout)
    LinearLayout dateLayout;
    @BindView(R.id.number_layout)
    LinearLayout numberLayout;
    @BindView(R.id.date_line)
    View dateLine;
    @BindView(R.id.number_line)
    View numberLine;

    /**
     * check=true makes loadOrderDetail switch to the result layout.
     */
    @Override
    public void onPaySucceeded() {
        loadOrderDetail(true);
    }

    /**
     * check=false keeps the detail and pay layouts, so the user can try paying again.
     */
    @Override
    public void onPayFailed() {
        loadOrderDetail(false);
    }

    private void initData() {
        if (!TextUtils.isEmpty(getIntent().getStringExtra("r"))) {
            source = getIntent().getStringExtra("r") + "..." + source;
        }
        orderId = getIntent().getStringExtra("orderId");
        // Either value may be null; loadCoupons, applyCoupon, createOrder and refreshPriceViews
        // return early when serviceItem is null.
        serviceItem = (MasterInfo.ServiceItem) getIntent().getSerializableExtra("serviceItem");
        profileEntity = (ProfileEntity) getIntent().getSerializableExtra("profileEntity");
        // May be null, in which case only the intent values apply.
        JSONObject extra = getIntentData();
        // Extra params apply after the intent values, so their orderId, when present, replaces the
        // intent's. A second "r" stacks another prefix, e.g. "b...home...master_order".
        if (extra != null) {
            if (!TextUtils.isEmpty(extra.optString("r"))) {
                source = extra.optString("r") + "..." + source;
            }
            if (!TextUtils.isEmpty(extra.optString("orderId"))) {
                orderId = extra.optString("orderId");
            }
        }
    }

    private void initViews() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        listProgress.setLayoutManager(linearLayoutManager);
        // Zero-based, so the first two of the four steps start highlighted.
        stepAdapter = new StepAdapter(1);
        listProgress.setAdapter(stepAdapter);
        // The order number, date and cancel button only make sense once an order exists. With an
        // order, the coupon row's drawables are cleared because its click handler returns early
        // whenever orderId is set.
        if (TextUtils.isEmpty(orderId)) {
            dateLine.setVisibility(View.GONE);
            numberLine.setVisibility(View.GONE);
            dateLayout.setVisibility(View.GONE);
            numberLayout.setVisibility(View.GONE);
            btnCancel.setVisibility(View.GONE);
        } else {
            dateLine.setVisibility(View.VISIBLE);
            numberLine.setVisibility(View.VISIBLE);
            dateLayout.setVisibility(View.VISIBLE);
            numberLayout.setVisibility(View.VISIBLE);
            btnCancel.setVisibility(View.VISIBLE);
            tvCoupon.setCompoundDrawables(null, null, null, null);
            tvCoupon.setCompoundDrawablePadding(0);
        }
        if (profileEntity != null) {
            tvName.setText(profileEntity.getNickName());
            Glide.with(this).load(profileEntity.getAvatar()).centerCrop().placeholder(R.drawable.avatar_default).into(avatar);
        }
        if (serviceItem != null) {
            tvType.setText(serviceItem.getName());
            // Prices arrive in hundredths and are converted by formatPrice.
            tvPrice.setText("\uD83D\uDC8E" + formatPrice(serviceItem.getPrice()));
            tvOldPrice.setText("\uD83D\uDC8E" + formatPrice(serviceItem.getPrice()));
        }

        btnPay.setOnClickListener(this::onPayClick);
        btnCancel.setOnClickListener(this::onCancelClick);
        btnConsult.setOnClickListener(this::onConsultClick);
    }

    /**
     * The first tap with no order creates it, and createOrder calls pay() once it gets an id;
     * later taps pay the existing order directly.
     */
    private void onPayClick(View view) {
        if (TextUtils.isEmpty(orderId)) {
            createOrder();
        } else {
            pay();
        }
    }

    private void onCancelClick(View view) {
        // Only the confirm button has a listener, which leads to cancelOrder through
        // onCancelConfirmed.
        DialogUtils.showTwoButtonDialog(this, "提示", "\n" + " 确认要取消订单吗？" + "\n", "取消", null, "确定", this::onCancelConfirmed);
    }

    private void onConsultClick(View view) {
        openChat();
    }

    /**
     * Used only in no-order mode. On success it stores the list, applies the first available
     * coupon or none, installs the chooser click handler and then loads pay types. On failure it
     * still loads pay types, so payment stays possible without a coupon.
     */
    private void loadCoupons() {
        if (serviceItem == null) return;
        ServiceHolder apiClient = new ServiceHolder();
        apiClient.getService().getCoupons(serviceItem.getId()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseCallback<JsonObject>() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(JsonObject data) {
                hideLoading();
                // hideLoading runs first so the loading indicator is dismissed even when the
                // screen is closing; the early return keeps the code from touching views of a
                // finishing activity.
                if (isFinishing()) return;
                try {
                    CouponList parse = new CouponParser2().parse(data.toString());
                    if (parse != null) {
                        couponList = parse;
                        // The first coupon is marked selected inside couponList, and that same
                        // list is handed to the chooser.
                        if (parse.getAvailableCoupons() != null && parse.getAvailableCoupons().size() > 0) {
                            CouponItem couponItem = parse.getAvailableCoupons().get(0);
                            couponItem.setSelected(true);
                            applyCoupon(couponItem);
                        } else {
                            // couponList is already assigned above, which applyCoupon(null) needs
                            // because it reads the available count.
                            applyCoupon(null);
                            tvCoupon.setText("0" + "张可用");
                            tvCoupon.setTextColor(getResources().getColor(R.color.textGray));
                        }
                        // The handler stays attached but returns early once an order exists, so
                        // the coupon is fixed after creation; request code 2 is handled in
                        // onActivityResult.
                        couponLayout.setOnClickListener(view -> {
                            if (!TextUtils.isEmpty(orderId)) return;
                            Intent intent = new Intent();
                            intent.setClass(MasterOrderActivity.this, ChooseMasterCouponsActivity.class);
                            intent.putExtra("coupon", couponList);
                            startActivityForResult(intent, 2);
                        });
                        loadPayTypes();
                    }
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void onException(ApiException exception) {
                hideLoading();
                showToast(exception.getDetail());
                loadPayTypes();
            }
        });
    }

    /**
     * Recomputes payPrice and couponId for the chosen coupon, or for none when given null. For
     * example, a price of 5000 with a coupon value of 1000 gives payPrice 4000, shown as 40 after
     * formatPrice. The null branch restores the full price and shows the available coupon count,
     * in gray when the count is zero.
     */
    private void applyCoupon(CouponItem couponItem) {
        if (serviceItem == null) return;
        if (couponItem == null) {
            tvCoupon.setText(couponList.getAvailableCoupons().size() + "张可用");
            tvCoupon.setTextColor(getResources().getColor(couponList.getAvailableCoupons().size() == 0 ? R.color.textGray : R.color.colorAccent));
            couponId = "";
            payPrice = serviceItem.getPrice();
        } else {
            tvCoupon.setText(couponItem.getName() + " -\uD83D\uDC8E" + formatPrice(couponItem.getValue()));
            tvCoupon.setTextColor(getResources().getColor(R.color.colorAccent));
            couponId = String.valueOf(couponItem.getId());
            payPrice = serviceItem.getPrice() - couponItem.getValue();
        }
        // Pushes the new payPrice into the total views and into the wallet balance line of the pay
        // list.
        refreshPriceViews();
    }

    private void createOrder() {
        if (serviceItem == null) return;
        ServiceHolder apiClient = new ServiceHolder();
        // The current source, service id and couponId are sent, so any coupon change has to happen
        // before this call.
        apiClient.getService().createOrder(new OrderBody(source, serviceItem.getId(), couponId)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseCallback<JsonObject>() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(JsonObject data) {
                hideLoading();
                if (isFinishing() || data == null) return;
                // Assigned before the check, so an empty id leaves the activity in no-order mode
                // and the next tap tries to create the order again.
                orderId = data.get("order_id").getAsString();
                if (TextUtils.isEmpty(orderId)) {
                    showToast("提交订单失败");
                } else {
                    pay();
                }
            }

            @Override
            public void onException(ApiException exception) {
                hideLoading();
                showToast("提交订单失败");
            }
        });
    }

    /**
     * Needs masterImId, which only a paid order's result view sets, and an order id; otherwise the
     * tap does nothing. This screen finishes after opening the chat.
     */
    private void openChat() {
        if (!TextUtils.isEmpty(masterImId) && !TextUtils.isEmpty(orderId)) {
            IMChatActivity.start(this, masterImId, orderId);
            finish();
        }
    }

    private void onCancelConfirmed(int which) {
        cancelOrder();
    }

    /**
     * A returned status of "0" counts as success: it shows a toast and closes the screen. Any
     * other status shows the server's msg. A network error only dismisses the loading indicator.
     */
    private void cancelOrder() {
        if (TextUtils.isEmpty(orderId)) return;
        ServiceHolder apiClient = new ServiceHolder();
        apiClient.getService().cancelOrder(orderId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseCallback<JsonObject>() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(JsonObject data) {
                hideLoading();
                if (isFinishing() || data == null) return;
                if ("0".equals(data.get("status").getAsString())) {
                    showToast("取消订单成功");
                    finish();
                } else {
                    showToast(data.get("msg").getAsString());
                }
            }

            @Override
            public void onException(ApiException exception) {
                hideLoading();
            }
        });
    }

    /**
     * Fetches the order and picks the layout from the order's state and check. A cancelled order
     * hides payment and shows the cancelled label without loading pay types. Otherwise check
     * chooses between the result view and the detail view, and pay types are loaded in both cases.
     */
    private void loadOrderDetail(boolean check) {
        if (TextUtils.isEmpty(orderId)) return;
        ServiceHolder apiClient = new ServiceHolder();
        apiClient.getService().getDivinationOrder(orderId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseCallback<JsonObject>() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(JsonObject data) {
                hideLoading();
                if (isFinishing()) return;
                try {
                    OrderInfo orderInfo = new OrderInfoParser().parse(data.toString());
                    if (orderInfo != null) {
                        // status 5: the order has been cancelled
                        if (orderInfo.getStatus() == 5) {
                            listPay.setVisibility(View.GONE);
                            payLayout.setVisibility(View.GONE);
                            tvCancel.setVisibility(View.VISIBLE);
                        } else {
                            if (check) {
                                showOrderResult(orderInfo);
                            } else {
                                showOrderDetail(orderInfo);
                            }
                            loadPayTypes();
                        }
                    }
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void onException(ApiException exception) {
                hideLoading();
                showToast(exception.getDetail());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared first, so later resumes do not poll again until another web payment
        // is started.
        if (needRefresh) {
            needRefresh = false;
            if (TextUtils.isEmpty(orderId)) return;
            ServiceHolder apiClient = new ServiceHolder();
            // Polls without a loading indicator, since onStart below is empty.
            apiClient.getService().getPayResult(orderId, 0)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseCallback<JsonObject>() {
                        @Override
                        public void onSuccess(JsonObject data) {
                            if (isFinishing()) return;
                            try {
                                OrderStatusResult orderStatusResult = new OrderStatusParser().parse(data.toString());
                                if (orderStatusResult != null) {
                                    // a status above 4 counts as paid
                                    if (orderStatusResult.getStatus() > 4) {
                                        onPaySucceeded();
                                    } else {
                                        onPayFailed();
                                    }
                                }
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }
                        }

                        @Override
                        public void onException(ApiException exception) {
                            // A failed poll is also treated as an unpaid order, so the detail view
                            // and pay options come back.
                            if (isFinishing()) return;
                            showToast(exception.getDetail());
                            onPayFailed();
                        }

                        @Override
                        public void onStart() {
                        }
                    });
        }
    }

    /**
     * Mirrors initViews' existing-order branch and also detaches the coupon click handler. The
     * prices come from the server rather than from serviceItem: an original price of 5000 and a
     * pay price of 4000 show a discount of 1000, which formatPrice turns into 10.
     */
    private void showOrderDetail(OrderInfo orderInfo) {
        numberLine.setVisibility(View.VISIBLE);
        dateLine.setVisibility(View.VISIBLE);
        numberLayout.setVisibility(View.VISIBLE);
        dateLayout.setVisibility(View.VISIBLE);
        btnCancel.setVisibility(View.VISIBLE);
        tvCoupon.setCompoundDrawables(null, null, null, null);
        tvCoupon.setCompoundDrawablePadding(0);
        couponLayout.setOnClickListener(null);
        tvName.setText(orderInfo.getName());
        tvType.setText(orderInfo.getServiceName());
        Glide.with(this).load(orderInfo.getAvatar()).centerCrop().placeholder(R.drawable.avatar_default).into(avatar);

        tvOrderId.setText(orderId);
        tvOrderDate.setText(orderInfo.getOrderDate());

        // Overwrites the local price so the wallet screen and the balance check in the pay list
        // use the server's amount.
        payPrice = orderInfo.getPayPrice();
        if (orderInfo.getCouponValue() > 0) {
            tvCoupon.setText(orderInfo.getCouponName() + " -\uD83D\uDC8E" + formatPrice(orderInfo.getCouponValue()));
        } else {
            tvCoupon.setText("无可用优惠券");
        }
        tvPrice.setText("\uD83D\uDC8E" + formatPrice(orderInfo.getOriginalPrice()));
        tvOldPrice.setText("\uD83D\uDC8E" + formatPrice(orderInfo.getOriginalPrice()));
        tvNewPrice.setText("\uD83D\uDC8E" + formatPrice(orderInfo.getPayPrice()));
        tvAllPrice.setText("应付金额:" + "\uD83D\uDC8E" + formatPrice(orderInfo.getPayPrice()));
        tvCouponPrice.setText("已优惠:" + "\uD83D\uDC8E" + formatPrice(orderInfo.getOriginalPrice() - orderInfo.getPayPrice()));
    }

    private void showOrderResult(OrderInfo orderInfo) {
        // Step 2 highlights the first three steps.
        if (stepAdapter != null) stepAdapter.setCurrentStep(2);
        // Stored so that the consult button can open the chat with this id.
        masterImId = orderInfo.getMasterImId();
        payLayout.setVisibility(View.GONE);
        orderLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
        tvResultPrice.setText("\uD83D\uDC8E" + formatPrice(orderInfo.getPayPrice()));
        tvResultType.setText(orderInfo.getServiceName());
        tvResultName.setText(orderInfo.getName());
        tvResultOrderId.setText(orderId);
        tvResultDate.setText(orderInfo.getOrderDate());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listExp.setLayoutManager(linearLayoutManager);
        listExp.setAdapter(new DescAdapter(orderInfo.getDescs()));
    }

    /**
     * Derives the discount as service price minus payPrice; notifying payAdapter redraws the
     * wallet row, whose balance check depends on payPrice.
     */
    private void refreshPriceViews() {
        if (serviceItem == null) return;
        tvNewPrice.setText("\uD83D\uDC8E" + formatPrice(payPrice));
        tvAllPrice.setText("应付金额:" + "\uD83D\uDC8E" + formatPrice(payPrice));
        tvCouponPrice.setText("已优惠:" + "\uD83D\uDC8E" + formatPrice((serviceItem.getPrice() - payPrice)));
        if (payAdapter != null) payAdapter.notifyDataSetChanged();
    }

    /**
     * Takes hundredths and passes main units on, e.g. 1990 becomes 19.9 for AppUtils.formatNumber.
     * The parameter shadows the field of the same name.
     */
    private String formatPrice(double payPrice) {
        return AppUtils.formatNumber(payPrice / 100);
    }

    /**
     * Created once by the first successful loadPayTypes, and null until then.
     */
    private PayTypeAdapter payAdapter;
    // 28 is the wallet balance pay type
    private int payType = 28;

    /**
     * The wallet type goes to a separate screen, and every other type goes through the payOrder
     * call.
     */
    private void pay() {
        if (TextUtils.isEmpty(orderId)) return;
        if (payType == 28) {
            openWalletPay();
        } else {
            payWithType(orderId, payType);
        }
    }

    /**
     * payValue is sent in main units, e.g. a payPrice of 4000 becomes 40.0. The outcome returns
     * through onActivityResult with request code 3.
     */
    public void openWalletPay() {
        Intent intent = new Intent(MasterOrderActivity.this, WalletPayActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("payValue", payPrice / 100);
        intent.putExtra("r", source);
        startActivityForResult(intent, 3);
    }

    /**
     * Shows no loading indicator and ignores errors. Only a response that carries a url leads
     * anywhere; without one the tap has no visible effect.
     */
    private void payWithType(String orderId, int payType) {
        ServiceHolder apiClient = new ServiceHolder();
        apiClient.getService().payOrder(new PayBody(orderId, payType)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseCallback<JsonObject>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(JsonObject data) {
                if (isFinishing()) return;
                try {
                    JSONObject payResult = new JSONObject(data.toString());
                    if (!TextUtils.isEmpty(payResult.optString("url"))) {
                        Intent intent = new Intent();
                        intent.setClass(MasterOrderActivity.this, WebBrowserActivity.class);
                        intent.putExtra("url", payResult.optString("url"));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        // Set before the browser starts, so the flag is already true when this
                        // activity resumes and onResume polls the result.
                        needRefresh = true;
                        MasterOrderActivity.this.startActivity(intent);
                    }
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void onException(ApiException exception) {

            }
        });
    }

    /**
     * Builds the adapter only on the first success. Later calls, such as retries or reloads after
     * payment, keep the first list and the current selection, and only reattach the adapter to
     * listPay.
     */
    private void loadPayTypes() {
        //type=divination
        ServiceHolder apiClient = new ServiceHolder();
        apiClient.getService().getPayTypes("divination", source).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new ResponseCallback<JsonObject>() {
                    @Override
                    public void onStart() {
                        showLoading();
                    }

                    @Override
                    public void onSuccess(JsonObject data) {
                        hideLoading();
                        if (isFinishing()) return;
                        try {
                            JSONObject payResult = new JSONObject(data.toString());
                            if (payAdapter == null) {
                                payAdapter = new PayTypeAdapter(payResult.optJSONArray("items"));
                            }
                            listPay.setAdapter(payAdapter);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }

                    }

                    @Override
                    public void onException(ApiException exception) {
                        hideLoading();
                        showToast(exception.getMessage());
                        // The retry button calls loadPayTypes again through onRetryLoadPay; the
                        // other button has no listener.
                        showLoadPayFailDialog();
                    }
                });
    }

    private void showLoadPayFailDialog() {
        DialogUtils.showTwoButtonDialog(this, "提示", "加载支付方式失败，请重试?", "重试", this::onRetryLoadPay, "取消", null);
    }

    private void onRetryLoadPay(int which) {
        loadPayTypes();
    }

    /**
     * Horizontal list with four fixed step labels. currentStep is a zero-based position: every
     * position up to and including it has an accent title, dot and line.
     */
    class StepAdapter extends RecyclerView.Adapter<StepViewHolder> {
        private ArrayList<String> steps = new ArrayList<>();
        private int currentStep;

        StepAdapter(int currentStep) {
            this.currentStep = currentStep;
            steps.clear();
            steps.add("选择项目");
            steps.add("确认订单");
            steps.add("完成支付");
            steps.add("进行咨询");
        }

        public void setCurrentStep(int currentStep) {
            this.currentStep = currentStep;
            notifyDataSetChanged();
        }

        @Override
        public StepViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new StepViewHolder(View.inflate(MasterOrderActivity.this, R.layout.view_steps, null));
        }

        @Override
        public void onBindViewHolder(StepViewHolder holder, int position) {
            holder.titleText.setText(steps.get(position));
            if (position <= currentStep) {
                holder.titleText.setTextColor(getResources().getColor(R.color.colorAccent));
                holder.dotView.setBackgroundResource(R.drawable.dot_red_circle);
                holder.lineView.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            } else {
                holder.titleText.setTextColor(getResources().getColor(R.color.textGray));
                holder.dotView.setBackgroundResource(R.drawable.dot_gray_circle);
                holder.lineView.setBackgroundColor(getResources().getColor(R.color.yellowLine));
            }
            // The trailing line turns accent only for positions before currentStep. With
            // currentStep 1, positions 0 and 1 are accent but only position 0 has an accent line
            // end, so the line leaving the current step stays yellow.
            holder.lineEndView.setBackgroundColor(getResources().getColor(position >= currentStep ? R.color.yellowLine : R.color.colorAccent));
        }

        @Override
        public int getItemCount() {
            return steps.size();
        }
    }

    /**
     * Shows the order's description strings, one per row, from showOrderResult.
     */
    class DescAdapter extends RecyclerView.Adapter<DescViewHolder> {
        private ArrayList<String> descs;

        DescAdapter(ArrayList<String> descs) {
            this.descs = descs;
        }

        @Override
        public DescViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DescViewHolder(View.inflate(MasterOrderActivity.this, R.layout.view_desc, null));
        }

        @Override
        public void onBindViewHolder(DescViewHolder holder, int position) {
            holder.descText.setText(descs.get(position));
        }

        @Override
        public int getItemCount() {
            return descs.size();
        }
    }

    /**
     * Looks up the row's views once per holder.
     */
    class StepViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        View dotView;
        View lineView;
        View lineEndView;
        LinearLayout container;

        StepViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_title);
            dotView = itemView.findViewById(R.id.dot_view);
            lineView = itemView.findViewById(R.id.line_view);
            lineEndView = itemView.findViewById(R.id.line_end_view);
            container = itemView.findViewById(R.id.container);
            // The cast requires the container's parent in view_steps to be a RelativeLayout. A
            // quarter of the screen width lets the four steps span the whole list.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getLayoutParams();
            params.width = AppUtils.getScreenWidth(MasterOrderActivity.this) / 4;
            container.setLayoutParams(params);
        }
    }

    class DescViewHolder extends RecyclerView.ViewHolder {
        TextView descText;

        DescViewHolder(View itemView) {
            super(itemView);
            descText = itemView.findViewById(R.id.tv_desc);
        }
    }

    /**
     * Wraps the "items" array from the pay-type response, or an empty array when it is missing.
     * Each entry is read for name, payType, amount and icon.
     */
    class PayTypeAdapter extends BaseAdapter {
        private JSONArray payTypes = new JSONArray();

        public PayTypeAdapter(JSONArray items) {
            if (items != null) {
                payTypes = items;
            }
        }

        @Override
        public int getCount() {
            return payTypes.length();
        }

        @Override
        public Object getItem(int position) {
            return payTypes.optJSONObject(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call, and convertView is never reused.
            View view = getLayoutInflater().inflate(R.layout.layout_order_pay_item, null);
            JSONObject item = payTypes.optJSONObject(position);
            TextView title = view.findViewById(R.id.title);
            TextView sub = view.findViewById(R.id.sub);
            ImageView icon = view.findViewById(R.id.icon);
            ImageView state = view.findViewById(R.id.state);
            View line = view.findViewById(R.id.line);
            LinearLayout content = view.findViewById(R.id.content);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) icon.getLayoutParams();

            params.leftMargin = 0;
            icon.setLayoutParams(params);
            line.setVisibility(View.VISIBLE);

            title.setText(LocaleUtils.convertChinese(item.optString("name")));
            title.setTextColor(ContextCompat.getColor(MasterOrderActivity.this, R.color.black));
            sub.setTextColor(ContextCompat.getColor(MasterOrderActivity.this, R.color.black));

            state.setImageResource(R.drawable.item_state_right);
            // Only the row whose payType matches the activity's selection shows the mark;
            // INVISIBLE keeps the row layout the same width.
            if (payType == item.optInt("payType")) {
                state.setVisibility(View.VISIBLE);
            } else {
                state.setVisibility(View.INVISIBLE);
            }
            if (item.optInt("payType") == 28) {
                // The wallet amount is in hundredths like payPrice. An amount of 3000 gives 30.0,
                // which is below a payPrice of 4000 (40.0), so the insufficient-balance text is
                // shown. The value is printed as a raw double, not through formatPrice.
                double value = item.optDouble("amount") / 100.0;
                if (value >= payPrice / 100.0) {
                    sub.setText(LocaleUtils.convertChinese("余额：" + "\uD83D\uDC8E" + value));
                } else {
                    sub.setText(LocaleUtils.convertChinese("余额不足：" + "\uD83D\uDC8E" + value));
                }
            } else {
                sub.setText("");
            }
            Glide.with(MasterOrderActivity.this).load(item.optString("icon")).dontAnimate().into(icon);

            view.setOnClickListener((View v) -> selectPayType(item, v));
            return view;
        }

        /**
         * Only records the choice and redraws the checkmarks; payment starts from the pay button.
         */
        private void selectPayType(JSONObject item, View v) {
            payType = item.optInt("payType");
            notifyDataSetChanged();
        }
    }

    private void showLeaveDialog() {
        // Only the confirm button has a listener, and it closes the screen.
        DialogUtils.showTwoButtonDialog(this, "提示", "\n" + " 确定要放弃咨询吗？" + "\n", "取消", null, "确定", this::onLeaveConfirmed);
    }

    private void onLeaveConfirmed(int which) {
        finish();
    }

    /**
     * initData must run before initViews because the visible rows depend on orderId, and
     * ButterKnife.bind must come before both because they use the bound views. The last step loads
     * coupons for a new order or the detail for an existing one.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.colorPrimary).keyboardEnable(true).init();
        setContentView(R.layout.activity_master_order);
        ButterKnife.bind(this);
        setTitle("确认订单");
        initData();
        initViews();
        if (TextUtils.isEmpty(orderId)) {
            loadCoupons();
        } else {
            loadOrderDetail(false);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 3) {
                if (data.getBooleanExtra("payResult", false)) {
                    onPaySucceeded();
                } else {
                    onPayFailed();
                }
            } else if (requestCode == 2) {
                if (data != null) {
                    couponList = (CouponList) data.getSerializableExtra("coupon");
                    if (couponList != null) {
                        if (couponList.isEnabled()) {
                            for (CouponItem next : couponList.getCoupons()) {
                                if (next.isSelected()) {
                                    applyCoupon(next);
                                    break;
                                }
                            }
                        } else {
                            applyCoupon(null);
                        }
                    }
                }
            }
        }
    }

    /**
     * The back key is consumed and asks for confirmation before leaving; other keys keep their
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                showLeaveDialog();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up button asks for the same confirmation as the back key.
        if (item.getItemId() == android.R.id.home) {
            showLeaveDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
