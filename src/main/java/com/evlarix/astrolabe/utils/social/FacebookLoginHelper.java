/*
 * Turns a Facebook access token into an app login: requestProfile fetches the user's Graph
 * profile, onGraphResult builds a FacebookUser from it, and loginToServer sends the id and token
 * to the app's social-login API. A 401 reply hands the user on to QuicklyLoginActivity with the
 * same Facebook credentials. Any other error logs out of Facebook and shows the error. On success
 * the account is saved, and then either a minor warning is shown or AccountSessionUtil completes
 * the session, after which MainActivity is opened and the current activity finished. The held
 * activity and the single progress dialog are the state these steps share.
 */
package com.evlarix.astrolabe.utils.social;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.evlarix.astrolabe.MyApplication;
import com.evlarix.astrolabe.activity.MainActivity;
import com.evlarix.astrolabe.activity.QuicklyLoginActivity;
import com.evlarix.astrolabe.api.ApiException;
import com.evlarix.astrolabe.api.ApiRequests;
import com.evlarix.astrolabe.api.AccountState;
import com.evlarix.astrolabe.api.ResultCallback2;
import com.evlarix.astrolabe.entity.MessageEvent;
import com.evlarix.astrolabe.utils.AccountSessionUtil;
import com.evlarix.astrolabe.utils.DialogUtils2;
import com.evlarix.astrolabe.utils.SettingsStore;
import com.evlarix.astrolabe.utils.StringUtil;
import org.greenrobot.eventbus.EventBus;

import org.json.JSONObject;
import com.evlarix.astrolabe.utils.AstroUtils;

public class FacebookLoginHelper {

    /**
     * Host activity for the loading dialog, for keyboard hiding and for every screen this class
     * starts.
     */
    private Activity activity;
    /**
     * At most one loading dialog exists at a time; showProgress replaces it and dismissProgress
     * clears it back to null.
     */
    private Dialog progressDialog;

    public FacebookLoginHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * type is a LoginType ordinal; within this class it always comes from onGraphResult as the
     * facebook ordinal.
     */
    private void loginToServer(final int type, final String snsId, final String token, final FacebookUser fbUser) {
        ApiRequests.snsLoginV2(type, snsId, token, new ResultCallback2<AccountState>() {


            @Override
            public void onPreExecute() {

            }

            @Override
            public void onException(ApiException e) {
                // A 401 is not treated as a failure: the Facebook session is kept, and the token,
                // id and profile are handed to QuicklyLoginActivity.
                if (e.getCode() == 401) {
                    if (activity != null) {
                        AstroUtils.hideSoftKeyboard(activity);
                        // Navigation is posted 100 ms later on a Handler bound to the calling
                        // thread's looper, after the keyboard has been hidden.
                        new Handler().postDelayed(() -> navigateToQuicklyLogin(token, snsId, type, fbUser), 100);
                    }
                } else {
                    // Any other error code ends the Facebook session and shows the exception
                    // message as a long toast.
                    FacebookLoginManager.getInstance().logOut();
                    Toast.makeText(MyApplication.getInstance().getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onComplete(int ret, AccountState data) {
                // A null result is handled like an error: Facebook logout and a fixed toast, with
                // nothing saved.
                if (data == null) {
                    FacebookLoginManager.getInstance().logOut();
                    Toast.makeText(MyApplication.getInstance().getApplicationContext(), "未知错误，请重试", Toast.LENGTH_LONG).show();
                    return;
                }
                // The account is stored before the profile branch, so it is in place whichever
                // branch follows. The person is stored locally only when it has a birthday;
                // otherwise updateUserProfile(null) is called instead.
                SettingsStore.saveUserAccount(MyApplication.getInstance().getApplicationContext(), data.getAccountInfo());
                if (data.getPerson().isSetBirthday()) {
                    SettingsStore.saveUserInfoPerson(data.getPerson());
                } else {
                    ApiRequests.updateUserProfile(null);
                }
                // Only nonage == 1 together with a non-empty notice diverts to the minor warning,
                // and in that branch no session is completed and no screen is opened here. For
                // example, nonage 1 with an empty notice still goes through the normal login.
                if (data.getAccountInfo().getNonage() == 1 && !TextUtils.isEmpty(data.getAccountInfo().getNonage_notice())) {
                    AccountSessionUtil.showMinorWarning(activity, data.getAccountInfo().getNonage_notice());
                } else {
                    // The Facebook token and id are forwarded only when type is the facebook
                    // ordinal; any other type passes empty strings. The callback shows and
                    // dismisses the loading dialog around the session setup.
                    AccountSessionUtil.loginWithWeixin(activity, data, type == ApiRequests.LoginType.facebook.ordinal() ? token : "", type == ApiRequests.LoginType.facebook.ordinal() ? snsId : "", new AccountSessionUtil.LoginCallback() {
                        @Override
                        public void onStart() {
                            showProgress();
                        }

                        @Override
                        public void onSuccess() {
                            dismissProgress();
                            if (activity != null) {
                                AstroUtils.hideSoftKeyboard(activity);
                                if (activity != null) {
                                    AstroUtils.hideSoftKeyboard(activity);
                                    // Pending API requests are cancelled and a log_status_changed
                                    // event is posted, so subscribers learn of the login before
                                    // MainActivity opens.
                                    ApiRequests.cancelRequests();
                                    EventBus.getDefault().post(new MessageEvent("log_status_changed"));
                                    SettingsStore.saveAppVersion(activity.getApplicationContext());
                                    Intent intent = new Intent();
                                    intent.setClass(MyApplication.getInstance().getApplicationContext(), MainActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                                    activity.startActivity(intent);
                                    activity.overridePendingTransition(AstroUtils.getDialogStyleAlt(activity.getApplicationContext()), AstroUtils.getDialogStyle(activity.getApplicationContext()));
                                    // finish is skipped when the activity is already finishing.
                                    if (activity.isFinishing()) {
                                        return;

                                    }
                                    activity.finish();
                                }

                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * The "type" extra is the string "facebook", while snsType carries the numeric ordinal. fbUser
     * travels as a Serializable extra, and fromBind and fromStart are both set to true.
     */
    private void navigateToQuicklyLogin(String token, String snsId, int snsType, FacebookUser fbUser) {
        Intent intent = new Intent();
        intent.setClass(activity, QuicklyLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.putExtra("type", "facebook");
        intent.putExtra("token", token);
        intent.putExtra("snsId", snsId);
        intent.putExtra("snsType", snsType);
        intent.putExtra("fromBind", true);
        intent.putExtra("fromStart", true);
        intent.putExtra("fbUser", fbUser);
        activity.startActivity(intent);
    }

    /**
     * Nulling the field makes repeated calls no-ops.
     */
    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Runs as the Graph request's callback. A null json ends the flow here, with no login call and
     * no message. The picture URL is read from picture.data.url in the response.
     */
    private void onGraphResult(AccessToken token, final JSONObject json, GraphResponse response) {

        if (json != null) {
            String userId = json.optString("id");
            String userName = json.optString("name");
            JSONObject picJson = json.optJSONObject("picture");
            String picUrl = picJson.optJSONObject("data").optString("url");
            FacebookUser user = new FacebookUser();
            user.setUserId(userId);
            user.setToken(token.getToken());

            user.setPictureUrl(picUrl);
            user.setUserName(userName);
            // The picture URL is stored through the activity. It is stored again through the
            // application context when the saved person has no photo and the URL is non-empty.
            SettingsStore.saveUserPhoto(activity, picUrl);
            if (StringUtil.isEmpty(SettingsStore.getPerson(activity).getPhoto()) && StringUtil.isNotEmpty(picUrl)) {
                SettingsStore.saveUserPhoto(MyApplication.getInstance().getApplicationContext(), picUrl);
            }
            // The Graph id becomes the snsId, and the access token string is sent with it.
            loginToServer(ApiRequests.LoginType.facebook.ordinal(), userId, token.getToken(), user);
        }
    }

    /**
     * Any dialog already shown is dismissed first, so only the new one stays on screen.
     */
    private void showProgress() {
        dismissProgress();
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        progressDialog = DialogUtils2.createLoadingDialog(activity, "");
        progressDialog.show();
    }

    /**
     * Public entry point; the caller supplies a token from a completed Facebook login. The fields
     * parameter limits the reply to six profile fields, of which onGraphResult reads only id, name
     * and picture. executeAsync returns at once, and the result arrives through the lambda.
     */
    public void requestProfile(AccessToken accessToken) {
        GraphRequest request = GraphRequest.newMeRequest(accessToken, (jsonObject, response) -> onGraphResult(accessToken, jsonObject, response));

        Bundle param = new Bundle();
        param.putString("fields", "id,name,gender,birthday,email,picture");

        request.setParameters(param);
        request.executeAsync();

    }
}
