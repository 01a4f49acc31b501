package com.evlarix.astrolabe.network;

import b.b.a.d_2;
import b.b.a.n;
import b.b.a.p;
import b.b.a.v;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

public abstract class BaseRequest<T> extends n<T> {

	private final p.b_2<T> listener;
	private final HttpEntity entity;
	private static final String proto_charset = "utf-8";
	private String contentType = String.format("application/json; charset=%s",
			proto_charset);

	/**
	 * A null params sends no body and keeps the "application/json; charset=utf-8" default.
	 */
	public BaseRequest(int method, String url, RequestParams params,
			p.b_2<T> listener, p.a_2 errorListener) {
		super(method, url, errorListener);
		this.listener = listener;
		// 10 s timeout, no retries
		this.L(new d_2(10* 1000, 0,
				1f));
		if (params != null) {
			entity = params.getEntity();
			// Only a non-null content type from params replaces the JSON default.
			if (params.getContentType() != null) {
				contentType = params.getContentType();
			}
		} else {
			entity = null;
		}
	}

	/**
	 * Hands the parsed response to the success listener given to the constructor.
	 */
	@Override
	protected void g(T response) {

		listener.b(response);
	}

	// Body bytes read from the request entity
	@Override
	public byte[] k() {
		byte[] body = null;
		try {
			if (entity != null) {
				body = EntityUtils.toByteArray(entity);
			}
		} catch (UnsupportedEncodingException uee) {
			v.f(
					"Unsupported Encoding while trying to get the bytes of %s using %s",
					entity, proto_charset);
			return null;
		} catch (IOException ioe) {
		}
		// An IOException while reading also ends here with body still null, so either failure
		// sends no body.
		return body;
	}

	// Content type of the body
	@Override
	public String l() {
		return contentType;
	}

	/**
	 * t() and u() return the same values as k() and l().
	 */
	@Override
	public byte[] t() {
		return k();
	}

	@Override
	public String u() {
		return l();
	}
}
