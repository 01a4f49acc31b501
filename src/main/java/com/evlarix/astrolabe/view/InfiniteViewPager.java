/*
 * Runs a looping carousel whose adapter adds two helper pages at each end, each repeating a real
 * page. When scrolling stops on a helper page, the page listener jumps to the matching real page
 * without animation. On every stop it also reports the real index, which is the adapter position
 * minus two, to the InfinitePageChangeListener through setSelected. The adapter count must include
 * the four helper pages for the index arithmetic to line up.
 */
package com.evlarix.astrolabe.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.LinkedList;

public class InfiniteViewPager extends ViewPager {
    private Context context;
    private String tag = "InfiniteViewPager";
    private ArrayList items = new ArrayList();
    private LinkedList<View> views = new LinkedList();
    private LinearLayout indicator;

    public InfiniteViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.addPageListener();
    }

    private void addPageListener() {
        this.addOnPageChangeListener(new OnPageChangeListener() {
            /**
             * 滑动停止时，如果停在两端的辅助页上，无动画跳转到对应的页面
             */
            @Override
            public void onPageScrollStateChanged(int state) {
                int count = getAdapter() == null ? 0 : getAdapter().getCount();
                if (count <= 2){
                    return;
                }
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // With a count of 8, the real pages sit at positions 2 to 5. Position 0 jumps
                    // to 4 and reports 2, position 1 jumps to 5 and reports 3, position 7 jumps to
                    // 3 and reports 1, and position 6 jumps to 2 and reports 0. Any other position
                    // reports itself minus two.
                    if (getCurrentItem() == 0) {
                        setCurrentItem(count - 4, false);
                        setSelected(count - 6);
                    } else if (getCurrentItem() == 1) {
                        setCurrentItem(count - 3, false);
                        setSelected(count - 5);
                    } else if (getCurrentItem() == count - 1) {
                        setCurrentItem(3, false);
                        setSelected(1);
                    } else if (getCurrentItem() == count - 2) {
                        setCurrentItem(2, false);
                        setSelected(0);
                    } else {
                        setSelected(getCurrentItem() - 2);
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
               if (indicator!=null){
                   indicator.invalidate();
               }
            }

            @Override
            public void onPageSelected(int position) {
            }
        });
    }

    /**
     * Reads the display width in pixels through the window manager. The context given to the
     * constructor must be an Activity for the cast to hold.
     */
    public int getScreenWidth(){
        if(context==null) return 0;
        DisplayMetrics dm = new DisplayMetrics();
        Activity activity = (Activity) context;
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    private InfinitePageChangeListener pageChangeListener;
    public void setInfinitePageChangeListener(InfinitePageChangeListener listener){
        this.pageChangeListener = listener;
    }
    /**
     * An int overload that only forwards the real page index to the listener, and does nothing
     * when no listener is set.
     */
    public void setSelected(int index){
        if (pageChangeListener!=null){
            pageChangeListener.onPageSelected(index);
        }
    }
    public interface InfinitePageChangeListener{
        /**
         * Called when a pager has been onPageSelected.
         * @param index Selected pager index
         */
        public void onPageSelected(int index);
    }
}
