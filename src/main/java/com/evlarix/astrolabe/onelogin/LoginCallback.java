/*
 * Both methods have empty bodies rather than being abstract, so a subclass may override either
 * one, and an outcome it leaves alone is ignored.
 */
package com.evlarix.astrolabe.onelogin;

import com.evlarix.astrolabe.api.LoginResult;

/**
 * Hears how a one-tap login ended. OneLoginFlow does the login work itself; a screen overrides
 * only the outcome it wants to react to.
 */
public class LoginCallback {

    public void onLoginSuccess(LoginResult loginResult) {
    }

    public void onLoginFailed() {
    }
}
