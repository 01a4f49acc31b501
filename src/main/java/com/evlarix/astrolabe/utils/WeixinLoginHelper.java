/*
 * Runs a chain of three asynchronous steps started by loginWithCode: the token exchange, the
 * server login through snsLoginV2, then AccountSessionUtil's session login, each started from the
 * previous step's callback. The activity given to the constructor is the only link to the UI: it
 * hosts the progress dialog, starts the next screen and is finished after a successful login.
 * Toasts use the application context instead. progressDialog is the one piece of state, shared
 * between showProgress and dismissProgress.
 */
package com.evlarix.astrolabe.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.evlarix.astrolabe.MyApplication;
import com.evlarix.astrolabe.activity.MainActivity;
import com.evlarix.astrolabe.activity.QuicklyLoginActivity;
import com.evlarix.astrolabe.api.AccountState;
import com.evlarix.astrolabe.api.ApiException;
import com.evlarix.astrolabe.api.ApiRequests;
import com.evlarix.astrolabe.api.RequestPayload;
import com.evlarix.astrolabe.api.ResultCallback2;
import com.evlarix.astrolabe.entity.SnsEntity;

/**
 * Turns a WeChat authorization code into an app session: the code is exchanged for a WeChat
 * token, the server login follows, then MainActivity or QuicklyLoginActivity opens. The Weixin
 * counterpart of FacebookLoginHelper.
 */
public class WeixinLoginHelper {

    private final Activity activity;
    /**
     * Holds at most one loading dialog; showProgress dismisses any earlier one before making a new
     * one, and dismissProgress clears the field.
     */
    private Dialog progressDialog;

    public WeixinLoginHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Does nothing more when the exchange gives no token or openid.
     */
    public void loginWithCode(String code) {
        ApiRequests.getWeixinToken(code, new ResultCallback2<RequestPayload>() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public void onComplete(int statusCode, RequestPayload data) {
                // A null payload ends the flow with no message, unlike onException, which shows a
                // toast.
                if (data == null) {
                    return;
                }
                String token = data.get("access_token");
                String openId = data.get("openid");
                if (StringUtil.isBlank(token) || StringUtil.isBlank(openId)) {
                    return;
                }
                loginToServer(openId, token);
            }

            @Override
            public void onException(ApiException e) {
                Toast.makeText(MyApplication.getInstance().getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * On a 401 (no account for this WeChat user yet) the token and openid are handed to
     * QuicklyLoginActivity; any other error shows a toast.
     */
    private void loginToServer(final String openId, final String token) {
        // The same type value goes to the server login and, on a 401, to QuicklyLoginActivity as
        // snsType.
        final int type = SnsEntity.TYPE_WEIXIN;
        ApiRequests.snsLoginV2(type, openId, token, new ResultCallback2<AccountState>() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public void onException(ApiException e) {
                if (e.getCode() == 401) {
                    navigateToQuicklyLogin(token, openId, type);
                } else {
                    Toast.makeText(MyApplication.getInstance().getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onComplete(int ret, AccountState data) {
                if (data == null) {
                    Toast.makeText(MyApplication.getInstance().getApplicationContext(), "未知错误，请重试", Toast.LENGTH_LONG).show();
                    return;
                }
                // The account is stored before the minor check, so it is saved even when the flow
                // stops at the warning below.
                SettingsStore.saveUserAccount(MyApplication.getInstance().getApplicationContext(), data.getAccountInfo());
                if (data.getPerson().isSetBirthday()) {
                    SettingsStore.saveUserInfoPerson(data.getPerson());
                } else {
                    // Without a birthday the person is not stored locally; updateUserProfile(null)
                    // is called instead.
                    ApiRequests.updateUserProfile(null);
                }
                // A minor account with a non-empty notice gets the warning and stops here, with no
                // session login, no progress dialog and no move to MainActivity.
                if (data.getAccountInfo().getNonage() == 1 && !TextUtils.isEmpty(data.getAccountInfo().getNonage_notice())) {
                    AccountSessionUtil.showMinorWarning(activity, data.getAccountInfo().getNonage_notice());
                    return;
                }
                AccountSessionUtil.loginWithWeixin(activity, data, token, openId, new AccountSessionUtil.LoginCallback() {
                    @Override
                    public void onStart() {
                        showProgress();
                    }

                    @Override
                    public void onSuccess() {
                        dismissProgress();
                        // The activity is final but may have been passed as null; the dialog has
                        // already been dismissed either way.
                        if (activity == null) {
                            return;
                        }
                        SettingsStore.saveAppVersion(activity.getApplicationContext());
                        Intent intent = new Intent();
                        intent.setClass(MyApplication.getInstance().getApplicationContext(), MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        activity.startActivity(intent);
                        activity.overridePendingTransition(AstroUtils.getDialogStyleAlt(activity.getApplicationContext()), AstroUtils.getDialogStyle(activity.getApplicationContext()));
                        // The login screen is finished only if it is not already finishing, so it
                        // leaves the back stack once MainActivity is started.
                        if (!activity.isFinishing()) {
                            activity.finish();
                        }
                    }
                });
            }
        });
    }

    private void navigateToQuicklyLogin(String token, String snsId, int snsType) {
        if (activity == null) {
            return;
        }
        // Unlike the success path, the current activity is not finished here, so it stays under
        // QuicklyLoginActivity.
        Intent intent = new Intent();
        intent.setClass(activity, QuicklyLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        // The token and openid travel as token and snsId, while type, fromBind and fromStart are
        // fixed for this path.
        intent.putExtra("type", "weixin");
        intent.putExtra("token", token);
        intent.putExtra("snsId", snsId);
        intent.putExtra("snsType", snsType);
        intent.putExtra("fromBind", true);
        intent.putExtra("fromStart", true);
        activity.startActivity(intent);
    }

    private void showProgress() {
        // Dismissing first keeps a repeated onStart from leaving an earlier dialog on screen with
        // no reference to it.
        dismissProgress();
        // No dialog is made for a missing or finishing activity, so progressDialog stays null and
        // dismissProgress then does nothing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        progressDialog = DialogUtils.createLoadingDialog(activity, "");
        progressDialog.show();
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
