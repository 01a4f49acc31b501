/*
 * A process-wide singleton, created lazily by the holder class, that serves home-tab data.
 * setTabIcon maps a tab name and its selected state to a fixed pair of drawable resource ids.
 * getActivityUri reads the activity link from indexTab, giving an empty string when indexTab or
 * its activity entry is null.
 */
package com.evlarix.astrolabe.utils;

import android.content.Context;
import android.widget.ImageView;

import com.evlarix.astrolabe.MyApplication;
import com.evlarix.astrolabe.entity.IndexTabResp;

public class HomeTabManager {

    private boolean a = false;
    private boolean b = false;
    private boolean c = false;
    private boolean d = false;
    private boolean e = false;

    public static final HomeTabManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private IndexTabResp indexTab;
    private int defaultTabIndex = 3;

    public String getActivityUri() {
        if (indexTab == null || indexTab.getActivityEntity() == null) {
            return "";
        }
        return indexTab.getActivityEntity().getUri();
    }

    /**
     * "activity" and any unknown name get the same drawable whether selected or not. Only the five
     * named tabs switch icons with isSelected.
     */
    public void setTabIcon(ImageView imageView, boolean isSelected, String tabName) {
        int drid;
        if ("home".equals(tabName)) {
            drid = isSelected ? 2131232219 : 2131232220;
        } else if ("birth".equals(tabName)) {
            drid = isSelected ? 2131232221 : 2131232222;
        } else if ("gift".equals(tabName)) {
            drid = isSelected ? 2131232223 : 2131232224;
        } else if ("center".equals(tabName)) {
            drid = isSelected ? 2131232225 : 2131232226;
        } else if ("divine".equals(tabName)) {
            drid = isSelected ? 2131232217 : 2131232218;
        } else if ("activity".equals(tabName)) {
            drid = 2131232220;
        } else {
            drid = 2131232220;
        }
        imageView.setImageResource(drid);
    }

    private static class InstanceHolder {
        private final static HomeTabManager INSTANCE = new HomeTabManager();
    }

    /**
     * Keeps the application context rather than an activity, so the long-lived singleton holds no
     * activity reference.
     */
    private HomeTabManager() {
        if (context == null) {
            context = MyApplication.getInstance().getApplicationContext();
        }
    }

    private Context context;
}
