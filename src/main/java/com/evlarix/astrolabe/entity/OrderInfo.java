/*
 * Serializable holder of three URI strings for an order: the order link, the ask-present link and
 * the Weixin present link. All start null and are stored and returned unchanged, with no format
 * check.
 */
package com.evlarix.astrolabe.entity;

import java.io.Serializable;

public class OrderInfo implements Serializable {

    private String askPresentUri;

    private String orderUri;

    private String weixinPresentUri;

    public String getAskPresentUri() {
	return askPresentUri;
    }

    public String getOrderUri() {
	return orderUri;
    }

    public String getWeixinPresentUri() {
	return weixinPresentUri;
    }

    public void setAskPresentUri(String askPresentUri) {
	this.askPresentUri = askPresentUri;
    }

    public void setOrderUri(String orderUri) {
	this.orderUri = orderUri;
    }

    public void setWeixinPresentUri(String weixinPresentUri) {
	this.weixinPresentUri = weixinPresentUri;
    }
}
