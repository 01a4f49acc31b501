/*
 * Turns a string resource into a tip whose tail is a tappable link, then installs it on a
 * TextView. The text is split by fixed offsets from its end. Everything before the last three
 * characters, and the final character, are grey. The two characters between them are red,
 * underlined and clickable. A tap starts a browser activity by class name, passing a cached
 * customer URL or a built-in fallback address.
 */
package com.netease.nim.uikit.common.util

import android.content.Context
import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.netease.nim.uikit.R
import com.evlarix.astrolabe.entity.StaticCache

object HtmlUtils {
    fun setSensitiveTip(context: Context, text: TextView) {
        val resString = context.getString(R.string.info_have_sensitive_tip)
        val spannable = SpannableString(resString)
        val colorUrlText = ContextCompat.getColor(context, R.color.color_grey_999999)
        // The string must hold at least three characters, because shorter text gives negative span
        // offsets and setSpan throws. For a 10-character string the spans cover 0–6 grey, 7–8 link
        // and 9 grey.
        val colorRed = ContextCompat.getColor(context, R.color.red)
        //设置字体颜色
        spannable.setSpan(ForegroundColorSpan(colorUrlText), 0, resString.length - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        //设置被点击的文字
        spannable.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent()
                intent.setClassName(context, "com.evlarix.astrolabe.activity.WebBrowserActivity")
                // An unset or empty cached URL falls back to the fixed address below.
                if (StaticCache.customerUrl.isNullOrEmpty()) {
                    intent.putExtra("url", "http://customer-service.example/")
                } else {
                    intent.putExtra("url", StaticCache.customerUrl)
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
                intent.putExtra("forceClose", true)
                context.startActivity(intent)
            }

            // The underline is the only change to the link's paint; its red colour comes from the
            // separate ForegroundColorSpan.
            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = true
            }
        }, resString.length - 3, resString.length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        //设置被点击的文字颜色
        spannable.setSpan(ForegroundColorSpan(colorRed), resString.length - 3, resString.length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(ForegroundColorSpan(colorUrlText), resString.length - 1, resString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        text.text = spannable
        // Without LinkMovementMethod the TextView does not route taps to the ClickableSpan.
        text.movementMethod = LinkMovementMethod.getInstance()
    }
}
