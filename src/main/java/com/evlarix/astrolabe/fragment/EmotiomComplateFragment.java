/*
 * Builds one paged emoji keyboard: the emoji names for the emotion type given in the arguments are
 * split into pages of 20, each shown as a seven-column GridView inside a ViewPager, with a row of
 * dot indicators below. onCreateView inflates the layout, then bindViews reads the type and calls
 * initPager, which sizes the cells, creates the pages and calls buildIndicators; only after that
 * is the page listener attached. While the user drags, onPageScrolled moves the dots of the page
 * being left and the page being entered between 20dp and 3dp wide, in proportion to the scroll
 * offset. The dots list and lastOffset are the state shared between these steps.
 */
package com.evlarix.astrolabe.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.adapter.EmojiGridAdapter;
import com.evlarix.astrolabe.adapter.EmojiPagerAdapter;
import com.evlarix.astrolabe.utils.AppUtils;
import com.evlarix.astrolabe.utils.EmojiList;
import com.evlarix.astrolabe.utils.EmojiClickUtils;

import java.util.ArrayList;
import java.util.List;

public class EmotiomComplateFragment extends BaseEmojiFragment {

    private LinearLayout indicatorLayout;
    /**
     * One indicator view per page, in page order; buildIndicators fills it and onPageScrolled
     * indexes it by page position.
     */
    private ArrayList<View> dots = new ArrayList<View>();
    private ViewPager viewPager;
    private EmojiPagerAdapter pagerAdapter;
    private int emotionType;

    /**
     * positionOffset from the previous onPageScrolled call, compared with the new one to tell
     * which way the drag is going.
     */
    private float lastOffset;

    private void initPager() {
        int screenWidth = AppUtils.getScreenWidth(getActivity());
        int devideHeight = AppUtils.dpToPx(getActivity(), 12f);

        int devideShow = 7;
        // Seven cells per row with eight 12dp gaps (one at each side and six between), so the cell
        // size is the remaining width divided by seven; for example a 1080px screen with 36px gaps
        // gives (1080 - 288) / 7 = 113px, with integer division dropping the remainder.
        int itemSize = (screenWidth - devideHeight * (devideShow + 1)) / devideShow;

        // Three rows of cells plus six gaps: top and bottom padding of one gap each, and two
        // vertical spacings of two gaps each. With the numbers above this is 113 * 3 + 36 * 6 =
        // 555px.
        int viewHeight = itemSize * 3 + devideHeight * 6;

        List<GridView> ls = new ArrayList<GridView>();

        List<String> curList = new ArrayList<String>();
        List<String> sources = EmojiList.getEmojis(emotionType);

        //分批次
        for (String emojiName : sources) {
            curList.add(emojiName);

            // Each full batch of 20 becomes a page and a fresh list is started for the next one;
            // for example 45 emojis give pages of 20, 20 and 5.
            if (curList.size() == 20) {
                GridView gridView = createGrid(curList, screenWidth, devideHeight, itemSize, viewHeight);
                ls.add(gridView);

                curList = new ArrayList<>(); //new list
            }
        }//for each

        // Leftover emojis form a shorter last page; an empty source list produces no page, and
        // buildIndicators(0) then hides the indicator row.
        if (curList.size() > 0) {
            GridView gridView = createGrid(curList, screenWidth, devideHeight, itemSize, viewHeight);
            ls.add(gridView);
        }

        // Indicators are built from the page count before the pager gets its adapter, because
        // onPageScrolled reads dots.get(position).
        buildIndicators(ls.size());

        pagerAdapter = new EmojiPagerAdapter(ls);
        viewPager.setAdapter(pagerAdapter);

        // Fixes the pager to the computed three-row height, which matches the height given to
        // every grid page.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, viewHeight);
        viewPager.setLayoutParams(params);
    }

    private GridView createGrid(List<String> elements, int screenWidth, int devideHeight, int itemSize, int viewHeight) {
        GridView newGrid = new GridView(getActivity());
        newGrid.setSelector(android.R.color.transparent);
        // Must stay equal to devideShow in initPager, or the cells no longer fit the computed
        // width.
        newGrid.setNumColumns(7);
        newGrid.setPadding(devideHeight, devideHeight, devideHeight, devideHeight);
        newGrid.setHorizontalSpacing(devideHeight);
        newGrid.setVerticalSpacing(devideHeight * 2);

        ViewGroup.LayoutParams entityLayoutParams = new ViewGroup.LayoutParams(screenWidth, viewHeight);
        newGrid.setLayoutParams(entityLayoutParams);

        EmojiGridAdapter gridAdapter = new EmojiGridAdapter(getActivity(), elements, itemSize, emotionType);
        newGrid.setAdapter(gridAdapter);
        newGrid.setOnItemClickListener(EmojiClickUtils.getInstance(getActivity()).getOnItemClickListener(this.emotionType));
        return newGrid;
    }

    protected void setupPageListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // Keeps position a valid index into dots: a negative remainder is shifted up by
                // dots.size().
                position %= dots.size();
                if (position < 0) {
                    position += dots.size();
                }

                if (position >= dots.size()) {
                    return;
                }

                // At rest, with no offset, the current page's dot is set to 20dp and every other
                // dot to 3dp.
                if (positionOffset == 0 && 0 == positionOffsetPixels) {
                    //直接设置样式
                    View currentDot = dots.get(position);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) currentDot.getLayoutParams();
                    params.width = AppUtils.dpToPx(EmotiomComplateFragment.this.getActivity(), 20f);
                    currentDot.setLayoutParams(params);

                    for (int i = 0; i < dots.size(); i++) {
                        if (i == position) {
                            // one already done;
                        } else {
                            View dot = dots.get(i);
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dot.getLayoutParams();
                            layoutParams.width = AppUtils.dpToPx(EmotiomComplateFragment.this.getActivity(), 3f);
                            dot.setLayoutParams(layoutParams);
                        }
                    }

                } else if (positionOffset - lastOffset > 0) {
                    //手指左滑动,current要缩小
                    {
                        // The offset grew since the last call, so the dot at position shrinks
                        // linearly from 20dp toward 3dp; for example at positionOffset 0.25 it is
                        // 20 - 17 * 0.25 = 15.75dp, truncated to whole pixels by the int cast.
                        View currentDot = dots.get(position);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) currentDot.getLayoutParams();
                        int currentWidth = (int) (AppUtils.dpToPx(EmotiomComplateFragment.this.getActivity(), 20f) - (AppUtils.dpToPx(EmotiomComplateFragment.this.getActivity(), 17f)) * (positionOffset));
                        params.width = currentWidth;
                        currentDot.setLayoutParams(params);
                    }

                    {
                        //next的要变宽
                        int nextPos = position + 1;
                        // The last page has no next dot. Otherwise the next dot grows from 3dp by
                        // the same 17dp span, so at 0.25 it is 7.25dp and the two widths still add
                        // up to about 23dp.
                        if (nextPos < dots.size()) {
                            View nextDot = dots.get(nextPos);
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) nextDot.getLayoutParams();
                            params.width = (int) (AppUtils.dpToPx(EmotiomComplateFragment.this.getActivity(), 3f) + (AppUtils.dpToPx(EmotiomComplateFragment.this.getActivity(), 17f)) * (positionOffset));
                            nextDot.setLayoutParams(params);
                        }
                    }

                    // Every dot other than position and position + 1 goes back to 3dp, so a dot
                    // left wide from an earlier page returns to the rest width.
                    for (int i = 0; i < dots.size(); i++) {
                        if (i == position) {
                            // the first;
                        } else {
                            if (i == position + 1) {
                                //the second; skip
                            } else {
                                View dot = dots.get(i);
                                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dot.getLayoutParams();
                                layoutParams.width = AppUtils.dpToPx(EmotiomComplateFragment.this.getActivity(), 3f);
                                dot.setLayoutParams(layoutParams);
                            }
                        }
                    }

                } else if (positionOffset - lastOffset < 0) {
                    {
                        //next的要小点
                        int nextPos = position + 1;
                        // The offset shrank, so the same interpolation is written with 1 -
                        // positionOffset; for example at 0.75 the next dot is 20 - 17 * 0.25 =
                        // 15.75dp and the current dot is 3 + 17 * 0.25 = 7.25dp.
                        if (nextPos < dots.size()) {
                            View nextDot = dots.get(nextPos);
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) nextDot.getLayoutParams();
                            params.width = (int) (AppUtils.dpToPx(EmotiomComplateFragment.this.getActivity(), 20f) - (AppUtils.dpToPx(EmotiomComplateFragment.this.getActivity(), 17f)) * (1 - positionOffset));
                            nextDot.setLayoutParams(params);
                        }
                    }

                    {
                        //current要变宽
                        View currentDot = dots.get(position);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) currentDot.getLayoutParams();
                        int currentWidth = (int) (AppUtils.dpToPx(EmotiomComplateFragment.this.getActivity(), 3f) + (AppUtils.dpToPx(EmotiomComplateFragment.this.getActivity(), 17f)) * (1 - positionOffset));
                        params.width = currentWidth;
                        currentDot.setLayoutParams(params);
                    }

                    // 其他的需要复原
                    for (int i = 0; i < dots.size(); i++) {
                        if (i == position) {
                            // the first;
                        } else {
                            if (i == position + 1) {
                                //the second; skip
                            } else {
                                View dot = dots.get(i);
                                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dot.getLayoutParams();
                                layoutParams.width = AppUtils.dpToPx(EmotiomComplateFragment.this.getActivity(), 3f);
                                dot.setLayoutParams(layoutParams);
                            }
                        }
                    }
                }

                // Stored after the widths are set, so the next call compares against this offset;
                // an unchanged non-zero offset matches neither branch and leaves the dots as they
                // are.
                lastOffset = positionOffset;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
            }
        });
    }

    protected void bindViews(View parentView) {
        viewPager = (ViewPager) parentView.findViewById(R.id.expression_viewpager);
        indicatorLayout = (LinearLayout) parentView.findViewById(R.id.dots_list);
        // Read before initPager because getEmojis and every grid's adapter and click listener use
        // emotionType; arguments is filled in BaseEmojiFragment.onCreate, which runs before
        // onCreateView.
        emotionType = arguments.getInt("EMOTION_MAP_TYPE");
        this.initPager();
    }

    public void buildIndicators(int count) {
        dots.clear();
        indicatorLayout.removeAllViews();

        for (int i = 0; i < count; i++) {
            View dot = new View(getActivity());
            // The dot is added first so the LinearLayout gives it default LinearLayout params;
            // before addView, getLayoutParams would return null and the cast and field writes
            // below would not work.
            indicatorLayout.addView(dot);

            dot.setBackgroundResource(R.drawable.dot_emoji);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dot.getLayoutParams();
            layoutParams.leftMargin = AppUtils.dpToPx(EmotiomComplateFragment.this.getActivity(), 3f);
            layoutParams.rightMargin = AppUtils.dpToPx(EmotiomComplateFragment.this.getActivity(), 3f);
            layoutParams.height = AppUtils.dpToPx(EmotiomComplateFragment.this.getActivity(), 3f);
            // Page 0 starts as the current page, so only the first dot gets the wide 20dp width.
            layoutParams.width = AppUtils.dpToPx(EmotiomComplateFragment.this.getActivity(), i == 0 ? 20f : 3f);
            dot.setLayoutParams(layoutParams);

            dots.add(dot);
        }

        // With one page or none there is nothing to indicate, so the row is hidden.
        if (count <= 1) {
            indicatorLayout.setVisibility(View.GONE);
        } else {
            indicatorLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.fragment_emotion_complate, container, false);

        this.bindViews(layoutView);

        // Attached after bindViews, so viewPager and dots already exist when the listener is first
        // called.
        this.setupPageListener();

        return layoutView;
    }
}
