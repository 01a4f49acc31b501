/*
 * Builds and shows the app's modal dialogs and one bottom popup from static companion functions
 * that take the host Activity. Each function returns early if that Activity is finishing, inflates
 * a layout into a Dialog or PopupWindow, and wires click handlers that either just dismiss or pass
 * the outcome to a caller-supplied listener interface. Agreement and rule texts are assembled with
 * SpannableString; each clickable span's range comes from the lengths of the concatenated string
 * resources, and taps open a web activity. Follow requests go through ServiceHolder on an IO
 * thread and come back to FollowCallback on the main thread. PreferenceHelper flags decide whether
 * the warning dialog and the agreement popup appear at all.
 */
package com.evlarix.astrolabe.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.webkit.SslErrorHandler
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.google.gson.JsonObject
import com.evlarix.astrolabe.MyApplication
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.activity.InitWebViewActivity
import com.evlarix.astrolabe.activity.LiveRoomActivity
import com.evlarix.astrolabe.activity.WebBrowserActivity
import com.evlarix.astrolabe.network.ApiException
import com.evlarix.astrolabe.network.ApiObserver
import com.evlarix.astrolabe.network.ServiceHolder
import com.evlarix.astrolabe.utils.locale.LocaleUtils
import com.evlarix.astrolabe.view.ColoredRatingBar

import de.hdodenhof.circleimageview.CircleImageView

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Holds no instance state; everything lives in the companion object, plus the listener interfaces
 * that callers implement to receive dialog results.
 */
class DialogUtils2 {

    companion object {
        /**
         * Link span for the privacy policy page in the warning dialog; it and the three spans
         * below differ only in the page URL they put in the "url" extra for WebBrowserActivity.
         */
        private class PrivacyPolicySpan(private val context: Activity) : ClickableSpan() {
            override fun onClick(widget: View) {
                // A tap can still arrive while the Activity is being torn down, so no activity is
                // started from a finishing context.
                if (context.isFinishing) return
                val intent = Intent()
                intent.setClass(context, WebBrowserActivity::class.java)
                intent.putExtra("url", "https://service.example/agreement/tarot_xy_privacy.html")
                // SINGLE_TOP reuses WebBrowserActivity if it is already on top instead of stacking
                // a second copy when the link is tapped twice.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                // NO_USER_ACTION stops the current Activity's onUserLeaveHint from running,
                // because this navigation comes from the app rather than the user leaving.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
                intent.putExtra("forceClose", true)
                context.startActivity(intent)
            }

            /**
             * super sets the default link colour and underline on the paint first; the gray colour
             * is then applied over it and the underline is kept.
             */
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(context, R.color.text_title_gray)
                ds.isUnderlineText = true
            }
        }

        /**
         * Same behaviour as PrivacyPolicySpan, but opens the user agreement page.
         */
        private class UserAgreementSpan(private val context: Activity) : ClickableSpan() {
            override fun onClick(widget: View) {
                if (context.isFinishing) return
                val intent = Intent()
                intent.setClass(context, WebBrowserActivity::class.java)
                intent.putExtra("url", "https://service.example/agreement/tarot_xy_user.html")
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
                intent.putExtra("forceClose", true)
                context.startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(context, R.color.text_title_gray)
                ds.isUnderlineText = true
            }
        }

        /**
         * Same behaviour as PrivacyPolicySpan, but opens the voice rule page.
         */
        private class VoiceRuleSpan(private val context: Activity) : ClickableSpan() {
            override fun onClick(widget: View) {
                if (context.isFinishing) return
                val intent = Intent()
                intent.setClass(context, WebBrowserActivity::class.java)
                intent.putExtra("url", "https://service.example/agreement/ww_voice_rule.html")
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
                intent.putExtra("forceClose", true)
                context.startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(context, R.color.text_title_gray)
                ds.isUnderlineText = true
            }
        }

        /**
         * Same behaviour as PrivacyPolicySpan, but opens the live rule page.
         */
        private class LiveRuleSpan(private val context: Activity) : ClickableSpan() {
            override fun onClick(widget: View) {
                if (context.isFinishing) return
                val intent = Intent()
                intent.setClass(context, WebBrowserActivity::class.java)
                intent.putExtra("url", "https://service.example/agreement/ww_live_rule.html")
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
                intent.putExtra("forceClose", true)
                context.startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(context, R.color.text_title_gray)
                ds.isUnderlineText = true
            }
        }

        /**
         * Keeps the impression dialog's submit button and character counter in step with the
         * EditText. It only changes how they look; the submit handler still does its own length
         * checks.
         */
        private class CommentWatcher(private val confirmButton: TextView, private val context: Activity, private val countView: TextView) :
            TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s == null) return
                // Any non-empty text, even whitespace only, gives the active orange button; empty
                // text gives the gray disabled look.
                if (s.isNotEmpty()) {
                    confirmButton.setTextColor(ContextCompat.getColor(context, R.color.colorWhite))
                    confirmButton.setBackgroundResource(R.drawable.half_radius_orange)
                } else {
                    confirmButton.setTextColor(ContextCompat.getColor(context, R.color.text_eai))
                    confirmButton.setBackgroundResource(R.drawable.half_xiagray_border_gray_corner)
                }
                // The counter uses the raw, untrimmed length, so typing "abc " shows "4/300".
                countView.text = (s.length.toString().trim() + "/300")
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }
        }

        /**
         * Shows the impression dialog in one of two modes. With empty content the user taps the
         * prompt to type from scratch. With existing content the title switches to the edit label,
         * the prompt shows the old text, and a custom-edit option pre-fills the input. A valid
         * submission goes to ScoreListener with the userId as the first argument; the dialog stays
         * open, and the listener receives it so it can dismiss it.
         */
        @SuppressLint("ClickableViewAccessibility")
        fun showImpressionDialog(
            context: Activity,
            userId: Int,
            content: String,
            listener: ScoreListener
        ) {
            if (context.isFinishing) return
            val dialog = Dialog(context, R.style.InputDialog)
            val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_live_chat_impression, null)
            dialog.setContentView(contentView)
            dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // The window starts non-focusable so the keyboard does not pop up when the dialog
            // opens; the touch listener below removes the flag once the user touches the input.
            dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            dialog.setCancelable(false)
            if (!dialog.isShowing) {
                dialog.show()
            }
            val closeButton = dialog.findViewById<ImageView>(R.id.iv_dialog_close)
            val defaultLayout = dialog.findViewById<RelativeLayout>(R.id.rl_dialog_input_impression_container)
            val title = dialog.findViewById<TextView>(R.id.tv_dialog_input_impression_title)
            val defaultPrompt = dialog.findViewById<TextView>(R.id.tv_edit_input_impression_default_prompt)
            val customTextView = dialog.findViewById<TextView>(R.id.tv_edit_input_impression_custom_text)
            val defaultTextView = dialog.findViewById<TextView>(R.id.tv_edit_input_impression_default_text)
            val customLayout = dialog.findViewById<RelativeLayout>(R.id.rl_edit_input_impression_custom_container)
            val inputEditText = dialog.findViewById<EditText>(R.id.et_edit_input_impression_input)
            val clearTextView = dialog.findViewById<TextView>(R.id.tv_dialog_confirm)
            val restoreTextView = dialog.findViewById<TextView>(R.id.tv_edit_input_impression_restore)
            val countTextView = dialog.findViewById<TextView>(R.id.tv_edit_input_impression_length)
            val cancelTextView = dialog.findViewById<TextView>(R.id.tv_edit_input_impression_cancel)
            val confirmButton = dialog.findViewById<TextView>(R.id.tv_dialog_submit)
            // Existing content switches the dialog to edit mode and reveals the option that loads
            // that content into the input.
            if (content.isNotEmpty()) {
                title?.text = context.resources.getString(R.string.edit_input_impression_lab)
                defaultPrompt?.text = content
                customTextView?.visibility = View.VISIBLE
            }
            // Clearing FLAG_NOT_FOCUSABLE on the first touch is what lets the EditText take focus
            // and the keyboard appear. Returning false lets the EditText still handle the touch
            // itself.
            inputEditText.setOnTouchListener { _, _ ->
                dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
                false
            }
            // The close, default and cancel actions all hide the keyboard and report the Activity
            // to LiveRoomActivity.activityCallback before dismissing, so each exit path ends in
            // the same state.
            closeButton.setOnClickListener {
                AstroUtils.hideSoftKeyboardForView(context, inputEditText)
                LiveRoomActivity.activityCallback.onActivity(context)
                dialog.dismiss()
            }
            defaultTextView.setOnClickListener {
                AstroUtils.hideSoftKeyboardForView(context, inputEditText)
                LiveRoomActivity.activityCallback.onActivity(context)
                dialog.dismiss()
            }
            cancelTextView.setOnClickListener {
                AstroUtils.hideSoftKeyboardForView(context, inputEditText)
                LiveRoomActivity.activityCallback.onActivity(context)
                dialog.dismiss()
            }
            // Only with no prior content does tapping the prompt open an empty input; in edit mode
            // the prompt has no click handler.
            if (content.isEmpty()) {
                defaultPrompt.setOnClickListener {
                    defaultLayout.visibility = View.GONE
                    customLayout.visibility = View.VISIBLE
                    inputEditText.requestFocus()
                    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    // A flag value of 1 is InputMethodManager.SHOW_IMPLICIT, a non-forced request
                    // to show the keyboard.
                    imm.showSoftInput(inputEditText, 1)
                }
            }
            // Loads the existing content into the input with the cursor at the end and shows the
            // restore action, so the user can go back to the original text later.
            customTextView.setOnClickListener {
                defaultLayout.visibility = View.GONE
                customLayout.visibility = View.VISIBLE
                restoreTextView.visibility = View.VISIBLE
                inputEditText.setText(content)
                inputEditText.setSelection(content.length)
                countTextView.text = content.length.toString()
                    .trim() + "/300"
                inputEditText.requestFocus()
                val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(inputEditText, 1)
            }
            // Asks for confirmation before clearing. Clearing triggers CommentWatcher, which
            // returns the button to its gray style and the counter to "0/300".
            clearTextView.setOnClickListener {
                DialogUtils.showMessageWithNegative(
                    context, "提示", "是否清空内容?",
                    "确定",
                    {
                        inputEditText.setText("")
                    },
                    "取消", null
                )
            }
            confirmButton.setOnClickListener {
                // Validation uses trimmed text: "  " is silently ignored, " ab " trims to length 2
                // and gets the three-character toast, and "abc" is accepted.
                val input = inputEditText.text.toString().trim()
                if (input.isEmpty()) {
                    return@setOnClickListener
                }
                if (input.length < 3) {
                    Toast.makeText(
                        context, context.resources
                            .getString(R.string.toast_min_chars_3),
                        Toast.LENGTH_SHORT
                    ).show()
                    return@setOnClickListener
                }
                AstroUtils.hideSoftKeyboardForView(context, inputEditText)
                // The dialog is not dismissed here; dismissing it is left to the ScoreListener
                // through the dialog it receives.
                notifyScore(userId, input, dialog, listener)
            }
            // Puts the original content back into the input and resets the cursor and counter to
            // match it.
            restoreTextView.setOnClickListener {
                inputEditText.setText(content)
                inputEditText.setSelection(content.length)
                countTextView.text = content.length.toString()
                    .trim() + "/300"
            }
            // The watcher is attached after all handlers are set up, so it does not fire for the
            // initial layout text. It does fire for every later setText, including restore and
            // clear.
            inputEditText.addTextChangedListener(CommentWatcher(confirmButton, context, countTextView))
        }

        /**
         * Shows a plain title and message dialog. Only the confirm button calls the listener, and
         * it does so before dismissing, so the dialog is still showing during the callback. Close
         * and cancel just dismiss.
         */
        fun showConfirmDialog(
            context: Activity,
            title: String,
            content: String,
            listener: ConfirmListener
        ) {
            if (context.isFinishing) return
            val dialog = Dialog(context, R.style.InputDialog)
            val window = dialog.window
            // FLAG_SECURE keeps this window's contents out of screenshots and screen recordings.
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
         * Shows the post-chat rating dialog. The submit button is active only once the rating is
         * above zero. It passes the rating cut down to an Int as the ScoreListener's first
         * argument, with empty content, and leaves dismissing to the listener.
         */
        fun showEvaluateDialog(
            context: Activity,
            lmAvatar: String,
            isFollow: Boolean,
            userId: Int,
            listener: ScoreListener
        ) {
            if (context.isFinishing) return
            val dialog = Dialog(context, R.style.InputDialog)
            val contentView = LayoutInflater.from(context)
                .inflate(R.layout.dialog_live_chat_evaluate, null)
            dialog.setContentView(contentView)
            val window = dialog.window
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

            // Same non-focusable start as the impression dialog. Nothing here ever clears the
            // flag, because this dialog has no text input.
            window?.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            dialog.setCancelable(false)
            if (!dialog.isShowing) {
                dialog.show()
            }
            val avatar = dialog.findViewById<CircleImageView>(R.id.civ_evaluate_avatar)
            val followView = dialog.findViewById<TextView>(R.id.tv_evaluate_follow)
            val scoreDescView = dialog.findViewById<TextView>(R.id.tv_dialog_desc)
            val ratingBar = dialog.findViewById<ColoredRatingBar>(R.id.rb_evaluate_rating)
            val submitTextView = dialog.findViewById<TextView>(R.id.tv_dialog_submit)
            Glide.with(context).load(lmAvatar).into(avatar)
            // Users who are already followed do not see the follow button; otherwise it stays
            // until FollowCallback hides it after a successful follow.
            if (isFollow) followView.visibility = View.GONE
            submitTextView.setOnClickListener {
                if (ratingBar.rating > 0) {
                    listener.onScore(ratingBar.rating.toInt(), "", dialog)
                }
            }
            // Restyles the submit button and sets the score description on every rating change.
            // Only the exact values 1f to 5f have text, so a fractional rating such as 2.5f keeps
            // the previous description.
            ratingBar?.setOnRatingBarChangeListener { _, rating, _ ->
                    if (rating > 0) {
                        submitTextView.setBackgroundResource(R.drawable.half_xiagray_border_orange_corner)
                        submitTextView.setTextColor(
                            ContextCompat.getColor(
                                context, android.R.color.white
                            )
                        )
                        when {
                            rating == 1f -> scoreDescView.text = "很差！"
                            rating == 2f -> scoreDescView.text = "差"
                            rating == 3f -> scoreDescView.text = "一般"
                            rating == 4f -> scoreDescView.text = "好评！"
                            rating == 5f -> scoreDescView.text = "棒极了！"
                        }
                    } else {
                        submitTextView.setBackgroundResource(R.drawable.half_xiagray_border_gray_corner)
                        submitTextView.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.text_eai
                            )
                        )
                        scoreDescView.text = context.resources.getString(R.string.evaluate_desc)
                    }
                }
            // Sends a follow request; FollowCallback hides this view only if the server reports
            // success.
            followView.setOnClickListener { followUser(userId, followView, context) }
        }

        /**
         * Forwards to the listener unchanged; in the impression flow the first argument is the
         * userId, not a score.
         */
        private fun notifyScore(
            userId: Int,
            content: String,
            dialog: Dialog,
            scoreListener: ScoreListener
        ) {
            scoreListener.onScore(userId, content, dialog)
        }

        /**
         * Shows the full-screen service agreement that must be accepted by ticking a checkbox. It
         * appears only while auditing status is on and the stored QA-service acceptance does not
         * belong to the current account's uid. Accepting stores both the flag and the uid, so the
         * same account will not see it again.
         */
        fun showWarnTipDialog(context: Activity) {
            if (context.isFinishing) return
            // Both the flag and a matching uid are needed to skip; after switching to another
            // account the dialog shows again.
            if (PreferenceHelper.isQaService() && PreferenceHelper.getUid() == (MyApplication.getInstance()).userAccountInfo.uid) return
            if (!PreferenceHelper.isAuditingStatus()) return
            // The checkbox state lives in this local variable, which the check and confirm click
            // handlers share through their closures.
            var isChecked = false
            val dialog = Dialog(context, R.style.InputDialog)
            val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_warn_tip, null)
            dialog.setContentView(contentView)
            val window = dialog.window
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            dialog.setCancelable(false)
            dialog.show()
            val contentTextView = dialog.findViewById<TextView>(R.id.tv_agreement_content)
            val confirmButton = dialog.findViewById<TextView>(R.id.tv_warn_tip_confirm)
            val checkButton = dialog.findViewById<ImageView>(R.id.iv_warn_tip_check)
            val prefix = context.resources.getString(R.string.qa_service_str1)
            val user = context.resources.getString(R.string.qa_service_str2)
            val voice = context.resources.getString(R.string.qa_service_str4)
            val live = context.resources.getString(R.string.qa_service_str6)
            val policy = context.resources.getString(R.string.qa_service_str8)
            // The four link texts are joined by single-character separators, and each span range
            // below is built from the running total of the lengths. For example, with prefix 10,
            // user 4, voice 6 and live 6 characters, the user span is 10 to 14, voice is 15 to 21,
            // live is 22 to 28, and the policy span starts at 29.
            val contentSpannableString = SpannableString(
                prefix + user + "、" + voice + "、" + live + "、" + policy + "。"
            )
            contentSpannableString.setSpan(
                UserAgreementSpan(context), prefix.length,
                prefix.length + user.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            contentSpannableString.setSpan(
                VoiceRuleSpan(context), prefix.length + user.length + 1,
                prefix.length + user.length + 1 + voice.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            contentSpannableString.setSpan(
                LiveRuleSpan(context),
                prefix.length + user.length + 1 + voice.length + 1,
                prefix.length + user.length + 1 + voice.length + 1 + live.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            contentSpannableString.setSpan(
                PrivacyPolicySpan(context),
                prefix.length + user.length + 1 + voice.length + 1 + live.length + 1,
                prefix.length + user.length + 1 + voice.length + 1 + 1 + live.length + 1 + policy.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // append adds to any text the layout already holds instead of replacing it.
            contentTextView.append(contentSpannableString)
            // A fully transparent highlight stops a tapped link from getting a coloured
            // background.
            contentTextView.highlightColor = Color.parseColor("#00FFFFFF")
            // Without LinkMovementMethod the TextView never passes taps to the ClickableSpan
            // objects.
            contentTextView.movementMethod = LinkMovementMethod.getInstance()
            // The checkbox icon and the confirm button's background both follow isChecked, so the
            // enabled look matches the state the confirm handler checks.
            checkButton.setOnClickListener {
                isChecked = !isChecked
                if (isChecked) {
                    checkButton.setImageResource(R.drawable.qa_service_checked)
                } else {
                    checkButton.setImageResource(R.drawable.qa_service_uncheck)
                }
                if (isChecked) {
                    confirmButton.setBackgroundResource(R.drawable.rect_blue_btn_bg)
                } else {
                    confirmButton.setBackgroundResource(R.drawable.rect_blue_disabled_bg)
                }
            }
            // Confirming without the box ticked only shows a toast. With it ticked, the acceptance
            // is stored for the current uid and the dialog closes; being non-cancelable, this is
            // its only way out.
            confirmButton.setOnClickListener {
                if (!isChecked) {
                    Toast.makeText(
                        context,
                        LocaleUtils.translate("请先同意咨询问答服务协议"),
                        Toast.LENGTH_SHORT
                    ).show()
                    return@setOnClickListener
                }
                if (context.isFinishing) return@setOnClickListener
                PreferenceHelper.setQaService(true)
                PreferenceHelper.setUid((MyApplication.getInstance()).userAccountInfo.uid)
                dialog.dismiss()
            }
        }

        /**
         * Shows a report dialog whose confirm passes the entered text to ReportListener along with
         * the dialog; the listener is responsible for dismissing it.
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
                // The empty check uses untrimmed text, so input made only of spaces still counts
                // as content and reaches the listener.
                if (TextUtils.isEmpty(inputEditText.text.toString())) {
                    Toast.makeText(context, "举报内容不可为空", Toast.LENGTH_SHORT).show()
                } else {
                    listener.onReport(inputEditText.text.toString(), dialog)
                }
            }
        }

        /**
         * The follow request runs on an RxJava IO thread, and its result is delivered to
         * FollowCallback on the Android main thread, because that callback updates views and shows
         * toasts.
         */
        private fun followUser(userId: Int, followView: TextView, activity: Activity) {
            ServiceHolder().service.followUser(userId.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(FollowCallback(activity, followView))
        }

        /**
         * Shows the recharge prompt. A balance of zero hides the balance row and shows the
         * supplied message, passed through LocaleUtils.translate, or a default text when the
         * message is empty. Any other balance shows its number and leaves the description as it
         * is. The charge button dismisses first and then calls the listener.
         */
        fun showRechargeDialog(
            context: Activity,
            balance: Int,
            msg: String,
            listener: RechargeListener
        ) {
            if (context.isFinishing) return
            val dialog = Dialog(context, R.style.InputDialog)
            val contentView = LayoutInflater.from(context)
                .inflate(R.layout.dialog_live_chat_recahrge, null)
            dialog.setContentView(contentView)
            val window = dialog.window
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Non-focusable like the chat dialogs; the close handler clears the flag before
            // dismissing.
            window?.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            dialog.setCancelable(false)
            val balanceLayout =
                contentView.findViewById<LinearLayout>(R.id.ll_recharge_balance_container)
            val descTextView =
                contentView.findViewById<TextView>(R.id.tv_dialog_desc)
            val chargeTextView =
                contentView.findViewById<TextView>(R.id.tv_recharge_charge)
            val balanceTextView = contentView.findViewById<TextView>(R.id.tv_recharge_balance)
            if (balance == 0) {
                balanceLayout.visibility = View.GONE
                if (TextUtils.isEmpty(msg)) {
                    descTextView.text = context.resources.getString(R.string.dialog_recharge_desc_default)
                } else {
                    descTextView.text = (LocaleUtils.translate(msg))
                }
            } else {
                balanceLayout.visibility = View.VISIBLE
                balanceTextView.text = balance.toString()
            }
            val closeButton = contentView.findViewById<ImageView>(R.id.iv_dialog_close)
            closeButton.setOnClickListener {
                dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
                dialog.dismiss()
            }
            chargeTextView.setOnClickListener {
                dialog.dismiss()
                listener.onConfirm()
            }
            // Shown only after every view and handler is set up. The window is still non-focusable
            // at this point.
            if (!dialog.isShowing) dialog.show()
        }

        /**
         * Returns a full-screen translucent dialog without showing it; the caller must call
         * show(). The content fills the window centred at offset 0,0 with the background dimmed to
         * 0.7, and a touch outside cancels it.
         */
        fun createFullScreenDialog(context: Context, contentView: View): Dialog {
            val dialog = Dialog(context, android.R.style.Theme_Translucent_NoTitleBar)
            val window = dialog.window!!
            val lp = window.attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT // 宽度持平
            lp.height = WindowManager.LayoutParams.MATCH_PARENT
            lp.x = 0 // 设置横坐标
            lp.y = 0 // 设置纵坐标
            lp.gravity = Gravity.CENTER
            lp.dimAmount = 0.7f // 背景昏暗度
            // The edited attributes must be assigned back to the window before they take effect.
            dialog.window?.attributes = lp
            dialog.window!!.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND) // 背景变暗
            dialog.setContentView(contentView)
            dialog.setCanceledOnTouchOutside(true)
            return dialog
        }

        /**
         * Every WebView SslErrorHandler must end in either proceed or cancel; the two buttons map
         * onto exactly these two calls.
         */
        fun showSslErrorDialog(context: Context, handler: SslErrorHandler) {
            DialogUtils.showTwoButtonDialog(context, "", "是否忽略SSL错误，继续访问网页", "继续", {
                handler.proceed()
            }, "取消") { handler.cancel() }
        }

        /**
         * Shows a non-focusable bottom popup asking for agreement to the user and privacy terms,
         * unless PreferenceHelper already reports that privacy was agreed. This function only
         * reads that flag and never sets it. Declining sends an exit broadcast and finishes the
         * Activity; agreeing dismisses the popup and calls the listener.
         */
        fun showAgreementPopup(context: Activity, listener: ConfirmListener) {
            if (PreferenceHelper.isPrivacyAgreed()) {
                return
            }
            if (context.isFinishing) return
            val contentView = View.inflate(context,
                R.layout.layout_source_signed_agreement, null
            )
            val dialog = PopupWindow(
                contentView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // With focusable false, touches outside the popup still reach the Activity behind it,
            // and the popup is not dismissed by them.
            dialog.isFocusable = false //设置外部是否可点
            dialog.showAtLocation(contentView, Gravity.BOTTOM, 0, 0)
            val content = contentView.findViewById<TextView>(R.id.tv_agreement_content)
            val userAgreement =
                contentView.findViewById<TextView>(R.id.tv_signed_user_agreement_content)
            val unConfirm = contentView.findViewById<TextView>(R.id.tv_signed_agreement_unconfirm)
            val confirm = contentView.findViewById<TextView>(R.id.tv_signed_agreement_confirm)
            val p1 = context.resources.getString(R.string.agreement_str1)
            val p2 = context.resources.getString(R.string.agreement_str2)
            val p4 = context.resources.getString(R.string.agreement_str4)
            val p5 = context.resources.getString(R.string.agreement_str5)
            // Only two spans are set: p2 is the agreement link and p4 the privacy link, with one
            // separator character between them. For example, with p1 = 8 and p2 = 6 and p4 = 6,
            // the ranges are 8 to 14 and 15 to 21; p5 stays plain.
            val contentSpannableString = SpannableString(p1 + p2 + "、" + p4 + p5)
            contentSpannableString.setSpan(
                AgreementLinkSpan(context), p1.length,
                p1.length + p2.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            contentSpannableString.setSpan(
                PrivacyLinkSpan(context),
                p1.length + p2.length + 1, p1.length + p2.length + 1 + p4.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            content.text = contentSpannableString
            content.highlightColor = Color.parseColor("#00FFFFFF")
            content.movementMethod = LinkMovementMethod.getInstance()
            val userAgreementP1 = context.resources.getString(R.string.agreement_str6)
            val userAgreementP2 = context.resources.getString(R.string.agreement_str7)
            val userAgreementP3 = context.resources.getString(R.string.agreement_str8)
            // The middle piece gets PlainTextSpan, which only sets its colour without an underline
            // and does nothing on a tap.
            val userAgreementString = SpannableString(userAgreementP1 + userAgreementP2 + userAgreementP3)
            userAgreementString.setSpan(
                PlainTextSpan(context), userAgreementP1.length,
                userAgreementP1.length + userAgreementP2.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            userAgreement.text = userAgreementString
            userAgreement.highlightColor = Color.parseColor("#00FFFFFF")
            userAgreement.movementMethod = LinkMovementMethod.getInstance()
            // Declining broadcasts the app's exit action and then finishes this Activity; the
            // intent is sent only if the Activity is not already finishing.
            unConfirm.setOnClickListener {
                val intent = Intent("com.evlarix.exit")
                if (context.isFinishing) return@setOnClickListener
                context.sendBroadcast(intent)
                context.finish()
            }
            // The popup is dismissed before the listener runs, so the listener can show other UI
            // without this popup on top.
            confirm.setOnClickListener {
                dialog.dismiss()
                listener.onConfirm()
            }
        }

        /**
         * Handles the follow response. A "status" string of "0" counts as success, shows a toast
         * and hides the follow button; any other status shows the server's "message" text. Every
         * path returns early once the Activity is finishing, so no toast or view update reaches a
         * dying screen.
         */
        class FollowCallback(private val activity: Activity, private val followView: TextView) :
            ApiObserver<JsonObject>() {
            override fun onSuccess(response: JsonObject) {
                if (activity.isFinishing) return
                if ("0" == response["status"].asString) {
                    Toast.makeText(activity, "关注成功", Toast.LENGTH_SHORT).show()
                    followView.visibility = View.GONE
                } else {
                    Toast.makeText(
                        activity, response["message"].asString,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

            /**
             * Shows the ApiException detail text; the follow button stays visible so the user can
             * try again.
             */
            override fun onFailure(e: ApiException) {
                if (activity.isFinishing) return
                Toast.makeText(activity, e.detail, Toast.LENGTH_SHORT).show()
            }

            override fun onComplete() {}
        }

        /**
         * Agreement link for the signing popup. Unlike the warning-dialog spans, it opens
         * InitWebViewActivity without a forceClose extra and uses the theme colour.
         */
        private class AgreementLinkSpan(private val activity: Activity) :
            ClickableSpan() {
            override fun onClick(widget: View) {
                if (activity.isFinishing) return
                val intent = Intent()
                intent.setClass(activity, InitWebViewActivity::class.java)
                intent.putExtra("url", "https://docs.example/document/preview/jv27mp27")
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
                activity.startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(activity, R.color.color_theme)
                ds.isUnderlineText = true
            }
        }

        /**
         * Privacy link for the signing popup; it works exactly like AgreementLinkSpan apart from
         * the page it opens.
         */
        private class PrivacyLinkSpan(private val mActivity: Activity) :
            ClickableSpan() {
            override fun onClick(widget: View) {
                if (mActivity.isFinishing) return
                val intent = Intent()
                intent.setClass(mActivity, InitWebViewActivity::class.java)
                intent.putExtra("url", "https://docs.example/document/preview/5nvznkzx")
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
                mActivity.startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(mActivity, R.color.color_theme)
                ds.isUnderlineText = true
            }
        }

        /**
         * Span that only restyles text, with the plain-text colour and no underline; its onClick
         * is empty, so taps on it do nothing.
         */
        private class PlainTextSpan(private val mActivity: Activity) :
            ClickableSpan() {
            override fun onClick(widget: View) {
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(mActivity, R.color.color_plain_text)
                ds.isUnderlineText = false
            }
        }

        /**
         * Shows a rules dialog whose body is parsed from HTML. The small text and the close icon
         * only dismiss; the confirm button dismisses and then calls the listener. setCancelable is
         * not called, so the back key can also close it without a callback.
         */
        fun showRuleDialog(
            context: Activity, content: String,
            listener: ConfirmListener
        ) {
            if (context.isFinishing) return
            val dialog = Dialog(context, R.style.InputDialog)
            val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_rules, null)
            dialog.setContentView(contentView)
            dialog.window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            val small = contentView.findViewById<TextView>(R.id.tv_dialog_rules_small)
            val confirmButton = contentView.findViewById<TextView>(R.id.tv_dialog_confirm)
            val closeButton = contentView.findViewById<ImageView>(R.id.iv_dialog_close)
            val mainTextView = contentView.findViewById<TextView>(R.id.tv_dialog_rules_main)
            mainTextView.text = Html.fromHtml(content)
            small.setOnClickListener { dialog.dismiss() }
            closeButton.setOnClickListener { dialog.dismiss() }
            confirmButton.setOnClickListener {
                dialog.dismiss()
                listener.onConfirm()
            }
            dialog.show()
        }
    }

    /**
     * Called after the recharge dialog has already been dismissed.
     */
    interface RechargeListener {
        fun onConfirm()
    }

    /**
     * Used by the confirm dialog (called before dismiss), and by the agreement popup and rules
     * dialog (both called after dismiss).
     */
    interface ConfirmListener {
        fun onConfirm()
    }

    /**
     * Receives the open dialog so the implementer decides when to close it. The first argument is
     * a rating from 1 to 5 from the evaluate dialog, but the userId from the impression dialog.
     */
    interface ScoreListener {
        fun onScore(score: Int, content: String, dialog: Dialog)
    }

    /**
     * Receives untrimmed, non-empty report text and the still-open dialog.
     */
    interface ReportListener {
        fun onReport(content: String, dialog: Dialog)
    }
}
