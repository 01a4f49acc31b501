/*
 * Describes one shipment option for an order: its id, type, label and description, its price and
 * shipping fee, the pay types it offers with the one selected, and shipping address and date data.
 * Fields are set and read independently. The class neither computes shippingFee from price nor
 * checks that selectPayType is one of payTypeItems.
 */
package com.evlarix.astrolabe.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderShipment implements Serializable {

    /**
     * Known values for the type field; setType does not restrict type to these, and its default 0
     * matches none of them.
     */
    public static final int TYPE_EXPRESS = 1;

    public static final int TYPE_PICK = 2;

    public static final int TYPE_SPECIAL = 3;

    private String desc;

    private int id;

    private String label;

    private ArrayList<PayTypeItem> payTypeItems;

    private double price;

    private PayTypeItem selectPayType;

    private String shipAddress;

    /**
     * A plain string date, kept apart from the structured shippingDate field; setting one leaves
     * the other unchanged.
     */
    private String shipDate;

    private ShippingDateResp shippingDate;

    private double shippingFee;

    private String tip;

    private int type;

    private ZTEntity ZTInfo;

    public String getDesc() {
	return desc;
    }

    public int getId() {
	return id;
    }

    public String getLabel() {
	return label;
    }

    public ArrayList<PayTypeItem> getPayTypeItems() {
	return payTypeItems;
    }

    public double getPrice() {
	return price;
    }

    public PayTypeItem getSelectPayType() {
	return selectPayType;
    }

    public String getShipAddress() {
	return shipAddress;
    }

    public String getShipDate() {
	return shipDate;
    }

    public ShippingDateResp getShippingDate() {
	return shippingDate;
    }

    public double getShippingFee() {
	return shippingFee;
    }

    public String getTip() {
	return tip;
    }

    public int getType() {
	return type;
    }

    public ZTEntity getZTInfo() {
	return ZTInfo;
    }

    public void setDesc(String desc) {
	this.desc = desc;
    }

    public void setId(int id) {
	this.id = id;
    }

    public void setLabel(String label) {
	this.label = label;
    }

    public void setPayTypeItems(ArrayList<PayTypeItem> payTypeItems) {
	this.payTypeItems = payTypeItems;
    }

    public void setPrice(double price) {
	this.price = price;
    }

    public void setSelectPayType(PayTypeItem selectPayType) {
	this.selectPayType = selectPayType;
    }

    public void setShipAddress(String shipAddress) {
	this.shipAddress = shipAddress;
    }

    public void setShipDate(String shipDate) {
	this.shipDate = shipDate;
    }

    public void setShippingDate(ShippingDateResp shippingDate) {
	this.shippingDate = shippingDate;
    }

    public void setShippingFee(double shippingFee) {
	this.shippingFee = shippingFee;
    }

    public void setTip(String tip) {
	this.tip = tip;
    }

    public void setType(int type) {
	this.type = type;
    }

    /**
     * The parameter differs from the field only in the case of its first letter, so the bare
     * assignment writes the field without needing this.
     */
    public void setZTInfo(ZTEntity zTInfo) {
	ZTInfo = zTInfo;
    }
}
