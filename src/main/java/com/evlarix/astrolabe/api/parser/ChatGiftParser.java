/*
 * Turns a gift-list JSON response into a ChatGiftEntity. Each object under "items" becomes a Gift
 * with an optional sender User, and an optional "all_gift" object becomes the AllMark link.
 * Missing keys fall back to org.json defaults rather than failing; only malformed JSON text
 * throws.
 */
package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.entity.ChatGiftEntity;
import com.evlarix.astrolabe.entity.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatGiftParser extends JsonParser<ChatGiftEntity> {
	public ChatGiftEntity parseChatGifts(String json) throws JSONException {
		JSONObject object = new JSONObject(json);
		ChatGiftEntity chatGiftEntity = new ChatGiftEntity();
		JSONArray array = object.optJSONArray("items");
		List<ChatGiftEntity.Gift> gifts = new ArrayList<>();
		// Without an "items" array, setGifts is never called at all; an empty array yields an
		// empty list.
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject giftJson = array.optJSONObject(i);
				// Non-object entries are skipped, so the gift list can be shorter than the array.
				if (giftJson != null) {
					ChatGiftEntity.Gift gift = new ChatGiftEntity.Gift();
					gift.setGift_id(giftJson.optInt("gift_id"));
					gift.setGift_count(giftJson.optInt("gift_count"));
					gift.setImg(giftJson.optString("img"));
					gift.setCreated_at(giftJson.optString("created_at"));
					JSONObject user = giftJson.optJSONObject("user");
					if (user != null) {
						User u = new User();
						u.setAvatar(user.optString("avatar"));
						u.setName(user.optString("nickname"));
						gift.setUser(u);
					}
					gifts.add(gift);
				}
			}
			chatGiftEntity.setGifts(gifts);
		}

		JSONObject allMark = object.optJSONObject("all_gift");
		if (allMark != null) {
			ChatGiftEntity.AllMark mark = new ChatGiftEntity.AllMark();
			mark.setName(allMark.optString("name"));
			mark.setUri(allMark.optString("uri"));
			chatGiftEntity.setAll_mark(mark);

		}
		return chatGiftEntity;
	}
}
