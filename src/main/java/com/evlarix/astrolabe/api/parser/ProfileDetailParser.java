package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.api.ProfileDetail;

import j.b.a_2;
import j.b.b_2;
import j.b.c_2;

import java.util.ArrayList;

/**
 * The setter names do not follow the keys. Only the key-to-setter pairing below decides where each
 * value lands.
 */
public class ProfileDetailParser extends ResponseParser<ProfileDetail> {
    //对返回的数据做解析
    @Override
    public ProfileDetail parse(String response) throws b_2 {
        ProfileDetail result = new ProfileDetail();
        c_2 json = new c_2(response);
        // The master's user_id, accid, nickname and avatar go into remark, school, hobby and
        // company.
        if (json.j("master")) {   //master对应的资料
            c_2 master = json.x("master");
            result.setRemark(master.A("user_id"));
            result.setSchool(master.A("accid"));
            result.setHobby(master.A("nickname"));
            result.setCompany(master.A("avatar"));
        }
        result.setAddress(json.A("ser_name"));
        result.setFansCount(json.u("price"));
        result.setFollowCount(json.u("pay_price"));
        // The coupon's id, name and value go into emotion, birthplace and VIP level.
        if (json.j("coupon")) { //coupon对应的资料
            c_2 coupon = json.x("coupon");
            result.setEmotion(coupon.A("id"));
            result.setBirthplace(coupon.A("name"));
            result.setVipLevel(coupon.u("value"));
        }
        result.setMotto(json.A("created_at"));

        result.setPoints(json.u("end_time"));
        result.setSortOrder(json.u("status"));
        if (json.j("instruction")) {
            a_2 instructionArray = json.w("instruction");
            // An empty "instruction" array leaves tags unset rather than setting an empty list.
            if (instructionArray != null && instructionArray.j() > 0) {
                ArrayList<String> tagList = new ArrayList<>();
                for (int i = 0; i < instructionArray.j(); i++) {
                    tagList.add(instructionArray.t(i));
                }
                result.setTags(tagList);
            }
        }
        return result;
    }
}
