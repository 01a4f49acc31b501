/*
 * Reads the tabs array of a JSON response into LuckyTabEntity objects holding image, name, uri,
 * content and id, all as strings.
 */
package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.api.LuckyTabList;
import com.evlarix.astrolabe.entity.LuckyTabEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LuckyTabParser extends JsonParser<LuckyTabList> {
    public LuckyTabList parse(String data) throws JSONException {
        LuckyTabList result = new LuckyTabList();
        JSONObject json = new JSONObject(data);
        if (json.has("tabs")) {
            JSONArray array = json.optJSONArray("tabs");
            // A tabs value that is not an array or has no elements returns the list with its
            // initial empty tabs, the same as a response with no tabs key.
            if (array == null || array.length() <= 0) {
                return result;
            }
            ArrayList<LuckyTabEntity> tabs = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject tab = array.optJSONObject(i);
                LuckyTabEntity entity = new LuckyTabEntity();
                entity.setImage(tab.optString("image"));
                entity.setName(tab.optString("name"));
                entity.setUri(tab.optString("uri"));
                entity.setContent(tab.optString("content"));
                entity.setId(tab.optString("id"));
                tabs.add(entity);
            }
            result.setTabs(tabs);
        }
        return result;
    }
}
