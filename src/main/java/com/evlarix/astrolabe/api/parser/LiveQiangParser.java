/*
 * Reads a response carrying status, price, time, channel and message plus an optional
 * "recharge_config" array. It returns them as a LiveQiangEntity whose recharge options reuse
 * VoiceConnectedEntity.Config. This parser does not catch parse errors, so invalid JSON text
 * propagates as a JSONException.
 */
package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.entity.LiveQiangEntity;
import com.evlarix.astrolabe.entity.VoiceConnectedEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveQiangParser extends JsonParser<LiveQiangEntity> {
    public LiveQiangEntity parse(String responseString) throws JSONException {
        JSONObject qiangJSONObject = new JSONObject(responseString);
        LiveQiangEntity entity = new LiveQiangEntity();
        entity.setStatus(qiangJSONObject.optString("status"));
        entity.setPrice(qiangJSONObject.optInt("price"));
        entity.setTime(qiangJSONObject.optInt("time"));
        entity.setChannel(qiangJSONObject.optString("channel"));
        entity.setMsg(qiangJSONObject.optString("msg"));

        JSONArray rechargeConfigs = qiangJSONObject.optJSONArray("recharge_config");
        // The config list is set only when the array exists; otherwise recharge_config stays unset
        // on the entity.
        if (rechargeConfigs != null) {
            ArrayList<VoiceConnectedEntity.Config> configs = new ArrayList<>();
            for (int i = 0; i < rechargeConfigs.length(); i++) {
                VoiceConnectedEntity.Config config = new VoiceConnectedEntity.Config();
                JSONObject jsonObject = rechargeConfigs.optJSONObject(i);
                // A non-object entry still adds a Config left at its defaults, keeping one Config
                // per array slot. "default" counts as true only when it equals 1, so 2 or a
                // missing key give false.
                if (jsonObject != null) {
                    config.setDefault(jsonObject.optInt("default") == 1);
                    config.setNum(jsonObject.optInt("num"));
                }
                configs.add(config);
            }
            entity.setRecharge_config(configs);
        }
        return entity;
    }


}
