/*
 * Wraps a list of price-trend entries as an ApiModel; the list stays null until setPrices is
 * called.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

import java.util.ArrayList;

public class PricesTrendEntity implements ApiModel {
    private ArrayList<PriceTrendEntity> prices;

    public ArrayList<PriceTrendEntity> getPrices() {
        return prices;
    }

    public void setPrices(ArrayList<PriceTrendEntity> prices) {
        this.prices = prices;
    }
}
