/*
 * Builds and shows the app's modal UI: a bottom agreement popup, several themed dialogs for
 * ratings, impressions, recharge prompts, confirmations and reports, and an SSL choice that is
 * handed to DialogUtils2. Each public entry point in the companion inflates a layout, sizes its
 * window, wires its views to small private handlers, and reports the user's choice back through
 * one of the four listener interfaces. Most entry points return early when the activity is
 * finishing, because showing a dialog on a dying activity fails. No state is kept between calls.
 * The only shared state is per call: the Dialog or PopupWindow, and in showWarnTip a one-element
 * array that two click handlers both read and flip.
 */
package com.evlarix.astrolabe.utils

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.webkit.SslErrorHandler
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.MyApplication
import com.evlarix.astrolabe.activity.InitWebViewActivity
import com.evlarix.astrolabe.activity.LiveRoomActivity
import com.evlarix.astrolabe.activity.WebBrowserActivity
import com.evlarix.astrolabe.api.ApiException
import com.evlarix.astrolabe.api.ApiRequests
import com.evlarix.astrolabe.api.RequestPayload
import com.evlarix.astrolabe.api.ResultCallback2
import com.evlarix.astrolabe.view.ColoredRatingBar
import de.hdodenhof.circleimageview.CircleImageView
import com.evlarix.astrolabe.utils.locale.LocaleUtils
import android.widget.Button

/**
 * Has no instance members; every entry point lives in the companion object, so callers use
 * DialogUtils3.showX(...) and never create an instance.
 */
class DialogUtils3 {

    /**
     * Single-callback listener fired by the recharge dialog after it has already dismissed itself.
     */
    interface OnActionListener {
        fun onAction()
    }

    /**
     * Fired when the user accepts the agreement popup, the HTML dialog or the confirm dialog; in
     * each case the dialog is closed around the call and the listener does not need to dismiss it.
     */
    interface OnConfirmListener {
        fun onConfirm()
    }

    /**
     * The dialog is passed in and is not dismissed before the call, so the implementation decides
     * when to close it. For ratings, score is the star count and content is empty. For
     * impressions, score carries the target user id and content is the trimmed text.
     */
    interface OnEvaluateListener {
        fun onEvaluate(score: Int, content: String, dialog: Dialog)
    }

    /**
     * Receives non-empty report text together with the still-open dialog, which the implementation
     * must dismiss.
     */
    interface ReportListener {
        fun onReport(content: String, dialog: Dialog)
    }

    /**
     * Named companion, so the methods can also be reached as DialogUtils3.Dialogs.showX from other
     * callers.
     */
    companion object Dialogs {

        /**
         * Does nothing if privacy is already agreed or the activity is finishing. Otherwise it
         * shows a non-focusable bottom PopupWindow over the decor view. The agreement text holds
         * two link spans that each open InitWebViewActivity, and a second line holds a grey span.
         * Exit broadcasts an app-wide exit and finishes the activity; agree dismisses the popup
         * and then calls listener.onConfirm.
         */
        fun showAgreementPopup(context: Activity, listener: OnConfirmListener) {
            if (PreferenceHelper.isPrivacyAgreed()) {
                return
            }
            if (context.isFinishing) {
                return
            }

            val popupView = View.inflate(context, R.layout.agreencent_popup, null)
            val popupWindow = PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Left non-focusable so the activity underneath keeps key focus; the popup still takes
            // touches on its own views.
            popupWindow.isFocusable = false
            val anchorView = context.window.decorView
            // Showing a PopupWindow needs the anchor's window token, which may not exist yet
            // during onCreate. Posting to the decor view delays the call until the view has been
            // attached. The activity may finish during that delay, so isFinishing is checked again
            // inside the runnable.
            anchorView.post {
                if (!context.isFinishing) {
                    popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0)
                }
            }

            val tv_tip_content = popupView.findViewById<TextView>(R.id.tv_tip_content)
            val tv_ssb_content = popupView.findViewById<TextView>(R.id.tv_ssb_content)
            val tv_ssb_exit = popupView.findViewById<TextView>(R.id.tv_ssb_exit)
            val tv_ssb_agree = popupView.findViewById<TextView>(R.id.tv_ssb_agree)

            val str1 = context.resources.getString(R.string.agreement_str1)
            val str2 = context.resources.getString(R.string.agreement_str2)
            val str3 = context.resources.getString(R.string.agreement_str4)
            val str4 = context.resources.getString(R.string.agreement_str5)
            // The span offsets below depend on this exact order and on the single-character
            // separator. With str1 of 10 chars, str2 of 4 and str3 of 6, the first link covers
            // [10,14), the separator sits at 14 and the second link covers [15,21).
            val content = str1 + str2 + "、" + str3 + str4

            val builder = SpannableString(content)
            // EXCLUSIVE_EXCLUSIVE keeps each span from growing over text inserted at its edges,
            // although this string is never edited after the spans are set.
            val flag = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE

            // First link covers exactly str2, i.e. the range [str1.length, str1.length +
            // str2.length).
            builder.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    if (context.isFinishing) return
                    val intent = Intent()
                    intent.setClass(context, InitWebViewActivity::class.java)
                    intent.putExtra("url", "https://docs.example/document/preview/jv27mp27")
                    // SINGLE_TOP reuses the web activity if it is already on top, so a double tap
                    // does not stack two copies. NO_USER_ACTION suppresses the onUserLeaveHint
                    // callback on the current activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
                    context.startActivity(intent)
                }

                // Overrides the default link paint so the span uses the app's main color while
                // keeping the underline.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = ContextCompat.getColor(context, R.color.main)
                    ds.isUnderlineText = true
                }
            }, str1.length, str1.length + str2.length, flag)

            // the "+ 1" skips the "、" separator
            builder.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    if (context.isFinishing) return
                    val intent = Intent()
                    intent.setClass(context, InitWebViewActivity::class.java)
                    intent.putExtra("url", "https://docs.example/document/preview/5nvznkzx")
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
                    context.startActivity(intent)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = ContextCompat.getColor(context, R.color.main)
                    ds.isUnderlineText = true
                }
            }, str1.length + str2.length + 1, str1.length + str2.length + 1 + str3.length, flag)

            tv_tip_content.text = builder
            // The color has zero alpha, so tapping a link shows no highlight box behind it.
            tv_tip_content.highlightColor = Color.parseColor("#00FFFFFF")
            // ClickableSpan.onClick only fires when the TextView has LinkMovementMethod; without
            // it the links would render but not respond.
            tv_tip_content.movementMethod = LinkMovementMethod.getInstance()

            val str5 = context.resources.getString(R.string.agreement_str6)
            val str6 = context.resources.getString(R.string.agreement_str7)
            val str7 = context.resources.getString(R.string.agreement_str8)

            val ssb = SpannableString(str5 + str6 + str7)

            // Covers str6 between str5 and str7. The span is drawn grey with no underline, and its
            // onClick is left empty, so a tap on it does nothing.
            ssb.setSpan(object : ClickableSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = ContextCompat.getColor(context, R.color.gray_l)
                    ds.isUnderlineText = false
                }

                override fun onClick(widget: View) {
                    //不可点击
                }
            }, str5.length, str5.length + str6.length, flag)

            tv_ssb_content.text = ssb
            tv_ssb_content.highlightColor = Color.parseColor("#00FFFFFF")
            tv_ssb_content.movementMethod = LinkMovementMethod.getInstance()

            // Both buttons use handlers that are defined further down. There is no cancel path, so
            // the popup closes only through the agree button.
            tv_ssb_exit.setOnClickListener { exitApp(context, it) }
            tv_ssb_agree.setOnClickListener { dismissPopupAndConfirm(popupWindow, listener, it) }
        }

        /**
         * Not cancelable, so back and outside taps are ignored. The dialog closes only through the
         * close icon or the confirm button, and both just dismiss it.
         */
        fun showWelcomeDialog(context: Activity) {
            val mDialog: Dialog
            mDialog = Dialog(context, R.style.transparentFrameWindowStyle)
            val view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_version_new, null)
            mDialog.setContentView(view)
            mDialog.setCancelable(false)
            val window = mDialog.window!!
            window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            mDialog.show()
            val close_icon = view.findViewById<ImageView>(R.id.iv_close)
            close_icon.setOnClickListener { dismissOnCloseIcon(mDialog, it) }
            val confirmBtn = view.findViewById<TextView>(R.id.tv_confirm)
            confirmBtn.setOnClickListener { dismissOnConfirmTap(mDialog, it) }
            val srcStr = context.getResources().getString(R.string.welcome_dialog_title)
            val style = SpannableStringBuilder(srcStr)
            // Colors the title's characters from index 4 up to, but not including, 8 with the
            // orange resource. For example, with the title text "0123456789", the substring "4567"
            // is recolored. The rest of the title keeps the TextView's default color.
            style.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.orange)), 4, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            val tv = view.findViewById<TextView>(R.id.tv_content)
            // The safe call means a layout without tv_content skips the text silently instead of
            // throwing.
            tv?.text = style
        }

        /**
         * Builds the dialog but does not show it; the caller must call show(). The window fills
         * the screen on a translucent theme, and the content behind it is dimmed to 70%.
         */
        fun createFullScreenDialog(context: Context, contentView: View): Dialog {
            val dialog = Dialog(context, android.R.style.Theme_Translucent_NoTitleBar)
            val lp = dialog.window!!.attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.MATCH_PARENT
            lp.x = 0
            lp.y = 0
            lp.gravity = Gravity.CENTER
            // dimAmount has an effect only together with FLAG_DIM_BEHIND, which is added two lines
            // below.
            lp.dimAmount = 0.7f
            dialog.window?.attributes = lp
            dialog.window!!.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            dialog.setContentView(contentView)
            // A tap outside the content view's bounds cancels the dialog. Because the window is
            // full-screen, "outside" here means the transparent area around the content.
            dialog.setCanceledOnTouchOutside(true)
            return dialog
        }

        /**
         * Renders content as HTML in the message view. Cancel and close only dismiss; confirm
         * dismisses first and then calls listener.onConfirm, so the listener runs with the dialog
         * already gone.
         */
        fun showHtmlDialog(context: Activity, content: String, listener: OnConfirmListener) {
            val dialog: Dialog
            dialog = Dialog(context, R.style.transparentFrameWindowStyle)
            val view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_html, null)
            dialog.setContentView(view)
            val window = dialog.window!!
            window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            val cancel = view.findViewById<TextView>(R.id.tv_cancel)
            val confirm = view.findViewById<TextView>(R.id.tv_right)
            val closeIcon = view.findViewById<ImageView>(R.id.iv_close)
            val mContent = view.findViewById<TextView>(R.id.tv_msg)
            mContent.text = Html.fromHtml(content)
            cancel.setOnClickListener { dismissOnLeftTap(dialog, it) }
            closeIcon.setOnClickListener { dismissOnImageTap(dialog, it) }
            confirm.setOnClickListener { dismissAndConfirmOnTap(dialog, listener, it) }
            dialog.show()
        }

        /**
         * Shows a star-rating dialog for a live chat. The avatar is loaded from lmAvatar, and the
         * follow button is hidden when isLive is true. Picking a rating enables the submit button
         * and shows a label for that score. Submit reports the whole-star score, but only when it
         * is above zero.
         */
        fun showEvaluateDialog(context: Activity, lmAvatar: String, isLive: Boolean, fUserId: Int, listener: OnEvaluateListener) {
            if (context.isFinishing) {
                return
            }
            val mDialog: Dialog
            mDialog = Dialog(context, R.style.transparentFrameWindowStyle)
            val view = LayoutInflater.from(context).inflate(R.layout.dialog_live_chat_evaluate, null)
            mDialog.setContentView(view)
            val window = mDialog.window
            window?.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            // FLAG_NOT_FOCUSABLE lets touches and key focus fall through to the window underneath.
            // This dialog has no text input, so the flag is never cleared here.
            mDialog.window?.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            // Not cancelable, so back and outside taps are ignored. The dialog stays open until
            // the listener dismisses the Dialog it receives.
            mDialog.setCancelable(false)
            // The Dialog was just created, so this check always passes here; show() must come
            // before the findViewById calls below, which search the dialog's window.
            if (!mDialog.isShowing) {
                mDialog.show()
            }
            val ivAvatar = mDialog.findViewById<CircleImageView>(R.id.iv_avatar)
            val tvFollow = mDialog.findViewById<TextView>(R.id.tv_follow)
            val tvDesc = mDialog.findViewById<TextView>(R.id.tv_desc)
            val rbStar = mDialog.findViewById<ColoredRatingBar>(R.id.rb_star)
            val btnSubmit = mDialog.findViewById<TextView>(R.id.btn_submit)
            Glide.with(context).load(lmAvatar).into(ivAvatar)
            if (isLive) {
                tvFollow.visibility = View.GONE
            }
            btnSubmit.setOnClickListener {
                submitRating(rbStar, listener, mDialog, it)
            }
            // A rating above zero switches the submit button to its enabled style and sets a label
            // by exact match on whole numbers 1 to 5. For example, 3.0 picks the third label. A
            // fractional value such as 2.5 matches none of the branches and leaves the previous
            // label in place. A rating of zero restores the disabled style and the hint text.
            rbStar?.setOnRatingBarChangeListener { ratingBar, rating, fromUser ->
                if (rating > 0) {
                    btnSubmit.setBackgroundResource(R.drawable.shape_submit_rating_bg)
                    btnSubmit.setTextColor(ContextCompat.getColor(context, android.R.color.white))
                    if (rating.toDouble() == 1.0) {
                        tvDesc.text = "很差！"
                    } else if (rating.toDouble() == 2.0) {
                        tvDesc.text = "差"
                    } else if (rating.toDouble() == 3.0) {
                        tvDesc.text = "一般"
                    } else if (rating.toDouble() == 4.0) {
                        tvDesc.text = "好评！"
                    } else if (rating.toDouble() == 5.0) {
                        tvDesc.text = "棒极了！"
                    }
                } else {
                    btnSubmit.setBackgroundResource(R.drawable.shape_submit_rating_bg_disabled)
                    btnSubmit.setTextColor(ContextCompat.getColor(context, R.color.white))
                    tvDesc.text = context.getResources().getString(R.string.rating_hint)
                }
            }
            // Follows the user without closing the dialog; on success the button is hidden so it
            // cannot be tapped again.
            tvFollow.setOnClickListener {
                followUser(fUserId, tvFollow, context)
            }
        }

        /**
         * Shows an impression editor for user fUserId. A non-empty content is shown at the top
         * with an edit button; an empty one lets a tap on the top text open a blank input instead.
         * The dialog starts non-focusable and regains focus on the first touch of the input.
         * Submit sends trimmed text of at least three characters through the listener.
         */
        fun showImpressionDialog(context: Activity, fUserId: Int, content: String, listener: OnEvaluateListener) {
            if (context.isFinishing) {
                return
            }
            val mDialog: Dialog
            mDialog = Dialog(context, R.style.transparentFrameWindowStyle)
            val view = LayoutInflater.from(context).inflate(R.layout.dialog_live_chat_impression, null)
            mDialog.setContentView(view)
            val window = mDialog.window
            window?.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            mDialog.window?.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            mDialog.setCancelable(false)
            if (!mDialog.isShowing) {
                mDialog.show()
            }

            val ivDismiss = mDialog.findViewById<ImageView>(R.id.iv_close)
            val rlTop = mDialog.findViewById<RelativeLayout>(R.id.rl_top)
            val tvTopLabel = mDialog.findViewById<TextView>(R.id.tv_top_label)
            val tvTopContent = mDialog.findViewById<TextView>(R.id.tv_top_content)
            val tvEdit = mDialog.findViewById<TextView>(R.id.tv_edit)
            val tvSkip = mDialog.findViewById<TextView>(R.id.tv_skip)
            val rlBottom = mDialog.findViewById<RelativeLayout>(R.id.rl_bottom)
            val etContent = mDialog.findViewById<EditText>(R.id.et_content)
            val tvDelete = mDialog.findViewById<TextView>(R.id.tv_right)
            val tvReset = mDialog.findViewById<TextView>(R.id.tv_reset)
            val tvCount = mDialog.findViewById<TextView>(R.id.tv_count)
            val tvClose = mDialog.findViewById<TextView>(R.id.tv_close)
            val tvSubmit = mDialog.findViewById<TextView>(R.id.btn_submit)

            // Only a non-empty content replaces the top label and text. An empty string leaves the
            // layout's own placeholder in place.
            if (content.isNotEmpty()) {
                tvTopLabel?.text = context.getResources().getString(R.string.mine_impression_str)
                tvTopContent?.text = content
                tvEdit?.visibility = View.VISIBLE
            }

            // The window was made non-focusable above, and such a window cannot receive keyboard
            // input. Clearing the flag on the first touch lets the EditText take focus and show
            // the soft keyboard.
            etContent.setOnTouchListener { v, motionEvent ->
                clearFlagOnTouch(mDialog, v, motionEvent)
            }

            // The close icon, skip and close buttons share the same behavior: hide the keyboard,
            // call LiveRoomActivity.activityCallback and dismiss the dialog.
            ivDismiss.setOnClickListener {
                saveAndDismissFirst(context, etContent, mDialog, it)
            }

            tvSkip.setOnClickListener {
                saveAndDismissSecond(context, etContent, mDialog, it)
            }

            tvClose.setOnClickListener {
                saveAndDismissThird(context, etContent, mDialog, it)
            }

            // The tap-to-type path on the top text is wired only when there is no existing
            // content. With content present, editing starts from tvEdit instead.
            if (content.isEmpty()) {
                tvTopContent.setOnClickListener {
                    showInputField(rlTop, rlBottom, etContent, context, it)
                }
            }

            tvEdit.setOnClickListener {
                showEditInputWithContent(rlTop, rlBottom, tvReset, etContent, content, tvCount, context, it)
            }

            // Despite the variable name, this is the view with id tv_right; tapping it asks for
            // confirmation before clearing the input.
            tvDelete.setOnClickListener {
                confirmClearText(context, etContent, it)
            }

            tvSubmit.setOnClickListener {
                submitImpression(etContent, context, fUserId, mDialog, listener, it)
            }

            // Reset restores the original content and counter. It is reachable only after
            // showEditInputWithContent has made the reset view visible.
            tvReset.setOnClickListener {
                resetContent(etContent, content, tvCount, it)
            }

            etContent.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

                }

                // Runs on every edit. Non-empty text switches submit to the gold style and empty
                // text to the disabled style. The counter shows the current length over a fixed
                // 300, for example 42 characters gives "42/300".
                override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                    if (charSequence != null) {
                        if (charSequence.isNotEmpty()) {
                            tvSubmit.setTextColor(ContextCompat.getColor(context, R.color.gold))
                            tvSubmit.setBackgroundResource(R.drawable.btn_translate_border_gold)
                        } else {
                            tvSubmit.setTextColor(ContextCompat.getColor(context, R.color.white))
                            tvSubmit.setBackgroundResource(R.drawable.shape_submit_rating_bg_disabled)
                        }
                        val count = charSequence.length.toString() + "/" + "300"
                        tvCount.text = count.trim()
                    }
                }

                override fun afterTextChanged(editable: Editable) {
                }
            })
        }

        /**
         * Informational dialog whose only control is a close icon; outside taps and back use the
         * Dialog defaults.
         */
        fun showSimpleDialog(context: Activity) {
            val mDialog: Dialog
            mDialog = Dialog(context, R.style.transparentFrameWindowStyle)
            val view = LayoutInflater.from(context).inflate(R.layout.dialog_simple, null)
            mDialog.setContentView(view)
            val window = mDialog.window!!
            window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            val ivDismiss = view.findViewById<ImageView>(R.id.iv_close)
            ivDismiss.setOnClickListener { dismissOnCloseButton(mDialog, it) }
            mDialog.show()
        }

        /**
         * Shows a full-screen, non-cancelable agreement prompt only while the auditing status is
         * set. It returns at once if the QA service was already agreed for the current user id.
         * The confirm button works only after the check icon has been toggled on, and confirming
         * records the agreement.
         */
        fun showWarnTip(context: Activity) {
            if (SettingsStore.isQaService() && SettingsStore.getUidInt() == MyApplication.getInstance().userAccountInfo.uid) {
                return
            }
            if (SettingsStore.isAuditingStatus()) {
                // One-element array used as a mutable box that the check and confirm click lambdas
                // share: toggleAgreeCheck flips it and confirmAgreement reads it.
                val isClick = booleanArrayOf(false)
                val mDialog: Dialog
                mDialog = Dialog(context, R.style.transparentFrameWindowStyle)
                val view = LayoutInflater.from(context).inflate(R.layout.dialog_warn_tip, null)
                mDialog.setContentView(view)
                val window = mDialog.getWindow()
                window?.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
                mDialog.setCancelable(false)
                mDialog.show()
                val tv_ssb_content = mDialog.findViewById<TextView>(R.id.tv_tip_content)
                val tv_confirm = mDialog.findViewById<TextView>(R.id.tv_agree)
                val iv_ssb_check = mDialog.findViewById<ImageView>(R.id.iv_ssb_check)
                val str1 = context.resources.getString(R.string.qa_service_str1)
                val str2 = context.resources.getString(R.string.qa_service_str2)
                val str3 = context.resources.getString(R.string.qa_service_str4)
                val str4 = context.resources.getString(R.string.qa_service_str6)
                val str5 = context.resources.getString(R.string.qa_service_str8)
                // Layout is str1, then four linked names separated by single-character separators,
                // then a final full stop. Each span start below adds 1 for every separator before
                // it. With lengths 5, 3, 4, 4 and 6, the links fall at [5,8), [9,13), [14,18) and
                // [19,25).
                val content = str1 + str2 + "、" + str3 + "、" + str4 + "、" + str5 + "。"
                val builder = SpannableString(content)
                val flag = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                builder.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        if (context.isFinishing) return
                        val intent = Intent()
                        intent.setClass(context, WebBrowserActivity::class.java)
                        intent.putExtra("url", "https://agreements.example/agreement/tarot_xy_user.html")
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
                        // Extra read by WebBrowserActivity; this dialog always passes true.
                        intent.putExtra("forceClose", true)
                        context.startActivity(intent)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = ContextCompat.getColor(context, R.color.blue)
                        ds.isUnderlineText = true
                    }
                }, str1.length, str1.length + str2.length, flag)
                builder.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        if (context.isFinishing) return
                        val intent = Intent()
                        intent.setClass(context, WebBrowserActivity::class.java)
                        intent.putExtra("url", "https://agreements.example/agreement/ww_voice_rule.html")
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
                        intent.putExtra("forceClose", true)
                        context.startActivity(intent)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = ContextCompat.getColor(context, R.color.blue)
                        ds.isUnderlineText = true
                    }
                }, str1.length + str2.length + 1, str1.length + str2.length + 1 + str3.length, flag)
                builder.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        if (context.isFinishing) return
                        val intent = Intent()
                        intent.setClass(context, WebBrowserActivity::class.java)
                        intent.putExtra("url", "https://agreements.example/agreement/ww_live_rule.html")
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
                        intent.putExtra("forceClose", true)
                        context.startActivity(intent)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = ContextCompat.getColor(context, R.color.blue)
                        ds.isUnderlineText = true
                    }
                }, str1.length + str2.length + 1 + str3.length + 1, str1.length + str2.length + 1 + str3.length + 1 + str4.length, flag)
                builder.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        if (context.isFinishing) return
                        val intent = Intent()
                        intent.setClass(context, WebBrowserActivity::class.java)
                        intent.putExtra("url", "https://agreements.example/agreement/tarot_xy_privacy.html")
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
                        intent.putExtra("forceClose", true)
                        context.startActivity(intent)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = ContextCompat.getColor(context, R.color.blue)
                        ds.isUnderlineText = true
                    }
                }, str1.length + str2.length + 1 + str3.length + 1 + str4.length + 1, str1.length + str2.length + 1 + 1 + str3.length + 1 + str4.length + 1 + str5.length, flag)
                // Appended rather than set, so any text the layout already has in tv_tip_content
                // stays in front of the links.
                tv_ssb_content.append(builder)
                tv_ssb_content.highlightColor = Color.parseColor("#00FFFFFF")
                tv_ssb_content.movementMethod = LinkMovementMethod.getInstance()

                iv_ssb_check.setOnClickListener { toggleAgreeCheck(isClick, iv_ssb_check, tv_confirm, it) }
                tv_confirm.setOnClickListener { confirmAgreement(isClick, context, mDialog, it) }
            }
        }

        /**
         * Shows a non-cancelable recharge prompt. When money is 0 the amount row is hidden and msg
         * is shown, or a default string when msg is empty. Otherwise the amount is shown and the
         * description view is left as the layout defines it. Close just dismisses; recharge
         * dismisses and then calls listener.onAction.
         */
        fun showRechargeDialog(context: Activity, money: Int, msg: String, listener: OnActionListener) {
            if (context.isFinishing) {
                return
            }
            val mDialog: Dialog
            mDialog = Dialog(context, R.style.transparentFrameWindowStyle)
            val view = LayoutInflater.from(context).inflate(R.layout.dialog_live_chat_recahrge, null)
            mDialog.setContentView(view)
            val window = mDialog.window
            window?.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            mDialog.window?.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            mDialog.setCancelable(false)
            val ll_top = view.findViewById<LinearLayout>(R.id.ll_top)
            val tv_tip2 = view.findViewById<TextView>(R.id.tv_desc)
            val btnSubmit = view.findViewById<TextView>(R.id.tv_recharge)
            val tv_money = view.findViewById<TextView>(R.id.tv_money)

            if (money == 0) {
                ll_top.visibility = View.GONE
                if (TextUtils.isEmpty(msg)) {
                    tv_tip2.setText(context.getResources().getString(R.string.coins_not_enough_str2))
                } else {
                    // The message goes through LocaleUtils.convertChinese before display, as the
                    // toast text in confirmAgreement does.
                    tv_tip2.text = LocaleUtils.convertChinese(msg)
                }

            } else {
                ll_top.visibility = View.VISIBLE
                tv_money.text = money.toString()
            }
            val ivDismiss = view.findViewById<ImageView>(R.id.iv_close)
            ivDismiss.setOnClickListener { dismissAndClearFlag(mDialog, it) }
            btnSubmit.setOnClickListener { dismissAndNotify(mDialog, listener, it) }
            // The dialog is shown last, after all views are filled, so it never appears with
            // placeholder text; this dialog looks its views up on the inflated view, which works
            // before show().
            if (!mDialog.isShowing) {
                mDialog.show()
            }
        }

        /**
         * Shows a non-cancelable title and message dialog in a secure window. Close and cancel
         * just dismiss it. Confirm calls listener.onConfirm before dismissing, so the listener
         * runs while the dialog is still on screen.
         */
        fun showConfirmDialog(
            context: Activity,
            title: String,
            content: String,
            listener: OnConfirmListener
        ) {
            if (context.isFinishing) return
            val dialog = Dialog(context, R.style.InputDialog)
            val window = dialog.window
            // FLAG_SECURE keeps the window's content out of screenshots and off non-secure
            // displays.
            window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
            val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_order_cancel, null)
            dialog.setContentView(contentView)
            dialog.setCancelable(false)
            dialog.window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            dialog.show()
            val closeButton = contentView.findViewById<ImageView>(R.id.iv_close)
            val titleTextView = contentView.findViewById<TextView>(R.id.tv_title)
            val mainTextView = contentView.findViewById<TextView>(R.id.tv_content)
            val confirmButton = contentView.findViewById<TextView>(R.id.tv_confirm)
            val cancelButton = contentView.findViewById<TextView>(R.id.tv_cancel)
            titleTextView.text = title
            mainTextView.text = content
            closeButton.setOnClickListener { dialog.dismiss() }
            cancelButton.setOnClickListener {
                dialog.dismiss()
            }
            confirmButton.setOnClickListener {
                listener.onConfirm()
                dialog.dismiss()
            }
        }

        /**
         * Shows a secure, non-cancelable report dialog. An empty input shows a toast and keeps the
         * dialog open. Any other text, including whitespace only since it is not trimmed, goes to
         * listener.onReport together with the dialog, which stays open until the listener
         * dismisses it.
         */
        fun showReportDialog(context: Activity, listener: ReportListener) {
            if (context.isFinishing) return
            val dialog = Dialog(context, R.style.InputDialog)
            val window = dialog.window
            window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
            val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_report, null)
            dialog.setContentView(contentView)
            dialog.setCancelable(false)
            dialog.window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            dialog.show()
            val inputEditText = contentView.findViewById<EditText>(R.id.et_report_content)
            val closeButton = contentView.findViewById<ImageView>(R.id.iv_report_close)
            val confirmButton = contentView.findViewById<Button>(R.id.btn_report_confirm)
            closeButton.setOnClickListener { dialog.dismiss() }
            confirmButton.setOnClickListener {
                if (TextUtils.isEmpty(inputEditText.text.toString())) {
                    Toast.makeText(context, "举报内容不可为空", Toast.LENGTH_SHORT).show()
                } else {
                    listener.onReport(inputEditText.text.toString(), dialog)
                }
            }
        }

        /**
         * Asks the user whether to continue past a WebView SSL error. The first option calls
         * handler.proceed and the second calls handler.cancel, each through the helpers below. The
         * dialog itself is built by DialogUtils2.showDialogWithOptions.
         */
        fun showSslWarning(context: Context, handler: SslErrorHandler) {
            DialogUtils2.showDialogWithOptions(context, "", "是否忽略SSL错误，继续访问网页", "继续", { which ->
                proceedSsl(handler, which)
            }, "取消", { which ->
                cancelSsl(handler, which)
            })
        }

        //region Private Methods

        //region private methods implementation

        private fun proceedSsl(handler: SslErrorHandler, id: Int) {
            // The option index passed by the dialog is not used; choosing this option alone
            // decides that the load proceeds.
            handler.proceed()
        }

        private fun cancelSsl(handler: SslErrorHandler, id: Int) {
            handler.cancel()
        }

        /**
         * Dismisses before notifying, so the listener can open another dialog without this one
         * still on screen.
         */
        private fun dismissAndNotify(mDialog: Dialog, mListener: OnActionListener, view: View) {
            mDialog.dismiss()
            mListener.onAction()
        }

        /**
         * Clears the non-focusable flag before dismissing; the order does not matter to the
         * result, because the window is removed either way.
         */
        private fun dismissAndClearFlag(mDialog: Dialog, view: View) {
            mDialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            mDialog.dismiss()
        }

        private fun confirmAgreement(isClick: BooleanArray, activity: Activity, mDialog: Dialog, v: View) {

            // isClick[0] reflects the checkbox as last toggled by toggleAgreeCheck. Until the user
            // has checked it, confirm only shows a toast and the dialog stays open.
            if (!isClick[0]) {
                Toast.makeText(activity, LocaleUtils.convertChinese("请先同意咨询问答服务协议"), Toast.LENGTH_SHORT).show()
                return
            }
            if (activity.isFinishing) {
                return
            }
            // Stores the agreement flag and the current uid through setters that pair by name with
            // the checks at the start of showWarnTip.
            SettingsStore.setQaService(true)
            SettingsStore.setUid(MyApplication.getInstance().userAccountInfo.uid)
            mDialog.dismiss()
        }

        private fun toggleAgreeCheck(isClick: BooleanArray, iv_ssb_check: ImageView, tv_confirm: TextView, v: View) {
            // Flips the shared flag first; both the check icon and the confirm background are then
            // set from the new value, so the icon and button always show the same state.
            isClick[0] = !isClick[0]
            if (isClick[0]) {
                iv_ssb_check.setImageResource(R.drawable.icon_checked)
            } else {
                iv_ssb_check.setImageResource(R.drawable.icon_uncheck)
            }
            if (isClick[0]) {
                tv_confirm.setBackgroundResource(R.drawable.btn_grad_gold_4)
            } else {
                tv_confirm.setBackgroundResource(R.drawable.btn_grad_white_gray_4)
            }
        }

        /**
         * Clears the input only when the user picks the positive option; the negative option has
         * no handler, so it just closes the prompt.
         */
        private fun confirmClearText(activity: Activity, et_content: EditText, v: View) {
            DialogUtils2.showDialogTwoButtons(
                    activity,
                    "提示",
                    "是否清空内容?",
                    activity.getResources().getString(R.string.public_confirm),
                    { which -> et_content.setText("") },
                    "取消",
                    null
            )
        }

        /**
         * Same steps as saveAndDismissSecond and saveAndDismissFirst. The keyboard is hidden
         * before the dialog goes away, while et_content is still attached to a window.
         */
        private fun saveAndDismissThird(activity: Activity, et_content: EditText, mDialog: Dialog, v: View) {
            AppUtils.hideKeyboardForView(activity, et_content)
            LiveRoomActivity.activityCallback.onActivity(activity)
            mDialog.dismiss()
        }

        private fun saveAndDismissSecond(activity: Activity, et_content: EditText, mDialog: Dialog, v: View) {
            AppUtils.hideKeyboardForView(activity, et_content)
            LiveRoomActivity.activityCallback.onActivity(activity)
            mDialog.dismiss()
        }

        private fun saveAndDismissFirst(activity: Activity, et_content: EditText, mDialog: Dialog, v: View) {
            AppUtils.hideKeyboardForView(activity, et_content)
            LiveRoomActivity.activityCallback.onActivity(activity)
            mDialog.dismiss()
        }

        /**
         * Returning false leaves the touch unconsumed, so the EditText still handles it normally,
         * placing the cursor and requesting focus. The listener stays attached, so every later
         * touch clears the flag again, which has no further effect.
         */
        private fun clearFlagOnTouch(mDialog: Dialog, v: View, motionEvent: MotionEvent): Boolean {
            mDialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            return false
        }

        /**
         * Dismisses the popup before calling the listener, so any UI the listener opens does not
         * appear under the popup.
         */
        private fun dismissPopupAndConfirm(popupWindow: PopupWindow, callback: OnConfirmListener, view: View) {
            popupWindow.dismiss()
            callback.onConfirm()
        }

        /**
         * Sends a broadcast with a fixed action and finishes this activity; other components that
         * listen for that action can react to it. Nothing is sent when the activity is already
         * finishing.
         */
        private fun exitApp(activity: Activity, view: View) {
            val it = Intent("com.evlarix.exit")
            if (activity.isFinishing) {
                return
            }
            activity.sendBroadcast(it)
            activity.finish()
        }

        private fun dismissOnCloseIcon(mDialog: Dialog, view: View) {
            mDialog.dismiss()
        }

        private fun dismissOnConfirmTap(mDialog: Dialog, view: View) {
            mDialog.dismiss()
        }

        private fun dismissOnLeftTap(mDialog: Dialog, view: View) {
            mDialog.dismiss()
        }

        private fun dismissOnImageTap(mDialog: Dialog, view: View) {
            mDialog.dismiss()
        }

        private fun dismissOnCloseButton(mDialog: Dialog, view: View) {
            mDialog.dismiss()
        }

        private fun dismissAndConfirmOnTap(mDialog: Dialog, callback: OnConfirmListener, view: View) {
            mDialog.dismiss()
            callback.onConfirm()
        }

        /**
         * A rating of zero does nothing, matching the disabled look set in the rating listener.
         * Fractions are cut off, so 3.5 is reported as 3. The content is always empty here.
         */
        private fun submitRating(rbStar: ColoredRatingBar, mListener: OnEvaluateListener, mDialog: Dialog, view: View) {
            val rating = rbStar.rating
            if (rating > 0) {
                mListener.onEvaluate(rating.toInt(), "", mDialog)
            }
        }

        private fun followUser(fUserId: Int, tvFollow: TextView, activity: Activity) {
            // The id goes to the API as a string. onComplete checks isFinishing before touching
            // any UI, because the response can arrive after the activity has started to close.
            ApiRequests.followForumUser(fUserId.toString(), object : ResultCallback2<RequestPayload> {
                override fun onPreExecute() {

                }

                override fun onException(e: ApiException?) {
                    if (activity.isFinishing) {
                        return
                    }
                    Toast.makeText(activity, e?.message, Toast.LENGTH_SHORT).show()
                }

                override fun onComplete(code: Int, payload: RequestPayload?) {
                    if (activity.isFinishing) {
                        return
                    }
                    if (payload == null) {
                        return
                    }
                    // A status of "0" means success: a toast is shown and the follow button is
                    // hidden. Any other status shows the payload's message field as a toast. A
                    // null payload is ignored.
                    if ("0" == payload.get("status")) {
                        Toast.makeText(activity, "关注成功", Toast.LENGTH_SHORT).show()
                        tvFollow.visibility = View.GONE
                    } else {
                        Toast.makeText(activity, payload.get("message"), Toast.LENGTH_SHORT).show()
                    }
                }
            })
        }

        /**
         * Hides the read-only top row and shows the input row. The EditText then requests focus
         * and the soft keyboard is asked for, using a flags value of 1.
         */
        private fun showInputField(rlTop: RelativeLayout, rlBottom: RelativeLayout, etContent: EditText, activity: Activity, v: View) {
            rlTop.visibility = View.GONE
            rlBottom.visibility = View.VISIBLE
            etContent.requestFocus()
            val inputManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.showSoftInput(etContent, 1)
        }

        /**
         * Like showInputField, but first loads msg into the input, puts the cursor at its end,
         * sets the counter (for example msg of 12 characters gives "12/300") and shows the reset
         * button.
         */
        private fun showEditInputWithContent(
            rlTop: RelativeLayout,
            rlBottom: RelativeLayout,
            tvReset: TextView,
            etContent: EditText,
            msg: String,
            tvCount: TextView,
            activity: Activity,
            v: View
        ) {

            rlTop.visibility = View.GONE
            rlBottom.visibility = View.VISIBLE
            tvReset.visibility = View.VISIBLE
            etContent.setText(msg)
            etContent.setSelection(msg.length)
            val count = msg.length.toString() + "/" + "300"
            tvCount.text = count.trim()
            etContent.requestFocus()
            val inputManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.showSoftInput(etContent, 1)
        }

        /**
         * Restores msg into the input with the cursor at its end. The TextWatcher also fires on
         * setText, so the submit button style is updated to match.
         */
        private fun resetContent(etContent: EditText, msg: String, tvCount: TextView, v: View) {
            etContent.setText(msg)
            etContent.setSelection(msg.length)
            val count = msg.length.toString() + "/" + "300"
            tvCount.text = count.trim()
        }

        /**
         * Trims the input first. Empty text returns silently, and one or two characters show the
         * three-word toast. Otherwise the keyboard is hidden and fUserId and the text go to the
         * listener; the dialog is not dismissed here.
         */
        private fun submitImpression(etContent: EditText, activity: Activity, fUserId: Int, mDialog: Dialog, mListener: OnEvaluateListener, view: View) {
            val s = etContent.getText().toString().trim()
            if (s.length == 0) {
                return
            }
            if (s.length < 3) {
                Toast.makeText(activity, activity.getResources().getString(R.string.three_words_str), Toast.LENGTH_SHORT).show()
                return
            }
            AppUtils.hideKeyboardForView(activity, etContent)
            notifyEvaluate(fUserId, s, mDialog, mListener)
        }

        /**
         * The user id arrives in the score parameter and is passed on unchanged. A null listener
         * is skipped without error.
         */
        private fun notifyEvaluate(score: Int, content: String, mDialog: Dialog, mListener: OnEvaluateListener?) {
            if (mListener != null) {
                mListener.onEvaluate(score, content, mDialog)
            }
        }

        //endregion
        //endregion private methods implementation
    }
}
