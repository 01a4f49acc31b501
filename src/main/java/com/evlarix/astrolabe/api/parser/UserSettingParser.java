/*
 * Hands the whole response to UserSettingEntity.parserJson and returns whatever that call
 * produces.
 */
package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.entity.UserSettingEntity;

import org.json.JSONException;

public class UserSettingParser extends ResponseParser<UserSettingEntity> {
	@Override
	public UserSettingEntity parse(String resp) throws JSONException {
		return new UserSettingEntity().parserJson(resp);
	}
}
