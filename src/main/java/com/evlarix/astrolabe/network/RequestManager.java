/*
 * Singleton front end to Volley for the app's API calls. It builds one Apache-HttpClient-backed
 * RequestQueue and stamps client-wide identity and auth headers on it. getInstance creates the
 * instance, whose constructor runs init to create the HTTP client and queue. The headers are then
 * prepared once the stats library reports a product key and device id. The async get, post, put
 * and delete methods rewrite the URL for test mode and enqueue ApiRequests. getSync and postSync
 * instead block on a RequestFuture and return the raw response text. The request queue's disk
 * cache lives in ImageManager's cache directory.
 */
package com.evlarix.astrolabe.network;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.http.AndroidHttpClient;
import android.os.Build;
import android.text.TextUtils;

import app.stat.StatFacade;
import stat.event.DeviceInfo;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.RequestFuture;
import com.evlarix.astrolabe.MyApplication;
import com.evlarix.astrolabe.api.ApiException;
import com.evlarix.astrolabe.api.ApiModel;
import com.evlarix.astrolabe.api.ResultCallback2;
import com.evlarix.astrolabe.api.parser.ResponseParser;
import com.evlarix.astrolabe.utils.AppUtils;
import com.evlarix.astrolabe.utils.SettingsStore;

import java.util.concurrent.ExecutionException;

import org.apache.http.HttpVersion;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

public class RequestManager {
    private RequestQueue requestQueue;
    private static RequestManager instance;
    private ApiHttpClient httpClient;
    private String appKey = null;
    private String deviceId = null;
    /**
     * Used as the connection-pool wait, socket read and connect timeouts in init. BaseRequest also
     * sets its own 10-second Volley timeout per request.
     */
    private static int timeoutMillis = 10000;
    private static int maxConnectionsPerRoute = 10;

    /**
     * init must run before prepareHeaders, because prepareHeaders writes into the httpClient that
     * init creates.
     */
    private RequestManager() {
        init(MyApplication.getInstance().getApplicationContext());
    }

    /**
     * Double-checked creation under the class lock. The field is not volatile, so this relies on
     * the first call happening on one thread.
     */
    public static RequestManager getInstance() {
        if (instance == null) {
            synchronized (RequestManager.class) {
                if (instance == null) {
                    instance = new RequestManager();
                }
            }
        }
        // Retried on every access until both the app key and the device id are non-empty, because
        // the stats library may not have them on early calls. Each retry adds the headers to the
        // client again.
        if (TextUtils.isEmpty(instance.appKey)
                || TextUtils.isEmpty(instance.deviceId)) {
            instance.prepareHeaders();
        }
        return instance;
    }

    /**
     * For example, "a?x=1" with params "y=2" becomes "a?x=1&y=2", while "a" becomes "a?y=2". A
     * null params leaves the URL unchanged.
     */
    public static String appendParams(String url, RequestParams params) {
        if (params != null) {
            String param = params.getParamString();

            if (url.indexOf("?") == -1) {
                url += "?" + param;
            } else {
                url += "&" + param;
            }
        }
        return url;
    }

    /**
     * In test mode, only URLs starting with the production API base are moved to the staging host;
     * all other URLs pass through as they are.
     */
    private String switchToStagingUrl(String originUrl) {
       if (SettingsStore.isTestMode()) {
            return originUrl.replace("https://api.app.example/", "https://api.staging.app.example/");
        }
        return originUrl;
    }

    /**
     * Builds a user agent of the form "<prefix> <version> (<device>, <model>;  Android <platform>;
     * <language> chn/<channel> material/<manufacturer>)". It then adds the key, token, device id,
     * API version, channel and manufacturer headers to the shared HTTP client, so every request
     * through it carries them.
     */
    private void prepareHeaders() {
        DeviceInfo info = StatFacade.getStatInfo(null);
        appKey = info.getProductKey();
        deviceId = info.getUdid();

        StringBuilder userAgent = new StringBuilder();

        if (AppUtils.isTargetChannel()) {
            userAgent.append("myapp_astrology_gg ");
        } else {
            userAgent.append("myapp_astrology_an ");
        }

        userAgent.append(info.getVersionName());
        userAgent.append(" (");
        userAgent.append(info.getDeviceName());
        userAgent.append(", ");
        userAgent.append(info.getEscapedModelName());
        userAgent.append("; ");
        userAgent.append(" Android ");
        userAgent.append(info.getPlatform());
        userAgent.append("; ");
        userAgent.append(info.getLanguage());
        userAgent.append(" ");
        userAgent.append("chn/");
        userAgent.append(info.getChannelId());
        userAgent.append(" material/");
        userAgent.append(info.getManufacturer());
        userAgent.append(")");

        httpClient.setUserAgent(userAgent.toString());
        httpClient.addHeader("OI-APPKEY", appKey);
        // The auth token is read once here; refreshAuth must be called after login or logout to
        // update it.
        httpClient.addHeader("OI-AUTH", MyApplication.getInstance()
                .getUserAccountInfo().getToken());
        httpClient.addHeader("OI-UDID", deviceId);
        httpClient.addHeader("OI-APIVER", String.valueOf(57));
        httpClient.addHeader("OI-CHN", info.getChannelId());
        httpClient.addHeader("material", info.getManufacturer());
        httpClient.addHeader("Referer", "app.example://");


    }

    /**
     * Blocks the calling thread until the queue delivers, so it must not run on the thread Volley
     * delivers results to, or it will wait forever. Any Volley error, including HTTP failures,
     * surfaces as ExecutionException and becomes the generic parse-error ApiException.
     */
    private String executeSync(int method, String url, RequestParams params)
            throws ApiException {

        RequestFuture<String> future = RequestFuture.newFuture();
        TextRequest stringRequest = new TextRequest(method, url,
                params, future, future);
        getRequestQueue().add(stringRequest);
        try {
            return future.get();
        } catch (InterruptedException e) {
            throw new ApiException("请求网络异常");
        } catch (ExecutionException e) {
            throw new ApiException("解析数据异常");
        }
    }

    public void cancelAll() {
        // The filter accepts every request, so all pending and running requests in the queue are
        // cancelled, whatever their tags.
        getRequestQueue().cancelAll(request -> true);
    }

    /**
     * @param path   请求地址
     * @param parser {@link ResponseParser} 用于解析字符串数据
     * @param result 处理结果
     * @param <T>    请求成功的返回类型
     */

    public <T extends ApiModel> void delete(String path,
                                            ResponseParser<T> parser, ResultCallback2<T> result) {
        path = switchToStagingUrl(path);
        this.enqueue(new ApiRequest<T>(Request.Method.DELETE, path, null,
                parser, result));
    }

    /**
     * @param path   请求地址
     * @param params 请求参数
     * @param parser {@link ResponseParser} 用于解析字符串数据
     * @param result 处理结果
     * @param <T>    请求成功的返回类型
     */
    public <T extends ApiModel> void deleteWithParams(String path,
                                                      RequestParams params, ResponseParser<T> parser,
                                                      ResultCallback2<T> result) {
        path = switchToStagingUrl(path);
        this.enqueue(new ApiRequest<T>(Request.Method.DELETE, path, params,
                parser, result));
    }

    /**
     * @param path   请求地址
     * @param parser {@link ResponseParser} 用于解析字符串数据
     * @param result 处理结果
     * @param <T>    请求成功的返回类型
     */
    public <T extends ApiModel> void get(String path,
                                         ResponseParser<T> parser, ResultCallback2<T> result) {
        // Passes null params, so the request carries no query string.
        getWithParams(path, null, parser, result);
    }

    /**
     * @param path   请求地址
     * @param params 请求参数
     * @param parser {@link ResponseParser} 用于解析字符串数据
     * @param result 处理结果
     * @param <T>    请求成功的返回类型
     */
    public <T extends ApiModel> void getWithParams(String path,
                                                   RequestParams params, ResponseParser<T> parser,
                                                   ResultCallback2<T> result) {
        // Parameters go into the query string, so the ApiRequest itself gets null params and sends
        // no body.
        ApiRequest<T> request = new ApiRequest<T>(Request.Method.GET,
                RequestManager.appendParams(switchToStagingUrl(path), params), null, parser,
                result);
        // The tag is the original path, before the staging switch and before parameters are
        // appended.
        request.setTag(path);
        this.enqueue(request);
    }


    public ApiHttpClient getHttpClient() {
        return httpClient;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            init(MyApplication.getInstance().getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * Requests whose URL contains "brdbs" or "pandora" get their own Content-Type header.
     */
    public void enqueue(ApiRequest request) {
        if (request.getUrl().contains("brdbs") || request.getUrl().contains("pandora")) {
            request.addHeader("Content-Type", "application/x-oi-msf1");
        }
        getRequestQueue().add(request);
    }


    /**
     * Synchronized because getRequestQueue may call it again from any thread when the queue is
     * missing. Each call replaces both the HTTP client and the queue, so headers set on the old
     * client are not carried over.
     */
    public synchronized void init(Context context) {
        BasicHttpParams params = new BasicHttpParams();

        ConnManagerParams.setTimeout(params, timeoutMillis);
        ConnManagerParams.setMaxConnectionsPerRoute(params,
                new ConnPerRouteBean(maxConnectionsPerRoute));
        ConnManagerParams.setMaxTotalConnections(params, 10);
        HttpConnectionParams.setSoTimeout(params, timeoutMillis);
        HttpConnectionParams.setConnectionTimeout(params, timeoutMillis);
        HttpConnectionParams.setTcpNoDelay(params, true);
        HttpConnectionParams.setSocketBufferSize(params, 8192);
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setUserAgent(params, String.format(
                "android-async-http/%s (http://loopj.com/android-async-http)",
                "1.4.3"));
        SchemeRegistry schemeRegistry = new SchemeRegistry();

        schemeRegistry.register(new Scheme("http", PlainSocketFactory
                .getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory
                .getSocketFactory(), 443));
        ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(params,
                schemeRegistry);
        // Passed as a non-null stack, so the default stack choice in createRequestQueue is never
        // used from here.
        httpClient = new ApiHttpClient(cm, params);
        this.requestQueue = createRequestQueue(context,
                new HttpClientStack(httpClient));
    }

    /**
     * Builds and starts a queue with a disk cache in ImageManager's cache directory. For a null
     * stack, it chooses HurlStack on Gingerbread or later and AndroidHttpClient with a
     * package/version user agent before that.
     */
    public RequestQueue createRequestQueue(Context context, HttpStack stack) {
        String userAgent = "volley/0";
        try {
            @SuppressWarnings("boxing")
            String packageName = context.getPackageName();
            @SuppressWarnings("boxing")
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    packageName, 0);
            @SuppressWarnings("boxing")
            String versionNameTemp = info.versionName;
            StringBuilder versionName = new StringBuilder();
            // Drops every dot from the version name, so "2.3.1" becomes "231" and the user agent
            // becomes "<package>/231". If anything in the package lookup fails, the default
            // "volley/0" is kept.
            for (int index = 0; index < versionNameTemp.length(); index++) {
                if ('.' != versionNameTemp.charAt(index)) {
                    versionName.append(versionNameTemp.charAt(index));
                }
            }

            userAgent = packageName + "/" + versionName.toString();
        } catch (Exception e) {

        }

        if (stack == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                stack = new HurlStack();
            } else {
                stack = new HttpClientStack(AndroidHttpClient.newInstance(userAgent));
            }
        }

        BasicNetwork network = new BasicNetwork(stack);
        RequestQueue queue = new RequestQueue(
                new DiskBasedCache(
                        ImageManager.getInstance().getCacheDir()), network);
        // The queue is started before it is returned, so requests added later are processed at
        // once.
        queue.start();
        return queue;
    }

    /**
     * Re-reads the current token and sets OI-AUTH on the shared client, so requests after this
     * call use it.
     */
    public void refreshAuth() {
        httpClient.addHeader("OI-AUTH", MyApplication.getInstance()
                .getUserAccountInfo().getToken());
    }

    /**
     * @param path   请求地址
     * @param params 请求参数
     * @param parser {@link ResponseParser} 用于解析字符串数据
     * @param result 处理结果
     * @param <T>    请求成功的返回类型
     */
    public <T extends ApiModel> void post(String path, RequestParams params,
                                          ResponseParser<T> parser, ResultCallback2<T> result) {
        path = switchToStagingUrl(path);
        this.enqueue(new ApiRequest<T>(Request.Method.POST, path, params,
                parser, result));
    }

    public <T extends ApiModel> void postWithTag(String path, RequestParams params,
                                                 ResponseParser<T> parser, ResultCallback2<T> result, String tag) {
        path = switchToStagingUrl(path);
        ApiRequest request = new ApiRequest<T>(Request.Method.POST, path, params,
                parser, result);
        // Unlike getWithParams, the tag is the caller's value rather than the path.
        request.setTag(tag);
        this.enqueue(request);
    }


    /**
     * @param path   请求地址
     * @param params 请求参数
     * @param parser {@link ResponseParser} 用于解析字符串数据
     * @param result 处理结果
     * @param <T>    请求成功的返回类型
     */
    public <T extends ApiModel> void put(String path, RequestParams params,
                                         ResponseParser<T> parser, ResultCallback2<T> result) {
        path = switchToStagingUrl(path);
        this.enqueue(new ApiRequest<T>(Request.Method.PUT, path, params,
                parser, result));
    }

    /**
     * Unlike the async methods, neither sync method applies the test-mode URL switch. Parameters
     * go into the query string and the request has no body.
     */
    public String getSync(String path, RequestParams params)
            throws ApiException {
        path = RequestManager.appendParams(path, params);
        return executeSync(Request.Method.GET, path, null);
    }

    /**
     * Sends the params as the request body.
     */
    public String postSync(String path, RequestParams params)
            throws ApiException {
        return executeSync(Request.Method.POST, path, params);
    }
}
