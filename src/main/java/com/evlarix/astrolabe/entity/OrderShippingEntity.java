/*
 * Holds one order's shipping choices as a serializable bean. It keeps delivery date and time
 * strings, a description and label, the chosen shipment and pay type as ints, a fee, and lists of
 * pay-type options and shipments. The shipment-list setter hands this object's pay-type list to
 * every shipment it receives.
 */
package com.evlarix.astrolabe.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderShippingEntity implements Serializable {
	private ArrayList<PayTypeItem> payTypeItems;// 付费方式选择
	private String date;
	private String time;
	private String desc;
	private String label;
	private ArrayList<OrderShipment> shipmentList;
	private int shipment;
	private int payType;// 支付类型
	private double shippingFee;

	public double getShippingFee() {
		return shippingFee;
	}

	public String getDate() {
		return date;
	}

	public String getDesc() {
		return desc;
	}

	public String getLabel() {
		return label;
	}

	public int getPayType() {
		return payType;
	}

	public ArrayList<PayTypeItem> getPayTypeItems() {
		return payTypeItems;
	}


	public int getShipment() {
		return shipment;
	}

	public ArrayList<OrderShipment> getShipmentList() {
		return shipmentList;
	}

	public String getTime() {
		return time;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public void setPayTypeItems(ArrayList<PayTypeItem> payTypeItems) {
		this.payTypeItems = payTypeItems;
	}


	public void setShipment(int shipment) {
		this.shipment = shipment;
	}

	/**
	 * Each shipment gets the payTypeItems reference held right now, so call setPayTypeItems first.
	 * A later setPayTypeItems does not reach the shipments, and a null list throws
	 * NullPointerException in the loop.
	 */
	public void setShipmentList(ArrayList<OrderShipment> shipmentList) {
		this.shipmentList = shipmentList;
		for(OrderShipment orderShipment: shipmentList){
			orderShipment.setPayTypeItems(payTypeItems);
		}
	}

	public void setShippingFee(double shippingFee) {
		this.shippingFee = shippingFee;
	}

	public void setTime(String time) {
		this.time = time;
	}


}
