/*
 * Shows a tip line in a chat, reusing the text bubble layout. bind sets the surface background and
 * renders the content the same way as the text bubble: through EmojiTextHelper when it has
 * brackets, as HTML otherwise. It then restyles the text as small gray type with a link color and
 * enables link taps.
 */
package com.evlarix.astrolabe.view

import android.content.Context
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.view.emoji.EmojiTextHelper

class NewImChatTipView(context: Context?) : LinearLayout(context) {

    private var rootView: View? = null
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    init {
        rootView = inflate(context, R.layout.item_im_session_text, this)
    }

    fun bind(data: String?) {
        val block = rootView?.findViewById<LinearLayout>(R.id.content_block)
        val text = rootView?.findViewById<TextView>(R.id.content_text)

        if (block != null) {
            block.background = ContextCompat.getDrawable(context, R.drawable.bg_surface_rc4)
        }

        // The emoji path applies when the string contains both "[" and "]"; null data leaves the
        // previous text in place.
        if (data != null) {
            if (data.contains("[") && data.contains("]")) {
                EmojiTextHelper.setEmojiText(context, text, data, 0)
            } else {
                if (text != null) {
                    text.text = Html.fromHtml(data)
                }
            }
        }

        // Styling is applied after the content on every bind, so it holds whichever render path
        // was taken.
        if (text != null) {
            text.setTextColor(ContextCompat.getColor(context, R.color.textGray))
        }
        if (text != null) {
            text.textSize = 12f
        }
        if (text != null) {
            text.setLinkTextColor(ContextCompat.getColor(context, R.color.colorTextEHref))
        }
        if (text != null) {
            // LinkMovementMethod lets clickable spans produced by Html.fromHtml respond to taps.
            text.movementMethod = LinkMovementMethod.getInstance()
        }
    }

}
