/*
 * A lazily created singleton whose getFragment wraps the emotion type in a new Bundle and has
 * BaseEmojiFragment.createWithArgs build the EmotiomComplateFragment from it.
 */
package com.evlarix.astrolabe.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Builds the pages of the emoji panel: an EmotiomComplateFragment for the given emotion type (the
 * type EmojiList.getEmojis takes), passed as its "EMOTION_MAP_TYPE" argument.
 */
public class FragmentFactory {
    private static FragmentFactory instance;

    /**
     * synchronized so that two threads calling first at the same time still end up sharing one
     * instance.
     */
    public static synchronized FragmentFactory getInstance() {
        if (instance == null) {
            instance = new FragmentFactory();
        }
        return instance;
    }

    public Fragment getFragment(int emotionType) {
        Bundle args = new Bundle();
        args.putInt("EMOTION_MAP_TYPE", emotionType);
        return BaseEmojiFragment.createWithArgs(EmotiomComplateFragment.class, args);
    }
}
