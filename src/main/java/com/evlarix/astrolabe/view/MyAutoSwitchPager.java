/*
 * Drives an auto-advancing ViewPager for a looping banner whose first and last adapter positions
 * repeat real pages. A Handler message 0 fires after each interval, and handling it calls
 * scrollToNext and schedules the next one. The loop runs from startAutoScroll until stopAutoScroll
 * or a touch removes the message. The listener installed in initPager relays page events to
 * OnPageChangeCallback, tracks currentPosition, jumps off edge positions when scrolling stops and
 * rebuilds the dot indicator. A reflected scroller replaces ViewPager's own, and the adapter must
 * be set before pages change because the listener reads its count unchecked.
 */
package com.evlarix.astrolabe.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.utils.AstroUtils;

import java.lang.reflect.Field;

public class MyAutoSwitchPager extends ViewPager {
    private final String tag = "MyAuto";
    //控制自动播放的Handler
    private Handler switchHandler;
    //自动循环之间每张图之间的时间差
    private long interval = 4000;
    //自动循环滚动方向
    private int direction =AUTO_TO_RIGHT;
    //向左方向
    public final static int AUTO_TO_LEFT = 0;
    //向右方向
    public final static int AUTO_TO_RIGHT = 1;
    //是否支持循环滚动
    private boolean cycle = true;
    //手指按住ViewPager时是否停止自动滚动
    private boolean stopWhenTouch = true;

    //边缘滚动模式
    private int slideBorderMode = SLIDE_BORDER_MODE_NONE;
    //不允许滑动
    public final static int SLIDE_BORDER_MODE_NONE =0;
    //边缘绘动是附带的动画效果
    private boolean borderAnimation = true;
    //是否属于自动滚动播放状态
    private boolean autoPlaying = false;
    //判断是否因为手指触摸而引发停止滚动
    private boolean touching = false;
    //手指触摸X坐标
    private float touchStartX = 0;
    //手指触摸Y坐标
    private float touchStartY = 0;

    //自定义的ViewPager滚动速度控制器
    private DurationScroller scroller = null;
    //当前图片位置
    private int currentPosition;
    //最后一张图片位置
    private int lastIndex = 0;

    private LinearLayout indicator;
    /**
     * ViewPager切换图片事件监听者
     */
    private OnPageChangeCallback pageCallback;
    /**
     * When false, the pager neither intercepts nor handles touches, so swipes do not change pages.
     * Automatic switching is unaffected.
     */
    private boolean canScroll = true;
    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }


    public MyAutoSwitchPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPager();
    }

    /**
     * 设置OnPageChangeCallback的实例
     * @param pageCallback OnPageChangeCallback的实例
     */
    public void setChangedListener(OnPageChangeCallback pageCallback) {
        this.pageCallback = pageCallback;
    }

    private void initPager(){
        // The handler is built without an explicit looper, so it runs on the thread that
        // constructs the view.
        switchHandler = new SwitchHandler();
        replaceScroller();
        //当前屏幕被显示时的回调,也包括从一个屏幕滑动到另一个屏幕
        this.setOnPageChangeListener(new OnPageChangeListener() {
            /**
             * 滑动停止时，如果到了最后一张，切换到第二张显示；
             * 如果到了第一张，切换到倒数第二张显示
             */
            @Override
            public void onPageScrollStateChanged(int state) {
                // The callback is how outside code sees page events: setOnPageChangeListener holds
                // a single listener, so another call would replace this one.
                if (pageCallback != null) {
                    pageCallback.onPageScrollStateChanged(state);
                }
                // With an adapter count of 5, settling on 4
                // jumps to 1 and settling on 0 jumps to 3, both without animation. The callback
                // above sees the edge position before the jump.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    if (currentPosition== getAdapter().getCount() - 1) {
                        setCurrentItem(1,false);
                    }else if (currentPosition== 0) {
                        setCurrentItem(getAdapter().getCount() - 2,false);
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pageCallback != null) {
                    pageCallback.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (pageCallback != null) {
                    pageCallback.onPageSelected(position);
                }
                // The idle handler above compares currentPosition against the edge positions.
                currentPosition = position;

                int size = getAdapter().getCount();
                if (position > size) return;
                if (indicator != null){
                    indicator.removeAllViews();
                    // With two pages or fewer there are no real pages between the edges, so the
                    // indicator is hidden.
                    if (size <= 2 && indicator != null){
                        indicator.setVisibility(GONE);
                        return;
                    }
                    // One dot per position from 1 to size-2, with the dot equal to the selected
                    // position marked. With 5 pages, that is three dots for positions 1 to 3.
                    for (int i=1; i < getAdapter().getCount() - 1; i++){
                        final ImageView imageDot = new ImageView(getContext());
                        imageDot.setBackgroundResource(i ==position ? R.drawable.dot_selected : R.drawable.dot_normal);
                        int width = AstroUtils.dpToPx(getContext(),5);
                        LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(width,width);
                        l.leftMargin = width;
                        imageDot.setLayoutParams(l);
                        // Dots are added through post, so they appear after the current frame.
                        // Each is 5dp square with a 5dp left margin.
                        indicator.post(new Runnable() {
                            @Override
                            public void run() {
                                indicator.addView(imageDot);
                            }
                        });
                    }
                }
            }
        });
    };

    /**
     * 开始一个自动切换的消息并设置延迟时间
     */
    private void scheduleAutoSwitch(long delayTime){
        // Removing any pending message first keeps at most one switch queued, so repeated starts
        // do not speed up the loop.
        switchHandler.removeMessages(0);
        switchHandler.sendEmptyMessageDelayed(0, delayTime);
    }

    /**
     * ViewPager自动切换Handler
     */
    private class SwitchHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 0){
                scrollToNext();
                scheduleAutoSwitch(interval);
            }
        }
    }
    /**
     * 替换ViewPager的原有的Scroller
     */
    private void replaceScroller(){
        // mScroller and sInterpolator are private ViewPager fields reached by name, and the
        // replacement is built with the stock interpolator. If either lookup fails, the exception
        // is printed, scroller stays null and the stock scroller remains.
        try {
            //利用反射获取ViewPager内部的Scroller
            Field scrollField = ViewPager.class.getDeclaredField("mScroller");
            scrollField.setAccessible(true);
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            Interpolator interpolator = (Interpolator) interpolatorField.get(null);
            scroller = new DurationScroller(this.getContext(),interpolator);
            //重新设置ViewPager的Scroller
            scrollField.set(this, scroller);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    @SuppressWarnings("SuspiciousNameCombination")
    public int getDirection() {
        // Any value other than AUTO_TO_LEFT reads as AUTO_TO_RIGHT, which matches how scrollToNext
        // treats it.
        return (direction == AUTO_TO_LEFT ? AUTO_TO_LEFT : AUTO_TO_RIGHT);
    }
    public long getInterval() {
        return interval;
    }
    public int getSlideBorderMode() {
        return slideBorderMode;
    }

    /**
     * 滚动到下一张图
     */
    public void scrollToNext(){
        PagerAdapter adp = this.getAdapter();
        int curIndex = this.getCurrentItem();
        if (null != adp) {
            int count = adp.getCount();
            // With one page or none there is nothing to switch to, so the call returns.
            if (count > 1) {
                // The step is -1 for AUTO_TO_LEFT and +1 otherwise. Passing either end wraps only
                // when cycle is true, using borderAnimation for the jump. With count 5 moving
                // right, index 4 steps to 5, which equals count and wraps to 0. With cycle off the
                // edges do nothing, yet the timer keeps firing.
                if (direction == AUTO_TO_LEFT) {
                    --curIndex;
                } else {
                    ++curIndex;
                }
            } else{
                return;
            }
            //循环切换
            if (curIndex < 0) {
                if (cycle) {
                    this.setCurrentItem(count - 1, borderAnimation);
                }
            } else if(curIndex == count){
                if (cycle) {
                    this.setCurrentItem(0, borderAnimation);
                }
            } else{
                this.setCurrentItem(curIndex, true);
            }

        }
    }


    /**
     * 开始自动滚动
     */
    public void startAutoScroll(){
        autoPlaying = true;
        // The first switch comes one full interval after the call, not at once.
        scheduleAutoSwitch(interval);
    }

    /**
     * 结束自动滚动
     */
    public void stopAutoScroll(){
        autoPlaying = false;
        // Only the pending message is removed; a slide already under way finishes.
        switchHandler.removeMessages(0);
    }

    /**
     * 设置边缘滑动时是否有间隔效果
     * @param borderAnimation  true 有间隔， false 无间隔
     */
    public void setBorderAnimation(boolean borderAnimation) {
        this.borderAnimation = borderAnimation;
    }

    /**
     * 用于控制ViewPager的滚动方向
     * @param direction 滚动方向
     *                  MyAutoSwitchPager.AUTO_TO_LEFT
     *                  MyAutoSwitchPager.AUTO_TO_RIGHT
     */
    public void setDirection(int direction) {
        this.direction = direction;
    }


    /**
     * 插入指示器
     */
    public void setIndicator(LinearLayout indicator){
        this.indicator = indicator;
    }
    /**
     * 设置指定的滚动间隔
     * @param interval  用户指定的图片之间切换的间隔
     */
    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setScrollDurationFactor(double scrollFactor) {
        // The factor is passed to the DurationScroller installed by replaceScroller.
        scroller.setScrollDurationFactor(scrollFactor);
    }

    /**
     *设置边缘滑动样式
     * @param slideBorderMode 边缘滑动样式
     */
    public void setSlideBorderMode(int slideBorderMode) {
        this.slideBorderMode = slideBorderMode;
    }

    /**
     * 设置当触摸到屏幕时是否应该停止滚动
     * @param stopWhenTouch
     */
    public void setStopScrollWhenTouch(boolean stopWhenTouch){
        this.stopWhenTouch = stopWhenTouch;
    }


    /**
     * 设置是否使用循环播放功能
     * @param cycle  true 循环播放  false  不使用循环播放
     */
    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    public interface OnPageChangeCallback {
        public void onPageScrollStateChanged(int state);

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        public void onPageSelected(int position);
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (canScroll){
            return super.onInterceptTouchEvent(ev);
        }else{
            return false;
        }
    }

    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        super.onPageScrolled(position, offset, offsetPixels);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (stopWhenTouch){
            int action = ev.getAction();
            // A press, or a drag while auto play is on, stops switching and sets touching. Lifting
            // the finger afterwards restarts auto play, with a full interval before the next
            // switch. This runs before the canScroll check, so it applies even when swipes are
            // disabled.
            if (action == MotionEvent.ACTION_DOWN ||
                    (action == MotionEvent.ACTION_MOVE&& autoPlaying)){
                touching = true;
                stopAutoScroll();
            }else if(action == MotionEvent.ACTION_UP&& touching){
                startAutoScroll();
            }
        }
        if (canScroll){
            return super.onTouchEvent(ev);
        }else{
            return false;
        }
    }
}
