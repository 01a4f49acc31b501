/*
 * Serializable group record holding a long groupid, a separate int id, a name, an avatar, a member
 * count, an oper value and a showName. The two constructors with arguments set groupid and name,
 * and one of them also sets count; everything else comes through setters.
 */
package com.evlarix.astrolabe.entity;

import java.io.Serializable;

public class Group implements Serializable {

    /**
     * Fixed group ids kept as int constants; they widen without loss when compared with the long
     * groupid.
     */
    public static final int GROUP_FAMILY = 10001;
    public static final int GROUP_CLASSMATE = 10003;
    public static final int GROUP_ANI = -4;
    public static final int GROUP_NONEGROUP = -3;
    private String avatar;
    private int count;//人数
    private String groupName;
    /**
     * groupid (long) is what the constructors fill; the separate int id changes only through
     * setId, so the two can differ.
     */
    private long groupid;//分组id
    private int id;
    private int oper;
    private String showName;

    public Group() {
    }

    public Group(long id, String name, int count) {
        this.groupid = id;
        this.groupName = name;
        this.count = count;
    }

    public Group(long id, String name) {
        this.groupid = id;
        this.groupName = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getCount() {
        return count;
    }

    public String getGroupName() {
        return groupName;
    }

    public long getGroupid() {
        return groupid;
    }

    public int getId() {
        return id;
    }

    public int getOper() {
        return oper;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGroupid(long groupid) {
        this.groupid = groupid;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOper(int oper) {
        this.oper = oper;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }
}
