package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.api.PersonInfo;

import j.b.b_2;
import j.b.c_2;

/**
 * Sign data reuses PersonInfo's setters: "good" goes to hometown, "bad" to signature, and "year",
 * "month" and "day" to profession, email and phone. Read them back through the same getters.
 */
public class AstroSignParser extends ResponseParser<PersonInfo> {

	@Override
	public PersonInfo parse(String resp) throws b_2 {
		PersonInfo person = new PersonInfo();
		c_2 json = new c_2(resp);
		person.setScore(json.u("id"));
		person.setName(json.A("name"));
		person.setAvatar(json.A("image"));
		person.setBirthday(json.A("sign"));
		person.setCity(json.A("argot"));
		person.setHometown(json.A("good"));
		person.setSignature(json.A("bad"));
		person.setZodiac(json.A("lunar_date"));
		person.setProfession(json.A("year"));
		person.setEmail(json.A("month"));
		person.setPhone(json.A("day"));
		person.setExtraInfo(json.A("share_url"));
		person.setGender(json.u("position"));
		person.setAge(json.u("width"));
		person.setRank(json.u("height"));
		person.setRemark(json.A("orientation"));
		person.setLocation(json.A("uri"));
		return person;
	}

}
