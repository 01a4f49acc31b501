/*
 * API model returning a list of Group objects together with a needAddDefault flag that starts
 * false.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

import java.util.ArrayList;

public class GroupResp implements ApiModel {
    boolean needAddDefault = false;
    /**
     * No initializer, so getGroups returns null until setGroups is called.
     */
    ArrayList<Group> groups;

    public ArrayList<Group> getGroups() {
        return groups;
    }

    public boolean isNeedAddDefault() {
        return needAddDefault;
    }

    public void setGroups(ArrayList<Group> groups) {
        this.groups = groups;
    }

    public void setNeedAddDefault(boolean needAddDefault) {
        this.needAddDefault = needAddDefault;
    }
}
