/*
 * Connects ChatMessageActivity's three view fields to views found under source, and unbind clears
 * them again. unbind may run only once, since a second call finds target null and throws.
 */
package com.evlarix.astrolabe.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evlarix.astrolabe.R;

public class ChatMessageActivity_ViewBinding implements Unbinder {
    private ChatMessageActivity target;

    public ChatMessageActivity_ViewBinding(ChatMessageActivity target, View source) {
        this.target = target;

        // historyLayout is looked up by R.id.llHistory, so this id decides which view opens the
        // accompany history screen.
        target.historyLayout = Utils.findRequiredViewAsType(source, R.id.llHistory, "field 'historyLayout'", LinearLayout.class);
        target.avatarLayout = Utils.findRequiredViewAsType(source, R.id.avatar_container, "field 'avatarLayout'", LinearLayout.class);
        target.tvChatTitle = Utils.findRequiredViewAsType(source, R.id.tv_chat_title, "field 'tvChatTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        ChatMessageActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.historyLayout = null;
        target.avatarLayout = null;
        target.tvChatTitle = null;
    }
}
