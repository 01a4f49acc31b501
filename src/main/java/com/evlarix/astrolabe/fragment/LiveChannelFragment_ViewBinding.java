/*
 * Binds the views of a LiveChannelFragment to its fields and later clears them, in the ButterKnife
 * style. The constructor looks up each view by id in source, checks its type and assigns it
 * straight to a package-visible field of the fragment. unbind sets the same 86 fields back to null
 * and drops the stored target. The binding is built once the fragment's view exists and unbound
 * once when that view goes away; a second unbind throws.
 */
package com.evlarix.astrolabe.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.opensource.svgaplayer.SVGAImageView;
import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.view.SixTextView;
import com.wapchief.likestarlibrary.like.TCHeartLayout;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Implements ButterKnife's Unbinder so the owner can hold it as that interface and release the
 * bindings through unbind.
 */
public class LiveChannelFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, where it is nulled so that a repeated unbind can be
     * detected.
     */
    private LiveChannelFragment target;

    /**
     * Each lookup is required: if an id is missing from source, or the view found is not of the
     * given class, ButterKnife's Utils throws rather than leaving the field null, so the
     * constructor stops at the first bad binding. The quoted string only names the field in that
     * error message.
     */
    public LiveChannelFragment_ViewBinding(LiveChannelFragment target, View source) {
        // Stored first so unbind can reach the same fragment later.
        this.target = target;

        // Views are searched under source, so source must be the inflated fragment layout
        // containing all 86 ids.
        target.rootLayout = Utils.findRequiredViewAsType(source,R.id.root_layout, "field 'rootLayout'", RelativeLayout.class);
        target.anchorAvator = Utils.findRequiredViewAsType(source, R.id.anchor_avator, "field 'anchorAvator'", CircleImageView.class);
        target.tvAnchorName = Utils.findRequiredViewAsType(source, R.id.tv_anchor_name, "field 'tvAnchorName'", TextView.class);
        target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
        // tvFollow and tvFollowed are two separate TextViews with separate ids, not one view in
        // two states.
        target.tvFollow = Utils.findRequiredViewAsType(source, R.id.tv_follow, "field 'tvFollow'", TextView.class);
        target.tvFollowed = Utils.findRequiredViewAsType(source, R.id.tv_followed, "field 'tvFollowed'", TextView.class);
        // The lm-prefixed fields span several types (RelativeLayout, LinearLayout,
        // CircleImageView, TextView), so each field declared in the fragment must accept the class
        // named in its lookup.
        target.lmUserLayout = Utils.findRequiredViewAsType(source, R.id.lmUserLayout, "field 'lmUserLayout'", RelativeLayout.class);
        target.lmUserAvator = Utils.findRequiredViewAsType(source, R.id.lmUserAvator, "field 'lmUserAvator'", CircleImageView.class);
        // listViewer and listChannel further down are both RecyclerViews; nothing here sets an
        // adapter or layout manager on them, only the reference is assigned.
        target.listViewer = Utils.findRequiredViewAsType(source,R.id.list_viewer, "field 'listViewer'", RecyclerView.class);
        target.ivClose = Utils.findRequiredViewAsType(source,R.id.ivClose, "field 'ivClose'", ImageView.class);
        target.lmActionLayout = Utils.findRequiredViewAsType(source,R.id.lmActionLayout, "field 'lmActionLayout'", LinearLayout.class);
        target.lmAnchorAvator = Utils.findRequiredViewAsType(source,R.id.lmAnchorAvator, "field 'lmAnchorAvator'", CircleImageView.class);
        target.lmViewerAvator = Utils.findRequiredViewAsType(source,R.id.lm_viewer_avator, "field 'lmViewerAvator'", CircleImageView.class);
        target.tvLmState = Utils.findRequiredViewAsType(source,R.id.tvLmState, "field 'tvLmState'", TextView.class);
        target.tvRecharge = Utils.findRequiredViewAsType(source,R.id.tvRecharge, "field 'tvRecharge'", TextView.class);
        // tvHangup is looked up as an ImageView although its name starts with tv; it is a
        // different view from ivHangUp, which is bound near the end from iv_hang_up.
        target.tvHangup = Utils.findRequiredViewAsType(source,R.id.tvHangup, "field 'tvHangup'", ImageView.class);
        target.tvAction = Utils.findRequiredViewAsType(source,R.id.tvAction, "field 'tvAction'", TextView.class);
        target.tvNotice = Utils.findRequiredViewAsType(source,R.id.tvNotice, "field 'tvNotice'", TextView.class);
        target.starLayout = Utils.findRequiredViewAsType(source,R.id.starLayout, "field 'starLayout'", LinearLayout.class);
        // lming is used as it stands, a LinearLayout bound from R.id.lming.
        target.lming = Utils.findRequiredViewAsType(source,R.id.lming, "field 'lming'", LinearLayout.class);
        target.tvStarName = Utils.findRequiredViewAsType(source,R.id.tvStarName, "field 'tvStarName'", TextView.class);
        target.listChannel = Utils.findRequiredViewAsType(source,R.id.list_channel, "field 'listChannel'", RecyclerView.class);
        target.ivImgAction = Utils.findRequiredViewAsType(source,R.id.ivImgAction, "field 'ivImgAction'", ImageView.class);
        target.tvChat = Utils.findRequiredViewAsType(source,R.id.tvChat, "field 'tvChat'", TextView.class);
        target.tvLianMai = Utils.findRequiredViewAsType(source, R.id.tvLianMai, "field 'tvLianMai'", TextView.class);
        // Library views such as TCHeartLayout, SVGAImageView and CircleImageView are bound the
        // same way; the class argument is checked against the inflated view, so changing the
        // layout tag to another class breaks binding at runtime.
        target.heartLayout = Utils.findRequiredViewAsType(source, R.id.heartLayout, "field 'heartLayout'", TCHeartLayout.class);
        target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottomLayout'", RelativeLayout.class);
        target.tvFree = Utils.findRequiredViewAsType(source, R.id.tvFree, "field 'tvFree'", TextView.class);
        target.lmAnimLayout = Utils.findRequiredViewAsType(source, R.id.lmAnimLayout, "field 'lmAnimLayout'", RelativeLayout.class);
        target.tvLmUser = Utils.findRequiredViewAsType(source, R.id.tvLmUser, "field 'tvLmUser'", TextView.class);
        target.tvEnterUser = Utils.findRequiredViewAsType(source,R.id.tvEnterUser, "field 'tvEnterUser'", TextView.class);
        target.tvUnread = Utils.findRequiredViewAsType(source, R.id.tvUnread, "field 'tvUnread'", TextView.class);
        target.enterLayout = Utils.findRequiredViewAsType(source, R.id.enterLayout, "field 'enterLayout'", LinearLayout.class);
        target.ivGradeEnter = Utils.findRequiredViewAsType(source, R.id.ivGradeEnter, "field 'ivGradeEnter'", ImageView.class);
        target.ivGradeStar = Utils.findRequiredViewAsType(source, R.id.ivGradeStar, "field 'ivGradeStar'", ImageView.class);
        // bottomMongolia is the only binding made through findRequiredView and without a class
        // argument, so its field type is not given here.
        target.bottomMongolia = Utils.findRequiredView(source,R.id.bottom_mongolia, "field 'bottomMongolia'");
        // ivDisAudio, ivOutAudio and ivChangeVoice are ImageViews; tvBeauty right after them is a
        // TextView.
        target.ivDisAudio = Utils.findRequiredViewAsType(source,R.id.ivDisAudio, "field 'ivDisAudio'", ImageView.class);
        target.ivOutAudio = Utils.findRequiredViewAsType(source, R.id.ivOutAudio, "field 'ivOutAudio'", ImageView.class);
        target.ivChangeVoice = Utils.findRequiredViewAsType(source,R.id.ivChangeVoice, "field 'ivChangeVoice'", ImageView.class);
        target.tvBeauty = Utils.findRequiredViewAsType(source,R.id.tv_beauty, "field 'tvBeauty'", TextView.class);
        target.llBroadcastAction = Utils.findRequiredViewAsType(source,R.id.llBroadcastAction, "field 'llBroadcastAction'", LinearLayout.class);
        target.ivLm = Utils.findRequiredViewAsType(source,R.id.ivLm, "field 'ivLm'", ImageView.class);
        target.tvGive = Utils.findRequiredViewAsType(source,R.id.tvGive, "field 'tvGive'", TextView.class);
        target.tvTipGiveTime = Utils.findRequiredViewAsType(source,R.id.tvTipGiveTime, "field 'tvTipGiveTime'", TextView.class);
        target.ivGift = Utils.findRequiredViewAsType(source,R.id.ivGift, "field 'ivGift'", ImageView.class);
        target.ivLiveMin = Utils.findRequiredViewAsType(source,R.id.ivLiveMin, "field 'ivLiveMin'", ImageView.class);
        target.svgIv = Utils.findRequiredViewAsType(source,R.id.svg_iv, "field 'svgIv'", SVGAImageView.class);
        target.llGift = Utils.findRequiredViewAsType(source,R.id.ll_gift, "field 'llGift'", LinearLayout.class);
        target.llAnimLeft = Utils.findRequiredViewAsType(source,R.id.ll_anim_left, "field 'llAnimLeft'", LinearLayout.class);
        target.rlMsg = Utils.findRequiredViewAsType(source,R.id.rlMsg, "field 'rlMsg'", RelativeLayout.class);
        // civRank, tvRank, ivRankKing and rlRank are each bound on their own, so the inner fields
        // hold their views whether or not rlRank is visible.
        target.civRank = Utils.findRequiredViewAsType(source,R.id.civRank, "field 'civRank'", CircleImageView.class);
        target.tvRank = Utils.findRequiredViewAsType(source,R.id.tvRank, "field 'tvRank'", TextView.class);
        target.ivRankKing = Utils.findRequiredViewAsType(source,R.id.ivRankKing, "field 'ivRankKing'", ImageView.class);
        target.rlRank = Utils.findRequiredViewAsType(source,R.id.rl_rank, "field 'rlRank'", RelativeLayout.class);
        target.tvRtcCheck = Utils.findRequiredViewAsType(source,R.id.tv_rtc_check, "field 'tvRtcCheck'", TextView.class);
        // Field names such as civCahtingAvatarOfUser must match the fragment's declarations
        // exactly, since these are plain field assignments checked at compile time; the ids follow
        // the layout's own spelling.
        target.llChatingUser = Utils.findRequiredViewAsType(source,R.id.ll_chating_user, "field 'llChatingUser'", LinearLayout.class);
        target.civCahtingAvatarOfUser = Utils.findRequiredViewAsType(source,R.id.civ_cahting_avatar_of_user, "field 'civCahtingAvatarOfUser'", CircleImageView.class);
        target.llBgChating = Utils.findRequiredViewAsType(source,R.id.ll_bg_chating, "field 'llBgChating'", LinearLayout.class);
        target.tvNameChating = Utils.findRequiredViewAsType(source,R.id.tv_name_chating, "field 'tvNameChating'", TextView.class);
        // SixTextView comes from the com.evlarix.astrolabe.view package and is bound like any
        // platform view.
        target.vFansLevelChating = Utils.findRequiredViewAsType(source,R.id.v_fans_level_chating, "field 'vFansLevelChating'", SixTextView.class);
        target.ivChatingLevel = Utils.findRequiredViewAsType(source,R.id.iv_chating_level, "field 'ivChatingLevel'", ImageView.class);
        target.rlCahtingMaster = Utils.findRequiredViewAsType(source,R.id.rl_cahting_master, "field 'rlCahtingMaster'", RelativeLayout.class);
        target.lmLayout = Utils.findRequiredViewAsType(source,R.id.lmLayout, "field 'lmLayout'", LinearLayout.class);
        // Here the field name and the id differ: ivMyEdit is filled from R.id.ivEdit.
        target.ivMyEdit = Utils.findRequiredViewAsType(source,R.id.ivEdit, "field 'ivMyEdit'", ImageView.class);
        target.vFansLevelEnter = Utils.findRequiredViewAsType(source,R.id.v_fans_level_enter, "field 'vFansLevelEnter'", SixTextView.class);
        target.vFansLevelStar = Utils.findRequiredViewAsType(source,R.id.v_fans_level_star, "field 'vFansLevelStar'", SixTextView.class);
        target.tvEnterPolice = Utils.findRequiredViewAsType(source,R.id.tvEnterPolice, "field 'tvEnterPolice'", TextView.class);
        target.civFollowAvatar = Utils.findRequiredViewAsType(source,R.id.civ_follow_avatar, "field 'civFollowAvatar'", CircleImageView.class);
        target.tvFollowName = Utils.findRequiredViewAsType(source,R.id.tv_follow_name, "field 'tvFollowName'", TextView.class);
        target.tvFollowHint = Utils.findRequiredViewAsType(source,R.id.tv_follow_hint, "field 'tvFollowHint'", TextView.class);
        // btnFollowAction is the only view bound as a Button, which is why Button is imported.
        target.btnFollowAction = Utils.findRequiredViewAsType(source,R.id.btn_follow_action, "field 'btnFollowAction'", Button.class);
        target.ivFollowClose = Utils.findRequiredViewAsType(source,R.id.iv_follow_close, "field 'ivFollowClose'", ImageView.class);
        target.rlFollowRoot = Utils.findRequiredViewAsType(source,R.id.rl_follow_root, "field 'rlFollowRoot'", RelativeLayout.class);
        // queueLayout and llQueue are two LinearLayouts from two different ids.
        target.queueLayout = Utils.findRequiredViewAsType(source,R.id.queueLayout, "field 'queueLayout'", LinearLayout.class);
        target.llQueue = Utils.findRequiredViewAsType(source,R.id.llQueue, "field 'llQueue'", LinearLayout.class);
        target.leftLayout = Utils.findRequiredViewAsType(source,R.id.left_layout, "field 'leftLayout'", LinearLayout.class);
        target.civChatHead = Utils.findRequiredViewAsType(source, R.id.civChatHead, "field 'civChatHead'", CircleImageView.class);
        target.ivChat = Utils.findRequiredViewAsType(source, R.id.iv_chat, "field 'ivChat'", ImageView.class);
        target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tvStatus, "field 'tvStatus'", TextView.class);
        target.ivHangUp = Utils.findRequiredViewAsType(source, R.id.iv_hang_up, "field 'ivHangUp'", ImageView.class);
        target.tvTopTip = Utils.findRequiredViewAsType(source, R.id.tvTopTip, "field 'tvTopTip'", TextView.class);
        target.llLmTip = Utils.findRequiredViewAsType(source, R.id.llLmTip, "field 'llLmTip'", LinearLayout.class);
        target.tvIntroduce = Utils.findRequiredViewAsType(source,R.id.tv_introduce, "field 'tvIntroduce'", TextView.class);
        target.tvTime = Utils.findRequiredViewAsType(source,R.id.tv_time, "field 'tvTime'", TextView.class);
        target.tvlmStatus = Utils.findRequiredViewAsType(source,R.id.tvlmStatus, "field 'tvlmStatus'", TextView.class);
        // ivBag is the last binding; a field added to the fragment needs a line here and a
        // matching null in unbind.
        target.ivBag = Utils.findRequiredViewAsType(source, R.id.iv_bag, "field 'ivBag'", ImageView.class);
    }

    /**
     * Releases every view reference so the fragment stops holding the old view tree; it may run
     * only once per binding object.
     */
    @Override
    public void unbind() {
        // Reading target into a local lets this.target be cleared first while the fields below are
        // still reached through the local.
        LiveChannelFragment target = this.target;
        // A second call finds target already null and throws instead of silently doing nothing.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        // Nulled before the fields so the binding object no longer refers to the fragment once
        // unbind returns.
        this.target = null;

        // Fields are cleared in the same order they were bound; after this the fragment must not
        // use any of them until a new binding is made.
        target.rootLayout = null;
        target.anchorAvator = null;
        target.tvAnchorName = null;
        target.tvNum = null;
        target.tvFollow = null;
        target.tvFollowed = null;
        target.lmUserLayout = null;
        target.lmUserAvator = null;
        target.listViewer = null;
        target.ivClose = null;
        target.lmActionLayout = null;
        target.lmAnchorAvator = null;
        target.lmViewerAvator = null;
        target.tvLmState = null;
        target.tvRecharge = null;
        target.tvHangup = null;
        target.tvAction = null;
        target.tvNotice = null;
        target.starLayout = null;
        target.lming = null;
        target.tvStarName = null;
        target.listChannel = null;
        target.ivImgAction = null;
        target.tvChat = null;
        target.tvLianMai = null;
        target.heartLayout = null;
        target.bottomLayout = null;
        target.tvFree = null;
        target.lmAnimLayout = null;
        target.tvLmUser = null;
        target.tvEnterUser = null;
        target.tvUnread = null;
        target.enterLayout = null;
        target.ivGradeEnter = null;
        target.ivGradeStar = null;
        // Cleared like the typed fields even though it was bound without a class argument.
        target.bottomMongolia = null;
        target.ivDisAudio = null;
        target.ivOutAudio = null;
        target.ivChangeVoice = null;
        target.tvBeauty = null;
        target.llBroadcastAction = null;
        target.ivLm = null;
        target.tvGive = null;
        target.tvTipGiveTime = null;
        target.ivGift = null;
        target.ivLiveMin = null;
        target.svgIv = null;
        target.llGift = null;
        target.llAnimLeft = null;
        target.rlMsg = null;
        target.civRank = null;
        target.tvRank = null;
        target.ivRankKing = null;
        target.rlRank = null;
        target.tvRtcCheck = null;
        target.llChatingUser = null;
        target.civCahtingAvatarOfUser = null;
        target.llBgChating = null;
        target.tvNameChating = null;
        target.vFansLevelChating = null;
        target.ivChatingLevel = null;
        target.rlCahtingMaster = null;
        target.lmLayout = null;
        target.ivMyEdit = null;
        target.vFansLevelEnter = null;
        target.vFansLevelStar = null;
        target.tvEnterPolice = null;
        target.civFollowAvatar = null;
        target.tvFollowName = null;
        target.tvFollowHint = null;
        target.btnFollowAction = null;
        target.ivFollowClose = null;
        target.rlFollowRoot = null;
        target.queueLayout = null;
        target.llQueue = null;
        target.leftLayout = null;
        target.civChatHead = null;
        target.ivChat = null;
        target.tvStatus = null;
        target.ivHangUp = null;
        target.tvTopTip = null;
        target.llLmTip = null;
        target.tvIntroduce = null;
        target.tvTime = null;
        target.tvlmStatus = null;
        // The last field cleared matches the last one bound; nothing else on the fragment is
        // changed here.
        target.ivBag = null;
    }
}
