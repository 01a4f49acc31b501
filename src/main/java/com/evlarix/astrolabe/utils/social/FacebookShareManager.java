package com.evlarix.astrolabe.utils.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.b0;
import com.facebook.d0;
import com.facebook.f0;
import com.facebook.share.a_2;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

/**
 * Singleton. showShareDialog must run first, or sharePhoto and shareLink silently do nothing
 * because shareDialog is null.
 */
public class FacebookShareManager {

    private static FacebookShareManager instance;

    private com.facebook.share.widget.b_2 shareDialog;

    private static b0 callbackManager;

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

        if (com.facebook.share.widget.b_2.q(SharePhotoContent.class)) {
            SharePhoto photo = new SharePhoto.a_2()
                    .k(bitmap)
                    .d();

            SharePhotoContent content = new SharePhotoContent.a_2().n(photo).p();

            if (shareDialog != null) {
                shareDialog.m(content);
            }
        }
    }

    public void shareLink(String contentUrl, String hashTagDocsScan, String quote) {

        if (com.facebook.share.widget.b_2.q(ShareLinkContent.class)) {
            // Uri.parse throws on a null contentUrl. hashTagDocsScan gets a "#" prefix, so pass it
            // without one; an empty value yields just "#".
            ShareLinkContent content = new ShareLinkContent.a_2()
                    .h(Uri.parse(contentUrl))
                    .p(quote)
                    .m(new ShareHashtag.a_2().e("#" + hashTagDocsScan).a()).n();
            if (shareDialog != null) {
                shareDialog.m(content);
            }

        }
    }

    public void showShareDialog(Context context, final ShareCallback callback) {

        // Each call creates a new callback manager and dialog, replacing the old ones.
        // onActivityResult then feeds only the newest manager, so an older dialog's callback gets
        // no results.
        callbackManager = b0.b_2.a();

        // context must be an Activity, otherwise the cast throws ClassCastException.
        shareDialog = new com.facebook.share.widget.b_2((Activity) context);
        shareDialog.j(callbackManager, new d0<a_2>() {
            @Override
            public void onSuccess(a_2 result) {
                // A null result is not reported to the callback.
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
            public void a(f0 error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (callbackManager != null) {
            callbackManager.a(requestCode, resultCode, data);
        }
    }

    public interface ShareCallback {

        void onError(f0 e);

        void onSuccess2(a_2 result);

        void onCancel();
    }
}
