package com.evlarix.astrolabe.activity;

import g.c0.c.l;

/**
 * Shared, stateless; the argument must be a String or null, and the result is always null.
 */
public final class WalletStringStaticHandler implements l {
    public static final WalletStringStaticHandler INSTANCE = new WalletStringStaticHandler();

    private WalletStringStaticHandler() {
    }

    @Override
    public final Object invoke(Object obj) {
        WalletActivity.access$6400((String) obj);
        return null;
    }
}
