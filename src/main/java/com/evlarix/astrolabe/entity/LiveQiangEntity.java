/*
 * Holds one priced live offer: a list of recharge options, an int time and price, a channel
 * string, a message and a status. status is a String while time and price are ints, so status
 * cannot be compared numerically without parsing.
 */
package com.evlarix.astrolabe.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class LiveQiangEntity implements Serializable {
    /**
     * Reuses the VoiceConnectedEntity.Config type for its options; the getter returns the stored
     * list itself and it stays null until set.
     */
    private ArrayList<VoiceConnectedEntity.Config> recharge_config;
    private int time;
    private int price;
    private String channel;
    private String msg;
    private String status;

    public ArrayList<VoiceConnectedEntity.Config> getRecharge_config() {
        return recharge_config;
    }

    public void setRecharge_config(ArrayList<VoiceConnectedEntity.Config> recharge_config) {
        this.recharge_config = recharge_config;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
