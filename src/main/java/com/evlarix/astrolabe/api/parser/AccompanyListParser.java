/*
 * Builds an AccompanyChatResult from a JSON response. Each element of items becomes an
 * AccompanyChatEntity with profile, price, links, certifications, follow state, audio sample and
 * tags. A top-level all object supplies the result's message and cursor. Optional sections are set
 * only when their key exists, so entities otherwise keep their defaults.
 */
package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.api.AccompanyChatResult;
import com.evlarix.astrolabe.entity.AccompanyChatEntity;
import com.evlarix.astrolabe.entity.CommentAudioEntity;
import com.evlarix.astrolabe.entity.MasterEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccompanyListParser extends JsonParser<AccompanyChatResult> {
    public AccompanyChatResult parse(String data) throws JSONException {
        AccompanyChatResult result = new AccompanyChatResult();
        JSONObject json = new JSONObject(data);
        if (json.has("items")) {
            JSONArray array = json.optJSONArray("items");
            ArrayList<AccompanyChatEntity> chats = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject chatJson = array.optJSONObject(i);
                AccompanyChatEntity entity = new AccompanyChatEntity();
                entity.setAvatar(chatJson.optString("avatar"));
                entity.setNickname(chatJson.optString("nickname"));
                entity.setEra(chatJson.optString("era"));
                entity.setGender(chatJson.optInt("gender"));
                // id takes priority over uid as the entity's uid: an item with both uses id, and
                // one with neither gets 0.
                if (chatJson.has("id")) {
                    entity.setUid(chatJson.optInt("id"));
                } else
                    entity.setUid(chatJson.optInt("uid"));
                if (chatJson.has("to_im_uri")) {
                    entity.setToImUri(chatJson.optString("to_im_uri"));
                }
                entity.setAstroName(chatJson.optString("astro_name"));
                // The price is divided by 100, so a price of 1999 becomes 19.99; a missing price
                // gives NaN because optDouble defaults to NaN.
                entity.setPrice(chatJson.optDouble("price") / 100);
                entity.setIntroduce(chatJson.optString("introduce"));

                entity.setAscription(chatJson.optInt("ascription"));
                // chat_uri wins over uri; when chat_uri is absent, the uri value, or an empty
                // string, is used.
                if (chatJson.has("chat_uri")) {
                    entity.setUri(chatJson.optString("chat_uri"));
                } else {
                    entity.setUri(chatJson.optString("uri"));
                }
                if (json.has("to_im_uri")) {
                    entity.setToImUri(json.optString("to_im_uri"));
                }
                // Each certification object becomes a MasterEntity built from its name, level and
                // color strings, in array order.
                if (chatJson.has("certification")) {
                    JSONArray certification = chatJson.optJSONArray("certification");
                    ArrayList<MasterEntity> masterEntities = new ArrayList<>();
                    for (int j = 0; j < certification.length(); j++) {
                        JSONObject cer = certification.optJSONObject(j);
                        masterEntities.add(new MasterEntity(cer.optString("name"), cer.optString("level"), cer.optString("color")));
                    }
                    entity.setMasterList(masterEntities);
                }
                if (chatJson.has("is_follow")) {
                    entity.setIs_follow(chatJson.optInt("is_follow"));
                }
                // Only audio_mins and audio_url are read from the audio object.
                if (chatJson.has("audio")) {
                    JSONObject audio = chatJson.optJSONObject("audio");
                    CommentAudioEntity commentAudioEntity = new CommentAudioEntity();
                    commentAudioEntity.setAudioMins(audio.optInt("audio_mins"));
                    commentAudioEntity.setAudioUrl(audio.optString("audio_url"));
                    entity.setAudioEntity(commentAudioEntity);
                }
                // Tags are copied as strings in array order and set only when the key exists.
                if (chatJson.has("tags")) {
                    JSONArray tag = chatJson.optJSONArray("tags");
                    ArrayList<String> tags = new ArrayList<>();
                    for (int k = 0; k < tag.length(); k++) {
                        tags.add(tag.optString(k));
                    }
                    entity.setTags(tags);
                }
                chats.add(entity);
            }
            result.setChats(chats);
        }
        // all_name becomes the result's message and the all object's uri becomes its cursor;
        // without all, both stay unset.
        if (json.has("all")) {
            JSONObject all = json.optJSONObject("all");
            result.setMessage(all.optString("all_name"));
            result.setCursor(all.optString("uri"));

        }
        return result;
    }
}
