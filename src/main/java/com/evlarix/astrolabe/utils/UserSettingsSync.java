/*
 * Keeps user preferences in SettingsStore in step with a server endpoint. buildLocalSettings packs
 * the local values into a UserSettingEntity, and uploadSettings sends it as JSON with a PUT
 * request, recording the result in an upload-success flag. checkAndSyncSettings repeats the upload
 * while that flag is false. downloadSettings fetches the server copy, writes it locally through
 * applySettings and then broadcasts an update intent. On the wire, booleans travel as the ints 1
 * and 0.
 */
package com.evlarix.astrolabe.utils;

import android.content.Context;

import com.evlarix.astrolabe.MyApplication;
import com.evlarix.astrolabe.api.ApiException;
import com.evlarix.astrolabe.api.ApiRequests;
import com.evlarix.astrolabe.api.RequestPayload;
import com.evlarix.astrolabe.api.ResultCallback2;
import com.evlarix.astrolabe.api.parser.StringMapParser;
import com.evlarix.astrolabe.api.parser.UserSettingParser;
import com.evlarix.astrolabe.entity.UserSettingEntity;
import com.evlarix.astrolabe.network.RequestManager;
import com.evlarix.astrolabe.network.RequestParams;
import android.content.Intent;

public class UserSettingsSync {
    Context context;
    private final String SETTING_URL = "https://api.service.example/user/setting";

    /**
     * A null context is replaced by the application context before any method uses it.
     */
    public UserSettingsSync(Context context) {
        this.context = context;
        if (context == null) {
            this.context = MyApplication.getInstance().getApplicationContext();
        }
    }

    /**
     * Uploads only when the stored flag says the last upload did not succeed. The flag is false
     * after an attempt made offline or while logged out, and after a failed request.
     */
    public void checkAndSyncSettings() {
        boolean isUpload = SettingsStore.isUploadSuccess(MyApplication.getInstance().getApplicationContext());
        if (!isUpload) {
            // 未备份到cloud
            uploadSettings();
        }
    }

    /**
     * Does nothing when offline. A non-null response overwrites the local settings and then sends
     * the broadcast. A null entity or an exception leaves the local settings unchanged.
     */
    public void downloadSettings() {
        if (ApiRequests.isNetworkAvailable(context)) {
            RequestManager.getInstance().getWithParams(SETTING_URL, null, new UserSettingParser(), new ResultCallback2<UserSettingEntity>() {
                @Override
                public void onPreExecute() {

                }

                @Override
                public void onComplete(int statusCode, UserSettingEntity userSettingEntity) {
                    if (userSettingEntity == null) {
                        return;
                    }

                    applySettings(userSettingEntity);
                    // Sent after applySettings so that receivers read the new values.
                    context.sendBroadcast(new Intent("com.evlarix.person.update"));
                }

                @Override
                public void onException(ApiException e) {

                }
            });
        }
    }

    public UserSettingEntity buildLocalSettings() {
        UserSettingEntity entity = new UserSettingEntity();
        // The local notice time is multiplied by 60 for the server and divided by 60 in
        // applySettings. For example, 30 goes up as 1800 and comes back as 30; integer division
        // drops any remainder, so a server value of 1830 also becomes 30.
        entity.setAlartTime(SettingsStore.getNoticeTime(context) * 60);
        entity.setNoticeCenterBirthDay(SettingsStore.isNotificationCurrentAlways(context) ? 1 : 0);
        entity.setVibrate(SettingsStore.isVibrator(context) ? 1 : 0);
        entity.setSpecialDay(SettingsStore.isSepicalBirthday(context) ? 1 : 0);
        entity.setFortuneSub(SettingsStore.isDailyForecast(context) ? 1 : 0);
        entity.setSpecialRemind(SettingsStore.isSpecialDay(context) ? 1 : 0);
        entity.setShareBirth(SettingsStore.isCloudBirthShare(context) ? 1 : 0);
        entity.setIsLichun(SettingsStore.isLichun(context) ? 1 : 0);
        entity.setIsXusui(SettingsStore.isNominalAge(context) ? 1 : 0);
        // Any non-zero local value is sent as 2, while applySettings stores the server's value
        // unchanged. For example, a local 1 uploads as 2, and a later download sets it to 2.
        entity.setAutoBackup(SettingsStore.getAutoBackup(context) == 0 ? 0 : 2);
        entity.setPrivacyBirth(SettingsStore.getPrivacy(context));
        entity.setBlessState(SettingsStore.getBless(context));
        entity.setShow_detail_to_following(SettingsStore.isShowMyName(context) ? 1 : 0);
        entity.setAutoAddBirth(SettingsStore.isAutoAddBirth(context) ? 1 : 0);
        return entity;
    }

    /**
     * Reverses buildLocalSettings. A boolean setting is turned on only by a value of exactly 1, so
     * 0, 2 or any other number turns it off.
     */
    public void applySettings(UserSettingEntity entity) {
        if (entity == null) {
            return;
        }
        SettingsStore.setNoticeTime(context, entity.getAlartTime() / 60);
        SettingsStore.setNotificationCurrentAlways(context, entity.getNoticeCenterBirthDay() == 1);
        SettingsStore.setVibrator(context, entity.getVibrate() == 1);
        SettingsStore.setSepicalBirthday(context, entity.getSpecialDay() == 1);
        SettingsStore.setDailyForecast(context, entity.getFortuneSub() == 1);
        SettingsStore.setSpecialDay(context, entity.getSpecialRemind() == 1);
        SettingsStore.setCloudBirthShare(context, entity.getShareBirth() == 1);
        SettingsStore.setLichun(context, entity.getIsLichun() == 1);
        SettingsStore.setNominalAge(context, entity.getIsXusui() == 1);
        SettingsStore.setAutoBackup(context, entity.getAutoBackup());
        SettingsStore.setPrivacy(context, entity.getPrivacyBirth());
        SettingsStore.setBless(context, entity.getBlessState());
        SettingsStore.setShowMyName(context, entity.getShow_detail_to_following() == 1);
        SettingsStore.setAutoAddBirth(context, entity.getAutoAddBirth() == 1);
    }

    /**
     * When offline or logged out, it clears the upload flag so that checkAndSyncSettings will try
     * again later. A blank JSON string returns without touching the flag.
     */
    public void uploadSettings() {
        if (!ApiRequests.isNetworkAvailable(MyApplication.getInstance().getApplicationContext()) || !MyApplication.getInstance().isLoggedIn()) {
            SettingsStore.setUploadSuccess(MyApplication.getInstance().getApplicationContext(), false);
            return;
        }
        UserSettingEntity entity = buildLocalSettings();
        String entityString = entity.toJson();
        if (StringUtil.isBlank(entityString)) {
            return;
        }

        RequestParams params = new RequestParams(entity.toJson());
        RequestManager.getInstance().put(SETTING_URL, params, new StringMapParser(), new ResultCallback2<RequestPayload>() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public void onComplete(int statusCode, RequestPayload requestPayload) {
                // Any completion sets the flag whatever statusCode is; only onException clears it.
                SettingsStore.setUploadSuccess(MyApplication.getInstance().getApplicationContext(), true);
            }

            @Override
            public void onException(ApiException e) {
                SettingsStore.setUploadSuccess(MyApplication.getInstance().getApplicationContext(), false);
            }
        });
    }

}
