/*
 * Runs a horizontal tab bar that shows one fragment per tab in a container. setup supplies the
 * FragmentManager, container id and fragment list, and setTabViews supplies the tab views. Both
 * must happen before a tab is chosen, and the list order must match the view order. A click calls
 * setCurrentTab, which hides the old fragment and shows, attaches or adds the new one in one
 * transaction, while addedTags records the tags this host has added.
 */
package com.evlarix.astrolabe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.HashSet;
import java.util.List;

public class MainTabHost extends LinearLayout implements View.OnClickListener {
    private FragmentManager fragmentManager;
    private int containerId;
    private final HashSet<String> addedTags = new HashSet<String>();
    private List<Fragment> fragments;
    private int currentTab = -1;
    private MainTabHost.OnTabChangedListener listener;
    public MainTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOrientation(HORIZONTAL);
    }

    /**
     * Any fragment already registered under the tag, such as one the FragmentManager restored, is
     * removed first. The new one is added only if the tag is not recorded.
     */
    private void attachFragment(FragmentTransaction transaction,
                                Fragment f, String tag) {
        detachFragment(transaction, tag);
        if (!addedTags.contains(tag)) {
            transaction.add(containerId, f, tag);
            addedTags.add(tag);
        }
    }

    private String makeTabTag(int index) {
        // With containerId 7, tab 1 gets the tag "android:tab:7:1".
        return "android:tab:" + containerId + ":" + index;
    }
    private void detachFragment(FragmentTransaction transaction, String tag) {
        Fragment f = fragmentManager.findFragmentByTag(tag);
        if (f != null) {
            transaction.remove(f);
            addedTags.remove(tag);
        }
    }

    private void switchFragment(int from, int to) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment fromFragment = from < 0 ? null : fragments.get(from);
        Fragment toFragment = fragments.get(to);
        // On the first switch from is -1, so the tag looked up ends in ":-1".
        if (fromFragment == null) {
            detachFragment(ft, makeTabTag(from));
            // After setTabViews the old index is gone, so any other tab still shown is hidden.
            for (Fragment f : fragments) {
                if (f != toFragment && f.isAdded()) {
                    ft.hide(f);
                }
            }
        } else if (fromFragment != toFragment && fromFragment.isAdded()) {
            ft.hide(fromFragment);
        }
        // The new fragment is re-attached if detached, shown if hidden, and added only if it is in
        // neither state and not yet added.
        if (toFragment.isDetached()) {
            ft.attach(toFragment);
        } else if (toFragment.isHidden()) {
            ft.show(toFragment);
        } else if (!toFragment.isAdded()) {
            attachFragment(ft, toFragment, makeTabTag(to));
        }
        // commitAllowingStateLoss lets the switch run even after the activity has saved its state,
        // at the cost that such a change can be lost on restore.
        ft.commitAllowingStateLoss();
    }

    public View getTabView(int index){
        return getChildAt(index);
    }

    public void setTabViews(View[] tabViews) {
        this.removeAllViews();
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setTag(i);
            tabViews[i].setOnClickListener(this);
            LinearLayout.LayoutParams layout =
                    new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
            layout.weight = 1;
            this.addView(tabViews[i], layout);
        }
        // Resetting to -1 makes the next setCurrentTab do a full switch, even for the index that
        // was current before.
        currentTab = -1;
    }
    public void setup(FragmentManager fm, int containerId, List<Fragment> list){
        this.fragmentManager = fm;
        this.containerId = containerId;
        this.fragments = list;
    }

    public Fragment getCurrentFragment(){
        return currentTab < 0 ? null : fragments.get(currentTab);
    }


    public int getCurrentTab(){
        return currentTab;
    }

    public int getTabCount(){
        return getChildCount();
    }

    @Override
    public void onClick(View view) {
        // The tag set in setTabViews holds the tab index. onTabClicked fires on every click, while
        // onTabSelected fires only when the tab changes.
        int tabIndex = (Integer) view.getTag();
        if (listener!=null)
        listener.onTabClicked(tabIndex);
        setCurrentTab(tabIndex);
    }

    public void setCurrentTab(int tabIndex){
        if (currentTab == tabIndex)
            return;
        switchFragment(currentTab, tabIndex);
        currentTab = tabIndex;
        if (listener!=null){
            listener.onTabSelected(tabIndex);
        }
    }

    public void setOnTabChangedListener(MainTabHost.OnTabChangedListener listener){
        this.listener = listener;
    }
    public interface OnTabChangedListener{
        public void onTabSelected(int index);
        public void onTabClicked(int index);
    }
}
