/*
 * Holds one keyword with its int id and effect and a checked flag. checked starts false and is the
 * only value meant to be toggled in place, while id and effect read 0 until set.
 */
package com.evlarix.astrolabe.entity;

import java.io.Serializable;

public class KeyWordsEntity implements Serializable {
    private boolean checked;
    private int id;
    private String keyword;
    private int effect;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getEffect() {
        return effect;
    }

    public void setEffect(int effect) {
        this.effect = effect;
    }
}
