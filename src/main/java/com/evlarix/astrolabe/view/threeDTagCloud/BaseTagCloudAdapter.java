/*
 * Defines what TagCloudView needs from its tags. The view asks for the count and one view per
 * position when the adapter is set. After that it calls applyScrollEffect for every tag each time
 * it repositions them, passing how deep the tag lies.
 */
package com.evlarix.astrolabe.view.threeDTagCloud;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the tag views of a TagCloudView and restyles them by their depth on the sphere.
 */
public abstract class BaseTagCloudAdapter {

    public abstract int getCount();

    /**
     * A type number for the tag at the position.
     */
    public abstract int getTagType(int position);

    /**
     * Views are added in position order, so child index i is always position i.
     */
    public abstract View createTagView(Context context, int position, ViewGroup parent);

    /**
     * distanceRatio is 0 for a tag at the very front of the sphere and 1 at the very back.
     */
    public abstract void applyScrollEffect(View tagView, int position, float distanceRatio);
}
