/*
 * Shows a dialog where the user claims a free coupon through ApiRequests.freeCoupon. Depending on
 * the "from" extra, it then either swaps the coupon layout for a result layout with tarot and dice
 * entry points, or closes itself. onCreate sets the layout and settles the trace tag before
 * initViews reads "from", looks up the views and binds the click listeners. A successful claim
 * stores the coupon id and broadcasts "com.free.coupon" before any layout change or finish. Both
 * request callbacks stop early once the activity is finishing, so a late reply never touches a
 * closed dialog.
 */
package com.evlarix.astrolabe.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.api.ApiException;
import com.evlarix.astrolabe.api.ApiRequests;
import com.evlarix.astrolabe.api.RequestPayload;
import com.evlarix.astrolabe.api.ResultCallback2;
import com.evlarix.astrolabe.utils.AppUtils;

import org.json.JSONObject;

public class FreeCouponDialogActivity extends BaseActivity {

    /**
     * Value of the "from" extra that makes the dialog close after the request on success, failure
     * or exception. The failure paths compare against this field, while the success switch uses
     * the literal 1.
     */
    public static int fromFinish = 1;
    private Button btnAsk;
    private ImageView ivCloseTop;
    private ImageView ivCloseBottom;
    private View layoutCoupon;
    private View layoutResult;
    private Button btnTarot;
    private Button btnDice;

    /**
     * Tag sent with the freeCoupon request. The default is replaced in onCreate by a non-empty
     * "trace" extra, and after that by a value from the intent data.
     */
    private String trace = "freecoupon";
    private String couponId;
    /**
     * Defaults to 0 when the extra is missing. With 1 the dialog closes whatever the outcome; with
     * any other value it shows the result layout on success and stays open on failure.
     */
    private int from;

    /**
     * Must run after setContentView, because findViewById resolves against the content layout;
     * called earlier, every view field would be null and bindListeners would fail.
     */
    private void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            from = intent.getIntExtra("from", 0);
        }
        ivCloseTop = findViewById(R.id.iv_close_top);
        ivCloseBottom = findViewById(R.id.iv_close_bottom);
        btnAsk = findViewById(R.id.btn_ask);
        layoutCoupon = findViewById(R.id.layout_coupon);
        layoutResult = findViewById(R.id.layout_result);
        btnTarot = findViewById(R.id.btn_tarot);
        btnDice = findViewById(R.id.btn_dice);
        AppUtils.reportEvent(this, "askhongbao");
        bindListeners();
    }

    private void bindListeners() {
        ivCloseTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivCloseBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnAsk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trace field is read at click time, so the value settled in onCreate is the
                // one sent.
                ApiRequests.freeCoupon(trace, new ResultCallback2<RequestPayload>() {
                    @Override
                    public void onComplete(int code, RequestPayload response) {
                        // The reply can arrive after the user closed the dialog with either close
                        // icon; returning here avoids toasts and view changes on a finishing
                        // activity.
                        if (isFinishing()) {
                            return;
                        }

                        if (!TextUtils.isEmpty(response.get("msg"))) {
                            showToast4(response.get("msg"));
                        }

                        // Example: status "0" with from 0 hides the coupon layout and shows the
                        // result layout, and the dialog stays open; the same reply with from 1
                        // closes the dialog instead.
                        if (response.get("status").equals("0")) {
                            couponId = response.get("coupon_id");
                            // Sent before the switch, so listeners hear about the claim even in
                            // the case that finishes right away.
                            sendBroadcast(new Intent("com.free.coupon"));
                            switch (from) {
                                case 0:
                                    layoutCoupon.setVisibility(View.GONE);
                                    layoutResult.setVisibility(View.VISIBLE);
                                    break;
                                case 1:
                                    finish();
                                    break;
                                default:
                                    layoutCoupon.setVisibility(View.GONE);
                                    layoutResult.setVisibility(View.VISIBLE);
                                    break;
                            }
                        } else {
                            // Any server message was already shown as a toast above; only the
                            // closing behaviour depends on from here.
                            if (from == fromFinish) {
                                finish();
                            }
                        }

                    }

                    @Override
                    public void onPreExecute() {
                    }

                    @Override
                    public void onException(ApiException e) {
                        if (isFinishing()) {
                            return;
                        }
                        // Network or API errors are shown as a toast, then handled like a failed
                        // claim: the dialog closes only for fromFinish.
                        showToast4(e.getMessage());
                        if (from == fromFinish) {
                            finish();
                        }
                    }
                });
            }
        });


        btnTarot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.reportEventWithLabel(FreeCouponDialogActivity.this, "ask_taro_enter", "redbeg");
                // Opens the tarot screen on top of this dialog without finishing it, so back
                // returns to the result layout.
                startActivity(new Intent(FreeCouponDialogActivity.this, TarotDisabuseActivity.class));
            }
        });

        btnDice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.reportEventWithLabel(FreeCouponDialogActivity.this, "ask_shaizi_enter", "redbeg");
                Intent intent = new Intent(FreeCouponDialogActivity.this, DiceGameActivity.class);
                // The dice screen gets its own fixed trace value, independent of this dialog's
                // trace field.
                intent.putExtra("trace", "coupon_dice_old");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On Android 8.0 (API 26) the orientation set in the manifest is kept; on every other
        // version it is left unspecified.
        if (android.os.Build.VERSION.SDK_INT != android.os.Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        setContentView(R.layout.activity_free_coupon_dialog);
        ButterKnife.bind(this);
        // This local shadows the field; a missing or empty extra leaves the "freecoupon" default
        // in place.
        String trace = getIntent().getStringExtra("trace");
        if (!TextUtils.isEmpty(trace)) {
            this.trace = trace;
        }


        // Checked after the extra, so a value found in the intent data overrides the "trace"
        // extra.
        JSONObject intentData = getIntentData();
        if (intentData != null && intentData.has("")) {
            this.trace = intentData.optString("");
        }
        initViews();

    }


}
