/*
 * Kotlin one-argument callback bound to one WalletActivity; invoke casts its argument to String
 * and passes it to onLoginRequired, returning null.
 */
package com.evlarix.astrolabe.activity;

import kotlin.jvm.functions.Function1;

public final class WalletStringHandler implements Function1 {
    public final WalletActivity target;

    public WalletStringHandler(WalletActivity walletActivity) {
        this.target = walletActivity;
    }

    @Override
    public final Object invoke(Object errorMessage) {
        this.target.onLoginRequired((String) errorMessage);
        return null;
    }
}
