/*
 * Base for tab pages that stores three position values set by the host, each -1 until assigned,
 * plus a public needRefresh flag starting false. onTabShow and onTabHide are empty hooks for
 * subclasses to override.
 */
package com.evlarix.astrolabe.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;

public abstract class BaseHomeFragment extends BaseFragment{


    int position = -1;

    int pageNumber = -1;

    int selectedIndex = -1;

    public boolean needRefresh = false;

    public void setTabPosition(int position) {
        this.position = position;
    }

    public int getTabPosition() {
        return position;
    }

    /**
     * Stores the value in pageNumber, which has no getter in this class.
     */
    public void setSubPosition(int subPosition) {
        this.pageNumber = subPosition;
    }

    public void setThirdPosition(int thirdPosition) {
        this.selectedIndex = thirdPosition;
    }

    /**
     * Called when the host shows this fragment's tab.
     */
    public void onTabShow() {
    }

    /**
     * Called when the host hides this fragment's tab.
     */
    public void onTabHide() {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

}
