package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.api.AccompanyChatResult;
import com.evlarix.astrolabe.entity.AccompanyChatEntity;
import com.evlarix.astrolabe.entity.CommentAudioEntity;
import com.evlarix.astrolabe.entity.MasterEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the accompany chat list: one AccompanyChatEntity per element of "items", plus an optional
 * "all" link.
 */
public class AccompanyListParser extends JsonParser<AccompanyChatResult> {
    public AccompanyChatResult parse(String data) throws JSONException {
        AccompanyChatResult result = new AccompanyChatResult();
        JSONObject json = new JSONObject(data);
        // With no "items" key the result keeps its chats unset. Only "all" can still fill the
        // result.
        if (json.has("items")) {
            JSONArray array = json.optJSONArray("items");
            ArrayList<AccompanyChatEntity> chats = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject data2 = array.optJSONObject(i);
                AccompanyChatEntity entity = new AccompanyChatEntity();
                entity.setAvatar(data2.optString("avatar"));
                entity.setNickname(data2.optString("nickname"));
                entity.setEra(data2.optString("era"));
                entity.setGender(data2.optInt("gender"));
                // The "id" field wins over "uid" when both are present. A missing value gives 0
                // from optInt.
                if (data2.has("id")) {
                    entity.setUid(data2.optInt("id"));
                } else
                    entity.setUid(data2.optInt("uid"));
                if (data2.has("to_im_uri")) {
                    entity.setToImUri(data2.optString("to_im_uri"));
                }
                // Missing string fields become "" through optString, not null.
                entity.setAstroName(data2.optString("astro_name"));
                // The price arrives in hundredths, so 1999 becomes 19.99. A missing price gives
                // NaN, and NaN stays NaN after the division.
                entity.setPrice(data2.optDouble("price") / 100);
                entity.setIntroduce(data2.optString("introduce"));

                // Missing integer fields here default to 0.
                entity.setAscription(data2.optInt("ascription"));
                // Prefers "chat_uri" and falls back to "uri".
                if (data2.has("chat_uri")) {
                    entity.setUri(data2.optString("chat_uri"));
                } else {
                    entity.setUri(data2.optString("uri"));
                }
                if (json.has("to_im_uri")) {
                    entity.setToImUri(json.optString("to_im_uri"));
                }
                // Each certification becomes a MasterEntity holding name, level and color, in
                // server order.
                if (data2.has("certification")) {
                    JSONArray certification = data2.optJSONArray("certification");
                    ArrayList<MasterEntity> masterEntities = new ArrayList<>();
                    for (int j = 0; j < certification.length(); j++) {
                        JSONObject cer = certification.optJSONObject(j);
                        masterEntities.add(new MasterEntity(cer.optString("name"), cer.optString("level"), cer.optString("color")));
                    }
                    entity.setMasterList(masterEntities);
                }
                // The follow state is set only when present, so the entity's own default stays
                // otherwise.
                if (data2.has("is_follow")) {
                    entity.setIs_follow(data2.optInt("is_follow"));
                }
                // The audio object supplies its length in minutes and its url.
                if (data2.has("audio")) {
                    JSONObject audio = data2.optJSONObject("audio");
                    CommentAudioEntity commentAudioEntity = new CommentAudioEntity();
                    commentAudioEntity.setAudioMins(audio.optInt("audio_mins"));
                    commentAudioEntity.setAudioUrl(audio.optString("audio_url"));
                    entity.setAudioEntity(commentAudioEntity);
                }
                // Tags are copied in order. Non-string items come through optString as their
                // string form.
                if (data2.has("tags")) {
                    JSONArray tag = data2.optJSONArray("tags");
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
        // "all" supplies the header text and the cursor uri.
        if (json.has("all")) {
            JSONObject all = json.optJSONObject("all");
            result.setMessage(all.optString("all_name"));
            result.setCursor(all.optString("uri"));

        }
        return result;
    }
}
