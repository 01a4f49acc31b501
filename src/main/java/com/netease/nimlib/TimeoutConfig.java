/*
 * Holds connect and read timeouts, each 30000, readable only through getters. getInstance returns
 * one shared instance.
 */
package com.netease.nimlib;

public class TimeoutConfig {

    public static TimeoutConfig getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private int connectTimeout;

    private int readTimeout;

    public TimeoutConfig() {
        connectTimeout = 30000;
        readTimeout = 30000;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    /**
     * The class loads on the first getInstance call, so INSTANCE is created only then.
     */
    private static class InstanceHolder {
        public static final TimeoutConfig INSTANCE = new TimeoutConfig();
    }
}
