/*
 * Base class for carrier login operators. The public preLogin and fetchToken calls log and then
 * hand off to the subclass's doPreLogin and doFetchToken. Subclasses report back through
 * notifyResult or one of the dispatch methods, which use TokenBuilder to turn the carrier's raw
 * reply into token JSON and pass it to the single listener. A listener must be set before results
 * arrive, because results that come in with no listener are dropped. buildRequest assembles the
 * request string from this operator's info and the SDK config.
 */
package com.geetest.onelogin.operator;

import com.geetest.onelogin.core.OperatorInfo;
import com.geetest.onelogin.core.SdkConfig;
import com.geetest.onelogin.listener.AuthListener;
import com.geetest.onelogin.listener.token.TokenBuilder;
import com.geetest.onelogin.utils.EventTracker;
import com.geetest.onelogin.utils.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseOperator {

    protected String operatorName;

    public OperatorInfo info;

    private AuthListener listener;

    public BaseOperator(OperatorInfo info) {
        this.info = info;
    }

    public boolean isAvailable() {
        return info.isAvailable();
    }

    /**
     * 预取号
     */
    public void preLogin() {
        Logger.debug(operatorName + "");
        doPreLogin();
    }

    /**
     * 获取 Token 用于一键登录
     */
    public void fetchToken() {
        Logger.debug(operatorName + "");
        // The requestToken event is tracked before the subclass call, so it is recorded even if
        // doFetchToken throws.
        EventTracker.getInstance().track("requestToken");
        doFetchToken();
    }

    /**
     * 设置拿取token的回调
     */
    public void setListener(AuthListener listener) {
        this.listener = listener;
    }

    /**
     * 触发拿取token的回调
     */
    protected void notifyResult(OperatorInfo operatorInfo) {
        if (null != listener) {
            listener.onResult(operatorInfo);
        }
    }

    /**
     * This method first tries to read raw as JSON, and if that parse fails,
     * TokenBuilder.parseToken reads it instead. The unsigned buildToken then shapes the result.
     * dispatchResult below follows the same steps but uses buildSignedToken.
     */
    protected void dispatchWithFallback(OperatorInfo operatorInfo, String tokenType, String raw) {
        JSONObject build;
        try {
            build = TokenBuilder.buildToken(tokenType, operatorInfo, new JSONObject(raw));
        } catch (JSONException e) {
            build = TokenBuilder.buildToken(tokenType, operatorInfo, TokenBuilder.parseToken(raw));
        }
        if (null != listener) {
            listener.onResult(operatorInfo, build);
        }
    }

    protected void dispatchResult(OperatorInfo operatorInfo, String tokenType, String raw) {
        JSONObject build;
        try {
            build = TokenBuilder.buildSignedToken(tokenType, operatorInfo, new JSONObject(raw));
        } catch (JSONException e) {
            build = TokenBuilder.buildSignedToken(tokenType, operatorInfo, TokenBuilder.parseToken(raw));
        }

        if (null != listener) {
            listener.onResult(operatorInfo, build);
        }
    }

    protected void dispatchResponse(OperatorInfo operatorInfo, String tokenType, JSONObject json, boolean useWrapper) {
        // When useWrapper is true, the result takes the signed form that dispatchResult uses;
        // otherwise it takes the plain form that dispatchWithFallback uses.
        JSONObject result = useWrapper
                ? TokenBuilder.buildSignedToken(tokenType, operatorInfo, json)
                : TokenBuilder.buildToken(tokenType, operatorInfo, json);
        if (null != listener) {
            listener.onResult(operatorInfo, result);
        }
    }

    protected String buildRequestBody(String channel, String token) {
        StringBuffer sb = new StringBuffer();
        sb.append(channel);
        sb.append("");
        sb.append("");
        sb.append("");

        sb.append(SdkConfig.getInstance().getAppId());
        sb.append("");
        sb.append("");
        sb.append("");
        sb.append(this.info.getSimInfo().getOperatorType().getValue());
        sb.append("");
        // 获取到的token
        sb.append(token);

        if (!SdkConfig.getInstance().isCuccMode()) {
            sb.append("");
            sb.append("NOTCUCC");
        }
        return sb.toString();
    }

    protected String buildRequest(String token) {
        // This operator's own type code is passed as the channel, so the request body starts with
        // it.
        return buildRequestBody(this.info.getOperatorType(), token);
    }

    public abstract void doPreLogin();

    public abstract void doFetchToken();
}
