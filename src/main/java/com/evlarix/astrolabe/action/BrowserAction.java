/*
 * Handles a URL push: it records an analytics event, then opens the UrlData target either in the
 * app's browser or in an outside app.
 */
package com.evlarix.astrolabe.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.evlarix.astrolabe.MyApplication;
import com.evlarix.astrolabe.activity.WebBrowserActivity;
import com.evlarix.astrolabe.utils.PreferenceHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class BrowserAction extends PushMessage {
    private static final long serialVersionUID = -5282846605164854059L;


    public BrowserAction(int type) {
        super(type);
    }


    @Override
    public void dispatch(Context context) {
        setContext(context);
        // Extra must be the UrlData that ActionParser built for this type; anything else fails the
        // cast.
        UrlData data = (UrlData) getExtra();

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", "url");
        MobclickAgent.onEvent(getContext(), "RemoteNotification", map);

        // A nonzero notify mode is saved as the main top action id before the launch.
        if(getNotifyMode() != 0){
            PreferenceHelper.setMainTopActionId(MyApplication.getInstance().getApplicationContext(), getNotifyMode());
        }
        Intent intent;
        // Type 1 opens WebBrowserActivity with the URL and style 3. Any other type hands the URL
        // to whichever app handles ACTION_VIEW.
        if (data.getType() == 1) {
            intent = new Intent(context, WebBrowserActivity.class);
            intent.putExtra("extra", data.getUrl());
            intent.putExtra("style", 3);
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.getUrl()));
        }
        // Needed because the context passed in may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
        finish();
    }


}
