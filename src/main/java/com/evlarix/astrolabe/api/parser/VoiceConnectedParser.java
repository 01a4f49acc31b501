/*
 * Reads a voice connection status response, taking status, msg and time plus an optional
 * recharge_config array that is turned into VoiceConnectedEntity.Config entries.
 */
package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.entity.VoiceConnectedEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoiceConnectedParser extends JsonParser<VoiceConnectedEntity> {
    public VoiceConnectedEntity parse(String data) throws JSONException {
        JSONObject json = new JSONObject(data);
        VoiceConnectedEntity voiceConnectedEntity = new VoiceConnectedEntity();
        voiceConnectedEntity.setStatus(json.optInt("status"));
        voiceConnectedEntity.setMsg(json.optString("msg"));
        voiceConnectedEntity.setTime(json.optInt("time"));
        JSONArray array = json.optJSONArray("recharge_config");
        // Without a recharge_config array, the entity's configs are left unset.
        if (array != null) {
            ArrayList<VoiceConnectedEntity.Config> configs = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                VoiceConnectedEntity.Config config = new VoiceConnectedEntity.Config();
                JSONObject entity = array.optJSONObject(i);
                // A non-object element still adds a Config with its defaults, so the config list
                // always has as many entries as the array.
                if (entity != null) {
                    // default counts as true only when it equals 1.
                    config.setDefault(entity.optInt("default") == 1 ? true : false);
                    config.setNum(entity.optInt("num"));
                }
                configs.add(config);
            }
            voiceConnectedEntity.setRecharge_config(configs);
        }
        return voiceConnectedEntity;
    }
}
