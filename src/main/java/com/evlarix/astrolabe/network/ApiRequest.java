/*
 * Wraps Volley requests whose responses are parsed into API model objects and reported to a
 * ResultCallback2. The constructor wraps the caller's callback in a success listener and an error
 * listener, hands both to BaseRequest, and calls onPreExecute at once. Volley then calls
 * parseNetworkResponse, which decodes the body with the configured parser. Success reaches
 * onComplete; any failure goes through dispatchError, which turns it into an ApiException with a
 * status and message before calling onException.
 */
package com.evlarix.astrolabe.network;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.HttpHeaderParser;
import com.evlarix.astrolabe.api.ApiException;
import com.evlarix.astrolabe.api.ApiModel;
import com.evlarix.astrolabe.api.ResultCallback2;
import com.evlarix.astrolabe.api.parser.ResponseParser;
import com.evlarix.astrolabe.api.parser.StringMapParser;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpResponseException;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequest<T extends ApiModel> extends BaseRequest<T> {

    /**
     * Guards against a null callback here, because dispatchError dereferences the callback without
     * checking.
     */
    private static <T extends ApiModel> Response.ErrorListener wrapErrorListener(
            final ResultCallback2<T> callback) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    dispatchError(error, callback);
                }
            }
        };
    }

    @SuppressWarnings("static-method")
    private static <T extends ApiModel> Response.Listener<T> wrapSuccessListener(
            final ResultCallback2<T> callback) {
        return new Response.Listener<T>() {

            @Override
            public void onResponse(T t) {
                // Reports 200 on every success, whatever status the server actually sent, because
                // Volley passes only the parsed object to this listener.
                if (callback != null) {
                    callback.onComplete(200, t);
                }
            }
        };
    }

    /**
     * Public so other code can convert a VolleyError the same way, but the callback must not be
     * null. A 406 status also posts the "login_again" string on the default EventBus before the
     * callback is called.
     */
    public static <T extends ApiModel> void dispatchError(VolleyError error, ResultCallback2<T> callback) {
        String responseStr = null;
        // Stays 400 when there is no network response, for example after a timeout or a ParseError
        // from parseNetworkResponse.
        int status = 400;
        if (error.networkResponse != null) {
            responseStr = new String(error.networkResponse.data);
            status = error.networkResponse.statusCode;

        }
        ApiException exception = null;
        // In Apache HttpClient both NoHttpResponseException and HttpResponseException are
        // IOException subclasses, so these two checks must come before the IOException branch or
        // they would never be reached.
        if (error.getCause() instanceof NoHttpResponseException) {
            exception = new ApiException(extractMessage(responseStr, status));
        } else if (error.getCause() instanceof HttpResponseException) {
            HttpResponseException re = (HttpResponseException) error.getCause();
            re.printStackTrace();
            exception = new ApiException(re.getStatusCode(), extractMessage(responseStr, status), responseStr);
        } else if (error.getCause() instanceof IOException) {
            exception = new ApiException(
                    "(101) 联网出错了，请检查你的网络联接.");
        } else {
            exception = new ApiException(status, extractMessage(responseStr, status), responseStr);
        }
        if (406 == status) {
            EventBus.getDefault().post("login_again");
        }
        callback.onException(exception);
    }

    // Reads the "msg" field of the error body, or falls back to a generic message
    private static String extractMessage(String errBody, int code) {
        // A null or empty body gives the fixed message tagged 103, which is what a parse failure
        // from parseNetworkResponse ends up with, since it carries no response body.
        if (TextUtils.isEmpty(errBody)) {
            return "(103)与服务器通讯出错啦，请稍后再试！";
        } else {
            try {
                // optString returns an empty string when the JSON has no "msg" field, so a valid
                // JSON body without it gives an empty message rather than the fallback.
                return (new JSONObject(errBody)).optString("msg");
            } catch (JSONException e) {
                e.printStackTrace();
                // For example, an HTML error page with status 502 is not JSON and yields the
                // generic message prefixed with "(502)".
                return "(" + code + ")与服务器通讯出错啦，请稍后再试！";
            }
        }
    }

    /**
     * Never null after construction, because a missing parser is replaced by a StringMapParser.
     */
    private ResponseParser<T> parser;

    /**
     * Per-request headers, kept apart from the client-wide headers that RequestManager sets on its
     * HTTP client.
     */
    private HashMap<String, String> headers = new HashMap<String, String>();

    public ApiRequest(int method, String url, RequestParams params,
                      ResponseParser<T> parser, ResultCallback2<T> callback) {
        super(method, url, params, wrapSuccessListener(callback),
                wrapErrorListener(callback));
        this.parser = parser;
        if (parser == null) {
            // The double cast through the raw type is needed because StringMapParser is not
            // declared as a parser of T, so callers that pass null must expect whatever
            // StringMapParser produces.
            this.parser = (ResponseParser<T>) (ResponseParser) new StringMapParser();
        }
        // Turns off Volley's response cache, so each request goes to the network.
        setShouldCache(false);
        // Called from the constructor, so the callback hears of the request before it is enqueued,
        // and even if it never is.
        if (callback != null) {
            callback.onPreExecute();
        }
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // Decodes the bytes with the charset named in the response headers. Volley's
            // HttpHeaderParser falls back to ISO-8859-1 when none is given.
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            T json = parser.parse(jsonString);
            return Response.success(json, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            e.printStackTrace();
            return Response.error(new ParseError(e));
        }
    }

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    @Override
    public Map<String, String> getHeaders() {

        // Returns the live map, so headers added after this call are still seen if they are added
        // before Volley reads them.
        return headers;
    }
}
