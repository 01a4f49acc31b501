package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.api.PersonInfo;
import com.evlarix.astrolabe.api.PhotoListResp;

import java.util.ArrayList;

import j.b.a_2;
import j.b.b_2;
import j.b.c_2;

/**
 * Search results use the same mapping as AstroSignParser, for example "id" into score and "sign"
 * into birthday. The text fields of a sign's detail are not read here.
 */
public class AstroSearchParser extends ResponseParser<PhotoListResp> {

	@Override
	public PhotoListResp parse(String resp) throws b_2 {
		PhotoListResp photoListResp = new PhotoListResp();
		c_2 jsonObject = new c_2(resp);
		// Photos stay unset when "result" is absent.
		if(jsonObject.j("result")) {
			ArrayList<PersonInfo> personInfos = new ArrayList<PersonInfo>();
			a_2 array = jsonObject.w("result");
			for(int i=0; i<array.j(); i++){
				c_2 subjsonObject = array.q(i);
				PersonInfo person = new PersonInfo();
				person.setScore(subjsonObject.u("id"));
				person.setName(subjsonObject.A("name"));
				person.setAvatar(subjsonObject.A("image"));
				person.setBirthday(subjsonObject.A("sign"));
				person.setGender(subjsonObject.u("position"));
				person.setAge(subjsonObject.u("width"));
				person.setRank(subjsonObject.u("height"));
				person.setRemark(subjsonObject.A("orientation"));
				personInfos.add(person);
			}
			photoListResp.setPhotos(personInfos);
		}
		return photoListResp;
	}

}
