/*
 * Holds a named method with an expiration time and a warning message, plus a flag for whether the
 * user is warned.
 */
package com.evlarix.astrolabe.entity;

public class MethodEntity {
    /**
     * These fields have package access, so other code in this package can read and write them
     * without the setters.
     */
    String name;
    String warnMsg;
    long expirationTime;
    boolean warnUser;

    public long getExpirationTime() {
        return expirationTime;
    }

    public String getName() {
        return name;
    }

    public String getWarnMsg() {
        return warnMsg;
    }

    public boolean isWarnUser() {
        return warnUser;
    }

    public void setExpirationTime(long expirationTime) {
        this.expirationTime = expirationTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setWarnMsg(String warnMsg) {
        this.warnMsg = warnMsg;
    }

    public void setWarnUser(boolean warnUser) {
        this.warnUser = warnUser;
    }
}
