/*
 * Serializable coupon record whose equality rests on its id alone. Its text getters pass the
 * stored values through LocaleUtils.translate before returning them. Amounts, flags and the
 * selected state are returned as stored, and selected changes only through setSelected.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.utils.StringUtil;
import com.evlarix.astrolabe.utils.locale.LocaleUtils;

import java.io.Serializable;

public class CouponItem implements Serializable {
    private int id;
    private String createOn;
    private boolean disable;
    private boolean exclusive;
    private int expire;
    private String expireOn;
    private boolean needExchange;
    private String name;
    private String scope;
    private boolean selected;
    private int useStatus;
    /**
     * Numeric amount; valueStr holds separate text that is translated on read, and neither is
     * derived from the other here.
     */
    private double value;
    private String valueStr;
    private double validValue;
    private double miniCharge;
    /**
     * r and uri are returned as stored, unlike the text fields that are passed through
     * translation.
     */
    private String r;
    private String uri;

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        CouponItem item = (CouponItem) o;
        return id == item.getId();
    }

    public String getCreateOn() {
        return LocaleUtils.translate(createOn);
    }

    public int getExpire() {
        return expire;
    }

    public String getExpireOn() {
        // Returns "" for a blank expireOn before translating, so the translator never receives
        // null or whitespace from this getter. getCreateOn, getName, getScope and getValueStr
        // translate the raw field without such a guard.
        if (StringUtil.isBlank(expireOn)) {
            return "";
        }
        return LocaleUtils.translate(expireOn);
    }

    public int getId() {
        return id;
    }

    public double getMiniCharge() {
        return miniCharge;
    }

    public String getName() {
        return LocaleUtils.translate(name);
    }

    public String getR() {
        return r;
    }

    public String getScope() {
        return LocaleUtils.translate(scope);
    }

    public String getUri() {
        return uri;
    }

    public int getUseStatus() {
        return useStatus;
    }

    public double getValidValue() {
        return validValue;
    }

    public double getValue() {
        return value;
    }

    public String getValueStr() {
        return LocaleUtils.translate(valueStr);
    }

    public boolean isDisable() {
        return disable;
    }

    public boolean isExclusive() {
        return exclusive;
    }

    public boolean isNeedExchange() {
        return needExchange;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setCreateOn(String createOn) {
        this.createOn = createOn;
    }

    public void setDisable(boolean disable) {
        this.disable = disable;
    }

    public void setExclusive(boolean exclusive) {
        this.exclusive = exclusive;
    }

    public void setExpire(int expire) {
        this.expire = expire;
    }

    public void setExpireOn(String expireOn) {
        this.expireOn = expireOn;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMiniCharge(double miniCharge) {
        this.miniCharge = miniCharge;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNeedExchange(boolean needExchange) {
        this.needExchange = needExchange;
    }

    public void setR(String r) {
        this.r = r;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setUseStatus(int useStatus) {
        this.useStatus = useStatus;
    }

    public void setValidValue(double validValue) {
        this.validValue = validValue;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public void setValueStr(String valueStr) {
        this.valueStr = valueStr;
    }
}
