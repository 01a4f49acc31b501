/*
 * onCreateView ignores container and saved state and returns a new FrameLayout built from the
 * inflater's context. Every call therefore yields a fresh view with no children.
 */
package com.evlarix.astrolabe.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Blank page that holds a pager slot until the real page replaces it.
 */
public class EmptyFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }
}
