/*
 * Two-tab screen listing a master's answers, split into in-progress and finished. Adapters,
 * fragments and tab titles are built in initUi before super.onCreate. Each fragment is tied to its
 * adapter through a MasterAnswerListController keyed by "asking" or "finish". After creation it
 * fetches the user's master record and colours a rounded background by whether the status marks
 * them as a master.
 */
package com.evlarix.astrolabe.activity;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.MyApplication;
import com.evlarix.astrolabe.api.ApiException;
import com.evlarix.astrolabe.api.ApiRequests;
import com.evlarix.astrolabe.api.ResultCallback2;
import com.evlarix.astrolabe.entity.MasterInfo;
import com.evlarix.astrolabe.fragment.MasterAnswerListController;
import com.evlarix.astrolabe.fragment.CenterListFragment;
import com.evlarix.astrolabe.utils.AppUtils;
import com.evlarix.astrolabe.adapter.MasterAnswerAdapter;

import java.util.ArrayList;
import java.util.List;

public class CenterAskMeActivity extends CenterListActivity {

    CenterListFragment askingFragment;
    CenterListFragment finishFragment;
    private MasterAnswerAdapter askingAdapter;
    private MasterAnswerAdapter finishAdapter;
    private List<String> tabTitles = new ArrayList<>();
    private List<CenterListFragment> fragments = new ArrayList<>();
    private boolean isMaster = false;
    /**
     * Rounded drawable created in initBackground; its colour is set only when master info arrives.
     */
    private GradientDrawable cornerBackground;

    /**
     * initAdapter must run before initFragments, because the fragments and controllers receive the
     * adapters and would otherwise get null.
     */
    private void initUi() {
        setTitle("我的回答");
        tabTitles.add("进行中");
        tabTitles.add("已完成");
        setTitles(tabTitles);
        initAdapter();
        initFragments();
        setFragments(fragments);

    }

    private void loadMasterInfo(){
        // Concatenating with "" turns the numeric uid into the string the request expects.
        ApiRequests.getMasterInfo(MyApplication.getInstance().getUserAccountInfo().getUid() + "", new ResultCallback2<MasterInfo>() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public void onComplete(int code, MasterInfo data) {
                if (isFinishing()) {
                    return;
                }
                if (data != null) {
                    // Only status 1 makes isMaster true. A null response leaves both the flag and
                    // the colour as they were.
                    if(data.getStatus() == 1){
                        isMaster = true;
                    }else{
                        isMaster = false;
                    }
                    if(isMaster){
                        cornerBackground.setColor(getResources().getColor(2131100549));
                    }else{
                        cornerBackground.setColor(getResources().getColor(R.color.white));
                    }
                }
            }

            @Override
            public void onException(ApiException e) {
                if (isFinishing()) {
                    return;
                }
                e.printStackTrace();
            }
        });
    }
    /**
     * onComplete sets the colour on cornerBackground, so the drawable must be assigned by the time
     * the response is delivered.
     */
    private void initBackground(){
        loadMasterInfo();
        cornerBackground = new GradientDrawable();
        cornerBackground.setCornerRadius(AppUtils.dpToPx(this,90));
    }
    private void initFragments() {
        askingFragment = CenterListFragment.newInstance(askingAdapter);
        // The controller is not stored; bindListeners links the fragment and adapter for the
        // "asking" list.
        new MasterAnswerListController("asking", askingFragment, askingAdapter).bindListeners();
        finishFragment = CenterListFragment.newInstance(finishAdapter);
        new MasterAnswerListController("finish", finishFragment, finishAdapter).bindListeners();
        fragments.add(askingFragment);
        fragments.add(finishFragment);

    }

    private void initAdapter() {
        finishAdapter = new MasterAnswerAdapter(this, "finish");
        askingAdapter = new MasterAnswerAdapter(this, "asking");
    }

    @Override
    public void handleBack() {
        finish();
    }

    @Override
    public void loadData() {
        // Sets 45dp tab margins on each side.
        AppUtils.setTabMargins(tabLayout, AppUtils.dpToPx(this, 45), AppUtils.dpToPx(this, 45));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initUi runs before super.onCreate, so titles and fragments are registered before the
        // parent's creation logic.
        initUi();
        super.onCreate(savedInstanceState);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        initBackground();
    }
}
