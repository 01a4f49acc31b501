/*
 * Fetches share metadata for a content id from the backend and delivers it as a ShareEntity plus a
 * list of platform types. It also opens the system share sheet for an image. The request runs on
 * the io scheduler and its callbacks run on the main thread. Both callbacks are dropped once the
 * activity is finishing.
 */
package com.evlarix.astrolabe.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.evlarix.astrolabe.entity.ShareEntity;
import com.evlarix.astrolabe.network.ApiException;
import com.evlarix.astrolabe.network.ApiObserver;
import com.evlarix.astrolabe.network.ServiceHolder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class ShareUtil {
    int[] platformOrder = new int[]{1, 0, 2, 10, 4};
    int[] imageTypes = new int[]{5};
    boolean sharing;
    private String shareTag = "shareUtil";


    /**
     * shareCallback must not be null. Nothing is reported when the response body is null or fails
     * to parse.
     */
    public void loadShareData(Activity activity, String contentId, ShareCallback shareCallback) {
        new ServiceHolder().getService().getShareInfo(contentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<JsonObject>() {
                    @Override
                    public void onFailure(ApiException ex) {
                        if (activity != null && !activity.isFinishing()) {
                            shareCallback.onShareFailed(ex.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(JsonObject t) {
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }
                        if (t != null) {
                            ArrayList<String> types = new ArrayList<>();
                            try {
                                JSONObject data = new JSONObject(t.toString());
                                // A missing "type" array gives an empty platform list rather than
                                // an error.
                                JSONArray typeJsonArray = data.optJSONArray("type");
                                if (typeJsonArray != null) {
                                    for (int i = 0; i < typeJsonArray.length(); i++) {
                                        types.add(typeJsonArray.optString(i));
                                    }
                                }
                                ShareEntity shareEntity = new ShareEntity();
                                shareEntity.setTitle(data.optString("title"));
                                shareEntity.setDescription(data.optString("desc"));
                                // link is read with getString, so a response without it throws
                                // JSONException. The exception is only logged, and onShareLoaded
                                // is not called. The other fields fall back to empty strings
                                // through optString.
                                shareEntity.setUrl(data.getString("link"));
                                shareEntity.setPicLocUrl(data.optString("img"));
                                shareCallback.onShareLoaded(shareEntity, types);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void onShareResult(int requestCode, int resultCode, Intent data) {

    }


    /**
     * Sends the image as EXTRA_STREAM through a chooser. The result comes back to the activity's
     * onActivityResult with the given requestCode.
     */
    public void shareImage(Activity activity, Uri contentUri, int requestCode) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/png");
        shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
        activity.startActivityForResult(Intent.createChooser(shareIntent, "分享图片"), requestCode);
    }

    public interface ShareNotifier{

    }

    /**
     * platformList holds the raw strings from the response's "type" array, in response order.
     */
    public interface ShareCallback {
        void onShareLoaded(ShareEntity shareEntity, ArrayList<String> platformList);

        void onShareFailed(String msg);
    }
}
