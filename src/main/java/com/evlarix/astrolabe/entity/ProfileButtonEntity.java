/*
 * Describes a profile button with a live status code, a display name, tip text and a target uri,
 * and it can be written with Java serialization.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;
import com.evlarix.astrolabe.utils.locale.LocaleUtils;

import java.io.Serializable;

public class ProfileButtonEntity implements ApiModel, Serializable {
    private int live_status;
    private String name;
    private String tips;
    private String uri;

    public int getLive_status() {
        return live_status;
    }

    /**
     * Name and tips are stored raw and passed through LocaleUtils.translate on every read, so the
     * setters take the untranslated text.
     */
    public String getName() {
        return LocaleUtils.translate(name);
    }

    public String getTips() {
        return LocaleUtils.translate(tips);
    }

    public String getUri() {
        return uri;
    }

    public void setLive_status(int live_status) {
        this.live_status = live_status;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
