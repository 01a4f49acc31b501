/*
 * Pairs a list of StrategyGroup entries with a SearchHotWordTips value as an ApiModel.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

import java.util.ArrayList;

public class StrategySearchResp implements ApiModel {
    /**
     * Declared as ArrayList rather than List, so setGroups only accepts an ArrayList.
     */
    private ArrayList<StrategyGroup> groups;
    private SearchHotWordTips tips;

    public ArrayList<StrategyGroup> getGroups() {
        return groups;
    }

    public SearchHotWordTips getTips() {
        return tips;
    }

    public void setGroups(ArrayList<StrategyGroup> groups) {
        this.groups = groups;
    }

    public void setTips(SearchHotWordTips tips) {
        this.tips = tips;
    }
}
