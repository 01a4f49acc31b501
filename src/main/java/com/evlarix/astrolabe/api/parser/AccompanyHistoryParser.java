/*
 * Turns a JSON history response into an AccompanyHistoryResult, building one
 * AccompanyHistoryEntity per element of items with an optional nested user. Missing scalar keys
 * fall back to optString's empty string and optInt's 0. When items is absent, the result is
 * returned without histories set.
 */
package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.api.AccompanyHistoryResult;
import com.evlarix.astrolabe.entity.AccompanyChatEntity;
import com.evlarix.astrolabe.entity.AccompanyHistoryEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccompanyHistoryParser extends JsonParser<AccompanyHistoryResult> {
    public AccompanyHistoryResult parse(String data) throws JSONException {
        AccompanyHistoryResult result = new AccompanyHistoryResult();
        JSONObject json = new JSONObject(data);
        if (json.has("items")) {
            JSONArray chatArr = json.optJSONArray("items");
            ArrayList<AccompanyHistoryEntity> chats = new ArrayList<>();
            for (int i = 0; i < chatArr.length(); i++) {
                JSONObject historyJson = chatArr.optJSONObject(i);
                AccompanyHistoryEntity accompanyHistoryEntity = new AccompanyHistoryEntity();
                accompanyHistoryEntity.setTime(historyJson.optString("time"));
                accompanyHistoryEntity.setTimeLength(historyJson.optInt("time_length"));
                accompanyHistoryEntity.setChargeTimeLength(historyJson.optInt("charge_time_length"));
                // is_mark counts as marked only when it equals 1; 0, 2 or a missing key all give
                // false.
                accompanyHistoryEntity.setMark(historyJson.optInt("is_mark") == 1 ? true : false);
                accompanyHistoryEntity.setMarkUri(historyJson.optString("mark_uri"));
                accompanyHistoryEntity.setChannel(historyJson.optString("channel"));
                accompanyHistoryEntity.setStar(historyJson.optInt("star"));
                accompanyHistoryEntity.setImchatUri(historyJson.optString("imchat_uri"));
                accompanyHistoryEntity.setOrderId(historyJson.optInt("order_id"));
                // Without a user object the entity keeps no user. The nested user fills only
                // avatar, nickname, uid and, when present, tags.
                if (historyJson.has("user")) {
                    JSONObject user = historyJson.optJSONObject("user");

                    AccompanyChatEntity entity = new AccompanyChatEntity();
                    entity.setAvatar(user.optString("avatar"));
                    entity.setNickname(user.optString("nickname"));
                    entity.setUid(user.optInt("uid"));
                    // Tag strings are copied in array order; an absent tags key leaves the user's
                    // tags untouched rather than set to an empty list.
                    if (user.has("tags")) {
                        JSONArray tag = user.optJSONArray("tags");
                        ArrayList<String> tags = new ArrayList<>();
                        for (int k = 0; k < tag.length(); k++) {
                            tags.add(tag.optString(k));
                        }
                        entity.setTags(tags);
                    }
                    accompanyHistoryEntity.setUser(entity);
                }
                chats.add(accompanyHistoryEntity);
            }
            // Histories are set only inside this branch, so an empty items array still produces an
            // empty list while a missing one sets nothing.
            result.setHistories(chats);
        }
        return result;
    }
}
