/*
 * Token callback for syncPerson that sends a person's profile to the server. When the photo is a
 * local file URI, it first uploads it through PhotoUploadCallback, which stores the returned URL
 * and calls syncPerson again, so the profile is sent on that second pass. Otherwise it builds a
 * JSON body from the person, posts it with the token, and reports success, errors and completion
 * to the wrapped callback.
 */
package com.evlarix.astrolabe.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.evlarix.astrolabe.MyApplication;
import com.evlarix.astrolabe.api.RequestPayload;
import com.evlarix.astrolabe.listener.Callback;
import com.evlarix.astrolabe.entity.Person;
import com.evlarix.astrolabe.entity.TokenEntity;
import com.evlarix.astrolabe.network.ApiException;
import com.evlarix.astrolabe.network.ApiObserver;
import com.evlarix.astrolabe.network.ServiceHolder;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import org.json.JSONObject;
import io.reactivex.rxjava3.schedulers.Schedulers;
import com.evlarix.astrolabe.buddies.TokenManager;

class PersonSyncCallback
        implements TokenManager.TokenCallback {

    PersonSyncCallback(Callback callback, Person person, Activity activity) {
        this.callback = callback;
        this.person = person;
        this.activity = activity;
    }

    final Callback callback;
    final Person person;
    final Activity activity;

    /**
     * callback.onComplete is called here, when the token request starts, as well as when the
     * update request completes.
     */
    @Override
    public void onStart() {
        if (callback != null) {
            callback.onComplete();
        }
    }

    @Override
    public void onSuccess(TokenEntity tokenEntity) {
        if (person != null && StringUtil.isNotBlank(person.getPhoto()) && person.getPhoto().startsWith("file")) {
            QiniuUploadHelper.uploadAvatar(MyApplication.getInstance().getApplicationContext(), person.getPhoto().substring(7), "", new PhotoUploadCallback(PersonSyncCallback.this));
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            if (person != null) {
                // The nickname is left out when it is empty or equal to 我.
                if (!TextUtils.isEmpty(person.getNickName()) && !person.getNickName().equals("我"))
                    jsonObject.put("name", person.getNickName());

                jsonObject.put("gender", person.getGender());
                jsonObject.put("avatar", person.getPhoto());
                // The birth date fields are sent only when a birthday is set, but birth_t is
                // always sent for a non-null person.
                if (person.isSetBirthday()) {
                    jsonObject.put("birth_y", person.getYear());
                    jsonObject.put("birth_m", person.getMonth());
                    jsonObject.put("birth_d", person.getDay());
                    jsonObject.put("birth_l", person.getIs_lunar());
                }

                jsonObject.put("birth_t", person.getTime());
            }
        } catch (Exception e) {
        }

        RequestBody requestBody = RequestBody.create(jsonObject.toString(), MediaType.get("application/json"));

        new ServiceHolder().getService().updateMeInfo(tokenEntity.getToken(), tokenEntity.getUuid(), requestBody)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject user) {


                        AstroUtils.retryCount = 0;
                        if (callback != null) {
                            callback.onSuccess(new RequestPayload(user.toString()));
                        }
                    }

                    @Override
                    public void onFailure(ApiException exception) {

                        // A 432 clears the stored token, and the error reaches the callback only
                        // once retryCount is above 3, which also resets it. A 406 shows a warning
                        // with the detail before reporting. Any other code resets the counter and
                        // reports.
                        if (exception.getCode() == 432) {

                            PreferenceHelper.clearToken();
                            if (AstroUtils.retryCount > 3) {
                                AstroUtils.retryCount = 0;
                                if (callback != null) {
                                    callback.onError(exception);
                                }
                            }
                        } else if (exception.getCode() == 406) {
                            LogoutHelper.showMinorWarning(activity, exception.getDetail());
                            if (callback != null) {
                                callback.onError(exception);
                            }
                        } else {
                            AstroUtils.retryCount = 0;
                            if (callback != null) {
                                callback.onError(exception);
                            }
                        }

                    }

                    @Override
                    public void onComplete() {
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }
                });

    }

    @Override
    public void onException(com.evlarix.astrolabe.api.ApiException e) {

    }
}
