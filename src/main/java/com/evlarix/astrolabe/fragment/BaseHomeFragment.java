package com.evlarix.astrolabe.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;

public abstract class BaseHomeFragment extends BaseFragment{


    /**
     * All three indices start at -1 until assigned.
     */
    int position = -1;

    int pageNumber = -1;

    int selectedIndex = -1;

    public boolean needRefresh = false;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

}
