/*
 * Extracts the ticket string from a JSON response and wraps it as a single ticket entry in a
 * RequestPayload.
 */
package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.api.RequestPayload;

import org.json.JSONException;
import org.json.JSONObject;

public class TicketParser extends ResponseParser<RequestPayload> {
	@Override
	public RequestPayload parse(String resp) throws JSONException {
		JSONObject object = new JSONObject(resp);
		// getString, unlike the opt getters used elsewhere, throws JSONException when ticket is
		// missing.
		return new RequestPayload("ticket", object.getString("ticket"));
	}
}
