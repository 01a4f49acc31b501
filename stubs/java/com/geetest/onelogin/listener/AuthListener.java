// Stand-in for Geetest OneLogin (not served here): only the members this app calls.
package com.geetest.onelogin.listener;

import com.geetest.onelogin.core.OperatorInfo;

import org.json.JSONObject;

/** Hears an operator's result: without a token, or with the built token. */
public interface AuthListener {
    void onResult(OperatorInfo operatorInfo);

    void onResult(OperatorInfo operatorInfo, JSONObject token);
}
