// Stand-in for LikeStar (not served here): only the members this app calls.
package com.wapchief.likestarlibrary.like;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** The layout that floats hearts. No heart is drawn here. */
public class TCHeartLayout extends RelativeLayout {

    public TCHeartLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addFavor() {
    }
}
