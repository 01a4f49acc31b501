package com.evlarix.astrolabe.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.evlarix.astrolabe.utils.AppUtils;
import com.evlarix.astrolabe.utils.StringUtil;
import org.json.JSONObject;

class SearchResultClickListener implements View.OnClickListener {
    final SearchRunnable searchRunnable;

    SearchResultClickListener(SearchRunnable searchRunnable) {
        this.searchRunnable = searchRunnable;
    }

    @Override
    public void onClick(View v) {
        try {
            JSONObject obj = searchRunnable.searchCallback.activity.getParamsObject(searchRunnable.searchCallback.query);
            String uri = obj.optString("uri");
            // optString returns an empty string when "uri" is absent, so a missing key also takes
            // the deep-link branch.
            if (!StringUtil.isNotEmpty(uri)) {
                Intent intent = new Intent();
                intent.setData(Uri.parse("astrolabe://search?intent=" + obj.toString()));
                searchRunnable.searchCallback.activity.startActivity(intent);
            } else {
                AppUtils.openUri(searchRunnable.searchCallback.activity, uri);
            }
        } catch (Exception ignored) {

        }
    }
}
