/*
 * Runs a full buddy upload as a singleton built on BuddiesBase. uploadPersons splits the input
 * into people whose photo is a local "file" path and everyone else. The remote-photo group is
 * registered first, in one call or in batches. The local group then goes through avatar upload and
 * a single submit. Failures reach the caller's callback, and an error code of 432 also clears the
 * stored token.
 */
package com.evlarix.astrolabe.buddies;

import android.os.Handler;
import android.os.Looper;

import com.evlarix.astrolabe.api.ApiException;
import com.evlarix.astrolabe.entity.Person;
import com.evlarix.astrolabe.utils.SettingsStore;
import com.evlarix.astrolabe.utils.StringUtil;
import java.util.ArrayList;

public class BuddiesHelper extends BuddiesBase
{

    /**
     * Result contract shared by every upload path here. onSuccess carries the private profile
     * uuids returned by the server.
     */
    public interface Callback
    {
        void onStart();

        void onException(ApiException e);

        void onSuccess(ArrayList<String> uuidArray);
    }

    private final static String TAG = "BuddiesHelper";
    private int timeoutMs = 2000;

    private volatile static BuddiesHelper instance;
    private BuddiesHelper()
    {

    }

    /**
     * Double-checked locking; the volatile field ensures that other threads see a fully built
     * instance.
     */
    public static BuddiesHelper getInstance()
    {
        if (instance == null)
        {
            synchronized (BuddiesHelper.class)
            {
                if (instance == null)
                {
                    instance = new BuddiesHelper();
                }
            }
        }
        return instance;
    }

    Handler handler = new Handler(Looper.getMainLooper());

    int pendingCount = 0;
    int failCount = 0;
    int successCount = 0;

    /**
     * The synchronized lock covers only the split and the launch of the first request; the results
     * arrive later through callbacks.
     */
    public synchronized void uploadPersons(final ArrayList<Person> persons, final Callback callback) {
        // A null or empty input fails at once and contacts no server.
        if(persons == null || persons.size() == 0) {
            if(callback != null) {
                callback.onException(new ApiException("数据为空"));
            }

            return;
        }

        ArrayList<Person> allPersons = new ArrayList<>();

        final ArrayList<Person> remoteUrlPersons = new ArrayList<>();
        final ArrayList<Person> localUrlPersons = new ArrayList<>();

        allPersons.addAll(persons);

        for(int i =0; i < allPersons.size(); i++) {
            Person person = allPersons.get(i);
            // Only a non-blank photo starting with "file" is treated as local. A blank photo puts
            // the person in the remote group.
            if(StringUtil.isNotBlank(person.getPhoto()) && person.getPhoto().startsWith("file")) {
                localUrlPersons.add(person);
            }else {
                remoteUrlPersons.add(person);
            }
        }

        // With no remote group, onStart fires here, because startAvatarUploads does not call it
        // itself.
        if(remoteUrlPersons.size() == 0) {
            if(callback != null) {
                callback.onStart();
            }

            startAvatarUploads(localUrlPersons, callback);
        }else {
            // Lists longer than batchSize go through uploadBatches. That method never calls this
            // wrapper's onStart, so the caller gets no onStart on this path.
            if(remoteUrlPersons.size() > batchSize) {
                uploadBatches(remoteUrlPersons, new Callback() {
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

                        if(e.getCode() == 432) {
                            SettingsStore.clearToken();
                        }
                    }

                    @Override
                    public void onSuccess(ArrayList<String> uuidArray) {
                        // If local people remain, their avatar phase runs next. The caller then
                        // receives only that phase's uuids, not those from the remote group.
                        if(localUrlPersons.size() != 0) {
                            startAvatarUploads(localUrlPersons, callback);
                        }else {
                            if(callback != null) {
                                callback.onSuccess(uuidArray);
                            }
                        }
                    }
                });

                return;
            }

            // Lists of up to batchSize people are sent in one addBuddies call.
            addPersons(remoteUrlPersons, new Callback() {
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

                    if(e.getCode() == 432) {
                        SettingsStore.clearToken();
                    }
                }

                @Override
                public void onSuccess(ArrayList<String> uuidArray) {
                    if(localUrlPersons.size() != 0) {
                        startAvatarUploads(localUrlPersons, callback);
                    }else {
                        if(callback != null) {
                            callback.onSuccess(uuidArray);
                        }
                    }
                }
            });
        }
    }

    /**
     * Wraps a single person in a list, so it shares all of uploadPersons' rules.
     */
    public void uploadPerson(Person person, final Callback callback) {
        ArrayList<Person> allPersons = new ArrayList<>();
        allPersons.add(person);

        uploadPersons(allPersons, callback);
    }
}
