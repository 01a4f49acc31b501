/*
 * Handles a third-party bind request for a BaseJSActivity, keeping the type, id and token so the
 * rebind listeners can reuse them. A loading dialog shows before the request. On success the new
 * SNS entry is added to the cached account and saved; Weixin binds then fetch profile data, while
 * other types send the bound info to the page. On failure, 409 offers a dialog whose confirm
 * repeats the bind and whose cancel reports 3, 408 reports -2, and any other code reports -1 to
 * the thirdBound callback.
 */
package com.evlarix.astrolabe.activity;

import com.evlarix.astrolabe.MyApplication;
import com.evlarix.astrolabe.api.ApiException;
import com.evlarix.astrolabe.api.RequestPayload;
import com.evlarix.astrolabe.api.ResultCallback2;
import com.evlarix.astrolabe.entity.SnsEntity;
import com.evlarix.astrolabe.entity.UserAccountInfo;
import com.evlarix.astrolabe.utils.DialogUtils2;
import com.evlarix.astrolabe.utils.SettingsStore;

class ThirdBindCallback implements ResultCallback2<RequestPayload> {

    final BaseJSActivity activity;
    final int snsType;
    final String snsId;
    final String token;

    ThirdBindCallback(BaseJSActivity activity, int snsType, String snsId, String token) {
        this.activity = activity;
        this.snsType = snsType;
        this.snsId = snsId;
        this.token = token;
    }

    @Override
    public void onComplete(int statusCode, RequestPayload data) {
        activity.dismissLoading();// 移除加载框
        SnsEntity snsEntity = new SnsEntity();
        snsEntity.setSnsType(snsType);
        // Concatenation turns a null id into the string "null".
        snsEntity.setSnsId("" + snsId);
        snsEntity.setToken(token);
        UserAccountInfo info = MyApplication.getInstance().getUserAccountInfo();
        info.appendSnsInfo(snsEntity);
        // Saved after appending so the stored account includes the new entry.
        SettingsStore.saveUserAccount(activity.getApplicationContext(), info);
        if (snsType == SnsEntity.TYPE_WEIXIN) {
            // 获取个人信息
            activity.fetchWeixinUserInfo(token, snsId);
        } else {
            activity.sendBoundInfo(snsEntity);
        }
    }

    @Override
    public void onPreExecute() {
        activity.showLoading("请稍候...");
    }

    @Override
    public void onException(ApiException ex) {
        activity.dismissLoading();//移除加载框
        //绑定异常
        if (ex.getCode() == 409) {
            DialogUtils2.showDialogWithOptions(activity, "", ex.getMessage(), "修改", new ConfirmRebindListener(this), "取消", new CancelRebindListener(this));
        } else if (ex.getCode() == 408) {
            activity.callbackToJs(activity.getCallback("thirdBound"), null, -2);
        } else {
            activity.callbackToJs(activity.getCallback("thirdBound"), null, -1);
        }
    }
}
