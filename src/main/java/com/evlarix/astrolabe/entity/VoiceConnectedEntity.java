/*
 * Carries a response made of a message, a status code, a time value, a User and a list of Config
 * recharge options, where each Config pairs a number with a default flag.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

public class VoiceConnectedEntity implements Serializable, ApiModel {

    private String msg;
    private int status;
    private int time;
    private User user;
    private ArrayList<Config> recharge_config;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public ArrayList<Config> getRecharge_config() {
        return recharge_config;
    }

    public void setRecharge_config(ArrayList<Config> recharge_config) {
        this.recharge_config = recharge_config;
    }

    /**
     * Implements Serializable itself because Java serialization requires every object in
     * recharge_config to be serializable; VoicePrepareEntity reuses this type for its own list.
     */
    public static class Config implements Serializable, ApiModel {
        private int num;
        /**
         * Read and written through isDefault and setDefault, not through a getter named after the
         * field.
         */
        private boolean isDefault;

        public boolean isDefault() {
            return isDefault;
        }

        public void setDefault(boolean aDefault) {
            isDefault = aDefault;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }
    }
}
