/*
 * Shows Facebook share dialogs for a photo or a link through a lazily created singleton.
 * showShareDialog must run first: it builds the ShareDialog on the given activity and registers
 * the caller's ShareCallback with a new CallbackManager. sharePhoto and shareLink then show
 * content on that dialog, and the host activity must forward onActivityResult so the outcome
 * reaches the callback. Until showShareDialog has run, both share methods do nothing.
 */
package com.evlarix.astrolabe.utils.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

public class FacebookShareManager {

    private static FacebookShareManager instance;

    /**
     * Created only by showShareDialog; each call replaces it with a dialog on the newly given
     * activity.
     */
    private ShareDialog shareDialog;

    /**
     * Static and replaced on every showShareDialog call, so only the newest callback receives
     * forwarded results.
     */
    private static CallbackManager callbackManager;

    private FacebookShareManager() {

    }

    public static FacebookShareManager getInstance() {
        if (instance == null) {
            synchronized (FacebookShareManager.class) {
                if (instance == null) {
                    instance = new FacebookShareManager();
                }
            }

        }

        return instance;
    }

    public void sharePhoto(Bitmap bitmap) {

        // When the device cannot show photo content, nothing happens and no callback fires.
        if (ShareDialog.canShow(SharePhotoContent.class)) {
            SharePhoto photo = new SharePhoto.Builder()
                    .setBitmap(bitmap)
                    .build();

            // Each share carries exactly one photo.
            SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();

            if (shareDialog != null) {
                shareDialog.show(content);
            }
        }
    }

    public void shareLink(String contentUrl, String hashTagDocsScan, String quote) {

        if (ShareDialog.canShow(ShareLinkContent.class)) {
            // contentUrl is parsed as a Uri, and the hashtag gets a "#" prefix, so "scan" becomes
            // "#scan".
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(contentUrl))
                    .setQuote(quote)
                    .setShareHashtag(new ShareHashtag.Builder().setHashtag("#" + hashTagDocsScan).build()).build();
            if (shareDialog != null) {
                shareDialog.show(content);
            }

        }
    }

    /**
     * context must be an Activity, or the cast throws ClassCastException.
     */
    public void showShareDialog(Context context, final ShareCallback callback) {

        callbackManager = CallbackManager.Factory.create();

        shareDialog = new ShareDialog((Activity) context);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                // A success with a null result is dropped; otherwise onSuccess2 receives the SDK
                // result.
                if (result != null && callback != null) {
                    callback.onSuccess2(result);
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onError(FacebookException error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results that arrive before any showShareDialog call are ignored.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public interface ShareCallback {

        void onError(FacebookException e);

        void onSuccess2(Sharer.Result result);

        void onCancel();
    }
}
