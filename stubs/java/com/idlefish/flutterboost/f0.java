// Stand-in for FlutterBoost (not served here): only the members this app calls.
package com.idlefish.flutterboost;

import java.util.Map;

/** The options of one route: a() arguments, b() page name, c() request code, d() unique id. */
public class f0 {
    private final String pageName;
    private final Map<String, Object> arguments;
    private final int requestCode;
    private final String uniqueId;

    public f0(String pageName, Map<String, Object> arguments, int requestCode, String uniqueId) {
        this.pageName = pageName;
        this.arguments = arguments;
        this.requestCode = requestCode;
        this.uniqueId = uniqueId;
    }

    public Map<String, Object> a() {
        return arguments;
    }

    public String b() {
        return pageName;
    }

    public int c() {
        return requestCode;
    }

    public String d() {
        return uniqueId;
    }
}
