/*
 * Holds four strings, icon, keyword, uri and word, behind plain getters and setters with no
 * checks. Since every field is a String, default Java serialisation covers the whole object.
 */
package com.evlarix.astrolabe.entity;

import java.io.Serializable;

public class SearchAssociateEntity implements Serializable {
    private String icon;
    private String keyword;
    private String uri;
    private String word;

    public String getIcon() {
        return icon;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getUri() {
        return uri;
    }

    public String getWord() {
        return word;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setWord(String word) {
        this.word = word;
    }
}
