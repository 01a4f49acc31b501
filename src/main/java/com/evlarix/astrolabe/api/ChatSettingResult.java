/*
 * Holds two int flags for the chat switch. Both default to 0, which under the 1-means-on rule
 * reads as chat closed and banner hidden.
 */
package com.evlarix.astrolabe.api;

/**
 * The chat switch of the accompany page: openState 1 means chat is open, showNotice 1 shows the
 * banner.
 */
public class ChatSettingResult implements ApiModel {
    private int openState;
    private int showNotice;

    public int getOpenState() {
        return openState;
    }

    public void setOpenState(int openState) {
        this.openState = openState;
    }

    public int getShowNotice() {
        return showNotice;
    }

    public void setShowNotice(int showNotice) {
        this.showNotice = showNotice;
    }
}
