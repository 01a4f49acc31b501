/*
 * Collects everything about a single order: order and tracking numbers, customer, shipping, sender
 * and receiver details, accessories, coupons, messages and timestamps. State is written through
 * setters or through add methods that append to lists starting empty. Only quantity, phone and
 * discount can be read back in this class. The class is Serializable with a fixed
 * serialVersionUID.
 */
package com.evlarix.astrolabe.api;

import com.evlarix.astrolabe.entity.AccessoryInfo;
import com.evlarix.astrolabe.entity.CouponItem;
import com.evlarix.astrolabe.entity.CustomerInfo;
import com.evlarix.astrolabe.entity.CustomerServiceInfo;
import com.evlarix.astrolabe.entity.ECardEntity;
import com.evlarix.astrolabe.entity.ExpressInfo;
import com.evlarix.astrolabe.entity.InfoEntity;
import com.evlarix.astrolabe.entity.OrderConfirmItem;
import com.evlarix.astrolabe.entity.OrderMessage;
import com.evlarix.astrolabe.entity.ScoreInfo;
import com.evlarix.astrolabe.entity.ShippingInfo;
import com.evlarix.astrolabe.entity.ShopItemIntro;
import com.evlarix.astrolabe.entity.TopMenuInfo;
import com.evlarix.astrolabe.entity.VirtualInfo;
import com.evlarix.astrolabe.entity.WeixinAskPresent;
import com.evlarix.astrolabe.entity.ZTEntity;
import com.evlarix.astrolabe.request.callback.RequestInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializing works only if every non-null referenced object, including entity fields and list
 * elements, is itself Serializable. Otherwise writeObject throws NotSerializableException.
 */
public class OrderDetail implements ApiModel, Serializable {

    /**
     * Fixed at 1L. Changing it makes Java deserialization reject streams written with the old
     * value, throwing InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    private String orderNo;
    private VirtualInfo virtual;
    private AccessoryInfo accessory;
    private AccessoryInfo secondAccessory;
    private AccessoryInfo mainAccessory;
    private ScoreInfo score;
    /**
     * Filled one RequestInfo at a time through addItem; no setter replaces this list.
     */
    private ArrayList<RequestInfo> coupons = new ArrayList<>();
    private ECardEntity eCard;
    private ShippingInfo shipping;
    /**
     * Defaults to -1 rather than 0, so getDiscount returns -1 until setDiscount runs. This lets a
     * caller tell an unset discount from an explicit 0.
     */
    private double discount = -1;
    /**
     * Starts as a new WeixinAskPresent, so the field stays non-null unless
     * setWeixinAskPresent(null) is called.
     */
    private WeixinAskPresent weixinAskPresent = new WeixinAskPresent();
    private CustomerInfo customer;
    private CustomerInfo customerExtra;
    /**
     * Appended to by addConfirmItem; starts empty.
     */
    private ArrayList<OrderConfirmItem> confirmItems = new ArrayList<>();
    private ArrayList<OrderMessage> messages = new ArrayList<>();
    private ArrayList<ShopItemIntro> shopItems = new ArrayList<>();
    private TopMenuInfo topMenu;
    /**
     * Filled by addAccessory. It is separate from the single accessory, mainAccessory and
     * secondAccessory fields, which their setters overwrite.
     */
    private ArrayList<AccessoryInfo> accessories = new ArrayList<>();
    private long payTime;
    private String address;
    private String phone;
    private int quantity;
    /**
     * Defaults to true, so an order built without calling setPaid counts as paid.
     */
    private boolean paid = true;
    private String shopName;
    private String receiver;
    private ZTEntity ztInfo;
    private InfoEntity senderInfo;
    private InfoEntity receiverInfo;
    private String remark;
    private long createTime;
    private int pageNo;
    private int stage;
    private String note;
    /**
     * Replaced as a whole by setCoupons. It is a different list from coupons, which takes
     * RequestInfo entries through addItem.
     */
    private ArrayList<CouponItem> coupons2 = new ArrayList<>();
    private CustomerServiceInfo customerService;
    private String trackingNo;
    private ExpressInfo express;

    public void setCustomerExtra(CustomerInfo customerExtra) {
        this.customerExtra = customerExtra;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setScore(ScoreInfo score) {
        this.score = score;
    }

    public void setCustomer(CustomerInfo customer) {
        this.customer = customer;
    }

    public void setShipping(ShippingInfo shipping) {
        this.shipping = shipping;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setPayTime(long payTime) {
        this.payTime = payTime;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setTopMenu(TopMenuInfo topMenu) {
        this.topMenu = topMenu;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public void setMainAccessory(AccessoryInfo mainAccessory) {
        this.mainAccessory = mainAccessory;
    }

    public void setVirtual(VirtualInfo virtual) {
        this.virtual = virtual;
    }

    public void setWeixinAskPresent(WeixinAskPresent weixinAskPresent) {
        this.weixinAskPresent = weixinAskPresent;
    }

    /**
     * Appends to coupons, not coupons2. Duplicates and nulls are kept, since ArrayList accepts
     * both.
     */
    public void addItem(RequestInfo item) {
        coupons.add(item);
    }

    public void addConfirmItem(OrderConfirmItem item) {
        confirmItems.add(item);
    }

    public int getQuantity() {
        return quantity;
    }

    public String getPhone() {
        return phone;
    }

    public double getDiscount() {
        return discount;
    }

    public void setAccessory(AccessoryInfo accessory) {
        this.accessory = accessory;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public void setReceiverInfo(InfoEntity receiverInfo) {
        this.receiverInfo = receiverInfo;
    }

    public void setSenderInfo(InfoEntity senderInfo) {
        this.senderInfo = senderInfo;
    }

    /**
     * Stores the passed list itself as coupons2, so later changes the caller makes to that list
     * show up here.
     */
    public void setCoupons(ArrayList<CouponItem> coupons2) {
        this.coupons2 = coupons2;
    }

    public void setCustomerService(CustomerServiceInfo customerService) {
        this.customerService = customerService;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setECard(ECardEntity eCard) {
        this.eCard = eCard;
    }

    public void setZtInfo(ZTEntity ztInfo) {
        this.ztInfo = ztInfo;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setExpress(ExpressInfo express) {
        this.express = express;
    }

    /**
     * Replaces the list reference outright. Passing null leaves shopItems null, and the empty
     * default is lost.
     */
    public void setShopItems(ArrayList<ShopItemIntro> shopItems) {
        this.shopItems = shopItems;
    }

    public void setSecondAccessory(AccessoryInfo secondAccessory) {
        this.secondAccessory = secondAccessory;
    }

    public void setMessages(ArrayList<OrderMessage> messages) {
        this.messages = messages;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setTrackingNo(String trackingNo) {
        this.trackingNo = trackingNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    /**
     * Appends without checking for duplicates, so adding the same AccessoryInfo twice stores it
     * twice.
     */
    public void addAccessory(AccessoryInfo accessory) {
        this.accessories.add(accessory);
    }
}
