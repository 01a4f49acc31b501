/*
 * Holds one send-message second timeout value and converts it to and from a JSON object under a
 * single fixed key.
 */
package com.netease.nimlib.sdk;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * 发送消息二次超时相关配置
 */
public class SecondTimeoutConfig implements Serializable {
    public final static String KEY_SEND_MESSAGE_SECOND_TIMEOUT = "KEY_SEND_MESSAGE_SECOND_TIMEOUT";

    /**
     * 发消息二次超时时间
     * 默认0
     */
    public long sendMessageSecondTimeout = 0;


    public static SecondTimeoutConfig fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        // optLong gives 0 when the key is missing or its value cannot be read as a number, so a
        // JSON object without the key still yields a config with the default timeout.
        long sendMessageSecondTimeout = jsonObject.optLong(KEY_SEND_MESSAGE_SECOND_TIMEOUT, 0L);
        SecondTimeoutConfig secondTimeoutConfig = new SecondTimeoutConfig();
        secondTimeoutConfig.sendMessageSecondTimeout = sendMessageSecondTimeout;

        return secondTimeoutConfig;
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_SEND_MESSAGE_SECOND_TIMEOUT, sendMessageSecondTimeout);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
