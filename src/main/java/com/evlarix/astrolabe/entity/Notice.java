/*
 * Tracks, for each notification category named by a TYPE_* code, an unread count and a dot value
 * whose nonzero state means a marker should show. Callers write through setCount or the per-field
 * setters, read through getNoticeCount and showDot, and reset through clearDot, which zeroes only
 * dots, or clearNotice, which zeroes both. Each of these type-keyed methods dispatches with a
 * switch. Any code outside a switch's cases is ignored: a write is dropped, a read gives 0 or
 * false, and a clear changes nothing. The set of codes each method covers differs from method to
 * method.
 */
package com.evlarix.astrolabe.entity;

public class Notice {
    //消息
    public static final int TYPE_MESSAGE = 0x1;
    //广场
    public static final int TYPE_SQUARE = 0x2;
    //订单
    public static final int TYPE_ORDER = 0x3;
    //优惠券
    public static final int TYPE_COUPONS = 0x4;
    //天算院
    public static final int TYPE_TSY = 0x5;
    //天算店
    public static final int TYPE_STORE = 0x6;
    // 生日
    public static final int TYPE_BIRTH = 0x7;
    // 特别关注
    public static final int TYPE_SPECIAL = 0x8;
    //提问回答
    public static final int TYPE_ANSWEERED = 0x0E;
    //应用
    public static final int TYPE_APP = 0x9;
    //论坛
    public static final int TYPE_FORUM = 0xA;
    //IM消息
    public static final int TYPE_IM = 0xB;
    //有人咨询我
    public static final int TYPE_CONSULTME = 0xC;
    //我的咨询
    public static final int TYPE_MYCONSULT = 0xD;


    /**
     * Fields pair a Count, which getNoticeCount returns, with a Dot, which showDot tests against
     * zero; app has only appCount, which serves as both.
     */
    private int answerNumCount;
    private int answerNumDot;
    private int appCount;
    private int consultMeNumDot;
    private int consultMeNumCount;
    private int couponsCount;
    private int couponsDot;
    private int forumCount;
    //论坛红点
    private int forumDot;
    /**
     * imCount and imDot are independent, so writing the count leaves the dot as it was, and the
     * reverse.
     */
    private int imCount;
    //IM未读消息
    private int imDot;
    private int messageCount;
    private int messageDot;

    private int myConsultNumCount;
    //我的咨询红点
    private int myConsultNumDot;
    private int orderCount;
    private int orderDot;
    private int squareCount;
    private int squareDot;
    private int storeCount;
    private int storeDot;
    private int tsyCount;
    private int tsyDot;
    /**
     * Unlike the other dots, birthDot and specialDot are derived by setCount from the lowest bit
     * of the count.
     */
    private int birthCount;
    private int birthDot;
    private int specialCount;
    private int specialDot;

    /**
     * Zeroes the dot for the message, coupons, order, special, forum, IM, consult-me, my-consult
     * and answered codes and leaves every count alone. The square, store, tsy, birth and app codes
     * match no case and change nothing, so their markers are reset through clearNotice instead.
     */
    public void clearDot(int type) {
        switch (type) {
            case Notice.TYPE_MESSAGE:
                messageDot = 0;
                break;
            case TYPE_COUPONS:
                couponsDot = 0;
                break;
            case TYPE_ORDER:
                orderDot = 0;
                break;
            case Notice.TYPE_SPECIAL:
                specialDot = 0;
                break;
            case Notice.TYPE_FORUM:
                forumDot = 0;
                break;
            case Notice.TYPE_IM:
                imDot = 0;
                break;
            case Notice.TYPE_CONSULTME:
                consultMeNumDot = 0;
                break;
            case Notice.TYPE_MYCONSULT:
                myConsultNumDot = 0;
                break;
            case Notice.TYPE_ANSWEERED:
                answerNumDot = 0;
                break;
        }
    }

    /**
     * Zeroes both count and dot for every code except app, where only appCount exists. Because
     * showDot reads appCount for the app code, this is also what hides the app marker. Unknown
     * codes reach default and nothing changes.
     */
    public void clearNotice(int type) {
        switch (type) {
            case TYPE_MESSAGE:
                messageCount = 0;
                messageDot = 0;
                break;
            case TYPE_SQUARE:
                squareCount = 0;
                squareDot = 0;
                break;
            case TYPE_ORDER:
                orderCount = 0;
                orderDot = 0;
                break;
            case TYPE_COUPONS:
                couponsCount = 0;
                couponsDot = 0;
                break;
            case TYPE_STORE:
                storeCount = 0;
                storeDot = 0;
                break;
            case TYPE_TSY:
                tsyCount = 0;
                tsyDot = 0;
                break;
            case TYPE_BIRTH:
                birthCount = 0;
                birthDot = 0;
                break;
            case TYPE_SPECIAL:
                specialCount = 0;
                specialDot = 0;
                break;
            case TYPE_FORUM:
                forumCount = 0;
                forumDot = 0;
                break;
            case TYPE_IM:
                imCount = 0;
                imDot = 0;
                break;
            case TYPE_CONSULTME:
                consultMeNumCount = 0;
                consultMeNumDot = 0;
                break;
            case TYPE_APP:
                appCount = 0;
                break;
            case TYPE_MYCONSULT:
                myConsultNumCount = 0;
                myConsultNumDot = 0;
                break;
            // There is no break here, so control falls into default, which only breaks; the
            // answered case ends the same way as the others.
            case TYPE_ANSWEERED:
                answerNumDot = 0;
                answerNumCount = 0;
            default:
                break;
        }
    }

    public int getAnswerNumCount() {
        return answerNumCount;
    }

    public int getAnswerNumDot() {
        return answerNumDot;
    }

    public int getAppCount() {
        return appCount;
    }

    public int getConsultMeNumCount() {
        return consultMeNumCount;
    }

    public int getConsultMeNumDot() {
        return consultMeNumDot;
    }

    public int getCouponsCount() {
        return couponsCount;
    }

    public int getCouponsDot() {
        return couponsDot;
    }

    public int getForumCount() {
        return forumCount;
    }

    public int getForumDot() {
        return forumDot;
    }

    public int getImCount() {
        return imCount;
    }

    public int getImDot() {
        return imDot;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public int getMessageDot() {
        return messageDot;
    }

    public int getMyConsultNumCount() {
        return myConsultNumCount;
    }

    public int getMyConsultNumDot() {
        return myConsultNumDot;
    }

    /**
     * Reads only count fields, never dots. num starts at 0, and any code with no case returns it:
     * getNoticeCount(0) or getNoticeCount(0xF) gives 0, while getNoticeCount(0xE) gives
     * answerNumCount.
     */
    public int getNoticeCount(int index) {
        int num = 0;
        switch (index) {
            case TYPE_MESSAGE:
                num = messageCount;
                break;
            case TYPE_SQUARE:
                num = squareCount;
                break;
            case TYPE_ORDER:
                num = orderCount;
                break;
            case TYPE_COUPONS:
                num = couponsCount;
                break;
            case TYPE_STORE:
                num = storeCount;
                break;
            case TYPE_TSY:
                num = tsyCount;
                break;
            case TYPE_BIRTH:
                num = birthCount;
                break;
            case TYPE_SPECIAL:
                num = specialCount;
                break;
            case TYPE_FORUM:
                num = forumCount;
                break;
            case TYPE_IM:
                num = imCount;
                break;
            case TYPE_APP:
                num = appCount;
                break;
            case TYPE_CONSULTME:
                num = consultMeNumCount;
                break;
            case TYPE_MYCONSULT:
                num = myConsultNumCount;
                break;
            case TYPE_ANSWEERED:
                num = answerNumCount;
            default:
                break;
        }
        return num;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public int getOrderDot() {
        return orderDot;
    }

    public int getSquareCount() {
        return squareCount;
    }

    public int getSquareDot() {
        return squareDot;
    }

    public int getStoreCount() {
        return storeCount;
    }

    public int getStoreDot() {
        return storeDot;
    }

    public int getTsyCount() {
        return tsyCount;
    }

    public int getTsyDot() {
        return tsyDot;
    }

    /**
     * Per-field setters store values as given, with no range check. A dot set to any nonzero
     * value, such as 5, makes showDot true.
     */
    public void setAnswerNumCount(int answerNumCount) {
        this.answerNumCount = answerNumCount;
    }

    public void setAnswerNumDot(int answerNumDot) {
        this.answerNumDot = answerNumDot;
    }

    public void setAppCount(int appCount) {
        this.appCount = appCount;
    }

    public void setConsultMeNumCount(int consultMeNumCount) {
        this.consultMeNumCount = consultMeNumCount;
    }

    public void setConsultMeNumDot(int consultMeNumDot) {
        this.consultMeNumDot = consultMeNumDot;
    }

    /**
     * Stores value as the count for the given code. For most codes the dot stays as it was and
     * must be set through its own setter. Birth and special are the exceptions: their dot is
     * recomputed from the count's lowest bit, so a value of 3 gives dot 1, a value of 4 gives dot
     * 0, and -1 gives dot 1 because its low bit is set.
     */
    public void setCount(int type, int value) {
        switch (type) {
            case TYPE_MESSAGE:
                messageCount = value;
                break;
            case TYPE_SQUARE:
                squareCount = value;
                break;
            case TYPE_ORDER:
                orderCount = value;
                break;
            case TYPE_COUPONS:
                couponsCount = value;
                break;
            case TYPE_STORE:
                storeCount = value;
                break;
            case TYPE_TSY:
                tsyCount = value;
                break;
            case TYPE_BIRTH:
                birthCount = value;
                birthDot = value & 0x1;
                break;
            case TYPE_SPECIAL:
                specialCount = value;
                specialDot = value & 0x1;
                break;
            case TYPE_FORUM:
                forumCount = value;
                break;
            case TYPE_IM:
                imCount = value;
                break;
            case TYPE_CONSULTME:
                consultMeNumCount = value;
                break;
            case TYPE_APP:
                appCount = value;
                break;
            case TYPE_MYCONSULT:
                myConsultNumCount = value;
                break;
            case TYPE_ANSWEERED:
                answerNumCount = value;
                break;
            default:
                break;
        }
    }

    public void setCouponsCount(int couponsCount) {
        this.couponsCount = couponsCount;
    }

    public void setCouponsDot(int couponsDot) {
        this.couponsDot = couponsDot;
    }

    public void setForumCount(int forumCount) {
        this.forumCount = forumCount;
    }

    public void setForumDot(int forumDot) {
        this.forumDot = forumDot;
    }

    public void setImCount(int imCount) {
        this.imCount = imCount;
    }

    public void setImDot(int imDot) {
        this.imDot = imDot;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    public void setMessageDot(int messageDot) {
        this.messageDot = messageDot;
    }

    public void setMyConsultNumCount(int myConsultNumCount) {
        this.myConsultNumCount = myConsultNumCount;
    }

    public void setMyConsultNumDot(int myConsultNumDot) {
        this.myConsultNumDot = myConsultNumDot;
    }

    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }

    public void setOrderDot(int orderDot) {
        this.orderDot = orderDot;
    }

    public void setSquareCount(int squareCount) {
        this.squareCount = squareCount;
    }

    public void setSquareDot(int squareDot) {
        this.squareDot = squareDot;
    }

    public void setStoreCount(int storeCount) {
        this.storeCount = storeCount;
    }

    public void setStoreDot(int storeDot) {
        this.storeDot = storeDot;
    }

    public void setTsyCount(int tsyCount) {
        this.tsyCount = tsyCount;
    }

    public void setTsyDot(int tsyDot) {
        this.tsyDot = tsyDot;
    }

    /**
     * Picks one value by code and reports whether it is nonzero, so a negative value also shows
     * the marker. Dots are read for most codes and appCount for the app code. Birth and special
     * match no case, so they always give false here, whatever setCount stored.
     */
    public boolean showDot(int tab) {
        int count = 0;
        switch (tab) {
            case Notice.TYPE_MESSAGE:
                count = messageDot;
                break;
            case Notice.TYPE_SQUARE:
                count = squareDot;
                break;
            case Notice.TYPE_STORE:
                count = storeDot;
                break;
            case Notice.TYPE_ORDER:
                count = orderDot;
                break;
            case Notice.TYPE_COUPONS:
                count = couponsDot;
                break;
            case Notice.TYPE_TSY:
                count = tsyDot;
                break;
            case Notice.TYPE_FORUM:
                count = forumDot;
                break;
            case Notice.TYPE_APP:
                count = appCount;
                break;
            case Notice.TYPE_IM:
                count = imDot;
                break;
            case Notice.TYPE_CONSULTME:
                count = consultMeNumDot;
                break;
            case Notice.TYPE_MYCONSULT:
                count = myConsultNumDot;
                break;
            // Falls into default without a break; default only breaks, so answerNumDot remains the
            // tested value.
            case Notice.TYPE_ANSWEERED:
                count = answerNumDot;
            default:
                break;
        }
        return count != 0;
    }
}
