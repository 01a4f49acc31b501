/*
 * Maps a flat JSON version record onto a new VersionInfo, one key per field, with markets appended
 * in array order.
 */
package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.api.VersionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VersionInfoParser extends JsonParser<VersionInfo> {
    public VersionInfo parse(String data) throws JSONException {
        JSONObject json = new JSONObject(data);
        VersionInfo entity = new VersionInfo();
        entity.setId(json.optInt("id"));
        entity.setVersionCode(json.optInt("version_code"));
        entity.setVersionName(json.optString("version_name"));
        entity.setChanges(json.optString("changes"));
        entity.setUrl(json.optString("url"));
        entity.setImg(json.optString("img"));
        entity.setSign(json.optString("sign"));
        entity.setPushUpdate(json.optInt("push_update"));
        entity.setForceUpdate(json.optInt("force_update"));
        // Each market element is cast straight to String, so only string elements are accepted; a
        // number in the array throws ClassCastException instead of being converted.
        if (json.has("markets")) {
            JSONArray array = json.optJSONArray("markets");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    entity.addMarket((String) array.get(i));
                }
            }
        }
        return entity;
    }
}
