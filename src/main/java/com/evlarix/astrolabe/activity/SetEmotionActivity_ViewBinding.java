/*
 * Assigns the three view fields of a SetEmotionActivity from a root view and clears them again on
 * unbind. ButterKnife.bind in the activity builds this class, so the fields are set before
 * initViews runs.
 */
package com.evlarix.astrolabe.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evlarix.astrolabe.R;

public class SetEmotionActivity_ViewBinding implements Unbinder {
    private SetEmotionActivity target;

    public SetEmotionActivity_ViewBinding(SetEmotionActivity target, View source) {
        this.target = target;

        // Throws if the id is missing or the view has another type; the quoted text names the
        // field in that error.
        target.tvEmotion = Utils.findRequiredViewAsType(source, R.id.tv_emotion, "field 'tvEmotion'", TextView.class);
        target.emotionLayout = Utils.findRequiredViewAsType(source, R.id.layout_emotion, "field 'emotionLayout'", LinearLayout.class);
        target.emotionToggle = Utils.findRequiredViewAsType(source, R.id.toggle_emotion, "field 'emotionToggle'", ToggleButton.class);
    }

    @Override
    public void unbind() {
        SetEmotionActivity target = this.target;
        // Unbinding works once; target is nulled next, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvEmotion = null;
        target.emotionLayout = null;
        target.emotionToggle = null;
    }
}
