/*
 * Lets page JavaScript call native methods, gating each call by a permission list stored per key
 * and page host. invoke records the JS callback name and resets the retry counter. It then reads
 * cached permission JSON from SettingsStore, or asks the server through getDomainAuth.
 * checkPermission looks up the method entry, checks expiry and, for warnUser entries, shows a
 * one-time warning dialog before reporting success. Outcomes reach the caller as JsCallback
 * methods posted with runOnUiThread. Replies to the page go through callbackToJs, which runs
 * oibridge.<callback> with escaped JSON. The callbacks map, currentMethod and retryCount are
 * shared by all of these calls.
 */
package com.evlarix.astrolabe.activity;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;

import com.evlarix.astrolabe.api.ApiException;
import com.evlarix.astrolabe.api.ApiRequests;
import com.evlarix.astrolabe.api.ResultCallback2;
import com.evlarix.astrolabe.api.parser.JsPermissionParser;
import com.evlarix.astrolabe.entity.JsPermissionEntity;
import com.evlarix.astrolabe.entity.MethodEntity;
import com.evlarix.astrolabe.utils.DialogUtils;
import com.evlarix.astrolabe.utils.DialogUtils2;
import com.evlarix.astrolabe.utils.SettingsStore;
import com.evlarix.astrolabe.utils.StringUtil;
import com.evlarix.astrolabe.view.mWebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * js和本地通讯
 */
public class JavaScriptToolsActivity extends BaseActivity {

    /**
     * While null, callbackToJs does nothing and getHost2 returns an empty host.
     */
    mWebView webView;
    /**
     * Overwritten on each checkPermission call; the warning dialog reads its message when the
     * dialog is shown.
     */
    MethodEntity currentMethod;
    /**
     * These codes go into the "errCode" field of the JSON that callbackToJs passes to the page.
     */
    public final int errCodeSuccess = 0;
    public final int errCodeFailed = 1;
    public final int errCodeNoPermission = 2;
    public final int errCodeCancelled = 3;
    /**
     * Maps a method name to the JS callback that will receive its reply; a later invoke for the
     * same method replaces the name.
     */
    private HashMap<String, String> callbacks = new HashMap<>();

    public String url = "";
    /**
     * Reset by invoke and incremented by each requestPermission call. Example: if the server keeps
     * returning expired data, calls 1 to 3 reach the server and call 4 reports onError without a
     * request.
     */
    private int retryCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * 根据js传递的callback名字返回
     */
    private String resolveCallback(String method, JSONObject json) {
        String callback = "";
        if (json == null) {
            return defaultCallback(method);
        } else {
            callback = json.optString("callback");
        }
        if (StringUtil.isBlank(callback) || !isCallbackName(callback)) {
            return defaultCallback(method);
        }
        return callback;
    }

    /**
     * Accepts only letters, digits, '_', '$' and '.', as judged by Character.isLetterOrDigit. The
     * name is later placed into a javascript: URL, so anything else is rejected.
     */
    private boolean isCallbackName(String name) {
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (!Character.isLetterOrDigit(c) && c != '_' && c != '$' && c != '.') {
                return false;
            }
        }
        return true;
    }

    private String defaultCallback(String method) {
        return method + "";
    }

    /**
     * 请求是否有权限调用此key对应的方法
     */
    private void requestPermission(String method, String key, String host, JsCallback callback) {
        // The counter is incremented before the limit check, so the fourth call in one invoke
        // chain is refused.
        retryCount++;
        if (retryCount >= 4) {
            if (callback != null && !isFinishing()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError();
                    }
                });
            }
            return;
        }

        ApiRequests.getDomainAuth(key, host, new ResultCallback2<JsPermissionEntity>() {
            @Override
            public void onComplete(int code, JsPermissionEntity result) {
                // Caches the returned string so a later invoke can parse it with
                // JsPermissionParser without a server round trip.
                SettingsStore.saveWebData(key, host, result.getStr());
                // If the fresh data is already expired, checkPermission calls requestPermission
                // again; retryCount bounds that loop.
                checkPermission(key, host, method, result, callback);
            }

            @Override
            public void onPreExecute() {

            }

            @Override
            public void onException(ApiException r) {
                // Posted through runOnUiThread, so JsCallback methods run on the UI thread
                // whichever thread delivers this error.
                if (callback != null && !isFinishing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError();
                        }
                    });
                }

            }
        });
    }

    /**
     * 该方法是否有权限
     * 看是客户端有权限 根据warnUser
     * 还是服务器权限
     */
    public void checkPermission(String key, String host, String method, JsPermissionEntity result, JsCallback callback) {
        // A missing or empty method list means no permission; the interface uses onResult(false)
        // for that.
        if (result == null || result.getItems() == null || result.getItems().size() == 0) {
            if (callback != null && !isFinishing()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(false);
                    }
                });
            }
            return;
        }
        ArrayList<MethodEntity> listMethods = result.getItems();
        currentMethod = null;
        // There is no break, so when several entries share the method name, the last one wins.
        for (MethodEntity m : listMethods) {
            if (m.getName().equals(method)) {
                currentMethod = m;
            }
        }
        if (currentMethod == null) {
            if (callback != null && !isFinishing()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(false);
                    }
                });
            }
            return;
        }
        //权限未过期
        if (result.getExpirationTime() * 1000L >= System.currentTimeMillis()) {
            // Entries flagged warnUser need the user to see the warning once per key, host and
            // method before success is reported.
            if (currentMethod.isWarnUser()) {
                final boolean isWarn = SettingsStore.hasWarned(key, host, method);
                // With no callback, neither the dialog nor any result is produced.
                if (callback != null) {
                    if (!isWarn) {
                        //弹窗
                        DialogUtils2.showDialogFull(JavaScriptToolsActivity.this,
                                "",
                                currentMethod.getWarnMsg(),
                                "",
                                new DialogUtils.DialogCallback() {
                                    @Override
                                    public void onClick(int which) {
                                        // Recording the warning lets later calls skip the dialog
                                        // and go straight to onSuccess.
                                        SettingsStore.saveWarned(host, key, method);
                                        if (callback != null && !isFinishing()) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    callback.onSuccess();
                                                }
                                            });
                                        }

                                    }
                                },
                                "",
                                new DialogUtils.DialogCallback() {
                                    @Override
                                    public void onClick(int which) {
                                        // The other button and cancelling both report
                                        // onResult(true), meaning the user refused.
                                        if (callback != null && !isFinishing()) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    callback.onResult(true);
                                                }
                                            });
                                        }
                                    }
                                },
                                new DialogUtils.CancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        if (callback != null && !isFinishing()) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    callback.onResult(true);
                                                }
                                            });
                                        }
                                    }
                                });
                    } else {
                        //有权限
                        if (!isFinishing()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSuccess();
                                }
                            });
                        }

                    }
                }
                return;
            }
            //有权限
            if (callback != null && !isFinishing()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess();
                    }
                });
            }

        } else {
            // Expired permissions are fetched again; this also counts against retryCount.
            requestPermission(method, key, host, callback);
        }
    }

    /**
     * 根据每一个方法的key来决定是否有使用此方法的权限
     */
    public void invoke(JSONObject json, String method, JsCallback callback) {
        // Stored before any check, so getCallback returns this name even when the call later
        // fails.
        callbacks.put(method, resolveCallback(method, json));
        // Each new invoke gets a fresh retry budget for its permission requests.
        retryCount = 0;

        if (json == null) {
            if (callback != null && !isFinishing()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError();
                    }
                });

            }
            return;
        }
        if (callback != null && !isFinishing()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Reported before the permission lookup, so the caller can show progress while
                    // the server request runs.
                    callback.onStart();
                }
            });
        }
        String key = json.optString("key");
        // Permissions are cached and fetched per key and host, so the same key on pages with
        // different hosts is checked separately.
        final String host = getHost2();
        final String result = SettingsStore.getWebData(key, host);
        if (StringUtil.isBlank(result)) {
            requestPermission(method, key, host, callback);
        } else {
            try {
                final JsPermissionEntity resultEntity = new JsPermissionParser().parse(result);
                // A valid cache goes to checkPermission, which repeats the expiry test; an expired
                // cache asks the server.
                if (resultEntity.getExpirationTime() * 1000L >= System.currentTimeMillis()) {
                    checkPermission(key, host, method, resultEntity, callback);
                } else {
                    requestPermission(method, key, host, callback);
                }
            } catch (JSONException e1) {
                if (callback != null && !isFinishing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError();
                        }
                    });
                }
            }
        }

    }

    /**
     * 传递回js的界面的回调
     */
    public String getCallback(String method) {
        // Falls back to the default name when invoke was never called for this method.
        if (callbacks.containsKey(method)) {
            return callbacks.get(method);
        }
        return defaultCallback(method);
    }

    public String getCallbackName(String method) {
        return getCallback(method);
    }

    public JSONObject parseJson(String json) {
        return parseParams(json);
    }

    public void sendToWeb(String callbackName, JSONObject data, int errCode) {
        callbackToJs(callbackName, data, errCode);
    }

    public String getHost2() {
        // Uses the host of the url field, not of the page currently in the WebView.
        return StringUtil.isNotBlank(url) && webView != null ? Uri.parse(url).getHost() : "";
    }

    public JSONObject parseParams(String json) {
        JSONObject result = null;
        try {
            // URL-decodes the string before parsing, so "%7B%7D" becomes "{}". Bad encoding,
            // invalid JSON or a null input all end in an empty JSONObject, so callers never
            // receive null from here.
            result = new JSONObject(URLDecoder.decode(json, "utf-8"));
        } catch (Exception e) {
            result = new JSONObject();
        }
        return result;
    }

    /**
     * 获取js调用的Params数组参数
     */
    public JSONArray getParamsArray(String json) {
        JSONObject jsonObject = parseParams(json);
        // optJSONArray returns null when "params" is missing or not an array; the same holds for
        // optJSONObject below.
        return jsonObject.optJSONArray("params");
    }

    /**
     * 获取js调用的Params Object参数
     */
    public JSONObject getParamsObject(String json) {
        JSONObject jsonObject = parseParams(json);
        return jsonObject.optJSONObject("params");
    }

    /**
     * 回调到js
     */
    public void callbackToJs(final String callbackName, final JSONObject data, final int errCode) {
        // Does nothing once the activity is finishing or while no WebView is set.
        if (isFinishing() || webView == null) {
            return;
        }
        // loadUrl must run on the UI thread, so the script is posted there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject params = new JSONObject();
                    params.put("errCode", errCode);
                    params.put("", data);

                    // Example: callbackName "app.done" with errCode 0 loads
                    // javascript:oibridge.app.done('{"errCode":0,...}'). Escaping keeps the JSON
                    // inside the single-quoted JS string; any exception here is swallowed.
                    String call = callbackName + "(" + "'" + escapeJs(params.toString()) + "'" + ")";
                    webView.loadUrl("javascript:oibridge." + call);
                } catch (Exception e) {
                }
            }
        });
    }

    public String escapeJs(String text) {
        // Backslashes are doubled first, so the backslashes added for quotes are not doubled
        // again. Line breaks are removed rather than escaped. Example: it's becomes it\'s.
        return text
                .trim()
                .replace("\\", "\\\\")
                .replace("\"", "\\\"")
                .replace("'", "\\'")
                .replace("\n", "")
                .replace("\r", "")
                .replace("\f", "")
                .replace("", "")
                .replace("", "")
        ;
    }

    /**
     * After onStart, the outcome arrives as onSuccess, onError or onResult, each posted with
     * runOnUiThread; nothing is posted once the activity is finishing.
     */
    public interface JsCallback {
        public void onStart();

        public void onSuccess();

        public void onError();

        /**
         * true：用户拒绝或取消了提示弹窗；false：该方法无权限
         */
        public void onResult(boolean result);
    }
}
