/*
 * Base for JSON-style Volley requests that carry an optional HTTP entity as the body. The
 * constructor fixes a 10-second timeout with no retries and takes the body entity and an optional
 * content type from RequestParams. Volley then calls getBody and getBodyContentType, and the
 * legacy post variants delegate to them, while successful parsed results are forwarded to the
 * single listener.
 */
package com.evlarix.astrolabe.network;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

public abstract class BaseRequest<T> extends Request<T> {

	private final Response.Listener<T> listener;
	private final HttpEntity entity;
	private static final String proto_charset = "utf-8";
	/**
	 * Default used when RequestParams is null or gives no content type of its own.
	 */
	private String contentType = String.format("application/json; charset=%s",
			proto_charset);

	public BaseRequest(int method, String url, RequestParams params,
			Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.listener = listener;
		// 10 s timeout, no retries
		this.setRetryPolicy(new DefaultRetryPolicy(10* 1000, 0,
				1f));
		if (params != null) {
			entity = params.getEntity();
			if (params.getContentType() != null) {
				contentType = params.getContentType();
			}
		} else {
			entity = null;
		}
	}

	@Override
	protected void deliverResponse(T response) {

		// Volley calls this only for successful responses; errors go to the error listener given
		// to the superclass.
		listener.onResponse(response);
	}

	// Body bytes read from the request entity
	@Override
	public byte[] getBody() {
		byte[] body = null;
		try {
			if (entity != null) {
				// Reads the entity on each call. An entity that cannot be read twice may give a
				// different result on a second call.
				body = EntityUtils.toByteArray(entity);
			}
		} catch (UnsupportedEncodingException uee) {
			VolleyLog.wtf(
					"Unsupported Encoding while trying to get the bytes of %s using %s",
					entity, proto_charset);
			return null;
		} catch (IOException ioe) {
		}
		// Stays null when there is no entity or when reading it throws IOException, so the request
		// is then sent without a body.
		return body;
	}

	// Content type of the body
	@Override
	public String getBodyContentType() {
		return contentType;
	}

	/**
	 * getPostBody() and getPostBodyContentType() return the same values as getBody() and
	 * getBodyContentType().
	 */
	@Override
	public byte[] getPostBody() {
		return getBody();
	}

	@Override
	public String getPostBodyContentType() {
		return getBodyContentType();
	}
}
