package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.api.PayOptions;
import com.evlarix.astrolabe.entity.InterlocutionPayEntity;

import j.b.JSONArray;
import j.b.JSONException;
import j.b.JSONObject;

import java.util.ArrayList;

public class InterlocutionPayParser extends ResponseParser<PayOptions> {

	/**
	 * The array is read without a null check, so callers check the key first. Ids are list
	 * positions, so "prices" and "senior" both start at 0 and repeat ids across lists.
	 */
	private ArrayList<InterlocutionPayEntity> parseList(JSONObject json, String tag) {
		ArrayList<InterlocutionPayEntity> list = new ArrayList<>();
		JSONArray objs = json.w(tag);
		for (int i = 0; i < objs.j(); i++) {
			InterlocutionPayEntity obj = new InterlocutionPayEntity();
			JSONObject option = objs.q(i);
			obj.setId(i);
			obj.setPrice(option.s("price"));
			// Original price is set only when present; otherwise the entity keeps its default.
			if (option.j("original_price")) {
				obj.setOriginalPrice(option.s("original_price"));
			}

			obj.setCheck(option.u("is_default") == 1);
			obj.setRecomm(option.u("is_recommend") == 1);
			obj.setAnswerNumber(option.u("answer_number"));
			obj.setCouponId(option.A("coupon_id"));
			obj.setExplain(option.A("explain"));
			list.add(obj);
		}
		return list;
	}

	@Override
	public PayOptions parse(String body) throws JSONException {
		PayOptions options = new PayOptions();
		JSONObject json = new JSONObject(body);
		options.setTitle(json.A("uri"));
		// Each option list is set only when its key exists, so either may stay unset.
		if (json.j("prices")) {
			options.setPayOptions(parseList(json, "prices"));
		}
		if (json.j("senior")) {
			options.setRechargeOptions(parseList(json, "senior"));
		}
		return options;
	}
}
