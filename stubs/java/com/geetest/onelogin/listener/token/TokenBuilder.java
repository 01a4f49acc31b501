// Stand-in for Geetest OneLogin (not served here): only the members this app calls.
package com.geetest.onelogin.listener.token;

import com.geetest.onelogin.core.OperatorInfo;

import org.json.JSONObject;

/**
 * Builds the token result from a carrier's reply. Carrier SDKs are absent here, so no reply ever
 * arrives; the reply is passed on as it is and an unreadable one gives an empty result.
 */
public final class TokenBuilder {
    private TokenBuilder() {
    }

    public static JSONObject buildToken(String tokenType, OperatorInfo operatorInfo, JSONObject reply) {
        return reply;
    }

    public static JSONObject buildSignedToken(String tokenType, OperatorInfo operatorInfo, JSONObject reply) {
        return reply;
    }

    public static JSONObject parseToken(String raw) {
        return new JSONObject();
    }
}
