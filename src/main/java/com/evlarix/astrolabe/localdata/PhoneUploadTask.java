/*
 * Collects hashed contact phone numbers on a background thread and sends them to the
 * known-contacts check. Once the request completes, the user id is recorded as the last uploader.
 */
package com.evlarix.astrolabe.localdata;

import android.os.AsyncTask;

import com.evlarix.astrolabe.MyApplication;
import com.evlarix.astrolabe.api.ApiException;
import com.evlarix.astrolabe.api.ApiRequests;
import com.evlarix.astrolabe.api.RequestPayload;
import com.evlarix.astrolabe.api.ResultCallback2;
import com.evlarix.astrolabe.utils.SettingsStore;

import java.util.ArrayList;

public class PhoneUploadTask extends AsyncTask<Void,Void,ArrayList<String>> {
    long userId;
    public PhoneUploadTask(long uid){
        this.userId = uid;
    }

    @Override
    protected ArrayList<String> doInBackground(Void... params) {
        return PersonDao.getInstance().getAllPhones();
    }

    @Override
    protected void onPostExecute(ArrayList<String> strings) {
        super.onPostExecute(strings);
        // Nothing is sent when no numbers were found; on an API exception the callback does
        // nothing, so the stored marker stays unchanged.
        if(strings!=null && strings.size()!=0){
            ApiRequests.checkKnownContacts(strings, new ResultCallback2<RequestPayload>() {
                @Override
                public void onPreExecute() {

                }

                @Override
                public void onException(ApiException e) {

                }


                @Override
                public void onComplete(int resultCode, RequestPayload result) {
                    // Runs for any result code, not only success.
                    SettingsStore.setLastMd5Phone(MyApplication.getInstance().getApplicationContext(),userId);
                }
            });
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
