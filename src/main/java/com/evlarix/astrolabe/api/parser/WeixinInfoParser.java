package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.entity.WeixinInfo;

import j.b.b_2;
import j.b.c_2;

public class WeixinInfoParser extends ResponseParser<WeixinInfo> {

    @Override
    public WeixinInfo parse(String content) throws b_2 {
        // Maps the flat user-info object field by field; sex stays numeric.
        WeixinInfo weixinInfo = new WeixinInfo();
        c_2 jsonObject = new c_2(content);
        weixinInfo.setNickName(jsonObject.A("nickname"));
        weixinInfo.setOpentId(jsonObject.A("openid"));
        weixinInfo.setSex(jsonObject.u("sex"));
        weixinInfo.setProvince(jsonObject.A("province"));
        weixinInfo.setCity(jsonObject.A("city"));
        weixinInfo.setCountry(jsonObject.A("country"));
        weixinInfo.setHeadImgUrl(jsonObject.A("headimgurl"));
        // unionid is read with i, unlike the other text fields, which use A.
        weixinInfo.setUnionId(jsonObject.i("unionid"));
        return weixinInfo;
    }
}
