/*
 * Parses a login response whose data field holds an encrypted JSON string. The string is decrypted
 * with CryptoUtil.aesDecrypt, then its fields are split into a UserAccountInfo for credentials and
 * verification state and a Person for profile and birth data, both attached to a LoginResult.
 * parseSnsList turns the sns_info array into linked social account entries.
 */
package com.evlarix.astrolabe.api.parser;

import android.text.TextUtils;

import com.evlarix.astrolabe.api.LoginResult;
import com.evlarix.astrolabe.entity.Person;
import com.evlarix.astrolabe.entity.SnsEntity;
import com.evlarix.astrolabe.entity.UserAccountInfo;
import com.evlarix.astrolabe.utils.CryptoUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginResultParser extends JsonParser<LoginResult> {
    public LoginResult parse(String result) throws JSONException {
        LoginResult data = new LoginResult();

        JSONObject json = new JSONObject(result);
        // Without a data key, the returned result has no account or person and registered is
        // false.
        if (json.has("data")) {
            String dataJson = json.optString("data");
            dataJson = CryptoUtil.aesDecrypt(dataJson);

            // An empty decryption result is treated as no data, returning the same bare result
            // instead of attempting to parse it.
            if (TextUtils.isEmpty(dataJson)) {
                return data;
            }

            JSONObject entity = new JSONObject(dataJson);
            // Only an is_register value equal to 1 marks the user as registered.
            data.setRegistered(entity.optInt("is_register") == 1);
            UserAccountInfo account = new UserAccountInfo();
            account.setToken(entity.optString("tok"));
            account.setUid(entity.optInt("uid"));
            // wuid is set only when present, so otherwise the account keeps its own default.
            if (entity.has("wuid")) {
                account.setWuid(entity.optInt("wuid"));
            }
            account.setEmailVerified(entity.optInt("email_verified"));
            account.setPhone(entity.optString("phone"));
            account.setPhoneVerified(entity.optInt("phone_verified"));
            // The email value is used both as the account login here and as the person's email
            // below.
            account.setLogin(entity.optString("email"));
            account.setHasSquareInfo(entity.optInt("has_square_info"));
            account.setCityCode(entity.optInt("city_code"));
            account.setCenterBg(entity.optString("bg_img"));
            account.setNonage_notice(entity.optString("nonage_notice"));
            account.setNonage(entity.optInt("nonage"));
            JSONArray arr = entity.optJSONArray("sns_info");
            if (arr != null) {
                ArrayList<SnsEntity> snsEntities = parseSnsList(arr);
                account.setSnsInfo(snsEntities);
            }

            data.setAccount(account);

            Person person = new Person();
            person.setName(entity.optString("name"));
            person.setEmail(entity.optString("email"));
            // A missing gender becomes -1, distinguishing it from a gender value of 0, which
            // optInt would otherwise give.
            if (entity.has("gender")) {
                person.setGender(entity.optInt("gender"));
            } else {
                person.setGender(-1);
            }
            // Birth year, month, day and time come from birth_y, birth_m, birth_d and birth_t and
            // default to 0 when absent.
            person.setYear(entity.optInt("birth_y"));
            person.setMonth(entity.optInt("birth_m"));
            person.setDay(entity.optInt("birth_d"));
            person.setIsLunar(entity.optInt("birth_is_lunar"));
            person.setPhone(entity.optString("phone"));
            person.setPhoto(entity.optString("avatar"));
            person.setTime(entity.optInt("birth_t"));
            person.setAddress(entity.optString("address"));
            data.setPerson(person);
        }

        return data;
    }

    public ArrayList<SnsEntity> parseSnsList(JSONArray arr) {
        ArrayList<SnsEntity> result = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++) {
            JSONObject item = arr.optJSONObject(i);
            SnsEntity entity = new SnsEntity();
            entity.setNickName(item.optString("nickname"));
            entity.setSnsType(item.optInt("sns_type"));
            entity.setSnsId(item.optString("sns_id"));
            entity.setToken(item.optString("token"));
            // When unionId is empty or missing, the sns_id is used instead, so an entry with
            // sns_id abc and no unionId gets unionId abc.
            if (!TextUtils.isEmpty(item.optString("unionId"))) {
                entity.setUnionId(item.optString("unionId"));
            } else {
                entity.setUnionId(entity.getSnsId());
            }
            result.add(entity);
        }
        return result;
    }
}
