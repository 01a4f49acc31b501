package com.evlarix.astrolabe.activity;

import f.e0.c.l;

public final class MainActivityAuditOverCallback implements l {
	public final MainActivity mainActivity;

	public MainActivityAuditOverCallback(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	/**
	 * Any argument that is not a String throws ClassCastException, and the result is always null.
	 */
	@Override
	public final Object invoke(Object title) {
		mainActivity.handleAuditOver((String)title);
		return null;
	}
}
