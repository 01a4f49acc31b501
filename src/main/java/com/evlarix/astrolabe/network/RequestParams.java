/*
 * Collects key/value pairs in insertion order and turns them into a query string, a request body
 * or a content type. Given a raw body, getEntity and getContentType use that text, while
 * getParamString still reads only the map.
 */
package com.evlarix.astrolabe.network;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * Parameters of one request: either key/value pairs (sent as a form body, or appended to the URL
 * for GET) or a raw JSON body. A JSON body keeps the request's JSON content type.
 */
public class RequestParams {
    /**
     * LinkedHashMap keeps put order, so pairs go out in the order they were added. Putting a key
     * again replaces its value but keeps its first position.
     */
    private final LinkedHashMap<String, String> params = new LinkedHashMap<>();
    private String body;

    public RequestParams() {
    }

    public RequestParams(String body) {
        this.body = body;
    }

    public void put(String key, String value) {
        params.put(key, value);
    }

    /**
     * The pairs as "a=1&b=x%20y", each key and value URL-encoded as UTF-8.
     */
    public String getParamString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        return sb.toString();
    }

    public HttpEntity getEntity() {
        try {
            if (body != null) {
                return new StringEntity(body, "UTF-8");
            }
            List<NameValuePair> pairs = new ArrayList<>();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
            }
            // UrlEncodedFormEntity encodes each pair itself, so the raw values go into the pairs;
            // an empty map gives an empty body.
            return new UrlEncodedFormEntity(pairs, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // The catch only satisfies the declared exception; UTF-8 is a charset every Java
            // platform must support.
            return null;
        }
    }

    /**
     * Null for a JSON body, so the request keeps its JSON content type.
     */
    public String getContentType() {
        return body != null ? null : "application/x-www-form-urlencoded; charset=UTF-8";
    }

    private static String encode(String s) {
        try {
            // A null key or value is encoded as "", so put("a", null) gives "a=". URLEncoder
            // writes a space as "+", so "x y" becomes "x+y".
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
