/*
 * Groups a list of RecommendTheme entries with a title and a CakeTopAction into one ApiModel
 * response object.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

import java.util.ArrayList;

public class RecommendThemeResp implements ApiModel {
    /**
     * Not initialised, unlike the list in RecommendResp, so getRecs returns null until setRecs is
     * called.
     */
    private ArrayList<RecommendTheme> recs;
    private String title;
    private CakeTopAction topAction;

    public ArrayList<RecommendTheme> getRecs() {
        return recs;
    }

    public String getTitle() {
        return title;
    }

    public CakeTopAction getTopAction() {
        return topAction;
    }

    public void setRecs(ArrayList<RecommendTheme> recs) {
        this.recs = recs;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTopAction(CakeTopAction topAction) {
        this.topAction = topAction;
    }
}
