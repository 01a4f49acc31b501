/*
 * Rates a finished session with another user, then collects a short text impression of them. Two
 * phases share the commit button: while the ll_star section is visible, commit sends the star
 * score (and an optional follow). When that succeeds, ll_star is hidden, the text editor fades in,
 * and the next commit sends the text. Then the screen finishes with RESULT_OK. Ratings of four or
 * five stars reveal a gift entry that opens LiveGiftBottomActivity; its result is shown here and
 * may be forwarded to an open live room. Every view is reached through findCachedView, and the
 * phase is read back from ll_star's visibility rather than kept in a field.
 */
package com.evlarix.astrolabe.activity

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import butterknife.ButterKnife

import com.bumptech.glide.Glide
import com.google.gson.JsonObject
import com.noober.background.drawable.DrawableCreator
import com.evlarix.astrolabe.MyApplication
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.api.parser.ProfileParser
import com.evlarix.astrolabe.entity.ChatMarkBody
import com.evlarix.astrolabe.entity.LiveMsgEntity
import com.evlarix.astrolabe.entity.LivePreEntity
import com.evlarix.astrolabe.entity.NewChatMarkBody
import com.evlarix.astrolabe.entity.ProfileEntity
import com.evlarix.astrolabe.mvp.liveGift.View.LiveGiftBottomActivity
import com.evlarix.astrolabe.mvp.liveGift.model.GiftItem
import com.evlarix.astrolabe.network.ApiException
import com.evlarix.astrolabe.network.ApiObserver
import com.evlarix.astrolabe.network.ServiceHolder
import com.evlarix.astrolabe.utils.AstroUtils
import com.evlarix.astrolabe.utils.BroadcastUtil
import com.evlarix.astrolabe.utils.LiveEventBusHelper
import com.evlarix.astrolabe.utils.PreferenceHelper
import com.evlarix.astrolabe.view.ColoredRatingBar

import de.hdodenhof.circleimageview.CircleImageView

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

import org.json.JSONException

class MarkVoiceActivity : BaseActivity() {
    /**
     * Key for both submissions; while it is null, neither the rating nor the text mark is sent.
     */
    private var channel: String? = null
    private var avatar: String? = null
    /**
     * Target user for the profile lookup and the follow request, and the fallback uid for the gift
     * screen.
     */
    private var uid: String? = null
    private var followed = false
    private var profile: ProfileEntity? = null
    /**
     * Impression text returned by a successful rating submission; empty until then. The text
     * watcher and the clear button compare against it to decide whether a restore button is
     * offered.
     */
    private var markText = ""
    /**
     * Main-looper handler, so the delayed scroll and fade-in run on the UI thread.
     */
    private var handler = Handler(Looper.getMainLooper())

    /**
     * Sent to the gift screen as the "r" extra.
     */
    private var sourceType = "chattingrating"
    /**
     * Used both to start the gift screen and to recognise its result in onActivityResult.
     */
    private var requestCode = 1
    /**
     * The order matters: extras must be read before initViews loads the avatar and wires
     * listeners. loadProfile comes last because its success callback updates the already-wired
     * follow toggle.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131492917)
        ButterKnife.bind(this)
        readIntentExtras()
        initViews()
        loadProfile()


    }

    /**
     * Plain extras are read first. When the JSON payload exists, its four values replace all of
     * them, including for keys the payload lacks.
     */
    private fun readIntentExtras() {
        avatar = intent.getStringExtra("avatar")
        channel = intent.getStringExtra("channel")
        uid = intent.getStringExtra("uid")
        followed = intent.getBooleanExtra("isFollow", false)
        val json = intentJson
        if (json != null) {
            avatar = json.optString("avatar")
            uid = json.optString("uid")
            followed = json.optBoolean("isFollow")
            channel = json.optString("channel")
        }
    }

    /**
     * Sets the status bar, loads the avatar and attaches every listener. The screen starts with
     * the button row hidden and the tip and commit button invisible.
     */
    private fun initViews() {
        val window = window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // 设置状态栏颜色
        window.statusBarColor = resources.getColor(2131100511)
        setButtonState(1)
        Glide.with(this)
            .load(avatar)
            .dontAnimate()
            .centerCrop()
            .into(findCachedView(R.id.civ_avatar) as CircleImageView)
        val ivClose = findCachedView(R.id.ivClose) as ImageView?
        ivClose?.setOnClickListener { v: View? -> finish() }
        val btnCommit = findCachedView(R.id.btnCommit) as Button?
        btnCommit?.setOnClickListener {
            // The text is trimmed before the check. An empty impression is allowed, but a single
            // character such as "a" is rejected with a toast and nothing is sent.
            val mark = (findCachedView(R.id.etMark) as EditText).text.toString().trim()
            if (!TextUtils.isEmpty(mark)) {
                if (mark.length < 2) {
                    showToast(resources.getString(2131820792))
                    return@setOnClickListener
                }
            }
            // A missing bar counts as 0, which falls through to the one-star toast. Both phases
            // therefore require at least one star.
            val rating = (findCachedView(R.id.descRating) as ColoredRatingBar?)?.rating ?: 0f
            if (rating.toDouble() >= 1) {
                // Star phase: a follow request is fired first if the toggle is selected, then the
                // score is sent. In the text phase, ll_star is gone and the text mark is sent
                // instead.
                if ((findCachedView(R.id.ll_star) as LinearLayout).visibility == View.VISIBLE) {
                    if ((findCachedView(R.id.iv_follow) as TextView).isSelected) {
                        // A null profile (lookup failed or still pending) also passes this test,
                        // so the follow is still sent in that case.
                        if (profile?.isFollow != true) {
                            followUser(uid)
                        }
                    }
                    // The score is truncated to an Int; the rating listener only reacts to whole
                    // values 0 to 5.
                    submitRating((findCachedView(R.id.descRating) as ColoredRatingBar?)?.rating?.toInt() ?: 0)
                } else {
                    submitMark()
                }
            } else {
                showToast("最少一星哦")
            }
        }
        setButtonsVisible(View.INVISIBLE)
        (findCachedView(R.id.etMark) as EditText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // The counter shows the trimmed length, e.g. "  hi " gives "2/300". The branches below
            // then pick which clear and restore buttons appear.
            override fun afterTextChanged(s: Editable?) {
                val text = s.toString().trim()
                (findCachedView(R.id.ll_num) as TextView).text = text.length.toString() + "/300"
                val mark = text == markText
                // Restore is offered only when the current text differs from markText, is
                // non-empty, and markText is longer than three characters. For example, markText
                // "great host" and a typed text "ok" show both buttons.
                if (!mark && text.isNotEmpty() && markText.length > 3) {
                    (findCachedView(R.id.edit_mark_clean_editor) as TextView).visibility =
                        View.VISIBLE
                    (findCachedView(R.id.edit_mark_clean) as TextView).visibility = View.VISIBLE
                } else if (text.isNotEmpty()) {
                    (findCachedView(R.id.edit_mark_clean_editor) as TextView).visibility =
                        View.GONE
                    (findCachedView(R.id.edit_mark_clean) as TextView).visibility = View.VISIBLE
                } else {
                    (findCachedView(R.id.edit_mark_clean_editor) as TextView).visibility =
                        View.GONE
                    (findCachedView(R.id.edit_mark_clean) as TextView).visibility = View.GONE
                }
                // This only styles the commit button, with more than two trimmed characters
                // counting as enabled. The commit listener makes its own length check.
                if (text.length > 2) {
                    (findCachedView(R.id.btnCommit) as Button?)?.setTextColor(resources.getColor(2131100547))
                    val statusEnableDrawable = DrawableCreator.Builder()
                        .setSolidColor(resources.getColor(2131100464))
                        .setCornersRadius(AstroUtils.getScale(this@MarkVoiceActivity, 20f))
                        .build()
                    (findCachedView(R.id.btnCommit) as Button?)?.background = statusEnableDrawable
                } else {
                    (findCachedView(R.id.btnCommit) as Button?)?.setTextColor(resources.getColor(2131099869))
                    val statusEnableDrawable = DrawableCreator.Builder()
                        .setSolidColor(resources.getColor(2131099891))
                        .setCornersRadius(AstroUtils.getScale(this@MarkVoiceActivity, 20f))
                        .build()
                    (findCachedView(R.id.btnCommit) as Button?)?.background = statusEnableDrawable
                }
            }
        })
        (findCachedView(R.id.scrollViewLayout) as ScrollView).setOnClickListener {
            // Tapping the scroll area reveals the tip and commit button and scrolls to the bottom
            // at once. The call 100 ms later repeats the scroll after the newly visible views have
            // been laid out.
            setButtonsVisible(View.VISIBLE)
            (findCachedView(R.id.etMark) as EditText).hint =
                resources.getString(2131820792)
            handler.postDelayed({
                (findCachedView(R.id.scrollViewLayout) as ScrollView)
                    .fullScroll(ScrollView.FOCUS_DOWN)
            }, 100)
            (findCachedView(R.id.scrollViewLayout) as ScrollView).fullScroll(ScrollView.FOCUS_DOWN)
            setButtonState(4)
        }
        (findCachedView(R.id.edit_mark_clean) as TextView).setOnClickListener {
            (findCachedView(R.id.etMark) as EditText).setText("")
            // setText("") runs the watcher synchronously, which hides both buttons for empty text.
            // This line then re-shows restore when a previous impression exists.
            if (markText.isNotEmpty()) {
                (findCachedView(R.id.edit_mark_clean_editor) as TextView).visibility = View.VISIBLE
            }
        }
        (findCachedView(R.id.edit_mark_clean_editor) as TextView).setOnClickListener {
            (findCachedView(R.id.etMark) as EditText).setText(
                markText
            )
        }
        (findCachedView(R.id.edit_mark_editor) as TextView).setOnClickListener {
            (findCachedView(R.id.ll_num) as TextView).visibility = View.VISIBLE
            // Unlocks the editor that submitRating disables when an earlier impression was
            // returned. It then shows the clear button and both action buttons.
            focusEditor(this@MarkVoiceActivity, (findCachedView(R.id.etMark) as EditText))
            (findCachedView(R.id.edit_mark_editor) as TextView).visibility = View.GONE
            (findCachedView(R.id.edit_mark_clean) as TextView).visibility = View.VISIBLE
            setButtonState(4)
        }
        (findCachedView(R.id.tv_jump) as TextView).setOnClickListener { v: View? -> finish() }
        (findCachedView(R.id.descRating) as ColoredRatingBar?)?.setOnRatingBarChangeListener { ratingBar, rating, fromUser ->
                if (!ratingChanged) {
                    ratingChanged = true
                }
                // Zero stars resets the heading, shows the prompt content, hides the tip and hides
                // the whole button row. The star values 1 to 5 below instead show the tip image
                // and use button state 2 (commit without skip).
                if (rating == 0.toFloat()) {
                    setTextDelayed(
                        findCachedView(R.id.tv_please_mark_star) as TextView,
                        "连麦结束",
                        1f
                    )
                    (findCachedView(R.id.tv_please_mark_star_content) as TextView).visibility =
                        View.VISIBLE
                    (findCachedView(R.id.tvTip) as ImageView).visibility = View.INVISIBLE
                    setButtonState(1)
                    (findCachedView(R.id.tvTip) as ImageView).setImageResource(2131231105)
                    (findCachedView(R.id.etMark) as EditText).hint =
                        resources.getString(2131820791)
                } else if (rating == 1.toFloat()) {
                    setTextDelayed(
                        findCachedView(R.id.tv_please_mark_star) as TextView,
                        "很差!",
                        1f
                    )
                    (findCachedView(R.id.tvTip) as ImageView).setImageResource(2131231105)
                    (findCachedView(R.id.tv_please_mark_star_content) as TextView).visibility =
                        View.INVISIBLE
                    (findCachedView(R.id.tvTip) as ImageView).visibility = View.VISIBLE
                    (findCachedView(R.id.etMark) as EditText).hint =
                        resources.getString(2131820791)
                    setButtonState(2)
                } else if (rating == 2.toFloat()) {
                    setTextDelayed(
                        findCachedView(R.id.tv_please_mark_star) as TextView,
                        "差",
                        1f
                    )
                    (findCachedView(R.id.tvTip) as ImageView).setImageResource(2131231105)
                    (findCachedView(R.id.tv_please_mark_star_content) as TextView).visibility =
                        View.INVISIBLE
                    (findCachedView(R.id.tvTip) as ImageView).visibility = View.VISIBLE
                    (findCachedView(R.id.etMark) as EditText).hint =
                        resources.getString(2131820791)
                    setButtonState(2)
                } else if (rating == 3.toFloat()) {
                    setTextDelayed(
                        findCachedView(R.id.tv_please_mark_star) as TextView,
                        "一般",
                        1f
                    )
                    (findCachedView(R.id.tvTip) as ImageView).setImageResource(2131231102)
                    (findCachedView(R.id.tv_please_mark_star_content) as TextView).visibility =
                        View.INVISIBLE
                    (findCachedView(R.id.tvTip) as ImageView).visibility = View.VISIBLE
                    (findCachedView(R.id.etMark) as EditText).hint =
                        resources.getString(2131820791)
                    setButtonState(2)
                } else if (rating == 4.toFloat()) {
                    setTextDelayed(
                        findCachedView(R.id.tv_please_mark_star) as TextView,
                        "好评!",
                        1f
                    )
                    (findCachedView(R.id.tvTip) as ImageView).setImageResource(2131231199)
                    (findCachedView(R.id.tv_please_mark_star_content) as TextView).visibility =
                        View.INVISIBLE
                    (findCachedView(R.id.tvTip) as ImageView).visibility = View.VISIBLE
                    (findCachedView(R.id.etMark) as EditText).hint =
                        "点击写下您对我的印象"
                    setButtonState(2)
                } else if (rating == 5.toFloat()) {
                    setTextDelayed(
                        findCachedView(R.id.tv_please_mark_star) as TextView,
                        "棒极了!",
                        1f
                    )
                    (findCachedView(R.id.tv_please_mark_star_content) as TextView).visibility =
                        View.INVISIBLE
                    (findCachedView(R.id.tvTip) as ImageView).visibility = View.VISIBLE
                    (findCachedView(R.id.tvTip) as ImageView).setImageResource(2131231199)
                    (findCachedView(R.id.etMark) as EditText).hint =
                        "点击写下您对我的印象"
                    setButtonState(2)
                }
                // The gift entry is offered only for four or five stars and is hidden again if the
                // rating drops.
                if (rating >= 4) {
                    (findCachedView(R.id.tv_gift) as LinearLayout).visibility = View.VISIBLE
                } else {
                    (findCachedView(R.id.tv_gift) as LinearLayout).visibility = View.INVISIBLE
                }
            }
        (findCachedView(R.id.iv_follow) as TextView).setOnClickListener {
            (findCachedView(R.id.iv_follow) as TextView).setSelected(
                !(findCachedView(R.id.iv_follow) as TextView).isSelected
            )
            // Toggling only changes the local selection and its look; the follow request is sent
            // later, by the commit in the star phase.
            refreshFollowButton()
        }
        (findCachedView(R.id.tv_gift) as LinearLayout).setOnClickListener {
            val intent = Intent(this@MarkVoiceActivity, LiveGiftBottomActivity::class.java)
            intent.putExtra("r", sourceType)
            intent.putExtra("position", "mark")
            // The stored live entity is used only while a live room is open. When it is missing or
            // its uid is 0, a fresh entity carries this screen's uid, or 0 when uid is null or
            // empty.
            var liveEntity: LivePreEntity? = LivePreEntity()
            if (MyApplication.liveRoomOpen) {
                liveEntity = PreferenceHelper.getLiveEntity()
            }
            if (liveEntity == null || liveEntity.uid == 0) {
                liveEntity = LivePreEntity()
                if (uid == null || uid!!.isEmpty()) {
                    liveEntity.uid = 0
                } else {
                    liveEntity.uid = uid?.toInt() ?: 0
                }
            }
            intent.putExtra("liveEntity", liveEntity)
            startActivityForResult(intent, requestCode)
        }
    }

    /**
     * Makes the editor editable and focused, puts the cursor after the last character, and asks
     * for the soft keyboard to stay visible.
     */
    private fun focusEditor(
        activity: Activity,
        etContent: EditText
    ) {
        etContent.setEnabled(true)
        etContent.setFocusable(true)
        etContent.setFocusableInTouchMode(true)
        etContent.requestFocus()
        etContent.setSelection(etContent.getText().toString().length)
        activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }

    /**
     * The view is made visible before the animation so the alpha ramp from 0 to 1 over 800 ms is
     * actually seen.
     */
    private fun fadeIn(linearLayout: View) {
        linearLayout.visibility = View.VISIBLE
        val anim = ObjectAnimator.ofFloat(
            linearLayout, "alpha",
            0f, 1f
        )
        anim.interpolator = AccelerateDecelerateInterpolator()
        anim.duration = 800
        anim.start()
    }

    /**
     * State 1 hides the row; 2 shows commit only; 3 shows skip only; 4 shows both.
     */
    private fun setButtonState(state: Int) {
        when (state) {
            1 -> {
                (findCachedView(R.id.ll_btn) as LinearLayout).visibility = View.GONE
            }
            2 -> {
                (findCachedView(R.id.ll_btn) as LinearLayout).visibility = View.VISIBLE
                (findCachedView(R.id.tv_jump) as TextView).visibility = View.GONE
                (findCachedView(R.id.btnCommit) as Button).visibility = View.VISIBLE
            }
            3 -> {
                (findCachedView(R.id.ll_btn) as LinearLayout).visibility = View.VISIBLE
                (findCachedView(R.id.tv_jump) as TextView).visibility = View.VISIBLE
                (findCachedView(R.id.btnCommit) as Button).visibility = View.GONE
            }
            4 -> {
                (findCachedView(R.id.ll_btn) as LinearLayout).visibility = View.VISIBLE
                (findCachedView(R.id.tv_jump) as TextView).visibility = View.VISIBLE
                (findCachedView(R.id.btnCommit) as Button).visibility = View.VISIBLE
            }
        }
        // Outside the star phase, the commit button is recoloured from the untrimmed text length.
        // For example, "abc" gets the enabled colours and "ab" the disabled ones.
        if ((findCachedView(R.id.ll_star) as LinearLayout).visibility != View.VISIBLE
            || (findCachedView(R.id.descRating) as ColoredRatingBar).visibility != View.VISIBLE
        ) {
            if ((findCachedView(R.id.etMark) as EditText).text.toString().length > 2) {
                (findCachedView(R.id.btnCommit) as Button?)?.setTextColor(resources.getColor(2131100547))
                val statusEnableDrawable = DrawableCreator.Builder()
                    .setSolidColor(resources.getColor(2131100464))
                    .setCornersRadius(AstroUtils.getScale(this@MarkVoiceActivity, 20f))
                    .build()
                (findCachedView(R.id.btnCommit) as Button?)?.background = statusEnableDrawable
            } else {
                (findCachedView(R.id.btnCommit) as Button?)?.setTextColor(resources.getColor(2131099869))
                val statusEnableDrawable = DrawableCreator.Builder()
                    .setSolidColor(resources.getColor(2131099891))
                    .setCornersRadius(
                        AstroUtils.getScale(
                            this@MarkVoiceActivity,
                            20f
                        )
                    )
                    .build()
                (findCachedView(R.id.btnCommit) as Button?)?.background = statusEnableDrawable
            }
        }
    }

    /**
     * Shows or hides the tip and commit button together. In the text phase it also recolours the
     * button from the trimmed length, using the same threshold as the text watcher.
     */
    private fun setButtonsVisible(visible: Int) {
        (findCachedView(R.id.tvTip) as ImageView?)?.visibility = visible
        (findCachedView(R.id.btnCommit) as Button?)?.visibility = visible
        if ((findCachedView(R.id.ll_star) as LinearLayout).visibility != View.VISIBLE) {
            if ((findCachedView(R.id.etMark) as EditText).text.toString().trim().length > 2) {
                (findCachedView(R.id.btnCommit) as Button?)?.setTextColor(resources.getColor(2131100547))
                val statusEnableDrawable = DrawableCreator.Builder()
                    .setSolidColor(resources.getColor(2131100464))
                    .setCornersRadius(AstroUtils.getScale(this@MarkVoiceActivity, 20f))
                    .build()
                (findCachedView(R.id.btnCommit) as Button?)?.background = statusEnableDrawable
            } else {
                (findCachedView(R.id.btnCommit) as Button?)?.setTextColor(resources.getColor(2131099869))
                val statusEnableDrawable = DrawableCreator.Builder()
                    .setSolidColor(resources.getColor(2131099891))
                    .setCornersRadius(AstroUtils.getScale(this@MarkVoiceActivity, 20f))
                    .build()
                (findCachedView(R.id.btnCommit) as Button?)?.background = statusEnableDrawable
            }
        }
    }

    /**
     * Nothing is sent when uid is null. The follow goes beside the rating submitted right after
     * this call; the text mark is sent later, by its own commit.
     */
    fun followUser(uid: String?) {
        if (uid != null) {
            ServiceHolder().service.followUser(uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiObserver<JsonObject>() {
                    override fun onFailure(e: ApiException) {
                        showToast(e.detail)
                    }

                    override fun onComplete() {}
                    override fun onSuccess(data: JsonObject) {
                        // Once the activity is finishing, no toast or broadcast follows.
                        if (isFinishing) {
                            return
                        }
                        // Status "0" counts as success; any other status shows the server's
                        // message. The broadcast below is sent in both cases.
                        if ("0" == data["status"].asString) {
                            showToast("关注成功")
                        } else {
                            showToast(data["message"].asString)
                        }
                        BroadcastUtil.sendUpdateForumBroadcast(this@MarkVoiceActivity)
                    }
                })
        }
    }

    private var ratingChanged = false
    /**
     * Nothing is requested when uid is null, so the follow toggle keeps its default look.
     */
    private fun loadProfile() {
        if (uid != null) {
            ServiceHolder().service.getForumProfile(uid!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiObserver<JsonObject>() {
                    override fun onFailure(e: ApiException) {
                        dismissProgressDialog()
                        showToast(e.message)
                    }

                    override fun onComplete() {
                        showProgress()
                    }

                    override fun onSuccess(data: JsonObject) {
                        dismissProgressDialog()
                        try {
                            val parser = ProfileParser()
                            // A JSONException here is rethrown as a RuntimeException from inside
                            // the success callback.
                            profile = parser.parseProfile(data.toString())
                        } catch (e: JSONException) {
                            throw RuntimeException(e)
                        }

                        (findCachedView(R.id.iv_follow) as TextView).isSelected =
                            profile!!.isFollow
                        refreshFollowButton()
                    }
                })
        }
    }

    /**
     * The text is set 200 ms later on the view's own queue. Quick successive rating changes
     * therefore apply in order, and the last one wins.
     */
    private fun setTextDelayed(tv: TextView, txt: String, duration: Float) {
        tv.postDelayed({ tv.text = txt }, 200L)
    }

    /**
     * Background, text colour and label all follow the toggle's isSelected state, so every change
     * of selection must be followed by this call.
     */
    private fun refreshFollowButton() {
        (findCachedView(R.id.iv_follow) as TextView).background =
            if ((findCachedView(R.id.iv_follow) as TextView).isSelected) ContextCompat.getDrawable(
                this,
                2131231620
            ) else ContextCompat.getDrawable(
                this,
                2131231626
            )
        (findCachedView(R.id.iv_follow) as TextView).setTextColor(
            if ((findCachedView(R.id.iv_follow) as TextView).isSelected) ContextCompat.getColor(
                this,
                2131099802
            ) else ContextCompat.getColor(
                this,
                2131100547
            )
        )
        (findCachedView(R.id.iv_follow) as TextView).text =
            if ((findCachedView(R.id.iv_follow) as TextView).isSelected) resources.getString(
                2131820660
            ) else resources.getString(2131820724)
    }

    private fun submitMark() {
        commitMark()
    }

    /**
     * Repeats the commit listener's rule: empty text passes, and trimmed text shorter than two
     * characters is refused. The text sent to the server is the untrimmed editor content.
     */
    private fun commitMark() {
        if (!TextUtils.isEmpty((findCachedView(R.id.etMark) as EditText).text)) {
            if ((findCachedView(R.id.etMark) as EditText).text.toString().trim().length < 2) {
                showToast(resources.getString(2131820792))
                return
            }
        }
        if (channel != null) {
            ServiceHolder().service.submitChatMark(channel!!,
                ChatMarkBody((findCachedView(R.id.etMark) as EditText).text.toString(), 1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiObserver<JsonObject>() {
                    override fun onFailure(e: ApiException) {
                        dismissProgressDialog()
                        showToast(e.detail)
                    }

                    override fun onComplete() {
                        showProgress()
                    }

                    override fun onSuccess(data: JsonObject) {
                        dismissProgressDialog()
                        if (isFinishing) {
                            return
                        }
                        // Only status "0" sets RESULT_OK and closes the screen; any other status
                        // leaves it open without a message.
                        if ("0" == data["status"].asString) setResult(
                            RESULT_OK
                        ).also { finish() }
                    }
                })
        }
    }

    /**
     * Sends only the whole-star score; the text impression is sent separately, by commitMark.
     */
    private fun submitRating(score: Int) {
        if (channel != null) {
            ServiceHolder().service.submitNewChatMark(channel!!, NewChatMarkBody(score, 0))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiObserver<JsonObject>() {
                    override fun onFailure(e: ApiException) {
                        dismissProgressDialog()
                    }

                    override fun onComplete() {
                        showProgress()
                    }

                    override fun onSuccess(data: JsonObject) {
                        if (isFinishing) {
                            return
                        }
                        dismissProgressDialog()
                        showToast(data["msg"].asString)
                        (findCachedView(R.id.tv_evaluation_content) as TextView).visibility =
                            View.VISIBLE
                        (findCachedView(R.id.ll_star) as LinearLayout).visibility = View.GONE
                        if (data["data"] != null) {
                            val bodymark = data["data"].asString
                            // A previous impression from the server is kept in markText, so the
                            // clear and restore buttons can return to it later.
                            markText = bodymark
                        }
                        // With an earlier impression, the editor shows it read-only with an edit
                        // button, and only skip is offered (state 3). Without one, the editor is
                        // editable and both buttons appear (state 4).
                        if (markText.isNotEmpty()) {
                            (findCachedView(R.id.editor_mark) as ConstraintLayout).visibility = View.VISIBLE
                            (findCachedView(R.id.ll_num) as TextView).visibility = View.INVISIBLE
                            (findCachedView(R.id.etMark) as EditText).setText(markText)
                            (findCachedView(R.id.edit_mark_clean) as TextView).visibility =
                                View.GONE
                            (findCachedView(R.id.edit_mark_clean_editor) as TextView).visibility =
                                View.GONE
                            (findCachedView(R.id.edit_mark_editor) as TextView).visibility = View.VISIBLE
                            (findCachedView(R.id.etMark) as EditText).isEnabled = false
                            (findCachedView(R.id.tv_evaluation_content) as TextView).setText("您已经描述了对我的印象,您可以修改或跳过")
                            setButtonState(3)
                        } else {
                            (findCachedView(R.id.editor_mark) as ConstraintLayout).visibility = View.VISIBLE
                            (findCachedView(R.id.etMark) as EditText).isEnabled = true
                            (findCachedView(R.id.tv_evaluation_content) as TextView).setText("写一下和我连麦的印象吧！\n 是对我的肯定也有助于更多的人了解我")
                            setButtonState(4)
                        }
                        // The evaluation block fades in 150 ms after the layout switch.
                        handler.postDelayed({ fadeIn((findCachedView(R.id.ll_evaluation) as LinearLayout)) }, 150)
                    }
                })
        }
    }

    // Looks up a view by id, caching it after the first successful lookup.
    fun findCachedView(
        key: Int
    ): View? {
        // Failed lookups are not stored, so an id missing from the layout is searched again on
        // every call and keeps returning null.
        val cache = viewCache
        var view = cache[key]
        if (view == null) {
            view = findViewById(key)
            if (view != null) {
                cache[key] = view
            } else {
                view = null
            }
        }
        return view
    }

    /**
     * Maps view id to view for the activity's lifetime; filled only by findCachedView.
     */
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    @SuppressLint("RestrictedApi")
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // Back-key events are consumed here and never reach the superclass.
        return if (event != null && event.keyCode == KeyEvent.KEYCODE_BACK) true else super.dispatchKeyEvent(
            event
        )
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the gift screen's result is handled. OK shows the sent gift in place of the gift
        // entry; CANCELED shows a payment-failure toast.
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            showToast("主播已收到您的礼物")
            (findCachedView(R.id.tv_gift_show) as RelativeLayout).visibility = View.VISIBLE
            (findCachedView(R.id.tv_gift) as LinearLayout).visibility = View.GONE
            (findCachedView(R.id.tv_date) as TextView).text = profile?.nickName
            if (data != null) {
                // A missing "liveGiftBean" extra makes this cast fail, because the cast target is
                // non-null.
                val liveGiftBean = data.getSerializableExtra("liveGiftBean") as GiftItem
                (findCachedView(R.id.tv_gift_count) as TextView).text = "x" + liveGiftBean.count
                Glide.with(this)
                    .load(liveGiftBean.imageUrl)
                    .dontAnimate()
                    .centerCrop()
                    .into(findCachedView(R.id.iv_gift) as ImageView)
                // While a live room is open, the gift is also posted as a type 16 message on the
                // "live_gift" channel. The on-screen display above has already been updated even
                // if the checks below return early.
                if (MyApplication.liveRoomOpen) {
                    val msg = LiveMsgEntity()
                    msg.type = 16
                    val gift = LiveMsgEntity.Gift()
                    gift.giftCnt = liveGiftBean.count
                    gift.svgUrl = liveGiftBean.cartoonUrl
                    gift.giftUrl = liveGiftBean.imageUrl
                    // No message is posted when either image URL is empty or the count is 0.
                    if (TextUtils.isEmpty(gift.giftUrl) || TextUtils.isEmpty(gift.svgUrl) || gift.giftCnt == 0) {
                        return
                    }
                    msg.gift = gift
                    // The sender name falls back to the own account uid when no nickname is
                    // stored.
                    if (TextUtils.isEmpty(PreferenceHelper.getNickname())) {
                        msg.name =
                            "" + MyApplication.getInstance().userAccountInfo.uid
                    } else {
                        msg.name = PreferenceHelper.getNickname()
                    }
                    // The target is set to the own account uid, not to this screen's uid.
                    msg.targetUid = MyApplication.getInstance().userAccountInfo.uid
                    LiveEventBusHelper.postTyped(LiveMsgEntity::class.java, "live_gift", msg)
                }
            }
        } else if (requestCode == this.requestCode && resultCode == RESULT_CANCELED) {
            showToast("支付失败")
        }
    }

    /**
     * Closes the screen directly; no result is set, so the caller sees the default result.
     */
    override fun onBackPressed() {
        finish()
    }
}
