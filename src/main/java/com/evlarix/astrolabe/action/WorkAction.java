/*
 * Passes a nested push message to background work. The message is serialized to JSON with Gson and
 * enqueued as a one-time ActionWorker request under the input key "list".
 */
package com.evlarix.astrolabe.action;

import android.content.Context;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.gson.Gson;
import com.evlarix.astrolabe.service.ActionWorker;

public class WorkAction extends PushMessage {
    private static final long serialVersionUID = -4559726864573866552L;

    public WorkAction(int type) {
        super(type);
    }

    @Override
    public void dispatch(Context context) {
        setContext(context);
        // Extra is the nested message parsed for this type. When it is absent nothing is enqueued,
        // but finish still runs.
        PushMessage pushMessage = (PushMessage) getExtra();
        if(pushMessage != null){
            Gson gson = new Gson();
            Data data = new Data.Builder()
                    .putString("list", gson.toJson(pushMessage))
                    .build();
            OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(ActionWorker.class)
                    .setInputData(data).build();
            WorkManager.getInstance(context).enqueue(workRequest);
        }
        finish();
    }

}
