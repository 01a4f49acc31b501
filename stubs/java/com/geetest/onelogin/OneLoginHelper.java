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
 * Only a test's own call (setCarrierToken) stands for a carrier that knows the device's number:
 * then the pre-fetch holds and requestToken answers with that carrier token.
 */
public class OneLoginHelper {
    /** Token requested while no pre-fetch has succeeded. */
    private static final String ERROR_PRE_GET_TOKEN_NOT_DONE = "-20102";
    private static final OneLoginHelper instance = new OneLoginHelper();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private static String carrierToken;

    /** For tests: the token the carrier issues for this device's number; null for none. */
    public static void setCarrierToken(String token) {
        carrierToken = token;
    }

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
        return carrierToken != null;
    }

    /** Adds a view to the auth page, which never opens here. */
    public void addOneLoginRegisterViewConfig(String id, AuthRegisterViewConfig config) {
    }

    /**
     * In this stub themeConfig is ignored, unlike OneLogin, which uses it to style the auth page
     * it opens before any token is produced.
     */
    public void requestToken(OneLoginThemeConfig themeConfig, final AbstractOneLoginListener listener) {
        final JSONObject result = new JSONObject();
        try {
            if (carrierToken != null) {
                result.put("status", 200);
                result.put("process_id", "process-" + carrierToken);
                result.put("token", carrierToken);
            } else {
                result.put("status", 500);
                result.put("errorCode", ERROR_PRE_GET_TOKEN_NOT_DONE);
                result.put("msg", "pre get token not success");
                result.put("app_id", SdkConfig.getInstance().getAppId());
            }
        } catch (JSONException e) {
            DebugLog.debug(e.toString());
        }
        if (listener != null) {
            handler.post(() -> listener.onResult(result));
        }
    }

    /**
     * In this stub the body is empty, unlike OneLogin, where this call stops the loading animation
     * on the auth page's login button.
     */
    public void stopLoading() {
    }

    /**
     * In this stub the body is empty, unlike OneLogin, where this call closes the auth page.
     */
    public void dismissAuthActivity() {
    }
}
