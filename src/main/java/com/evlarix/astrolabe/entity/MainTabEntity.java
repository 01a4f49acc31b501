/*
 * Serializable holder for one main-tab record. Setters store raw values and most getters return
 * them unchanged, but the two string getters for alais and type hand back an empty string instead
 * of a blank value.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.utils.StringUtil;
import java.io.Serializable;

public class MainTabEntity implements Serializable {
    private String alais;
    /**
     * Defaults to -1 until setExtra is called, so an explicit 0 can be told apart from a value
     * that was never set.
     */
    private int extra = -1;
    private int id;
    private String r;
    private int showCate;
    private String title;
    private String type;

    public String getAlais() {
        // Whatever StringUtil.isBlank reports as blank comes back as an empty string; the stored
        // field itself is left unchanged.
        if (StringUtil.isBlank(alais)) {
            return "";
        }
        return alais;
    }

    public int getExtra() {
        return extra;
    }

    public int getId() {
        return id;
    }

    public String getR() {
        return r;
    }

    public int getShowCate() {
        return showCate;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        // Same blank-to-empty substitution as getAlais.
        if (StringUtil.isBlank(type)) {
            return "";
        }
        return type;
    }

    public void setAlais(String alais) {
        this.alais = alais;
    }

    public void setExtra(int extra) {
        this.extra = extra;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setR(String r) {
        this.r = r;
    }

    public void setShowCate(int showCate) {
        this.showCate = showCate;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }
}
