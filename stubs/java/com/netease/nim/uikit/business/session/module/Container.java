// Stand-in for the NetEase NIM UI kit (a source module with no artifact), written from the app's calls.
package com.netease.nim.uikit.business.session.module;

import android.app.Activity;

import com.netease.nim.uikit.business.session.fragment.MessageFragment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/** The chat an input action works in. */
public class Container {
    public final Activity activity;
    public final String account;
    public final SessionTypeEnum sessionType;
    public final MessageFragment fragment;

    public Container(Activity activity, String account, SessionTypeEnum sessionType, MessageFragment fragment) {
        this.activity = activity;
        this.account = account;
        this.sessionType = sessionType;
        this.fragment = fragment;
    }
}
