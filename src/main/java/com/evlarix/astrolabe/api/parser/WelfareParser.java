/*
 * Copies the welfare object's is_show, time and give_time into UserStats as online flag, level and
 * score; without a welfare key the stats stay untouched.
 */
package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.api.UserStats;

import org.json.JSONException;
import org.json.JSONObject;

public class WelfareParser extends ResponseParser<UserStats> {

    @Override
    public UserStats parse(String content) throws JSONException {
        UserStats stats = new UserStats();
        JSONObject object = new JSONObject(content);
        if (object.has("welfare")) {
            JSONObject stateObj = object.optJSONObject("welfare");
            // Online is true only when is_show equals 1.
            stats.setOnline(stateObj.optInt("is_show")==1);
            stats.setLevel(stateObj.optInt("time"));
            stats.setScore(stateObj.optInt("give_time"));
        }
        return stats;
    }

}
