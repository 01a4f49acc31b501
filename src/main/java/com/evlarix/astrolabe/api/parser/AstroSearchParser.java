/*
 * Builds a PhotoListResp from a search response by turning each object in the result array into a
 * PersonInfo. Each PersonInfo gets the object's id, name, image, sign and image geometry. Without
 * a result key the response is returned with no photo list set.
 */
package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.api.PersonInfo;
import com.evlarix.astrolabe.api.PhotoListResp;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AstroSearchParser extends ResponseParser<PhotoListResp> {

	@Override
	public PhotoListResp parse(String resp) throws JSONException {
		PhotoListResp photoListResp = new PhotoListResp();
		JSONObject jsonObject = new JSONObject(resp);
		if(jsonObject.has("result")) {
			ArrayList<PersonInfo> personInfos = new ArrayList<PersonInfo>();
			JSONArray array = jsonObject.optJSONArray("result");
			for(int i=0; i<array.length(); i++){
				JSONObject subjsonObject = array.optJSONObject(i);
				PersonInfo person = new PersonInfo();
				// The JSON fields land in PersonInfo slots with different names: id in score, sign
				// in birthday, position in gender, width in age, height in rank and orientation in
				// remark.
				person.setScore(subjsonObject.optInt("id"));
				person.setName(subjsonObject.optString("name"));
				person.setAvatar(subjsonObject.optString("image"));
				person.setBirthday(subjsonObject.optString("sign"));
				person.setGender(subjsonObject.optInt("position"));
				person.setAge(subjsonObject.optInt("width"));
				person.setRank(subjsonObject.optInt("height"));
				person.setRemark(subjsonObject.optString("orientation"));
				personInfos.add(person);
			}
			photoListResp.setPhotos(personInfos);
		}
		return photoListResp;
	}

}
