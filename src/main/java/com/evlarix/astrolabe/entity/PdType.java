/*
 * Groups a label, tip and order type with two PdTypeInfo entries, one under ZT and one under SH,
 * plus a list of PayTypeItem options filled through addPayTypeItem. Both PdTypeInfo fields and the
 * list start as fresh empty objects, so their getters return non-null until a setter is given
 * null.
 */
package com.evlarix.astrolabe.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class PdType implements Serializable {
    /**
     * TYPE_SH equals 0, the default of any int field, so an unset int such as type compares equal
     * to it.
     */
    public static final int TYPE_SH = 0;
    public static final int TYPE_ZT = 1;

    private String label;
    private int nonLocal;
    private int orderType;
    private PdTypeInfo pdTypeZT = new PdTypeInfo();
    private PdTypeInfo pdTypeSH = new PdTypeInfo();
    private ArrayList<PayTypeItem> payTypeItems = new ArrayList<>();
    private String tip;
    private int type;
    private boolean supportShanSong;

    /**
     * Appends to the same list that getPayTypes returns, with no null or duplicate check; items
     * keep their insertion order.
     */
    public void addPayTypeItem(PayTypeItem item) {
        payTypeItems.add(item);
    }

    public String getLabel() {
        return label;
    }

    public int getNonLocal() {
        return nonLocal;
    }

    public int getOrderType() {
        return orderType;
    }

    public ArrayList<PayTypeItem> getPayTypes() {
        return payTypeItems;
    }

    public PdTypeInfo getPdTypeSH() {
        return pdTypeSH;
    }

    public PdTypeInfo getPdTypeZT() {
        return pdTypeZT;
    }

    public String getTip() {
        return tip;
    }

    public int getType() {
        return type;
    }

    public boolean isSupportShanSong() {
        return supportShanSong;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setNonLocal(int nonLocal) {
        this.nonLocal = nonLocal;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public void setPdTypeSH(PdTypeInfo pdTypeSH) {
        this.pdTypeSH = pdTypeSH;
    }

    public void setPdTypeZT(PdTypeInfo pdTypeZT) {
        this.pdTypeZT = pdTypeZT;
    }

    public void setSupportShanSong(boolean supportShanSong) {
        this.supportShanSong = supportShanSong;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public void setType(int type) {
        this.type = type;
    }

}
