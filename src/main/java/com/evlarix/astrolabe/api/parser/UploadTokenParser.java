/*
 * Reads an upload-token response into TokenInfo, turning the relative expiry into an absolute
 * time.
 */
package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.api.TokenInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadTokenParser extends JsonParser<TokenInfo> {

	public TokenInfo parseUploadToken(String json) throws JSONException {
		TokenInfo token = new TokenInfo();
		JSONObject object = new JSONObject(json);
		token.setToken(object.getString("upload_token"));
		// expires is treated as seconds and converted to an epoch-millisecond deadline, e.g. 3600
		// becomes now plus 3,600,000 ms; getLong and getString throw if their key is missing.
		token.setExpireTime(System.currentTimeMillis() + object.getLong("expires") * 1000);
		token.setRefreshToken(object.getString("action"));

		return token;
	}
}
