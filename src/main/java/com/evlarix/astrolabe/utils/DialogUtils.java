/*
 * Shortcuts that configure a DialogHelper.Builder for common cases and show it at once:
 * single-button messages, two-button confirmations, custom content and item lists, plus a
 * separately built loading dialog that the caller shows and dismisses. Message variants go through
 * setMessage, so their text is rendered as HTML, and an empty title hides the title and icon.
 */
package com.evlarix.astrolabe.utils;

import com.evlarix.astrolabe.R;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

public class DialogUtils {

    /**
     * A button or item callback; which is the button or item index the builder reports.
     */
    public interface DialogCallback extends DialogHelper.ClickListener {
        void onClick(int which);

        /**
         * Bridges DialogHelper's onClick2 to onClick, which leaves onClick as the only abstract
         * method, so a lambda can implement this interface.
         */
        @Override
        default void onClick2(int which) {
            onClick(which);
        }
    }

    /**
     * Adds no members; it lets callers pass a DialogUtils.CancelListener wherever a
     * DialogHelper.CancelListener is expected.
     */
    public interface CancelListener extends DialogHelper.CancelListener {
    }

    /**
     * Keeps the builder defaults, so the dialog is cancelable and cancelListener runs on back key
     * or outside touch.
     */
    public static void showCustomView(Context context, String title, View contentView, String positiveText,
                                      DialogHelper.ClickListener listener, DialogHelper.CancelListener cancelListener) {
        DialogHelper.Builder builder = new DialogHelper.Builder(context);
        builder.setTitle(title);
        builder.setContentView(contentView);
        builder.setPositiveButton(positiveText, listener);
        builder.setOnCancelListener(cancelListener);
        builder.build().show();
    }

    public static void showSimpleDialog(Context context, String message, String positiveText, DialogHelper.ClickListener listener) {
        // The empty title hides the title row, giving a bare message with one button and no cancel
        // listener.
        showMessageDialog(context, "", message, positiveText, listener, null);
    }

    public static void showMessageDialog(Context context, String title, String message, String positiveText, DialogHelper.ClickListener listener, DialogHelper.CancelListener cancelListener) {
        DialogHelper.Builder builder = new DialogHelper.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveText, listener);
        builder.setOnCancelListener(cancelListener);
        builder.build().show();
    }

    /**
     * Not cancelable, so only the two buttons close it; despite its name, cancelListener here is
     * the negative button's click listener.
     */
    public static void showMessageWithNegative(Context context, String title, String message, String positiveText, DialogHelper.ClickListener listener, String negativeText, DialogHelper.ClickListener cancelListener) {
        DialogHelper.Builder builder = new DialogHelper.Builder(context);
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveText, listener);
        builder.setNegativeButton(negativeText, cancelListener);
        builder.build().show();
    }

    public static void showCancelableDialog(Context context, boolean cancelable, String title, String message, String positiveText, DialogHelper.ClickListener listener) {
        showCancelableDialogWithCancel(context, cancelable, title, message, positiveText, listener, null);
    }

    /**
     * With cancelable false, back and outside touches are ignored, so cancelListener is not
     * reached through them.
     */
    public static void showCancelableDialogWithCancel(Context context, boolean cancelable, String title, String message, String positiveText, DialogHelper.ClickListener listener, DialogHelper.CancelListener cancelListener) {
        DialogHelper.Builder builder = new DialogHelper.Builder(context);
        builder.setCancelable(cancelable);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveText, listener);
        builder.setOnCancelListener(cancelListener);
        builder.build().show();
    }


    /**
     * The dialog stays cancelable, and dismissListener runs on every dismissal, whether by the
     * button or by cancelling.
     */
    public static void showDialogWithDismiss(Context context, String title, String message, String positiveText, DialogHelper.ClickListener listener, DialogInterface.OnDismissListener dismissListener) {
        DialogHelper.Builder builder = new DialogHelper.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveText, listener);
        builder.setOnDismissListener(dismissListener);
        builder.build().show();
    }

    /**
     * Uses "确认" as the positive text and adds a "取消" negative button with no listener, so tapping
     * it only closes the dialog.
     */
    public static void showConfirmDialog(Context context, String message, DialogHelper.ClickListener listener) {
        showConfirmWithText(context, message, "确认", listener);
    }

    public static void showConfirmWithText(Context context, String message, String positiveText, DialogHelper.ClickListener listener) {
        showTwoButtonDialog(context, "", message, positiveText, listener, "取消", null);
    }

    public static void showTwoButtonDialog(Context context, String title, String message, String positiveText, DialogHelper.ClickListener listener, String negativeText, DialogHelper.ClickListener negativeListener) {
        showFullDialog(context, title, message, positiveText, listener, negativeText, negativeListener, null);
    }

    /**
     * DialogHelper fixes the order of the buttons in the layout, so calling setNegativeButton
     * first does not change it. Cancelable is off, so back and outside touches do not reach
     * cancel.
     */
    public static void showFullDialog(Context context, String title, String message, String positiveText, DialogHelper.ClickListener listener, String negativeText, DialogHelper.ClickListener cancelListener, DialogHelper.CancelListener cancel) {
        DialogHelper.Builder builder = new DialogHelper.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setNegativeButton(negativeText, cancelListener);
        builder.setPositiveButton(positiveText, listener);
        builder.setOnCancelListener(cancel);
        builder.build().show();
    }

    /**
     * Returns the dialog unshown; the caller must call show() and later dismiss(). params.width is
     * set to 80% of the display width, so 1080 px gives 864. The message view is hidden for a null
     * or empty msg, and the progress image's drawable must be an AnimationDrawable for the cast
     * and start() to succeed.
     */
    public static Dialog createLoadingDialog(Context context, String msg) {
        Dialog dialog = new Dialog(context, 2131887224);
        dialog.setContentView(2131493000);
        dialog.setCanceledOnTouchOutside(false);
        final WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = (int) (AstroUtils.getDisplayWidth(context) * 0.8);
        TextView textView = dialog.findViewById(R.id.tv_msg);
        textView.setText(msg);
        if (TextUtils.isEmpty(msg)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
        }
        AnimationUtils.loadAnimation(context, com.evlarix.astrolabe.R.anim.anim_0030);
        ImageView imageView = dialog.findViewById(R.id.progress);
        imageView.setImageResource(2131230808);
        AnimationDrawable anim = (AnimationDrawable) imageView.getDrawable();
        anim.start();
        return dialog;
    }


    /**
     * Item taps report the item index; a back key or outside touch reports -99 to the same
     * listener.
     */
    public static void showListDialog(Context context, String title, String[] list, DialogHelper.ClickListener listener) {
        DialogHelper.Builder builder = new DialogHelper.Builder(context);
        builder.setTitle(title);
        builder.setItems(list, null, listener);
        builder.build().show();
    }
}
