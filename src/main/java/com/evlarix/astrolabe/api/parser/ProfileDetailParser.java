/*
 * Fills a ProfileDetail from a JSON object. The "master" and "coupon" sub-objects and several root
 * keys are each copied into a ProfileDetail field whose name differs from the JSON key. The
 * "instruction" array becomes the tag list.
 */
package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.api.ProfileDetail;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class ProfileDetailParser extends ResponseParser<ProfileDetail> {
    //对返回的数据做解析
    @Override
    public ProfileDetail parse(String response) throws JSONException {
        ProfileDetail result = new ProfileDetail();
        JSONObject json = new JSONObject(response);
        if (json.optJSONObject("master") != null) {   //master对应的资料
            JSONObject master = json.optJSONObject("master");
            // The master's user_id, accid, nickname and avatar go to remark, school, hobby and
            // company, all as strings.
            result.setRemark(master.optString("user_id"));
            result.setSchool(master.optString("accid"));
            result.setHobby(master.optString("nickname"));
            result.setCompany(master.optString("avatar"));
        }
        result.setAddress(json.optString("ser_name"));
        // price fills the fans count and pay_price fills the follow count, both read as ints that
        // default to 0.
        result.setFansCount(json.optInt("price"));
        result.setFollowCount(json.optInt("pay_price"));
        if (json.optJSONObject("coupon") != null) { //coupon对应的资料
            JSONObject coupon = json.optJSONObject("coupon");
            // The coupon's id and name go to emotion and birthplace as strings, and its value goes
            // to the VIP level as an int.
            result.setEmotion(coupon.optString("id"));
            result.setBirthplace(coupon.optString("name"));
            result.setVipLevel(coupon.optInt("value"));
        }
        result.setMotto(json.optString("created_at"));

        result.setPoints(json.optInt("end_time"));
        result.setSortOrder(json.optInt("status"));
        if (json.has("instruction")) {
            JSONArray instructionArray = json.optJSONArray("instruction");
            // An instruction array that is empty or not an array leaves the tags unset instead of
            // setting an empty list.
            if (instructionArray != null && instructionArray.length() > 0) {
                ArrayList<String> tagList = new ArrayList<>();
                for (int i = 0; i < instructionArray.length(); i++) {
                    tagList.add(instructionArray.optString(i));
                }
                result.setTags(tagList);
            }
        }
        return result;
    }
}
