/*
 * Records one consumption with its time, amount and order id; it implements no interfaces, so it
 * is neither Serializable nor an ApiModel.
 */
package com.evlarix.astrolabe.entity;

/**
 * 活动码使用记录
 */
public class EcardConsumeItem {
	private long consumeAt;
	private double consumeFare;
	private String orderId;

	public long getConsumeAt() {
		return consumeAt;
	}

	public double getConsumeFare() {
		return consumeFare;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setConsumeAt(long consumeAt) {
		this.consumeAt = consumeAt;
	}

	public void setConsumeFare(double consumeFare) {
		this.consumeFare = consumeFare;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

}
