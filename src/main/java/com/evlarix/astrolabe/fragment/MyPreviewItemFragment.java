/*
 * Full-screen zoomable preview of one image, whose URL comes from the "args_item" argument that
 * newInstance sets. onViewCreated loads URLs ending in "gif" as animations and sends every other
 * URL through loadImage. loadImage's Glide listener dismisses the loading indicator and, on
 * failure, shows a tappable error view; tapping it hides the view and calls loadImage again. A
 * single tap on the image finishes the host activity. ButterKnife binds the views in onCreateView
 * and unbinds them in onDestroyView.
 */
package com.evlarix.astrolabe.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.evlarix.astrolabe.R;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

public class MyPreviewItemFragment extends BaseFragment {

    @BindView(R.id.image_view)
    ImageViewTouch imageView;
    @BindView(R.id.tv_error_bg)
    TextView tvErrorBg;
    Unbinder unbinder;
    /**
     * Set from the arguments in onViewCreated; retryLoad loads this same URL again.
     */
    private String imageUrl = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_preview_item, container, false);
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requires arguments that hold a non-null "args_item" string, as newInstance provides;
        // without them, this line or the endsWith check below throws.
        imageUrl = getArguments().getString("args_item");
        ImageViewTouch imageView = view.findViewById(R.id.image_view);
        imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);

        // A URL such as ".../a.gif" takes this branch, which skips the disk cache and has no
        // listener, so a failure here never shows the retry view.
        if (imageUrl.endsWith("gif")) {
            Glide.with(getHostActivity())
                    .asGif()
                    .load(imageUrl)
                    .placeholder(R.mipmap.icon_default_avatar)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(imageView);
        } else {
            loadImage(imageUrl, imageView);
        }

        // A single tap anywhere on the zoomable image closes the whole host activity.
        imageView.setSingleTapListener(() -> closeFragment());
    }


    /**
     * Each failure attaches the retry listener again and shows the error view, unless the page's
     * views are gone (swiped two pages away while it loaded).
     */
    private void showRetry(ImageView imageView) {
        if (tvErrorBg == null) {
            return;
        }
        tvErrorBg.setOnClickListener(v -> {
            retryLoad(imageView, v);
        });
        tvErrorBg.setVisibility(View.VISIBLE);
    }

    private void retryLoad(ImageView imageView, View v) {
        tvErrorBg.setVisibility(View.GONE);
        // The loading indicator shown here is dismissed by loadImage's listener, whichever way the
        // load ends.
        showLoading("");
        loadImage(imageUrl, imageView);
    }

    private void closeFragment() {
        Activity activity = getHostActivity();
        // The host activity is null once the fragment is detached, and then the tap does nothing.
        if (activity != null) {
            activity.finish();
        }
    }


    public static MyPreviewItemFragment newInstance(String url) {
        MyPreviewItemFragment fragment = new MyPreviewItemFragment();
        Bundle args = new Bundle();
        args.putString("args_item", url);
        fragment.setArguments(args);
        return fragment;
    }

    private void loadImage(String url, final ImageView target) {
        Glide.with(getHostActivity())
                .load(url)
                .fitCenter()
                .placeholder(R.mipmap.icon_default_avatar)
                .dontAnimate()
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> drawableTarget, boolean isFirstResource) {
                        dismissLoading();
                        showRetry(target);
                        // Returning false lets Glide carry on with its normal failure handling on
                        // the target after the retry view is shown.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> drawableTarget, DataSource dataSource, boolean isFirstResource) {
                        dismissLoading();
                        if (getHostActivity() != null && getHostActivity().isFinishing()) {
                            return false;
                        }
                        return false;
                    }
                })
                .into(target);
    }
}
