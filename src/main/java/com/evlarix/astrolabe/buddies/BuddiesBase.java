/*
 * Registers people with a remote buddies service, either directly, in fixed-size batches, or after
 * first uploading their local avatar files. For direct registration, addPersons gets a token from
 * TokenManager, then sends the list with ApiRequests.addBuddies. It returns the private profile
 * uuids through the callback. uploadBatches splits a list and sends one chunk at a time through
 * the shared BuddiesHelper instance. startAvatarUploads fills the shared persons list and starts
 * one upload per person. updatePhoto records each result and submits the whole list once, after no
 * photo still starts with "file".
 */
package com.evlarix.astrolabe.buddies;

import com.evlarix.astrolabe.MyApplication;
import com.evlarix.astrolabe.api.ApiException;
import com.evlarix.astrolabe.api.ApiRequests;
import com.evlarix.astrolabe.api.QiniuUploadResp;
import com.evlarix.astrolabe.api.RequestPayload;
import com.evlarix.astrolabe.api.ResultCallback2;
import com.evlarix.astrolabe.entity.Person;
import com.evlarix.astrolabe.entity.TokenEntity;
import com.evlarix.astrolabe.utils.SettingsStore;
import com.evlarix.astrolabe.utils.StringUtil;
import com.evlarix.astrolabe.utils.UploadHelper;

import java.util.ArrayList;

import org.json.JSONArray;

public class BuddiesBase {
    /**
     * Largest number of people sent in one addBuddies call by uploadBatches, and the threshold
     * BuddiesHelper uses to decide whether to batch.
     */
    public int batchSize = 200;

    /**
     * Working copy filled by startAvatarUploads and updated by updatePhoto; the same list object
     * is later passed to addPersons, so it must not be replaced while uploads are running.
     */
    ArrayList<Person> persons = new ArrayList<>();
    ArrayList<Person> extraPersons = new ArrayList<>();
    /**
     * Guards against a second submit of the same list; startAvatarUploads resets it for each new
     * run.
     */
    private boolean submitted = false;

    /**
     * Calls onStart only from the token step, not from the addBuddies step. On success, the
     * callback gets the uuid strings from "privateProfileUuidArr". Errors from either the token
     * fetch or addBuddies go to onException.
     */
    public synchronized void addPersons(final ArrayList<Person> persons, BuddiesHelper.Callback callback) {
        TokenManager.getInstance().getToken(new TokenManager.TokenCallback() {
            @Override
            public void onStart() {
                if(callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onException(ApiException e) {
                if(callback != null) {
                    callback.onException(e);
                }

                // A 432 error drops the stored token, so the next getToken call cannot reuse it.
                if(e.getCode() == 432) {
                    SettingsStore.clearToken();
                }
            }

            @Override
            public void onSuccess(TokenEntity tokenEntity) {
                ApiRequests.addBuddies(persons, tokenEntity.getToken(), tokenEntity.getUuid(), new ResultCallback2<RequestPayload>() {

                    @Override
                    public void onPreExecute() {

                    }

                    @Override
                    public void onComplete(int code, RequestPayload payload) {
                        if(callback != null) {
                            // If the response has no such array, neither onSuccess nor onException
                            // is called for this request.
                            JSONArray uuidArr = payload.getJson().optJSONArray("privateProfileUuidArr");
                            if(uuidArr != null) {
                                ArrayList<String> privateUuidArray = new ArrayList<>();
                                for(int i = 0; i < uuidArr.length(); i++) {
                                    privateUuidArray.add(uuidArr.optString(i));
                                }

                                callback.onSuccess(privateUuidArray);
                            }
                        }
                    }

                    @Override
                    public void onException(ApiException exception) {
                        if(callback != null) {
                            callback.onException(exception);
                        }

                        if(exception.getCode() == 432) {
                            SettingsStore.clearToken();
                        }
                    }
                });
            }
        });

    }

    /**
     * Recurses on the remainder after each chunk succeeds. With batchSize 200 and 450 people, it
     * sends 200, then 200, then 50, and then reports success. The caller receives only the uuid
     * list from the final chunk. An empty list succeeds at once with an empty list, and the first
     * failing chunk stops the chain.
     */
    public void uploadBatches(ArrayList<Person> persons, BuddiesHelper.Callback callback) {
        if(persons.size() == 0) {
            if(callback != null) {
                ArrayList<String> privateUuidArray = new ArrayList<>();
                callback.onSuccess(privateUuidArray);
            }

            return;
        }

        ArrayList<Person> batch = new ArrayList<>();
        ArrayList<Person> nextPersons = new ArrayList<>();

        for(int i = 0; i < persons.size(); i++) {
            Person person = persons.get(i);

            if(i < batchSize) {
                batch.add(person);
            }else {
                nextPersons.add(person);
            }
        }

        // Goes through the singleton rather than this, so the token lookup and the locking on
        // addPersons use BuddiesHelper's instance.
        BuddiesHelper.getInstance().addPersons(batch, new BuddiesHelper.Callback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onException(ApiException e) {
                if(callback != null) {
                    callback.onException(e);
                }

                if(e.getCode() == 432) {
                    SettingsStore.clearToken();
                }
            }

            @Override
            public void onSuccess(ArrayList<String> uuidArray) {
                if(nextPersons.size() == 0) {
                    if(callback != null) {
                        callback.onSuccess(uuidArray);
                    }
                }else {
                    uploadBatches(nextPersons, callback);
                }
            }
        });
    }

    /**
     * Called once per finished avatar upload, and synchronized so that concurrent results update
     * the list one at a time. Every entry with the same local id gets the new photo value.
     * Example: with three pending uploads, the first two calls still find a "file" photo and
     * return, and the third call submits.
     */
    public synchronized void updatePhoto(Person person, String newUrl, BuddiesHelper.Callback callback) {
        for(int i = 0; i < persons.size(); i++) {
            Person onePerson = persons.get(i);

            if(onePerson.getLocalid() == person.getLocalid()) {
                onePerson.setPhoto(newUrl);
            }
        }

        // Submit only once no person still has a local file photo
        boolean allUploaded = true;
        for(int i = 0; i < persons.size(); i++) {
            Person onePerson = persons.get(i);
            if(StringUtil.isNotBlank(onePerson.getPhoto()) && onePerson.getPhoto().startsWith("file")) {
                allUploaded = false;

                break;
            }
        }

        // The flag makes sure only the first call that finds every upload finished actually
        // submits.
        if(allUploaded && !submitted) {
            submitted = true;
            addPersons(persons, callback);
        }
    }

    /**
     * A null list is ignored. The list is copied into this.persons before any upload starts, so
     * that every updatePhoto call sees the full set.
     */
    public void startAvatarUploads(ArrayList<Person> persons, final BuddiesHelper.Callback callback) {
        if(persons == null) {
            return;
        }

        this.persons.clear();
        this.persons.addAll(persons);
        submitted = false;

        for(int i = 0; i < persons.size(); i++) {
            final Person person = persons.get(i);
            // The person's local id, as a string, is passed as the upload key. When an upload
            // completes, its URL becomes the person's photo.
            UploadHelper.uploadAvatar(MyApplication.getInstance().getApplicationContext(), person.getAvatar(), person.getLocalid() + "", new ResultCallback2<QiniuUploadResp>() {
                @Override
                public void onPreExecute() {

                }

                @Override
                public void onComplete(int code, QiniuUploadResp payload) {
                    updatePhoto(person, payload.getUrl(), callback);
                }

                @Override
                public void onException(ApiException exception) {
                    // On failure the photo is set to an empty string. That no longer starts with
                    // "file", so the person counts as finished and is submitted without a photo.
                    updatePhoto(person, "", callback);
                }
            });
        }
    }
}
