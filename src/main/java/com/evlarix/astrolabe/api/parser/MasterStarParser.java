package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.entity.MasterInfo;

import j.b.b_2;
import j.b.c_2;

/**
 * Reads the three star ratings (attitude, quality and reply) from one flat object.
 */
public class MasterStarParser extends ResponseParser<MasterInfo.Star> {
//对返回的数据做解析
    @Override
    public MasterInfo.Star parse(String response) throws b_2 {
        MasterInfo.Star star = new MasterInfo.Star();
        c_2 json = new c_2(response);
        star.setAttitude(json.s("attitude_star"));
        star.setQuality(json.s("quality_star"));
        star.setReply(json.s("reply_star"));
        return star;
    }
}
