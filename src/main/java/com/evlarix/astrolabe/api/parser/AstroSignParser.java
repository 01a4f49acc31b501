/*
 * Reads one sign record from a flat JSON object into a PersonInfo, using opt getters so absent
 * keys leave library defaults instead of throwing.
 */
package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.api.PersonInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class AstroSignParser extends ResponseParser<PersonInfo> {

	@Override
	public PersonInfo parse(String resp) throws JSONException {
		PersonInfo person = new PersonInfo();
		JSONObject json = new JSONObject(resp);
		// Uses the same slot mapping as the search parser for id, image, sign and geometry. The
		// keys argot, good, bad, lunar_date, year, month, day, share_url and uri go into city,
		// hometown, signature, zodiac, profession, email, phone, extraInfo and location.
		person.setScore(json.optInt("id"));
		person.setName(json.optString("name"));
		person.setAvatar(json.optString("image"));
		person.setBirthday(json.optString("sign"));
		person.setCity(json.optString("argot"));
		person.setHometown(json.optString("good"));
		person.setSignature(json.optString("bad"));
		person.setZodiac(json.optString("lunar_date"));
		person.setProfession(json.optString("year"));
		person.setEmail(json.optString("month"));
		person.setPhone(json.optString("day"));
		person.setExtraInfo(json.optString("share_url"));
		person.setGender(json.optInt("position"));
		person.setAge(json.optInt("width"));
		person.setRank(json.optInt("height"));
		person.setRemark(json.optString("orientation"));
		person.setLocation(json.optString("uri"));
		return person;
	}

}
