package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.api.RequestPayload;

import j.b.b_2;
import j.b.c_2;

public class TicketParser extends ResponseParser<RequestPayload> {
	@Override
	public RequestPayload parse(String resp) throws b_2 {
		c_2 object = new c_2(resp);
		// The payload carries the response's "ticket" value under the key "ticket".
		return new RequestPayload("ticket", object.i("ticket"));
	}
}
