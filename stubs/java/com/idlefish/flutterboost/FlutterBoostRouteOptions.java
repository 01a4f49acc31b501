// Stand-in for FlutterBoost (not served here): only the members this app calls.
package com.idlefish.flutterboost;

import java.util.Map;

/** The options of one route: its page name, arguments, request code and unique id. */
public class FlutterBoostRouteOptions {
    private final String pageName;
    private final Map<String, Object> arguments;
    private final int requestCode;
    private final String uniqueId;

    public FlutterBoostRouteOptions(String pageName, Map<String, Object> arguments, int requestCode, String uniqueId) {
        this.pageName = pageName;
        this.arguments = arguments;
        this.requestCode = requestCode;
        this.uniqueId = uniqueId;
    }

    public Map<String, Object> arguments() {
        return arguments;
    }

    public String pageName() {
        return pageName;
    }

    public int requestCode() {
        return requestCode;
    }

    public String uniqueId() {
        return uniqueId;
    }
}
