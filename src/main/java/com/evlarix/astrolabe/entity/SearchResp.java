/*
 * Pairs a search tips object with its list of hot words as one ApiModel result; both fields stay
 * null until set.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

import java.util.ArrayList;

public class SearchResp implements ApiModel {
    SearchHotWordTips tips;

    /**
     * Package-private, so same-package code can replace the list without setWords.
     */
    ArrayList<SearchHotWordEntity> words;

    public SearchHotWordTips getTips() {
        return this.tips;
    }

    public ArrayList<SearchHotWordEntity> getWords() {
        return this.words;
    }

    public void setTips(SearchHotWordTips tips) {
        this.tips = tips;
    }

    public void setWords(ArrayList<SearchHotWordEntity> words) {
        this.words = words;
    }
}
