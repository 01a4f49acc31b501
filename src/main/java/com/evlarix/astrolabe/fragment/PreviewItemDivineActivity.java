/*
 * Activity that previews a single image. launch puts the URL, a title text and a fetch size into
 * the intent, and onCreate reads them back, with defaults of 500 x 500 and an empty URL. The title
 * is hidden when its text is empty, and the close icon finishes the activity. onCreate first
 * fetches a bitmap at the requested size, waiting for the result, and then starts an ordinary
 * Glide load into the same view.
 */
package com.evlarix.astrolabe.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.activity.BaseActivity;

public class PreviewItemDivineActivity extends BaseActivity {

    /**
     * Opens the preview of the image at url, titled with index and fetched at width x height.
     */
    public static void launch(Activity activity, String url, String index, int width, int height) {
        Intent intent = new Intent(activity, PreviewItemDivineActivity.class);
        intent.putExtra("args_item", url);
        intent.putExtra("index", index);
        intent.putExtra("width", width);
        intent.putExtra("height", height);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_item_divine);

        String urlStr = null;
        String indexTxt = null;
        // Used only if the intent is null; otherwise getIntExtra supplies the same 500 default for
        // a missing extra.
        int width = 500;
        int height = 500;
        if (getIntent() != null) {
            urlStr = getIntent().getStringExtra("args_item");
            indexTxt = getIntent().getStringExtra("index");
            width = getIntent().getIntExtra("width", 500);
            height = getIntent().getIntExtra("height", 500);
        }

        if (urlStr == null) {
            // An empty URL stops url.endsWith below from throwing on null.
            urlStr = "";
        }
        final String url = urlStr;

        ImageView imageView = findViewById(R.id.image_view);
        ImageView actionbarImgLeft = findViewById(R.id.iv_close_voie);
        TextView tvTopTitle = findViewById(R.id.tv_top_title);
        if (TextUtils.isEmpty(indexTxt)) {
            tvTopTitle.setVisibility(View.GONE);
        } else {
            tvTopTitle.setText(indexTxt + "");
        }

        actionbarImgLeft.setOnClickListener(v -> {
            finishIfRunning(v);
        });

        Bitmap bitmap = null;

        try {
            // get() waits until Glide finishes or fails. Any exception is printed and leaves
            // bitmap null, so the view stays empty until the load below.
            bitmap = Glide.with(this).asBitmap().load(url).submit(width, height).get();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }

        // This load replaces any bitmap set above; URLs ending in "gif" are loaded with asGif().
        if (url.endsWith("gif")) {
            Glide.with(this)
                    .asGif()
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(imageView);
        } else {
            Glide.with(this)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(imageView);
        }
    }

    private void finishIfRunning(View v) {
        // Skips finish when the activity is already finishing, for example on a second tap of the
        // close icon.
        if (!isFinishing()) {
            finish();
        }
    }

}
