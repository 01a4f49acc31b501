/*
 * Labeled list of PayTypeItem options, used by PdType for its ZT and SH entries. infoList starts
 * empty, and its getter returns the stored list itself, so edits made through it change this
 * object.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

public class PdTypeInfo implements ApiModel, Serializable {


    /**
     * label : String 标题
     * infoList : List 选项信息
     */

    private ArrayList<PayTypeItem> infoList = new ArrayList<>();
    private String label;

    public ArrayList<PayTypeItem> getInfoList() {
        return infoList;
    }

    public String getLabel() {
        return label;
    }

    public void setInfoList(ArrayList<PayTypeItem> infoList) {
        this.infoList = infoList;
    }

    public void setLabel(String label) {
        this.label = label;
    }


}
