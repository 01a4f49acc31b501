/*
 * Sends a push as an ordered broadcast: the extra is taken as a PushPayload whose intent gets a
 * fixed action plus the message, alert level and notify origin, and a component name when one is
 * given. The finish listener is told either way, even when target is not 0 and nothing is sent.
 */
package com.evlarix.astrolabe.action;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class BroadcastPushMessage extends PushMessage {

    private static final long serialVersionUID = 6659260290139310179L;

    public BroadcastPushMessage(int type) {
        super(type);
    }

    @Override
    public void dispatch(Context context) {
        setContext(context);
        PushPayload payload = (PushPayload) getExtra();
        if (payload.getTarget() == 0) {
            Intent intent = payload.buildIntent();
            intent.setAction("com.evlarix.astrolabe.action.PUSH");
            intent.putExtra("msg", getMsg());
            intent.putExtra("alert", getAlert());
            intent.putExtra("fromNotify", isFromNotify());
            // componentName takes precedence over fallbackComponent; if both are empty the extra
            // is left out.
            if (!TextUtils.isEmpty(payload.getComponentName())) {
                intent.putExtra("compontentName", payload.getComponentName());
            } else if (!TextUtils.isEmpty(payload.getFallbackComponent())) {
                intent.putExtra("compontentName", payload.getFallbackComponent());
            }
            getContext().sendOrderedBroadcast(intent, null);
        }
        finish();
    }

}
