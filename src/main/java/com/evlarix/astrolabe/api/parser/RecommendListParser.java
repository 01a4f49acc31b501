/*
 * Builds the recommendation list one item at a time: counts and follow state as ints, the two
 * links through parseLink, and the users as AstroPair entries. Entries of items or users that are
 * not JSON objects are skipped, and a missing items key gives an empty list.
 */
package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.api.AstroItem;
import com.evlarix.astrolabe.api.AstroListResp;
import com.evlarix.astrolabe.api.AstroPair;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the recommended answerers from "items". Links are {title, uri}; users are {uid, nickname,
 * avatar}.
 */
public class RecommendListParser extends ResponseParser<AstroListResp> {
    @Override
    public AstroListResp parse(String content) throws JSONException {
        AstroListResp resp = new AstroListResp();
        JSONArray items = new JSONObject(content).optJSONArray("items");
        ArrayList<AstroItem> list = new ArrayList<>();
        if (items != null) {
            for (int i = 0; i < items.length(); i++) {
                JSONObject json = items.optJSONObject(i);
                if (json == null) {
                    continue;
                }
                AstroItem item = new AstroItem();
                item.setUid(json.optInt("uid"));
                item.setName(json.optString("nickname"));
                item.setAvatar(json.optString("avatar"));
                item.setAnswerCount(json.optInt("answer_count"));
                item.setFollowerCount(json.optInt("follower_count"));
                item.setFollowState(json.optInt("follow_state"));
                // parseLink always returns a pair, so both links are set even when the response
                // lacks them.
                item.setLeftLink(parseLink(json.optJSONObject("left_link")));
                item.setRightLink(parseLink(json.optJSONObject("right_link")));
                ArrayList<AstroPair> users = new ArrayList<>();
                JSONArray usersJson = json.optJSONArray("users");
                if (usersJson != null) {
                    for (int j = 0; j < usersJson.length(); j++) {
                        JSONObject user = usersJson.optJSONObject(j);
                        if (user != null) {
                            // Each user is packed into an AstroPair as order = uid, title = avatar
                            // and value = nickname, so readers must unpack it the same way.
                            AstroPair pair = new AstroPair();
                            pair.setOrder(user.optInt("uid"));
                            pair.setTitle(user.optString("avatar"));
                            pair.setValue(user.optString("nickname"));
                            users.add(pair);
                        }
                    }
                }
                // users is always set, possibly to an empty list.
                item.setUsers(users);
                list.add(item);
            }
        }
        resp.setItems(list);
        return resp;
    }

    /**
     * Maps title to title and uri to value. A null object gives a pair left at AstroPair's
     * defaults, holding nothing from the response.
     */
    private AstroPair parseLink(JSONObject json) {
        AstroPair pair = new AstroPair();
        if (json != null) {
            pair.setTitle(json.optString("title"));
            pair.setValue(json.optString("uri"));
        }
        return pair;
    }
}
