/*
 * Shows a diviner's detail page and lets the user follow or unfollow them, reserve them, or pick
 * one of their services. The activity reads the target uid and an optional service id from the
 * launching intent. It then starts two independent network requests, one for the master's service
 * data and one for the master's forum profile. Each parsed result is pushed into the bound views
 * by its own bind method, and the entity is kept in a field for later clicks. Click handling, the
 * follow/unfollow calls and the reservation call all read the shared `masterUid`, `followed`,
 * `services` and `profile` state that those bind steps fill in.
 */
package com.evlarix.astrolabe.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.irecyclerview.IRecyclerView;
import com.bumptech.glide.Glide;
import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.JsonObject;
import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.adapter.MasterMarkAdapter;
import com.evlarix.astrolabe.api.parser.MasterInfoParser;
import com.evlarix.astrolabe.api.parser.ProfileParser;
import com.evlarix.astrolabe.entity.MasterInfo;
import com.evlarix.astrolabe.entity.ProfileEntity;
import com.evlarix.astrolabe.entity.ReservationBody;
import com.evlarix.astrolabe.fragment.MasterServiceDialog;
import com.evlarix.astrolabe.network.ServiceHolder;
import com.evlarix.astrolabe.network.ApiException;
import com.evlarix.astrolabe.network.ResponseCallback;
import com.evlarix.astrolabe.utils.AppUtils;
import com.evlarix.astrolabe.utils.locale.LocaleUtils;
import com.evlarix.astrolabe.view.FlowLayout;
import com.evlarix.astrolabe.view.MyGridView;
import com.willy.ratingbar.ScaleRatingBar;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class MasterDivinationDetailActivity
        extends BaseFragmentActivity
        implements View.OnClickListener {
    @BindView(R.id.civ_head)
    CircleImageView civHead;
    @BindView(R.id.fl_field)
    FlowLayout flField;
    @BindView(R.id.fl_label)
    FlowLayout flLabel;
    @BindView(R.id.ircv_mark)
    IRecyclerView ircvMark;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_introduce)
    ImageView ivIntroduce;
    @BindView(R.id.iv_seal)
    ImageView ivSeal;
    @BindView(R.id.ll_answer_attitude)
    RelativeLayout llAnswerAttitude;
    @BindView(R.id.ll_answer_quality)
    RelativeLayout llAnswerQuality;
    @BindView(R.id.ll_answer_speed)
    RelativeLayout llAnswerSpeed;
    @BindView(R.id.ll_comeon_money_go)
    LinearLayout llComeonMoneyGo;
    @BindView(R.id.ll_content)
    RelativeLayout llContent;
    @BindView(R.id.ll_forecast)
    LinearLayout llForecast;
    @BindView(R.id.ll_forecast_example)
    LinearLayout llForecastExample;
    @BindView(R.id.ll_head)
    RelativeLayout llHead;
    @BindView(R.id.ll_plat_hint)
    FlexboxLayout llPlatHint;
    @BindView(R.id.ll_service_exp)
    LinearLayout llServiceExp;
    @BindView(R.id.mgv_service_factory)
    MyGridView mgvServiceFactory;
    @BindView(R.id.rl_actionbar)
    RelativeLayout rlActionbar;
    @BindView(R.id.rl_bottombar)
    RelativeLayout rlBottombar;
    @BindView(R.id.rl_certify)
    RelativeLayout rlCertify;
    @BindView(R.id.rl_num)
    RelativeLayout rlNum;
    @BindView(R.id.rl_train_content)
    LinearLayout rlTrainContent;
    @BindView(R.id.rl_truth)
    TextView rlTruth;
    @BindView(R.id.srb_answer_attitude)
    ScaleRatingBar srbAnswerAttitude;
    @BindView(R.id.srb_answer_auality)
    ScaleRatingBar srbAnswerAuality;
    @BindView(R.id.srb_answer_speed)
    ScaleRatingBar srbAnswerSpeed;
    @BindView(R.id.sv_content)
    ScrollView svContent;
    @BindView(R.id.tv_answer_attitude)
    TextView tvAnswerAttitude;
    @BindView(R.id.tv_answer_attitude_num)
    TextView tvAnswerAttitudeNum;
    @BindView(R.id.tv_answer_quality)
    TextView tvAnswerQuality;
    @BindView(R.id.tv_answer_quality_num)
    TextView tvAnswerQualityNum;
    @BindView(R.id.tv_answer_speed)
    TextView tvAnswerSpeed;
    @BindView(R.id.tv_answer_speed_num)
    TextView tvAnswerSpeedNum;
    @BindView(R.id.tv_ask)
    TextView tvAsk;
    @BindView(R.id.tv_ask_num)
    TextView tvAskNum;
    @BindView(R.id.tv_comeon_money)
    TextView tvComeonMoney;
    @BindView(R.id.tv_comeon_money_wait)
    TextView tvComeonMoneyWait;
    @BindView(R.id.tv_field)
    TextView tvField;
    @BindView(R.id.tv_follow)
    TextView tvFollow;
    @BindView(R.id.tv_introduce)
    TextView tvIntroduce;
    @BindView(R.id.tv_introduce_describe)
    TextView tvIntroduceDescribe;
    @BindView(R.id.tv_mark)
    TextView tvMark;
    @BindView(R.id.tv_mark_more)
    TextView tvMarkMore;
    @BindView(R.id.tv_mark_num)
    TextView tvMarkNum;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_reply)
    TextView tvReply;
    @BindView(R.id.tv_reply_num)
    TextView tvReplyNum;
    @BindView(R.id.tv_selected)
    TextView tvSelected;
    @BindView(R.id.tv_service_company)
    TextView tvServiceCompany;
    @BindView(R.id.tv_service_num)
    TextView tvServiceNum;
    @BindView(R.id.tv_train_experience)
    TextView tvTrainExperience;
    @BindView(R.id.tv_user_mark)
    TextView tvUserMark;
    @BindView(R.id.tv_work_year)
    TextView tvWorkYear;
    @BindView(R.id.tv_work_year_num)
    TextView tvWorkYearNum;
    @BindView(R.id.view_first_block)
    View viewFirstBlock;
    @BindView(R.id.view_left)
    View viewLeft;
    @BindView(R.id.view_right)
    View viewRight;
    @BindView(R.id.view_second_block)
    View viewSecondBlock;
    /**
     * Mirrors the server's follow state. It is set from the profile response and flipped by
     * successful follow()/unfollow() calls. onClick uses it to decide which of the two requests to
     * send.
     */
    private boolean followed = false;
    /**
     * Looked up once, when the dialog is first built. It is reused on every later
     * showFollowDialog() call.
     */
    private Button dialogButton;
    /**
     * Created lazily by showFollowDialog() and kept for the activity's lifetime. onDialogKey and
     * onDialogButtonClick dismiss this same instance.
     */
    private Dialog dialog;
    /**
     * Stays null until the first successful master response has been bound. onClick checks for
     * null before reading the on-service link.
     */
    private com.evlarix.astrolabe.entity.MasterInfo masterInfo;
    /**
     * Filled only when the profile request succeeds, so it may still be null when
     * showServiceDialog() passes it to MasterServiceDialog.
     */
    private ProfileEntity profile;
    /**
     * Key for every request on this page: master data, profile, follow, unfollow and reservation.
     * readIntentArgs sets it before initData runs.
     */
    private String masterUid;
    /**
     * Service to pre-select in the service dialog. The value 0 (the default when no extra is
     * present) means nothing is pre-selected.
     */
    private int serviceId;
    private LayoutInflater inflater;
    /**
     * Shared list of service items handed to MasterServiceDialog. It is replaced only when a
     * response carries a non-empty service list, so an empty reload keeps the previous items.
     */
    private List<com.evlarix.astrolabe.entity.MasterInfo.ServiceItem> services = new ArrayList<>();
    /**
     * Tracking tag passed to MasterServiceDialog. An incoming "r" value is prefixed with "..." as
     * separator, e.g. r = "home" gives "home...master_divination_detail".
     */
    private String pageTag = "master_divination_detail";

    /**
     * Called from onCreate and again from onActivityResult, so it must be safe to rerun. It
     * resizes the intro image and fires both requests, whose replies may arrive in either order
     * because each binds only its own views.
     */
    private void initData() {
        inflater = LayoutInflater.from(this);
        ivBack.setOnClickListener(this::onBackClick);
        setupIntroImage();
        // Loading is shown for this request only, because onStart shows it and both onSuccess and
        // onException hide it. The profile request below has no loading indicator.
        new ServiceHolder().getService().getDivinationMaster(masterUid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseCallback<JsonObject>() {
            @Override
            public void onException(ApiException exception) {
                com.evlarix.astrolabe.activity.MasterDivinationDetailActivity.this.hideLoading();
                showToast(exception.getDetail());
            }

            @Override
            public void onStart() {
                com.evlarix.astrolabe.activity.MasterDivinationDetailActivity.this.showLoading();
            }

            @Override
            public void onSuccess(com.google.gson.JsonObject masterObject) {
                com.evlarix.astrolabe.activity.MasterDivinationDetailActivity.this.hideLoading();
                // The reply can arrive after the user has left. Binding into a finishing activity
                // is skipped, but the loading indicator is still hidden first.
                if (com.evlarix.astrolabe.activity.MasterDivinationDetailActivity.this.isFinishing()) {
                    return;
                }
                MasterInfo info;
                // A JSONException from the parser is rethrown unchecked inside the subscriber
                // callback. A null result just leaves the page unbound.
                try {
                    info = new MasterInfoParser().parse(masterObject.toString());
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                if (info == null) {
                    return;
                }
                bindMasterInfo(info);
                // The field is assigned only after binding, so masterInfo is non-null only when
                // all views reflect it.
                masterInfo = info;
            }
        });
        // Only the profile request is guarded by a non-empty uid. The master request above is sent
        // even when masterUid is empty.
        if (!TextUtils.isEmpty(masterUid)) {
            new ServiceHolder().getService().getForumProfile(masterUid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseCallback<JsonObject>() {
                @Override
                public void onSuccess(com.google.gson.JsonObject jsonObject) {
                    if (com.evlarix.astrolabe.activity.MasterDivinationDetailActivity.this.isFinishing()) {
                        return;
                    }
                    ProfileEntity entity;
                    try {
                        entity = new ProfileParser().parseProfile(jsonObject.toString());
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                    if (entity == null) {
                        return;
                    }
                    bindProfile(entity);
                    profile = entity;
                }

                // Profile failures are ignored. The avatar, name and follow label keep whatever
                // they showed before, and `profile` stays as it was.
                @Override
                public void onException(ApiException apiException) {
                }

                @Override
                public void onStart() {
                }
            });
        }
    }

    /**
     * Intent extras are read first. When getIntentData() returns non-null, its "uid" and "serviceId"
     * replace the intent's values, and its "r" is prefixed onto whatever pageTag already holds.
     */
    private void readIntentArgs() {
        Intent intent = getIntent();
        if (intent != null) {
            if (!TextUtils.isEmpty(intent.getStringExtra("r"))) {
                // Example: intent r = "push" with pageTag at its initial value gives
                // "push...master_divination_detail". If the JSON args also carry r = "x", the
                // final tag is "x...push...master_divination_detail".
                pageTag = intent.getStringExtra("r") + "..." + pageTag;
            }
            masterUid = intent.getStringExtra("uid");
            serviceId = intent.getIntExtra("serviceId", 0);
        }
        JSONObject jsonArgs = getIntentData();
        if (jsonArgs == null) {
            return;
        }
        if (!TextUtils.isEmpty(jsonArgs.optString("r"))) {
            pageTag = jsonArgs.optString("r") + "..." + pageTag;
        }
        // org.json's optString returns "" and optInt returns 0 for missing keys. So once JSON args
        // exist, they overwrite the intent's uid and serviceId even when those keys are absent.
        masterUid = jsonArgs.optString("uid");
        serviceId = jsonArgs.optInt("serviceId");
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Reached only from the "more marks" link, which setupMarks shows only when all_mark is
     * non-null. An empty uri makes the click do nothing.
     */
    private void onMarkMoreClick(com.evlarix.astrolabe.entity.MasterInfo masterInfo, View view) {
        if (!TextUtils.isEmpty(masterInfo.getMark().getAll_mark().getUri())) {
            AppUtils.openUri(this, masterInfo.getMark().getAll_mark().getUri());
        }
    }

    /**
     * Closes the follow prompt shown after a successful reservation.
     */
    private void onDialogButtonClick(View view) {
        dialog.dismiss();
    }

    /**
     * Back is always consumed while the dialog has focus, which dismisses it if it is showing.
     * Returning false for other keys leaves them to the dialog's default handling.
     */
    private boolean onDialogKey(DialogInterface dialog, int keyCode, android.view.KeyEvent event) {
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            if (this.dialog != null && this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
            return true;
        }
        return false;
    }

    /**
     * Reserves the current master. Status 0 in the reply opens the follow prompt, and any other
     * status shows the server's "msg" text. On failure the exception's message, not its detail, is
     * shown.
     */
    private void requestReservation() {
        new ServiceHolder().getService().createReservation(new ReservationBody(masterUid)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseCallback<JsonObject>() {
                    @Override
                    public void onException(ApiException e) {
                        com.evlarix.astrolabe.activity.MasterDivinationDetailActivity.this.hideLoading();
                        if (isFinishing()) {
                            return;
                        }
                        showToast(e.getMessage());
                    }

                    @Override
                    public void onStart() {
                        com.evlarix.astrolabe.activity.MasterDivinationDetailActivity.this.showLoading();
                    }

                    @Override
                    public void onSuccess(JsonObject object) {
                        com.evlarix.astrolabe.activity.MasterDivinationDetailActivity.this.hideLoading();
                        if (isFinishing()) {
                            return;
                        }
                        if (null == object) {
                            return;
                        }
                        // Reads "status" as an int and "msg" as a string. Both keys are expected
                        // in every non-null reply.
                        if (object.get("status").getAsInt() == 0) {
                            showFollowDialog();
                        } else {
                            showToast(object.get("msg").getAsString());
                        }
                    }
                });
    }

    /**
     * Fills every master-data section from one response. Sections with empty data are hidden
     * rather than left blank. At the end it re-registers the follow and bottom-bar click listeners
     * and picks which bottom-bar view is visible.
     */
    private void bindMasterInfo(MasterInfo masterInfo) {
        if (masterInfo.getIs_choice() == 1) {
            tvSelected.setVisibility(View.VISIBLE);
        } else {
            tvSelected.setVisibility(View.GONE);
        }
        // The "" + number turns each count into text before locale conversion, e.g. 12 answers
        // becomes "12".
        tvAskNum.setText(LocaleUtils.convertChinese("" + masterInfo.getAnswer_num()));
        tvMarkNum.setText(LocaleUtils.convertChinese("" + masterInfo.getComment_num()));
        tvReplyNum.setText(LocaleUtils.convertChinese("" + masterInfo.getReply_avg()));
        // The year count is followed by two spaces and a fixed suffix. The whole string goes
        // through locale conversion.
        tvWorkYearNum.setText(LocaleUtils.convertChinese(masterInfo.getWork_years() + "  年"));
        if (!TextUtils.isEmpty(masterInfo.getIntroduce())) {
            tvIntroduce.setVisibility(View.VISIBLE);
            // The text is prefixed with four tab characters to indent the first line of the
            // introduction.
            tvIntroduceDescribe.setText(LocaleUtils.convertChinese("\t\t\t\t" + masterInfo.getIntroduce()));
        } else {
            tvIntroduce.setVisibility(View.GONE);
        }
        setupExperiences(masterInfo);
        // With no service cases, the experience block is hidden and rlTruth gets a 44dp bottom
        // margin instead. The margin is set only in this branch and is not reset when cases later
        // appear.
        if (masterInfo.getService_case_num() > 0) {
            tvServiceNum.setText(LocaleUtils.convertChinese("" + masterInfo.getService_case_num()));
            llServiceExp.setVisibility(View.VISIBLE);
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlTruth.getLayoutParams();
            params.bottomMargin = AppUtils.dpToPx(this, 44);
            rlTruth.setLayoutParams(params);
            llServiceExp.setVisibility(View.GONE);
        }
        // Glide loads the image centre-cropped without a fade. The view's size was fixed
        // beforehand by setupIntroImage.
        if (!TextUtils.isEmpty(masterInfo.getIntroduce_img())) {
            ivIntroduce.setVisibility(View.VISIBLE);
            Glide
                    .with(this)
                    .load(masterInfo.getIntroduce_img()).dontAnimate()
                    .centerCrop().into(ivIntroduce);
        } else {
            ivIntroduce.setVisibility(View.GONE);
        }
        setupCertifications(masterInfo);
        setupKeywords(masterInfo);
        setupGoodTypes(masterInfo);
        setupForecast(masterInfo);
        setupServices(masterInfo);
        setupStars(masterInfo);
        setupMarks(masterInfo);
        // Copies into the shared list rather than replacing the reference, because the service
        // dialog is built from this same list object.
        if (masterInfo.getServices() != null && masterInfo.getServices().size() > 0) {
            services.clear();
            services.addAll(masterInfo.getServices());
        }
        tvFollow.setOnClickListener(this);
        tvComeonMoney.setOnClickListener(this);
        llComeonMoneyGo.setOnClickListener(this);
        tvComeonMoneyWait.setOnClickListener(this);
        // Status 1 shows tvComeonMoney, and any other value shows the waiting view. showOnly hides
        // the other two views in either case.
        if (masterInfo.getStatus() == 1) {
            showOnly(tvComeonMoney);
        } else {
            showOnly(tvComeonMoneyWait);
        }
    }

    /**
     * Avatar and nickname are updated only when non-empty, so a blank field keeps the previous
     * value. The follow label is always rewritten from isFollow().
     */
    private void bindProfile(ProfileEntity profile) {
        if (!TextUtils.isEmpty(profile.getAvatar())) {
            Glide
                    .with(this)
                    .load(profile.getAvatar()).centerCrop()
                    .dontAnimate().into(civHead);
        }
        if (!TextUtils.isEmpty(profile.getNickName())) {
            tvName.setText(profile.getNickName());
        }
        followed = profile.isFollow();
        if (followed) {
            tvFollow.setText(LocaleUtils.convertChinese("已关注"));
        } else {
            tvFollow.setText(LocaleUtils.convertChinese("+ 关注"));
        }
    }

    /**
     * Rebuilds the experience timeline with one inflated row per entry. The row divider is made
     * visible on every row except the last: three entries give dividers on rows 0 and 1.
     */
    private void setupExperiences(com.evlarix.astrolabe.entity.MasterInfo masterInfo) {
        if (masterInfo.getExperiences() != null && masterInfo.getExperiences().size() > 0) {
            tvTrainExperience.setVisibility(View.VISIBLE);
            rlTrainContent.setVisibility(View.VISIBLE);
            rlTrainContent.removeAllViews();
            for (int i = 0; i < masterInfo.getExperiences().size(); i++) {
                MasterInfo.Experiences item = masterInfo.getExperiences().get(i);
                View layout = View.inflate(this, 2131493202, null);
                TextView timeView = (TextView) layout.findViewById(2131298727);
                TextView eventView = (TextView) layout.findViewById(2131298704);
                if (!TextUtils.isEmpty(item.getTime())) {
                    timeView.setText(item.getTime());
                }
                if (!TextUtils.isEmpty(item.getEvent())) {
                    eventView.setText(item.getEvent());
                }
                if (i != masterInfo.getExperiences().size() - 1) {
                    layout.findViewById(2131298808).setVisibility(View.VISIBLE);
                }
                rlTrainContent.addView(layout);
            }
            return;
        }
        tvTrainExperience.setVisibility(View.GONE);
        rlTrainContent.setVisibility(View.GONE);
    }

    /**
     * The "more" link appears only when at least two marks exist and all_mark is present, e.g. 5
     * marks gives max_count 2 and the link, while 1 mark hides it. The link uses the server name
     * when set, otherwise a fixed text, underlined via Html.
     */
    private void setupMarks(com.evlarix.astrolabe.entity.MasterInfo masterInfo) {
        if (masterInfo.getMark() != null && masterInfo.getMark().getMarks() != null && masterInfo.getMark().getMarks().size() > 0) {
            ircvMark.setVisibility(View.VISIBLE);
            LinearLayoutManager manager = new LinearLayoutManager(this);
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            ircvMark.setLayoutManager(manager);
            List<MasterInfo.MarksItem> marks = new ArrayList();
            int max_count = Math.min(masterInfo.getMark().getMarks().size(), 2);
            for (int i = 0; i < max_count; i++) {
                if (masterInfo.getMark().getMarks().get(i) != null) {
                    marks.add(masterInfo.getMark().getMarks().get(i));
                }
            }
            if (max_count >= 2) {

                if (masterInfo.getMark().getAll_mark() != null) {
                    tvMarkMore.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(masterInfo.getMark().getAll_mark().getName())) {
                        tvMarkMore.setText(Html.fromHtml("<u>" + masterInfo.getMark().getAll_mark().getName() + "</u>"));
                    } else {
                        tvMarkMore.setText(Html.fromHtml("<u>查看全部评论</u>"));
                    }
                    tvMarkMore.setOnClickListener(view -> onMarkMoreClick(masterInfo, view));
                } else {
                    tvMarkMore.setVisibility(View.GONE);
                }
            } else {
                tvMarkMore.setVisibility(View.GONE);
            }
            // The adapter receives the response's full mark list.
            ircvMark.setIAdapter(new MasterMarkAdapter(this, masterInfo.getMark().getMarks()));
        } else {
            ircvMark.setVisibility(View.GONE);
        }
    }

    /**
     * Service item names go into the non-scrolling grid. With no items, only the heading is
     * hidden.
     */
    private void setupServices(com.evlarix.astrolabe.entity.MasterInfo masterInfo) {
        if (masterInfo.getService_items() != null && masterInfo.getService_items().size() > 0) {
            tvServiceCompany.setVisibility(View.VISIBLE);
            mgvServiceFactory.setAdapter(new ServiceItemAdapter(masterInfo.getService_items()));
        } else {
            tvServiceCompany.setVisibility(View.GONE);
        }
    }

    /**
     * One inflated row per forecast case. An empty string leaves that row's text as inflated, but
     * the row is still added.
     */
    private void setupForecast(com.evlarix.astrolabe.entity.MasterInfo masterInfo) {
        if (masterInfo.getForecast_case() != null && masterInfo.getForecast_case().size() > 0) {
            llForecast.setVisibility(View.VISIBLE);
            llForecastExample.removeAllViews();
            for (int i = 0; i < masterInfo.getForecast_case().size(); i++) {
                String item = masterInfo.getForecast_case().get(i);
                View layout = View.inflate(this, 2131493177, null);
                TextView content = (TextView) layout.findViewById(R.id.view);
                if (!TextUtils.isEmpty(item)) {
                    content.setText(item);
                }
                llForecastExample.addView(layout);
            }
        } else {
            llForecast.setVisibility(View.GONE);
        }
    }

    /**
     * Worked example: a 1080px-wide screen gives 1080 / 335 × 188 ≈ 606.09, truncated to 606px.
     * The image gets 20dp side and top margins and is anchored below a sibling view by id.
     */
    private void setupIntroImage() {
        // intro image keeps a 335:188 ratio of the screen width
        int imgHeight = (int) (((float) AppUtils.getScreenWidth(this)) / 335.0f * 188.0f);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.height = imgHeight;
        layoutParams.leftMargin = AppUtils.dpToPx(this, 20);
        layoutParams.rightMargin = AppUtils.dpToPx(this, 20);
        layoutParams.topMargin = AppUtils.dpToPx(this, 20);
        layoutParams.addRule(RelativeLayout.BELOW, 2131298521);
        ivIntroduce.setLayoutParams(layoutParams);
    }

    /**
     * Each certification becomes a text view with an icon on its left. The icon's bounds are set
     * from its minimum size, because setCompoundDrawables draws nothing without bounds. All but
     * the last entry get a 27dp right margin, so there is no trailing gap.
     */
    private void setupCertifications(com.evlarix.astrolabe.entity.MasterInfo masterInfo) {
        if (masterInfo.getCertifications() != null && masterInfo.getCertifications().size() > 0) {
            llPlatHint.setVisibility(View.VISIBLE);
            llPlatHint.removeAllViews();
            for (int i = 0; i < masterInfo.getCertifications().size(); i++) {
                TextView textView = AppUtils.createTextView(
                        this,
                        2131099911, 12);
                Drawable drawable = getResources().getDrawable(2131231047);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                textView.setCompoundDrawables(drawable, null, null, null);
                textView.setCompoundDrawablePadding(AppUtils.dpToPx(this, 3));
                textView.setText(masterInfo.getCertifications().get(i));
                if (i != masterInfo.getCertifications().size() - 1) {
                    FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.rightMargin = AppUtils.dpToPx(this, 27);
                    textView.setLayoutParams(params);
                }
                llPlatHint.addView(textView);
            }
            return;
        }
        llPlatHint.setVisibility(View.GONE);
    }

    /**
     * A null keyword list leaves flLabel untouched, so labels from an earlier bind stay. A
     * non-null list, even an empty one, clears them first.
     */
    private void setupKeywords(com.evlarix.astrolabe.entity.MasterInfo masterInfo) {
        if (masterInfo.getKeywords() != null) {
            flLabel.removeAllViews();
            for (int i = 0; i < masterInfo.getKeywords().size(); i++) {
                TextView keywordView = new TextView(this);
                if (!TextUtils.isEmpty(masterInfo.getKeywords().get(i))) {
                    keywordView.setText(masterInfo.getKeywords().get(i));
                }
                // Each label has a fixed 69x26dp box.
                keywordView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
                keywordView.setTextColor(getResources().getColor(2131099848));
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.width = AppUtils.dpToPx(this, 69);
                params.height = AppUtils.dpToPx(this, 26);
                keywordView.setGravity(Gravity.CENTER);
                keywordView.setPadding(AppUtils.dpToPx(this, 2), 0, 0, 0);
                keywordView.setLayoutParams(params);
                keywordView.setBackground(getResources().getDrawable(2131231074));
                flLabel.addView(keywordView);
            }
        }
    }

    /**
     * The heading, the separator block and the flow layout are shown or hidden together. Each
     * entry gets a fixed 30dp height, 14sp text and 6dp/3dp horizontal/vertical padding.
     */
    private void setupGoodTypes(com.evlarix.astrolabe.entity.MasterInfo masterInfo) {
        if (masterInfo.getGood_type() == null || masterInfo.getGood_type().size() <= 0) {
            tvField.setVisibility(View.GONE);
            viewSecondBlock.setVisibility(View.GONE);
            flField.setVisibility(View.GONE);
            return;
        }
        tvField.setVisibility(View.VISIBLE);
        viewSecondBlock.setVisibility(View.VISIBLE);
        flField.setVisibility(View.VISIBLE);
        flField.removeAllViews();
        for (int i = 0; i < masterInfo.getGood_type().size(); i++) {
            TextView textView = new TextView(this);
            if (!TextUtils.isEmpty(masterInfo.getGood_type().get(i))) {
                textView.setText(masterInfo.getGood_type().get(i));
            }
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
            textView.setTextColor(getResources().getColor(2131099848));
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.height = AppUtils.dpToPx(this, 30);
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(params);
            textView.setBackground(getResources().getDrawable(2131231876));
            textView.setPadding(toPx(6),
                    toPx(3),
                    toPx(6),
                    toPx(3));
            flField.addView(textView);
        }
    }

    /**
     * Rating bars are rounded up while the number text keeps the raw value, e.g. quality 4.2 shows
     * 5 stars next to "4.2". If mark exists but star is null, the heading shows and the bars keep
     * their previous values.
     */
    private void setupStars(com.evlarix.astrolabe.entity.MasterInfo masterInfo) {
        if (masterInfo.getMark() != null) {
            tvUserMark.setVisibility(View.VISIBLE);
            if (masterInfo.getMark().getStar() != null) {
                srbAnswerAuality.setRating((float) Math.ceil(masterInfo.getMark().getStar().getQuality()));
                tvAnswerQualityNum.setText("" + masterInfo.getMark().getStar().getQuality());
                srbAnswerAttitude.setRating((float) Math.ceil(masterInfo.getMark().getStar().getAttitude()));
                tvAnswerAttitudeNum.setText("" + masterInfo.getMark().getStar().getAttitude());
                srbAnswerSpeed.setRating((float) Math.ceil(masterInfo.getMark().getStar().getReply()));
                tvAnswerSpeedNum.setText("" + masterInfo.getMark().getStar().getReply());
                return;
            }
            return;
        }
        tvUserMark.setVisibility(View.GONE);
    }

    /**
     * The three bottom-bar views are mutually exclusive. All are hidden first, then only the given
     * one is shown.
     */
    private void showOnly(View view) {
        tvComeonMoneyWait.setVisibility(View.GONE);
        tvComeonMoney.setVisibility(View.GONE);
        llComeonMoneyGo.setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Shorthand used for the padding of the good-type labels.
     */
    private int toPx(int dp) {
        return AppUtils.dpToPx(this, dp);
    }

    /**
     * Marks every item whose id equals serviceId as checked, directly on the shared list. Nothing
     * is unchecked here, so checks from earlier openings remain.
     */
    private void showServiceDialog() {
        if (serviceId > 0) {
            for (int i = 0; i < services.size(); i++) {
                if (services.get(i).getService_id() == serviceId) {
                    services.get(i).setChecked(true);
                }
            }
        }
        MasterServiceDialog.create(pageTag, services, profile)
                .showDialog(getSupportFragmentManager());
    }

    /**
     * Success is a string comparison against "0", so a numeric status 0 also matches via
     * getAsString(). On success the label and `followed` are reset, and any other status shows the
     * server's "message".
     */
    private void unfollow() {
        new ServiceHolder().getService().unfollowUser(masterUid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseCallback<JsonObject>() {
            @Override
            public void onException(ApiException e) {
                com.evlarix.astrolabe.activity.MasterDivinationDetailActivity.this.hideLoading();
                showToast(e.getDetail());
            }

            @Override
            public void onStart() {
                com.evlarix.astrolabe.activity.MasterDivinationDetailActivity.this.showLoading();
            }

            @Override
            public void onSuccess(com.google.gson.JsonObject followObject) {
                com.evlarix.astrolabe.activity.MasterDivinationDetailActivity.this.hideLoading();
                if ("0".equals(followObject.get("status").getAsString())) {
                    showToast(LocaleUtils.convertChinese("取消关注成功"));
                    tvFollow.setText("+ 关注");
                    followed = false;
                    return;
                }
                showToast(followObject.get("message").getAsString());
            }
        });
    }

    /**
     * Any returning activity, whatever its request or result code, triggers a full reload of both
     * requests.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        initData();
    }

    /**
     * Routes the clicks registered in bindMasterInfo. The on-service link is followed only when
     * masterInfo and its uri are present. The follow view toggles between unfollow() and follow()
     * based on the current `followed` value.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.parentPanel:
                if (masterInfo != null && masterInfo.getOnService() != null && !TextUtils.isEmpty(masterInfo.getOnService().getUri())) {
                    AppUtils.dispatchUri(1, this, masterInfo.getOnService().getUri());
                    return;
                }
                return;
            case 2131298427:
                requestReservation();
                return;
            case 2131298426:
                if (services != null) {
                    showServiceDialog();
                    return;
                }
                return;
            case R.id.tv_follow:
                if (followed) {
                    unfollow();
                    return;
                } else {
                    follow();
                    return;
                }
            default:
                return;
        }
    }

    /**
     * The order matters: views must be bound before any setup, and masterUid must be read before
     * initData sends requests with it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131493230);
        ButterKnife.bind(this);
        readIntentArgs();
        initData();
    }

    /**
     * The dialog is built only once, full-screen with a dimmed backdrop and no cancel on outside
     * touch. Listeners are set again on every call, and show() is skipped if it is already
     * visible.
     */
    public void showFollowDialog() {
        if (dialog == null) {
            dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            // The translucent window covers the screen.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.x = 0;
            lp.y = 0;
            lp.gravity = Gravity.CENTER;
            lp.dimAmount = 0.7f;
            dialog.getWindow().setAttributes(lp);
            // Together with dimAmount 0.7 it darkens the page behind the dialog.
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialog.setContentView(2131493033);
            dialog.setCanceledOnTouchOutside(false);
            dialogButton = (Button) dialog.findViewById(R.id.chat_attention_recyclerview);
        }
        dialogButton.setOnClickListener(view -> onDialogButtonClick(view));
        dialog.setOnKeyListener((dialogInterface, i, keyEvent) -> onDialogKey(dialogInterface, i, keyEvent));
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Mirror of unfollow(): on status "0" it sets the label and `followed` to true, and otherwise
     * it shows the server's "message".
     */
    public void follow() {
        new ServiceHolder().getService().followUser(masterUid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseCallback<JsonObject>() {
            @Override
            public void onException(ApiException e) {
                com.evlarix.astrolabe.activity.MasterDivinationDetailActivity.this.hideLoading();
                showToast(e.getDetail());
            }

            @Override
            public void onStart() {
                com.evlarix.astrolabe.activity.MasterDivinationDetailActivity.this.showLoading();
            }

            @Override
            public void onSuccess(com.google.gson.JsonObject followObject) {
                com.evlarix.astrolabe.activity.MasterDivinationDetailActivity.this.hideLoading();
                if ("0".equals(followObject.get("status").getAsString())) {
                    showToast(LocaleUtils.convertChinese("关注成功"));
                    tvFollow.setText("已关注");
                    followed = true;
                    return;
                }
                showToast(followObject.get("message").getAsString());
            }
        });
    }

    /**
     * Grid adapter for service item names. It keeps its own copy of the list, so later changes to
     * the source list do not reach the grid until a new adapter is set.
     */
    private class ServiceItemAdapter extends BaseAdapter {
        private List<String> items = new ArrayList();

        ServiceItemAdapter(List<String> list) {
            items.clear();
            items.addAll(list);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Recycles row views. A new row is inflated with the activity's inflater and tagged with
         * its holder, and a recycled row reuses that holder to set only the text.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View contentView;
            if (view == null) {
                contentView = inflater.inflate(
                        2131493195,
                        viewGroup, false);
                contentView.setTag(new ServiceItemHolder(contentView));
            } else {
                contentView = view;
            }
            ((ServiceItemHolder) contentView.getTag()).text.setText(
                    items.get(i));
            return contentView;
        }
    }

    /**
     * Holds the row's views found once at inflation, so getView avoids repeated lookups.
     */
    private class ServiceItemHolder {
        private TextView text;
        private ImageView icon;
        private LinearLayout container;

        ServiceItemHolder(View view) {
            text = (TextView) view.findViewById(2131298432);
            icon = (ImageView) view.findViewById(R.id.llArrow);
            container = (LinearLayout) view.findViewById(R.id.ps_tv_photo);
        }
    }
}
