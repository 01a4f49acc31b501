/*
 * Wraps a WalletActivity as a one-argument Kotlin function that casts its argument to String and
 * passes it to onBillingStatus.
 */
package com.evlarix.astrolabe.activity;

import kotlin.jvm.functions.Function1;

public final class WalletBillingStatusCallback implements Function1 {
	public final WalletActivity walletActivity;

	public WalletBillingStatusCallback(WalletActivity walletActivity) {
		this.walletActivity = walletActivity;
	}

	@Override
	public final Object invoke(Object status) {
		walletActivity.onBillingStatus((String)status);
		return null;
	}
}
