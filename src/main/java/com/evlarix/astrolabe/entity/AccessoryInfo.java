/*
 * Serializable value holder for an accessory or privilege entry with contact, value and text
 * fields. The name and phone getters return an empty string when the stored value is blank
 * according to StringUtil.isBlank; every other getter returns its field as stored. Details are
 * appended one at a time to a list that starts empty and has no setter.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;
import com.evlarix.astrolabe.utils.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class AccessoryInfo implements ApiModel,Serializable {
    private String headerName;//头部名称
    private String phone;//电话
    private double value;//价值
    private String address;//地址
    private String privilegeType;
    private String detail;//信息详情
    private int privilegeId;
    private String uri;
    private String name;
    /**
     * Created with the object, so addDetailToArray never meets a null list. getDetailsArray hands
     * out this same list, so changes callers make to it show up here.
     */
    private ArrayList<String> detailsArray=new ArrayList<>();

    public void addDetailToArray(String detail){
        detailsArray.add(detail);
    }

    public String getAddress() {
        return address;
    }

    public String getDetail() {
        return detail;
    }

    public ArrayList<String> getDetailsArray() {
        return detailsArray;
    }

    public String getHeaderName() {
        return headerName;
    }

    public String getName() {
        // Blank values, as judged by StringUtil.isBlank, come back as an empty string, so views
        // can show the result without a null check; phone follows the same rule.
        if(StringUtil.isBlank(name)){
            return "";
        }else{
            return name;
        }

    }

    public String getPhone() {
        if(StringUtil.isBlank(phone)){
            return "";
        }else{
            return phone;
        }

    }

    public int getPrivilegeId() {
        return privilegeId;
    }

    public String getPrivilegeType() {
        return privilegeType;
    }

    public String getUri() {
        return uri;
    }

    public double getValue() {
        return value;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setHeaderName(String headerName) {
        this.headerName = headerName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPrivilegeId(int privilegeId) {
        this.privilegeId = privilegeId;
    }

    public void setPrivilegeType(String privilegeType) {
        this.privilegeType = privilegeType;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setValue(double value) {
        this.value = value;
    }

}
