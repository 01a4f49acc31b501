/*
 * Two ways into the UI kit's MoonUtil. One replaces a TextView's whole text with the converted
 * spannable. The other converts only a freshly typed slice of an Editable and copies its image
 * spans back at the slice's offsets, leaving the characters themselves untouched.
 */
package com.evlarix.astrolabe.view.emoji

import android.content.Context
import android.text.Editable
import android.text.Spannable
import android.text.style.ImageSpan
import android.widget.TextView
import com.netease.nim.uikit.business.session.emoji.MoonUtil

/**
 * Draws the "[name]" emoticon tags of chat text through the UI kit's emoticon set.
 */
object EmojiTextHelper {

    /** Shows text on the view with its tags drawn; a null view is left alone. */
    @JvmStatic
    fun setEmojiText(context: Context, textView: TextView?, text: String, align: Int) {
        textView?.text = MoonUtil.makeSpannableStringTags(context, text, 1f, align)
    }

    /** Draws the tags among the count characters just typed at start, in place. */
    @JvmStatic
    fun replaceEmoticons(context: Context, editable: Editable?, start: Int, count: Int) {
        if (editable == null || count <= 0) {
            return
        }
        val drawn = MoonUtil.makeSpannableStringTags(context, editable.subSequence(start, start + count).toString(), 1f, 0)
        for (span in drawn.getSpans(0, drawn.length, ImageSpan::class.java)) {
            // Span offsets are relative to the slice, so a span at 0..6 in a slice typed at 10
            // lands on 10..16.
            editable.setSpan(span, start + drawn.getSpanStart(span), start + drawn.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}
