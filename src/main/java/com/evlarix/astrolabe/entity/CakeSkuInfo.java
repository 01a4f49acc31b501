/*
 * Serializable SKU summary: a default SKU id, a list of Cakeprops property groups, a map of
 * CakeSkusItem entries keyed by string, and sold and stock totals. It only stores these values;
 * nothing here checks that defaultSku is a key in skus or that the totals match the entries.
 */
package com.evlarix.astrolabe.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class CakeSkuInfo implements Serializable{
    private String defaultSku;
    private ArrayList<Cakeprops> props;
    /**
     * Entries are looked up by string key. getSkus hands back this map itself, so edits a caller
     * makes change this object.
     */
    private HashMap<String,CakeSkusItem> skus;
    private int totalSoldCnt;
    private int totallStockCnt;

    public String getDefaultSku() {
        return defaultSku;
    }

    public ArrayList<Cakeprops> getProps() {
        return props;
    }

    public HashMap<String, CakeSkusItem> getSkus() {
        return skus;
    }

    public int getTotalSoldCnt() {
        return totalSoldCnt;
    }

    public int getTotallStockCnt() {
        return totallStockCnt;
    }

    public void setDefaultSku(String defaultSku) {
        this.defaultSku = defaultSku;
    }

    public void setProps(ArrayList<Cakeprops> props) {
        this.props = props;
    }

    public void setSkus(HashMap<String, CakeSkusItem> skus) {
        this.skus = skus;
    }

    public void setTotalSoldCnt(int totalSoldCnt) {
        this.totalSoldCnt = totalSoldCnt;
    }

    public void setTotallStockCnt(int totallStockCnt) {
        this.totallStockCnt = totallStockCnt;
    }
}
