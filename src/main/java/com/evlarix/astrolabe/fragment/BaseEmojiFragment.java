/*
 * Base fragment for emoji pages: createWithArgs builds a fragment through reflection and attaches
 * the bundle, and onCreate copies that bundle into arguments for subclasses to read later.
 */
package com.evlarix.astrolabe.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class BaseEmojiFragment extends Fragment {

    protected Bundle arguments;

    /**
     * clazz needs an accessible no-argument constructor because Class.newInstance is used, and the
     * cast to T is unchecked.
     */
    public static <T extends Fragment> T createWithArgs(Class clazz, Bundle args) {
        T clickFragment = null;
        try {
            clickFragment = (T) clazz.newInstance();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        clickFragment.setArguments(args);
        return clickFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arguments = getArguments();
    }
}
