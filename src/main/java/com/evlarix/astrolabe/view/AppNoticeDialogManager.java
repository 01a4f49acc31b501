/*
 * Shows in-app notices one at a time as a banner dialog pinned to the top of the current activity,
 * which disappears after the message's duration. Both public entry points read the current
 * activity from ActivityStack. If a notice dialog is already showing, they queue the message.
 * Otherwise they build a fresh dialog, bind title, body and colours, and make a tap dismiss it and
 * open either a chat session or a URI. The shared dialog field and FIFO queue tie the two paths
 * together, and each timed dismissal pulls the next queued message.
 */
package com.evlarix.astrolabe.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.activity.NewImChatActivity;
import com.evlarix.astrolabe.entity.AppNoticeMessage;
import com.evlarix.astrolabe.utils.AlertUtil;
import com.evlarix.astrolabe.utils.ActivityStack;

import java.util.LinkedList;

public class AppNoticeDialogManager {

    /**
     * Most recently created notice dialog; while it is non-null and showing, new messages go to
     * pendingNotices instead of being shown.
     */
    private Dialog dialog;
    /**
     * FIFO of messages that arrived while a notice was on screen: added at the tail, taken from
     * the head when a notice times out.
     */
    private LinkedList<AppNoticeMessage> pendingNotices = new LinkedList<>();

    /**
     * Builds a full-width, content-height, translucent window anchored at the top edge with no
     * offset. A dimAmount of 0 with FLAG_DIM_BEHIND leaves the content behind undimmed, and
     * outside touches do not cancel it, so it closes only through a tap on the notice or the
     * timer.
     */
    private Dialog createDialog(Activity activity, int layoutResID) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wmlp.x = 0;
        wmlp.y = 0;
        wmlp.gravity = Gravity.TOP;
        wmlp.dimAmount = 0.0f;
        dialog.getWindow().setAttributes(wmlp);
        dialog.setContentView(layoutResID);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setWindowAnimations(R.style.app_notice_al);
        return dialog;
    }

    /**
     * Lazy holder idiom: the JVM initialises SingletonHolder, and so the single instance, on the
     * first call, and class loading makes that construction happen once.
     */
    public static final AppNoticeDialogManager getInstance() {
        return SingletonHolder.instance;
    }

    private AppNoticeDialogManager() {

    }

    private static class SingletonHolder {
        private static final AppNoticeDialogManager instance = new AppNoticeDialogManager();
    }

    /**
     * Starts whatever activity handles the parsed URI from the current activity, and SINGLE_TOP
     * reuses the target if it is already on top. Any exception, such as no handler or a null
     * current activity, is swallowed and nothing opens.
     */
    private void openUri(String uriStr) {
        try {
            Intent it = new Intent();
            Uri uri = Uri.parse(uriStr);
            it.setData(uri);
            it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            Activity activity = ActivityStack.getInstance().getCurrentActivity();
            activity.startActivity(it);
        } catch (Exception e) {
        }
    }

    /**
     * Opens the chat for the session from the current top activity, passing a fixed source label.
     */
    private void openChat(String sessionId) {
        Activity activity = ActivityStack.getInstance().getCurrentActivity();
        NewImChatActivity.Launcher.startWithoutContact(activity, sessionId, "appNoticeDialog");
    }

    public void showChatNotice(AppNoticeMessage message) {
        Activity activity = ActivityStack.getInstance().getCurrentActivity();
        if (null == message) {
            return;
        }

        // Without a live, non-finishing activity the message is dropped, not queued.
        if (null == activity || activity.isFinishing()) {
            return;
        }
        // While a notice is up, the new message waits; that notice's timer shows it later, not
        // this call.
        if (dialog != null && dialog.isShowing()) {
            pendingNotices.addLast(message);
            return;
        }
        // AlertUtil.alert receives the timing pattern 0, 300, 300, 300; only chat notices trigger
        // it, link notices do not.
        AlertUtil.alert(activity, new long[]{0, 300, 300, 300});
        dialog = createDialog(activity, R.layout.app_chat_notice_dialog);
        LinearLayout layout = dialog.findViewById(R.id.noticeLayout);
        TextView titleText = dialog.findViewById(R.id.tvTitle);
        TextView bodyText = dialog.findViewById(R.id.tvBody);
        titleText.setText(message.getTitle());
        // Chat bodies are rendered as HTML, whereas showLinkNotice sets the body as plain text.
        bodyText.setText(Html.fromHtml(message.getBody()));
        // Colours are strings for Color.parseColor, e.g. "#FF8800". A null or malformed value
        // throws and is ignored, keeping the layout's colours; if the title colour fails, the body
        // colour is skipped too.
        try {
            titleText.setTextColor(Color.parseColor(message.getTitleColor()));
            bodyText.setTextColor(Color.parseColor(message.getBodyColor()));
        } catch (Exception e) {
        }

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                openChat(message.getSessionId());
            }
        });
        // The dialog was just built, so this check normally passes; an exception from show() is
        // ignored and the timer below is still scheduled.
        if (!dialog.isShowing()) {
            try {
                dialog.show();
            } catch (Exception e) {

            }
        }
        // Captured so the delayed dismiss closes the notice it was scheduled for, even after the
        // field points to a newer dialog.
        final Dialog shownDialog = dialog;
        // A Handler built with no looper argument uses the calling thread's looper, so the timer
        // runs on the thread that showed the notice.
        Handler handler = new Handler();
        // After getDuration() milliseconds, dismisses and shows the next queued message; that call
        // schedules its own timer, so the queue drains one notice at a time.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    shownDialog.dismiss();
                } catch (Exception e) {
                }
                // The queue is shared by both kinds of notice, so the next queued message is shown
                // as its own kind: a chat notice carries its session, a link notice does not.
                if (pendingNotices.size() > 0) {
                    AppNoticeMessage msg = pendingNotices.removeFirst();
                    if (msg.getSessionId() != null) {
                        showChatNotice(msg);
                    } else {
                        showLinkNotice(msg);
                    }
                }
            }
        }, message.getDuration());
    }

    /**
     * Same flow as showChatNotice, but with no alert, a plain-text body and a tap that opens the
     * message URI.
     */
    public void showLinkNotice(AppNoticeMessage message) {
        Activity activity = ActivityStack.getInstance().getCurrentActivity();
        if (null == message) {
            return;
        }
        if (null == activity || activity.isFinishing()) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            pendingNotices.addLast(message);
            return;
        }
        dialog = createDialog(activity, R.layout.app_chat_notice_dialog);
        LinearLayout layout = dialog.findViewById(R.id.noticeLayout);
        TextView titleText = dialog.findViewById(R.id.tvTitle);
        TextView bodyText = dialog.findViewById(R.id.tvBody);
        titleText.setText(message.getTitle());
        bodyText.setText(message.getBody());
        try {
            titleText.setTextColor(Color.parseColor(message.getTitleColor()));
            bodyText.setTextColor(Color.parseColor(message.getBodyColor()));
        } catch (Exception e) {
        }

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                openUri(message.getUri());
            }
        });
        if (!dialog.isShowing()) {
            try {
                dialog.show();
            } catch (Exception e) {
            }
        }
        final Dialog shownDialog = dialog;
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    shownDialog.dismiss();
                } catch (Exception e) {
                }
                if (pendingNotices.size() > 0) {
                    AppNoticeMessage msg = pendingNotices.removeFirst();
                    if (msg.getSessionId() != null) {
                        showChatNotice(msg);
                    } else {
                        showLinkNotice(msg);
                    }
                }
            }
        }, message.getDuration());
    }

}
