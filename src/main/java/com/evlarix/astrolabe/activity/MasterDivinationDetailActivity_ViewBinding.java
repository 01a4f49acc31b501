/*
 * Connects each view field of MasterDivinationDetailActivity to its widget under an inflated root
 * view, and later releases them through ButterKnife's Unbinder contract. The constructor looks up
 * every field by resource id under the given source view and casts it to the field's widget type.
 * unbind clears the same fields and the held activity reference. The two must run in that order,
 * and unbind may run only once per instance; after it every bound field on the activity is null,
 * so code that touches those views must not run after unbinding.
 */
package com.evlarix.astrolabe.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;
import com.google.android.flexbox.FlexboxLayout;
import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.view.FlowLayout;
import com.evlarix.astrolabe.view.MyGridView;
import com.willy.ratingbar.ScaleRatingBar;

import de.hdodenhof.circleimageview.CircleImageView;

public class MasterDivinationDetailActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity between binding and unbinding; a non-null value here is what marks the
   * bindings as still live.
   */
  private MasterDivinationDetailActivity target;

  /**
   * source is the root under which every id must resolve. Lookups run one after another, so if one
   * fails, the fields assigned before it stay set and the rest stay untouched.
   */
  public MasterDivinationDetailActivity_ViewBinding(MasterDivinationDetailActivity target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails with an IllegalStateException whose message includes the quoted
    // field description when the id is missing under source. It also fails when the found view is
    // not an instance of the given class, so a layout change that drops or retypes a widget breaks
    // binding here rather than at first use.
    target.llHead = Utils.findRequiredViewAsType(source, R.id.ll_head, "field 'llHead'", RelativeLayout.class);
    target.civHead = Utils.findRequiredViewAsType(source, R.id.civ_head, "field 'civHead'", CircleImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvSelected = Utils.findRequiredViewAsType(source, R.id.tv_selected, "field 'tvSelected'", TextView.class);
    // llPlatHint must be a FlexboxLayout, while the two label areas further down are checked
    // against the app's FlowLayout class.
    target.llPlatHint = Utils.findRequiredViewAsType(source, R.id.ll_plat_hint, "field 'llPlatHint'", FlexboxLayout.class);
    target.tvAskNum = Utils.findRequiredViewAsType(source, R.id.tv_ask_num, "field 'tvAskNum'", TextView.class);
    target.tvAsk = Utils.findRequiredViewAsType(source, R.id.tv_ask, "field 'tvAsk'", TextView.class);
    // viewLeft, viewRight and the two block views use findRequiredView, which only checks that the
    // id exists and returns a plain View, so no type check is made for them.
    target.viewLeft = Utils.findRequiredView(source, R.id.view_left, "field 'viewLeft'");
    target.tvMarkNum = Utils.findRequiredViewAsType(source, R.id.tv_mark_num, "field 'tvMarkNum'", TextView.class);
    target.tvMark = Utils.findRequiredViewAsType(source, R.id.tv_mark, "field 'tvMark'", TextView.class);
    target.viewRight = Utils.findRequiredView(source, R.id.view_right, "field 'viewRight'");
    target.tvReplyNum = Utils.findRequiredViewAsType(source, R.id.tv_reply_num, "field 'tvReplyNum'", TextView.class);
    target.tvReply = Utils.findRequiredViewAsType(source, R.id.tv_reply, "field 'tvReply'", TextView.class);
    target.rlNum = Utils.findRequiredViewAsType(source, R.id.rl_num, "field 'rlNum'", RelativeLayout.class);
    target.viewFirstBlock = Utils.findRequiredView(source, R.id.view_first_block, "field 'viewFirstBlock'");
    target.tvWorkYear = Utils.findRequiredViewAsType(source, R.id.tv_work_year, "field 'tvWorkYear'", TextView.class);
    target.tvWorkYearNum = Utils.findRequiredViewAsType(source, R.id.tv_work_year_num, "field 'tvWorkYearNum'", TextView.class);
    // The class argument is the type the found view must be an instance of, so changing a field's
    // type here and in the activity has to go together.
    target.flLabel = Utils.findRequiredViewAsType(source, R.id.fl_label, "field 'flLabel'", FlowLayout.class);
    target.viewSecondBlock = Utils.findRequiredView(source, R.id.view_second_block, "field 'viewSecondBlock'");
    target.tvField = Utils.findRequiredViewAsType(source, R.id.tv_field, "field 'tvField'", TextView.class);
    target.flField = Utils.findRequiredViewAsType(source, R.id.fl_field, "field 'flField'", FlowLayout.class);
    target.ivSeal = Utils.findRequiredViewAsType(source, R.id.iv_seal, "field 'ivSeal'", ImageView.class);
    target.rlCertify = Utils.findRequiredViewAsType(source, R.id.rl_certify, "field 'rlCertify'", RelativeLayout.class);
    target.tvIntroduce = Utils.findRequiredViewAsType(source, R.id.tv_introduce, "field 'tvIntroduce'", TextView.class);
    target.tvIntroduceDescribe = Utils.findRequiredViewAsType(source, R.id.tv_introduce_describe, "field 'tvIntroduceDescribe'", TextView.class);
    target.tvTrainExperience = Utils.findRequiredViewAsType(source, R.id.tv_train_experience, "field 'tvTrainExperience'", TextView.class);
    target.rlTrainContent = Utils.findRequiredViewAsType(source, R.id.rl_train_content, "field 'rlTrainContent'", LinearLayout.class);
    // rlTruth is requested as a TextView, so the widget behind R.id.rl_truth must be a TextView or
    // a subclass of it, whatever its prefix suggests.
    target.rlTruth = Utils.findRequiredViewAsType(source, R.id.rl_truth, "field 'rlTruth'", TextView.class);
    target.tvServiceNum = Utils.findRequiredViewAsType(source, R.id.tv_service_num, "field 'tvServiceNum'", TextView.class);
    // mgvServiceFactory is checked against the app's MyGridView class.
    target.mgvServiceFactory = Utils.findRequiredViewAsType(source, R.id.mgv_service_factory, "field 'mgvServiceFactory'", MyGridView.class);
    target.llServiceExp = Utils.findRequiredViewAsType(source, R.id.ll_service_exp, "field 'llServiceExp'", LinearLayout.class);
    target.llForecastExample = Utils.findRequiredViewAsType(source, R.id.ll_forecast_example, "field 'llForecastExample'", LinearLayout.class);
    target.llForecast = Utils.findRequiredViewAsType(source, R.id.ll_forecast, "field 'llForecast'", LinearLayout.class);
    // The three rating groups that follow share one pattern: a label TextView, a ScaleRatingBar, a
    // number TextView, then a RelativeLayout, each bound under its own id.
    target.tvUserMark = Utils.findRequiredViewAsType(source, R.id.tv_user_mark, "field 'tvUserMark'", TextView.class);
    target.tvAnswerQuality = Utils.findRequiredViewAsType(source, R.id.tv_answer_quality, "field 'tvAnswerQuality'", TextView.class);
    // srbAnswerAuality keeps that spelling in both the field and the id, so renaming one without
    // the other breaks the lookup.
    target.srbAnswerAuality = Utils.findRequiredViewAsType(source, R.id.srb_answer_auality, "field 'srbAnswerAuality'", ScaleRatingBar.class);
    target.tvAnswerQualityNum = Utils.findRequiredViewAsType(source, R.id.tv_answer_quality_num, "field 'tvAnswerQualityNum'", TextView.class);
    target.llAnswerQuality = Utils.findRequiredViewAsType(source, R.id.ll_answer_quality, "field 'llAnswerQuality'", RelativeLayout.class);
    target.tvAnswerAttitude = Utils.findRequiredViewAsType(source, R.id.tv_answer_attitude, "field 'tvAnswerAttitude'", TextView.class);
    target.srbAnswerAttitude = Utils.findRequiredViewAsType(source, R.id.srb_answer_attitude, "field 'srbAnswerAttitude'", ScaleRatingBar.class);
    target.tvAnswerAttitudeNum = Utils.findRequiredViewAsType(source, R.id.tv_answer_attitude_num, "field 'tvAnswerAttitudeNum'", TextView.class);
    target.llAnswerAttitude = Utils.findRequiredViewAsType(source, R.id.ll_answer_attitude, "field 'llAnswerAttitude'", RelativeLayout.class);
    target.tvAnswerSpeed = Utils.findRequiredViewAsType(source, R.id.tv_answer_speed, "field 'tvAnswerSpeed'", TextView.class);
    target.srbAnswerSpeed = Utils.findRequiredViewAsType(source, R.id.srb_answer_speed, "field 'srbAnswerSpeed'", ScaleRatingBar.class);
    target.tvAnswerSpeedNum = Utils.findRequiredViewAsType(source, R.id.tv_answer_speed_num, "field 'tvAnswerSpeedNum'", TextView.class);
    target.llAnswerSpeed = Utils.findRequiredViewAsType(source, R.id.ll_answer_speed, "field 'llAnswerSpeed'", RelativeLayout.class);
    // ircvMark is an IRecyclerView, the same list type MasterListActivity drives with refresh and
    // load-more listeners.
    target.ircvMark = Utils.findRequiredViewAsType(source, R.id.ircv_mark, "field 'ircvMark'", IRecyclerView.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", RelativeLayout.class);
    target.svContent = Utils.findRequiredViewAsType(source, R.id.sv_content, "field 'svContent'", ScrollView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.rlActionbar = Utils.findRequiredViewAsType(source, R.id.rl_actionbar, "field 'rlActionbar'", RelativeLayout.class);
    target.tvFollow = Utils.findRequiredViewAsType(source, R.id.tv_follow, "field 'tvFollow'", TextView.class);
    // tvComeonMoney, tvComeonMoneyWait and llComeonMoneyGo are three distinct ids that must all
    // exist in the layout.
    target.tvComeonMoney = Utils.findRequiredViewAsType(source, R.id.tv_comeon_money, "field 'tvComeonMoney'", TextView.class);
    target.rlBottombar = Utils.findRequiredViewAsType(source, R.id.rl_bottombar, "field 'rlBottombar'", RelativeLayout.class);
    target.tvComeonMoneyWait = Utils.findRequiredViewAsType(source, R.id.tv_comeon_money_wait, "field 'tvComeonMoneyWait'", TextView.class);
    target.ivIntroduce = Utils.findRequiredViewAsType(source, R.id.iv_introduce, "field 'ivIntroduce'", ImageView.class);
    target.tvServiceCompany = Utils.findRequiredViewAsType(source, R.id.tv_service_company, "field 'tvServiceCompany'", TextView.class);
    target.tvMarkMore = Utils.findRequiredViewAsType(source, R.id.tv_mark_more, "field 'tvMarkMore'", TextView.class);
    target.llComeonMoneyGo = Utils.findRequiredViewAsType(source, R.id.ll_comeon_money_go, "field 'llComeonMoneyGo'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // The field is copied into a local and cleared before any widget is released, so a second call
    // sees null and throws instead of touching the activity again.
    MasterDivinationDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to its widgets; after this, anything that
    // reads these fields gets null.
    target.llHead = null;
    target.civHead = null;
    target.tvName = null;
    target.tvSelected = null;
    target.llPlatHint = null;
    target.tvAskNum = null;
    target.tvAsk = null;
    target.viewLeft = null;
    target.tvMarkNum = null;
    target.tvMark = null;
    target.viewRight = null;
    target.tvReplyNum = null;
    target.tvReply = null;
    target.rlNum = null;
    target.viewFirstBlock = null;
    target.tvWorkYear = null;
    target.tvWorkYearNum = null;
    target.flLabel = null;
    target.viewSecondBlock = null;
    target.tvField = null;
    target.flField = null;
    target.ivSeal = null;
    target.rlCertify = null;
    target.tvIntroduce = null;
    target.tvIntroduceDescribe = null;
    target.tvTrainExperience = null;
    target.rlTrainContent = null;
    target.rlTruth = null;
    target.tvServiceNum = null;
    target.mgvServiceFactory = null;
    target.llServiceExp = null;
    target.llForecastExample = null;
    target.llForecast = null;
    target.tvUserMark = null;
    target.tvAnswerQuality = null;
    target.srbAnswerAuality = null;
    target.tvAnswerQualityNum = null;
    target.llAnswerQuality = null;
    target.tvAnswerAttitude = null;
    target.srbAnswerAttitude = null;
    target.tvAnswerAttitudeNum = null;
    target.llAnswerAttitude = null;
    target.tvAnswerSpeed = null;
    target.srbAnswerSpeed = null;
    target.tvAnswerSpeedNum = null;
    target.llAnswerSpeed = null;
    target.ircvMark = null;
    target.llContent = null;
    target.svContent = null;
    target.ivBack = null;
    target.rlActionbar = null;
    target.tvFollow = null;
    target.tvComeonMoney = null;
    target.rlBottombar = null;
    target.tvComeonMoneyWait = null;
    target.ivIntroduce = null;
    target.tvServiceCompany = null;
    target.tvMarkMore = null;
    // The cleared set matches the constructor's assignments one for one, so a binding added above
    // needs its own null-out here.
    target.llComeonMoneyGo = null;
  }
}
