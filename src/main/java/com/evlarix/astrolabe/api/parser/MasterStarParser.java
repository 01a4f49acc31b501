/*
 * Reads three star ratings from a JSON object as doubles into a MasterInfo.Star: attitude, quality
 * and reply.
 */
package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.entity.MasterInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class MasterStarParser extends ResponseParser<MasterInfo.Star> {
//对返回的数据做解析
    @Override
    public MasterInfo.Star parse(String response) throws JSONException {
        MasterInfo.Star star = new MasterInfo.Star();
        JSONObject json = new JSONObject(response);
        // A missing key gives NaN from optDouble rather than 0.
        star.setAttitude(json.optDouble("attitude_star"));
        star.setQuality(json.optDouble("quality_star"));
        star.setReply(json.optDouble("reply_star"));
        return star;
    }
}
