/*
 * Mutable bean that gathers what an order submission carries. That covers goods and store ids, the
 * shipping choice and its date and time, consignee and contact, coupons and invoice, payment type
 * and password flags, and free-text message and remark. Setters store their arguments as given,
 * and getters hand back the same references, so lists such as coupons and items are shared with
 * whoever set or reads them. No method checks or links fields, so the caller keeps ids, amounts
 * and flags consistent. Unlike most entities alongside it, it does not implement Serializable.
 */
package com.evlarix.astrolabe.entity;

import java.util.ArrayList;

public class OrderEntity {
    /**
     * Accessor naming differs between booleans: this one is read through getAllowDiscounting,
     * while shouldPay and skipPayPassword use is-prefixed getters, so property names taken from
     * accessors follow those prefixes.
     */
    private boolean allowDiscounting;

    /**
     * Stored as a whole int with no unit stated here; it reads 0 until set and is not checked
     * against the items or coupons.
     */
    private int amount;

    /**
     * One of several int fields, with ignoreContact, needPayDiscount, showGift and showPrice, used
     * where a flag might be; no range is enforced, so any int is kept.
     */
    private int anonymous;

    private CakeAccessoryResult cakeAccessoryResult;

    private int cityId;

    private ConsigneeEntity consignee;

    private ContactEntity contact;

    private int coupon;

    /**
     * Null until setCoupons runs; getCoupons returns this same list, so edits made through either
     * reference change the order. The single int coupon field is kept separately and not synced
     * with it.
     */
    private ArrayList<CouponItem> coupons;

    private int customizeId;

    private int formType;

    private int goodsId;

    private int ignoreContact;

    private InvoiceItem invoiceItem;

    /**
     * Same sharing as coupons: null until set, and the getter exposes the live list rather than a
     * copy.
     */
    private ArrayList<ShopEntity> items;

    private String message;

    private int needPayDiscount;

    private int orderType;

    private ShareParams params;

    /**
     * Independent of skipPayPassword; setting one neither clears nor checks the other.
     */
    private String payPassword;

    private int payType;

    private String presentCard;

    private String r;

    /**
     * The only String field with a non-null default, so a fresh order returns an empty remark
     * instead of null; setRemark(null) still stores null.
     */
    private String remark = "";

    private int shipmentId;

    /**
     * Date and time are separate ints that this class never combines or validates; both read 0
     * until set.
     */
    private int shippingDate;

    private int shippingTime;

    /**
     * Defaults to false and is never derived from amount, payType or coupons here.
     */
    private boolean shouldPay;

    private int showGift;

    private int showPrice;

    private boolean skipPayPassword;

    private int storeId;

    /**
     * A String, unlike the int ids around it; no conversion happens in this class.
     */
    private String unitId;

    private int userScore;

    private int vasId;

    public boolean getAllowDiscounting() {
	return allowDiscounting;
    }

    public int getAmount() {
	return amount;
    }

    public int getAnonymous() {
	return anonymous;
    }

    public CakeAccessoryResult getCakeAccessoryResult() {
	return cakeAccessoryResult;
    }

    public int getCityId() {
	return cityId;
    }

    public ConsigneeEntity getConsignee() {
	return consignee;
    }

    public ContactEntity getContact() {
	return contact;
    }

    public int getCoupon() {
	return coupon;
    }

    public ArrayList<CouponItem> getCoupons() {
	return coupons;
    }

    public int getCustomizeId() {
	return customizeId;
    }

    public int getFormType() {
	return formType;
    }

    public int getGoodsId() {
	return goodsId;
    }

    public int getIgnoreContact() {
	return ignoreContact;
    }

    public InvoiceItem getInvoiceItem() {
	return invoiceItem;
    }

    public ArrayList<ShopEntity> getItems() {
	return items;
    }

    public String getMessage() {
	return message;
    }

    public int getNeedPayDiscount() {
	return needPayDiscount;
    }

    public int getOrderType() {
	return orderType;
    }

    public ShareParams getParams() {
	return params;
    }

    public String getPayPassword() {
	return payPassword;
    }

    public int getPayType() {
	return payType;
    }

    public String getPresentCard() {
	return presentCard;
    }

    public String getR() {
	return r;
    }

    public String getRemark() {
	return remark;
    }

    public int getShipmentId() {
	return shipmentId;
    }

    public int getShippingDate() {
	return shippingDate;
    }

    public int getShippingTime() {
	return shippingTime;
    }

    public int getShowGift() {
	return showGift;
    }

    public int getShowPrice() {
	return showPrice;
    }

    public int getStoreId() {
	return storeId;
    }

    public String getUnitId() {
	return unitId;
    }

    public int getUserScore() {
	return userScore;
    }

    public int getVasId() {
	return vasId;
    }

    public boolean isShouldPay() {
	return shouldPay;
    }

    public boolean isSkipPayPassword() {
	return skipPayPassword;
    }

    public void setAllowDiscounting(boolean allowDiscounting) {
	this.allowDiscounting = allowDiscounting;
    }

    public void setAmount(int amount) {
	this.amount = amount;
    }

    public void setAnonymous(int anonymous) {
	this.anonymous = anonymous;
    }

    public void setCakeAccessoryResult( CakeAccessoryResult cakeAccessoryResult) {
	this.cakeAccessoryResult = cakeAccessoryResult;
    }

    public void setCityId(int cityId) {
	this.cityId = cityId;
    }

    public void setConsignee(ConsigneeEntity consignee) {
	this.consignee = consignee;
    }

    public void setContact(ContactEntity contact) {
	this.contact = contact;
    }

    public void setCoupon(int coupon) {
	this.coupon = coupon;
    }

    public void setCoupons(ArrayList<CouponItem> coupons) {
	this.coupons = coupons;
    }

    public void setCustomizeId(int customizeId) {
	this.customizeId = customizeId;
    }

    public void setFormType(int formType) {
	this.formType = formType;
    }

    public void setGoodsId(int goodsId) {
	this.goodsId = goodsId;
    }

    public void setIgnoreContact(int ignoreContact) {
	this.ignoreContact = ignoreContact;
    }

    public void setInvoiceItem(InvoiceItem invoiceItem) {
	this.invoiceItem = invoiceItem;
    }

    public void setItems(ArrayList<ShopEntity> items) {
	this.items = items;
    }

    public void setMessage(String message) {
	this.message = message;
    }

    public void setNeedPayDiscount(int needPayDiscount) {
	this.needPayDiscount = needPayDiscount;
    }

    public void setOrderType(int orderType) {
	this.orderType = orderType;
    }

    public void setParams(ShareParams params) {
	this.params = params;
    }

    public void setPayPassword(String payPassword) {
	this.payPassword = payPassword;
    }

    public void setPayType(int payType) {
	this.payType = payType;
    }

    public void setPresentCard(String presentCard) {
	this.presentCard = presentCard;
    }

    public void setR(String r) {
	this.r = r;
    }

    public void setRemark(String remark) {
	this.remark = remark;
    }

    public void setShipmentId(int shipmentId) {
	this.shipmentId = shipmentId;
    }

    public void setShippingDate(int shippingDate) {
	this.shippingDate = shippingDate;
    }

    public void setShippingTime(int shippingTime) {
	this.shippingTime = shippingTime;
    }

    public void setShouldPay(boolean shouldPay) {
	this.shouldPay = shouldPay;
    }

    public void setShowGift(int showGift) {
	this.showGift = showGift;
    }

    public void setShowPrice(int showPrice) {
	this.showPrice = showPrice;
    }

    public void setSkipPayPassword(boolean skipPayPassword) {
	this.skipPayPassword = skipPayPassword;
    }

    public void setStoreId(int storeId) {
	this.storeId = storeId;
    }

    public void setUnitId(String unitId) {
	this.unitId = unitId;
    }

    public void setUserScore(int userScore) {
	this.userScore = userScore;
    }

    public void setVasId(int vasId) {
	this.vasId = vasId;
    }
}
