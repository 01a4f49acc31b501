/*
 * Shows a user's question lists and picks either a plain layout or a two-tab layout for certified
 * accounts once the profile request returns. onCreate binds the views, starts loadProfile and then
 * runs init, which adds the two list fragments to the content container and shows the
 * questions-to-me list. When the profile arrives, onProfileLoaded sets the title pronoun and calls
 * showNormalMode or showMasterMode depending on hasCertification. In master mode a filter popup,
 * built on first open, narrows the questions-to-me list by passing a rating key to that fragment's
 * setTitleText.
 */
package com.evlarix.astrolabe.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evlarix.astrolabe.MyApplication;
import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.api.ApiException;
import com.evlarix.astrolabe.api.ApiRequests;
import com.evlarix.astrolabe.api.ResultCallback2;
import com.evlarix.astrolabe.entity.ProfileEntity;
import com.evlarix.astrolabe.entity.UserAccountInfo;
import com.evlarix.astrolabe.fragment.MuQuestionAnswerFragment;
import com.evlarix.astrolabe.fragment.MuQuestionFragment;

public class UserQuestionActivity extends BaseFragmentActivity {
    /**
     * Word placed before the title suffix; onProfileLoaded replaces it with the profile's gender
     * string or with the first-person word.
     */
    private String pronoun = "她";// 判断呈现文案的用词
    /**
     * Passed to the profile request; when it is empty, or equal to the signed-in user's uid, the
     * screen treats the viewer as the owner.
     */
    private String userId;

    /**
     * Lists the user's own questions; tab 1 and normal mode show it.
     */
    private MuQuestionFragment muQuestionFragment;
    /**
     * Lists questions asked to the user; tab 0 shows it, and it receives the filter key.
     */
    private MuQuestionAnswerFragment askToMeFragment;
    private MuQuestionAnswerFragment muQuestionAnswerFragment;
    /**
     * Used only by init to add the fragments; later show and hide changes open their own
     * transactions, since a committed transaction cannot be committed again.
     */
    private FragmentTransaction fragmentTransaction;
    /**
     * Created on the first showFilterPopup and reused afterwards; null until then, which the
     * dismiss calls check for.
     */
    private PopupWindow filterPopup;
    private View popupView;

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_my_question)
    TextView tvMyQuestion;
    @BindView(R.id.title_layout)
    RelativeLayout titleLayout;
    @BindView(R.id.iv_back_master)
    ImageView ivBackMaster;
    @BindView(R.id.tv_tome_question_master)
    TextView tvTomeQuestionMaster;
    @BindView(R.id.tab_tome_post_line)
    ImageView tabTomePostLine;
    @BindView(R.id.tv_my_question_master)
    TextView tvMyQuestionMaster;
    @BindView(R.id.tab_my_post_line)
    ImageView tabMyPostLine;
    @BindView(R.id.rl_title_layout_master)
    RelativeLayout rlTitleLayoutMaster;
    @BindView(R.id.ll_content)
    LinearLayout llContent;
    @BindView(R.id.tv_filter)
    TextView tvFilter;
    @BindView(R.id.iv_filter)
    ImageView ivFilter;
    @BindView(R.id.ll_pop)
    LinearLayout llPop;

    /**
     * Set to true only when the profile carries a non-empty certification list and never reset;
     * onProfileLoaded reads it to pick the layout.
     */
    private boolean hasCertification = false;// 判断是否有资质（根据接口判断是否认证通过）

    /**
     * Popup rows and their check marks, looked up in the popup view on the first showFilterPopup;
     * resetFilterViews and the filter listener need them set, so they are only usable after the
     * popup has been opened once.
     */
    private TextView tvFilterAll, tvFilterGood, tvFilterMiddle, tvFilterBad, tvFilterWaitComment;
    private ImageView ivCheckAll, ivCheckGood, ivCheckMiddle, ivCheckBad, ivCheckWaitComment;

    /**
     * Returns all five rows to the plain text color and hides their check marks, so the caller can
     * then mark just one row.
     */
    private void resetFilterViews() {// 重置筛选条件下的小展示
        tvFilterAll.setTextColor(getResources().getColor(R.color.text_color_bulck));
        tvFilterGood.setTextColor(getResources().getColor(R.color.text_color_bulck));
        tvFilterMiddle.setTextColor(getResources().getColor(R.color.text_color_bulck));
        tvFilterBad.setTextColor(getResources().getColor(R.color.text_color_bulck));
        tvFilterWaitComment.setTextColor(getResources().getColor(R.color.text_color_bulck));

        ivCheckAll.setVisibility(View.GONE);
        ivCheckGood.setVisibility(View.GONE);
        ivCheckMiddle.setVisibility(View.GONE);
        ivCheckBad.setVisibility(View.GONE);
        ivCheckWaitComment.setVisibility(View.GONE);
    }

    /**
     * Builds the handler for the five popup rows. Each branch clears every row, gives the clicked
     * row the highlight color and its check mark, copies its label into tvFilter, passes a fixed
     * key to the questions-to-me fragment and closes the popup; for example, tapping the good row
     * sends "good". Closing the popup fires its dismiss listener, which restores the filter arrow
     * icon.
     */
    private OnClickListener createFilterClickListener() {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_filter_all:
                        resetFilterViews();
                        ivCheckAll.setVisibility(View.VISIBLE);
                        tvFilterAll.setTextColor(getResources().getColor(R.color.title_hl));
                        setFilterText(tvFilterAll.getText().toString());
                        askToMeFragment.setTitleText("all");
                        if (filterPopup != null)
                            filterPopup.dismiss();
                        break;
                    case R.id.tv_filter_good:
                        resetFilterViews();
                        ivCheckGood.setVisibility(View.VISIBLE);
                        tvFilterGood.setTextColor(getResources().getColor(R.color.title_hl));
                        setFilterText(tvFilterGood.getText().toString());
                        askToMeFragment.setTitleText("good");
                        if (filterPopup != null)
                            filterPopup.dismiss();
                        break;
                    case R.id.tv_filter_middle:
                        resetFilterViews();
                        ivCheckMiddle.setVisibility(View.VISIBLE);
                        tvFilterMiddle.setTextColor(getResources().getColor(R.color.title_hl));
                        setFilterText(tvFilterMiddle.getText().toString());
                        askToMeFragment.setTitleText("middle");
                        if (filterPopup != null)
                            filterPopup.dismiss();
                        break;
                    case R.id.tv_filter_bad:
                        resetFilterViews();
                        ivCheckBad.setVisibility(View.VISIBLE);
                        tvFilterBad.setTextColor(getResources().getColor(R.color.title_hl));
                        setFilterText(tvFilterBad.getText().toString());
                        askToMeFragment.setTitleText("bad");
                        if (filterPopup != null)
                            filterPopup.dismiss();
                        break;
                    case R.id.tv_filter_wait_comment:
                        resetFilterViews();
                        ivCheckWaitComment.setVisibility(View.VISIBLE);
                        tvFilterWaitComment.setTextColor(getResources().getColor(R.color.title_hl));
                        setFilterText(tvFilterWaitComment.getText().toString());
                        askToMeFragment.setTitleText("wait_comment");
                        if (filterPopup != null)
                            filterPopup.dismiss();
                        break;
                }
            }


        };
    }

    /**
     * Writes the same title to both title bars so it is correct whichever layout onProfileLoaded
     * makes visible.
     */
    private void setTitleText(String text) {
        tvMyQuestion.setText(text);
        tvMyQuestionMaster.setText(text);
    }

    /**
     * Must run after ButterKnife.bind because it uses the bound views. It creates the fragments
     * and adds the two list fragments to ll_content in one transaction; commitAllowingStateLoss
     * lets that commit go through even after state has been saved. The final switchTab(0) leaves
     * the questions-to-me list showing until the profile decides the layout.
     */
    private void init() {
        fragmentTransaction = getSupportFragmentManager().beginTransaction();

        llPop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the arrow icon while the popup is open; the dismiss listener set in
                // showFilterPopup swaps it back.
                ivFilter.setImageResource(R.drawable.quesiton_pic_02);
                showFilterPopup(v);
            }
        });

        muQuestionFragment = new MuQuestionFragment();
        askToMeFragment = new MuQuestionAnswerFragment();
        muQuestionAnswerFragment = new MuQuestionAnswerFragment();

        ivBackMaster.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Both fragments stay attached for the life of the screen, and later code only shows or
        // hides them, so a tab change never recreates either one.
        fragmentTransaction.add(R.id.ll_content, askToMeFragment);
        fragmentTransaction.add(R.id.ll_content, muQuestionFragment);
        fragmentTransaction.commitAllowingStateLoss();

        switchTab(0);

    }

    /**
     * Normal users see only their own questions: the plain title bar is shown, the master bar is
     * removed and the questions-to-me fragment is hidden. It needs the fragments that init
     * creates.
     */
    private void showNormalMode() {// 显示普通用户的布局
        FragmentTransaction fragmentTransaction1 = getSupportFragmentManager().beginTransaction();
        titleLayout.setVisibility(View.VISIBLE);
        rlTitleLayoutMaster.setVisibility(View.GONE);
        fragmentTransaction1.show(muQuestionFragment);
        fragmentTransaction1.hide(askToMeFragment);
        fragmentTransaction1.commit();
    }

    /**
     * Shows the two-tab title bar and sets the plain bar INVISIBLE rather than GONE, so that bar
     * still takes up its space. The first highlight on the to-me tab matches the switchTab(0) that
     * init already applied, so no switch is made here.
     */
    private void showMasterMode() {// 显示已认证大师的布局
        rlTitleLayoutMaster.setVisibility(View.VISIBLE);
        titleLayout.setVisibility(View.INVISIBLE);

        tabMyPostLine.setVisibility(View.INVISIBLE);
        tvTomeQuestionMaster.setTextColor(getResources().getColor(R.color.title_hl));
        tvMyQuestionMaster.setTextColor(getResources().getColor(R.color.text_color_bulck));

        tvTomeQuestionMaster.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {// 筛选文本框的显示
                // The filter bar only applies to the questions-to-me list, so it appears on this
                // tab and is removed on the other one.
                llPop.setVisibility(View.VISIBLE);
                tabTomePostLine.setVisibility(View.VISIBLE);
                tabMyPostLine.setVisibility(View.INVISIBLE);
                switchTab(0);

                tvTomeQuestionMaster.setTextColor(getResources().getColor(R.color.title_hl));
                tvMyQuestionMaster.setTextColor(getResources().getColor(R.color.text_color_bulck));
            }
        });
        tvMyQuestionMaster.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {// 筛选文本框的隐藏
                llPop.setVisibility(View.GONE);
                tabTomePostLine.setVisibility(View.INVISIBLE);
                tabMyPostLine.setVisibility(View.VISIBLE);
                switchTab(1);

                tvTomeQuestionMaster.setTextColor(getResources().getColor(R.color.text_color_bulck));
                tvMyQuestionMaster.setTextColor(getResources().getColor(R.color.title_hl));
            }
        });
    }

    /**
     * Puts the chosen filter label in the bar and gives it the highlight color.
     */
    private void setFilterText(String s) {
        tvFilter.setText(s);
        tvFilter.setTextColor(getResources().getColor(R.color.title_hl));
    }

    /**
     * Position 0 shows questions asked to the user and hides the user's own questions, 1 does the
     * reverse, and any other value acts like 0. Each call opens and commits its own transaction.
     */
    private void switchTab(int position) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        switch (position) {
            case 0:// 显示问我的问题
                fragmentTransaction.show(askToMeFragment);
                fragmentTransaction.hide(muQuestionFragment);
                break;
            case 1:// 显示我的提问
                fragmentTransaction.show(muQuestionFragment);
                fragmentTransaction.hide(askToMeFragment);
                break;
            default:
                fragmentTransaction.show(askToMeFragment);
                fragmentTransaction.hide(muQuestionFragment);
                break;
        }
        fragmentTransaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_question);
        // The layout is set and bound first, because loadProfile and init both touch the bound
        // views.
        ButterKnife.bind(this);
        loadProfile();
        init();
    }

    /**
     * Picks the title and layout after a profile loads. The pronoun becomes the profile's gender
     * string only when userId is non-empty and differs from the signed-in uid, which is compared
     * as text; otherwise the first-person word is used. For example, userId "42" with signed-in
     * uid 42 gives the first-person title.
     */
    private void onProfileLoaded(ProfileEntity profile) {
        UserAccountInfo userInfo = MyApplication.getInstance().getUserAccountInfo();
        if (!TextUtils.isEmpty(userId) && (TextUtils.isEmpty(userId) || !userId.equals(userInfo.getUid() + ""))) {
            pronoun = profile.getGenderStr();
        } else {
            pronoun = "我";
        }
        setTitleText(pronoun + "的提问");
        if (hasCertification) {
            showMasterMode();
        } else {
            showNormalMode();
        }
    }

    /**
     * Opens or closes the filter popup below the anchor. The popup and its row views are built
     * only on the first call, while the row listeners and the dismiss listener are set again on
     * every call.
     */
    private void showFilterPopup(View anchor) {
        popupView = View.inflate(this, R.layout.popup_filter, null);
        if (filterPopup == null) {
            filterPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            filterPopup.setOutsideTouchable(true);// 非PopupWindow区域是否可触摸，默认false

            tvFilterAll = (TextView) popupView.findViewById(R.id.tv_filter_all);
            tvFilterGood = (TextView) popupView.findViewById(R.id.tv_filter_good);
            tvFilterMiddle = (TextView) popupView.findViewById(R.id.tv_filter_middle);
            tvFilterBad = (TextView) popupView.findViewById(R.id.tv_filter_bad);
            tvFilterWaitComment = (TextView) popupView.findViewById(R.id.tv_filter_wait_comment);

            ivCheckAll = (ImageView) popupView.findViewById(R.id.iv_check_all);
            ivCheckGood = (ImageView) popupView.findViewById(R.id.iv_check_good);
            ivCheckMiddle = (ImageView) popupView.findViewById(R.id.iv_check_middle);
            ivCheckBad = (ImageView) popupView.findViewById(R.id.iv_check_bad);
            ivCheckWaitComment = (ImageView) popupView.findViewById(R.id.iv_check_wait_comment);
        }
        tvFilterAll.setOnClickListener(createFilterClickListener());
        tvFilterGood.setOnClickListener(createFilterClickListener());
        tvFilterMiddle.setOnClickListener(createFilterClickListener());
        tvFilterBad.setOnClickListener(createFilterClickListener());
        tvFilterWaitComment.setOnClickListener(createFilterClickListener());

        filterPopup.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {// popUpWindow关闭监听
                ivFilter.setImageResource(R.drawable.quesiton_pic_03);
            }

        });

        if (filterPopup.isShowing())// 如果已经显示则隐藏
        {
            filterPopup.dismiss();
        } else {
            // 在android 7.0系统上，直接按屏幕坐标显示在锚点控件下方
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
                // These are the screen coordinates of the anchor's top-left corner, and adding its
                // height puts the popup just below it; for example, an anchor at y=300 with height
                // 48 shows the popup at y=348.
                int[] location = new int[2];
                anchor.getLocationOnScreen(location);
                filterPopup.showAtLocation(anchor, android.view.Gravity.NO_GRAVITY, location[0],
                        location[1] + anchor.getHeight());
            } else {
                // Other versions place the popup directly under the anchor with no offset.
                filterPopup.showAsDropDown(anchor, 0, 0);
            }
        }
    }

    /**
     * Fetches the profile for userId and chooses the layout from the result, with a loading
     * indicator shown while the request runs.
     */
    public void loadProfile() {
        ApiRequests.getProfile(userId, new ResultCallback2<ProfileEntity>() {
            @Override
            public void onPreExecute() {
                showDefaultLoading();
            }

            @Override
            public void onComplete(int code, ProfileEntity profile) {
                dismissLoading();
                // A finishing screen or a null profile stops here without choosing a layout, so
                // the screen keeps the state that init left.
                if (!isFinishing() && profile != null) {
                    // Certification counts only when the entity exists and its list has at least
                    // one entry.
                    if (profile.getCertificationEntity() != null
                            && profile.getCertificationEntity().getList().size() > 0) {
                        hasCertification = true;
                    }
                    pronoun = profile.getGenderStr();
                    onProfileLoaded(profile);
                }
            }

            @Override
            public void onException(ApiException e) {
                // On failure the error message is shown and no layout mode is applied.
                dismissLoading();
                showToast(e.getMessage());
            }
        });
    }
}
