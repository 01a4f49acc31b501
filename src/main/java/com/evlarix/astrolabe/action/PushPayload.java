/*
 * Describes a broadcast push: target decides whether BroadcastPushMessage sends it (only 0 does),
 * componentName or fallbackComponent names a component, and buildIntent turns action and extras
 * into intent extras.
 */
package com.evlarix.astrolabe.action;

import android.content.Intent;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class PushPayload implements Serializable {

    private static final long serialVersionUID = -7997914038638773470L;
    private int target;
    private String action;
    private String fallbackComponent;
    private String componentName;
    private HashMap<String, Object> extras;


    public String getComponentName() {
        return componentName;
    }

    /**
     * Returns null when action is empty. Otherwise action goes in as an extra named "action", not
     * as the intent action, and each extras entry is copied only if its value is an Integer,
     * String or Long; other values are dropped. Example: {"id": 3, "on": true} yields only "id" =
     * 3.
     */
    public Intent buildIntent() {
        Intent intent = null;

        if (!TextUtils.isEmpty(action)) {
            intent = new Intent();
            intent.putExtra("action", action);
            // A null extras map leaves only the "action" extra.
            if (extras != null) {
                for (Map.Entry<String, Object> item : extras.entrySet()) {
                    String name = item.getKey();
                    Object value = item.getValue();
                    if (value instanceof Integer) {
                        intent.putExtra(name, (Integer) value);
                    } else if (value instanceof String) {
                        intent.putExtra(name, (String) value);
                    } else if (value instanceof Long) {
                        intent.putExtra(name, (Long) value);
                    }
                }
            }
        }

        return intent;
    }

    public int getTarget() {
        return target;
    }

    public String getFallbackComponent() {
        return fallbackComponent;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    public void setTarget(int target) {
        this.target = target;
    }

    public void setFallbackComponent(String fallbackComponent) {
        this.fallbackComponent = fallbackComponent;
    }

    public void setExtras(HashMap<String, Object> extras) {
        this.extras = extras;
    }

}
