/*
 * Builds a horizontally scrollable strip of text tabs from a list of FilterTabEntity, with thin
 * vertical dividers between them. setTabData stores the list, the Activity used to create views
 * and the initially selected index, then rebuilds the strip. Each tab's click goes through
 * TabClickListener, which updates the entity's order, moves selectedIndex, notifies the registered
 * listener and rebuilds the strip. selectedIndex is shared between the click logic and the
 * colouring in populateTabs. Nothing is shown until setTabData supplies a non-empty list and a
 * non-null Activity.
 */
package com.evlarix.astrolabe.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlarix.astrolabe.MyApplication;
import com.evlarix.astrolabe.entity.FilterTabEntity;
import com.evlarix.astrolabe.utils.AstroUtils;

import java.util.ArrayList;

public class FontTab extends HorizontalScrollView {




    private OnTabSelectedListener tabListener;
    private LinearLayout container;
    private int viewWidth = 0;
    /**
     * Position of the highlighted tab; click handling compares against it to tell a re-click from
     * a switch.
     */
    private int selectedIndex = 0;
    private Activity activity;

    ArrayList<FilterTabEntity> tabs;
    public FontTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    private void init(Context context) {
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        // The inner row fills the viewport and centres its tabs, so a short list sits in the
        // middle instead of at the left.
        container = new LinearLayout(context);
        container.setGravity(Gravity.CENTER);
        addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }
    /**
     * 填充数据
     *
     * @param selected - whether to notify the listener with the first tab
     */
    private void populateTabs(boolean selected) {
        // Returns quietly until setTabData has supplied both a non-empty list and an Activity.
        if (tabs == null || tabs.size() == 0 || this.activity == null || container == null) {
            return;
        }
        // Falls back to 200dp when no measured width was available yet.
        if (viewWidth == 0) {
            viewWidth = AstroUtils.dpToPx(MyApplication.getInstance().getApplicationContext(), 200.0f);
        }
        LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Divider width is half the pixel size of 1dp, truncated by integer division (1dp as 3px
        // gives 1px); its height of 25 is in raw pixels.
        LinearLayout.LayoutParams imageParam = new LinearLayout.LayoutParams(AstroUtils.dpToPx(this.activity, 1.0f) / 2, 25);
        int paddingLR = AstroUtils.dpToPx(this.activity, 15.0f);
        int paddingTB = AstroUtils.dpToPx(this.activity, 3.0f);
        // Cleared first so repeated rebuilds replace the tabs instead of appending duplicates.
        container.removeAllViews();
        for (int i = 0; i < tabs.size(); i++) {
            FilterTabEntity item = tabs.get(i);
            TextView text = new TextView(this.activity);
            text.setText(item.getLabel());
            text.setTextSize(18);
            text.setGravity(Gravity.CENTER);
            text.setPadding(paddingLR, paddingTB, paddingLR, paddingTB);
            text.setTextColor((selectedIndex == i) ? getResources().getColor(2131099802) : Color.parseColor("#fdc0bd"));
            // Each listener captures its own entity and position, and always asks to notify.
            text.setOnClickListener(new TabClickListener(item, i, true));
            // On an initial build the listener receives the first tab with flag false, whatever
            // selectedIndex is.
            if (i == 0 && tabListener != null && selected) {
                tabListener.onTabSelected(item, false);
            }
            container.addView(text, itemParam);
            // Dividers go only between tabs, so n tabs get n-1 dividers.
            if (i != tabs.size() - 1) {
                ImageView image = new ImageView(this.activity);
                image.setBackgroundColor(Color.parseColor("#fdc0bd"));
                image.setLayoutParams(imageParam);
                container.addView(image);
            }
        }
        postInvalidate();
    }

    public void setTabData(ArrayList<FilterTabEntity> tabs,int selected, Activity activity) {
        this.tabs = tabs;
        this.activity = activity;
        // This is 0 before the first layout pass, in which case populateTabs uses its 200dp
        // fallback.
        viewWidth = getMeasuredWidth();
        this.selectedIndex = selected;
        populateTabs(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
    }



    /**
     * Tab selection callback
     */
    public interface OnTabSelectedListener {
        /**
         * onTabSelect
         * @param item FilterTabEntity
         * @param selectType flag passed by the click handler
         */
        void onTabSelected(FilterTabEntity item,boolean selectType);
    }


    class TabClickListener implements View.OnClickListener {
        FilterTabEntity entity;
        int index;
        boolean notifyListener;

        public TabClickListener(FilterTabEntity entity, int i, boolean notifyListener) {
            this.entity = entity;
            this.index = i;
            this.notifyListener = notifyListener;
        }

        @Override
        public void onClick(View view) {
            // Re-clicking the selected tab does nothing when its order is -1.
            if (selectedIndex == index && entity.getDefaultOrder() == -1) {
                return;
            }
            int order;
            // A re-click flips the order: 0 becomes 1, and any other value becomes 0. Switching to
            // another tab keeps that tab's stored order.
            if (selectedIndex == index) {
                order = entity.getDefaultOrder() == 0 ? 1 : 0;
            } else {
                order = entity.getDefaultOrder();
            }

            entity.setDefaultOrder(order);


            // Updated before the rebuild so the new tab is drawn in the selected colour.
            selectedIndex = index;
            if (tabListener != null) {
                tabListener.onTabSelected(entity, notifyListener);
            }
            // Passes false so the rebuild does not fire the first-tab callback again.
            populateTabs(false);
        }
    }

    /**
     * set click listener
     */
    public void setOnItemClickLitener(OnTabSelectedListener listener) {
        // Replaces any earlier listener; set it before setTabData to receive the initial first-tab
        // callback.
        this.tabListener = listener;
    }

}
