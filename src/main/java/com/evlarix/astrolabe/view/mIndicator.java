/*
 * Horizontal strip of filter and sort tabs built from the tabs list, where each inflated menu item
 * has a label, an icon and a background that mark the current tab. refreshTabs rebuilds every item
 * from scratch, and setCurrentPosition and tab clicks both update currentPosition and then call
 * it. A click on the current tab flips its sort order between 0 and 1, while a click on another
 * tab only moves the selection; either one notifies the item listener before the redraw.
 */
package com.evlarix.astrolabe.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlarix.astrolabe.MyApplication;
import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.entity.FilterTabEntity;
import com.evlarix.astrolabe.utils.AstroUtils;
import com.evlarix.astrolabe.utils.DrawableUtil;

import java.util.ArrayList;

public class mIndicator extends HorizontalScrollView {
    private LinearLayout container;
    private Activity activity;
    private OnItemClickListener itemClickListener;
    /**
     * Width shared among the tabs. Each measure pass updates it from the measured width, and
     * refreshTabs falls back to 200 dp while it is still 0.
     */
    private int containerWidth = 0;
    /**
     * Index of the highlighted tab; it is not checked against the size of tabs.
     */
    private int currentPosition = 0;
    ArrayList<FilterTabEntity> tabs;

    public mIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Inflating items needs an Activity, so with any other context activity stays null and
     * refreshTabs returns early.
     */
    private void init(Context context) {
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        this.setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        LinearLayout.LayoutParams containerParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        this.addView(container, containerParam);
    }

    /**
     * With isInit true, the first tab fires onItemClick during the build, giving listeners an
     * initial selection.
     */
    private void refreshTabs(boolean isInit) {
        if (tabs == null || tabs.size() == 0 || activity == null || container == null)
            return;
        if (containerWidth == 0) {
            containerWidth = AstroUtils.dpToPx(MyApplication.getInstance().getApplicationContext(), 200);
        }
        Drawable tmpUpOrange = getResources().getDrawable(R.drawable.icon_sort_up);
        Drawable tmpDownOrange = getResources().getDrawable(R.drawable.icon_sort_down);
        Drawable tmpUpBlue = DrawableUtil.createTintedDrawable(activity, R.drawable.icon_sort_up, R.color.color_7b3afd);
        Drawable tmpDownBlue = DrawableUtil.createTintedDrawable(activity, R.drawable.icon_sort_down, R.color.color_7b3afd);
        Drawable tmpBlueFilter = getResources().getDrawable(R.drawable.bluefiltericon);
        Drawable tmpOrangeFilter = getResources().getDrawable(R.drawable.orangefiltericon);
        LinearLayout.LayoutParams tabParam;
        // Each tab gets width / count, or half the width once there are more than 4 tabs: 400 px
        // with 3 tabs gives 133 px each, with 6 tabs 200 px each, and the rest scroll.
        tabParam = new LinearLayout.LayoutParams(containerWidth / (this.tabs.size() > 4 ? 2 : this.tabs.size()), LayoutParams.MATCH_PARENT);

        // setCompoundDrawables draws nothing without bounds, so each icon is sized to its own
        // minimum size.
        tmpUpOrange.setBounds(0, 0, tmpUpOrange.getMinimumWidth(), tmpUpOrange.getMinimumHeight());
        tmpDownOrange.setBounds(0, 0, tmpDownOrange.getMinimumWidth(), tmpDownOrange.getMinimumHeight());
        tmpBlueFilter.setBounds(0, 0, tmpBlueFilter.getMinimumWidth(), tmpBlueFilter.getMinimumHeight());
        tmpOrangeFilter.setBounds(0, 0, tmpOrangeFilter.getMinimumWidth(), tmpOrangeFilter.getMinimumHeight());
        tmpUpBlue.setBounds(0, 0, tmpUpBlue.getMinimumWidth(), tmpUpBlue.getMinimumHeight());
        tmpDownBlue.setBounds(0, 0, tmpDownBlue.getMinimumWidth(), tmpDownBlue.getMinimumHeight());
        // Old items are removed first so repeated refreshes do not stack duplicate tabs.
        container.removeAllViews();
        for (int i = 0; i < this.tabs.size(); i++) {
            FilterTabEntity tab = this.tabs.get(i);
            View menuItem = activity.getLayoutInflater().inflate(R.layout.view_filter_sort_menu_item, null);
            TextView labelView = menuItem.findViewById(R.id.filtermenuItemTextView);
            LinearLayout vectorView = menuItem.findViewById(R.id.filtermenuItemVectorView);
            labelView.setText(tab.getLabel());
            // The current tab's text uses theory_orange, all others color_7b3afd.
            labelView.setTextColor(getResources().getColor(currentPosition == i ? R.color.theory_orange : R.color.color_7b3afd));
            int defaultOrder = tab.getDefaultOrder();
            Drawable sortIcon = null;
            // Filter tabs always get the blue filter icon. Otherwise order 0 shows a down arrow,
            // -1 shows none and any other value an up arrow, orange on the current tab and blue
            // elsewhere.
            if (tab.isFilter()) {
                sortIcon = tmpBlueFilter;
            } else if (defaultOrder == 0) {
                sortIcon = (currentPosition == i ? tmpDownOrange : tmpDownBlue);
            } else if (defaultOrder == -1) {
                sortIcon = null;
            } else {
                sortIcon = (currentPosition == i ? tmpUpOrange : tmpUpBlue);
            }
            labelView.setCompoundDrawables(null, null, sortIcon, null);
            vectorView.setBackgroundResource(currentPosition == i ? 2131231787 : 2131231788);
            // A new listener holding this tab and its index is created on every refresh.
            labelView.setOnClickListener(new TabClickListener(tab, i));
            if (i == 0 && itemClickListener != null && isInit) {
                itemClickListener.onItemClick(tab);
            }
            container.addView(menuItem, tabParam);
        }
        this.postInvalidate();
    }

    public int getCurrentPosition() {
        return this.currentPosition;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only saves the measured width for the next refreshTabs; it does not rebuild the tabs
        // itself.
        containerWidth = this.getMeasuredWidth();
    }

    /**
     * Moves the highlight without notifying the item listener.
     */
    public void setCurrentPosition(int position) {
        currentPosition = position;
        refreshTabs(false);
    }

    public void setOnItemClickLitener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(FilterTabEntity tabEntity);
    }

    class TabClickListener implements android.view.View.OnClickListener {
        FilterTabEntity entity;
        int index = 0;

        public TabClickListener(FilterTabEntity entityInput, int indexVal) {
            entity = entityInput;
            index = indexVal;
        }

        @Override
        public void onClick(View v) {
            // Tapping the current tab when its order is -1 does nothing.
            if (currentPosition == index && entity.getDefaultOrder() == -1) return;
            else {
                // Only a repeat tap on the current tab toggles its order: 0 becomes 1 and 1
                // becomes 0. A tap on another tab keeps that tab's order and just selects it.
                entity.setDefaultOrder(currentPosition == index ? (entity.getDefaultOrder() == 0 ? 1 : 0) : entity.getDefaultOrder());
                currentPosition = index;
            }
            // The listener sees the entity after its order has changed and before the strip is
            // redrawn.
            if (itemClickListener != null) {
                itemClickListener.onItemClick(entity);
            }
            refreshTabs(false);
        }
    }

}
