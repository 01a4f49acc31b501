/*
 * Holds one order entry in a provider's own answer list: the user, the order id, a link uri, a
 * status, a price, a service name, an account id and two time values. Getters and setters only
 * store and return.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

public class MasterMyAnswerItem implements ApiModel {
    private User user;

    /**
     * Kept as a string, while end_time below is an int, so the two times come in different forms
     * and must not be compared directly.
     */
    private String created_at;
    private int order_id;

    private String uri;
    private int status;
    private int end_time;
    private int price;

    private String ser_name;
    /**
     * Returned exactly as stored; this class neither checks nor builds it.
     */
    private String accid;

    public String getAccid() {
        return accid;
    }

    public String getCreated_at() {
        return created_at;
    }

    public int getEnd_time() {
        return end_time;
    }

    public int getOrder_id() {
        return order_id;
    }

    public int getPrice() {
        return price;
    }

    public String getSer_name() {
        return ser_name;
    }

    public int getStatus() {
        return status;
    }

    public String getUri() {
        return uri;
    }

    public User getUser() {
        return user;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setEnd_time(int end_time) {
        this.end_time = end_time;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setSer_name(String ser_name) {
        this.ser_name = ser_name;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
