/*
 * Parses a JSON object response into an AccompanyHistoryList. Each element of the root "items"
 * array becomes one AccompanyHistoryEntity with its timing, rating, order and link fields, plus an
 * optional embedded user. When "items" is missing, the histories are never set on the result.
 */
package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.api.AccompanyHistoryList;
import com.evlarix.astrolabe.entity.AccompanyChatEntity;
import com.evlarix.astrolabe.entity.AccompanyHistoryEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class AccompanyHistoryListParser extends ResponseParser<AccompanyHistoryList> {
    public AccompanyHistoryListParser() {
    }
    //对返回的数据做解析
    @Override
    public AccompanyHistoryList parse(String response) throws JSONException {
        AccompanyHistoryList list = new AccompanyHistoryList();
        JSONObject json = new JSONObject(response);
        if (json.has("items")) {
            JSONArray items = json.optJSONArray("items");
            ArrayList<AccompanyHistoryEntity> listChats = new ArrayList<>();
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);
                AccompanyHistoryEntity entity = new AccompanyHistoryEntity();
                entity.setTime(item.optString("time"));
                entity.setTimeLength(item.optInt("time_length"));
                entity.setChargeTimeLength(item.optInt("charge_time_length"));
                // Only the value 1 counts as marked. A value of 0, any other number or a missing
                // key gives false.
                entity.setMark(item.optInt("is_mark") ==1);
                entity.setMarkUri(item.optString("mark_uri"));
                entity.setChannel(item.optString("channel"));
                entity.setStar(item.optInt("star"));
                entity.setImchatUri(item.optString("imchat_uri"));
                entity.setOrderId(item.optInt("order_id"));
                // The nested user reuses AccompanyChatEntity but fills only avatar, nickname, uid
                // and, when present, tags. Its uid is read only from "uid".
                if (item.has("user")) {
                    JSONObject userJson = item.optJSONObject("user");
                    AccompanyChatEntity user = new AccompanyChatEntity();
                    user.setAvatar(userJson.optString("avatar"));
                    user.setNickname(userJson.optString("nickname"));
                    user.setUid(userJson.optInt("uid"));
                    if (userJson.has("tags")){
                        JSONArray array = userJson.optJSONArray("tags");
                        ArrayList<String> tags = new ArrayList<>();
                        for (int k = 0; k < array.length(); k++) {
                            tags.add(array.optString(k));
                        }
                        user.setTags(tags);
                    }
                    entity.setUser(user);
                }
                // Entities are appended in array order, so the histories list matches the order of
                // the JSON array.
                listChats.add(entity);
            }
            list.setHistories(listChats);
        }
        return list;
    }
}
