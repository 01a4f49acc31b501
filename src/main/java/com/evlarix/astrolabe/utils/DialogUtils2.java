/*
 * Wraps DialogHelper.Builder with ready-made layouts: plain messages, lists, custom views, one or
 * two buttons and permission prompts, plus a loading dialog built straight on Dialog and a jump to
 * this app's settings page. Several entry points only fill in defaults and delegate, so showAlert,
 * showAlertWithButton and showAlertWithCallback end in showDialog, and showConfirm,
 * showDialogWithCancel, showDialogWithButtons and showDialogWithOptions end in showDialogFull. The
 * permission helpers chain together: checkPermissionAndShow picks a permission dialog, whose
 * buttons call openAppSettings or start WebBrowserActivity. Every method returns void except
 * createLoadingDialog, which hands its dialog back unshown.
 */
package com.evlarix.astrolabe.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.activity.WebBrowserActivity;
import com.evlarix.astrolabe.utils.DialogUtils.CancelListener;
import com.evlarix.astrolabe.utils.DialogUtils.DialogCallback;
import com.yanzhenjie.permission.checker.StandardChecker;
import com.yanzhenjie.permission.checker.StrictChecker;

import java.util.List;

/**
 * Static helpers built on DialogHelper.Builder. Each call creates and shows a new dialog at
 * once, so the Context passed in must be able to host a window.
 */
public class DialogUtils2 {

    /**
     * Only the title and the items are set, with null as the middle argument of setItems, so any
     * other setting is whatever the builder has by default.
     */
    public static void showListDialog(Context context, String title, String[] items, DialogCallback onClickListener) {
        DialogHelper.Builder builder = new DialogHelper.Builder(context);
        builder.setTitle(title);
        builder.setItems(items, null, onClickListener);
        builder.build().show();
    }

    /**
     * Same list as showListDialog, with onDismissListener put on the builder before build() so the
     * dialog it creates carries the listener.
     */
    public static void showListDialogWithDismiss(Context context, String title, String[] items, DialogCallback onClickListener, DialogInterface.OnDismissListener onDismissListener) {
        DialogHelper.Builder builder = new DialogHelper.Builder(context);
        builder.setTitle(title);
        builder.setOnDismissListener(onDismissListener);
        builder.setItems(items, null, onClickListener);
        builder.build().show();
    }

    /**
     * Shows the caller's View as the body with a single button: despite its name, txtCancel labels
     * the positive button and dialogClickListener handles it, while cancelListener goes to the
     * builder's cancel hook.
     */
    public static void showViewDialog(Context context, String title, View v, String txtCancel, DialogCallback dialogClickListener, CancelListener cancelListener) {
        DialogHelper.Builder builder = new DialogHelper.Builder(context);
        builder.setTitle(title).setContentView(v);
        builder.setPositiveButton(txtCancel, dialogClickListener).setOnCancelListener(cancelListener).build().show();
    }

    /**
     * txtCancel and dialogClickListener go to the positive button, and txtOk and okListener to the
     * negative one, so callers must pass them in that order whatever the labels say.
     */
    public static void showViewDialogTwoButtons(Context context, String title, View v, String txtCancel, DialogCallback dialogClickListener, String txtOk, DialogCallback okListener) {
        DialogHelper.Builder builder = new DialogHelper.Builder(context);
        builder.setTitle(title).setContentView(v);
        builder.setPositiveButton(txtCancel, dialogClickListener)
                .setNegativeButton(txtOk, okListener)
                .build().show();
    }


    /**
     * Delegates with a fixed button label and no callback or cancel listener.
     */
    public static void showAlert(Context context, String title, String message) {
        showAlertWithButton(context, title, message, "我知道了");
    }

    /**
     * Passes an empty string as the title and no cancel listener.
     */
    public static void showAlertWithCallback(Context context, String message, String buttonText, DialogCallback callback) {
        showDialog(context, "", message, buttonText, callback, null);
    }


    public static void showAlertWithButton(Context context, String title, String message, String buttonText) {
        showDialog(context, title, message, buttonText, null, null);
    }


    /**
     * Common single-button path; a null callback or cancelListener is handed to the builder
     * unchanged, so how null is treated is up to DialogHelper.
     */
    public static void showDialog(Context context, String title, String message, String buttonText, DialogCallback callback, CancelListener cancelListener) {
        DialogHelper.Builder builder = new DialogHelper.Builder(context);
        builder.setTitle(title).setMessage(message);
        builder.setPositiveButton(buttonText, callback).setOnCancelListener(cancelListener).build().show();
    }

    /**
     * setCancelable(false) is applied before anything else; leftButton and leftCallback map to the
     * positive button, and rightButton and rightCallback to the negative one.
     */
    public static void showDialogTwoButtons(Context context, String title, String message, String leftButton, DialogCallback leftCallback, String rightButton, DialogCallback rightCallback) {
        DialogHelper.Builder builder = new DialogHelper.Builder(context);
        builder.setCancelable(false).setTitle(title).setMessage(message);
        builder.setPositiveButton(leftButton, leftCallback).setNegativeButton(rightButton, rightCallback).build().show();
    }

    /**
     * Same as showCancelableDialogWithListener with a null cancel listener.
     */
    public static void showCancelableDialog(Context context, boolean cancelable, String title, String message, String buttonText, DialogCallback callback) {
        showCancelableDialogWithListener(context, cancelable, title, message, buttonText, callback, null);

    }

    /**
     * The only helper here whose cancelable flag comes from the caller; the others either leave
     * the builder default or force false.
     */
    public static void showCancelableDialogWithListener(Context context, boolean cancelable, String title, String message, String buttonText, DialogCallback callback, CancelListener cancelListener) {
        DialogHelper.Builder builder = new DialogHelper.Builder(context);
        builder.setCancelable(cancelable).setTitle(title).setMessage(message);
        builder.setPositiveButton(buttonText, callback).setOnCancelListener(cancelListener).build().show();

    }


    /**
     * 显示权限对话框
     */
    public static void showPermissionDialog(Context context, String title, String message) {
        // The positive button, with a fixed label, opens this app's details page through
        // openAppSettings, using the context captured by the lambda.
        new DialogHelper.Builder(context).setTitle(title)
                .setMessage(message).setPositiveButton("去授权", dialog -> {
            // Guards the captured context before it is used for startActivity inside
            // openAppSettings.
            if (context == null) return;
            openAppSettings(context);
        }).build().show();
    }

    /**
     * Same fixed positive label as showPermissionDialog, but the button runs callback instead of
     * opening settings; with a null callback the lambda does nothing.
     */
    public static void showPermissionDialogWithCallback(Context context, String title, String message, DialogCallback callback) {
        new DialogHelper.Builder(context).setTitle(title)
                .setMessage(message).setPositiveButton("去授权", dialog -> {
            if (callback != null)
                callback.onClick(dialog);
        }).build().show();
    }


    /**
     * The first fixed label runs positiveCallback and the second runs negativeCallback, and each
     * lambda skips its call when that callback is null.
     */
    public static void showPermissionDialogTwoButtons(Context context, String title, String message, DialogCallback positiveCallback, DialogCallback negativeCallback) {
        new DialogHelper.Builder(context).setTitle(title)
                .setMessage(message).setPositiveButton("去授权", dialog -> {
            if (positiveCallback != null)
                positiveCallback.onClick(dialog);
        })
                .setNegativeButton("已授权", dialog -> {
                    if (negativeCallback != null)
                        negativeCallback.onClick(dialog);
                }).build().show();
    }

    /**
     * 检查权限,并显示提示弹窗
     */
    public static void checkPermissionAndShow(Context context, String title, String message, List<String> permissions) {
        // The two-button dialog is used only when permissionChecker.hasPermission(...) is true and
        // oppoRom.hasPermission(...) is false. In every other case the single-button dialog that opens
        // settings is shown.
        StandardChecker permissionChecker = new StandardChecker();
        StrictChecker oppoRom = new StrictChecker();
        if (permissionChecker.hasPermission(context, permissions) && !oppoRom.hasPermission(context, permissions)) {
            // Positive button: open this app's page in the system settings.
            showPermissionDialogTwoButtons(context, title, message, dialog -> {
                if (context == null) return;
                openAppSettings(context);
            }, dialog ->
            {
                // Negative button: open WebBrowserActivity with a fixed guide address in the "url"
                // extra.
                Intent intent = new Intent();
                intent.setClass(context, WebBrowserActivity.class);
                intent.putExtra("url", "http://short.example/guide");
                // NEW_TASK lets startActivity work when context is not an Activity; NO_USER_ACTION
                // tells the current activity that the switch was not started by the user, so its
                // onUserLeaveHint is skipped.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            });
        } else {
            showPermissionDialog(context, title, message);
        }

    }

    /**
     * Like showDialog, but it registers an OnDismissListener instead of a cancel listener.
     */
    public static void showDialogWithDismiss(Context context, String title, String message, String buttonText, DialogCallback callback, DialogInterface.OnDismissListener onDismissListener) {
        DialogHelper.Builder builder = new DialogHelper.Builder(context);
        builder.setTitle(title).setMessage(message);
        builder.setPositiveButton(buttonText, callback).setOnDismissListener(onDismissListener).build().show();
    }

    /**
     * cancelCallback runs on the left (positive) button, which has a fixed label, while the right
     * button gets a fixed label and no callback.
     */
    public static void showConfirm(Context context, String title, DialogCallback cancelCallback) {
        showDialogWithCancel(context, title, "确认", cancelCallback);
    }

    public static void showDialogWithCancel(Context context, String title, String buttonTitle, DialogCallback cancelCallback) {
        // title becomes the message text and the dialog title is empty; the right button gets a
        // fixed label and a null callback.
        showDialogWithOptions(context, "", title, buttonTitle, cancelCallback, "取消", null);
    }

    public static void showDialogWithButtons(Context context, String title, String buttonTitle, DialogCallback buttonCallback, String button2Title, DialogCallback button2Callback) {
        showDialogWithOptions(context, "", title, buttonTitle, buttonCallback, button2Title, button2Callback);
    }

    /**
     * dialogTransTitle becomes the dialog title and dialogContentTitle the message, with no cancel
     * listener.
     */
    public static void showDialogWithOptions(Context context, String dialogTransTitle, String dialogContentTitle, String leftButton, DialogCallback leftCallback, String rightButton, DialogCallback rightCallback) {
        showDialogFull(context, dialogTransTitle, dialogContentTitle, leftButton, leftCallback, rightButton, rightCallback, null);
    }

    /**
     * Always non-cancelable; the right* arguments fill the negative button and the left* arguments
     * the positive one.
     */
    public static void showDialogFull(Context context, String dialogTransTitle, String dialogContentTitle, String leftButton, DialogCallback leftCallback, String rightButton, DialogCallback rightCallback, CancelListener cancelListener) {
        final DialogHelper.Builder builder = new DialogHelper.Builder(context);
        builder.setTitle(dialogTransTitle);
        builder.setMessage(dialogContentTitle);
        builder.setCancelable(false);
        builder.setNegativeButton(rightButton, rightCallback);
        builder.setPositiveButton(leftButton, leftCallback);
        builder.setOnCancelListener(cancelListener);
        builder.build().show();
    }


    /**
     * Builds the dialog but does not show it, so the caller must call show() and later dismiss it.
     * The layout must contain tipTv and loadingIv, and fs_frame_animation must be an
     * animation-list drawable, or the casts below fail.
     */
    public static Dialog createLoadingDialog(Context context, String msg) {
        Dialog loadingDialog = new Dialog(context, R.style.fs_loading_dialog);
        loadingDialog.setContentView(R.layout.fs_dialog_loading);
        loadingDialog.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams params = loadingDialog.getWindow().getAttributes();
        // Width is 80% of the screen width, truncated to an int: a 1080 px wide screen gives 864.
        params.width = (int) (AppUtils.getScreenWidth(context) * 0.8);
        TextView loadingTv = (TextView) loadingDialog.findViewById(R.id.tipTv);
        loadingTv.setText(msg);
        // An empty or null msg hides the tip view with GONE, so it takes no space.
        loadingTv.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);

        AnimationUtils.loadAnimation(context, R.anim.anim_rotation_loading);
        ImageView image = (ImageView) loadingDialog.findViewById(R.id.loadingIv);
        image.setImageResource(R.drawable.fs_frame_animation);
        // The frame animation is started here, before the caller shows the dialog.
        AnimationDrawable drawable = (AnimationDrawable) image.getDrawable();
        //逐帧动画
        drawable.start();

        return loadingDialog;
    }

    /**
     * 跳转到应用设置页面
     */
    public static void openAppSettings(Context context) {
        // A null context returns quietly and nothing is started.
        if (context == null) return;
        Intent intent = new Intent();
        // Needed so startActivity works from an Application or Service context as well as from an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // API 9 and up opens the standard app-details screen, addressed by a "package:" URI built
        // from this app's package name.
        if (Build.VERSION.SDK_INT >= 9) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
            intent.setData(uri);
        } else if (Build.VERSION.SDK_INT <= 8) {
            // Older platforms instead name the settings app's component explicitly and pass the
            // package name as an extra.
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings",
                    "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName",
                    context.getPackageName());
        }
        context.startActivity(intent);
    }
}
