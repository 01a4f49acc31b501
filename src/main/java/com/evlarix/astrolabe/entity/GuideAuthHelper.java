/*
 * Decides whether to show a server-supplied tip in a TextView and, on a click, opens an in-app
 * browser at a remind URL. check reads a stored type (1, 2 or 3) and the last show time in
 * seconds, and returns early while the matching cooldown runs: one hour, thirty days or one day.
 * Otherwise it requests the tip; on a reply it sets the text, hides the view when the title is
 * blank and saves the show time. A click stores type 3, hides the view and launches the browser.
 * getUrl separately appends a device query for two phone brands.
 */
package com.evlarix.astrolabe.entity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.evlarix.astrolabe.activity.WebBrowserActivity;
import com.evlarix.astrolabe.api.ApiException;
import com.evlarix.astrolabe.api.ApiRequests;
import com.evlarix.astrolabe.api.RequestPayload;
import com.evlarix.astrolabe.api.ResultCallback2;
import com.evlarix.astrolabe.utils.AppUtils;
import com.evlarix.astrolabe.utils.SettingsStore;
import com.evlarix.astrolabe.utils.StringUtil;
import org.json.JSONException;
import org.json.JSONObject;

public class GuideAuthHelper {

    /**
     * Used both to guard the async callback through isFinishing and as the context that starts the
     * browser.
     */
    Activity context;

    public GuideAuthHelper(Activity context) {
        this.context = context;
    }

    public void check(final TextView textView) {
        int alarmAuthType = SettingsStore.getAlarmGuideAuthType();
        long currentTime = System.currentTimeMillis() / 1000;
        long lastTime = SettingsStore.getShowGuideAuthTime();
        String info=alarmAuthType+" currentTime:"+currentTime+" lastTime:"+lastTime;
        // Example: type 3, lastTime 1000, currentTime 80000 gives a gap of 79000 < 86400, so it
        // returns. A lastTime of 0 never blocks, and any other type value always falls through to
        // the request.
        if (alarmAuthType == 1 && (
                currentTime
                        - lastTime < 3600 && lastTime != 0
        )) {
            return;
        } else if (alarmAuthType == 2 && (
                currentTime
                        - lastTime < 3600 * 24 * 30 && lastTime != 0
        )) {
            return;
        } else if (alarmAuthType == 3 && (
                currentTime - lastTime < 3600 * 24 && lastTime != 0
        )) {
            return;
        }
        ApiRequests.getRemindTip(new ResultCallback2<RequestPayload>() {
            @Override
            public void onComplete(final int statusCode,final RequestPayload content) {
                // The reply can arrive after the screen has closed, so it bails out rather than
                // touch a finishing Activity or a null view.
                if (textView == null || context == null || context.isFinishing())
                    return;
                if (content != null) {
                    if (!StringUtil.isBlank(content.getContent())) {
                        try {
                            JSONObject js = new JSONObject(
                                    content.getContent());
                            // Only the tips object is read; when it is missing, the view stays as
                            // it was and no show time is saved.
                            JSONObject data = js.optJSONObject("tips");
                            if (data == null) {
                                return;

                            }
                            textView.setText(data
                                    .optString("title"));
                            // A blank title hides the view, yet the next line still saves the
                            // time, which restarts the cooldown.
                            textView.setVisibility(StringUtil.isBlank(data
                                    .optString("title")) ? View.GONE : View.VISIBLE);
                            SettingsStore.saveGuideAuthTime();

                            textView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Storing type 3 after a click moves later checks onto the
                                    // one-day cooldown.
                                    SettingsStore.setAlarmGuideAuthType(3);
                                    textView.setVisibility(View.GONE);

                                    // Launch failures are swallowed; by then the view is already
                                    // hidden and type 3 already stored.
                                    try {
                                    Intent intent = new Intent();
                                    intent.setClass(context, WebBrowserActivity.class);
                                        intent.putExtra("url", AppUtils.buildRemindUrl());
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                    }catch (Exception e){

                                    }
                                }
                            });

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }

            // Request errors leave the view untouched and no show time saved, so the next check
            // asks again.
            @Override
            public void onException(ApiException ex) {

            }

            @Override
            public void onPreExecute() {

            }


        });

    }

    /**
     * A blank url falls back to the default tutorial address. Brands are matched as lowercase
     * substrings, e.g. BRAND "HUAWEI" gives url + "?device=huawei"; a blank brand or any other
     * brand returns the url unchanged.
     */
    public String getUrl(String url) {
        if (StringUtil.isBlank(url)) {
            url = "http://m.company.example/guide/auth_tutorial";
        }
        String brand = Build.BRAND;
        if (StringUtil.isBlank(brand))
            return url;
        if (brand.toLowerCase().contains("huawei")) {
            return url + "?device=huawei";
        } else if (brand.toLowerCase().contains("xiaomi")) {
            return url + "?device=xiaomi";
        } else {
            return url;
        }
    }

}
