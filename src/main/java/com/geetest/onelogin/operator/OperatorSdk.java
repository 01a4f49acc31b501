/*
 * Describes one carrier SDK by its class name, with an enabled flag that stays false until a
 * caller stores the result of checkSdkPresent. By default, that check only tests that the named
 * class loads.
 */
package com.geetest.onelogin.operator;

import com.geetest.onelogin.utils.ReflectUtils;

/**
 * 运营商 SDK
 */

public class OperatorSdk {

    private String name;

    private boolean enabled;

    public OperatorSdk(String name) {
        this.name = name;
        this.enabled = false;
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    protected boolean checkSdkPresent() {
        return ReflectUtils.classExists(name);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

}
