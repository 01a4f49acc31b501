/*
 * One income-detail row, serializable and usable as an ApiModel, and the element type of
 * MasterIncomeEntity's list. The getters for type, cat, content, createdAt and pay_status pass the
 * stored text through LocaleUtils.convertChinese on every read, while the other getters return
 * their fields unchanged. Setters always store the raw value, so the converted text is never
 * cached.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;
import com.evlarix.astrolabe.utils.locale.LocaleUtils;

import java.io.Serializable;

public class MasterIncomeDetailEntity implements Serializable, ApiModel {

    //收益类型
    private String type;
    //收益金额
    private int amount;
    //收益标题
    private String content;
    private String cat;
    //收益时间
    private String createdAt;
    private String icon;
    private String time;

    private String pay_status;

    private int pay_amount;

    private int pay_num;
    private String postUrl;

    /**
     * Starts false and changes only through setFirst; it is read back through isFirst rather than
     * an accessor named after the field.
     */
    private boolean isFirst = false;

    public int getAmount() {
        return amount;
    }

    public String getCat() {
        // Converted on each call, so repeated reads repeat the LocaleUtils work, and no getter
        // exposes the raw cat.
        return LocaleUtils.convertChinese(cat);
    }

    public String getContent() {
        return LocaleUtils.convertChinese(content);
    }

    public String getCreatedAt() {
        return LocaleUtils.convertChinese(createdAt);
    }


    public String getIcon() {
        // Unlike the text getters around it, icon is returned as stored, without locale
        // conversion.
        return icon;
    }

    public int getPay_amount() {
        return pay_amount;
    }

    public int getPay_num() {
        return pay_num;
    }

    public String getPay_status() {
        return LocaleUtils.convertChinese(pay_status);
    }

    public String getPostUrl() {
        return postUrl;
    }

    public String getTime() {
        return time;
    }

    public String getType() {
        return LocaleUtils.convertChinese(type);
    }

    public boolean isFirst() {
        return isFirst;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setCat(String cat) {
        this.cat = cat;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }


    public void setFirst(boolean first) {
        isFirst = first;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setPay_amount(int pay_amount) {
        this.pay_amount = pay_amount;
    }

    public void setPay_num(int pay_num) {
        this.pay_num = pay_num;
    }

    public void setPay_status(String pay_status) {
        this.pay_status = pay_status;
    }

    public void setPostUrl(String postUrl) {
        this.postUrl = postUrl;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setType(String type) {
        this.type = type;
    }
}
