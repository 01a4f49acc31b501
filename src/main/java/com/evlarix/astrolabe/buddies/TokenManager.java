/*
 * Supplies an access token for the buddies API, reusing the one in SettingsStore while it is
 * valid. Otherwise it fetches a new one over the network. The requesting flag marks that a fetch
 * is running: getToken callers who arrive during a fetch poll the stored token on the main thread
 * instead of starting another one. A 433 failure switches to a migrate-and-poll cycle, and other
 * failures are retried a limited number of times. Every path that ends in success or in a reported
 * failure clears requesting.
 */
package com.evlarix.astrolabe.buddies;

import android.os.Handler;
import android.os.Looper;

import com.evlarix.astrolabe.api.ApiException;
import com.evlarix.astrolabe.api.ApiRequests;
import com.evlarix.astrolabe.api.RequestPayload;
import com.evlarix.astrolabe.api.ResultCallback2;
import com.evlarix.astrolabe.entity.TokenEntity;
import com.evlarix.astrolabe.utils.SettingsStore;
import com.evlarix.astrolabe.utils.StringUtil;
import org.json.JSONObject;

public class TokenManager
{
    private volatile static TokenManager instance;
    /**
     * This is static, so it is shared by all callers, and every getToken call resets it to zero.
     */
    static int retryCount = 0;

    /**
     * A token-request error with this code starts the migrate flow instead of a plain retry.
     */
    int invalidTokenCode =  433;

    private TokenManager()
    {

    }

    public static TokenManager getInstance()
    {
        if (instance == null)
        {
            synchronized (TokenManager.class)
            {
                if (instance == null)
                {
                    instance = new TokenManager();
                }
            }
        }
        return instance;
    }

    /**
     * Bound to the main looper, so the delayed checks and the poll retries run on the main thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set by requestToken and cleared when a fetch succeeds or reports failure. getToken reads it
     * to decide whether to start a fetch or wait.
     */
    boolean requesting = false;

    public interface TokenCallback {
        void onStart();
        void onException(ApiException e);
        void onSuccess(TokenEntity tokenEntity);
    }

    /**
     * If a fetch is already running, the caller waits 1 s. It then takes the stored token if
     * valid, waits another second while the fetch still runs, or else starts over.
     */
    public synchronized void getToken(final TokenCallback callback) {
        // Gives this caller's fetch a fresh retry budget.
        retryCount = 0;

        if(!requesting) {
            requestToken(callback, true);
        }else {
            // A request is already running; check the stored token again later
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    final TokenEntity tokenEntity = SettingsStore.getTokenEntity();

                    // A token saved by the running fetch satisfies the waiting caller without a
                    // request of its own.
                    if(tokenEntity.isValid()) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(callback != null) {
                                    callback.onSuccess(tokenEntity);
                                }
                            }
                        });
                    }else if(requesting) {
                        // Reposts the same runnable, so the caller keeps checking every second for
                        // as long as the fetch runs.
                        handler.postDelayed(this, 1000);
                    }else {
                        // The fetch ended without saving a valid token, for example after a
                        // reported failure, so the whole call starts again.
                        getToken(callback);
                    }
                }
            }, 1000);
        }
    }

    /**
     * Handles the migrate response by reading its "status" field. Any status other than pending,
     * success or fail leaves requesting set and reports nothing.
     */
    static class TokenPollCallback implements ResultCallback2<RequestPayload>{
        final TokenRequestCallback request;

        TokenPollCallback(TokenRequestCallback request) {
            this.request = request;
        }
        @Override
        public void onPreExecute() {

        }

        @Override
        public void onComplete(int code, RequestPayload payload) {
            String status = payload.get("status");

            if(StringUtil.isNotBlank(status) && status.equals("pending")) {
                // Pending waits 2 s and then, through PollRetry, requests the token again rather
                // than calling migrate again.
                request.manager.handler.postDelayed(new PollRetry(this), 2000);
            }else if(StringUtil.isNotBlank(status) && status.equals("success")) {
                request.manager.requestToken(request.callback, false);
            }else if(StringUtil.isNotBlank(status) && status.equals("fail")) {
                if(request.callback != null) {
                    request.callback.onException(new ApiException("失败"));
                }

                // A failed migration ends the fetch, which lets any waiting getToken caller
                // restart.
                request.manager.requesting = false;
            }
        }

        @Override
        public void onException(ApiException exception) {
            if(request.callback != null) {
                request.callback.onException(exception);
            }

            request.manager.requesting = false;
        }
    }

    /**
     * Handles the token response. It saves the token before notifying the caller, so that waiting
     * getToken callers can find it in SettingsStore.
     */
    static class TokenRequestCallback implements ResultCallback2<RequestPayload> {
        final TokenManager manager;
        final TokenCallback callback;

        TokenRequestCallback(TokenManager manager, TokenCallback callback) {
            this.manager = manager;
            this.callback = callback;
        }

        @Override
        public void onPreExecute() {

        }

        @Override
        public void onComplete(int code, RequestPayload payload) {
            JSONObject json = payload.getJson();

            String token = json.optString("token");
            String profileRepoUuid = json.optString("profileRepoUuid");
            // optLong gives 0 when "expireAt" is missing.
            long expireAt = json.optLong("expireAt");

            SettingsStore.saveToken(token, expireAt, profileRepoUuid);

            TokenEntity tokenEntity = new TokenEntity();
            tokenEntity.setToken(token);
            tokenEntity.setUuid(profileRepoUuid);
            tokenEntity.setTime(expireAt);
            if(callback != null) {
                callback.onSuccess(tokenEntity);
            }

            // Cleared only after onSuccess runs, so a getToken call made inside that callback
            // still sees a fetch in progress.
            manager.requesting = false;
        }

        @Override
        public void onException(ApiException exception) {
            // The migrate request reuses this object, which carries the manager and the caller
            // through the poll.
            if (exception.getCode() == manager.invalidTokenCode)
            {
                ApiRequests.migrateBrapi(new TokenPollCallback(this));
            } else
            {
                // After a first failure the count is 1, and requests are retried while it stays at
                // 3 or less. The fourth failure in a row, making the count 4, is reported, so at
                // most four requests are made in total.
                retryCount++;

                if (retryCount > 3)
                {
                    if(callback != null) {
                        callback.onException(exception);
                    }

                    manager.requesting = false;
                } else
                {
                    manager.requestToken(callback, false);
                }
            }
        }
    }

    /**
     * Runs the delayed token request for a pending migration, passing notify false so the caller
     * sees no second onStart.
     */
    static class PollRetry implements Runnable {
        final TokenPollCallback poll;

        PollRetry(TokenPollCallback poll) {
            this.poll = poll;
        }

        @Override
        public void run() {
            poll.request.manager.requestToken(poll.request.callback, false);
        }
    }

    /**
     * notify is true only for the first request from getToken; retries pass false so onStart fires
     * once. A stored token that is still valid is returned at once, without a network call.
     */
    public synchronized void requestToken(final TokenCallback callback, boolean notify) {
        requesting = true;

        if(notify && callback != null) {
            callback.onStart();
        }


        final TokenEntity tokenEntity = SettingsStore.getTokenEntity();

        if(tokenEntity.isValid()) {
            if(callback != null) {
                callback.onSuccess(tokenEntity);
            }

            requesting = false;
        }else {
            ApiRequests.getBrapiToken(new TokenRequestCallback(this, callback));
        }
    }
}
