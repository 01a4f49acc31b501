/*
 * Routes a ShareEntity's local picture to a share target. WeChat goes through WeChatShareHelper in
 * chat or moments mode. Weibo and QQ both go through one private path that builds an ACTION_SEND
 * intent pinned to that app's package. None of the share methods returns a value, and problems
 * such as a missing file or app reach the user as toasts.
 */
package com.evlarix.astrolabe.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.evlarix.astrolabe.entity.ShareEntity;

import java.io.File;

/**
 * Shares a local picture to WeChat (chat or moments) through the WeChat SDK, and to Weibo or QQ
 * through the system share intent aimed at that app.
 */
public class ShareHelper {

    /**
     * Told how a share ended; type is the share target. Both do nothing unless overridden.
     */
    public interface ShareListener {
        default void onSuccess(int type) {
        }

        default void onFailed(int type) {
        }
    }

    /**
     * Null until setShareListener is called.
     */
    private ShareListener shareListener;

    public void setShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }

    /**
     * toSession true sends to a chat, false to moments.
     */
    public void shareToWechat(ShareEntity shareEntity, Activity activity, boolean toSession) {
        // getInstanceWithMode chooses chat or moments from toSession; the WeChat path receives the
        // local picture path together with the description and title.
        WeChatShareHelper.getInstanceWithMode(activity, toSession)
                .shareImage(shareEntity.getPicLocUrl(), shareEntity.getDescription(), shareEntity.getTitle());
    }

    public void shareToWeibo(ShareEntity shareEntity, Activity activity) {
        shareToApp(shareEntity, activity, "com.sina.weibo", "未安装微博！");
    }

    public void shareToQq(ShareEntity shareEntity, Activity activity) {
        shareToApp(shareEntity, activity, "com.tencent.mobileqq", "未安装QQ！");
    }

    /**
     * Sends the picture and description to the given app through the system share intent.
     */
    private void shareToApp(ShareEntity shareEntity, Activity activity, String packageName, String notInstalledText) {
        // getPicLocUrl is treated as a file path, and a null uri from FileUriUtils is shown as a
        // "file does not exist" toast with nothing sent.
        String uri = FileUriUtils.getFileUri(new File(shareEntity.getPicLocUrl()));
        if (uri == null) {
            Toast.makeText(activity, "文件不存在", Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        // setPackage restricts the intent to that one app. When the app is not installed,
        // startActivity throws ActivityNotFoundException instead of showing a chooser, and the
        // catch turns that into the not-installed toast.
        intent.setPackage(packageName);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
        intent.putExtra(Intent.EXTRA_TEXT, shareEntity.getDescription());
        // Grants the target app read access to the shared uri, which it would otherwise have no
        // permission to open.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, notInstalledText, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The shares above report no result back to the activity, so there is nothing to handle.
     */
    public void handleResult(int requestCode, int resultCode, Intent data) {
    }

    public void handleShareResult(int requestCode, int resultCode, Intent data) {
    }

    public void handleAuthResult(int requestCode, int resultCode, Intent data) {
    }
}
