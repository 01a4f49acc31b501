/*
 * Shows a user's profile page and its actions. parseIntent reads the target uid and a referral tag
 * r, loadProfile fetches the profile, and the result fills a header inside the recycler view, a
 * pager of fragment tabs and a bottom action bar. isViewingSelf treats an empty uid as the viewer,
 * and its answer picks either the single post tab with an edit label or the multi-tab layout with
 * a follow button. Follow state lives in the follow button's text and is mirrored in tipOff for
 * the more-menu. One lazily created MediaPlayer plays the voice clip and drives a frame animation
 * until back or destroy releases it.
 */
package com.evlarix.astrolabe.activity

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.widget.ViewPager2
import com.aspsine.irecyclerview.IRecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.gyf.immersionbar.ImmersionBar
import com.evlarix.astrolabe.entity.StaticCache
import com.evlarix.astrolabe.MyApplication
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.api.ApiException
import com.evlarix.astrolabe.api.ApiRequests
import com.evlarix.astrolabe.api.ChatInfo
import com.evlarix.astrolabe.api.RequestPayload
import com.evlarix.astrolabe.api.ResultCallback2
import com.evlarix.astrolabe.entity.LiveMsgEntity
import com.evlarix.astrolabe.entity.LivePreEntity
import com.evlarix.astrolabe.entity.ProfileButtonEntity
import com.evlarix.astrolabe.entity.ProfileEntity
import com.evlarix.astrolabe.entity.RewardRankEntity
import com.evlarix.astrolabe.fragment.AccompanyEffectFragment
import com.evlarix.astrolabe.fragment.AccompanyMarkFragment
import com.evlarix.astrolabe.fragment.HomeAudioActionDialog
import com.evlarix.astrolabe.fragment.PostListFragment
import com.evlarix.astrolabe.mvp.liveGift.model.GiftItem
import com.evlarix.astrolabe.mvp.liveGift.View.LiveGiftBottomActivity
import com.evlarix.astrolabe.utils.AppUtils
import com.evlarix.astrolabe.utils.DialogUtils2
import com.evlarix.astrolabe.utils.LiveEventBusUtils
import com.evlarix.astrolabe.utils.SettingsStore
import com.evlarix.astrolabe.utils.DrawableUtil
import com.evlarix.astrolabe.adapter.PagerFragmentAdapter
import com.evlarix.astrolabe.adapter.ImageBannerAdapter
import com.evlarix.astrolabe.adapter.PostListAdapter
import com.evlarix.astrolabe.view.ExpandableTextView
import com.evlarix.astrolabe.view.MyNestedScrollView
import com.evlarix.astrolabe.view.SpreadView
import com.youth.banner.Banner
import com.youth.banner.config.IndicatorConfig
import com.youth.banner.indicator.CircleIndicator
import de.hdodenhof.circleimageview.CircleImageView
import org.jetbrains.anko.internals.AnkoInternals
import org.greenrobot.eventbus.EventBus
import java.io.IOException
import java.util.ArrayList

/**
 * initHeader fills the nullable view fields below from the inflated header layout. Most later
 * methods dereference them with !!, so each of those methods relies on initHeader having run
 * first.
 */
class HomepageActivity : BaseFragmentActivity() {
    private var rewardAvatarLayout: RelativeLayout? = null//打赏粉丝头像
    private var infoLayout: LinearLayout? = null
    private var giftRankLayout: RelativeLayout? = null//礼物榜
    private var sendGiftButton: TextView? = null//送礼物按钮
    /**
     * Also gates the like-layout click in initListeners: the follow-list screen opens only while
     * this flag is false.
     */
    private var hasChatIdentity: Boolean = false
    /**
     * Created on the first listenVoice call and reused after that. The back button stops it,
     * releases it and sets it to null. onDestroy releases it only if it is still set.
     */
    private var mMediaPlayer: MediaPlayer? = null
    /**
     * Voice icon animation that starts with playback. Every stop path also calls
     * selectDrawable(0), so the icon returns to its first frame.
     */
    private var frameAnimation: AnimationDrawable? = null
    private var mAdapter: PostListAdapter? = null
    private var mPopupWindow: PopupWindow? = null
    private var mTextDelete: TextView? = null
    /**
     * Mirrors whether the viewer follows this user. bindFollowButton sets it from the profile,
     * follow sets it to true and cancelFollow sets it to false. showMoreMenu offers the unfollow
     * entry only when it is true.
     */
    private var tipOff: Boolean = false
    /**
     * Built once by showTipOffDialog and reused on later calls. inputText, jubao and btSubmit hold
     * that dialog's views.
     */
    private var tipOffDialog: Dialog? = null
    private var inputText: EditText? = null
    private var jubao: ImageView? = null
    private var btSubmit: Button? = null

    private var mCommentForumTv: LinearLayout? = null
    private var mCommentLikeTv: LinearLayout? = null
    private var userInfoLayout: LinearLayout? = null
    private var textView_numberContacts: TextView? = null
    private var tvPrice: TextView? = null
    private var textView_constellation: TextView? = null
    private var view: View? = null
    private var textView_studies: TextView? = null
    private var spreadView: SpreadView? = null
    private var headerView: View? = null
    private var headerLayout: RelativeLayout? = null
    private var banner: Banner<String, ImageBannerAdapter>? = null
    private var leftHeadView: CircleImageView? = null
    private var rightHeadView: CircleImageView? = null
    private var audioLayout: RelativeLayout? = null
    private var frontTalkEndTimeImage: ImageView? = null
    private var frontTalkEndTimeText: TextView? = null
    private var liveLayout: RelativeLayout? = null
    private var followers: TextView? = null
    private var icrStar: ImageView? = null
    private var fansCount: TextView? = null
    private var unitprice: TextView? = null
    private var textView_importants: TextView? = null
    private var icrPhone: ImageView? = null
    private var tvName: TextView? = null
    private var leftTalkEndTimeText: TextView? = null
    private var introText: ExpandableTextView? = null
    private var rewardCountText: TextView? = null
    /**
     * Referral tag sent with the profile request and appended to every URI passed to openUri.
     * parseIntent may prefix an incoming tag joined by "...". For example, an incoming "feed"
     * gives "feed...homepage".
     */
    private var r: String = "homepage"
    /**
     * Target user id as a string. isViewingSelf treats an empty value as the viewer's own page.
     * bindHeader may replace it with the account uid.
     */
    private var uid: String = ""
    /**
     * titles and fragments are rebuilt together by setupSingleTab or initViewPager. The tab
     * mediator labels the tab at each position with titles[position].
     */
    private val titles = ArrayList<String>()
    private val fragments = ArrayList<Fragment>()
    /**
     * genderStr of the last loaded profile. The like-layout click passes it to the follow-list
     * screen.
     */
    private var currentGender: String = ""


    /**
     * Sends an unfollow request for uid. On status "0" it clears tipOff and resets the button to
     * the follow text and orange background. Any other status shows the server's message. Results
     * that arrive while the activity is finishing are ignored, so no views are touched.
     */
    private fun cancelFollow() {
        ApiRequests.unfollowUser(uid, object : ResultCallback2<RequestPayload> {
            override fun onPreExecute() {
                showLoading("")
            }

            override fun onException(e: ApiException?) {
                dismissLoading()
                if (isFinishing) {
                    return
                }
                showToast(e?.message)
            }

            override fun onComplete(code: Int, value: RequestPayload?) {
                dismissLoading()
                if (isFinishing || value == null) {
                    return
                }

                if ("0" == value.get("status")) {
                    tipOff = false
                    showToast("取消关注成功")
                    // initListeners compares the button text to decide whether a tap follows or
                    // unfollows, so the text must change together with tipOff.
                    followers!!.text = resources.getText(R.string.follow)
                    followers!!.setBackgroundResource(R.drawable.gradient_orange_2)
                } else {
                    showToast(value.get("message"))
                }
            }
        })
    }

    /**
     * Reports a listen to the server without waiting for a result, since every callback is empty.
     * It is skipped for an empty uid and for the viewer's own uid, so only listens to another
     * user's voice are reported.
     */
    private fun reportAudioListen() {
        if (TextUtils.isEmpty(uid)) {
            return
        }
        // The account uid is turned into a string with + "" so it can be compared with the
        // intent's string uid.
        if (uid == MyApplication.getInstance().userAccountInfo.uid.toString() + "") {
            return
        }
        ApiRequests.listenAudioByChat(uid, object : ResultCallback2<RequestPayload> {
            override fun onPreExecute() {

            }

            override fun onException(e: ApiException) {

            }

            override fun onComplete(code: Int, value: RequestPayload?) {

            }

        })
    }

    /**
     * Toggles playback of the profile's voice clip. If the player is playing, it pauses and saves
     * the position into audio.playPosition. Otherwise it resumes from a saved position above 0, or
     * resets and prepares audioUrl asynchronously. Example: pausing at 3200 ms stores 3200, and
     * the next tap seeks to 3200 and starts.
     */
    private fun listenVoice(m: ProfileEntity) {
        if (m.audio == null) {
            Toast.makeText(this@HomepageActivity, "当前语音为空", Toast.LENGTH_SHORT).show()
        } else {
            // The listen is reported before the toggle, so a tap that pauses is reported too.
            reportAudioListen()
            // Listeners are attached only when the player is created. They return the icon to its
            // first frame on completion or on an error.
            if (mMediaPlayer == null) {
                mMediaPlayer = MediaPlayer()
                mMediaPlayer!!.setOnCompletionListener {
                    frameAnimation?.stop()
                    frameAnimation?.selectDrawable(0)
                }
                mMediaPlayer!!.setOnErrorListener { mp, what, extra ->
                    Toast.makeText(
                        this@HomepageActivity,
                        "what:$what|extra:$extra",
                        Toast.LENGTH_SHORT
                    ).show()
                    frameAnimation?.stop()
                    frameAnimation?.selectDrawable(0)
                    // Returning false means MediaPlayer also calls the completion listener after
                    // this error handler.
                    false
                }
            }
            try {
                if (mMediaPlayer!!.isPlaying) {
                    mMediaPlayer!!.pause()
                    m.audio.playPosition = mMediaPlayer!!.currentPosition
                    frameAnimation?.stop()
                    frameAnimation?.selectDrawable(0)
                } else {
                    // A position of 0 means the clip was never paused, so the clip is loaded from
                    // its URL again instead of resumed.
                    if (m.audio.playPosition > 0) {
                        mMediaPlayer!!.seekTo(m.audio.playPosition)
                        mMediaPlayer!!.start()
                    } else {
                        // reset puts the player back to the idle state, which setDataSource
                        // requires before a new source is set.
                        mMediaPlayer!!.reset()
                        if (!TextUtils.isEmpty(m.audio.audioUrl)) {
                            mMediaPlayer!!.setDataSource(m.audio.audioUrl)
                            mMediaPlayer!!.prepareAsync()
                            // Playback starts only when asynchronous preparation finishes, not
                            // when this call returns.
                            mMediaPlayer!!.setOnPreparedListener { mp -> mp.start() }
                        } else {
                            Toast.makeText(this@HomepageActivity, "音频错误", Toast.LENGTH_SHORT).show()
                            // An empty URL shows an error toast and returns before the icon
                            // animation starts.
                            return
                        }
                    }
                    // The icon is switched to voice_play2 and its drawable is cast to
                    // AnimationDrawable, so that resource must inflate as a frame animation.
                    frontTalkEndTimeImage?.setImageResource(R.drawable.voice_play2)
                    val drawable = frontTalkEndTimeImage?.drawable
                    frameAnimation = drawable as AnimationDrawable
                    frameAnimation!!.start()
                }
            } catch (e: IOException) {
                e.printStackTrace()
                frameAnimation?.stop()
                frameAnimation?.selectDrawable(0)
            }

        }

    }

    /**
     * Counterpart of cancelFollow. On status "0" it sets tipOff and switches the button to the
     * cancel-follow text and the bg_btn_2 background. Any other status shows the server's message.
     */
    private fun follow() {

        ApiRequests.followForumUser(uid, object : ResultCallback2<RequestPayload> {
            override fun onPreExecute() {
                showLoading("")
            }

            override fun onException(e: ApiException?) {
                dismissLoading()
                if (isFinishing) {
                    return
                }

                showToast(e?.message)
            }

            override fun onComplete(code: Int, value: RequestPayload?) {
                dismissLoading()
                if (isFinishing || value == null) {
                    return
                }

                if ("0" == value.get("status")) {
                    showToast("关注成功")
                    tipOff = true
                    followers!!.text = resources.getText(R.string.cancel_follow)
                    followers!!.setBackgroundResource(R.drawable.bg_btn_2)
                } else {
                    showToast(value.get("message"))
                }
            }
        })
    }

    /**
     * Fills the header: both avatars, name, follower count, intro and the era and astro line. An
     * empty intro is replaced by genderStr plus a fixed phrase. A chat identity also binds
     * relation stats, voice, bottom buttons and the reward rank. Without it, the stats slot shows
     * the following count. If the second bottom button has live_status 1, the voice block and left
     * avatar are hidden and a pulsing live badge opens that button's URI.
     */
    private fun bindHeader(profileEntity: ProfileEntity) {
        leftHeadView?.also {
            Glide.with(this).load(profileEntity.avatar).into(it)
        }
        rightHeadView?.also {
            Glide.with(this).load(profileEntity.avatar).into(it)
        }
        tvName!!.text = profileEntity.nickName
        fansCount!!.text = profileEntity.follwerCnt.toString()

        introText!!.setExpandState(1)
        introText!!.setText(if (profileEntity.intro.isEmpty()) profileEntity.genderStr + "好像什么也没说" else profileEntity.intro)
        bindEraAndAstro(profileEntity)
        // hasChatIdentity is set only to true, never cleared on reload. After a profile with the
        // "chat" identity has loaded, the non-chat branch below stays skipped.
        if (profileEntity.identities.contains("chat")) {
            hasChatIdentity = true
            // On the viewer's own page uid may be empty, so it is set to the account uid before
            // the stats request. Later requests and clicks then use that value.
            if (isViewingSelf()) {
                uid = MyApplication.getInstance().userAccountInfo.uid.toString() + ""
            }
            loadRelationStats(uid)
            bindAudio(profileEntity)
            bindBottomButtons(profileEntity)
            bindRewardRank(profileEntity)
        }


        if (!hasChatIdentity) {
            userInfoLayout!!.visibility = View.GONE
            view!!.visibility = View.VISIBLE
            textView_studies!!.text = resources.getString(R.string.follow)

            unitprice!!.text = profileEntity.followingCnt.toString()
        }



        // The check reads index 1, so it needs at least two buttons. A single button never shows
        // the live badge.
        if (profileEntity.bottom_buttons != null && profileEntity.bottom_buttons.size > 1 && (profileEntity.bottom_buttons[1] as ProfileButtonEntity).live_status == 1) {
            audioLayout!!.visibility = View.GONE
            leftHeadView!!.visibility = View.GONE
            liveLayout!!.visibility = View.VISIBLE
            spreadView!!.startSpread()
            liveLayout!!.setOnClickListener { view -> openUri((profileEntity.bottom_buttons[1] as ProfileButtonEntity).uri) }
        }
    }

    /**
     * Fetches the profile for uid with tag r. On success it records the gender, builds the
     * own-page or other-page layout, and then binds the banner and header in that order. initData
     * calls it at creation, and onActivityResult calls it again for request code 4.
     */
    private fun loadProfile() {
        ApiRequests.getProfileByR(uid, r, object : ResultCallback2<ProfileEntity> {
            override fun onPreExecute() {
                showDefaultLoading()
            }

            override fun onException(e: ApiException) {
                dismissLoading()
                showToast(e.message)
            }

            override fun onComplete(code: Int, value: ProfileEntity?) {
                dismissLoading()
                if (value == null || isFinishing) {
                    return
                }
                currentGender = value.genderStr
                // The self check runs before bindHeader can overwrite uid, so an empty uid still
                // counts as self here.
                if (isViewingSelf()) {
                    setupSingleTab()
                    bindOwnProfile(value)
                } else {
                    initViewPager()
                    bindFollowButton(value)
                }
                bindBanner(value)
                bindHeader(value)
            }
        })
    }

    /**
     * Shows the action bar for server-provided buttons. With one button, it goes on the right.
     * With two, the first goes left and the second right. The right button of a pair opens the
     * payment popup when give_time > 0 and its URI otherwise. With more than two, the bar is shown
     * but neither text view is set.
     */
    private fun bindBottomButtons(profileEntity: ProfileEntity) {
        if (profileEntity.bottom_buttons != null && profileEntity.bottom_buttons.size > 0) {
            val size = profileEntity.bottom_buttons.size
            val findViewById = findViewById<LinearLayout>(R.id.actionLayout)
            findViewById.visibility = View.VISIBLE
            val listener =
                View.OnClickListener { view -> openUri((profileEntity.bottom_buttons[0] as ProfileButtonEntity).uri) }
            when (size) {
                1 -> {
                    findViewById<TextView>(R.id.tv_left).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_right).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_right).text = (profileEntity.bottom_buttons[0] as ProfileButtonEntity).name
                    findViewById<TextView>(R.id.tv_right).setOnClickListener(listener)
                }
                2 -> {
                    findViewById<TextView>(R.id.tv_left).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_right).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_left).text = (profileEntity.bottom_buttons[0] as ProfileButtonEntity).name
                    val name: String =
                        (profileEntity.bottom_buttons[1] as ProfileButtonEntity).name
                    findViewById<TextView>(R.id.tv_right).text = name
                    findViewById<TextView>(R.id.tv_left).setOnClickListener(listener)
                    findViewById<TextView>(R.id.tv_right).setOnClickListener { view ->
                        if (profileEntity.give_time > 0) {
                            showPaymentPopup(profileEntity, name, (profileEntity.bottom_buttons[1] as ProfileButtonEntity).uri)
                        } else {
                            openUri((profileEntity.bottom_buttons[1] as ProfileButtonEntity).uri)
                        }

                    }
                }
            }
        }
    }

    /**
     * Inflates the header without a parent, binds every header field from it, and makes the top
     * area square. The header is added to the recycler view only when its header container has no
     * child yet.
     */
    private fun initHeader() {
        val inflater = layoutInflater
        headerView = inflater.inflate(R.layout.layout_homepage_header, null)
        headerView?.let {
            banner = it.findViewById(R.id.banner)
            headerLayout = it.findViewById(R.id.mainLayout)
            leftHeadView = it.findViewById(R.id.leftHeadView)
            rightHeadView = it.findViewById(R.id.rightHeadView)
            audioLayout = it.findViewById(R.id.audioLayout)
            frontTalkEndTimeImage = it.findViewById(R.id.ivVoice)
            frontTalkEndTimeText = it.findViewById(R.id.vioceText)
            liveLayout = it.findViewById(R.id.liveLayout)
            fansCount = it.findViewById(R.id.fansCount)
            icrStar = it.findViewById(R.id.icr_star)
            unitprice = it.findViewById(R.id.unitprice)
            textView_importants = it.findViewById(R.id.textView_importants)
            icrPhone = it.findViewById(R.id.icr_phone)
            leftTalkEndTimeText = it.findViewById(R.id.textView_reviews)
            tvName = it.findViewById(R.id.tvNickName)
            textView_constellation = it.findViewById(R.id.textView_constellation)
            followers = it.findViewById(R.id.followers)
            introText = it.findViewById(R.id.introText)
            rewardCountText = it.findViewById(R.id.tvRewardCount)
            rewardAvatarLayout = it.findViewById(R.id.avatarLayout)
            infoLayout = it.findViewById(R.id.infoLayout)
            giftRankLayout = it.findViewById(R.id.giftLayout)
            sendGiftButton = it.findViewById(R.id.textView_blacklists)
            mCommentForumTv = it.findViewById(R.id.tv_commit_frome)
            mCommentLikeTv = it.findViewById(R.id.tv_comment_like)
            userInfoLayout = it.findViewById(R.id.userInfo)
            textView_numberContacts = it.findViewById(R.id.textView_numberContacts)
            tvPrice = it.findViewById(R.id.tvEra)
            view = it.findViewById(R.id.view)
            textView_studies = it.findViewById(R.id.textView_studies)
            spreadView = it.findViewById(R.id.spreadView)
        }

        // The cast requires mainLayout to sit inside a RelativeLayout. Its height is set to the
        // screen width, so a 1080 px wide screen makes it 1080 px tall.
        val params = headerLayout?.layoutParams as RelativeLayout.LayoutParams
        params.height = AppUtils.getScreenWidth(this)
        headerLayout!!.layoutParams = params

        if (findViewById<IRecyclerView>(R.id.recyclerView).headerContainer.childCount == 0) {
            findViewById<IRecyclerView>(R.id.recyclerView).addHeaderView(headerView)
        }
    }

    /**
     * Attaches the handlers for the page: a scroll handler that tints the top icons, a back button
     * that releases the player, and gift, follow, more-menu, edit and like taps that each start a
     * screen or a request.
     */
    private fun initListeners() {
        //设置标题动态变化
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // View.setOnScrollChangeListener needs API 23, so older devices keep the initial
            // icons. Once scrollY reaches the header height minus 40 dp, the icons turn D1 and
            // ivBack becomes invisible. Above that point they are white and ivBack is gone.
            // Example: a 1200 px header at density 3 switches at 1080 px.
            findViewById<MyNestedScrollView>(R.id.scrollView).setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                if (scrollY >= (headerView!!.height - AppUtils.dpToPx(this@HomepageActivity, 40f))) {
                    findViewById<ImageView>(R.id.ivBack).visibility = View.INVISIBLE
                    findViewById<ImageView>(R.id.iv_back).setImageBitmap(DrawableUtil.createTintedBitmap(
                        this@HomepageActivity,
                        R.drawable.icon_back_white,
                        ContextCompat.getColor(this@HomepageActivity, R.color.D1)
                    ))
                    findViewById<ImageView>(R.id.iv_action).setImageBitmap(DrawableUtil.createTintedBitmap(
                        this@HomepageActivity,
                        R.drawable.icon_numerology_more,
                        ContextCompat.getColor(this@HomepageActivity, R.color.D1)
                    ))
                } else {
                    findViewById<ImageView>(R.id.ivBack).visibility = View.GONE
                    findViewById<ImageView>(R.id.iv_back).setImageBitmap(DrawableUtil.createTintedBitmap(
                        this@HomepageActivity,
                        R.drawable.icon_back_white,
                        ContextCompat.getColor(this@HomepageActivity, R.color.white)
                    ))
                    findViewById<ImageView>(R.id.iv_action).setImageBitmap(DrawableUtil.createTintedBitmap(
                        this@HomepageActivity,
                        R.drawable.icon_numerology_more,
                        ContextCompat.getColor(this@HomepageActivity, R.color.white)
                    ))
                }
            }
        }

        // The player is released and set to null here, so onDestroy skips its own release after a
        // back press.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            if (mMediaPlayer != null) {
                mMediaPlayer!!.stop()
                mMediaPlayer!!.release()
                mMediaPlayer = null
            }
            if (frameAnimation != null) {
                frameAnimation!!.stop()
            }
            finish()
        }

        // Opens the gift picker with request code 3. While a live room is open, its stored entity
        // is reused. If there is none or its uid is 0, a new entity is created for this page's
        // uid.
        sendGiftButton?.setOnClickListener { view ->
            if (TextUtils.isEmpty(uid)) {
                return@setOnClickListener
            }
            val intent = Intent(this@HomepageActivity, LiveGiftBottomActivity::class.java)
            intent.putExtra("r", r)
            var entity: LivePreEntity? = LivePreEntity()
            if (MyApplication.liveRoomOpen) {
                entity = SettingsStore.getLivePreEntity()
            }
            if (entity == null || entity.uid == 0) {
                entity = LivePreEntity()
                entity.uid = Integer.parseInt(uid)
            }
            intent.putExtra("liveEntity", entity)
            startActivityForResult(intent, 3)
        }

        // The button text picks the action. The follow text follows. The cancel text asks for
        // confirmation before unfollowing. Any other text, such as the own page's edit label,
        // opens the editor with request code 4.
        followers!!.setOnClickListener {
            if (followers!!.text == resources.getString(R.string.follow)) {
                follow()
            } else if (followers!!.text == resources.getString(R.string.cancel_follow)) {
                DialogUtils2.showDialogTwoButtons(this@HomepageActivity, "提示", "确定要取消关注吗?", "取消关注", { cancelFollow() }, "取消", null)
            } else {
                startActivityForResult(
                    Intent(this@HomepageActivity, ForumEditorActivity::class.java),
                    4
                )
            }
        }

        findViewById<ImageView>(R.id.iv_action).setOnClickListener {
            showMoreMenu()
        }

        // bindOwnProfile and bindFollowButton both hide this button. Its tap opens the same editor
        // with code 4, so returning from it reloads the profile.
        findViewById<TextView>(R.id.editInfoBtn).setOnClickListener {
            startActivityForResult(Intent(this@HomepageActivity, ForumEditorActivity::class.java), 4)
        }
        // Opens the follow list with uid, r and genderStr as extras, but only for profiles without
        // the chat identity.
        mCommentLikeTv?.setOnClickListener {
            if (hasChatIdentity == false) {
                AnkoInternals.internalStartActivity(
                    this@HomepageActivity, AccompanyFollowActivity::class.java,
                    arrayOf(
                        "uid" to uid,
                        "r" to r,
                        "genderStr" to currentGender
                    )
                )
            }
        }

    }

    /**
     * Builds two labels. tvEra gets a gender symbol plus the era: gender 0 gives ♀ and any other
     * value gives ♂. The constellation label shows astroName followed by " | " and the hometown
     * when one is present. Example: astro "Leo" with hometown "Home" gives "Leo | Home".
     */
    private fun bindEraAndAstro(profileEntity: ProfileEntity) {
        val buffer = StringBuilder()
        if (!TextUtils.isEmpty(profileEntity.era)) {
            tvPrice?.let {
                it.text = (if (profileEntity.gender == 0) "♀" else "♂") + profileEntity.era
            }
        }
        if (!TextUtils.isEmpty(profileEntity.astroName)) {
            buffer.append(profileEntity.astroName)
        }
        if (!TextUtils.isEmpty(profileEntity.hometownAddress)) {
            buffer.append(" | ")
            buffer.append(profileEntity.hometownAddress)
        }
        textView_constellation?.let { it.text = buffer.toString() }
    }

    /**
     * Runs only when the profile has reward data. The people_reward string is formatted with
     * reward_count, and then up to four fan avatars are drawn.
     */
    private fun bindRewardRank(profileEntity: ProfileEntity) {
        if (profileEntity.rewardRankEntity != null) {
            giftRankLayout!!.visibility = View.VISIBLE
            rewardCountText!!.text = resources.getString(R.string.people_reward)
                .format(profileEntity.rewardRankEntity.reward_count)
            val rewardRankEntity = profileEntity.rewardRankEntity
            bindFansAvatars(rewardRankEntity)
        }
    }

    /**
     * The duration label appears whenever audioMins > 0. The click is bound only when set_audio is
     * also 1: on the own homepage it opens the voice actions (play, change the introduction or the
     * background), on another's it plays.
     */
    private fun bindAudio(profileEntity: ProfileEntity) {
        // Example: audioMins 15 shows "15s". When audio is null or audioMins is 0, the label keeps
        // its layout text and no click is bound.
        if (profileEntity.audio != null && profileEntity.audio.audioMins > 0) {
            frontTalkEndTimeText!!.text = profileEntity.audio.audioMins.toString() + "s"
            bindAudioClick(profileEntity)
        }
    }

    /**
     * Fetches chat stats for the given uid and binds them when the result is not null. Errors are
     * silent and no loading indicator is shown.
     */
    private fun loadRelationStats(uid: String) {
        ApiRequests.getChatProfileById(uid, object : ResultCallback2<ChatInfo> {
            override fun onPreExecute() {

            }

            override fun onException(e: ApiException) {

            }

            override fun onComplete(code: Int, chatInfo: ChatInfo?) {
                if (isFinishing) {
                    return
                }
                if (chatInfo != null) {
                    bindLikeStats(chatInfo)
                }
            }

        })
    }

    /**
     * Sets up another user's page: shows the more-menu icon and hides the edit button. It takes
     * tipOff, the button text and the background from isFollow.
     */
    private fun bindFollowButton(profileEntity: ProfileEntity) {
        findViewById<ImageView>(R.id.iv_action).visibility = View.VISIBLE
        findViewById<TextView>(R.id.editInfoBtn).visibility = View.GONE
        tipOff = profileEntity.isFollow
        if (profileEntity.isFollow) {
            followers!!.text = resources.getString(R.string.cancel_follow)
            followers!!.setBackgroundResource(R.drawable.bg_btn_2)
        } else {
            followers!!.text = resources.getString(R.string.follow)
            followers!!.setBackgroundResource(R.drawable.gradient_orange_2)
        }
    }

    /**
     * The dialog is told whether the player is playing right now. Its callback runs the same
     * toggle as a direct tap on another user's page.
     */
    private fun bindAudioClick(profileEntity: ProfileEntity) {
        if (profileEntity.set_audio == 1) {
            audioLayout!!.visibility = View.VISIBLE
            audioLayout!!.setOnClickListener {
                if (isViewingSelf()) {
                    HomeAudioActionDialog.newInstance(mMediaPlayer?.isPlaying == true) { listenVoice(profileEntity) }
                        .showDialog(supportFragmentManager)
                } else {
                    listenVoice(profileEntity)
                }
            }
        }
    }

    /**
     * With fewer than 100 good marks, both count labels are hidden and the star and phone icons
     * shown instead. From 100 up, the first label shows the count followed by 人 and the second
     * shows chat_time through the minute format. Example: 99 shows the icons and 150 shows "150人".
     * A null mark binds nothing.
     */
    private fun bindLikeStats(chatInfo: ChatInfo) {
        val mark = chatInfo.mark ?: return
        if (mark.good_count < 100) {
            unitprice!!.visibility = View.GONE
            icrStar!!.visibility = View.VISIBLE
        } else {
            unitprice!!.text = mark.good_count.toString() + "人"
        }

        if (mark.good_count < 100) {
            leftTalkEndTimeText!!.visibility = View.GONE
            icrPhone!!.visibility = View.VISIBLE
        } else {
            leftTalkEndTimeText!!.visibility = View.VISIBLE
            leftTalkEndTimeText!!.text = String.format(
                resources.getString(R.string.minute),
                mark.chat_time
            )
        }
    }

    /**
     * Adds one 35 dp round avatar per fan URL, at most four. Each is shifted left-margin 25 dp
     * times its index, so they overlap at 0, 25, 50 and 75 dp. Tapping the rank opens the full
     * gift list for uid, or for the account uid when uid is empty. Nothing is done when the list
     * is null or the activity is finishing.
     */
    private fun bindFansAvatars(rewardRankEntity: RewardRankEntity) {
        if (rewardRankEntity.fans_avatar != null && !isFinishing) {
            var i = 0
            // l is the last index. An empty list gives -1, so no avatar is added, but the click is
            // still bound.
            val l = rewardRankEntity.fans_avatar.size - 1
            if (l >= 0) {
                do {
                    // 最多显示4个头像
                    if (i == 4) {
                        break
                    }
                    val headView = CircleImageView(this@HomepageActivity)
                    // The view is added to the RelativeLayout before its params are read, so
                    // addView has already given it RelativeLayout.LayoutParams for the cast below.
                    rewardAvatarLayout?.addView(headView)
                    headView.background = ContextCompat.getDrawable(this@HomepageActivity, R.drawable.default_avator)
                    val lp = headView.layoutParams as RelativeLayout.LayoutParams
                    lp.width = AppUtils.dpToPx(this@HomepageActivity, 35f)
                    lp.height = AppUtils.dpToPx(this@HomepageActivity, 35f)
                    lp.leftMargin = AppUtils.dpToPx(this@HomepageActivity, 25f) * i
                    Glide.with(this@HomepageActivity).load(rewardRankEntity.fans_avatar[i] as String).dontAnimate().centerCrop().into(headView)
                    i++
                } while (i <= l)
            }
            giftRankLayout?.setOnClickListener {
                val intent = Intent(this@HomepageActivity, AllGiftsActivity::class.java)
                intent.putExtra("r", r)
                var profileUid = uid
                if (TextUtils.isEmpty(profileUid)) {
                    profileUid = MyApplication.getInstance().userAccountInfo.uid.toString() + ""
                }
                intent.putExtra("uid", profileUid)
                startActivity(intent)
            }
        }
    }

    /**
     * Sets up the viewer's own page: hides the menu, edit, gift, voice and chat info views, and
     * shows the following count. The follow button is relabelled as edit, so its tap opens the
     * editor.
     */
    private fun bindOwnProfile(profileEntity: ProfileEntity) {
        findViewById<ImageView>(R.id.iv_action).visibility = View.GONE
        findViewById<TextView>(R.id.editInfoBtn).visibility = View.GONE
        giftRankLayout!!.visibility = View.GONE
        audioLayout!!.visibility = View.GONE
        userInfoLayout!!.visibility = View.GONE
        view!!.visibility = View.VISIBLE
        textView_studies!!.text = resources.getString(R.string.follow)
        unitprice!!.text = profileEntity.followingCnt.toString()
        followers!!.text = resources.getString(R.string.edit)
    }

    /**
     * Vertical list for the activity's recycler view. initHeader later adds the header to the same
     * view.
     */
    private fun initRecyclerView() {
        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.VERTICAL
        findViewById<IRecyclerView>(R.id.recyclerView).layoutManager = manager
        mAdapter = PostListAdapter(this)
        findViewById<IRecyclerView>(R.id.recyclerView).setIAdapter(mAdapter)
    }

    /**
     * Derives uid and r. The default r is "homepage", or "homepageSelf" on the viewer's own page,
     * and any incoming r is prefixed with "...". JSON from intentData takes over when present: it
     * resets r, takes uid from the JSON, and prefixes the JSON r, or else the URI's r query value.
     * Example: extra r "feed" on another user's page gives "feed...homepage".
     */
    private fun parseIntent() {
        try {
            // Registered here and unregistered in onDestroy. An exception from either call is
            // caught and ignored.
            EventBus.getDefault().register(this)
        } catch (e: Exception) {

        }

        if (intent.hasExtra("uid")) {
            this.uid = intent.getStringExtra("uid").toString()
        }

        if (isViewingSelf()) {
            this.r = "homepageSelf"
        }

        if (this.intent.hasExtra("r")) {
            this.r = this.intent.getStringExtra("r").toString() + "..." + this.r
        }

        // When there is no JSON, only the launch URI's r query value is added on top of the
        // extras.
        val intentJson = this.intentData
        if (intentJson == null) {
            val uri = this.intent.data
            if (uri?.getQueryParameter("r") != null) {
                this.r = uri.getQueryParameter("r").toString() + "..." + this.r
            }
        } else {
            // Resetting r drops any prefix added from the extras, so the JSON values take
            // precedence over them.
            this.r = "homepage"
            this.uid = intentJson.optString("uid")
            if (isViewingSelf()) {
                this.r = "homepageSelf"
            }

            if (!TextUtils.isEmpty(intentJson.optString("r"))) {
                this.r = intentJson.optString("r") + "..." + this.r
            } else {
                val data = this.intent.data
                if (data?.getQueryParameter("r") != null) {
                    this.r = data.getQueryParameter("r").toString() + "..." + this.r
                }
            }
        }
    }

    /**
     * Full width and wrap-content height. The popup is shown at the
     * bottom of the scroll view, and only the close button or start button dismisses it.
     */
    private fun showPaymentPopup(profileEntity: ProfileEntity, name: String, uri: String) {
        val contentView = LayoutInflater.from(this@HomepageActivity).inflate(R.layout.popupwindow_payment, null)
        val popupWindow = PopupWindow(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        popupWindow.contentView = contentView
        popupWindow.isFocusable = true
        popupWindow.isOutsideTouchable = false
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindow.animationStyle = R.style.popupWindowAnimation
        popupWindow.showAtLocation(findViewById<MyNestedScrollView>(R.id.scrollView), Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)

        contentView.findViewById<ImageView>(R.id.close).setOnClickListener { popupWindow.dismiss() }
        val civLeftHead = contentView.findViewById<CircleImageView>(R.id.civLeftHead)
        val civRightHead = contentView.findViewById<CircleImageView>(R.id.civRightHead)
        val tvLmTime = contentView.findViewById<TextView>(R.id.tvLmTime)
        val tvLmPrice = contentView.findViewById<TextView>(R.id.tvLmPrice)
        val llStart = contentView.findViewById<LinearLayout>(R.id.llStart)
        val tvFree = contentView.findViewById<TextView>(R.id.tvFree)
        val tvChatDesc = contentView.findViewById<TextView>(R.id.tvChatDesc)
        // The unitprice query value is divided by 100 with integer division. For example, 1990
        // shows 19.
        val params = AppUtils.parseIntentParam(Uri.parse(uri))
        if (params.has("unitprice")) {
            tvLmPrice.text = (params.optInt("unitprice") / 100).toString()
        }

        // give_time is divided by 60 with integer division for both texts. For example, 150 shows
        // 2.
        val formatTime1 = String.format(resources.getString(R.string.chat_free), profileEntity.give_time / 60)
        tvFree.text = formatTime1

        val formatTime2 = String.format(resources.getString(R.string.home_chat_desc1), profileEntity.give_time / 60)
        tvChatDesc.text = formatTime2
        Glide.with(this@HomepageActivity).load(profileEntity.avatar).error(R.drawable.default_bg).into(civRightHead)

        Glide.with(this@HomepageActivity).load(SettingsStore.getUserAvatar()).error(R.drawable.default_bg).into(civLeftHead)

        // The popup is dismissed before navigating, so it is closed when the next screen opens.
        llStart.setOnClickListener { view ->
            popupWindow.dismiss()
            openUri(uri)
        }
    }

    /**
     * parseIntent runs first, so uid and r are set before the adapter, header and later requests
     * use them.
     */
    private fun initViews() {
        parseIntent()
        initRecyclerView()
        initHeader()
    }

    /**
     * Example: with account uid 42, a uid of "42" or "" counts as self and "7" does not.
     */
    private fun isViewingSelf(): Boolean {
        val selfUid = MyApplication.getInstance().userAccountInfo.uid.toString() + ""
        return TextUtils.isEmpty(this.uid) || this.uid == selfUid
    }

    /**
     * Shows a single post list with the tab strip hidden. Mode 1 is used only when uid equals the
     * account uid as a string, and mode 2 otherwise.
     */
    private fun setupSingleTab() {
        this.titles.clear()
        this.fragments.clear()
        this.titles.add("")
        findViewById<TabLayout>(R.id.tablayout).visibility = View.GONE
        if (this.uid == MyApplication.getInstance().userAccountInfo.uid.toString() + "") {
            this.fragments.add(PostListFragment.newInstance(1, this.r, this.uid))
        } else {
            this.fragments.add(PostListFragment.newInstance(2, this.r, this.uid))
        }

        val adapter = PagerFragmentAdapter(this.supportFragmentManager, this.lifecycle, this.fragments)
        findViewById<ViewPager2>(R.id.viewpager2).adapter = adapter
        val mediator = TabLayoutMediator(findViewById<TabLayout>(R.id.tablayout), findViewById<ViewPager2>(R.id.viewpager2)) { tab, position -> tab.text = this.titles[position] }
        mediator.attach()
        // Returning true consumes every touch on the outer scroll view, so that view does not
        // handle the touches itself.
        findViewById<MyNestedScrollView>(R.id.scrollView).setOnTouchListener { _, _ -> true }
    }

    /**
     * The banner pages are the avatar followed by each background URL in order, so two backgrounds
     * give three pages. The indicator uses white dots placed 20 dp from the bottom and right
     * edges.
     */
    private fun bindBanner(profileEntity: ProfileEntity) {
        val adapterList = ArrayList<String>()
        adapterList.add(profileEntity.avatar)

        if (profileEntity.backgrounds != null) {
            var i = 0
            profileEntity.backgrounds.size.apply {
                while (i < this) {
                    adapterList.add(profileEntity.backgrounds[i++])
                }
            }
        }

        val adapter = ImageBannerAdapter(this@HomepageActivity, adapterList)
        banner!!.addBannerLifecycleObserver(this@HomepageActivity)
        banner!!.setAdapter(adapter)
        banner!!.setIndicator(CircleIndicator(this@HomepageActivity))
        val margins = IndicatorConfig.Margins()
        margins.bottomMargin = AppUtils.dpToPx(this@HomepageActivity, 20f)
        margins.rightMargin = AppUtils.dpToPx(this@HomepageActivity, 20f)
        banner!!.setIndicatorMargins(margins)
        banner!!.setIndicatorRadius(10)
        banner!!.setIndicatorGravity(2)
        banner!!.setIndicatorNormalColor(ContextCompat.getColor(this@HomepageActivity, R.color.white))
        banner!!.setIndicatorSelectedColor(ContextCompat.getColor(this@HomepageActivity, R.color.white))
    }

    /**
     * Builds the chart, comment and post tabs for another user's page. A factory that returns null
     * adds no fragment. The post list is added unless circleStatus is exactly "1".
     */
    private fun initViewPager() {
        this.titles.clear()
        this.fragments.clear()
        this.titles.add(resources.getString(R.string.chart))
        this.titles.add(resources.getString(R.string.comment))
        this.titles.add(resources.getString(R.string.dynamic))
        val aFragment = AccompanyMarkFragment.newInstance(0, this.r, this.uid)
        if (aFragment != null) {
            this.fragments.add(aFragment)
        }

        val effectFragment = AccompanyEffectFragment.newInstance(1, this.r, this.uid)
        if (effectFragment != null) {
            this.fragments.add(effectFragment)
        }
        // A null or empty circleStatus also adds the post list.
        if (StaticCache.circleStatus.isNullOrEmpty() || "1" != StaticCache.circleStatus) {
            if (this.uid == MyApplication.getInstance().userAccountInfo.uid.toString() + "") {
                this.fragments.add(PostListFragment.newInstance(1, this.r, this.uid))
            } else {
                this.fragments.add(PostListFragment.newInstance(2, this.r, this.uid))
            }
        }

        val adapter = PagerFragmentAdapter(this.supportFragmentManager, this.lifecycle, this.fragments)
        findViewById<ViewPager2>(R.id.viewpager2).adapter = adapter
        val tabLayoutMediator = TabLayoutMediator(findViewById<TabLayout>(R.id.tablayout), findViewById<ViewPager2>(R.id.viewpager2)) { tab, position -> tab.text = this.titles[position] }
        tabLayoutMediator.attach()
    }

    /**
     * Builds a new popup on each call, with a report entry and an unfollow entry that shows only
     * when tipOff is true. The back key on the content view dismisses it. On API 24 exactly, it is
     * placed from the icon's screen coordinates; other versions use showAsDropDown under the icon.
     */
    fun showMoreMenu() {
        val view = View.inflate(this@HomepageActivity, R.layout.dialog_bottom, null)
        mPopupWindow = PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
        mPopupWindow!!.isOutsideTouchable = false
        mPopupWindow!!.isFocusable = true
        view.isFocusableInTouchMode = true
        view.isFocusable = true
        view.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (mPopupWindow != null) {
                    mPopupWindow!!.dismiss()
                }
            }
            false
        }

        mPopupWindow!!.setBackgroundDrawable(BitmapDrawable())

        view.findViewById<View>(R.id.jubao).setOnClickListener {
            showTipOffDialog()
            mPopupWindow!!.dismiss()
        }
        mTextDelete = view.findViewById(R.id.textView_deletes)

        if (tipOff) {
            mTextDelete!!.visibility = View.VISIBLE
            // The unfollow entry calls cancelFollow, which updates tipOff and the button only
            // after the server reports status "0".
            mTextDelete!!.setOnClickListener {
                cancelFollow()
                mTextDelete!!.visibility = View.GONE
                mPopupWindow!!.dismiss()
            }
        } else {
            mTextDelete!!.visibility = View.GONE
        }

        if (mPopupWindow!!.isShowing) {
            mPopupWindow!!.dismiss()
        } else {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
                val location = IntArray(2)
                findViewById<ImageView>(R.id.iv_action).getLocationOnScreen(location)
                val yPos = location[1]
                // The popup's left edge matches the icon and its top is just below it. Example: an
                // icon at y 200 with height 48 puts it at y 248.
                mPopupWindow!!.showAtLocation(findViewById<ImageView>(R.id.iv_action), Gravity.NO_GRAVITY, location[0], yPos + findViewById<ImageView>(R.id.iv_action).height)
            } else {
                mPopupWindow!!.showAsDropDown(findViewById<ImageView>(R.id.iv_action), 0, 0)
            }
        }
    }


    /**
     * Reuses one full-screen translucent dialog with 0.7 dim behind it. Each call clears the input
     * and binds the listeners again. Submit needs non-empty text, then sends it for uid and
     * closes. The close icon and the back key only dismiss, and touches outside do not cancel it.
     */
    fun showTipOffDialog() {
        if (tipOffDialog == null) {
            tipOffDialog = Dialog(this@HomepageActivity, android.R.style.Theme_Translucent_NoTitleBar)
            val lp = tipOffDialog!!.window!!.attributes
            // -1 is MATCH_PARENT, so the dialog window fills the screen.
            lp.width = -1
            lp.height = -1
            lp.x = 0
            lp.y = 0
            lp.gravity = Gravity.CENTER
            lp.dimAmount = 0.7f
            tipOffDialog!!.window!!.attributes = lp
            tipOffDialog!!.window!!.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            tipOffDialog!!.setContentView(R.layout.layout_edit_info)
            tipOffDialog!!.setCanceledOnTouchOutside(false)
            inputText = tipOffDialog!!.findViewById(R.id.editText_repayments)
            jubao = tipOffDialog!!.findViewById(R.id.quxiaoguanzhu)
            btSubmit = tipOffDialog!!.findViewById(R.id.bt_submit)
        }
        inputText!!.setText("")
        jubao!!.setOnClickListener {
            tipOffDialog!!.dismiss()
        }
        btSubmit!!.setOnClickListener {
            if (TextUtils.isEmpty(inputText!!.text.toString())) {
                showToast("举报内容不可为空")
            } else {
                submitTipOff(uid, inputText!!.text.toString())
                tipOffDialog!!.dismiss()
            }
        }

        tipOffDialog!!.setOnKeyListener { dialogs, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (tipOffDialog != null) {
                    if (tipOffDialog!!.isShowing) {
                        tipOffDialog!!.dismiss()
                    }
                }
                // Returning true consumes the back key after dismissing, so the dialog does not
                // handle it a second time.
                true
            } else {
                false
            }
        }

        if (!tipOffDialog!!.isShowing) {
            tipOffDialog!!.show()
        }
    }

    /**
     * Sends the report text for the given id, which the caller passes as the page uid. A loading
     * indicator shows during the request, and the server's message is shown as a toast on
     * completion.
     */
    private fun submitTipOff(commentId: String, input: String) {
        ApiRequests.complainUser(commentId, input, object : ResultCallback2<RequestPayload> {
            override fun onComplete(code: Int, value: RequestPayload) {
                dismissLoading()
                if (!isFinishing) {
                    showToast(value.get("message"))
                }
            }

            override fun onException(e: ApiException) {
                dismissLoading()
                showToast(e.message)
            }

            override fun onPreExecute() {
                showDefaultLoading()
            }

        })
    }

    /**
     * Empty URIs are ignored. Others get r appended through AppUtils.appendRefParam before
     * opening, so every navigation from this page carries the referral tag.
     */
    private fun openUri(uri: String) {
        if (TextUtils.isEmpty(uri)) {
            return
        }
        AppUtils.openUri(this@HomepageActivity, AppUtils.appendRefParam(uri, r))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // -1 is RESULT_OK. A gift is forwarded to the live room only while liveRoomOpen is set, as
        // message type 16. It is dropped if the image URL or animation URL is empty or the count
        // is 0.
        if (resultCode == -1 && requestCode == 3 && data != null) {
            // The cast requires the picker's result to carry a GiftItem under the liveGiftBean
            // key.
            val gift = data.getSerializableExtra("liveGiftBean") as GiftItem
            if (MyApplication.liveRoomOpen) {
                val msg = LiveMsgEntity()
                msg.type = 16
                val msgGift = LiveMsgEntity.Gift()
                msgGift.giftCnt = gift.count
                msgGift.svgUrl = gift.cartoonUrl
                msgGift.giftUrl = gift.imageUrl
                if (TextUtils.isEmpty(msgGift.giftUrl) || TextUtils.isEmpty(msgGift.svgUrl) || msgGift.giftCnt==0) {
                    return
                }
                msg.gift = msgGift
                // The sender name falls back to the account uid when no nickname is stored.
                if (TextUtils.isEmpty(SettingsStore.getNickname())) {
                    msg.name = MyApplication.getInstance().userAccountInfo.uid.toString() + ""
                } else {
                    msg.name = SettingsStore.getNickname()
                }

                msg.targetUid = MyApplication.getInstance().userAccountInfo.uid
                LiveEventBusUtils.postTyped(LiveMsgEntity::class.java, "live_gift", msg)
            }
        }
        // Code 4 reloads the profile whatever the resultCode, so returning from the editor always
        // reloads it.
        if (requestCode == 4) {
            loadProfile()
        }
    }

    /**
     * The order here matters. initViews runs parseIntent, which sets uid and r before loadProfile
     * sends them. It also runs initHeader, which fills followers, sendGiftButton and mCommentLikeTv
     * before initListeners attaches to them. followers is dereferenced with !!, so attaching
     * listeners before initHeader would crash.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // White status bar with dark icons. keyboardEnable lets the layout adjust when the soft
        // keyboard opens.
        ImmersionBar.with(this@HomepageActivity).fitsSystemWindows(true).statusBarColor(R.color.white).statusBarDarkFont(true).keyboardEnable(true).init()
        setContentView(R.layout.activity_homepage)
        initViews()
        initData()
        initListeners()
        AppUtils.reportEvent(this@HomepageActivity, "homepage")
    }

    private fun initData() {
        loadProfile()
    }

    /**
     * Releases the player if the back button did not already, stops the voice animation and the
     * live badge pulse, then unregisters from EventBus and ignores any error.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mMediaPlayer != null) {
            mMediaPlayer!!.reset()
            mMediaPlayer!!.release()
        }
        if (frameAnimation != null) {
            frameAnimation!!.stop()
        }
        spreadView?.stopSpread()
        try {
            EventBus.getDefault().unregister(this)
        } catch (e: Exception) {

        }

    }

    companion object {
    }
}
