package com.evlarix.astrolabe.utils.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.b0;
import com.facebook.d0;
import com.facebook.f0;
import com.facebook.login.x;
import com.facebook.login.y;
import com.evlarix.astrolabe.utils.PackageUtils;

import java.util.Arrays;
import java.util.List;

/**
 * Process-wide singleton for Facebook login. A single static callback manager is shared by every
 * caller.
 */
public class FacebookLoginManager {

    private static FacebookLoginManager instance;
    private List<String> permissions;

    private static b0 callbackManager;

    private FacebookLoginManager() {
        permissions = Arrays.asList("public_profile", "email");
    }

    /**
     * Created lazily under a class lock; later calls return the same instance.
     */
    public static FacebookLoginManager getInstance() {
        if (instance == null) {
            synchronized (FacebookLoginManager.class) {
                if (instance == null) {
                    instance = new FacebookLoginManager();
                }
            }

        }

        return instance;
    }

    /**
     * context must be an Activity, otherwise the cast throws ClassCastException. Requests
     * public_profile and email.
     */
    public void loginWithDefaultPermissions(Context context) {
        x loginManager = x.k();
        loginManager.t((Activity) context, permissions);

    }

    public interface LoginCallback {

        void onError(f0 e);

        void onLoginSuccess(y loginResult);

        void onCancel();
    }

    public boolean isLoggedIn() {
        AccessToken token = AccessToken.d();
        return token != null && !token.p();
    }

    public boolean isFacebookInstalled(Context context) {
        // Counts as installed when package com.facebook.katana reports a version code above 0.
        return PackageUtils.getVersionCode(context, "com.facebook.katana") > 0;
    }

    public void loginWithCallback(final LoginCallback callback) {

        // Each call replaces the static callback manager, so results reach only the most recently
        // registered callback.
        callbackManager = b0.b_2.a();
        x.k().y(callbackManager, new d0<y>() {
            @Override
            public void onSuccess(y loginResult) {

                // A null result never reaches onLoginSuccess, and nothing is reported in that
                // case.
                if (loginResult != null && callback != null) {
                    callback.onLoginSuccess(loginResult);
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void a(f0 error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });

    }

    public void logOut() {
        x.k().u();
    }

    /**
     * Results are dropped until loginWithCallback has created a callback manager.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callbackManager != null) {
            callbackManager.a(requestCode, resultCode, data);
        }
    }

    public void unregisterCallback() {
        if (callbackManager != null) {
            x.k().N(callbackManager);
        }
    }
}
