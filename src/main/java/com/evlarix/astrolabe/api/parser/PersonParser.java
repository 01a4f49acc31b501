package com.evlarix.astrolabe.api.parser;

import android.text.TextUtils;

import com.evlarix.astrolabe.entity.City;
import com.evlarix.astrolabe.entity.Company;
import com.evlarix.astrolabe.entity.Person;
import com.evlarix.astrolabe.utils.StringUtils2;

import java.util.ArrayList;

import j.b.a_2;
import j.b.b_2;
import j.b.c_2;

public class PersonParser extends ResponseParser<Person> {

	/**
	 * Builds a Person from an already parsed profile object instead of a response string, so it
	 * can be reused for nested profiles.
	 */
	public static Person parsePerson(c_2 json) {
		Person person = new Person();
		person.setUuid(json.A("uuid"));
		person.setName(json.A("name"));
		person.setNickName(json.A("forum_nickname"));
		person.setGender(json.v("gender", -1));
		person.setPhoto(json.A("avatar"));
		person.appendPhone(json.A("phone1"));
		person.appendPhone(json.A("phone2"));
		person.setAddress(json.A("address"));
		person.setYear(json.u("birth_y"));
		person.setMonth(json.u("birth_m"));
		person.setDay(json.u("birth_d"));
		person.setTime(json.v("birth_t", -1));
		// oper is always reset to 0 for a parsed person.
		person.setOper(0);
		person.setIsLunar(json.u("birth_l"));
		person.setAstro(json.A("astro"));
		person.setWishUri(json.A("wishUri"));
		person.setCardUri(json.A("cardUri"));
		person.setShengxiao(json.A("shengxiao"));
		person.setRemindsetting(json.u("birth_remind_days"));
		person.setRemindflag(json.u("birth_remind_double"));
		person.setNote(json.A("remark"));
		person.setShouxing(json.A("shouXing"));
		person.setCountDays(json.u("days"));
		// A Company is always set, even when both "company" and "duty" are blank; blank values
		// leave its fields untouched.
		Company company = new Company();
		String com = json.A("company");
		if (StringUtils2.isNotBlank(com)) {
			company.setCompanyName(com);
		}
		String position = json.A("duty");
		if (StringUtils2.isNotBlank(position)) {
			company.setJob(position);
		}
		person.setCompany(company);
		// 用City来存储家乡信息
		if (json.j("hometown_address")) {
			City city = new City();
			city.setCityName(json.A("hometown_address"));
			person.setHometown(city);
		}
		if (json.j("label")) {
			a_2 array = json.w("label");
			// Labels are set only when the array has entries, yet the list can still end up empty
			// if every entry is empty.
			if (array != null && array.j() > 0) {
				ArrayList<String> stringList = new ArrayList<>();
				for (int i = 0; i < array.j(); i++) {
					if (TextUtils.isEmpty(array.t(i))) continue;
					stringList.add(array.t(i));
				}
				person.setLabels(stringList);
			}
		}
		person.setEmotion(json.A("emotion_state"));
		person.setProfession(json.A("profession"));
		person.setSignature(json.A("signature"));

		return person;
	}

	@Override
	public Person parse(String resp) throws b_2 {
		c_2 object = new c_2(resp);
		// The profile sits under "me", not at the top level.
		c_2 json = object.x("me");
		return parsePerson(json);
	}

}
