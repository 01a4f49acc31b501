/*
 * Maps a flat JSON profile object onto a WeixinInfo field by field, with no nested objects or
 * arrays. Missing text fields become empty strings and a missing sex becomes 0.
 */
package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.entity.WeixinInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class WeixinInfoParser extends ResponseParser<WeixinInfo> {

    @Override
    public WeixinInfo parse(String content) throws JSONException {
        WeixinInfo weixinInfo = new WeixinInfo();
        JSONObject jsonObject = new JSONObject(content);
        weixinInfo.setNickName(jsonObject.optString("nickname"));
        weixinInfo.setOpentId(jsonObject.optString("openid"));
        // sex is the only integer field, and a non-numeric value also reads as 0.
        weixinInfo.setSex(jsonObject.optInt("sex"));
        weixinInfo.setProvince(jsonObject.optString("province"));
        weixinInfo.setCity(jsonObject.optString("city"));
        weixinInfo.setCountry(jsonObject.optString("country"));
        weixinInfo.setHeadImgUrl(jsonObject.optString("headimgurl"));
        // unionid is read the same way as the other text fields.
        weixinInfo.setUnionId(jsonObject.optString("unionid"));
        return weixinInfo;
    }
}
