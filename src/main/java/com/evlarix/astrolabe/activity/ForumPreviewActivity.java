/*
 * Full-screen pager for a list of image URLs passed under "imgs". It opens at the index given in
 * "position" and shows a current/total counter that follows swipes. The screen closes at once when
 * no images are given.
 */
package com.evlarix.astrolabe.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.adapter.PreviewPagerAdapter;

import java.util.ArrayList;

public class ForumPreviewActivity extends AppCompatActivity {
    @BindView(R.id.img_pager)
    ViewPager imgPager;
    @BindView(R.id.tv_position)
    TextView tvPosition;
    private int position;
    private PreviewPagerAdapter adapter;
    private ArrayList<String> images;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum_preview);
        ButterKnife.bind(this);
        // Defaults to 0, the first image.
        position = getIntent().getIntExtra("position", 0);
        images = getIntent().getStringArrayListExtra("imgs");
        if (images == null || images.size() == 0) {
            finish();
            return;
        }
        initViewPager();
    }

    private void initViewPager() {
        // The counter is hidden for a single image and is one-based; for example, position 2 of 5
        // images shows 3/5.
        tvPosition.setVisibility(images.size() > 1 ? View.VISIBLE : View.GONE);
        tvPosition.setText((position + 1) + "/" + images.size());
        adapter = new PreviewPagerAdapter(getSupportFragmentManager(), null);
        imgPager.setAdapter(adapter);
        // URLs are added after setAdapter and announced with notifyDataSetChanged before
        // setCurrentItem, so the start page exists when it is selected.
        adapter.addUrls(images);
        adapter.notifyDataSetChanged();
        imgPager.setCurrentItem(position);
        // A click that reaches the pager itself closes the preview.
        imgPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        imgPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int pos) {
                // Keeps position in step with swipes so the counter shows the visible page.
                position = pos;
                tvPosition.setText((position + 1) + "/" + images.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
