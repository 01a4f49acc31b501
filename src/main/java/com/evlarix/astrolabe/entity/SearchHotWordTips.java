/*
 * Carries the keyword, placeholder, tips and r strings returned alongside a search.
 */
package com.evlarix.astrolabe.entity;

public class SearchHotWordTips {
    /**
     * Package-private like r and tips, so code in this package can set it directly without the
     * setter; only placeholder is private.
     */
    String keyword;

    private String placeholder;
    String r;
    String tips;

    public String getKeyword() {
        return this.keyword;
    }

    public String getPlaceholder() {
        return this.placeholder;
    }

    public String getR() {
        return this.r;
    }

    public String getTips() {
        return this.tips;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    public void setR(String r) {
        this.r = r;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }
}
