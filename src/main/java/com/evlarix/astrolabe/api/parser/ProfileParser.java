/*
 * Builds a ProfileEntity from a user-profile JSON object. Flat fields are copied with org.json opt
 * getters, so missing numbers become 0, and several integer flags become booleans by comparing
 * with 1. String arrays go through parseStringList or inline loops. Nested objects (natal chart
 * data, audio, bottom buttons, official certification, reward rank) are mapped into their own
 * entity types only when present. Only malformed JSON, or a non-object entry inside the
 * certification arrays, raises JSONException.
 */
package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.entity.CertificationEntity;
import com.evlarix.astrolabe.entity.CommentAudioEntity;
import com.evlarix.astrolabe.entity.InformationListEntity;
import com.evlarix.astrolabe.entity.ProfileButtonEntity;
import com.evlarix.astrolabe.entity.ProfileEntity;
import com.evlarix.astrolabe.entity.RewardRankEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileParser extends JsonParser<ProfileEntity> {

	/**
	 * Copies a JSON array into a new string list, returning an empty list for a null or empty
	 * array so callers never receive null; non-string elements become their string form.
	 */
	private ArrayList<String> parseStringList(JSONArray list) {
		ArrayList<String> result = new ArrayList<String>();
		if (null == list || list.length() == 0) {
			return result;
		}
		for (int i = 0; i < list.length(); i++) {
			result.add(list.optString(i));
		}
		return result;
	}

	public ProfileEntity parseProfile(String json) throws JSONException {
		ProfileEntity profile = new ProfileEntity();
		JSONObject jo = new JSONObject(json);
		profile.setId(jo.optString("id"));
		profile.setNickName(jo.optString("nickname"));
		profile.setAge(jo.optInt("age"));
		profile.setGender(jo.optInt("gender"));
		profile.setAstroName(jo.optString("astro_name"));
		profile.setHometownAddress(jo.optString("address"));
		profile.setLabel(parseStringList(jo.optJSONArray("label")));
		profile.setAvatar(jo.optString("avatar"));
		profile.setCredit(jo.optInt("credit"));
		profile.setLevel(jo.optInt("level"));
		profile.setLevelLogo(jo.optString("level_logo"));
		profile.setNextLevelExp(jo.optInt("next_level_exp"));
		profile.setLevelExp(jo.optInt("level_exp"));
		profile.setLevel_up_exp(jo.optInt("level_up_exp"));
		profile.setNextLevel(jo.optInt("next_level"));
		profile.setFollowingCnt(jo.optInt("following_cnt"));
		profile.setFollwerCnt(jo.optInt("follower_cnt"));
		profile.setPostCollectionCnt(jo.optInt("post_collection_cnt"));
		profile.setAvatar(jo.optString("avatar"));
		profile.setStatus(jo.optInt("status"));
		profile.setLevelLogo(jo.optString("level_logo"));
		// show_age defaults to 0 when absent, so age is hidden unless the response sends exactly
		// 1.
		int showAge = jo.optInt("show_age", 0);
		profile.setShowAge(showAge == 1);
		profile.setAchievement(parseStringList(jo.optJSONArray("achievement")));
		profile.setBadges(parseStringList(jo.optJSONArray("badges")));
		int is_default_nickname = jo.optInt("is_default_nickname");
		profile.setDefaultNickName(is_default_nickname == 1);
		profile.setIntro(jo.optString("signature"));
		profile.setProfession(jo.optString("profession"));
		int is_follow = jo.optInt("is_follow");
		profile.setFollow(is_follow == 1);
		// The is_tarotMaster value is stored through setIs_master as an int, not a boolean.
		profile.setIs_master(jo.optInt("is_tarotMaster"));
		profile.setShow_earnings(jo.optInt("show_earnings"));
		profile.setCountry_code(jo.optString("country_code"));
		profile.setAscription(jo.optInt("ascription"));
		profile.setGive_time(jo.optInt("give_time"));
		// If the key exists but is not an object, nothing is set; the InformationListEntity is
		// attached only when the natal data is an object.
		if (jo.has("astro_natal")) {
			JSONObject natal = jo.optJSONObject("astro_natal");
			InformationListEntity entity = new InformationListEntity();
			if (natal != null) {
				entity.setPefect_id(natal.optInt("pefect_id"));
				entity.setBirthday(natal.optString("birthday"));
				entity.setName(natal.optString("name"));
				entity.setSex(natal.optInt("sex"));
				entity.setLng(natal.optString("lng"));
				entity.setLat(natal.optString("lat"));
				entity.setCity(natal.optString("city"));
				// time_zone, sign and shengxiao are set only when present, so an absent key leaves
				// those fields untouched.
				if (natal.has("time_zone"))
					entity.setTime_zone(natal.optString("time_zone"));
				if (natal.has("sign"))
					entity.setSign(natal.optString("sign"));
				if (natal.has("shengxiao"))
					entity.setShengxiao(natal.optString("shengxiao"));
				profile.setAstro_natal(entity);
			}
		}
		// era is likewise set only when the key exists.
		if (jo.has("era")) {
			profile.setEra(jo.optString("era"));
		}
		// Identities and backgrounds are always set, as empty lists when their arrays are missing.
		JSONArray jsonArray = jo.optJSONArray("identities");
		List<String> list = new ArrayList<>();
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				list.add(jsonArray.optString(i));
			}
		}
		profile.setIdentities(list);
		profile.setSet_audio(jo.optInt("set_audio"));
		profile.setSet_backgrounds(jo.optInt("set_backgrounds"));
		JSONArray backs = jo.optJSONArray("backgrounds");
		List<String> backgrounds = new ArrayList<>();
		if (backs != null) {
			for (int i = 0; i < backs.length(); i++) {
				backgrounds.add(backs.optString(i));
			}
		}
		profile.setBackgrounds(backgrounds);
		// Audio becomes a CommentAudioEntity with URL and length, and only when an object is
		// present.
		JSONObject audio = jo.optJSONObject("audio");
		if (audio != null) {
			CommentAudioEntity entity = new CommentAudioEntity();
			entity.setAudioUrl(audio.optString("audio_url"));
			entity.setAudioMins(audio.optInt("audio_mins"));
			profile.setAudio(entity);
		}
		// Bottom buttons are set only when the array exists; each element is read as an object.
		JSONArray buttonJa = jo.optJSONArray("bottom_buttons");
		if (buttonJa != null) {
			List<ProfileButtonEntity> buttons = new ArrayList<>();
			for (int i = 0; i < buttonJa.length(); i++) {
				JSONObject object = buttonJa.optJSONObject(i);
				ProfileButtonEntity profileButtonEntity = new ProfileButtonEntity();
				profileButtonEntity.setName(object.optString("name"));
				profileButtonEntity.setUri(object.optString("uri"));
				profileButtonEntity.setLive_status(object.optInt("live_status"));
				buttons.add(profileButtonEntity);
			}
			profile.setBottom_buttons(buttons);
		}

		// The certification block is looked up twice; the null check on the first lookup
		// guarantees that the second returns an object.
		if (jo.optJSONObject("official_certification") != null) {
			JSONObject certification = jo.optJSONObject("official_certification");
			CertificationEntity entity = new CertificationEntity();
			entity.setLabel(certification.optString("label"));
			JSONArray items = certification.optJSONArray("items");
			ArrayList<CertificationEntity.MyItem> itemList = new ArrayList<>();
			// The item list is attached only when items is an array. getJSONObject throws
			// JSONException if an element is not an object, which aborts the whole parse.
			if (items != null) {
				for (int i = 0; i < items.length(); i++) {
					CertificationEntity.MyItem item = new CertificationEntity.MyItem();
					JSONObject object = items.getJSONObject(i);
					item.setName(object.optString("name"));
					item.setUri(object.optString("uri"));
					item.setExp(object.optString("exp"));
					item.setCredit(object.optString("credit"));
					item.setLevel_name(object.optString("level_name"));
					item.setNext_level_distance(object.optString("next_level_distance"));
					itemList.add(item);
				}
				entity.setList(itemList);

			}
			// Marks follow the same pattern: they are set only when the array exists, and each
			// mark carries an id, keyword and count.
			JSONArray marks = certification.optJSONArray("marks");
			ArrayList<CertificationEntity.Mark> markList = new ArrayList<>();
			if (marks != null) {
				for (int i = 0; i < marks.length(); i++) {
					JSONObject object = marks.getJSONObject(i);
					CertificationEntity.Mark mark = new CertificationEntity.Mark();
					mark.setId(object.optInt("id"));
					mark.setKeyword(object.optString("keyword"));
					mark.setCount(object.optInt("count"));
					markList.add(mark);
				}
				entity.setMarks(markList);
			}

			profile.setCertificationEntity(entity);
		}
		// When reward_rank exists but is not an object, an empty RewardRankEntity is still
		// attached, unlike astro_natal above, which is then skipped.
		if (jo.has("reward_rank")) {
			RewardRankEntity entity = new RewardRankEntity();
			JSONObject reward = jo.optJSONObject("reward_rank");
			if (reward != null) {
				entity.setReward_count(reward.optInt("reward_count"));
				entity.setUri(reward.optString("uri"));
				List<String> listfans = new ArrayList<>();
				// Fan avatars are always set on a parsed reward object, as an empty list when the
				// array is missing.
				JSONArray fans = reward.optJSONArray("fans_avatar");
				if (fans != null)
					for (int i = 0; i < fans.length(); i++) {
						listfans.add(fans.optString(i));
					}
				entity.setFans_avatar(listfans);
			}
			profile.setRewardRankEntity(entity);
		}
		return profile;
	}
}
