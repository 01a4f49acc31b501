/*
 * Receives the token once TokenManager supplies it and saves the user's profile. When the photo is
 * a local file, it uploads that file first and lets PhotoUploadCallback resend the profile with
 * the uploaded URL. Otherwise it builds a JSON body from the Person and sends it as a PUT with the
 * token and uuid in the query string, handing the reply to ProfileUpdateCallback. The callback,
 * person and activity fields are read by those helper callbacks, so they must stay set for the
 * whole chain.
 */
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
import com.evlarix.astrolabe.utils.SettingsStore;
import com.evlarix.astrolabe.utils.UploadHelper;
import com.evlarix.astrolabe.utils.StringUtil;
import org.json.JSONArray;
import org.json.JSONObject;

class ProfileSaveListener implements TokenManager.TokenCallback {
    final ResultCallback2 callback;
    final Person person;
    final Activity activity;

    ProfileSaveListener(ResultCallback2 callback, Person person, Activity activity) {
        this.callback = callback;
        this.person = person;
        this.activity = activity;
    }

    /**
     * Forwards the start of the token request as onPreExecute; a null callback is allowed
     * everywhere in this class.
     */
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
        if (user != null && StringUtil.isNotBlank(user.getPhoto()) && user.getPhoto().startsWith("file")) {
            UploadHelper.uploadAvatar(MyApplication.getInstance().getApplicationContext(), user.getPhoto().substring(7), "", new PhotoUploadCallback(ProfileSaveListener.this));
        } else {
            JSONObject data = new JSONObject();
            try {
                if (user != null) {
                    if (!TextUtils.isEmpty(user.getName()) && !user.getName().equals("")) {
                        data.put("name", user.getName());
                    }
                    // gender, avatar and first_perfect are always sent for a non-null person,
                    // while name, audio URL, emotion, signature and profession are sent only when
                    // non-empty.
                    data.put("gender", user.getGender());
                    data.put("avatar", user.getPhoto());
                    data.put("first_perfect", user.getFirst_perfect());
                    if (!TextUtils.isEmpty(user.getAudioUrl())) {
                        data.put("audio_url", user.getAudioUrl());
                    }
                    // Backgrounds are sent only when getCanBackgrounds() is 1, and then even an
                    // empty list goes out as an empty array; labels below are sent only when the
                    // list has at least one entry.
                    if (user.getCanBackgrounds() == 1) {
                        JSONArray array = new JSONArray();
                        for (String dic : user.getBackgrounds()) {
                            array.put(dic);
                        }
                        data.put("backgrounds", array);
                    }
                    if (!TextUtils.isEmpty(user.getEmotion())) {
                        data.put("emotion_state", user.getEmotion());
                    }
                    if (!TextUtils.isEmpty(user.getSignature())) {
                        data.put("signature", user.getSignature());
                    }
                    if (!TextUtils.isEmpty(user.getProfession())) {
                        data.put("profession", user.getProfession());
                    }
                    if (user.isSetBirthday()) {
                        data.put("birth_y", user.getYear());
                        data.put("birth_m", user.getMonth());
                        data.put("birth_d", user.getDay());
                        data.put("birth_l", user.getIs_lunar());
                    }
                    // birth_t is sent even when isSetBirthday() is false, unlike the year, month,
                    // day and lunar flag.
                    data.put("birth_t", user.getTime());
                    if (user.getNowCity() != null) {
                        data.put("address", user.getNowCity().getCity());
                    }
                    if (user.getHometown() != null) {
                        data.put("hometown_address", user.getHometown().getAddress());
                    }
                    if (user.getLabels() != null && user.getLabels().size() > 0) {
                        JSONArray array = new JSONArray();
                        for (String label : user.getLabels()) {
                            array.put(label);
                        }
                        data.put("label", array);
                    }
                }
                // alarmTime is added even when the person is null; a stored notice time of 8 is
                // sent as 480.
                data.put("alarmTime", SettingsStore.getNoticeTime(MyApplication.getInstance().getApplicationContext()) * 60);
            } catch (Exception e) {
            }
            // ProfileUpdateCallback gets this listener so it can reach the caller's callback and
            // resend the profile on token errors.
            RequestManager.getInstance().put("https://api.service.example/brapi/me/update?token=" + token.getToken() + "&uuid=" + token.getUuid(), new RequestParams(data
                    .toString()), new StringMapParser(), new ProfileUpdateCallback(ProfileSaveListener.this));
        }
    }
}
