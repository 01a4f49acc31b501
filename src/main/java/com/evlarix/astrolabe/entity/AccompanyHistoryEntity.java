/*
 * Plain record of one past companion session. It holds the other user as an AccompanyChatEntity, a
 * charged length and a total length, the channel and a time string. It also holds links for the
 * chat and for marking, the mark state with its star value, and the order id. There is no logic:
 * every getter returns its field exactly as set.
 */
package com.evlarix.astrolabe.entity;

public class AccompanyHistoryEntity{

    /**
     * Kept apart from timeLength, so the charged length and the session length are stored
     * independently and can hold different values.
     */
    private int chargeTimeLength;
    private AccompanyChatEntity user;
    private int timeLength;
    private String channel;
    private String time;
    private String imchatUri;
    private String markUri;
    private boolean isMark;
    private int star;
    private int orderId;

    public String getChannel() {
        return channel;
    }

    public int getChargeTimeLength() {
        return chargeTimeLength;
    }

    public String getImchatUri() {
        return imchatUri;
    }

    public String getMarkUri() {
        return markUri;
    }

    public int getOrderId() {
        return orderId;
    }

    public int getStar() {
        return star;
    }

    public String getTime() {
        return time;
    }

    public int getTimeLength() {
        return timeLength;
    }

    public AccompanyChatEntity getUser() {
        return user;
    }

    public boolean isMark() {
        return isMark;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setChargeTimeLength(int chargeTimeLength) {
        this.chargeTimeLength = chargeTimeLength;
    }

    public void setImchatUri(String imchatUri) {
        this.imchatUri = imchatUri;
    }

    /**
     * Assigns without this. because the parameter name mark does not shadow the field isMark.
     */
    public void setMark(boolean mark) {
        isMark = mark;
    }

    public void setMarkUri(String markUri) {
        this.markUri = markUri;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTimeLength(int timeLength) {
        this.timeLength = timeLength;
    }

    public void setUser(AccompanyChatEntity user) {
        this.user = user;
    }
}
