package com.evlarix.astrolabe.activity;

import f.e0.c.l;

public final class WalletBillingStatusCallback implements l {
	public final WalletActivity walletActivity;

	public WalletBillingStatusCallback(WalletActivity walletActivity) {
		this.walletActivity = walletActivity;
	}

	/**
	 * Any argument that is not a String throws ClassCastException, and the result is always null.
	 */
	@Override
	public final Object invoke(Object status) {
		walletActivity.onBillingStatus((String)status);
		return null;
	}
}
