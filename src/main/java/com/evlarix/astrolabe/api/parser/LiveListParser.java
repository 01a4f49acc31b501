/*
 * Builds a LiveListEntity from a live-room list response. An optional "star_live" object becomes a
 * name/uri map. Each object in "items" becomes a LiveListItemEntity carrying its user, text tags
 * and live tags. The items are gathered into an ItemHolder that is attached to the entity only
 * after the whole array has been walked. Every read after the constructor uses opt accessors, so
 * only unparsable text can fail. That JSONException is caught, and the caller gets an entity with
 * nothing set instead of an exception.
 */
package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.api.ItemHolder;
import com.evlarix.astrolabe.entity.LiveListEntity;
import com.evlarix.astrolabe.entity.LiveListItemEntity;
import com.evlarix.astrolabe.entity.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveListParser extends JsonParser<LiveListEntity> {

    public LiveListEntity parse(String responseString) throws JSONException {
        ItemHolder<LiveListItemEntity> infoHolder = new ItemHolder<>();
        LiveListEntity entity = new LiveListEntity();
        try {
            JSONObject jsonObject = new JSONObject(responseString);

            JSONObject star_live = jsonObject.optJSONObject("star_live");
            // star_live is optional; when it is absent, the entity's star map is never set.
            if (star_live != null) {
                HashMap<String, String> map = new HashMap<>();
                map.put("name", star_live.optString("name"));
                map.put("uri", star_live.optString("uri"));
                entity.setStar_live(map);
            }

            JSONArray itemJsonArray = jsonObject.optJSONArray("items");
            ArrayList<LiveListItemEntity> infoList = new ArrayList<>();

            // A missing "items" array still leaves an empty list, so the holder is attached
            // whenever the text parsed.
            if (itemJsonArray != null)
                for (int i = 0; i < itemJsonArray.length(); i++) {
                    JSONObject itemJsonObject = itemJsonArray.optJSONObject(
                            i);
                    // Non-object entries are skipped rather than added as empty items. List
                    // positions can therefore fall behind the array's indexes, e.g. a null at
                    // index 1 makes index 2 land at position 1.
                    if (itemJsonObject != null) {
                        LiveListItemEntity info = new LiveListItemEntity();

                        JSONObject userJSONObject = itemJsonObject.optJSONObject("user");
                        // Without a "user" object the item keeps no user; the server's "nickname"
                        // key fills the user's name.
                        if (userJSONObject != null) {
                            User user = new User();
                            user.setId(userJSONObject.optInt("id"));
                            user.setAvatar(userJSONObject.optString("avatar"));
                            user.setName(userJSONObject.optString("nickname"));
                            info.setUser(user);
                        }

                        JSONArray tags = itemJsonObject.optJSONArray("tag");
                        // The tag list is set only when "tag" is an array; otherwise the item's
                        // tag field is left untouched.
                        if (tags != null) {
                            List<String> tag = new ArrayList<>();
                            for (int j = 0; j < tags.length(); j++) {
                                tag.add(tags.optString(j));
                            }
                            info.setTag(tag);
                        }
                        info.setKeyword(itemJsonObject.optString("keyword"));
                        info.setCover(itemJsonObject.optString("cover"));
                        info.setTotal_number(itemJsonObject.optInt("total_number"));
                        info.setType(itemJsonObject.optInt("type"));
                        info.setUri(itemJsonObject.optString("uri"));
                        info.setChannel(itemJsonObject.optString("channel"));
                        info.setIs_choice(itemJsonObject.optInt("is_choice"));
                        info.setIs_follow(itemJsonObject.optInt("is_follow"));
                        // 房间观众数
                        info.setWatch_number(itemJsonObject.optInt("watch_number"));
                        // 是否有语音负载在进行
                        info.setIs_chatting(itemJsonObject.optInt("is_chatting"));
                        // 解析直播间标签和比例
                        JSONArray liveTagArray = itemJsonObject.optJSONArray("live_tag");
                        // Unlike tags, live tags are always passed to the item, as an empty list
                        // when "live_tag" is absent.
                        List<LiveListItemEntity.LiveTag> liveTags = new ArrayList<>();
                        if (liveTagArray != null) {
                            for (int j = 0; j < liveTagArray.length(); j++) {
                                JSONObject item = liveTagArray.optJSONObject(j);
                                if (item != null) {
                                    LiveListItemEntity.LiveTag liveTag = new LiveListItemEntity.LiveTag();
                                    // Both ratios arrive as percentages and are divided by 100, so
                                    // an aspect_ratio of 75 is stored as 0.75. A missing key gives
                                    // NaN from optDouble, and it stays NaN after the division.
                                    liveTag.setUrl(item.optString("url"));
                                    // 接口值为百分数，换算为比例
                                    liveTag.setAspect_ratio(item.optDouble("aspect_ratio") / 100);
                                    // 各角标占整屏的宽度比 例
                                    liveTag.setWidth_screen_ratio(item.optDouble("width_screen_ratio") / 100);
                                    liveTags.add(liveTag);
                                }
                            }
                        }
                        info.setLiveTags(liveTags);
                        infoList.add(info);
                    }
                }
            // The holder is wrapped into the entity only after every item has been parsed.
            infoHolder.setItems(infoList);
            entity.setCommonArrayResp(infoHolder);
        } catch (JSONException ignored) {
        }
        return entity;
    }
}
