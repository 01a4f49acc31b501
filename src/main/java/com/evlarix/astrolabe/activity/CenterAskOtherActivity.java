/*
 * Two-tab screen of the user's own questions and all their orders. The first tab is a
 * MyQuestionFragment, seeded with the optional "astroInfo" extra when present. The second is a
 * master-answer list whose adapter can cancel an order, after which that list refreshes. The page
 * listener tracks the visible tab, so onRefresh and a successful request-1 result reload only that
 * tab. On creation it also sends an unread request for "ask_answer".
 */
package com.evlarix.astrolabe.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.evlarix.astrolabe.api.ApiException;
import com.evlarix.astrolabe.api.ApiRequests;
import com.evlarix.astrolabe.api.RequestPayload;
import com.evlarix.astrolabe.api.ResultCallback2;
import com.evlarix.astrolabe.entity.InformationListEntity;
import com.evlarix.astrolabe.fragment.CenterListFragment;
import com.evlarix.astrolabe.fragment.MasterAnswerListController;
import com.evlarix.astrolabe.fragment.MyQuestionFragment;
import com.evlarix.astrolabe.utils.AppUtils;
import com.evlarix.astrolabe.utils.locale.LocaleUtils;
import com.evlarix.astrolabe.adapter.MasterAnswerAdapter;

import java.util.ArrayList;
import java.util.List;

public class CenterAskOtherActivity extends CenterListActivity {

    MyQuestionFragment questionFragment;
    CenterListFragment allFragment;
    private MasterAnswerAdapter allAdapter;

    private List<String> tabTitles = new ArrayList<>();
    private List<CenterListFragment> fragments = new ArrayList<>();
    /**
     * Index of the selected tab, 0 until the first selection. It indexes fragments, which always
     * holds two entries.
     */
    private int currentPage;
    private InformationListEntity astroInfo;

    private void initUi() {
        tabTitles.add(getResources().getString(2131821350));
        tabTitles.add(getResources().getString(2131821091));
        setTitles(tabTitles);
        // Without the extra, astroInfo stays null and initFragments picks the plain question
        // fragment.
        if(getIntent().hasExtra("astroInfo")){
            astroInfo = (InformationListEntity) getIntent().getSerializableExtra("astroInfo");
        }
        initAdapter();
        initFragments();
        setFragments(fragments);
    }

    private void initFragments() {
        // The fragment gets argument 0 when there is no info, and 1 together with the info
        // otherwise.
        if(astroInfo == null){
            questionFragment =  MyQuestionFragment.Companion.newInstance(0);
        }else{
            questionFragment =  MyQuestionFragment.Companion.newInstanceWithInfo(astroInfo,1);
        }
        // List order matches tabTitles: the question tab is index 0 and the all-orders tab is
        // index 1.
        fragments.add(questionFragment);
        allFragment = CenterListFragment.newInstance(allAdapter);
        new MasterAnswerListController("all", allFragment, allAdapter).bindListeners();
        fragments.add(allFragment);
    }

    /**
     * Success means the response's "status" equals the string "0". Texts go through
     * LocaleUtils.convertChinese, and on failure the server's "msg" is used when present,
     * otherwise a default.
     */
    private void cancelOrder(int orderId) {

        ApiRequests.deleteDivinationOrder(orderId + "", new ResultCallback2<RequestPayload>() {
            @Override
            public void onPreExecute() {
                if (isFinishing()) {
                    return;
                }
                showDefaultLoading();
            }

            @Override
            public void onComplete(int code, RequestPayload data) {
                if (isFinishing() || data == null) {
                    return;
                }
                dismissLoading();
                if(("0").equals(data.get("status"))){
                    showToast(LocaleUtils.convertChinese("取消订单成功"));
                    // Refreshes the all-orders list whatever tab is showing, since cancellation
                    // starts from that list.
                    allFragment.refreshListener.onRefresh();
                }else{
                    showToast(LocaleUtils.convertChinese(data.get("msg") == null ? "取消订单失败" : data.get("msg")));
                }
            }

            @Override
            public void onException(ApiException e) {
                if (isFinishing()) {
                    return;
                }
                dismissLoading();
                showToast(e.getMessage());
            }
        });
    }

    private void initAdapter() {
        allAdapter = new MasterAnswerAdapter(this, "all");
        // The adapter passes the order id of the tapped item, which goes straight to cancelOrder.
        allAdapter.setListener((id)->{
            cancelOrder(id);
        });
    }

    @Override
    public void handleBack() {
        finish();
    }

    @Override
    public void loadData() {
        AppUtils.setTabMargins(tabLayout, AppUtils.dpToPx(this, 25), AppUtils.dpToPx(this, 25));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK refreshes, and only the visible tab.
        if(requestCode == 1 && resultCode == RESULT_OK){
            onRefresh();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initUi();
        super.onCreate(savedInstanceState);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        ApiRequests.getUnread("ask_answer");
    }
    /**
     * Checks both the fragment and its refreshListener, which may not be set yet.
     */
    public void onRefresh() {
        if (fragments.get(currentPage) != null && fragments.get(currentPage).refreshListener != null) {
            fragments.get(currentPage).refreshListener.onRefresh();
        }
    }

}
