/*
 * Holds a response with a channel name, two tokens, a message and status, a consumption level and
 * image, two IM URIs, a wallet time and recharge options. The fields are reached only through
 * plain getters and setters, with no checks or derived values.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

public class VoicePrepareEntity implements Serializable, ApiModel {

    /**
     * channel, token and ToToken have no initializer, so they stay null until set, while the
     * string fields below start empty.
     */
    private String channel;
    private String token;
    /**
     * The capitalized field is reached through getToToken and setToToken; the setter's parameter
     * has the same name, so the setter needs the this qualifier.
     */
    private String ToToken;
    private String msg = "";
    private int status;
    private String all_consumption_img = "";
    /**
     * Reads 0 until the response sets it.
     */
    private int user_consumption_level = 0;
    private String to_im_uri = "";
    private String im_uri = "";
    /**
     * Reuses VoiceConnectedEntity.Config, so both classes hold the same recharge option type; the
     * list stays null until set.
     */
    private ArrayList<VoiceConnectedEntity.Config> recharge_config;

    /**
     * Has no initializer, so it reads 0 until setWallet_time is called.
     */
    private int wallet_time;

    public int getWallet_time() {
        return wallet_time;
    }

    public void setWallet_time(int wallet_time) {
        this.wallet_time = wallet_time;
    }

    public ArrayList<VoiceConnectedEntity.Config> getRecharge_config() {
        return recharge_config;
    }

    public void setRecharge_config(ArrayList<VoiceConnectedEntity.Config> recharge_config) {
        this.recharge_config = recharge_config;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTo_im_uri() {
        return to_im_uri;
    }

    public void setTo_im_uri(String to_im_uri) {
        this.to_im_uri = to_im_uri;
    }

    public String getIm_uri() {
        return im_uri;
    }

    public void setIm_uri(String im_uri) {
        this.im_uri = im_uri;
    }

    public int getUser_consumption_level() {
        return user_consumption_level;
    }

    public void setUser_consumption_level(int user_consumption_level) {
        this.user_consumption_level = user_consumption_level;
    }

    public String getAll_consumption_img() {
        return all_consumption_img;
    }

    public void setAll_consumption_img(String all_consumption_img) {
        this.all_consumption_img = all_consumption_img;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToToken() {
        return ToToken;
    }

    public void setToToken(String ToToken) {
        this.ToToken = ToToken;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
