/*
 * Reads a JSON object response and turns each object in its "items" array into a
 * ChatMarkNewEntity. Each entity gets a star, times, content and reply, an optional user, and two
 * string lists read from "tag" and "tag_v". The method returns a raw GenericList whose items stay
 * unset when "items" is missing or is not an array.
 */
package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.api.GenericList;
import com.evlarix.astrolabe.entity.ChatMarkNewEntity;
import com.evlarix.astrolabe.entity.User;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class ChatMarkListParser extends ResponseParser<GenericList<ChatMarkNewEntity>> {
//对返回的数据做解析
    @Override
    public GenericList parse(String response) throws JSONException {
        GenericList list = new GenericList();
        JSONObject json = new JSONObject(response);
        JSONArray items = json.optJSONArray("items");
        // optJSONArray returns null both for a missing key and for a non-array value, so either
        // case leaves the result's items unset.
        if (items != null) {
            ArrayList<ChatMarkNewEntity> marks = new ArrayList<>();
            for (int i = 0; i < items.length(); i++) {
                JSONObject itemsObject = items.optJSONObject(i);
                // Elements that are not JSON objects are skipped, so the marks list can be shorter
                // than the items array.
                if (itemsObject != null){
                    ChatMarkNewEntity chatMarkNewEntity = new ChatMarkNewEntity();
                    chatMarkNewEntity.setId(itemsObject.optInt("id"));
                    chatMarkNewEntity.setStar(itemsObject.optInt("star"));
                    chatMarkNewEntity.setMark_time(itemsObject.optString("mark_time"));
                    chatMarkNewEntity.setContent(itemsObject.optString("content"));
                    chatMarkNewEntity.setReplyContent(itemsObject.optString("reply_content"));
                    chatMarkNewEntity.setUpdate_time(itemsObject.optString("update_time"));
                    JSONObject userObj = itemsObject.optJSONObject("user");
                    if (userObj != null) {
                        User user = new User();
                        user.setAvatar(userObj.optString("avatar"));
                        // The nickname goes into the User's name field, and the id is read from
                        // "id".
                        user.setName(userObj.optString("nickname"));
                        user.setId(userObj.optInt("id"));
                        chatMarkNewEntity.setUser(user);
                    }
                    // A tag list that is absent or not an array leaves the matching field unset
                    // rather than empty.
                    JSONArray tagArray = itemsObject.optJSONArray("tag");
                    if (tagArray != null) {
                        ArrayList<String> tags = new ArrayList<>();
                        for (int j = 0; j < tagArray.length(); j++) {
                            tags.add(tagArray.optString(j));
                        }
                        chatMarkNewEntity.setTag(tags);
                    }
                    JSONArray tagVArray = itemsObject.optJSONArray("tag_v");
                    if (tagVArray != null) {
                        ArrayList<String> tagsV = new ArrayList<>();
                        for (int k = 0; k < tagVArray.length(); k++) {
                            tagsV.add(tagVArray.optString(k));
                        }
                        chatMarkNewEntity.setTag_v(tagsV);
                    }
                    marks.add(chatMarkNewEntity);
                }
            }
            list.setItems(marks);
        }
        return list;
    }
}
