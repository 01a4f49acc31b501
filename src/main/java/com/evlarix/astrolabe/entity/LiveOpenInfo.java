/*
 * Plain ApiModel bean holding a title, cover string, video flag and integer key id, each read and
 * written directly through its getter and setter.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

public class LiveOpenInfo implements ApiModel {
    private String title;
    private String cover;
    private boolean isVideo;

    public int getKeyId() {
        return keyId;
    }

    public void setKeyId(int keyId) {
        this.keyId = keyId;
    }

    /**
     * Defaults to 0 until setKeyId is called.
     */
    private int keyId;
    public String getCover() {
        return cover;
    }

    public String getTitle() {
        return title;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The boolean field isVideo is exposed as isVideo() and setVideo(), following the JavaBeans
     * boolean naming pattern.
     */
    public void setVideo(boolean video) {
        isVideo = video;
    }

}
