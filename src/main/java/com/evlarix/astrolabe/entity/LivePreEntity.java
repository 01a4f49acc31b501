/*
 * Carries the settings needed before joining a live session: channel, notices, role, uid, token,
 * live mode and video encoding values. The encoding fields start with defaults, so an instance
 * that never sets them still reports those numbers.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

import java.io.Serializable;

public class LivePreEntity implements ApiModel, Serializable {
    /**
     * The two constants match the values listed in the liveMode comment; nothing in this class
     * checks liveMode against them, and setLiveMode accepts any int.
     */
    public static final int LIVE_MODE_VIDEO = 1;
    public static final int LIVE_MODE_AUDIO = 2;

    private String channel;

    private String live_notice;
    private String notice;
    private int role;
    private int uid;
    private String token;
    /**
     * Starts at 0, which matches neither constant until a value is set.
     */
    private int liveMode; //1:视频聊天 2:语音聊天

    /**
     * The default frame is 360 by 640, taller than it is wide, at 15 frames per second. bitrate
     * and orientation_mode start at 0, and each setter replaces its default with no bounds check.
     */
    private int dimensions_x = 360;
    private int dimensions_y = 640;
    private int framerate = 15;
    private int bitrate = 0;
    private int orientation_mode = 0;

    public String getLive_notice() {
        return live_notice;
    }

    public void setLive_notice(String live_notice) {
        this.live_notice = live_notice;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getDimensions_x() {
        return dimensions_x;
    }

    public void setDimensions_x(int dimensions_x) {
        this.dimensions_x = dimensions_x;
    }

    public int getDimensions_y() {
        return dimensions_y;
    }

    public void setDimensions_y(int dimensions_y) {
        this.dimensions_y = dimensions_y;
    }

    public int getFramerate() {
        return framerate;
    }

    public void setFramerate(int framerate) {
        this.framerate = framerate;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public int getOrientation_mode() {
        return orientation_mode;
    }

    public void setOrientation_mode(int orientation_mode) {
        this.orientation_mode = orientation_mode;
    }

    public int getLiveMode() {
        return liveMode;
    }

    public void setLiveMode(int liveMode) {
        this.liveMode = liveMode;
    }
}
