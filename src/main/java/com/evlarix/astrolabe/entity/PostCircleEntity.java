/*
 * Holds the data for one post circle as plain fields with getters and setters and no logic between
 * them. It implements ApiModel, and nothing in the code here adds checks or derived values.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

public class PostCircleEntity implements ApiModel {

    private String id;
    private String name;
    private String logoUrl;
    private String intro;
    private String announcement;
    private boolean enable;
    /**
     * The follow flag is read with isFollow and written with setFollow.
     */
    private boolean isFollow;
    /**
     * Held as an int, so any update time stored here must fit in the int range.
     */
    private int updateAt;

    public String getAnnouncement() {
        return announcement;
    }

    public String getId() {
        return id;
    }

    public String getIntro() {
        return intro;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getName() {
        return name;
    }

    public int getUpdateAt() {
        return updateAt;
    }

    public boolean isEnable() {
        return enable;
    }

    public boolean isFollow() {
        return isFollow;
    }

    public void setAnnouncement(String announcement) {
        this.announcement = announcement;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setFollow(boolean follow) {
        isFollow = follow;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUpdateAt(int updateAt) {
        this.updateAt = updateAt;
    }

}
