/*
 * Shows live-room viewers as avatars in a RecyclerView and opens a profile dialog when one is
 * tapped. A tap calls loadProfile, which fetches the profile on an io thread, parses it on the
 * main thread and passes it to showProfile. showProfile fills one lazily built Dialog whose child
 * views are cached in adapter fields. Follow, mute, block and report requests update those same
 * cached views and the LiveUserResp flags on success, so showProfile must have built the dialog
 * first. Limit results go out through listener, and follow changes go out as a broadcast.
 */
package com.evlarix.astrolabe.adapter

import android.app.Activity
import android.app.Dialog
import android.content.Intent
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
import com.evlarix.astrolabe.activity.LiveRoomActivity
import com.evlarix.astrolabe.api.parser.LiveUserRespParser
import com.evlarix.astrolabe.api.LiveUserResp
import com.evlarix.astrolabe.entity.AbuseBody
import com.evlarix.astrolabe.entity.LimitBody
import com.evlarix.astrolabe.entity.LiveViewerEntity
import com.evlarix.astrolabe.fragment.LiveChannelFragment
import com.evlarix.astrolabe.network.ApiException
import com.evlarix.astrolabe.network.ApiObserver
import com.evlarix.astrolabe.network.ServiceHolder
import com.evlarix.astrolabe.utils.AstroUtils
import com.evlarix.astrolabe.localdata.AvatarUrlProvider
import com.evlarix.astrolabe.utils.DialogUtils2
import com.evlarix.astrolabe.utils.media.ImageLoader

import de.hdodenhof.circleimageview.CircleImageView

import java.util.HashMap

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import com.evlarix.astrolabe.utils.DialogUtils3

/**
 * mActivity hosts the profile dialog, toasts and image loads. mRecycler is only used by addViewer,
 * to scroll to a newly added viewer.
 */
class LiveViewerAdapter(
    private val mActivity: Activity?,
    private val mRecycler: RecyclerView
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * MUTE and BLOCK are the type codes sent in LimitBody and deleteLiveUserLimit and matched in
     * applyLimit. When applyLimit decides between adding and removing a limit, any type other than
     * MUTE is read against the block flag.
     */
    private val MUTE = 1
    private val BLOCK = 2
    private val items = arrayListOf<LiveViewerEntity>()
    /**
     * Built on the first showProfile call and reused afterwards. The view fields below stay null
     * until that first build, because they are looked up only there.
     */
    private var profileDialog: Dialog? = null
    private var name: TextView? = null
    private var info: TextView? = null
    private var fans: TextView? = null
    private var follows: TextView? = null
    private var remark: TextView? = null
    private var llRemark: LinearLayout? = null
    private var follow: Button? = null
    private var mute: Button? = null
    private var block: Button? = null
    private var avatar: CircleImageView? = null
    private var ll_badge: LinearLayout? = null
    private var tag: TextView? = null
    private var iv_tag: ImageView? = null
    private var title: TextView? = null
    private var iv_title: ImageView? = null
    private var tags: FlexboxLayout? = null
    private var division1: View? = null
    private var division2: View? = null
    var listener: ProfileListener? = null
    /**
     * The setter appends a suffix, so assigning "room" stores "room_livepageDialog"; the
     * initializer bypasses the setter and keeps the bare value. showProfile passes it as the
     * referrer when opening a homepage.
     */
    var dialogTag = "livepageDialog"
        set(value) {
            field = value + "_livepageDialog"
        }
    /**
     * Sent with every getLiveUserProfile request, so it must be set before loadProfile runs.
     */
    var roomId = ""
    /**
     * Read in showProfile to decide whether follow, mute, block, the dividers and the free-time
     * view are shown.
     */
    var canManage: Boolean? = false
    private var channelListener: LiveChannelFragment.OnUserSelectedListener? = null

    /**
     * The entities are copied into the adapter's own list, so later changes to the caller's list
     * do not reach the adapter. The first notify reports the cleared state and the second reports
     * the refilled list.
     */
    fun setItems(it: ArrayList<LiveViewerEntity>) {
        items.clear()
        notifyDataSetChanged()
        items.addAll(it)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Duplicates are detected with LiveViewerEntity equality and ignored. Otherwise the viewer
     * goes at the end: with 3 items it is inserted at position 3, and the list scrolls there.
     */
    fun addViewer(viewer: LiveViewerEntity) {
        if (items.contains(viewer)) return
        items.add(viewer)
        notifyItemInserted(itemCount - 1)
        mRecycler.scrollToPosition(itemCount - 1)
    }

    /**
     * Removal uses equality as well. An absent viewer leaves the list unchanged, but a full
     * refresh is still posted.
     */
    fun removeViewer(user: LiveViewerEntity) {
        items.remove(user)
        notifyDataSetChanged()
    }

    /**
     * Holds the single avatar image of item_live_viewer so onBindViewHolder does not search for it
     * on every bind.
     */
    class AvatarViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatarView: CircleImageView
        init {
            avatarView = itemView.findViewById<CircleImageView>(R.id.avator)
        }
    }

    /**
     * Users with is_patrol == 1 never get a dialog. On the first call the dialog is made
     * full-screen and translucent with a 0.7 dim, and outside touches do not close it.
     */
    private fun showProfile(user: LiveUserResp, ratio: String?, isHostCome: Boolean) {
        if (user.is_patrol == 1) return
        if (profileDialog == null) {
            profileDialog = Dialog(mActivity!!, android.R.style.Theme_Translucent_NoTitleBar)
            val win = profileDialog!!.window!!
            val lp = win.attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.MATCH_PARENT
            lp.x = 0
            lp.y = 0
            lp.gravity = Gravity.CENTER
            lp.dimAmount = 0.7f
            profileDialog!!.window!!.attributes = lp
            profileDialog!!.window!!.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            profileDialog!!.setContentView(R.layout.layout_live_profile)
            profileDialog!!.setCanceledOnTouchOutside(false)
            name = profileDialog!!.findViewById(R.id.profile_name)
            info = profileDialog!!.findViewById(R.id.profile_info)
            fans = profileDialog!!.findViewById(R.id.profile_fans)
            follows = profileDialog!!.findViewById(R.id.profile_follows)
            remark = profileDialog!!.findViewById(R.id.profile_remark)
            llRemark = profileDialog!!.findViewById(R.id.profile_remark_ll)
            follow = profileDialog!!.findViewById(R.id.profile_follow)
            mute = profileDialog!!.findViewById(R.id.profile_mute)
            division2 = profileDialog!!.findViewById<View>(R.id.profile_division2)
            division1 = profileDialog!!.findViewById<View>(R.id.profile_division1)
            block = profileDialog!!.findViewById(R.id.profile_block)
            avatar = profileDialog!!.findViewById(R.id.profile_avatar)
            ll_badge = profileDialog!!.findViewById(R.id.ll_badge)
            tag = profileDialog!!.findViewById(R.id.tv_tag)
            iv_tag = profileDialog!!.findViewById(R.id.iv_tag)
            title = profileDialog!!.findViewById(R.id.tv_title)
            iv_title = profileDialog!!.findViewById(R.id.iv_title)
            tags = profileDialog!!.findViewById(R.id.tags)
            profileDialog!!.findViewById<View>(R.id.profile_close)
                .setOnClickListener { profileDialog!!.dismiss() }
            // One dialog is reused for every profile; each dismissal restores the transparent
            // status bar through LiveRoomActivity.activityCallback.
            profileDialog!!.setOnDismissListener { LiveRoomActivity.activityCallback.onActivity(mActivity) }
        }
        // The report listener is reassigned on every call, so it submits against the profile
        // currently shown rather than the first one.
        val report = profileDialog!!.findViewById<TextView>(R.id.tv_report)
        report.setOnClickListener {
            DialogUtils3.showReportDialog(mActivity!!, object : DialogUtils3.ReportListener {
                override fun onReport(content: String, dialog: Dialog) {
                    submitReport(user.uid.toString(), content, dialog)
                }

            })
        }
        // Each of the two badge images shows its label and image only when its URL is non-empty.
        // The shared ll_badge row is hidden only when both URLs are empty.
        ImageLoader.getInstance().loadImage(mActivity, user.avatar, avatar)
        if (!TextUtils.isEmpty(user.askConsumptionImg)) {
            tag?.visibility = View.VISIBLE
            iv_tag?.visibility = View.VISIBLE
            if (mActivity != null) {
                iv_tag?.let { view ->
                    Glide.with(mActivity).load(user.askConsumptionImg).centerCrop().into(view)
                }
            }
        } else {
            tag?.visibility = View.GONE
            iv_tag?.visibility = View.GONE
        }
        if (!TextUtils.isEmpty(user.chatConsumptionImg)) {
            title?.visibility = View.VISIBLE
            iv_title?.visibility = View.VISIBLE
            if (mActivity != null) {
                iv_title?.let { view ->
                    Glide.with(mActivity).load(user.chatConsumptionImg).centerCrop().into(view)
                }
            }
        } else {
            title?.visibility = View.GONE
            iv_title?.visibility = View.GONE
        }
        if (TextUtils.isEmpty(user.askConsumptionImg) && TextUtils.isEmpty(user.chatConsumptionImg)) {
            ll_badge?.visibility = View.GONE
        } else {
            ll_badge?.visibility = View.VISIBLE
        }
        // user.tags must be non-null here. A non-empty list rebuilds the tag views, and an empty
        // one hides the tag area.
        val taglist = user.tags
        if (taglist!!.isNotEmpty()) {
            tags?.visibility = View.VISIBLE
            showTags(user.tags!!)
        } else {
            tags?.visibility = View.GONE
        }
        name!!.text = user.nickname
        info!!.text = user.sign
        fans!!.text = user.followingCnt.toString()
        follows!!.text = user.followerCnt.toString()
        // A null or empty ratio hides the whole remark row.
        if (!TextUtils.isEmpty(ratio)) {
            llRemark!!.visibility = View.VISIBLE
            remark!!.text = ratio
        } else {
            llRemark!!.visibility = View.GONE
        }
        // The label reflects isFollow when the dialog opens. The click handler reads isFollow at
        // tap time, so after follow or unfollow flips it, the next tap goes the other way.
        if (user.isFollow!!) {
            follow!!.text = "已关注"
            follow!!.setTextColor(mActivity!!.resources.getColor(R.color.live_separator))
        } else {
            follow!!.text = "+ 关注"
            follow!!.setTextColor(mActivity!!.resources.getColor(R.color.channel_btn_text))
        }
        follow!!.setOnClickListener {
            if (user.isFollow!!) {
                unfollow(user)
            } else {
                follow(user)
            }
        }
        // Without management rights every moderation control is hidden, the follow button
        // included.
        if (!canManage!!) {
            follow?.visibility = View.GONE
            mute?.visibility = View.GONE
            block?.visibility = View.GONE
            division2?.visibility = View.GONE
            division1?.visibility = View.GONE
            profileDialog?.findViewById<TextView>(R.id.tv_free_time)?.visibility = View.GONE
        } else {
            // The free-time view is hidden when the profile is the signed-in user's own, so a
            // manager cannot select themself.
            if(user.uid == MyApplication.getInstance().userAccountInfo.uid){
                profileDialog?.findViewById<TextView>(R.id.tv_free_time)?.visibility = View.GONE
            }else{
                profileDialog?.findViewById<TextView>(R.id.tv_free_time)?.visibility = View.VISIBLE
                profileDialog?.findViewById<TextView>(R.id.tv_free_time)?.setOnClickListener {
                    channelListener?.onUserSelected(user)
                }
            }
            // The mute label comes from is_ban and the block label from is_black; 1 shows the
            // applied state. A null uid makes the tap do nothing.
            if (user.is_ban == 1) {
                mute?.setTextColor(mActivity!!.resources.getColor(R.color.live_separator))
                mute?.text = "已禁言"
            } else {
                mute?.setTextColor(mActivity!!.resources.getColor(R.color.channel_btn_text))
                mute?.text = "禁言"
            }
            mute?.setOnClickListener {
                applyLimit(user.uid ?: return@setOnClickListener, MUTE, user)
            }
            if (user.is_black == 1) {
                block?.setTextColor(mActivity!!.resources.getColor(R.color.live_separator))
                block?.text = "已封锁"
            } else {
                block?.setTextColor(mActivity!!.resources.getColor(R.color.channel_btn_text))
                block?.text = "封锁"
            }
            block?.setOnClickListener {
                applyLimit(user.uid ?: return@setOnClickListener, BLOCK, user)
            }
        }
        // The avatar only navigates when isHostCome is true. It builds the URL as R.string.URL_TAG
        // + "://homepage?intent=" + the encoded uid map, opens it with dialogTag as referrer, then
        // dismisses the dialog. Taps from the viewer list pass false, so from there this is a
        // no-op.
        avatar!!.setOnClickListener {
            if (!isHostCome)
                return@setOnClickListener
            val params = HashMap<String, Any>()
            params["uid"] = user.uid.toString()
            AstroUtils.openUriWithReferrer(
                mActivity,
                mActivity!!.getString(R.string.URL_TAG) + "://homepage?intent=" + AstroUtils.encodeMap(params),
                dialogTag
            )
            profileDialog!!.dismiss()
        }
        // If the dialog is already open, a new profile only refreshes its contents instead of
        // showing it again.
        if (!profileDialog!!.isShowing) {
            profileDialog!!.show()
        }
    }

    /**
     * Rebuilds the flexbox from scratch: one 14sp text view per tag, prefixed with "#", with a
     * 15dp right margin.
     */
    private fun showTags(tagList:ArrayList<String>){
        tags!!.removeAllViews()
        for(index in 0 until tagList.size){
            val tagView = TextView(mActivity)
            tagView.text = "#" + tagList[index]
            tagView.textSize = 14F
            tagView.setTextColor(mActivity!!.resources.getColor(R.color.channel_tag_blue))
            tags!!.addView(tagView)
            // The view must be added first, because the cast relies on the layout params that
            // FlexboxLayout assigns during addView.
            val params = tagView.layoutParams as FlexboxLayout.LayoutParams
            params.rightMargin = AstroUtils.dpToPx(mActivity, 15F)
            tagView.layoutParams = params
        }
    }

    /**
     * The change counts only when status is "0". The model, button and
     * "com.evlarix.updateaccompany" broadcast are updated together, with follow=false. Failures
     * leave everything unchanged.
     */
    private fun unfollow(follow: LiveUserResp?) {
        (follow ?: return)
        // The status field is read as a string, and only "0" counts as success.
        ServiceHolder().service
            .unfollowUser(follow.uid.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<JsonObject>() {
                override fun onSuccess(t: JsonObject) {
                    if ("0" == t["status"].asString) {
                        follow.isFollow = false
                        // The parameter named follow shadows the button field, so the button is
                        // reached through the outer-class qualifier.
                        this@LiveViewerAdapter.follow!!.text = "+ 关注"
                        this@LiveViewerAdapter.follow!!.setTextColor(mActivity!!.resources.getColor(R.color.channel_btn_text))
                        mActivity.sendBroadcast(
                            Intent("com.evlarix.updateaccompany").putExtra(
                                "uid",
                                follow.uid
                            ).putExtra("follow", false)
                        )
                    }
                }

                override fun onFailure(e: ApiException) {

                }

                override fun onComplete() {
                }
            })
    }

    /**
     * On status "0" this marks the user followed and broadcasts "com.evlarix.updateaccompany"
     * carrying only uid. Failures change nothing.
     */
    fun follow(follow: LiveUserResp?) {
        (follow ?: return)
        ServiceHolder().service
            .followUser(follow.uid.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<JsonObject>() {
                override fun onSuccess(t: JsonObject) {
                    if ("0" == t["status"].asString) {
                        // Setting isFollow to true makes the dialog's follow button call unfollow
                        // on its next tap.
                        follow.isFollow = true
                        this@LiveViewerAdapter.follow!!.text = "已关注"
                        this@LiveViewerAdapter.follow!!.setTextColor(mActivity!!.resources.getColor(R.color.live_tag_green))
                        mActivity.sendBroadcast(
                            Intent("com.evlarix.updateaccompany").putExtra(
                                "uid",
                                follow.uid
                            )
                        )
                    }
                }

                override fun onFailure(e: ApiException) {

                }

                override fun onComplete() {
                }
            })
    }

    /**
     * A uid of 0 is ignored. A response that arrives after the activity is finishing, or that
     * parses to null, shows nothing. A failure toasts e.detail. isHostCome is passed through to
     * decide whether the dialog's avatar can navigate.
     */
    fun loadProfile(uid: Int, isHostCome: Boolean) {
        if (uid == 0) return
        ServiceHolder().service.getLiveUserProfile(uid, roomId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<JsonObject>() {
                override fun onSuccess(t: JsonObject) {
                    if (mActivity != null && !mActivity.isFinishing) {
                        val user = LiveUserRespParser().parse(t.toString())
                        if (user != null) showProfile(user, user.ratio, isHostCome)
                    }
                }

                override fun onFailure(e: ApiException) {
                    Toast.makeText(mActivity, e.detail, Toast.LENGTH_SHORT).show()
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * onError receives either the server's msg or a generic failure. onLimitChanged reports the
     * uid, MUTE or BLOCK, and on = true when a limit was added or false when it was removed.
     */
    interface ProfileListener {
        fun onError(e: ApiException)
        fun onLimitChanged(uid: Int, type: Int, on: Boolean)
    }

    /**
     * The direction comes from the current flag. For example, MUTE with is_ban = 0 gives enable =
     * true and calls setLiveUserLimit, while is_ban = 1 gives false and calls deleteLiveUserLimit.
     * Non-MUTE types use is_black instead.
     */
    private fun applyLimit(uid: Int, type: Int, user: LiveUserResp) {
        val isMutedAlready = user.is_ban
        val isBlockedAlready = user.is_black
        val enable = when (type) {
            MUTE -> isMutedAlready != 1
            else -> isBlockedAlready != 1
        }
        if (enable) {
            ServiceHolder().service
                .setLiveUserLimit(LimitBody(uid, type))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiObserver<JsonObject>() {
                    override fun onSuccess(t: JsonObject) {
                        // Responses that arrive while the activity is finishing are dropped
                        // without touching the views.
                        if (mActivity?.isFinishing!!) return
                        // A non-"0" status reports the server's msg, or a default text when msg is
                        // empty. The button and flags stay as they were.
                        if ("0" != t["status"].asString) {
                            if (!TextUtils.isEmpty(t["msg"].asString)) listener?.onError(
                                ApiException(
                                    t["msg"].asString
                                )
                            )
                            else listener?.onError(ApiException("操作失败"))
                            return
                        }
                        // The listener is told before the button changes. Each branch writes its
                        // flag back, so the next tap takes the opposite path.
                        listener?.onLimitChanged(uid, type, enable)
                        when (type) {
                            MUTE -> {
                                mute?.setTextColor(mActivity!!.resources.getColor(R.color.live_separator))
                                mute?.text = "已禁言"
                                user.is_ban = 1
                            }
                            BLOCK -> {
                                block?.setTextColor(mActivity!!.resources.getColor(R.color.live_separator))
                                block?.text = "已封锁"
                                user.is_black = 1
                            }
                        }
                    }

                    override fun onFailure(e: ApiException) {
                        if (mActivity?.isFinishing!!) return
                        listener?.onError(e)
                    }

                    override fun onComplete() {
                    }
                })
        } else {
            ServiceHolder().service
                .deleteLiveUserLimit(uid, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiObserver<JsonObject>() {
                    // Mirrors the add branch. On status "0" the listener hears on = false, the
                    // label returns to its unapplied text and colour, and the flag is reset to 0,
                    // so the next tap adds the limit again.
                    override fun onSuccess(t: JsonObject) {
                        if (mActivity?.isFinishing!!) return
                        if ("0" != t["status"].asString) {
                            if (!TextUtils.isEmpty(t["msg"].asString)) listener?.onError(
                                ApiException(
                                    t["msg"].asString
                                )
                            )
                            else listener?.onError(ApiException("操作失败"))
                            return
                        }
                        listener?.onLimitChanged(uid, type, enable)
                        when (type) {
                            MUTE -> {
                                mute?.setTextColor(mActivity!!.resources.getColor(R.color.channel_btn_text))
                                mute?.text = "禁言"
                                user.is_ban = 0
                            }
                            BLOCK -> {
                                block?.setTextColor(mActivity!!.resources.getColor(R.color.channel_btn_text))
                                block?.text = "封锁"
                                user.is_black = 0
                            }
                        }
                    }

                    // Request errors only reach the listener. The button and flags keep their
                    // previous state.
                    override fun onFailure(e: ApiException) {
                        if (mActivity?.isFinishing!!) return
                        listener?.onError(e)
                    }

                    override fun onComplete() {
                    }
                })
        }
    }

    /**
     * On success the report dialog is dismissed and the server's message is toasted. On failure
     * the report dialog stays open with a toast of e.detail, so the user can submit again.
     */
    private fun submitReport(uid: String, type: String, dialog: Dialog) {
        ServiceHolder().service
            .reportUserAbuse(uid, AbuseBody(type))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<JsonObject>() {
                override fun onSuccess(t: JsonObject) {
                    dialog.dismiss()
                    Toast.makeText(mActivity, t["message"].asString, Toast.LENGTH_SHORT).show()
                }

                override fun onFailure(e: ApiException) {
                    Toast.makeText(mActivity, e.detail, Toast.LENGTH_SHORT).show()
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * There is only one view type, so viewType is ignored and every row holds an avatar.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = View.inflate(mActivity, R.layout.item_live_viewer, null)

        return AvatarViewHolder(view)
    }

    /**
     * Avatars on that host are always loaded through AvatarUrlProvider by uid. Police users get a
     * fixed drawable, falling back to the application context when mActivity is null. All other
     * users load their own avatar URL.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val avatarHolder = holder as AvatarViewHolder
        val user = items[position]
        // Avatars hosted on thirdwx.qlogo.cn are replaced by the per-uid URL from AvatarUrlProvider.
        // Every loaded avatar gets m2Suffix appended.
        if (user.avatar.contains("thirdwx.qlogo.cn")) {
            val url = AvatarUrlProvider.getInstance().getAvatarUrl( user.uid.toString())
            if (mActivity != null) {
                Glide.with(mActivity).load(AstroUtils.appendSuffix(url, AstroUtils.m2Suffix)).centerCrop().into(
                    avatarHolder.avatarView
                )
            }
        }else{
            if (user.isPolice) {
                //警员没有头像
                avatarHolder.avatarView.setImageDrawable(
                    ContextCompat.getDrawable(
                        mActivity ?: MyApplication.getInstance().applicationContext,
                        R.drawable.default_uesr_icon_police
                    )
                )
            } else {
                if (mActivity != null) {
                    Glide.with(mActivity).load(AstroUtils.appendSuffix(user.avatar, AstroUtils.m2Suffix)).centerCrop().into(avatarHolder.avatarView)
                }
            }
        }
        // The click captures the user bound at this position and passes isHostCome = false, so the
        // dialog's avatar will not navigate.
        avatarHolder.itemView.setOnClickListener {
            loadProfile(user.uid, false)
        }
    }
}
