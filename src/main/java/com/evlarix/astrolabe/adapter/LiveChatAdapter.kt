/*
 * Drives a live room's chat list and the profile dialog that opens from it. Messages are appended
 * through addMessage, and onBindViewHolder sends each one to the gift, image or text binder
 * according to its gift flag and type. Tapping a name or message calls showUserInfo, which fetches
 * and parses the sender's profile and passes it to handleUserResult. handleUserResult fills one
 * full-screen dialog that is built once, and whose child views are cached in fields and reused for
 * every later user. follow, unfollow and limitOperate update that dialog's buttons after the
 * server replies, and isAdmin decides whether the admin controls and fan-level badges appear.
 */
package com.evlarix.astrolabe.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.android.flexbox.FlexboxLayout
import com.google.gson.JsonObject
import com.evlarix.astrolabe.MyApplication
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.activity.ForumPreviewActivity
import com.evlarix.astrolabe.activity.LiveRoomActivity
import com.evlarix.astrolabe.api.LiveUserResp
import com.evlarix.astrolabe.api.parser.LiveUserRespParser
import com.evlarix.astrolabe.entity.LimitBody
import com.evlarix.astrolabe.entity.LiveMsgEntity
import com.evlarix.astrolabe.fragment.LiveChannelFragment
import com.evlarix.astrolabe.network.ApiException
import com.evlarix.astrolabe.network.ApiObserver
import com.evlarix.astrolabe.network.ServiceHolder
import com.evlarix.astrolabe.utils.AstroUtils
import com.evlarix.astrolabe.localdata.AvatarUrlProvider
import com.evlarix.astrolabe.adapter.LiveViewerAdapter.ProfileListener

import de.hdodenhof.circleimageview.CircleImageView

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * mActivity is used for inflating rows, loading images with Glide, reading resources and starting
 * activities. Most paths dereference it with !!, so it is expected to be non-null. mRecycler is
 * kept only so that scrollToBottom can scroll the list.
 */
class LiveChatAdapter(private val mActivity: Activity?, mRecycler: RecyclerView) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Receives errors from limitOperate. On success it also receives the uid, the type and whether
     * the limit is now in force.
     */
    var listener: ProfileListener? = null
    private var unreadListener: UnreadListener? = null
    /**
     * Counts messages added since the last scrollToBottom. scrollToBottom resets it to 0, and
     * every change is reported to unreadListener.
     */
    private var unreadCount = 0
    /**
     * Invoked when an admin taps the free-time entry in the dialog while viewing a user other than
     * the logged-in account.
     */
    private var userClickListener: LiveChannelFragment.OnUserSelectedListener? = null

    /**
     * Created on the first profile shown and reused afterwards. The view fields below stay null
     * until that first build.
     */
    private var dialog: Dialog? = null
    private var nameText: TextView? = null
    private var signText: TextView? = null
    private var fansCountText: TextView? = null
    private var followCountText: TextView? = null
    private var reasonText: TextView? = null

    private var reasonLayout: LinearLayout? = null
    private var followButton: Button? = null

    private var avatar: CircleImageView? = null

    private var badgeLayout: LinearLayout? = null
    private var badgeText: TextView? = null
    private var badgeIcon: ImageView? = null
    private var titleText: TextView? = null
    private var titleIcon: ImageView? = null

    private var tagsLayout: FlexboxLayout? = null

    var isAdmin = false

    /**
     * These values are sent to the server as the limit type. They also decide which dialog button
     * is restyled and which flag, is_ban or is_black, is written back.
     */
    private val banType = 1
    private val limitType = 2

    /**
     * The setter appends the suffix to whatever is assigned, so assigning "room" stores
     * "roomlivepageDialog". The initial value does not pass through the setter. The stored value
     * is sent as "r" when the avatar opens a homepage.
     */
    var dialogTag = "livepageDialog"
        set(value) {
            field = value + "livepageDialog"
        }
    /**
     * Holds the distinct image URLs from image messages, in the order their rows were first bound.
     * The list only grows and is shared by every row, so a preview can page across all the images
     * seen so far.
     */
    private val imageUrls = ArrayList<String?>()
    private val items = ArrayList<LiveMsgEntity>()
    /**
     * Sent with every profile request made by showUserInfo.
     */
    var roomId = ""

    private val recyclerView: RecyclerView

    /**
     * Toggles a ban (type 1) or a block (type 2) for uid. When the matching flag in liveUserResp
     * is not 1 it calls setLiveUserLimit, otherwise deleteLiveUserLimit. Example: is_ban = 0 and
     * type 1 set the limit; on success is_ban becomes 1 and the ban button reads "已禁言", so the
     * next tap lifts the ban.
     */
    private fun limitOperate(uid: Int, type: Int, liveUserResp: LiveUserResp) {
        // true表示要禁言或者拉黑
        val isBanOrLimit = if (type == banType) liveUserResp.is_ban != 1 else liveUserResp.is_black != 1

        if (isBanOrLimit) {
            ServiceHolder().service.setLiveUserLimit(LimitBody(uid, type))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiObserver<JsonObject>() {
                    // Errors are dropped once the activity is finishing, so no callback reaches a
                    // screen that is closing.
                    public override fun onFailure(e: ApiException) {
                        if (mActivity!!.isFinishing) {
                            return
                        }
                        listener?.onError(e)
                    }

                    override fun onSuccess(response: JsonObject) {
                        if (mActivity!!.isFinishing) {
                            return
                        }
                        // Any status other than "0" counts as failure. The server's msg is
                        // forwarded when it is non-empty, otherwise a generic failure text is
                        // sent.
                        if ("0" != response!!["status"].asString) {
                            if (!TextUtils.isEmpty(response["msg"].asString)) {
                                listener?.onError(ApiException(response["msg"].asString))
                            } else {
                                listener?.onError(ApiException("操作失败"))
                            }
                            return
                        }
                        // isBanOrLimit is true on this branch, so the listener learns that the
                        // limit is now applied.
                        listener?.onLimitChanged(uid, type, isBanOrLimit)
                        if (type == banType) {
                            dialog?.findViewById<Button>(R.id.btn_ban)?.setTextColor(mActivity.resources.getColor(R.color.colorPrimary))
                            dialog?.findViewById<Button>(R.id.btn_ban)?.text = "已禁言"
                            // Writing the flag back into the same object that the dialog's click
                            // listeners captured makes the next tap take the delete branch.
                            liveUserResp.is_ban = 1
                        } else if (type == limitType){
                            dialog?.findViewById<Button>(R.id.btn_limit)?.setTextColor(mActivity.resources.getColor(R.color.colorPrimary))
                            dialog?.findViewById<Button>(R.id.btn_limit)?.text = "已封锁"
                            liveUserResp.is_black = 1
                        }
                    }

                    override fun onComplete() {
                    }
                })
        } else {
            // Taken when the flag is already 1: it lifts the existing limit instead of setting it.
            ServiceHolder().service.deleteLiveUserLimit(uid, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiObserver<JsonObject>() {
                    public override fun onFailure(e: ApiException) {
                        if (mActivity!!.isFinishing) {
                            return
                        }
                        listener?.onError(e)
                    }

                    override fun onSuccess(response: JsonObject) {
                        if (mActivity!!.isFinishing) {
                            return
                        }
                        if ("0" != response!!["status"].asString) {
                            if (!TextUtils.isEmpty(response["msg"].asString)) {
                                listener?.onError(ApiException(response["msg"].asString))
                            } else {
                                listener?.onError(ApiException("操作失败"))
                            }
                            return
                        }
                        // isBanOrLimit is false here, which tells the listener the limit was
                        // removed.
                        listener?.onLimitChanged(uid, type, isBanOrLimit)
                        if (type == banType) {
                            dialog?.findViewById<Button>(R.id.btn_ban)?.setTextColor(mActivity.resources.getColor(R.color.color_accent))
                            dialog?.findViewById<Button>(R.id.btn_ban)?.text = "禁言"
                            // Resetting the flag to 0 makes the next tap on this button set the
                            // limit again.
                            liveUserResp.is_ban = 0
                        } else if (type == limitType){
                            dialog?.findViewById<Button>(R.id.btn_limit)?.setTextColor(mActivity.resources.getColor(R.color.color_accent))
                            dialog?.findViewById<Button>(R.id.btn_limit)?.text = "封锁"
                            liveUserResp.is_black = 0
                        }
                    }

                    override fun onComplete() {
                    }
                })
        }
    }

    /**
     * Clears the tag row and adds one 14sp TextView per tag, each prefixed with "#" and given a
     * 15dp right margin. Because the row is rebuilt from scratch, tags from a previously shown
     * user never remain.
     */
    private fun creatTag(tags: ArrayList<String>) {
        tagsLayout!!.removeAllViews()
        for (i in tags.indices) {
            val tv = TextView(mActivity)
            tv.text = "#" + tags[i]
            tv.textSize = 14f
            tv.setTextColor(mActivity!!.resources.getColor(R.color.playTitleColor))
            // The view is added before its layout params are read because FlexboxLayout assigns
            // its own LayoutParams type on addView. A freshly built TextView has no params, so
            // casting them earlier would fail.
            tagsLayout!!.addView(tv)
            //给TextView设置外间距
            val layoutParams = tv.layoutParams as FlexboxLayout.LayoutParams
            layoutParams.rightMargin =
                AstroUtils.dpToPx(mActivity, 15f)
            tv.layoutParams = layoutParams
        }
    }

    /**
     * Builds the dialog on the first call, then refills every view from user on each call. It
     * rebinds the click listeners so they capture this user and shows the dialog if it is hidden.
     * reason fills the reason row.
     */
    private fun handleUserResult(user: LiveUserResp, reason: String?) {
        // Building happens only once. Later calls skip straight to filling the cached views.
        if (dialog == null) {
            dialog = Dialog(mActivity!!, android.R.style.Theme_Translucent_NoTitleBar)
            val localLayoutParams = dialog!!.window!!.attributes
            // The translucent window fills the screen and dims what is behind it by 0.7.
            localLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            localLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
            localLayoutParams.x = 0
            localLayoutParams.y = 0
            localLayoutParams.gravity = Gravity.CENTER
            localLayoutParams.dimAmount = 0.7f
            dialog!!.window!!.attributes = localLayoutParams
            dialog!!.window!!.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            dialog!!.setContentView(R.layout.dialog_live_user)
            // Touches outside do not cancel the dialog. It closes through the full-screen
            // v_clickOutdismissDialog view, the avatar click, or code that calls dismiss.
            dialog!!.setCanceledOnTouchOutside(false)

            nameText = dialog!!.findViewById<View>(R.id.tv_name) as TextView
            signText = dialog!!.findViewById<View>(R.id.tv_name_sub) as TextView
            fansCountText = dialog!!.findViewById<View>(R.id.tv_fans) as TextView
            followCountText = dialog!!.findViewById<View>(R.id.tv_follow) as TextView
            reasonText = dialog!!.findViewById<View>(R.id.txt_reason) as TextView
            reasonLayout = dialog!!.findViewById<View>(R.id.layout_reason) as LinearLayout
            followButton = dialog!!.findViewById<View>(R.id.btn_focus) as Button
            avatar = dialog!!.findViewById<View>(R.id.iv_headpic) as CircleImageView

            badgeLayout = dialog!!.findViewById(R.id.layout_badge)
            badgeText = dialog!!.findViewById(R.id.badge_text)
            badgeIcon = dialog!!.findViewById(R.id.iv_badge_icon)
            titleText = dialog!!.findViewById(R.id.title_text)
            titleIcon = dialog!!.findViewById(R.id.iv_title_icon)

            tagsLayout = dialog!!.findViewById(R.id.tags_layout)

            val clickDismiss: View = dialog!!.findViewById(R.id.v_clickOutdismissDialog)

            clickDismiss.setOnClickListener {
                dialog!!.dismiss()
            }
            // Runs on every dismissal, however it is triggered, and hands mActivity to
            // LiveRoomActivity's callback.
            dialog!!.setOnDismissListener {
                LiveRoomActivity.activityCallback.onActivity(mActivity)
            }
        }


        // Avatars hosted on thirdwx.qlogo.cn are not loaded directly. The URL is taken from
        // AvatarUrlProvider by uid instead.
        if (user.avatar!!.contains("thirdwx.qlogo.cn")) {
            // user.avatar must be non-null because the check above asserts it. Both branches add
            // the same m2Suffix and centerCrop; only the source URL differs.
            val avatarUrl = AvatarUrlProvider.getInstance().getAvatarUrl(user.uid.toString()) //获取
            if (mActivity != null) {
                Glide.with(mActivity)
                    .load(AstroUtils.appendSuffix(avatarUrl, AstroUtils.m2Suffix))
                    .centerCrop().into(avatar!!)
            }
        } else {
            if (mActivity != null) {
                Glide.with(mActivity)
                    .load(
                        AstroUtils.appendSuffix(
                            user.avatar,
                            AstroUtils.m2Suffix
                        )
                    )
                    .centerCrop().into(avatar!!)
            }
        }


        // Each badge part is set to visible or gone on every call, because the reused dialog would
        // otherwise keep the previous user's state. The ask image drives the badge text and icon,
        // and the chat image drives the title text and icon.
        if (!user.askConsumptionImg.isNullOrEmpty()){
            badgeText?.visibility = View.VISIBLE
            badgeIcon?.visibility = View.VISIBLE
            if (mActivity != null) {
                badgeIcon?.let { Glide.with(mActivity).load(user.askConsumptionImg).centerCrop().into(it) }
            }
        }else{
            badgeText?.visibility = View.GONE
            badgeIcon?.visibility = View.GONE
        }

        if (!user.chatConsumptionImg.isNullOrEmpty()){
            titleText?.visibility = View.VISIBLE
            titleIcon?.visibility = View.VISIBLE
            if (mActivity != null) {
                titleIcon?.let { Glide.with(mActivity).load(user.chatConsumptionImg).centerCrop().into(it) }
            }
        }else{
            titleText?.visibility = View.GONE
            titleIcon?.visibility = View.GONE
        }

        // 如果两个标识都为空时 徽章隐藏
        if (user.askConsumptionImg.isNullOrEmpty() && user.chatConsumptionImg.isNullOrEmpty()){
            badgeLayout?.visibility = View.GONE
        }else{
            badgeLayout?.visibility = View.VISIBLE
        }

        // user.tags must be non-null. An empty list hides the row without rebuilding it.
        if (user.tags!!.isNotEmpty()) {
            tagsLayout?.visibility = View.VISIBLE
            creatTag(user.tags!!)
        } else {
            tagsLayout?.visibility = View.GONE
        }

        nameText!!.text = user.nickname
        signText!!.text = user.sign
        fansCountText!!.text = user.followingCnt.toString()
        followCountText!!.text = user.followerCnt.toString()
        // From showUserInfo, reason is the response's ratio. It is shown
        // only when non-empty.
        if (!reason.isNullOrEmpty()) {
            reasonLayout!!.visibility = View.VISIBLE
            reasonText!!.text = reason
        } else {
            reasonLayout!!.visibility = View.GONE
        }

        // isFollow must be non-null. Only the label and text colour are set here from the current
        // follow state.
        if (user.isFollow!!) {
            followButton!!.text = "已关注"
            followButton!!.setTextColor(mActivity!!.resources.getColor(R.color.color_followed))
        } else {
            followButton!!.text = "+ 关注"
            followButton!!.setTextColor(mActivity!!.resources.getColor(R.color.color_accent))
        }

        // The listener is replaced on every call so it acts on the current user. It reads isFollow
        // when tapped, and follow and unfollow flip that flag on success, so repeated taps
        // alternate.
        followButton!!.setOnClickListener {
            if (user.isFollow!!) {
                unfollow(user)
            } else {
                follow(user)
            }
        }

        // Non-admins get no ban, block or free-time controls, and the dividers beside them are
        // hidden as well.
        if (!isAdmin) {
            dialog?.findViewById<Button>(R.id.btn_ban)?.visibility = View.GONE // 禁言
            dialog?.findViewById<Button>(R.id.btn_limit)?.visibility = View.GONE // 拉黑
            dialog?.findViewById<View>(R.id.view_focus_right)?.visibility = View.GONE
            dialog?.findViewById<View>(R.id.view_ban_right)?.visibility = View.GONE
            dialog?.findViewById<TextView>(R.id.tv_free_time)?.visibility = View.GONE
        } else {
            // The free-time entry is shown only when the viewed user is not the logged-in account.
            if (MyApplication.getInstance().userAccountInfo.uid != user.uid){
                dialog?.findViewById<TextView>(R.id.tv_free_time)?.visibility = View.VISIBLE
                dialog?.findViewById<TextView>(R.id.tv_free_time)?.setOnClickListener {
                    userClickListener?.onUserSelected(user)
                }
            }else{
                dialog?.findViewById<TextView>(R.id.tv_free_time)?.visibility = View.GONE
            }


            // The ban button is styled from is_ban, which limitOperate keeps current after each
            // successful toggle.
            if (user.is_ban != 1) {
                dialog?.findViewById<Button>(R.id.btn_ban)?.setTextColor(mActivity!!.resources.getColor(R.color.color_accent))
                dialog?.findViewById<Button>(R.id.btn_ban)?.text = "禁言"
            } else {
                dialog?.findViewById<Button>(R.id.btn_ban)?.setTextColor(mActivity!!.resources.getColor(R.color.colorPrimary))
                dialog?.findViewById<Button>(R.id.btn_ban)?.text = "已禁言"
            }

            // If uid is null, tapping the ban or block button does nothing.
            dialog?.findViewById<Button>(R.id.btn_ban)?.setOnClickListener {
                user.uid?.let {
                    limitOperate(
                        it,
                        banType,
                        user
                    )
                }
            }

            if (user.is_black != 1) {
                dialog?.findViewById<Button>(R.id.btn_limit)?.setTextColor(mActivity!!.resources.getColor(R.color.color_accent))
                dialog?.findViewById<Button>(R.id.btn_limit)?.text = "封锁"
            } else {
                dialog?.findViewById<Button>(R.id.btn_limit)?.setTextColor(mActivity!!.resources.getColor(R.color.colorPrimary))
                dialog?.findViewById<Button>(R.id.btn_limit)?.text = "已封锁"
            }

            dialog?.findViewById<Button>(R.id.btn_limit)?.setOnClickListener {
                user.uid?.let {
                    limitOperate(
                        it,
                        limitType,
                        user
                    )
                }
            }
        }
        // Builds a map with the uid and r set to dialogTag and encodes it with
        // AstroUtils.encodeMap. It opens "<scheme>://homepage?intent=<encoded>" and then dismisses
        // the dialog, which also fires the dismiss callback.
        avatar!!.setOnClickListener {
            val params = HashMap<String, Any>()
            params["uid"] = user.uid.toString()
            params["r"] = dialogTag
            val json = AstroUtils.encodeMap(params)
            AstroUtils.openUri(
                mActivity!!,
                mActivity.getResources().getString(R.string.scheme_astrolabe) + "://homepage?intent=" + json
            )
            dialog!!.dismiss()
        }

        // Tapping another user while the dialog is open only refreshes its contents.
        if (!dialog!!.isShowing) {
            dialog!!.show()
        }
    }

    /**
     * Binds a gift row: the sender name, the count as "x N", the gift image, a give label that
     * depends on isAdmin, and the gift name. For identifier 3 the name is replaced by the patrol
     * label in the accent colour with the guard icon. The gift name text is set only when it is
     * non-empty.
     */
    private fun handleGiftJsonObject(
        holder: RecyclerView.ViewHolder,
        entity: LiveMsgEntity
    ) {
        val view = holder.itemView ?: return
        (holder.itemView.findViewById<View>(R.id.tv_name) as TextView).text =
            entity.name

        // 3: 巡查
        if (entity.identifier == 3) {
            holder.itemView.findViewById<TextView>(R.id.tv_name).text =
                "巡查"
            holder.itemView.findViewById<TextView>(R.id.tv_name).setTextColor(
                ContextCompat.getColor(mActivity!!, R.color.color_accent)
            )
            holder.itemView.findViewById<TextView>(R.id.tv_name).setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(mActivity!!, R.drawable.icon_live_guard),
                null,
                null,
                null
            )
            holder.itemView.findViewById<TextView>(R.id.tv_name).compoundDrawablePadding =
                AstroUtils.dpToPx(mActivity, 5f)
        } else {
            AstroUtils.isInConsultPage()
        }

        (holder.itemView.findViewById<View>(R.id.tv_count) as TextView).text =
            "x " + entity.gift?.giftCnt
        // When the activity is finishing, binding stops here, which skips the image load, the give
        // label, the gift name and the level.
        if (mActivity != null) {
            if (mActivity.isFinishing) {
                return
            }
            Glide.with(mActivity).load(entity.gift?.giftUrl).dontAnimate().into(
                holder.itemView.findViewById<View>(R.id.iv_gift) as ImageView
            )
        }

        if (isAdmin){
            (holder.itemView.findViewById<View>(R.id.tv_give) as TextView).text =
                "赠送您:"
        }else{
            (holder.itemView.findViewById<View>(R.id.tv_give) as TextView).text =
                "赠送主播:"
        }

        if (!TextUtils.isEmpty(entity.gift?.giftName)) {
            (holder.itemView.findViewById<View>(R.id.tv_gift_name) as TextView).text =
                entity.gift?.giftName
        }

        setGiftMessageLevel(holder, entity)
    }

    /**
     *  礼物消息显示小等级
     */
    @SuppressLint("SetTextI18n")
    private fun setGiftMessageLevel(holder: RecyclerView.ViewHolder, entity: LiveMsgEntity) {
        // The level is shown only to admins, only for a positive fanLevel, and never on patrol
        // rows. A null userInfo maps to -1 and stays hidden. Example: fanLevel 5 shows "5".
        if (isAdmin && (entity.userInfo?.fanLevel ?: -1) > 0 && entity.identifier != 3) {
            holder.itemView.findViewById<TextView>(R.id.v_fans_level)?.visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.v_fans_level)?.text = "" + (entity.userInfo?.fanLevel ?: 0)
        } else {
            holder.itemView.findViewById<TextView>(R.id.v_fans_level)?.visibility = View.GONE
        }
    }

    /**
     * Binds an image message row, which onCreateViewHolder gives to type 1. The role badge and
     * name truncation depend on identifier. The image URL is then registered in imageUrls and
     * linked to the preview, and the name opens the sender's profile.
     */
    private fun handleStateJsonObject(
        holder: RecyclerView.ViewHolder,
        entity: LiveMsgEntity
    ) {
        val customMssageHolder = holder as StateActionHolder
        // The level is hidden first so a recycled holder shows it only when a branch below turns
        // it on.
        customMssageHolder.fansLevel.visibility = View.GONE
        if (entity.identifier == 1) {
            customMssageHolder.stateLayout.visibility = View.VISIBLE
            customMssageHolder.stateText.text = "主播"
            customMssageHolder.icon.setImageResource(R.drawable.icon_star_ta)
            customMssageHolder.stateLayout.setBackgroundResource(R.drawable.live_role_star_bg)
            customMssageHolder.gradeIcon.visibility = View.GONE
            // The host name is cut to 6 characters; other branches cut to 3. Example: "abcdefgh"
            // with 6 becomes "abcdef...".
            customMssageHolder.starName.text = this.truncateName(6, entity.name)
        } else if (entity.identifier == 2) {
            customMssageHolder.stateLayout.visibility = View.VISIBLE
            customMssageHolder.stateText.text = "语音"
            customMssageHolder.icon.setImageResource(R.drawable.live_role_order)
            customMssageHolder.stateLayout.setBackgroundResource(R.drawable.live_role_order_bg)
            customMssageHolder.starName.text = this.truncateName(3, entity.name)
            val userInfo = entity.userInfo
            if (userInfo != null && (!TextUtils.isEmpty(userInfo.lvImageUrl))) {
                customMssageHolder.gradeIcon.visibility = View.VISIBLE
                if (mActivity != null) {
                    Glide.with(mActivity).load(userInfo.lvImageUrl).centerCrop().into(customMssageHolder.gradeIcon)
                }
            } else {
                customMssageHolder.gradeIcon.visibility = View.GONE
            }
            if (isAdmin && (entity.userInfo?.fanLevel ?: -1) > 0) {
                stat.util.StatLogger.logWarnWithTag("Live", "展示小等级：" + (entity.userInfo?.fanLevel ?: 0))
                customMssageHolder.fansLevel.visibility = View.VISIBLE
                customMssageHolder.fansLevel.text = "" + (entity.userInfo?.fanLevel ?: 0)
            }
        } else if (entity.identifier == 3) {
            // A patrol row shows no role badge. Its name is the fixed label in the accent colour
            // with the guard icon.
            customMssageHolder.stateLayout.visibility = View.GONE
            customMssageHolder.starName.text = "巡查"
            customMssageHolder.starName.setTextColor(
                ContextCompat.getColor(mActivity!!, R.color.color_accent)
            )
            customMssageHolder.starName.setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(mActivity!!, R.drawable.icon_live_guard),
                null,
                null,
                null
            )
            customMssageHolder.starName.compoundDrawablePadding = AstroUtils.dpToPx(mActivity, 5f)
        } else {
            customMssageHolder.stateLayout.visibility = View.GONE
            customMssageHolder.starName.text = this.truncateName(3, entity.name)
            val userInfo = entity.userInfo
            if (userInfo != null && (!TextUtils.isEmpty(userInfo.lvImageUrl))) {
                customMssageHolder.gradeIcon.visibility = View.VISIBLE
                if (mActivity != null) {
                    Glide.with(mActivity)
                        .load(userInfo.lvImageUrl)
                        .centerCrop().into(customMssageHolder.gradeIcon)
                }
            } else {
                customMssageHolder.gradeIcon.visibility = View.GONE
            }
            if (isAdmin && (entity.userInfo?.fanLevel ?: -1) > 0) {
                stat.util.StatLogger.logWarnWithTag("Live", "展示小等级：" + (entity.userInfo?.fanLevel ?: 0))
                customMssageHolder.fansLevel.visibility = View.VISIBLE
                customMssageHolder.fansLevel.text = "" + (entity.userInfo?.fanLevel ?: 0)
            }
        }

        // A URL is added only once, so binding the same row again does not create duplicates in
        // the preview list.
        if (!imageUrls.contains(entity.imgUrl)) {
            imageUrls.add(entity.imgUrl)
        }

        customMssageHolder.actionText.text =
            Html.fromHtml("<font color='#3CACDF'><u>查看图片</u></font>")
        customMssageHolder.actionText.setOnClickListener {
            // The position of the first matching URL is used. It falls back to 0 when no entry
            // matches.
            var index: Int = 0
            for ((i, s) in imageUrls.withIndex()) {
                if (s == entity.imgUrl) {
                    index = i
                    break
                }
            }
            this.openImagePreview(
                index,
                imageUrls
            )
        }

        // Opens the sender's profile. showUserInfo ignores uid 0.
        customMssageHolder.starName.setOnClickListener { v: View? ->
            this.showUserInfo(entity.uid)
        }
    }

    /**
     *  显示小等级
     */
    private fun setUserMessageLevel(holder : ChannelRoleHolder, entity: LiveMsgEntity){
        // The same rule as for gift rows, minus the patrol exclusion: the level is shown only for
        // admins and only when fanLevel is above 0.
        if (isAdmin && (entity.userInfo?.fanLevel ?: -1) > 0) {
            stat.util.StatLogger.logWarnWithTag("Live", "展示小等级：" + (entity.userInfo?.fanLevel ?: 0))
            holder.fansLevel.visibility = View.VISIBLE
            holder.fansLevel.text = "" + (entity.userInfo?.fanLevel ?: 0)
        } else {
            holder.fansLevel.visibility = View.GONE
        }
    }

    /**
     * Binds a chat text row by building an HTML string. A patrol row gets a red label, the escaped
     * text and the guard icon, and the method returns early. Other rows clear the icon, prepend a
     * coloured name and append the text, then open the sender's profile on tap.
     */
    private fun handleTextJsonObject(
        holder: RecyclerView.ViewHolder,
        entity: LiveMsgEntity
    ) {
        val customMssageHolder = holder as ChannelRoleHolder
        val builder = StringBuilder()
        if (entity.identifier == 1) {
            customMssageHolder.roleLayout.visibility = View.VISIBLE
            customMssageHolder.roleText.text = "主播"
            customMssageHolder.roleIcon.setImageResource(R.drawable.icon_star_ta)
            customMssageHolder.roleLayout.setBackgroundResource(R.drawable.live_role_star_bg)
            customMssageHolder.gradeIcon.visibility = View.GONE
            customMssageHolder.fansLevel.visibility = View.GONE
        } else if (entity.identifier == 2) {
            customMssageHolder.roleLayout.visibility = View.VISIBLE
            customMssageHolder.roleText.text = "语音"
            customMssageHolder.roleIcon.setImageResource(R.drawable.live_role_order)
            customMssageHolder.roleLayout.setBackgroundResource(R.drawable.live_role_order_bg)
            val userInfo = entity.userInfo
            if (userInfo != null && (!TextUtils.isEmpty(userInfo.lvImageUrl))) {
                customMssageHolder.gradeIcon.visibility = View.VISIBLE
                if (mActivity != null) {
                    Glide.with(mActivity)
                        .load(userInfo.lvImageUrl)
                        .centerCrop().into(customMssageHolder.gradeIcon)
                }
            } else {
                customMssageHolder.gradeIcon.visibility = View.GONE
            }

            // Voice-role rows show the grade icon when lvImageUrl is present, then apply the
            // admin-only level.
            setUserMessageLevel(holder,entity)

        } else {
            if (entity.identifier == 3) {
                (holder as ChannelRoleHolder).roleLayout.visibility = View.GONE
                customMssageHolder.fansLevel.visibility = View.GONE
                builder.append("<font color='#FF4C4C'>巡查</font>&nbsp;&nbsp;")
                builder.append(encodeHtml(entity.text))
                holder.channelText.text = Html.fromHtml(builder.toString())
                holder.channelText.setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(mActivity!!, R.drawable.icon_live_guard),
                    null,
                    null,
                    null
                )
                holder.channelText.compoundDrawablePadding = AstroUtils.dpToPx(mActivity, 5f)
                holder.channelText.text = Html.fromHtml(builder.toString())
                // Returns before the name and the click handler are added, so this branch sets no
                // new click listener.
                return
            } else {
                customMssageHolder.roleLayout.visibility = View.GONE
                val userInfo = entity.userInfo
                if (userInfo != null && (!TextUtils.isEmpty(userInfo.lvImageUrl))) {
                    customMssageHolder.gradeIcon.visibility = View.VISIBLE
                    if (mActivity != null) {
                        Glide.with(mActivity)
                            .load(userInfo.lvImageUrl)
                            .centerCrop().into(customMssageHolder.gradeIcon)
                    }
                } else {
                    customMssageHolder.gradeIcon.visibility = View.GONE
                }
                setUserMessageLevel(holder,entity)
            }
        }

        // Clears the guard icon that a recycled patrol row may still carry.
        customMssageHolder.channelText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        if (!TextUtils.isEmpty(entity.name)) {
            // The system-message sender gets its own name colour; every other sender shares a
            // single colour.
            if ("系统消息" == entity.name) {
                builder.append("<font color='#88DAFF'>" + encodeHtml(entity.name) + "</font>&nbsp;&nbsp;")
            } else {
                builder.append("<font color='#FFF2A8'>" + encodeHtml(entity.name) + "</font>&nbsp;&nbsp;")
            }
        }
        // System-message text is appended unescaped so its markup renders. Text from any other
        // sender is escaped first.
        if ("系统消息" == entity.name) {
            builder.append(entity.text)
        } else {
            builder.append(encodeHtml(entity.text))
        }
        customMssageHolder.channelText.text = Html.fromHtml(builder.toString())
        customMssageHolder.channelText.setOnClickListener {
            this.showUserInfo(entity.uid)
        }
    }

    /**
     * A null value becomes the text "null" through toString before it is escaped, so a null name
     * or text renders as "null".
     */
    private fun encodeHtml(value: String?): String {
        return TextUtils.htmlEncode(value.toString())
    }

    /**
     * Returns "" for null or empty input. A name longer than maxLength becomes its first maxLength
     * characters plus "...", and shorter or equal names are unchanged. Example: maxLength 3 and
     * "abcd" give "abc...".
     */
    private fun truncateName(maxLength: Int, name: String?): String {
        if (TextUtils.isEmpty(name)) {
            return ""
        }
        if (name!!.length > maxLength) {
            return name.substring(0, maxLength) + "..."
        }
        return name
    }

    /**
     * Does nothing for uid 0. Otherwise it requests the profile for uid in roomId, parses the
     * reply through its string form, and skips a null parse. A parsed profile goes to
     * handleUserResult with its ratio as the reason. A failure shows e.detail in a toast.
     */
    private fun showUserInfo(uid: Int) {
        if (uid == 0) {
            return
        }
        ServiceHolder().service.getLiveUserProfile(uid, roomId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<JsonObject>() {
                override fun onFailure(e: ApiException) {
                    Toast.makeText(mActivity, e.detail, Toast.LENGTH_SHORT).show()
                }

                override fun onSuccess(response: JsonObject) {
                    if (mActivity == null || mActivity.isFinishing) {
                        return
                    }
                    val result = LiveUserRespParser().parse(response.toString())
                    if (result != null) {
                        handleUserResult(result, result.ratio)
                    }
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * Opens the preview screen with the whole shared URL list and the starting position.
     */
    private fun openImagePreview(index: Int, imageUrls: ArrayList<String?>) {
        val intent = Intent()
        intent.setClass(mActivity!!, ForumPreviewActivity::class.java)
        intent.putExtra("position", index)
        intent.putStringArrayListExtra("imgs", imageUrls)
        mActivity.startActivity(intent)
    }

    fun setUnreadListener(listener: UnreadListener) {
        unreadListener = listener
    }

    /**
     * Resets the unread count, reports 0, and scrolls to the last row.
     */
    fun scrollToBottom() {
        unreadCount = 0
        if (unreadListener != null) {
            unreadListener!!.onChange(unreadCount)
        }
        recyclerView.scrollToPosition(this.itemCount - 1)
    }

    /**
     * Appends the message and announces it at the new last index; with 9 items before the call,
     * the insert is at 9. The list then scrolls down, or the unread count rises by one and is
     * reported.
     */
    fun addMessage(isScrollBottom: Boolean, entity: LiveMsgEntity) {
        items.add(entity)
        notifyItemInserted(this.itemCount - 1)
        if (isScrollBottom) {
            scrollToBottom()
        } else {
            unreadCount++
            if (unreadListener != null) {
                unreadListener!!.onChange(unreadCount)
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The entity's raw type is used as the view type, so it must match the cases in
     * onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return items[position].type
    }

    /**
     * Gift entities go to the gift binder whatever their type. Types 0 and 3 bind as text and type
     * 1 binds as an image row. Any other type without a gift binds nothing.
     */
    override fun onBindViewHolder(iHolder: RecyclerView.ViewHolder, index: Int) {
        val entity = items[index]
        if (entity.hasGift()) {
            handleGiftJsonObject(iHolder, entity)
        } else {
            when (entity.type) {
                0, 3 -> handleTextJsonObject(
                    iHolder,
                    entity
                )

                1 -> handleStateJsonObject(
                    iHolder,
                    entity
                )
            }
        }
    }

    /**
     * Type 1 inflates the image layout with StateActionHolder, and type 16 inflates the gift
     * layout with EmptyHolder. Types 0, 3 and any unknown type inflate the chat layout with
     * ChannelRoleHolder. The text and image binders cast to these holder classes, so this mapping
     * and onBindViewHolder must agree.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView: View
        return when (viewType) {
            1 -> {
                itemView = View.inflate(mActivity, R.layout.item_live_channel_img, null)
                StateActionHolder(itemView)
            }

            0, 3 -> {
                itemView = View.inflate(
                    mActivity,
                    R.layout.item_live_channel,
                    null
                )
                ChannelRoleHolder(itemView)
            }

            16 -> {
                itemView = View.inflate(mActivity, R.layout.item_live_channel_gift, null)
                EmptyHolder(itemView)
            }

            else -> {
                itemView = View.inflate(
                    mActivity,
                    R.layout.item_live_channel,
                    null
                )
                ChannelRoleHolder(itemView)
            }
        }
    }

    /**
     * Does nothing for a null user and ignores failures. On status "0" it marks the user as
     * followed and restyles the dialog's button. It then broadcasts the update action with the uid
     * so other screens can refresh.
     */
    fun follow(user: LiveUserResp?) {
        if (user == null) {
            return
        }
        ServiceHolder().service.followUser(user.uid.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<JsonObject>() {
                override fun onFailure(e: ApiException) {
                }

                override fun onSuccess(response: JsonObject) {
                    if ("0" == response!!["status"].asString) {
                        user.isFollow = true
                        followButton!!.text = "已关注"
                        followButton!!.setBackgroundResource(R.drawable.bg_btn_line_unselect)
                        followButton!!.setTextColor(mActivity!!.resources.getColor(R.color.color_followed))
                        val upIntent = Intent("com.evlarix.updateaccompany")
                        upIntent.putExtra("uid", user.uid)
                        mActivity.sendBroadcast(upIntent)
                    }
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * Mirrors follow. On status "0" it clears isFollow, restores the follow button style, and
     * broadcasts the same action with follow set to false.
     */
    private fun unfollow(user: LiveUserResp?) {
        if (user == null) {
            return
        }
        ServiceHolder().service.unfollowUser(user.uid.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<JsonObject>() {
                override fun onFailure(e: ApiException) {
                }

                override fun onSuccess(response: JsonObject) {
                    if ("0" == response!!["status"].asString) {
                        user.isFollow = false
                        followButton!!.text = "+ 关注"
                        followButton!!.setBackgroundResource(R.drawable.btn_bg)
                        followButton!!.setTextColor(mActivity!!.resources.getColor(R.color.color_accent))
                        val upIntent = Intent("com.evlarix.updateaccompany")
                        upIntent.putExtra("uid", user.uid)
                        upIntent.putExtra("follow", false)
                        mActivity.sendBroadcast(upIntent)
                    }
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * Receives the new unread count after each addMessage that does not scroll, and 0 after each
     * scrollToBottom.
     */
    interface UnreadListener {
        fun onChange(unread: Int)
    }

    /**
     * Stores the list so that scrollToBottom can move it.
     */
    init {
        this.recyclerView = mRecycler
    }
}
