/*
 * Wraps the Facebook SDK's LoginManager behind a lazily created singleton. loginWithCallback must
 * register a callback before a login starts. The host activity must also pass its results to
 * onActivityResult, so the SDK can deliver the outcome to that callback. Each loginWithCallback
 * call replaces the shared CallbackManager, and unregisterCallback detaches the current one;
 * logOut and isLoggedIn act on the SDK's current session.
 */
package com.evlarix.astrolabe.utils.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.evlarix.astrolabe.utils.PackageUtils;

import java.util.Arrays;
import java.util.List;

public class FacebookLoginManager {

    private static FacebookLoginManager instance;
    private List<String> permissions;

    /**
     * Static and shared by all callers; only the instance from the most recent loginWithCallback
     * receives forwarded results.
     */
    private static CallbackManager callbackManager;

    private FacebookLoginManager() {
        permissions = Arrays.asList("public_profile", "email");
    }

    public static FacebookLoginManager getInstance() {
        // Created on first use; the second check inside the lock stops two threads from both
        // creating an instance.
        if (instance == null) {
            synchronized (FacebookLoginManager.class) {
                if (instance == null) {
                    instance = new FacebookLoginManager();
                }
            }

        }

        return instance;
    }

    public void loginWithDefaultPermissions(Context context) {
        LoginManager loginManager = LoginManager.getInstance();
        // context must be an Activity, or the cast throws ClassCastException. Only public_profile
        // and email are requested.
        loginManager.logInWithReadPermissions((Activity) context, permissions);

    }

    public interface LoginCallback {

        void onError(FacebookException e);

        void onLoginSuccess(LoginResult loginResult);

        void onCancel();
    }

    public boolean isLoggedIn() {
        AccessToken token = AccessToken.getCurrentAccessToken();
        // A token that exists but has expired counts as logged out.
        return token != null && !token.isExpired();
    }

    public boolean isFacebookInstalled(Context context) {
        // Any version code above zero for the Facebook app package counts as installed.
        return PackageUtils.getPackageVersionCode(context, "com.facebook.katana") > 0;
    }

    public void loginWithCallback(final LoginCallback callback) {

        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {

                // A null LoginResult is dropped without calling any callback method.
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
            public void onError(FacebookException error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });

    }

    public void logOut() {
        LoginManager.getInstance().logOut();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive before any loginWithCallback call are ignored.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void unregisterCallback() {
        if (callbackManager != null) {
            LoginManager.getInstance().unregisterCallback(callbackManager);
        }
    }
}
