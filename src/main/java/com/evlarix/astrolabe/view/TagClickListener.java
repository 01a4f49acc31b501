/*
 * Callback interface that mTagView calls with the tapped item and its index.
 */
package com.evlarix.astrolabe.view;

/**
 * Told which tag of an mTagView was tapped.
 */
public interface TagClickListener {
    void onTagClick(TagItem item, int position);
}
