/*
 * Decodes the raw response bytes into a String using the charset named in the response headers. It
 * also hands Volley the cache entry parsed from those headers.
 */
package com.evlarix.astrolabe.network;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

/**
 * A request whose result is the response body as text.
 */
public class TextRequest extends BaseRequest<String> {

    public TextRequest(int method, String url, RequestParams params,
                       Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, params, listener, errorListener);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String text;
        try {
            // With no charset in Content-Type, parseCharset uses Volley's default, ISO-8859-1.
            text = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            // A charset name that Java does not recognise falls back to the platform default
            // charset.
            text = new String(response.data);
        }
        return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
    }
}
