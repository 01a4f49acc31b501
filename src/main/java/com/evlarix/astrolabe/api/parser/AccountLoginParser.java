/*
 * Turns a login response object into a LoginResult that carries a registration flag, a
 * UserAccountInfo and a Person, all read from the same top-level JSON object. parse fills the
 * account first and hands the "sns_info" array to parseSnsList for the linked social accounts. It
 * then builds the Person from name, birth and contact keys. Missing keys take org.json's opt
 * defaults (0 or empty string), except for the keys handled below.
 */
package com.evlarix.astrolabe.api.parser;

import android.text.TextUtils;

import com.evlarix.astrolabe.api.LoginResult;
import com.evlarix.astrolabe.entity.Person;
import com.evlarix.astrolabe.entity.SnsEntity;
import com.evlarix.astrolabe.entity.UserAccountInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountLoginParser extends JsonParser<LoginResult> {

    /**
     * Builds one SnsEntity per element, reading each element as an object, and keeps them in array
     * order; an empty array gives an empty list.
     */
    public ArrayList<SnsEntity> parseSnsList(JSONArray array) {
        ArrayList<SnsEntity> list = new ArrayList<SnsEntity>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            SnsEntity entity = new SnsEntity();
            entity.setNickName(obj.optString("nickname"));
            entity.setSnsType(obj.optInt("sns_type"));
            entity.setSnsId(obj.optString("sns_id"));
            entity.setToken(obj.optString("token"));
            // If "unionId" is absent or empty, the entity's sns id is used instead, so
            // {"sns_id":"42"} yields union id "42".
            if (!TextUtils.isEmpty(obj.optString("unionId"))) {
                entity.setUnionId(obj.optString("unionId"));
            } else {
                entity.setUnionId(entity.getSnsId());
            }
            list.add(entity);
        }
        return list;
    }

    public LoginResult parse(String json) throws JSONException {
        LoginResult r = new LoginResult();
        JSONObject obj = new JSONObject(json);
        // Only an is_register of exactly 1 counts as registered; a missing key or any other value
        // gives false.
        r.setRegistered(obj.optInt("is_register") == 1);
        UserAccountInfo info = new UserAccountInfo();
        String token = obj.optString("tok");
        info.setToken(token);
        int uid = obj.optInt("uid");
        info.setUid(uid);
        // wuid is written only when the key exists, so an absent key leaves the UserAccountInfo
        // default rather than writing optInt's 0.
        if (obj.has("wuid")) {
            info.setWuid(obj.optInt("wuid"));
        }
        info.setEmailVerified(obj.optInt("email_verified"));
        info.setPhone(obj.optString("phone"));
        info.setPhoneVerified(obj.optInt("phone_verified"));
        // The "email" value becomes the account login here and is also the person's email below.
        info.setLogin(obj.optString("email"));
        info.setHasSquareInfo(obj.optInt("has_square_info"));
        info.setCityCode(obj.optInt("city_code"));
        info.setCenterBg(obj.optString("bg_img"));
        info.setNonage_notice(obj.optString("nonage_notice"));
        info.setNonage(obj.optInt("nonage"));
        // If "sns_info" is absent or is not an array, setSnsInfo is never called.
        JSONArray array = obj.optJSONArray("sns_info");
        if (array != null) {
            info.setSnsInfo(parseSnsList(array));
        }
        r.setAccount(info);

        Person person = new Person();

        person.setName(obj.optString("name"));
        person.setEmail(obj.optString("email"));
        // -1 marks an absent "gender" key and keeps it apart from a sent 0, which optInt would
        // also return for a missing key.
        if (obj.has("gender")) {
            person.setGender(obj.optInt("gender"));
        } else {
            person.setGender(-1);
        }
        person.setYear(obj.optInt("birth_y"));
        person.setMonth(obj.optInt("birth_m"));
        person.setDay(obj.optInt("birth_d"));
        person.setIsLunar(obj.optInt("birth_is_lunar"));
        // "phone" is copied into both the account and the person.
        person.setPhone(obj.optString("phone"));
        person.setPhoto(obj.optString("avatar"));
        person.setTime(obj.optInt("birth_t"));
        String address = obj.optString("address");
        person.setAddress(address);
        r.setPerson(person);
        return r;
    }
}
