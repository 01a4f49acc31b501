/*
 * Opens the push's URL with an intent that carries only that data URI. It does nothing when the
 * URL is empty or when the launch throws.
 */
package com.evlarix.astrolabe.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.evlarix.astrolabe.utils.StringUtil;

public class ExternalLinkAction extends PushMessage {
    public ExternalLinkAction(int type) {
        super(type);
    }

    @Override
    public void dispatch(Context context) {
        setContext(context);

        try {
            // finish is reached only after a successful launch.
            if (StringUtil.isEmpty(getUrl())) {
                return;
            }
            Intent intent = new Intent();
            intent.setData(Uri.parse(getUrl()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            finish();
        } catch (Exception e) {
            e.getMessage();
        }
    }

}
