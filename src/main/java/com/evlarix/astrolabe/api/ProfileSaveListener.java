package com.evlarix.astrolabe.api;

import android.app.Activity;
import android.text.TextUtils;

import com.evlarix.astrolabe.MyApplication;
import com.evlarix.astrolabe.api.parser.StringMapParser;
import com.evlarix.astrolabe.buddies.TokenManager;
import com.evlarix.astrolabe.entity.Person;
import com.evlarix.astrolabe.entity.TokenEntity;
import com.evlarix.astrolabe.network.RequestManager;
import com.evlarix.astrolabe.network.RequestParams;
import com.evlarix.astrolabe.utils.PrefsHelper;
import com.evlarix.astrolabe.utils.QiniuUploader;
import com.evlarix.astrolabe.utils.StringUtils2;
import j.b.a_2;
import j.b.c_2;

class ProfileSaveListener implements TokenManager.TokenCallback {
    final ResultCallback2 callback;
    final Person person;
    final Activity activity;

    ProfileSaveListener(ResultCallback2 callback, Person person, Activity activity) {
        this.callback = callback;
        this.person = person;
        this.activity = activity;
    }

    @Override
    public void onStart() {
        if (callback != null)
            callback.onPreExecute();
    }

    @Override
    public void onException(ApiException exception) {
        if (callback != null) {
            callback.onException(exception);
        }
    }

    @Override
    public void onSuccess(TokenEntity token) {
        Person user = person;
        if (user != null && StringUtils2.isNotBlank(user.getPhoto()) && user.getPhoto().startsWith("file")) {
            QiniuUploader.uploadAvatar(MyApplication.getInstance().getApplicationContext(), user.getPhoto().substring(7), "", new PhotoUploadCallback(ProfileSaveListener.this));
        } else {
            c_2 data = new c_2();
            try {
                if (user != null) {
                    if (!TextUtils.isEmpty(user.getName()) && !user.getName().equals("")) {
                        data.G("name", user.getName());
                    }
                    data.E("gender", user.getGender());
                    data.G("avatar", user.getPhoto());
                    data.E("first_perfect", user.getFirst_perfect());
                    if (!TextUtils.isEmpty(user.getAudioUrl())) {
                        data.G("audio_url", user.getAudioUrl());
                    }
                    if (user.getCanBackgrounds() == 1) {
                        a_2 array = new a_2();
                        for (String dic : user.getBackgrounds()) {
                            array.z(dic);
                        }
                        data.G("backgrounds", array);
                    }
                    if (!TextUtils.isEmpty(user.getEmotion())) {
                        data.G("emotion_state", user.getEmotion());
                    }
                    if (!TextUtils.isEmpty(user.getSignature())) {
                        data.G("signature", user.getSignature());
                    }
                    if (!TextUtils.isEmpty(user.getProfession())) {
                        data.G("profession", user.getProfession());
                    }
                    if (user.isSetBirthday()) {
                        data.E("birth_y", user.getYear());
                        data.E("birth_m", user.getMonth());
                        data.E("birth_d", user.getDay());
                        data.E("birth_l", user.getIs_lunar());
                    }
                    data.E("birth_t", user.getTime());
                    if (user.getNowCity() != null) {
                        data.G("address", user.getNowCity().getCity());
                    }
                    if (user.getHometown() != null) {
                        data.G("hometown_address", user.getHometown().getAddress());
                    }
                    if (user.getLabels() != null && user.getLabels().size() > 0) {
                        a_2 array = new a_2();
                        for (String label : user.getLabels()) {
                            array.z(label);
                        }
                        data.G("label", array);
                    }
                }
                data.E("alarmTime", PrefsHelper.getNoticeTime(MyApplication.getInstance().getApplicationContext()) * 60);
            } catch (Exception e) {
            }
            RequestManager.getInstance().put("https://api.service.example/brapi/me/update?token=" + token.getToken() + "&uuid=" + token.getUuid(), new RequestParams(data
                    .toString()), new StringMapParser(), new ProfileUpdateCallback(ProfileSaveListener.this));
        }
    }
}
