/*
 * Maps a user profile JSON object onto a Person. parse takes the me object from the response and
 * hands it to the static parsePerson, which can also be called directly on any profile object.
 * Company, hometown and labels are built as nested values, and the remaining fields are flat
 * copies.
 */
package com.evlarix.astrolabe.api.parser;

import android.text.TextUtils;

import com.evlarix.astrolabe.entity.City;
import com.evlarix.astrolabe.entity.Company;
import com.evlarix.astrolabe.entity.Person;
import com.evlarix.astrolabe.utils.StringUtil;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonParser extends ResponseParser<Person> {

	/**
	 * Expects a non-null profile object, which it reads field by field into a new Person.
	 */
	public static Person parsePerson(JSONObject json) {
		Person person = new Person();
		person.setUuid(json.optString("uuid"));
		person.setName(json.optString("name"));
		person.setNickName(json.optString("forum_nickname"));
		// gender and birth_t default to -1 rather than 0 when absent, which keeps an unset value
		// apart from a real 0.
		person.setGender(json.optInt("gender", -1));
		person.setPhoto(json.optString("avatar"));
		// phone1 is appended before phone2, and both are passed even when empty; how empty values
		// are handled is up to Person.
		person.appendPhone(json.optString("phone1"));
		person.appendPhone(json.optString("phone2"));
		person.setAddress(json.optString("address"));
		person.setYear(json.optInt("birth_y"));
		person.setMonth(json.optInt("birth_m"));
		person.setDay(json.optInt("birth_d"));
		person.setTime(json.optInt("birth_t", -1));
		// oper is always reset to 0 here, whatever the JSON contains.
		person.setOper(0);
		person.setIsLunar(json.optInt("birth_l"));
		person.setAstro(json.optString("astro"));
		person.setWishUri(json.optString("wishUri"));
		person.setCardUri(json.optString("cardUri"));
		person.setShengxiao(json.optString("shengxiao"));
		person.setRemindsetting(json.optInt("birth_remind_days"));
		person.setRemindflag(json.optInt("birth_remind_double"));
		person.setNote(json.optString("remark"));
		person.setShouxing(json.optString("shouXing"));
		person.setCountDays(json.optInt("days"));
		// A Company is always attached, even when company and duty are both blank; only its
		// non-blank fields are filled.
		Company company = new Company();
		String com = json.optString("company");
		if (StringUtil.isNotBlank(com)) {
			company.setCompanyName(com);
		}
		String position = json.optString("duty");
		if (StringUtil.isNotBlank(position)) {
			company.setJob(position);
		}
		person.setCompany(company);
		// 用City来存储家乡信息
		if (json.has("hometown_address")) {
			City city = new City();
			city.setCityName(json.optString("hometown_address"));
			person.setHometown(city);
		}
		if (json.has("label")) {
			JSONArray array = json.optJSONArray("label");
			if (array != null && array.length() > 0) {
				ArrayList<String> stringList = new ArrayList<>();
				for (int i = 0; i < array.length(); i++) {
					// Empty label strings are dropped, and if every label is empty an empty list
					// is still set.
					if (TextUtils.isEmpty(array.optString(i))) continue;
					stringList.add(array.optString(i));
				}
				person.setLabels(stringList);
			}
		}
		person.setEmotion(json.optString("emotion_state"));
		person.setProfession(json.optString("profession"));
		person.setSignature(json.optString("signature"));

		return person;
	}

	@Override
	public Person parse(String resp) throws JSONException {
		JSONObject object = new JSONObject(resp);
		// The profile sits under the me key of the response, not at the top level.
		JSONObject json = object.optJSONObject("me");
		return parsePerson(json);
	}

}
