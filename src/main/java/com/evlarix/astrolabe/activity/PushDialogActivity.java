/*
 * Shows a pushed message as a dialog-style screen. onCreate reads a serialized DialogPushInfo from
 * the launching intent, bindDialogInfo copies its title, HTML body and button labels into fields,
 * and populateViews builds the title, body and zero, one or two buttons from those fields. Each
 * button, and the back key, closes the screen. Confirm and cancel first dispatch the matching
 * message from the dialog info when it has one. Pause and resume are reported to two statistics
 * hooks.
 */
package com.evlarix.astrolabe.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.utils.DrawableUtil;
import com.evlarix.astrolabe.action.DialogPushInfo;
import com.umeng.analytics.MobclickAgent;

import app.stat.StatFacade;

public class PushDialogActivity extends Activity {
    private String title = null;
    /**
     * Built by createContentView; populateViews adds it to the content container only when it is
     * non-null.
     */
    private View contentView;
    /**
     * A null label means populateViews creates no button of that kind.
     */
    private String confirmText = null;
    private String cancelText = null;
    /**
     * Set in onCreate before any button exists, so the click listeners below can read it without a
     * null check.
     */
    private DialogPushInfo dialogInfo = null;

    /**
     * Dispatches the optional confirm message with this screen as context, then always finishes,
     * even when there is no message to send.
     */
    private View.OnClickListener confirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (dialogInfo.getConfirmMessage() != null) {
                dialogInfo.getConfirmMessage().dispatch(PushDialogActivity.this);
            }
            finish();
        }
    };
    private View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (dialogInfo.getCancelMessage() != null) {
                dialogInfo.getCancelMessage().dispatch(PushDialogActivity.this);
            }
            finish();
        }
    };

    /**
     * Must run before populateViews, which reads these fields. cancelText is taken only when
     * non-empty, so an empty cancel label hides the cancel button. confirmText is copied as is, so
     * an empty string still yields a confirm button and only null hides it.
     */
    private void bindDialogInfo(DialogPushInfo dialogInfo) {
        title = dialogInfo.getTitle();
        createContentView(dialogInfo.getContent());
        confirmText = dialogInfo.getConfirmText();
        if (!TextUtils.isEmpty(dialogInfo.getCancelText())) {
            cancelText = dialogInfo.getCancelText();
        }
    }

    /**
     * tag carries the DialogInterface button constant and textColor is a color resource id.
     * isConfirm picks both the listener and the background: the theme drawable for confirm, the
     * left-button drawable for cancel.
     */
    public Button createButton(String text, int tag, int textColor,
                               boolean isConfirm) {
        Button btn = new Button(this);
        btn.setText(text);
        btn.setTag(tag);
        btn.setTextColor(getResources().getColor(textColor));
        btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                .getDimensionPixelSize(R.dimen.size_14));
        btn.setGravity(Gravity.CENTER);
        if (isConfirm) {
            btn.setOnClickListener(confirmListener);
            btn.setBackgroundDrawable(DrawableUtil
                    .getThemeDrawable(PushDialogActivity.this));
        } else {
            btn.setOnClickListener(cancelListener);
            btn.setBackgroundResource(R.drawable.dialog_button_left);
        }
        return btn;
    }

    public Button createCancelButton() {
        return createButton(cancelText, DialogInterface.BUTTON_NEGATIVE,
                R.color.text_dialog_message, false);
    }

    public Button createConfirmButton() {
        return createButton(confirmText, DialogInterface.BUTTON_POSITIVE,
                R.color.white, true);
    }

    /**
     * Stores the view for populateViews without adding it to the layout yet; the content is parsed
     * as HTML, so tags in it become styling.
     */
    public void createContentView(String content) {
        TextView textView = new TextView(this);
        textView.setText(Html.fromHtml(content));
        textView.setTextColor(getResources()
                .getColor(R.color.text_dialog_message));
        // Adds 1 px of extra spacing and multiplies the line height by 1.2.
        textView.setLineSpacing(1, (float) 1.2);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        contentView = textView;
    }

    /**
     * Needs setContentView to have run. With both labels, cancel sits at the left and confirm at
     * the right, each fixed to the dialog button width and height. With one label, that button is
     * centred at its natural size. With none, the button bar is hidden.
     */
    public void populateViews() {
        TextView textView = findViewById(R.id.title);
        textView.setText(title);

        LinearLayout container = findViewById(R.id.content);
        if (contentView != null) {
            container.addView(contentView,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
        }

        RelativeLayout view = findViewById(R.id.rl_button);

        int buttonHeight = getResources().getDimensionPixelSize(
                R.dimen.dialog_btn_height);
        int buttonWidth = getResources().getDimensionPixelSize(
                R.dimen.dialog_btn_width);

        if (confirmText != null && cancelText != null) {
            Button cancel = createCancelButton();
            cancel.setHeight(buttonHeight);
            cancel.setWidth(buttonWidth);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
            view.addView(cancel, lp);

            Button confirm = createConfirmButton();
            confirm.setHeight(buttonHeight);
            confirm.setWidth(buttonWidth);
            confirm.setLineSpacing(1, 1);
            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
            view.addView(confirm, lp2);


        } else if (confirmText != null) {
            // Built inline rather than through createButton: a lone confirm button uses the
            // message text colour instead of white, and takes its theme drawable from the
            // application context.
            Button confirm = new Button(this);
            confirm.setText(confirmText);
            confirm.setTag(DialogInterface.BUTTON_POSITIVE);
            confirm.setTextColor(getResources().getColor(R.color.text_dialog_message));
            confirm.setBackgroundDrawable(DrawableUtil.getThemeDrawable(getApplicationContext()));
            confirm.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                    .getDimensionPixelSize(R.dimen.size_14));
            confirm.setOnClickListener(confirmListener);
            confirm.setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp1.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
            view.addView(confirm, lp1);

        } else if (cancelText != null) {
            // Same styling as createCancelButton, but centred and without a fixed size.
            Button cancel = new Button(this);
            cancel.setText(cancelText);
            cancel.setTag(DialogInterface.BUTTON_NEGATIVE);
            cancel.setTextColor(getResources()
                    .getColor(R.color.text_dialog_message));
            cancel.setBackgroundResource(R.drawable.dialog_button_left);
            cancel.setOnClickListener(cancelListener);
            cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                    .getDimensionPixelSize(R.dimen.size_14));
            cancel.setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
            view.addView(cancel, lp);

        } else {
            view.setVisibility(View.GONE);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so that the window and the
        // inflated layout use it.
        setTheme(DrawableUtil.getThemeResId(getApplicationContext()));
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which the framework requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dilaog_push);
        // A missing extras bundle, a missing key (which gives null to bindDialogInfo) or a wrong
        // type all throw here. The screen then finishes and returns before populateViews, so no
        // button can see a null dialogInfo.
        try {
            Intent intent = getIntent();
            dialogInfo = (DialogPushInfo) intent.getExtras().getSerializable("dialogInfo");
            bindDialogInfo(dialogInfo);
        } catch (Exception e) {
            finish();
            return;
        }
        populateViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen without dispatching either message.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        StatFacade.onPause(this.getApplicationContext());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatFacade.onResume(this.getApplicationContext());
        MobclickAgent.onResume(this);
    }

}
