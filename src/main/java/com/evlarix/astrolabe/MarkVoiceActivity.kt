/*
 * Collects a user's rating of a finished voice chat with one channel: a star bar, an optional
 * written impression, a follow toggle and, for ratings of four or more, a gift picker. onCreate
 * reads the target's avatar, channel and uid, wires the views, then loads the target's profile so
 * the follow toggle starts in the right state. Star changes pick a label, a tip icon and a
 * button-bar mode through updateButtons. Committing sends the star rating while the star row is
 * visible, and the written text once that row has been hidden. After the star rating is accepted,
 * the server's saved impression is kept in markText, which the text watcher and the clear and
 * restore actions compare against. Gift results come back through onActivityResult, matched by
 * giftRequestCode.
 */
package com.evlarix.astrolabe

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.Window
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
import com.netease.nim.uikit.R as UikitR
import com.evlarix.astrolabe.activity.BaseActivity
import com.evlarix.astrolabe.api.parser.ProfileEntityParser
import com.evlarix.astrolabe.entity.ChatMarkBody
import com.evlarix.astrolabe.entity.LiveMsgEntity
import com.evlarix.astrolabe.entity.LivePreEntity
import com.evlarix.astrolabe.entity.NewChatMarkBody
import com.evlarix.astrolabe.entity.ProfileEntity
import com.evlarix.astrolabe.mvp.liveGift.Model.LiveGiftBean
import com.evlarix.astrolabe.mvp.liveGift.View.LiveGiftBottomActivity
import com.evlarix.astrolabe.utils.AppSettings
import com.evlarix.astrolabe.utils.BroadcastUtil
import com.evlarix.astrolabe.utils.AppUtils
import com.evlarix.astrolabe.view.ColoredRatingBar
import com.evlarix.astrolabe.network.ServiceHolder
import com.evlarix.astrolabe.network.ApiException
import com.evlarix.astrolabe.network.ResponseCallback
import com.noober.background.drawable.DrawableCreator

import de.hdodenhof.circleimageview.CircleImageView

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

import com.google.gson.JsonObject

import org.json.JSONException
import org.json.JSONObject
import com.evlarix.astrolabe.utils.LiveEventBusHelper
class MarkVoiceActivity : BaseActivity() {
    /**
     * Handler on the main looper, used for the delayed scroll and fade-in so they run on the UI
     * thread after the current layout pass.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Impression text returned by submitNewRating; it stays empty until then. The restore action
     * writes it back into etMark, and the text watcher compares etMark against it to decide
     * whether restore is offered.
     */
    private var markText = ""
    private var ratingTouched = false
    private var avatarUrl: String? = null
    /**
     * Both submit requests are sent only when this is non-null.
     */
    private var channelId: String? = null
    /**
     * Target user id as text: it is used to load the profile, to follow the user, and it is parsed
     * to an Int for the gift picker.
     */
    private var uid: String? = null
    private var isFollowed = false
    /**
     * Null until loadProfile succeeds. Its follow flag decides whether a commit also sends a
     * follow request.
     */
    private var profile: ProfileEntity? = null
    /**
     * Sent to the gift picker as its "r" extra.
     */
    private var chatType = "chattingrating"

    /**
     * Request code for the gift picker; onActivityResult reacts only to results carrying it.
     */
    private var giftRequestCode = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mark_voice)
        ButterKnife.bind(this)
        // Extras must be read before initViews, which loads avatarUrl, and before loadProfile,
        // which needs uid.
        readIntentExtras()
        initViews()
        loadProfile()
    }

    @SuppressLint("RestrictedApi")
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // Consumes every back key event, both down and up, before default dispatch. Leaving the
        // screen therefore goes through the close, skip or commit paths.
        if (event != null && event.keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onBackPressed() {
        finish()
    }

    private fun readIntentExtras() {
        // The plain extras are read first; a JSON parameter object, when present, replaces all
        // four values.
        avatarUrl = intent.getStringExtra("avatar")
        channelId = intent.getStringExtra("channel")
        uid = intent.getStringExtra("uid")
        isFollowed = intent.getBooleanExtra("isFollow", false)

        val cObj: JSONObject? = getJsonParams()
        if (cObj != null) {
            // Values passed as JSON override the plain extras
            avatarUrl = cObj.optString("avatar")
            uid = cObj.optString("uid")
            // A missing or null "uid" gives an empty string here. optInt then yields 0, so uid
            // becomes "0" rather than staying empty.
            if (uid.isNullOrEmpty()) {
                uid = cObj.optInt("uid").toString()
            }
            isFollowed = cObj.optBoolean("isFollow")
            channelId = cObj.optString("channel")
        }
    }

    private fun initViews() {
        // Draw a solid status bar color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window: Window = getWindow()
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.setStatusBarColor(resources.getColor(R.color.colorPrimaryDark))
        }

        // Hide the button bar initially
        updateButtons(1)

        // Load avatar
        Glide.with(this)
            .load(avatarUrl)
            .dontAnimate()
            .centerCrop()
            .into(findViewById<CircleImageView>(R.id.civ_avatar))

        // Click listeners
        findViewById<ImageView?>(R.id.ivClose)?.setOnClickListener { onCloseClick(this, it) }
        findViewById<Button?>(R.id.btnCommit)?.setOnClickListener { onCommitClick(this, it) }
        // Hides the tip icon and the commit button together until the scroll area is tapped.
        setCommitVisibility(View.INVISIBLE)

        // Track the mark text length and toggle the clean/commit controls
        findViewById<EditText>(R.id.etMark).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                // Update number display
                findViewById<TextView>(R.id.ll_num).setText("${editable.toString().length}/300")
                val unchanged: Boolean = editable.toString() == markText

                // Both the clean and the restore controls are shown only when etMark is non-empty
                // and differs from markText, and markText is longer than 3 characters. For
                // example, with markText "great chat" and "great" typed, both appear. Any
                // non-empty text otherwise shows only clean, and empty text hides both.
                if (!unchanged && editable.toString().length > 0 && markText.length > 3) {
                    findViewById<TextView>(R.id.edit_mark_clean_editor).setVisibility(View.VISIBLE)
                    findViewById<TextView>(R.id.edit_mark_clean).setVisibility(View.VISIBLE)
                } else if (editable.toString().length > 0) {
                    findViewById<TextView>(R.id.edit_mark_clean_editor).setVisibility(View.GONE)
                    findViewById<TextView>(R.id.edit_mark_clean).setVisibility(View.VISIBLE)
                } else {
                    findViewById<TextView>(R.id.edit_mark_clean_editor).setVisibility(View.GONE)
                    findViewById<TextView>(R.id.edit_mark_clean).setVisibility(View.GONE)
                }

                // Commit button appearance
                if (editable.toString().length > 2) {
                    findViewById<Button?>(R.id.btnCommit)?.setTextColor(resources.getColor(UikitR.color.white))
                    val commitActiveDrawable: Drawable? = DrawableCreator.Builder().setSolidColor(resources.getColor(R.color.color_white_ffee05)).setCornersRadius(
                        AppUtils.dpToPx(
                            this@MarkVoiceActivity, 20f
                        ).toFloat()).build()
                    findViewById<Button?>(R.id.btnCommit)?.background = commitActiveDrawable
                } else {
                    findViewById<Button?>(R.id.btnCommit)?.setTextColor(resources.getColor(R.color.color_black_e0e0e0))
                    val commitInactiveDrawable: Drawable? = DrawableCreator.Builder().setSolidColor(resources.getColor(R.color.color_black_cccccc)).setCornersRadius(
                        AppUtils.dpToPx(this@MarkVoiceActivity,
                            20f).toFloat()).build()
                    findViewById<Button?>(R.id.btnCommit)?.background = commitInactiveDrawable
                }
            }
        })

        // Tapping the scroll area scrolls to the mark input
        findViewById<ScrollView>(R.id.scrollViewLayout).setOnClickListener { view ->
            onScrollClick(this, view)
        }

        // Mark editor actions
        findViewById<TextView>(R.id.edit_mark_clean).setOnClickListener { onClearClick(this, it) }
        findViewById<TextView>(R.id.edit_mark_clean_editor).setOnClickListener { onRestoreClick(this, it) }
        findViewById<TextView>(R.id.edit_mark_editor).setOnClickListener { onEditClick(this, it) }
        findViewById<TextView>(R.id.tv_jump).setOnClickListener { onJumpClick(this, it) }

        // Rating changes
        findViewById<ColoredRatingBar?>(R.id.descRating)?.setOnRatingBarChangeListener { bar, rating, fromUser ->
            onRatingChanged(this, bar, rating, fromUser)
        }

        // iv_follow click
        findViewById<TextView>(R.id.iv_follow).setOnClickListener { onFollowClick(this, it) }

        // Gift button
        findViewById<LinearLayout>(R.id.tv_gift).setOnClickListener { openGiftPicker(this, it) }
    }

    // ---------- Handlers / Logic ----------

    /**
     * Submits the written mark using the current rating.
     */
    private fun submitRating() {
        // The bar's float rating is truncated, so 3.5 becomes 3. A missing bar counts as 0.
        val rating: Int = (findViewById<ColoredRatingBar?>(R.id.descRating)?.rating ?: 0f).toInt()
        submitMark(rating)
    }

    /**
     * Submits the written mark for the channel; the rating argument is not sent.
     */
    private fun submitMark(rating: Int) {
        // If user input short content -> toast ask for more
        val userText = findViewById<EditText>(R.id.etMark).text.toString()
        // Rejects text that is non-empty but shorter than 2 characters once trimmed. For example,
        // " a " trims to "a", length 1, and only shows the toast. Empty text passes this check and
        // is sent as an empty mark.
        if (!TextUtils.isEmpty(findViewById<EditText>(R.id.etMark).text)
            && userText.trim().length < 2) {
            showToast(resources.getString(R.string.please_input_good_comment))
            return
        }
        // The body carries the current etMark text and the constant 1.
        channelId?.let { channel ->
            ServiceHolder().service.submitChatMark(channel, ChatMarkBody(findViewById<EditText>(R.id.etMark).text.toString(), 1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResponseCallback<JsonObject>() {
                    override fun onException(e: ApiException) {
                        hideLoading()
                        showToast(e.errorMessage())
                    }

                    // onStart shows the loading indicator. Both the exception and success paths
                    // hide it again.
                    override fun onStart() {
                        showLoading()
                    }

                    override fun onSuccess(response: JsonObject) {
                        hideLoading()
                        // The result is dropped if the screen is already closing.
                        if (isFinishing) {
                            return
                        }
                        // Only status "0" returns RESULT_OK and closes the screen. Any other
                        // status leaves the screen open with no message.
                        if ("0" == response.get("status").asString) {
                            setResult(Activity.RESULT_OK)
                            finish()
                        }
                    }
                })
        }
    }

    /**
     * Sets the text after a short delay.
     */
    private fun setTextDelayed(view: TextView, s: String, d: Float) {
        // Posts to the view's own queue after a fixed 200 ms. When ratings change quickly, the
        // labels are applied in posting order, so the last rating's label ends up shown.
        view.postDelayed({ setTextOnView(view, s) }, 200)
    }

    private fun setTextOnView(textView: TextView, txt: String) {
        textView.setText(txt)
    }

    /**
     * Updates the follow button's look to match its selected state.
     */
    private fun updateFollowButton() {
        // Reads the toggle's selected state, so it must run after any change to that state.
        // Selected gives the followed background, grey text and the "followed" string. Unselected
        // gives the follow background, white text and the "follow" string.
        findViewById<TextView>(R.id.iv_follow).setBackground(
            if (findViewById<TextView>(R.id.iv_follow).isSelected()) ContextCompat.getDrawable(this,
                R.drawable.backbutton__24dp
            ) else ContextCompat.getDrawable(this, R.drawable.newchat_unfollowbutton_24dp))
        findViewById<TextView>(R.id.iv_follow).setTextColor(if (findViewById<TextView>(R.id.iv_follow).isSelected()) ContextCompat.getColor(
            this,
            UikitR.color.color_black_ff999999
        ) else ContextCompat.getColor(this, UikitR.color.white))
        findViewById<TextView>(R.id.iv_follow).setText(if (findViewById<TextView>(R.id.iv_follow).isSelected()) resources.getString(R.string.followed) else resources.getString(
            R.string.follow))
    }

    // ---------- Click handlers ----------

    private fun onRatingChanged(activity: MarkVoiceActivity,
                                ratingBar: ColoredRatingBar,
                                rating: Float,
                                fromUser: Boolean) {
        // Set on the first rating callback and never cleared.
        if (!activity.ratingTouched) activity.ratingTouched = true
        // Zero stars brings back the prompt, hides the tip icon and the button bar, and restores
        // the default hint.
        if (rating.toDouble() == 0.0) {
            activity.setTextDelayed(activity.findViewById<TextView>(R.id.tv_please_mark_star), "连麦结束".toString(), 1f)
            activity.findViewById<View>(R.id.tv_please_mark_star_content).visibility = View.VISIBLE
            activity.findViewById<ImageView>(R.id.tvTip).visibility = View.INVISIBLE
            activity.updateButtons(1)
            activity.findViewById<ImageView>(R.id.tvTip).setImageResource(R.drawable.repeatplay_24dp)
            activity.findViewById<EditText>(R.id.etMark).setHint(activity.resources.getString(R.string.please_input_your_mark))
        } else if (rating == 1f) {
            activity.setTextDelayed(activity.findViewById<TextView>(R.id.tv_please_mark_star), "很差!", 1.0f)
            activity.findViewById<ImageView>(R.id.tvTip).setImageResource(R.drawable.repeatplay_24dp)
            activity.findViewById<View>(R.id.tv_please_mark_star_content).visibility = View.INVISIBLE
            activity.findViewById<ImageView>(R.id.tvTip).visibility = View.VISIBLE
            activity.findViewById<EditText>(R.id.etMark).setHint(activity.resources.getString(R.string.please_input_your_mark))
            activity.updateButtons(2)
        } else if (rating == 2f) {
            activity.setTextDelayed(activity.findViewById<TextView>(R.id.tv_please_mark_star), "差", 1.0f)
            activity.findViewById<ImageView>(R.id.tvTip).setImageResource(R.drawable.repeatplay_24dp)
            activity.findViewById<View>(R.id.tv_please_mark_star_content).visibility = View.INVISIBLE
            activity.findViewById<ImageView>(R.id.tvTip).visibility = View.VISIBLE
            activity.findViewById<EditText>(R.id.etMark).setHint(activity.resources.getString(R.string.please_input_your_mark))
            activity.updateButtons(2)
        } else if (rating == 3f) {
            activity.setTextDelayed(activity.findViewById<TextView>(R.id.tv_please_mark_star), "一般", 1.0f)
            activity.findViewById<ImageView>(R.id.tvTip).setImageResource(R.drawable.getout_24dp)
            activity.findViewById<View>(R.id.tv_please_mark_star_content).visibility = View.INVISIBLE
            activity.findViewById<ImageView>(R.id.tvTip).visibility = View.VISIBLE
            activity.findViewById<EditText>(R.id.etMark).setHint(activity.resources.getString(R.string.please_input_your_mark))
            activity.updateButtons(2)
        } else if (rating == 4f) {
            activity.setTextDelayed(activity.findViewById<TextView>(R.id.tv_please_mark_star), "好评!", 1.0f)
            activity.findViewById<ImageView>(R.id.tvTip).setImageResource(R.drawable.leavemsg_24dp)
            activity.findViewById<View>(R.id.tv_please_mark_star_content).visibility = View.INVISIBLE
            activity.findViewById<ImageView>(R.id.tvTip).visibility = View.VISIBLE
            activity.findViewById<EditText>(R.id.etMark).setHint("点击写下您对我的印象")
            activity.updateButtons(2)
        } else if (rating == 5f) {
            activity.setTextDelayed(activity.findViewById<TextView>(R.id.tv_please_mark_star), "棒极了!", 1.0f)
            activity.findViewById<View>(R.id.tv_please_mark_star_content).visibility = View.INVISIBLE
            activity.findViewById<ImageView>(R.id.tvTip).visibility = View.VISIBLE
            activity.findViewById<ImageView>(R.id.tvTip).setImageResource(R.drawable.leavemsg_24dp)
            activity.findViewById<EditText>(R.id.etMark).setHint("点击写下您对我的印象")
            activity.updateButtons(2)
        }
        // The gift button is shown for ratings of 4 or more. For example, 3.0 hides it and 4.0
        // shows it.
        activity.findViewById<LinearLayout>(R.id.tv_gift).setVisibility(if (rating >= 4) View.VISIBLE else View.INVISIBLE)
    }

    private fun onFollowClick(activity: MarkVoiceActivity, view: View) {
        // Toggles the local state only; any follow request waits until commit.
        activity.findViewById<TextView>(R.id.iv_follow)
            .setSelected(!activity.findViewById<TextView>(R.id.iv_follow).isSelected())
        activity.updateFollowButton()
    }

    private fun openGiftPicker(activity: MarkVoiceActivity, view: View) {
        val intent: Intent = Intent(activity, LiveGiftBottomActivity::class.java)
        intent.putExtra("r", activity.chatType)
        intent.putExtra("position", "mark")
        // Inside a live room, the stored live entity is used. Otherwise a fresh one is used.
        var entity: LivePreEntity? = LivePreEntity()
        if (MyApplication.inLiveRoom) {
            entity = AppSettings.getLivePreEntity()
        }
        // A missing entity, or one with uid 0, is replaced by a new entity. Its uid is 0 when
        // activity.uid is null or empty, and otherwise activity.uid parsed as an Int.
        if (entity == null || entity.getUid() == 0) {
            entity = LivePreEntity()
            if (activity.uid == null || activity.uid!!.length == 0) entity.setUid(0)
            else entity.setUid(if (activity.uid != null) Integer.parseInt(activity.uid!!) else 0)
        }
        intent.putExtra("liveEntity", entity)
        // The result comes back in onActivityResult under giftRequestCode.
        activity.startActivityForResult(intent, activity.giftRequestCode)
    }

    private fun onCloseClick(activity: MarkVoiceActivity, view: View) {
        activity.finish()
    }

    private fun onCommitClick(activity: MarkVoiceActivity, view: View) {
        // Unlike submitMark, this length check is untrimmed: a single character is rejected, but "
        // " passes here.
        if (!TextUtils.isEmpty(activity.findViewById<EditText>(R.id.etMark).text)
            && activity.findViewById<EditText>(R.id.etMark).text.length < 2) {
            activity.showToast(activity.resources.getString(R.string.please_input_good_comment))
            return
        }
        val rating: Float = activity.findViewById<ColoredRatingBar?>(R.id.descRating)?.rating ?: 0f
        // At least one star is required on both paths. Rating 0.5 stops here with a toast.
        if (rating < 1f) {
            activity.showToast("最少一星哦")
            return
        }
        val isDescRatingVisible: Boolean =
            activity.findViewById<LinearLayout>(R.id.ll_star).visibility == View.VISIBLE
        if (isDescRatingVisible) {
            // A follow request goes out only when the toggle is on and the loaded profile says not
            // yet followed, beside submitNewRating below, which runs at once.
            if (activity.findViewById<TextView>(R.id.iv_follow).isSelected()) {
                val isFollowed: Boolean = activity.profile?.isFollow() ?: false
                if (!isFollowed) {
                    activity.followUser(activity.uid)
                }
            }
            // Truncated the same way as in submitRating, so 4.5 is sent as 4.
            val ratingInt: Int = (activity.findViewById<ColoredRatingBar?>(R.id.descRating)?.rating ?: 0f).toInt()
            activity.submitNewRating(ratingInt)
        } else {
            activity.submitRating()
        }
    }

    private fun onScrollClick(activity: MarkVoiceActivity, view: View) {
        // Shows the tip icon and the commit button together, and restyles commit if the star row
        // is hidden.
        activity.setCommitVisibility(View.VISIBLE)
        activity.findViewById<EditText>(R.id.etMark)
            .setHint(activity.resources.getString(R.string.please_input_good_comment))
        // The second scroll, 100 ms later, runs after the visibility changes made in this call
        // have been laid out. The immediate scroll covers the current layout.
        activity.handler.postDelayed({ activity.findViewById<ScrollView>(R.id.scrollViewLayout).fullScroll(View.FOCUS_DOWN) },
            100)
        activity.findViewById<ScrollView>(R.id.scrollViewLayout).fullScroll(View.FOCUS_DOWN)
        // Mode 4 shows both skip and commit.
        activity.updateButtons(4)
    }

    private fun onClearClick(activity: MarkVoiceActivity, view: View) {
        // Setting empty text triggers the watcher, which hides both clean and restore. The check
        // below then re-shows restore, so it must come after this line.
        activity.findViewById<EditText>(R.id.etMark).setText("")
        // Restore is offered again only when there is saved text to bring back.
        if (activity.markText.length > 0) {
            activity.findViewById<View>(R.id.edit_mark_clean_editor).setVisibility(View.VISIBLE)
        }
    }

    private fun onRestoreClick(activity: MarkVoiceActivity, view: View) {
        // The watcher then sees text equal to markText and hides the restore control.
        activity.findViewById<EditText>(R.id.etMark).setText(activity.markText)
    }

    private fun onEditClick(activity: MarkVoiceActivity, view: View) {
        // Reopens an impression that submitNewRating filled in and disabled: shows the counter,
        // enables and focuses the field, and swaps the edit control for clean.
        activity.findViewById<View>(R.id.ll_num).setVisibility(View.VISIBLE)
        activity.focusEditText(activity, activity.findViewById<EditText>(R.id.etMark))
        activity.findViewById<View>(R.id.edit_mark_editor).setVisibility(View.GONE)
        activity.findViewById<View>(R.id.edit_mark_clean).setVisibility(View.VISIBLE)
        activity.updateButtons(4)
    }

    private fun onJumpClick(activity: MarkVoiceActivity, view: View) {
        // Skipping closes the screen without setting a result.
        activity.finish()
    }

    private fun animateFadeIn(view: View) {
        // The view is made visible before the animation so the alpha change from 0 to 1 over 800
        // ms can be seen.
        view.setVisibility(View.VISIBLE)
        val animator: ObjectAnimator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
        animator.setInterpolator(AccelerateDecelerateInterpolator())
        animator.setDuration(800)
        animator.start()
    }

    private fun updateButtons(mode: Int) {
        // Mode 1 hides the bar, mode 2 shows commit only, mode 3 shows skip only, and mode 4 shows
        // both. Any other value leaves visibility as it is but still goes through the restyle
        // below.
        when (mode) {
            1 -> findViewById<LinearLayout>(R.id.ll_btn).setVisibility(View.GONE)
            2 -> {
                findViewById<LinearLayout>(R.id.ll_btn).setVisibility(View.VISIBLE)
                findViewById<TextView>(R.id.tv_jump).setVisibility(View.GONE)
                findViewById<Button>(R.id.btnCommit).setVisibility(View.VISIBLE)
            }

            3 -> {
                findViewById<LinearLayout>(R.id.ll_btn).setVisibility(View.VISIBLE)
                findViewById<TextView>(R.id.tv_jump).setVisibility(View.VISIBLE)
                findViewById<Button>(R.id.btnCommit).setVisibility(View.GONE)
            }

            4 -> {
                findViewById<LinearLayout>(R.id.ll_btn).setVisibility(View.VISIBLE)
                findViewById<TextView>(R.id.tv_jump).setVisibility(View.VISIBLE)
                findViewById<Button>(R.id.btnCommit).setVisibility(View.VISIBLE)
            }

            else -> {}
        }

        // The commit button is restyled only when the star row or the rating bar is hidden, that
        // is, on the text path. While stars are showing, its look is left unchanged here.
        val isRatingHidden: Boolean =
            findViewById<LinearLayout>(R.id.ll_star).visibility != View.VISIBLE || findViewById<ColoredRatingBar>(
                R.id.descRating).getVisibility() != View.VISIBLE
        // if desc rating is not visible handle commit background per etMark content
        if (isRatingHidden) {
            val text: CharSequence = findViewById<EditText>(R.id.etMark).text.toString()
            if (text.length > 2) {
                findViewById<Button?>(R.id.btnCommit)?.setTextColor(resources.getColor(UikitR.color.white))
                val d: Drawable? = DrawableCreator.Builder().setSolidColor(resources.getColor(R.color.color_white_ffee05))
                    .setCornersRadius(AppUtils.dpToPx(this, 20f).toFloat()).build()
                findViewById<Button?>(R.id.btnCommit)?.setBackground(d)
            } else {
                findViewById<Button?>(R.id.btnCommit)?.setTextColor(resources.getColor(R.color.color_black_e0e0e0))
                val d: Drawable? = DrawableCreator.Builder().setSolidColor(resources.getColor(R.color.color_black_cccccc))
                    .setCornersRadius(AppUtils.dpToPx(this, 20f).toFloat()).build()
                findViewById<Button?>(R.id.btnCommit)?.setBackground(d)
            }
        }
    }

    /**
     * The body carries the truncated star rating and the constant 0. The request is skipped when
     * channelId is null.
     */
    private fun submitNewRating(rating: Int) {
        // Sends the star rating for the channel
        channelId?.let { channel ->
            ServiceHolder().service.submitNewChatMark(channel,
                NewChatMarkBody(rating, 0))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResponseCallback<JsonObject>() {
                    override fun onException(e: ApiException) {
                        // A failure only hides the loading indicator; no message is shown.
                        hideLoading()
                    }

                    override fun onStart() {
                        showLoading()
                    }

                    override fun onSuccess(response: JsonObject) {
                        // When the screen is closing, the whole result is ignored, including
                        // hiding the loading indicator.
                        if (isFinishing) {
                            return
                        }
                        hideLoading()
                        showToast(response.get("msg").asString)
                        findViewById<TextView>(R.id.tv_evaluation_content).setVisibility(View.VISIBLE)
                        // Hiding the star row switches the next commit to the text path and
                        // enables the commit restyling in updateButtons and setCommitVisibility.
                        findViewById<LinearLayout>(R.id.ll_star).setVisibility(View.GONE)
                        // The server's "data" string becomes markText. When "data" is absent, the
                        // previous markText is kept.
                        if (response.get("data") != null) {
                            markText = response.get("data").asString
                        }
                        // A saved impression is shown read-only with the edit control and mode 3,
                        // skip only, until edit is tapped. Without one, the field is editable and
                        // mode 4 shows skip and commit.
                        if (markText.length > 0) {
                            findViewById<ConstraintLayout>(R.id.editor_mark).setVisibility(View.VISIBLE)
                            findViewById<View>(R.id.ll_num).setVisibility(View.INVISIBLE)
                            findViewById<EditText>(R.id.etMark).setText(markText)
                            findViewById<View>(R.id.edit_mark_clean).setVisibility(View.GONE)
                            findViewById<View>(R.id.edit_mark_clean_editor).setVisibility(View.GONE)
                            findViewById<TextView>(R.id.edit_mark_editor).setVisibility(View.VISIBLE)
                            findViewById<EditText>(R.id.etMark).setEnabled(false)
                            findViewById<TextView>(R.id.tv_evaluation_content).setText(
                                "您已经描述了对我的印象,您可以修改或跳过".toString())
                            updateButtons(3)
                        } else {
                            findViewById<ConstraintLayout>(R.id.editor_mark).setVisibility(View.VISIBLE)
                            findViewById<EditText>(R.id.etMark).setEnabled(true)
                            findViewById<TextView>(R.id.tv_evaluation_content).setText(
                                "写一下和我连麦的印象吧！\n 是对我的肯定也有助于更多的人了解我".toString())
                            updateButtons(4)
                        }
                        // The evaluation block fades in 150 ms after this result, once the
                        // visibility changes above have taken effect.
                        handler.postDelayed({
                            val layout = findViewById<LinearLayout>(R.id.ll_evaluation)
                            animateFadeIn(layout)
                        }, 150)
                    }
                })
        }
    }

    private fun loadProfile() {
        // No request when uid is null. Because the JSON path always sets uid, the profile is then
        // requested even for "0" or an empty value.
        uid?.let { userId ->
            ServiceHolder().service.getForumProfile(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResponseCallback<JsonObject>() {
                    override fun onException(e: ApiException) {
                        hideLoading()
                        showToast(e.message)
                    }

                    override fun onStart() {
                        showLoading()
                    }

                    override fun onSuccess(response: JsonObject) {
                        hideLoading()
                        profile = try {
                            // A parse failure is rethrown as an unchecked RuntimeException.
                            ProfileEntityParser().parse(response.toString())
                        } catch (e: JSONException) {
                            throw RuntimeException(e)
                        }
                        // The follow toggle starts selected exactly when the loaded profile
                        // reports the user as already followed.
                        findViewById<TextView>(R.id.iv_follow).setSelected(
                            profile?.isFollow()!!)
                        updateFollowButton()
                    }
                })
        }
    }

    private fun setCommitVisibility(visibility: Int) {
        // The tip icon and the commit button always share one visibility.
        findViewById<ImageView?>(R.id.tvTip)?.setVisibility(visibility)
        findViewById<Button?>(R.id.btnCommit)?.setVisibility(visibility)
        // Only the star row is checked here, whereas updateButtons also checks the rating bar
        // itself.
        val isRatingHidden: Boolean =
            findViewById<LinearLayout>(R.id.ll_star).visibility != View.VISIBLE
        if (isRatingHidden) {
            val text: CharSequence = findViewById<EditText>(R.id.etMark).text.toString()
            if (text.length > 2) {
                findViewById<Button?>(R.id.btnCommit)?.setTextColor(resources.getColor(UikitR.color.white))
                val d: Drawable? = DrawableCreator.Builder().setSolidColor(resources.getColor(R.color.color_white_ffee05))
                    .setCornersRadius(AppUtils.dpToPx(this, 20f).toFloat()).build()
                findViewById<Button?>(R.id.btnCommit)?.setBackground(d)
            } else {
                findViewById<Button?>(R.id.btnCommit)?.setTextColor(resources.getColor(R.color.color_black_e0e0e0))
                val d: Drawable? = DrawableCreator.Builder().setSolidColor(resources.getColor(R.color.color_black_cccccc))
                    .setCornersRadius(AppUtils.dpToPx(this, 20f).toFloat()).build()
                findViewById<Button?>(R.id.btnCommit)?.setBackground(d)
            }
        }
    }

    // ---------- Activity result (gift) ----------
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a result with giftRequestCode and RESULT_OK counts as a sent gift. The gift button
        // is swapped for the gift panel, labelled with the profile nickname, or with no text when
        // profile is null.
        if (requestCode == giftRequestCode && resultCode == RESULT_OK) {
            showToast("主播已收到您的礼物")
            findViewById<RelativeLayout>(R.id.tv_gift_show).setVisibility(View.VISIBLE)
            findViewById<LinearLayout>(R.id.tv_gift).setVisibility(View.GONE)
            findViewById<TextView>(R.id.tv_date).setText(profile?.getNickName())
            if (data != null) {
                // The picker must return its gift under the "liveGiftBean" key. The count is shown
                // as, for example, "x3".
                val serializableExtra = data.getSerializableExtra("liveGiftBean")
                val bean: LiveGiftBean = serializableExtra as LiveGiftBean
                findViewById<TextView>(R.id.tv_gift_count).setText("x" + bean.getCount())
                Glide.with(this).load(bean.getIconUrl()).dontAnimate().centerCrop()
                    .into(findViewById<ImageView>(R.id.iv_gift))

                // Broadcast the gift as a live message
                if (MyApplication.inLiveRoom) {
                    val gift: LiveMsgEntity = LiveMsgEntity()
                    gift.setType(16)
                    val liveGift: LiveMsgEntity.Gift = LiveMsgEntity.Gift()
                    liveGift.setGiftCnt(bean.getCount())
                    liveGift.setSvgUrl(bean.getSvgUrl())
                    liveGift.setGiftUrl(bean.getIconUrl())
                    // A gift without an icon URL, without an SVG URL, or with a count of 0 is not
                    // posted. The panel above has already been updated.
                    if (TextUtils.isEmpty(liveGift.getGiftUrl())
                        || TextUtils.isEmpty(liveGift.getSvgUrl()) || liveGift.getGiftCnt() == 0) {
                        return
                    }
                    gift.setGift(liveGift)
                    // The sender name falls back to the current user's uid as text when no
                    // nickname is stored.
                    if (TextUtils.isEmpty(AppSettings.getNickName())) {
                        gift.setName("" + MyApplication.getInstance().getCurrentUser().getUid())
                    } else {
                        gift.setName(AppSettings.getNickName())
                    }
                    gift.setTargetUid(MyApplication.getInstance().getCurrentUser().getUid())
                    // The message goes out on the "live_gift" channel, typed as LiveMsgEntity.
                    LiveEventBusHelper.postTyped(LiveMsgEntity::class.java, "live_gift", gift)
                }
            }
        } else if (requestCode == giftRequestCode && resultCode == RESULT_CANCELED) {
            // RESULT_CANCELED for the gift request shows the payment-failed toast. Other result
            // codes are ignored.
            showToast("支付失败")
        }
    }

    // ---------- Helpers ----------
    fun focusEditText(activity: Activity, editText: EditText) {
        // Re-enables the field, which submitNewRating may have disabled, gives it focus, and puts
        // the cursor after the last character: a 12-character text gets selection 12. It then asks
        // the window to keep the soft keyboard visible.
        editText.setEnabled(true)
        editText.setFocusable(true)
        editText.setFocusableInTouchMode(true)
        editText.requestFocus()
        editText.setSelection(editText.text.toString().length)
        activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }

    // ---------- Network ----------

    /**
     * Follows the given user; the written mark is committed later, on its own.
     */
    fun followUser(userId: String?) {
        // A null userId sends nothing.
        userId?.let { target ->
            ServiceHolder().service.followUser(target)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResponseCallback<JsonObject>() {
                    // Follow failures show the server error. No loading indicator is involved,
                    // since onStart does nothing.
                    override fun onException(e: ApiException) {
                        showToast(e.errorMessage())
                    }

                    override fun onSuccess(response: JsonObject) {
                        // When finishing, the follow-change notice is skipped.
                        if (isFinishing) {
                            return
                        }
                        // Any status other than "0" shows the server message but still notifies
                        // the follow change.
                        if ("0" == response.get("status").asString) {
                            showToast("关注成功")
                        } else {
                            showToast(response.get("message").asString)
                        }
                        // The update broadcast is sent for every status once the screen is not
                        // finishing.
                        BroadcastUtil.sendUpdateForumBroadcast(this@MarkVoiceActivity)
                    }

                    override fun onStart() {}
                })
        }
    }
}
