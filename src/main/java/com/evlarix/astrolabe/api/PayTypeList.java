/*
 * Holds the available PayTypeBean entries in a list that starts empty, so reading before
 * setPayTypes gives an empty list, not null.
 */
package com.evlarix.astrolabe.api;

import com.evlarix.astrolabe.entity.PayTypeBean;

import java.util.ArrayList;

public class PayTypeList implements ApiModel {
    private ArrayList<PayTypeBean> payTypes = new ArrayList<>();

    public ArrayList<PayTypeBean> getPayTypes() {
        return payTypes;
    }

    public void setPayTypes(ArrayList<PayTypeBean> payTypes) {
        this.payTypes = payTypes;
    }
}
