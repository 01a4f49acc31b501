/*
 * Turns a JSON object response into an AccompanyChatList. Each element of the root "items" array
 * becomes one AccompanyChatEntity with its certifications, audio clip and tags. The optional root
 * "all" object supplies the list's title and subtitle. Missing keys fall back to the org.json opt
 * defaults: an empty string, 0 or NaN. When "items" is absent, the chat list is never set on the
 * result.
 */
package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.api.AccompanyChatList;
import com.evlarix.astrolabe.entity.AccompanyChatEntity;
import com.evlarix.astrolabe.entity.CommentAudioEntity;
import com.evlarix.astrolabe.entity.MasterEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class AccompanyChatListParser extends ResponseParser<AccompanyChatList> {
    public AccompanyChatListParser() {
    }
    //对返回的数据做解析
    @Override
    public AccompanyChatList parse(String response) throws JSONException {
        AccompanyChatList list = new AccompanyChatList();
        JSONObject json = new JSONObject(response);
        if (json.has("items")) {
            JSONArray items = json.optJSONArray("items");
            ArrayList<AccompanyChatEntity> listChats = new ArrayList<>();
            // Builds one entity per array element and appends it, so the chat list keeps the order
            // of the JSON array.
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);
                AccompanyChatEntity entity = new AccompanyChatEntity();
                entity.setAvatar(item.optString("avatar"));
                entity.setNickname(item.optString("nickname"));
                entity.setEra(item.optString("era"));
                entity.setGender(item.optInt("gender"));
                // Either "id" or "uid" fills the uid. "id" wins when both are present, and with
                // neither key the uid is 0.
                if (item.has("id")) {
                    entity.setUid(item.optInt("id"));
                } else {
                    entity.setUid(item.optInt("uid"));
                }
                if (item.has("to_im_uri")) {
                    entity.setToImUri(item.optString("to_im_uri"));
                }
                entity.setAstroName(item.optString("astro_name"));
                // Divides by 100, so a price of 1999 becomes 19.99. A missing price gives NaN from
                // optDouble, which stays NaN after the division.
                entity.setPrice(item.optDouble("price")/100);
                entity.setIntroduce(item.optString("introduce"));
                entity.setAscription(item.optInt("ascription"));
                // "chat_uri" takes precedence over "uri" for the entity's uri.
                if (item.has("chat_uri")) {
                    entity.setUri(item.optString("chat_uri"));
                } else {
                    entity.setUri(item.optString("uri"));
                }
                // Runs after the per-item check above, so a root-level "to_im_uri" overwrites any
                // item's own value and is copied onto every entity.
                if (json.has("to_im_uri")) {
                    entity.setToImUri(json.optString("to_im_uri"));
                }
                // Each certification object becomes a MasterEntity built from its name, level and
                // color strings, in that order.
                if (item.has("certification")) {
                    JSONArray jsonArray = item.optJSONArray("certification");
                    ArrayList<MasterEntity> masterList = new ArrayList<>();
                    for (int k = 0; k < jsonArray.length(); k++) {
                        JSONObject object = jsonArray.optJSONObject(k);
                        MasterEntity masterEntity = new MasterEntity(object.optString("name"), object.optString("level"), object.optString("color"));
                        masterList.add(masterEntity);
                    }
                    entity.setMasterList(masterList);
                }
                // Set only when the key exists, so entities without it keep AccompanyChatEntity's
                // own default.
                if (item.has("is_follow")){
                    entity.setIs_follow(item.optInt("is_follow"));
                }
                if (item.has("audio")) {
                    JSONObject object = item.optJSONObject("audio");
                    CommentAudioEntity audioEntity = new CommentAudioEntity();
                    audioEntity.setAudioMins(object.optInt("audio_mins"));
                    audioEntity.setAudioUrl(object.optString("audio_url"));
                    entity.setAudioEntity(audioEntity);
                }
                if (item.has("tags")) {
                    JSONArray jsonArray = item.optJSONArray("tags");
                    ArrayList<String> mList = new ArrayList<>();
                    for (int k = 0; k < jsonArray.length(); k++) {
                        mList.add(jsonArray.optString(k));
                    }
                    entity.setTags(mList);
                }

                listChats.add(entity);
            }
            list.setChats(listChats);
        }
        // The "all" object's all_name becomes the list title, and its uri becomes the subtitle.
        if (json.has("all")){
            JSONObject object = json.optJSONObject("all");
            list.setTitle(object.optString("all_name"));
            list.setSubtitle(object.optString("uri"));
        }
        return list;
    }
}
