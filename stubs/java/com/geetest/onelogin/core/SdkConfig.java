// Stand-in for Geetest OneLogin (not served here): only the members this app calls.
package com.geetest.onelogin.core;

import com.geetest.onelogin.bean.ConfigData;

public class SdkConfig {
    private static final SdkConfig instance = new SdkConfig();
    private final ConfigData config = new ConfigData();
    private String appId;

    public static SdkConfig getInstance() {
        return instance;
    }

    public ConfigData getConfig() {
        return config;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public boolean isCuccMode() {
        return false;
    }
}
