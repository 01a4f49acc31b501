/*
 * Plain bean for the free voice quota, with seconds defaulting to 0 and showGuide to false.
 * Neither setter checks its range, so negative seconds pass through unchanged.
 */
package com.evlarix.astrolabe.api;

/**
 * Free voice time left, in seconds, and whether the guide dialog should be offered.
 */
public class FreeVoiceResult implements ApiModel {
    private boolean showGuide;
    private int seconds;

    public boolean isShowGuide() {
        return showGuide;
    }

    public void setShowGuide(boolean showGuide) {
        this.showGuide = showGuide;
    }

    public int getSeconds() {
        return seconds;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }
}
