/*
 * Parses the response that prepares a voice session: status, channel, message, both tokens, wallet
 * time and the two IM uris. Recharge options are stored in the same Config form that
 * VoiceConnectedParser produces.
 */
package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.entity.VoiceConnectedEntity;
import com.evlarix.astrolabe.entity.VoicePrepareEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoicePrepareParser extends JsonParser<VoicePrepareEntity> {
    /**
     * The value of default that sets a recharge option's default flag to true; any other number,
     * including 0 for a missing key, gives false.
     */
    private final int TRUE = 1;

    public VoicePrepareEntity parse(String data) throws JSONException {
        JSONObject json = new JSONObject(data);
        VoicePrepareEntity entity = new VoicePrepareEntity();
        entity.setStatus(json.optInt("status"));
        entity.setChannel(json.optString("channel"));
        entity.setMsg(json.optString("msg"));
        entity.setToken(json.optString("token"));
        entity.setToToken(json.optString("to_token"));
        entity.setWallet_time(json.optInt("wallet_time"));
        entity.setTo_im_uri(json.optString("to_im_uri"));
        entity.setIm_uri(json.optString("im_uri"));
        JSONArray rechargeConfigs = json.optJSONArray("recharge_config");
        // A missing or non-array recharge_config leaves the configs unset. Otherwise each element
        // yields one Config, so an array of three gives three configs, and non-object elements
        // keep the Config defaults.
        if (rechargeConfigs != null) {
            ArrayList<VoiceConnectedEntity.Config> configs = new ArrayList<>();
            for (int i = 0; i < rechargeConfigs.length(); i++) {
                VoiceConnectedEntity.Config config = new VoiceConnectedEntity.Config();
                JSONObject configJson = rechargeConfigs.optJSONObject(i);
                if (configJson != null) {
                    config.setDefault(configJson.optInt("default") == TRUE);
                    config.setNum(configJson.optInt("num"));
                }
                configs.add(config);
            }
            entity.setRecharge_config(configs);
        }
        return entity;
    }
}
