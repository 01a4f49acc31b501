/*
 * Identifies a live viewer by uid alone: equals and hashCode both use only uid, so two entries
 * with uid 7 but different avatars or isPolice values are equal and collapse to one in a HashSet.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

public class LiveViewerEntity implements ApiModel {
    private int uid;
    private String avatar;
    private boolean isPolice;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // instanceof is also false for null, so comparing with null returns false.
        if (!(obj instanceof LiveViewerEntity)) {
            return false;
        }
        return uid == ((LiveViewerEntity) obj).uid;
    }

    @Override
    public int hashCode() {
        return uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public boolean isPolice() {
        return isPolice;
    }

    public void setPolice(boolean police) {
        isPolice = police;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
