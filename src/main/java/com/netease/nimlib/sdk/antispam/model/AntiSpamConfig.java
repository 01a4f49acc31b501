/*
 * Carries one anti-spam business ID as a mutable value object, set at construction or later
 * through the setter.
 */
package com.netease.nimlib.sdk.antispam.model;

public class AntiSpamConfig {
    /**
     * Wraps the ID in single quotes; a null ID prints as the text null.
     */
    @Override
    public String toString() {
        return "AntiSpamConfig{" +
                "antiSpamBusinessId='" + antiSpamBusinessId + '\'' +
                '}';
    }

    /**
     * 反垃圾业务ID
     */
    private String antiSpamBusinessId;

    public AntiSpamConfig(){}

    public AntiSpamConfig(String antiSpamBusinessId) {
        this.antiSpamBusinessId = antiSpamBusinessId;
    }

    public String getAntiSpamBusinessId() {
        return antiSpamBusinessId;
    }

    public void setAntiSpamBusinessId(String antiSpamBusinessId) {
        this.antiSpamBusinessId = antiSpamBusinessId;
    }
}
