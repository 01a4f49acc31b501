/*
 * Keeps a name-to-value map of extra headers, and a request interceptor copies them onto each
 * outgoing request at send time. A header added later therefore applies to every request sent
 * after it. Both addHeader and the interceptor lock the map, because requests may run on other
 * threads while headers change. setUserAgent instead writes into the client's shared HttpParams.
 */
package com.evlarix.astrolabe.network;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;

/**
 * The shared HTTP client of RequestManager: every request it sends carries the headers added
 * here, with the value last set for each name.
 */
public class ApiHttpClient extends DefaultHttpClient {
    private final Map<String, String> headers = new HashMap<>();

    public ApiHttpClient(ClientConnectionManager cm, HttpParams params) {
        super(cm, params);
        addRequestInterceptor(new HttpRequestInterceptor() {
            @Override
            public void process(HttpRequest request, HttpContext context) {
                synchronized (headers) {
                    for (Map.Entry<String, String> entry : headers.entrySet()) {
                        // setHeader replaces a header of the same name already on the request, so
                        // these values win over one set by the caller.
                        request.setHeader(entry.getKey(), entry.getValue());
                    }
                }
            }
        });
    }

    public void setUserAgent(String userAgent) {
        HttpProtocolParams.setUserAgent(getParams(), userAgent);
    }

    public void addHeader(String name, String value) {
        synchronized (headers) {
            headers.put(name, value);
        }
    }
}
