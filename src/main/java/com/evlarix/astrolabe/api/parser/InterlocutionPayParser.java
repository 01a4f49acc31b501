/*
 * Builds PayOptions from a JSON body. The "uri" string becomes the title. The "prices" and
 * "senior" arrays both go through one list parser, into the pay options and the recharge options.
 * Each array element becomes an InterlocutionPayEntity.
 */
package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.api.PayOptions;
import com.evlarix.astrolabe.entity.InterlocutionPayEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class InterlocutionPayParser extends ResponseParser<PayOptions> {

	/**
	 * The caller only checks that tag exists, so tag must name an array whose elements are all
	 * objects.
	 */
	private ArrayList<InterlocutionPayEntity> parseList(JSONObject json, String tag) {
		ArrayList<InterlocutionPayEntity> list = new ArrayList<>();
		JSONArray optionArray = json.optJSONArray(tag);
		for (int i = 0; i < optionArray.length(); i++) {
			InterlocutionPayEntity payEntity = new InterlocutionPayEntity();
			JSONObject option = optionArray.optJSONObject(i);
			// The id is the array position, not a server value: the third option gets id 2.
			payEntity.setId(i);
			payEntity.setPrice(option.optDouble("price"));
			// original_price is set only when present, so a missing key keeps the entity default
			// instead of the NaN optDouble would give.
			if (option.has("original_price")) {
				payEntity.setOriginalPrice(option.optDouble("original_price"));
			}

			// Both flags are true only for exactly 1.
			payEntity.setCheck(option.optInt("is_default") == 1);
			payEntity.setRecomm(option.optInt("is_recommend") == 1);
			payEntity.setAnswerNumber(option.optInt("answer_number"));
			payEntity.setCouponId(option.optString("coupon_id"));
			payEntity.setExplain(option.optString("explain"));
			list.add(payEntity);
		}
		return list;
	}

	@Override
	public PayOptions parse(String body) throws JSONException {
		PayOptions options = new PayOptions();
		JSONObject json = new JSONObject(body);
		options.setTitle(json.optString("uri"));
		if (json.has("prices")) {
			options.setPayOptions(parseList(json, "prices"));
		}
		if (json.has("senior")) {
			options.setRechargeOptions(parseList(json, "senior"));
		}
		return options;
	}
}
