/*
 * Obtains an access token, preferring a still-valid stored token and otherwise asking the server
 * to issue one. requestToken resets the retry count and either runs fetchToken or, while a fetch
 * is in progress, polls every second through dispatchToken until a stored token is valid or the
 * fetch ends. A failed apply carrying the retry code switches to a token status check, which
 * re-applies after two seconds while pending, re-applies at once on success and reports an error
 * on fail; other failures re-apply up to three times. The requesting flag marks a fetch in
 * progress and is cleared when a token or an error is delivered.
 */
package com.evlarix.astrolabe.utils;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.evlarix.astrolabe.entity.TokenEntity;
import com.evlarix.astrolabe.network.ApiException;
import com.evlarix.astrolabe.network.ApiObserver;
import com.evlarix.astrolabe.network.ServiceHolder;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile TokenManager instance;
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Failure code that leads to a status check instead of a plain re-apply.
     */
    int retryCode = 433;
    boolean requesting = false;
    /**
     * Static and reset only by requestToken, so calls to fetchToken made directly keep counting
     * from the last value.
     */
    static int requestRetryCount = 0;

    private TokenManager() {

    }

    /**
     * 单例模式获取唯一的TokenManager对象
     */
    public static TokenManager getInstance() {
        if (instance == null) {
            synchronized (TokenManager.class) {
                if (instance == null) {
                    instance = new TokenManager();
                }
            }
        }
        return instance;
    }

    public interface TokenListener {
        void onSuccess(TokenEntity token);
        void onError(ApiException e);
        void onStart();
    }

    class TokenRequestCallback extends ApiObserver<JsonObject> {

        final TokenListener listener;
        final TokenManager manager;
        TokenRequestCallback(TokenManager manager, TokenListener listener) {
            this.manager = manager;
            this.listener = listener;
        }

        @Override
        public void onSuccess(JsonObject object) {
            JSONObject jsonObject = null;
            if (object ==null) return;
            try {
                jsonObject = new JSONObject(object.toString());
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            // optString and optLong return an empty string or 0 for absent fields, so a response
            // missing them is still saved and passed on.
            String token = jsonObject.optString("token");
            String uuid = jsonObject.optString("profileRepoUuid");
            long time = jsonObject.optLong("expireAt");
            //保存到SharedPre里面
            PreferenceHelper.saveToken(token, time, uuid);
            TokenEntity tokenEntity = new TokenEntity();
            tokenEntity.setToken(token);
            tokenEntity.setUuid(uuid);
            tokenEntity.setTime(time);
            if (listener != null) {
                listener.onSuccess(tokenEntity);
            }
            manager.requesting = false;
        }

        @Override
        public void onFailure(ApiException e) {
            //处理两种token状态，重试token申请，轮询“发起申请”
            if (e.getCode() == manager.retryCode) {
                new ServiceHolder().getService().getTokenStatus()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new TokenStatusCallback(this));
            } else {
                // Example: after requestToken sets the count to 0, failures one to three each
                // re-apply, and the fourth reaches the listener as an error.
                requestRetryCount++;
                if (requestRetryCount > 3) {
                    if (listener != null) {
                        listener.onError(e);
                    }
                    manager.requesting = false;
                } else {
                    // loading is false, so the listener's onStart is not repeated for retries.
                    manager.fetchToken(listener,false);
                }
            }

        }

        @Override
        public void onComplete() {
        }

    }

    class TokenStatusCallback extends ApiObserver<JsonObject> {
        final TokenRequestCallback requestCallback;

        TokenStatusCallback(TokenRequestCallback requestCallback) {
            this.requestCallback = requestCallback;
        }

        //重新获取Token
        private void refetchToken(TokenListener listener) {
            requestCallback.manager.fetchToken(listener,false);
        }

        @Override
        public void onFailure(ApiException e) {
            if (requestCallback.listener != null) {
                requestCallback.listener.onError(e);
            }
            requestCallback.manager.requesting = false;
        }

        @Override
        public void onSuccess(JsonObject object) {
            String status = object.get("status").getAsString();
            // Pending waits 2000 ms on the main-thread handler before applying again, so polling
            // continues until the server reports another status.
            if (StringUtil.isNotBlank(status) && status.equals("pending")) {//等待中
                //重新“发起申请”
                requestCallback.manager.handler.postDelayed(() -> refetchToken(requestCallback.listener), 2000);
            } else if (StringUtil.isNotBlank(status) && status.equals("success")) {//成功
                // On success fetchToken runs again, which hands over a valid stored token or
                // applies once more.
                requestCallback.manager.fetchToken(requestCallback.listener,false);
            } else if (StringUtil.isNotBlank(status) && status.equals("fail")) {//失败
                if (requestCallback.listener != null) {
                    requestCallback.listener.onError(new ApiException("失败"));
                }
                requestCallback.manager.requesting = false;
            }
        }

        @Override
        public void onComplete() {
        }
    }

    public synchronized void requestToken(TokenListener listener) {
        requestRetryCount = 0;
        // While a fetch runs, this listener is not attached to it; it waits one second and then
        // checks storage through dispatchToken.
        if (requesting) {
            handler.postDelayed(() -> dispatchToken(listener), 1000);
            return;
        }
        fetchToken(listener,true);
    }

    /**
     * Runs from the delayed post. A valid stored token goes to the listener on the main thread;
     * otherwise it waits another second while a request is still running, and once requesting is
     * cleared the call goes back through requestToken, which fetches.
     */
    private void dispatchToken(TokenListener listener) {
        TokenEntity tokenEntity = PreferenceHelper.getTokenEntity();
        if (tokenEntity.isValid()) {
            handler.post(() -> {
                if (listener != null) {
                    listener.onSuccess(tokenEntity);
                }
            });
        } else if (requesting) {
            handler.postDelayed(() -> dispatchToken(listener), 1000);
        } else {
            requestToken(listener);
        }
    }

    public synchronized void fetchToken(TokenListener listener,boolean loading) {
        // requesting is set before the stored-token check, so requestToken calls arriving
        // meanwhile wait instead of starting a second apply.
        requesting = true;
        if (loading && listener != null) listener.onStart();
        TokenEntity tokenEntity = PreferenceHelper.getTokenEntity();
        if (tokenEntity.isValid()) {
            if (listener != null) {
                listener.onSuccess(tokenEntity);
            }
            requesting = false;
        } else {
            // The network call runs on an io thread and its callback on the main thread, where
            // requesting is cleared.
            new ServiceHolder().getService().applyToken()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new TokenRequestCallback(this, listener));
        }
    }



}
