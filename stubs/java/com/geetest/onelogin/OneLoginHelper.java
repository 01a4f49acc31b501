// Stand-in for Geetest OneLogin (not served here): only the members this app calls.
package com.geetest.onelogin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.geetest.onelogin.app.AppContextHolder;
import com.geetest.onelogin.config.AuthRegisterViewConfig;
import com.geetest.onelogin.config.OneLoginThemeConfig;
import com.geetest.onelogin.core.SdkConfig;
import com.geetest.onelogin.listener.AbstractOneLoginListener;
import com.geetest.onelogin.utils.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The OneLogin entry. No carrier SDK is present here, so the number is never pre-fetched, no
 * auth page opens and no token is produced: requestToken reports the failure to the listener.
 */
public class OneLoginHelper {
    /** Token requested while no pre-fetch has succeeded. */
    private static final String ERROR_PRE_GET_TOKEN_NOT_DONE = "-20102";
    private static final OneLoginHelper instance = new OneLoginHelper();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static OneLoginHelper with() {
        return instance;
    }

    public OneLoginHelper setLogEnable(boolean enabled) {
        DebugLog.setEnabled(enabled);
        return this;
    }

    public OneLoginHelper init(Context context, String appId) {
        AppContextHolder.set(context.getApplicationContext());
        SdkConfig.getInstance().setAppId(appId);
        return this;
    }

    /** Starts the number pre-fetch, which cannot succeed without a carrier SDK. */
    public void register(String appId) {
        DebugLog.debug("register: no carrier SDK, pre-fetch not available");
    }

    public boolean isPreGetTokenResultValidate() {
        return false;
    }

    /** Adds a view to the auth page, which never opens here. */
    public void addOneLoginRegisterViewConfig(String id, AuthRegisterViewConfig config) {
    }

    public void requestToken(OneLoginThemeConfig themeConfig, final AbstractOneLoginListener listener) {
        final JSONObject result = new JSONObject();
        try {
            result.put("status", 500);
            result.put("errorCode", ERROR_PRE_GET_TOKEN_NOT_DONE);
            result.put("msg", "pre get token not success");
            result.put("app_id", SdkConfig.getInstance().getAppId());
        } catch (JSONException e) {
            DebugLog.debug(e.toString());
        }
        if (listener != null) {
            handler.post(() -> listener.onResult(result));
        }
    }

    public void stopLoading() {
    }

    public void dismissAuthActivity() {
    }
}
