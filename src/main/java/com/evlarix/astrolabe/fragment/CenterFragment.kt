/*
 * Renders the signed-in user's center screen: profile header, a horizontal list of followed
 * accounts, a coupon label, and click targets that open other screens. onViewCreated pads the top
 * bar by the status-bar height, wires the listeners, then starts three independent requests
 * through ServiceHolder that run on the io scheduler and deliver on the main thread. Before
 * touching views, the non-empty callbacks return early when the activity is gone or finishing. The
 * profile field is filled by loadProfile and read by openQuestion. Coupon label state is shared
 * between loadCouponInfo, openCoupons and values stored in PreferenceHelper.
 */
package com.evlarix.astrolabe.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.gson.JsonObject
import com.luck.picture.lib.utils.DensityUtil
import com.evlarix.astrolabe.MyApplication
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.activity.AccompanyHistoryActivity
import com.evlarix.astrolabe.activity.CenterAskOtherActivity
import com.evlarix.astrolabe.activity.MySettingActivity
import com.evlarix.astrolabe.activity.NewImChatActivity
import com.evlarix.astrolabe.activity.TalentRecruitmentActivity
import com.evlarix.astrolabe.activity.TaskCouponsActivity
import com.evlarix.astrolabe.activity.WalletActivity
import com.evlarix.astrolabe.activity.WebBrowserActivity
import com.evlarix.astrolabe.adapter.MasterFollowAdapter
import com.evlarix.astrolabe.api.parser.AccompanyListParser
import com.evlarix.astrolabe.api.parser.CouponParser
import com.evlarix.astrolabe.api.parser.ProfileParser
import com.evlarix.astrolabe.entity.ProfileEntity
import com.evlarix.astrolabe.network.ApiException
import com.evlarix.astrolabe.network.ApiObserver
import com.evlarix.astrolabe.network.ServiceHolder
import com.evlarix.astrolabe.utils.AstroUtils
import com.evlarix.astrolabe.utils.MasterAnswerChecker
import com.evlarix.astrolabe.utils.PreferenceHelper
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import org.jetbrains.anko.startActivity
import org.json.JSONException
import java.util.HashMap

import io.reactivex.rxjava3.schedulers.Schedulers
import com.evlarix.astrolabe.utils.locale.LocaleUtils

class CenterFragment : BaseHomeFragment() {
    /**
     * Passed to navigateFragment in openHomepage and compared in onActivityResult, so returning
     * from the homepage reloads the profile; the onActivityResult parameter of the same name
     * shadows it, hence this.requestCode there.
     */
    private var requestCode: Int = 1
    /**
     * Sent as the "r" extra or source argument to several destinations and requests, so they all
     * receive the same origin tag.
     */
    private var sourceTag: String = "mycenter"
    /**
     * Null until loadProfile succeeds; while null, openQuestion starts its screen without the
     * astroInfo extra.
     */
    private var profile: ProfileEntity? = null

    companion object {
        /**
         * Takes no arguments, so the fragment needs no Bundle to restore from.
         */
        @JvmStatic
        fun newInstance(): CenterFragment = CenterFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_center, container, false)
    }

    /**
     * Views must exist before setupViews and the loads run: the follow callback attaches an
     * adapter to listFollow, whose layout manager setupViews installs.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adjustTopMargin()
        setupViews()
        loadAll()
    }

    /**
     * Only the top margin is reapplied when the fragment becomes visible; no data is reloaded
     * here.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            adjustTopMargin()
        }
    }

    /**
     * resultCode and data are ignored, so any return from the request-1 destination, cancelled or
     * not, triggers a profile reload.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == this.requestCode) {
            loadProfile()
        }
    }

    /**
     * requireView throws when no view exists. The catch turns that, and any failure from
     * DensityUtil, into a no-op.
     */
    private fun adjustTopMargin() {
        try {
            val rlTop = requireView().findViewById<RelativeLayout>(R.id.rlTop)
            // A fresh LayoutParams replaces whatever rlTop had, so any rules or margins other than
            // topMargin from the layout file are dropped.
            val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.topMargin = DensityUtil.getStatusBarHeight()
            rlTop.layoutParams = params
        } catch (_: Exception) {
        }
    }

    /**
     * Requires a created view, since every lookup goes through requireView, which throws
     * otherwise.
     */
    fun setupViews() {
        val layoutManager = LinearLayoutManager(activity)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        requireView().findViewById<RecyclerView>(R.id.listFollow).layoutManager = layoutManager

        // When auditing status is false, the record row, divider and coupon row are hidden;
        // ll_coupon still gets a listener below but cannot be tapped while gone.
        if (!PreferenceHelper.isAuditingStatus()) {
            // Nullable lookups here and for recruitLayout let layouts without these ids pass
            // without a crash.
            requireView().findViewById<LinearLayout?>(R.id.recordLayout)?.visibility = View.GONE
            requireView().findViewById<View?>(R.id.view_line)?.visibility = View.GONE
            requireView().findViewById<RelativeLayout?>(R.id.ll_coupon)?.visibility = View.GONE
        }

        requireView().findViewById<LinearLayout>(R.id.walletLayout).setOnClickListener { openWallet(it) }
        requireView().findViewById<LinearLayout>(R.id.questionLayout).setOnClickListener { openQuestion(it) }
        requireView().findViewById<LinearLayout>(R.id.askLayout).setOnClickListener { openAccompanyHistory(it) }
        requireView().findViewById<ImageView>(R.id.ivSetting).setOnClickListener { openSetting(it) }
        requireView().findViewById<LinearLayout>(R.id.CustomerServiceLayout).setOnClickListener { openCustomerService(it) }
        requireView().findViewById<RelativeLayout>(R.id.rlHead).setOnClickListener { openHomepage(it) }
        requireView().findViewById<RelativeLayout>(R.id.ll_coupon).setOnClickListener { openCoupons(it) }

        // The dot stays visible until openCoupons sets the live flag, after which later setupViews
        // calls leave it hidden.
        if (!PreferenceHelper.isLiveFlagSet()) {
            requireView().findViewById<View>(R.id.couponDot).visibility = View.VISIBLE
        }
        requireView().findViewById<LinearLayout>(R.id.ll_xingyun_good).setOnClickListener { openXingyunGood(it) }
        requireView().findViewById<LinearLayout>(R.id.ll_order).setOnClickListener { openOrderList(it) }
        requireView().findViewById<TextView>(R.id.tvArchives).setOnClickListener { openArchives(it) }
        requireView().findViewById<LinearLayout?>(R.id.recruitLayout)?.setOnClickListener { openTalentRecruitment(it) }
    }

    /**
     * The three requests run concurrently and their responses can arrive in any order; each one
     * updates only its own views.
     */
    fun loadAll() {
        loadProfile()
        loadFollowList()
        loadCouponInfo()
    }

    fun loadProfile() {
        val holder = ServiceHolder()
        // The uid comes from the application-wide account info, so the header always shows the
        // current account rather than another user.
        holder.service.getForumProfile(MyApplication.getInstance().userAccountInfo.uid.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<JsonObject>() {
                override fun onSuccess(response: JsonObject) {
                    if (activity == null || activity!!.isFinishing) return
                    val parser = ProfileParser()
                    try {
                        // A JSONException from parsing is wrapped and rethrown from the callback
                        // rather than shown to the user.
                        profile = parser.parseProfile(response.toString())
                    } catch (e: JSONException) {
                        throw RuntimeException(e)
                    }
                    bindProfile(profile!!)
                }

                // A failed request leaves whatever the header already shows.
                override fun onFailure(exception: ApiException) {
                }

                override fun onComplete() {}
            })
    }

    /**
     * Also stores value in profile, so a caller binding directly keeps openQuestion in sync.
     */
    fun bindProfile(value: ProfileEntity) {
        profile = value
        requireView().findViewById<TextView>(R.id.tvNickName).text = LocaleUtils.translateText(value.nickName)
        // The counts are inserted before translation; following 3 and followers 12 gives "关注 3 ·
        // 粉丝12" as the input to translateText.
        requireView().findViewById<TextView>(R.id.tvFollow).text =
            LocaleUtils.translateText("关注 ${value.followingCnt} · 粉丝${value.follwerCnt}")
        // Without an activity, Glide is not started and the avatar image stays as it was, but the
        // avatar value is still stored below.
        if (activity != null) {
            Glide.with(activity!!)
                .load(value.avatar)
                .centerCrop()
                .into(requireView().findViewById<CircleImageView>(R.id.civHead))
        }
        PreferenceHelper.setUserAvatar(value.avatar)
        // Without natal data, the birth, sign and zodiac-animal lines keep their previous text.
        if (value.astro_natal != null) {
            requireView().findViewById<TextView>(R.id.tvBirth).text = if (activity != null && activity!!.resources != null) {
                // Only the part before the first space is shown; "1990-05-01 08:30" becomes
                // "1990-05-01".
                String.format(activity!!.resources.getString(R.string.birth), value.astro_natal!!.birthday.split(" ")[0])
            } else null
            requireView().findViewById<TextView>(R.id.tvXz).text = if (activity != null && activity!!.resources != null) {
                String.format(activity!!.resources.getString(R.string.fmt_xingzuo, LocaleUtils.translateText(value.astro_natal!!.sign)))
            } else null
            requireView().findViewById<TextView>(R.id.tvSx).text = if (activity != null && activity!!.resources != null) {
                String.format(activity!!.resources.getString(R.string.fmt_shengxiao, LocaleUtils.translateText(value.astro_natal!!.shengxiao)))
            } else null
        }
    }

    private fun loadFollowList() {
        val holder = ServiceHolder()
        // The same sourceTag used for navigation is sent with the request.
        holder.service.getFollowList("", 0, 10, sourceTag)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<JsonObject>() {
                override fun onSuccess(response: JsonObject) {
                    if (activity == null || activity!!.isFinishing) return
                    run {
                        val parser = AccompanyListParser()
                        val list = parser.parse(response.toString())
                        val listFollow = view?.findViewById<RecyclerView>(R.id.listFollow)
                        val empty = view?.findViewById<LinearLayout>(R.id.emptyFollowLayout)
                        // A null result, null chats or an empty list all show the empty layout;
                        // run is inline, so this return leaves onSuccess.
                        if (list == null || list.chats == null || list.chats.size <= 0) {
                            listFollow?.visibility = View.GONE
                            empty?.visibility = View.VISIBLE
                            return
                        }
                        listFollow?.visibility = View.VISIBLE
                        empty?.visibility = View.GONE
                        // A new adapter is built on every success, replacing the previous list
                        // completely.
                        val adapter = MasterFollowAdapter(activity!!, list.chats)
                        adapter.from = sourceTag
                        listFollow?.adapter = adapter
                    }
                }

                // Failure looks the same to the user as an empty list.
                override fun onFailure(exception: ApiException) {
                    if (activity == null || activity!!.isFinishing) return
                    run {
                        val listFollow = view?.findViewById<RecyclerView>(R.id.listFollow)
                        val empty = view?.findViewById<LinearLayout>(R.id.emptyFollowLayout)
                        listFollow?.visibility = View.GONE
                        empty?.visibility = View.VISIBLE
                    }
                }

                override fun onComplete() {}
            })
    }

    private fun loadCouponInfo() {
        val holder = ServiceHolder()
        // Only the first usable coupon matters below, so no more than one is fetched.
        holder.service.getCoupons(0, 1, "usable")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<JsonObject>() {
                override fun onSuccess(response: JsonObject) {
                    if (activity == null || activity!!.isFinishing) return
                    run {
                        val parser = CouponParser()
                        val result = parser.parse(response.toString())
                        // Without a view, nothing is updated; parsing has already happened.
                        val v = view ?: return
                        if (result != null && result.coupons.size > 0) {
                            val item = result.coupons.get(0)
                            // A dot replaces the label while the first usable coupon differs from the stored coupon id
                            if (item != null && PreferenceHelper.getTarotCouponId() != item.id.toString()) {
                                // Width and height are set on the same LayoutParams object, making
                                // v_coupon a 10 dp square whose text is cleared and whose
                                // background is the dot drawable.
                                if (v.findViewById<View>(R.id.v_coupon) != null) {
                                    val layoutParams1 = v.findViewById<View>(R.id.v_coupon).layoutParams
                                    layoutParams1.width = AstroUtils.dpToPx(activity!!, 10f)
                                    val layoutParams2 = v.findViewById<View>(R.id.v_coupon).layoutParams
                                    layoutParams2.height = AstroUtils.dpToPx(activity!!, 10f)
                                    val tvCoupon = v.findViewById<TextView>(R.id.v_coupon)
                                    tvCoupon.text = ""
                                    tvCoupon.background = ContextCompat.getDrawable(activity!!, R.drawable.coupon_dot)
                                }
                                // Skips the reset below so the dot remains.
                                return
                            }
                        }
                        // Reached when there is no result, no coupons, a null first item, or the
                        // first coupon id equals the stored one; v_coupon goes back to a
                        // wrap-content text label with no background.
                        if (v.findViewById<View>(R.id.v_coupon) != null) {
                            val layoutParams1 = v.findViewById<View>(R.id.v_coupon).layoutParams
                            layoutParams1.width = ViewGroup.LayoutParams.WRAP_CONTENT
                            val layoutParams2 = v.findViewById<View>(R.id.v_coupon).layoutParams
                            layoutParams2.height = ViewGroup.LayoutParams.WRAP_CONTENT
                            val tvCoupon = v.findViewById<TextView>(R.id.v_coupon)
                            tvCoupon.text = LocaleUtils.translateText("来抢免费提问券")
                            tvCoupon.setBackgroundResource(0)
                        }
                    }
                }

                // Failure restores the same text label as the no-coupon case.
                override fun onFailure(exception: ApiException) {
                    if (activity == null || activity!!.isFinishing) return
                    val v = view ?: return
                    if (v.findViewById<View>(R.id.v_coupon) != null) {
                        val layoutParams1 = v.findViewById<View>(R.id.v_coupon).layoutParams
                        layoutParams1.width = ViewGroup.LayoutParams.WRAP_CONTENT
                        val layoutParams2 = v.findViewById<View>(R.id.v_coupon).layoutParams
                        layoutParams2.height = ViewGroup.LayoutParams.WRAP_CONTENT
                        val tvCoupon = v.findViewById<TextView>(R.id.v_coupon)
                        tvCoupon.text = LocaleUtils.translateText("来抢免费提问券")
                        tvCoupon.setBackgroundResource(0)
                    }
                }

                override fun onComplete() {}
            })
    }

    private fun openWallet(view: View) {
        // Returns only when an activity exists and is finishing.
        if (activity?.isFinishing == true) return
        val intent = Intent(activity, WalletActivity::class.java)
        intent.putExtra("type", "internal")
        intent.putExtra("r", sourceTag)
        activity?.startActivity(intent)
    }

    private fun openQuestion(view: View) {
        trackEvent("mycenter_askAndMaster")
        // The result arrives in a callback, by which time the fragment may be detached, hence the
        // activity check inside.
        MasterAnswerChecker.instance.checkHasAnswers { isShowMaster: Boolean ->
            if (activity == null) return@checkHasAnswers
            val intent = Intent(activity, CenterAskOtherActivity::class.java)
            intent.putExtra("isShowMaster", isShowMaster)
            // astroInfo is attached only once the profile has loaded and carries natal data.
            profile?.let { p ->
                if (p.astro_natal != null) {
                    intent.putExtra("astroInfo", p.astro_natal)
                }
            }
            activity?.startActivity(intent)
        }
    }

    private fun openTalentRecruitment(view: View) {
        activity?.startActivity<TalentRecruitmentActivity>()
    }

    private fun openAccompanyHistory(view: View) {
        trackEvent("mycenter_accompanyHistory")
        activity?.startActivity<AccompanyHistoryActivity>("r" to sourceTag)
    }

    private fun openSetting(view: View) {
        activity?.startActivity<MySettingActivity>()
    }

    private fun openCustomerService(view: View) {
        // requireActivity throws if the fragment is detached when the tap is handled.
        NewImChatActivity.Launcher.startService(
            requireActivity(),
            MyApplication.getInstance().currentAccid,
            sourceTag
        )
    }

    private fun openHomepage(view: View) {
        // uid and r are encoded into a single intent query value that is appended to the
        // app-scheme homepage URI.
        val intent = HashMap<String, Any>()
        intent["uid"] = MyApplication.getInstance().userAccountInfo.uid.toString()
        intent["r"] = sourceTag
        val dest = AstroUtils.encodeMap(intent)
        // Routing through requestCode makes the return from the homepage reach onActivityResult
        // and refresh the profile.
        AstroUtils.navigateFragment(requestCode, this, activity?.resources?.getString(R.string.schema) + "://homepage?intent=" + dest)
    }

    private fun openCoupons(view: View) {
        if (requireActivity().isFinishing) return
        val intent = Intent(activity, TaskCouponsActivity::class.java)
        intent.putExtra("r", sourceTag)
        // After launching, the label returns to text form and the dot is hidden; the stored coupon
        // id is not changed here, so the next loadCouponInfo can turn the label back into a dot.
        startActivity(intent)
        val lp1 = requireView().findViewById<View>(R.id.v_coupon).layoutParams
        lp1.width = ViewGroup.LayoutParams.WRAP_CONTENT
        val lp2 = requireView().findViewById<View>(R.id.v_coupon).layoutParams
        lp2.height = ViewGroup.LayoutParams.WRAP_CONTENT
        val tvCoupon = requireView().findViewById<TextView>(R.id.v_coupon)
        tvCoupon.text = LocaleUtils.translateText("来抢免费提问券")
        tvCoupon.setBackgroundResource(0)
        requireView().findViewById<View>(R.id.couponDot).visibility = View.GONE
        // Persisting the flag keeps couponDot hidden on future setupViews calls.
        PreferenceHelper.setLiveFlag()
    }

    private fun openOrderList(view: View) {
        val orderIntent = Intent(activity, WebBrowserActivity::class.java)
        // FLAG_ACTIVITY_NO_USER_ACTION keeps onUserLeaveHint from firing on the current activity
        // during this transition.
        orderIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
        orderIntent.putExtra("url", "https://m.shop.example/order/list?r=app")
        startActivity(orderIntent)
    }

    private fun openArchives(view: View) {
        val intent = HashMap<String, Any>()
        // The same encoded value is sent to both destinations; only the target route differs.
        intent["type"] = 0
        val dest = AstroUtils.encodeMap(intent)
        // When auditing status is false, the detail route is opened; otherwise the tab route is
        // opened.
        if (!PreferenceHelper.isAuditingStatus()) {
            AstroUtils.openUri(
                requireActivity(),
                requireActivity().resources.getString(R.string.schema) + "://astrodetail?intent=" + dest
            )
        } else {
            AstroUtils.openUri(
                requireActivity(),
                requireActivity().resources.getString(R.string.schema) + "://astrolabetab?intent=" + dest
            )
        }
    }

    private fun openXingyunGood(view: View) {
        val goodIntent = Intent(activity, WebBrowserActivity::class.java)
        // Opens the in-app browser the same way openOrderList does, with only the url extra
        // differing.
        goodIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
        goodIntent.putExtra("url", "https://link.example/goods")
        startActivity(goodIntent)
    }
}
