/*
 * Connects MyPreviewItemFragment's imageView and tvErrorBg fields to the views with those ids,
 * failing through Utils.findRequiredViewAsType if either is missing or has the wrong type. unbind
 * sets both fields back to null and throws IllegalStateException when it is called a second time.
 */
package com.evlarix.astrolabe.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evlarix.astrolabe.R;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

public class MyPreviewItemFragment_ViewBinding implements Unbinder {
    private MyPreviewItemFragment target;

    public MyPreviewItemFragment_ViewBinding(MyPreviewItemFragment target, View source) {
        this.target = target;

        target.imageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'imageView'", ImageViewTouch.class);
        target.tvErrorBg = Utils.findRequiredViewAsType(source, R.id.tv_error_bg, "field 'tvErrorBg'", TextView.class);
    }

    @Override
    public void unbind() {
        MyPreviewItemFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageView = null;
        target.tvErrorBg = null;
    }
}
