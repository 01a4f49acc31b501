/*
 * Carries a server time value and a list of privilege offers; the list starts empty, so
 * getPrivilegeGroup returns a non-null list unless a setter passes null.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

import java.util.ArrayList;

public class ShoppingEntityResp implements ApiModel {
    private long sysTime;
    private ArrayList<ShopPrivilegeEntity> privilegeGroup = new ArrayList<>();

    public long getSysTime() {
        return sysTime;
    }

    public void setSysTime(long sysTime) {
        this.sysTime = sysTime;
    }

    public ArrayList<ShopPrivilegeEntity> getPrivilegeGroup() {
        return privilegeGroup;
    }

    public void setPrivilegeGroup(final ArrayList<ShopPrivilegeEntity> privilegeGroup) {
        this.privilegeGroup = privilegeGroup;
    }
}
