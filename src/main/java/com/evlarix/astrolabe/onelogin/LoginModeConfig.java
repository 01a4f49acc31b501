/*
 * Holds one fixed mode behind an eagerly created singleton, so every caller of getInstance reads
 * the same value. The field is final, so getLoginMode always returns 2.
 */
package com.evlarix.astrolabe.onelogin;

/**
 * Which one-click login auth page OneLoginFlow builds (its layouts 0 to 3). The app uses mode 2,
 * the page on which OneLoginFlow registers its own views (title, the switch to
 * code login and the notice).
 */
public class LoginModeConfig {
    private static final LoginModeConfig INSTANCE = new LoginModeConfig();

    private final int loginMode = 2;

    public static LoginModeConfig getInstance() {
        return INSTANCE;
    }

    public int getLoginMode() {
        return loginMode;
    }
}
