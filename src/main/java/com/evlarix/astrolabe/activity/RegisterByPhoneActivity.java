/*
 * Drives a phone-binding screen: the user enters a phone number, requests a verification code by
 * SMS or voice call, then submits the code to bind the phone. Requesting a code starts a 30-second
 * CodeCountDownTimer that greys out the code button and detaches its listener. A failed request or
 * the timer's finish restores the button through resetCodeButton, and after a countdown has
 * finished the button opens a dialog offering voice or SMS instead of sending directly. A
 * successful code request stores the server's ticket, which bindPhone later sends with the phone
 * and code.
 */
package com.evlarix.astrolabe.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.entity.VerifyCodeBody;
import com.evlarix.astrolabe.entity.VerifyPhoneBody;
import com.evlarix.astrolabe.entity.VoiceCodeBody;
import com.evlarix.astrolabe.network.ServiceHolder;
import com.evlarix.astrolabe.network.ApiException;
import com.evlarix.astrolabe.network.ResponseCallback;
import com.evlarix.astrolabe.utils.SettingsStore;
import com.evlarix.astrolabe.utils.DialogUtils;
import com.evlarix.astrolabe.utils.DrawableUtil;
import com.evlarix.astrolabe.utils.CryptoUtil;
import com.evlarix.astrolabe.utils.DialogUtils2;
import com.evlarix.astrolabe.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.net.URLDecoder;
import org.json.JSONException;
import org.json.JSONObject;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class RegisterByPhoneActivity extends BaseActivity {

    private static String[] titles = {"注册", "绑定手机", "更改绑定手机"};
    /**
     * Key reported to MobclickAgent in onResume and onPause, so the start and end of the page are
     * recorded under the same name.
     */
    String pageName = "RegisterByPhoneActivity";
    /**
     * Most recently started timer, kept so resetCodeButton can cancel it; null until the first
     * code request.
     */
    CodeCountDownTimer countDownTimer = null;
    /**
     * Ticket from the latest successful code request, overwritten by each later one. It is null
     * until a request succeeds, and bindPhone receives it as it stands, null included.
     */
    String ticket;
    TextView codeButton;
    /**
     * Default handler of the code button, kept as a field so resetCodeButton can reattach the same
     * instance. An empty phone only shows a toast and leaves the button active; otherwise the
     * countdown starts before the request is sent, so the button is disabled while the request is
     * in flight.
     */
    View.OnClickListener getCodeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MobclickAgent.onEvent(getApplicationContext(), "Bind_register", "get_code");
            String phone = phoneInput.getText().toString();
            if (StringUtil.isEmpty(phone)) {
                showToast("请输入手机号");
                return;
            }
            startCountDown();
            sendSmsCode(phone);
        }
    };
    EditText phoneInput, codeInput;
    /**
     * Seconds shown on the code button; each new timer resets it to 30 and each tick lowers it by
     * one, matching the 30 s / 1 s timer built in startCountDown.
     */
    private int countdownSeconds = 30;

    /**
     * Reached only after a countdown has finished (see CodeCountDownTimer.onFinish). Both choices
     * repeat the empty-phone check and start a new countdown before sending; they differ only in
     * calling sendVoiceCode or sendSmsCode.
     */
    public void showVoiceCodeDialog() {
        DialogUtils2.showDialogTwoButtons(this, "", "没收到验证码？", "免费语音验证码", new DialogUtils.DialogCallback() {
            @Override
            public void onClick(int which) {
                String phone = phoneInput.getText().toString();
                if (StringUtil.isEmpty(phone)) {
                    showToast("手机号为空");
                    return;
                }
                startCountDown();
                sendVoiceCode(phone);
            }
        }, "发送短信验证码", new DialogUtils.DialogCallback() {
            @Override
            public void onClick(int which) {
                String phone = phoneInput.getText().toString();
                if (StringUtil.isEmpty(phone)) {
                    showToast("手机号为空");
                    return;
                }
                startCountDown();
                sendSmsCode(phone);
            }

        });

    }

    /**
     * Removes the click listener so no further request can be fired until resetCodeButton or the
     * timer's onFinish restores one. Example: the timer ticks about once a second for 30 s, and
     * the label starts at 29 because onTick decrements before it displays.
     */
    public void startCountDown() {
        codeButton.setBackgroundResource(R.drawable.bg_gray_round);
        codeButton.setTextColor(getResources().getColor(R.color.grey));
        countDownTimer = new CodeCountDownTimer(30 * 1000, 1000);
        countDownTimer.start();
        codeButton.setOnClickListener(null);
    }

    /**
     * Must run after setContentView in onCreate, because every later method reads phoneInput,
     * codeInput or codeButton. The click handlers on the two inputs only record analytics events.
     */
    public void initViews() {

        phoneInput = (EditText) findViewById(R.id.et_phone);
        phoneInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getApplicationContext(), "Bind_register", "number");
            }
        });
        Button btnBind = (Button) findViewById(R.id.btn_bind);
        codeButton = (TextView) findViewById(R.id.tv_code);
        codeInput = (EditText) findViewById(R.id.et_code);
        codeInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getApplicationContext(), "Bind_register", "input_code");
            }
        });
        // Initial state: a tap sends an SMS code directly. startCountDown removes this listener
        // and resetCodeButton puts it back.
        codeButton.setOnClickListener(getCodeClickListener);
        btnBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String phone = phoneInput.getText().toString();
                MobclickAgent.onEvent(getApplicationContext(), "Bind_register", "bind");
                if (StringUtil.isEmpty(phone)) {
                    showToast("请输入之前输入的手机号");
                    return;
                }
                String code = codeInput.getText().toString();
                if (StringUtil.isEmpty(code)) {
                    showToast("请输入验证码");
                    return;
                }
                // Both fields must be non-empty to get here; the ticket field is passed as it
                // stands at this moment.
                bindPhone(code, phone, ticket);
            }
        });
    }

    /**
     * Puts phone and type 1 into a JSON object, passes its text through CryptoUtil.aesEncrypt and
     * posts the result via sendVerifyCode. On failure the error detail is shown and the button is
     * reset, so the user can retry at once.
     */
    public void sendSmsCode(String phone) {
        JSONObject json = new JSONObject();
        try {
            json.put("phone", phone);
            json.put("type", 1);
            // the request body carries the encoded JSON
            String jsonStr = CryptoUtil.aesEncrypt(json.toString());
            new ServiceHolder().getService().sendVerifyCode(new VerifyCodeBody(jsonStr))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseCallback<JsonObject>() {
                        @Override
                        public void onException(ApiException e) {
                            hideLoading();
                            showToast(e.getDetail());
                            resetCodeButton();
                        }

                        @Override
                        public void onStart() {
                            showLoading("");
                        }

                        @Override
                        public void onSuccess(JsonObject jsonObject) {
                            hideLoading();
                            // A null body ends quietly after hiding the loading view: no toast, no
                            // ticket, and the countdown keeps running.
                            if (jsonObject == null) {
                                return;
                            }
                            showToast("发送成功！请查收");
                            ticket = jsonObject.get("ticket").getAsString();
                        }
                    });
        } catch (JSONException e) {
            // Wrapped as unchecked because the method declares no checked exceptions.
            throw new RuntimeException(e);
        }

    }

    /**
     * Unlike sendSmsCode, this sends the phone and type 1 in a plain VoiceCodeBody without the
     * aesEncrypt step. A null response shows a retry toast instead of ending silently, and a
     * returned ticket replaces any earlier SMS ticket.
     */
    public void sendVoiceCode(String phone) {


        new ServiceHolder().getService().requestVoiceCode(new VoiceCodeBody(phone, 1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseCallback<JsonObject>() {

                    @Override
                    public void onException(ApiException e) {
                        hideLoading();
                        showToast(e.getDetail());
                        resetCodeButton();
                    }

                    @Override
                    public void onStart() {
                        showLoading("");
                    }

                    @Override
                    public void onSuccess(JsonObject jsonObject) {
                        hideLoading();
                        if (jsonObject == null) {
                            showToast("出了点错，请重新发送");
                        } else {
                            ticket = jsonObject.get("ticket").getAsString();
                            showToast("验证码发送成功");
                        }
                    }
                });
    }

    /**
     * Returns the code button to its first clickable state with the direct-SMS listener.
     * Cancelling first stops a running timer from overwriting the label on a later tick or calling
     * onFinish afterwards. It is called on request failures and from CodeCountDownTimer.onFinish.
     */
    public void resetCodeButton() {
        if (null != countDownTimer)
            countDownTimer.cancel();
        codeButton.setText("获取验证码");
        codeButton.setTextColor(getResources().getColor(R.color.red_light));
        codeButton.setBackgroundResource(R.drawable.billing_count_bg);
        codeButton.setClickable(true);
        codeButton.setOnClickListener(getCodeClickListener);
    }

    /**
     * On success it broadcasts "com.evlarix.login", saves the bound phone and finishes with
     * RESULT_OK. On failure it only shows the error; the code button is not reset.
     */
    public void bindPhone(final String code, final String phone, String ticket) {
        new ServiceHolder().getService().verifyPhone(new VerifyPhoneBody(phone, code, ticket))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseCallback<JsonObject>() {
                    @Override
                    public void onException(ApiException e) {
                        hideLoading();
                        showToast(e.getDetail());
                    }

                    @Override
                    public void onStart() {
                        showLoading("");
                    }

                    @Override
                    public void onSuccess(JsonObject jsonObject) {
                        hideLoading();
                        Intent intent = new Intent("com.evlarix.login");
                        sendBroadcast(intent);
                        SettingsStore.saveUserPhone(getApplicationContext(), phone, 1);
                        showToast("恭喜，绑定手机成功，以后您也可以用手机号登录了。");
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }

    /**
     * Any child activity that returns RESULT_OK also closes this screen with RESULT_OK, passing
     * success up the chain. Other results leave the screen open, and requestCode is not checked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        MobclickAgent.onEvent(getApplicationContext(), "Bind_register", "exit");
    }

    /**
     * The theme is applied before super.onCreate and setContentView so the layout inflates with
     * it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int designerId = DrawableUtil.getThemeResId(getApplicationContext());
        setTheme(designerId);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_by_phone);
        Intent intent = getIntent();
        Uri data = intent.getData();
        // An incoming data URI may carry a URL-encoded JSON string in its intent query parameter.
        // It is decoded as UTF-8 and parsed, and any error is only printed.
        if (null != data) {
            String s = data.getQueryParameter("intent");
            if (StringUtil.isNotEmpty(s)) {
                try {
                    String json = URLDecoder.decode(s, "utf-8");
                    JSONObject extJson = new JSONObject(json);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        setTitle("完善用户资料");

        // Views are wired only after the layout is set, since initViews looks them up by id.
        initViews();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
    }

    /**
     * Inner class that writes the enclosing activity's countdownSeconds and codeButton. Its
     * constructor resets the count to 30 whatever millisInFuture is given.
     */
    class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            countdownSeconds = 30;
        }

        @Override
        public void onFinish() {
            // resetCodeButton attaches the direct-SMS listener, which the next statement replaces
            // at once.
            resetCodeButton();
            // once the countdown has run out, the button offers the voice-code option
            codeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showVoiceCodeDialog();
                }
            });
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Counts ticks instead of reading millisUntilFinished; the clamp holds the label at 0
            // if more ticks arrive than seconds remain.
            countdownSeconds--;
            if (countdownSeconds < 0) {
                countdownSeconds = 0;
            }
            codeButton.setText(countdownSeconds + "秒后重发");
        }
    }
}
