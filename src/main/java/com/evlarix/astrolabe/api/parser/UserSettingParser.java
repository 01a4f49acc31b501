package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.entity.UserSettingEntity;

import j.b.b_2;

public class UserSettingParser extends ResponseParser<UserSettingEntity> {
	@Override
	public UserSettingEntity parse(String resp) throws b_2 {
		// Parsing is left entirely to UserSettingEntity.parserJson.
		return new UserSettingEntity().parserJson(resp);
	}
}
