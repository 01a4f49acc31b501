/*
 * Keeps a list of TagItems in step with its child TextViews: addTag appends to both, and
 * removeAllTags clears both. applyStyle rebuilds each tag's look from its item, once when the tag
 * is added and again after every tap. This makes the item's public fields the only source of the
 * tag's appearance.
 */
package com.evlarix.astrolabe.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Row-wrapping group of rounded tags built from TagItems. After the click listener has run, the
 * tapped tag is redrawn from its item, so a listener may restyle the item in place.
 */
public class mTagView extends FlowLayout {

    private final ArrayList<TagItem> tags = new ArrayList<>();
    private TagClickListener tagClickListener;

    public mTagView(Context context) {
        super(context);
    }

    public mTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public mTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnTagClickListener(TagClickListener listener) {
        this.tagClickListener = listener;
    }

    public void removeAllTags() {
        tags.clear();
        removeAllViews();
    }

    public void addTag(TagItem item) {
        // Captured when the tag is added, so it matches the item's place in the list until
        // removeAllTags clears both.
        final int position = tags.size();
        tags.add(item);
        final TextView tagView = new TextView(getContext());
        int horizontal = dp(12);
        int vertical = dp(5);
        tagView.setPadding(horizontal, vertical, horizontal, vertical);
        tagView.setGravity(Gravity.CENTER);
        tagView.setSingleLine(true);
        applyStyle(tagView, item);
        tagView.setOnClickListener(v -> {
            if (tagClickListener != null) {
                tagClickListener.onTagClick(item, position);
            }
            // Runs even with no listener set, so a tap always brings the tag back in line with its
            // item.
            applyStyle(tagView, item);
        });
        addView(tagView);
    }

    private void applyStyle(TextView tagView, TagItem item) {
        tagView.setText(item.text);
        tagView.setTextColor(item.textColor);
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.textSize);
        // A new drawable on every call, so tags never share one background object.
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dp(15));
        background.setColor(item.backgroundColor);
        background.setStroke(dp(1), item.borderColor);
        tagView.setBackground(background);
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: 5dp at density 1.5 is 7.5, plus 0.5, giving 8.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
