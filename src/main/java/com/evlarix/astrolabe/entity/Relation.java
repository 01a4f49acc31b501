/*
 * Holds four fields, _id, groupid, localid and an int oper code, each with a plain getter and
 * setter and no validation.
 */
package com.evlarix.astrolabe.entity;

public class Relation{
    private long _id;

    private long groupid;

    private long localid;

    private int oper;

    public long getGroupid() {
        return groupid;
    }

    public long getLocalid() {
        return localid;
    }

    public int getOper() {
        return oper;
    }

    /**
     * Accessor names keep the leading underscore, as get_id and set_id, so they match the field.
     */
    public long get_id() {
        return _id;
    }

    public void setGroupid(long groupid) {
        this.groupid = groupid;
    }

    public void setLocalid(long localid) {
        this.localid = localid;
    }

    public void setOper(int oper) {
        this.oper = oper;
    }

    public void set_id(long _id) {
        this._id = _id;
    }
}
