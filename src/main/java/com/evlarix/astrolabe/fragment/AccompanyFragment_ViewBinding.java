/*
 * ButterKnife view binding for AccompanyFragment: the constructor looks up five views by id inside
 * the given root view and stores them in the fragment's fields. unbind later sets those fields to
 * null, so the fragment stops referring to the views.
 */
package com.evlarix.astrolabe.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;
import com.evlarix.astrolabe.R;

public class AccompanyFragment_ViewBinding implements Unbinder {
    private AccompanyFragment target;

    public AccompanyFragment_ViewBinding(AccompanyFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if the id is absent from source or the view is not of the
        // given class; the quoted field description goes into that error message.
        target.listRecomm = Utils.findRequiredViewAsType(source, R.id.list_recomm, "field 'listRecomm'", IRecyclerView.class);
        target.openChatLayout = Utils.findRequiredViewAsType(source, R.id.open_chat_layout, "field 'openChatLayout'", RelativeLayout.class);
        target.ivChatBG = Utils.findRequiredViewAsType(source, R.id.iv_chat_bg, "field 'ivChatBG'", ImageView.class);
        target.ivCall = Utils.findRequiredViewAsType(source, R.id.iv_call, "field 'ivCall'", ImageView.class);
        target.tvOpenChat = Utils.findRequiredViewAsType(source, R.id.tv_open_chat, "field 'tvOpenChat'", TextView.class);
    }

    @Override
    public void unbind() {
        AccompanyFragment target = this.target;
        // A second unbind call fails here, because the first one already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listRecomm = null;
        target.openChatLayout = null;
        target.ivChatBG = null;
        target.ivCall = null;
        target.tvOpenChat = null;
    }
}
