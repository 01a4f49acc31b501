package com.evlarix.astrolabe.activity;

import g.c0.c.l;

/**
 * Forwards to onLoginRequired on the held activity; the argument must be a String or null.
 */
public final class WalletStringHandler implements l {
    public final WalletActivity target;

    public WalletStringHandler(WalletActivity walletActivity) {
        this.target = walletActivity;
    }

    @Override
    public final Object invoke(Object obj) {
        this.target.onLoginRequired((String) obj);
        return null;
    }
}
