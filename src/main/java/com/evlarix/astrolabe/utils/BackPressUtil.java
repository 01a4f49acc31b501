/*
 * Walks the fragments in the order the support fragment manager lists them, so of two visible
 * listeners the earlier one gets the first chance. Only that manager's own fragments are asked,
 * not their child fragments.
 */
package com.evlarix.astrolabe.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public class BackPressUtil {

    /**
     * Offers the back press to the activity's visible fragments that implement BackPressListener;
     * true as soon as one of them consumes it.
     */
    public static boolean handleBackPressed(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BackPressListener && fragment.isVisible()
                    && ((BackPressListener) fragment).onBackPressed()) {
                return true;
            }
        }
        return false;
    }
}
