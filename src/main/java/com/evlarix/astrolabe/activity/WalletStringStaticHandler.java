/*
 * Stateless callback shared through INSTANCE: invoke casts its argument to String, passes it to
 * WalletActivity.access$6400 and returns null.
 */
package com.evlarix.astrolabe.activity;

import kotlin.jvm.functions.Function1;

public final class WalletStringStaticHandler implements Function1 {
    public static final WalletStringStaticHandler INSTANCE = new WalletStringStaticHandler();

    private WalletStringStaticHandler() {
    }

    @Override
    public final Object invoke(Object obj) {
        WalletActivity.access$6400((String) obj);
        return null;
    }
}
