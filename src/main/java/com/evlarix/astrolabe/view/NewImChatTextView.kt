/*
 * Shows a text message bubble. bind picks the background from isSelf and isRevoke, then renders
 * the text through EmojiTextHelper when it has brackets and as HTML otherwise. A long press opens
 * a menu built by showTextMenu. onTextMenuClick then either posts a "revokeMessage" event with
 * position or copies the shown text to the clipboard and shows a toast.
 */
package com.evlarix.astrolabe.view

import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.text.Html
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.utils.LiveEventBusHelper
import com.evlarix.astrolabe.view.emoji.EmojiTextHelper

/**
 * position is the value posted with the revoke event; it must track the row this view is bound to.
 */
class NewImChatTextView(context: Context?, var position: Int) : LinearLayout(context) {

    private var rootView: View? = null
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    init {
        rootView = inflate(context, R.layout.item_im_session_text, this)
    }

    /**
     * isRevoke adds the revoke entry in front of the copy entry; returning true consumes the long
     * press.
     */
    private fun showTextMenu(
        isRevoke: Boolean,
        chat: NewImChatTextView,
        content: TextView?,
        v: View
    ): Boolean {
        val items: Array<String>
        items = if (isRevoke) {
            arrayOf("\u64a4\u56de", "\u590d\u5236")
        } else {
            arrayOf("\u590d\u5236")
        }
        AlertDialog.Builder(chat.context).setItems(
            items,
            DialogInterface.OnClickListener { dialogInterface: DialogInterface?, i: Int ->
                onTextMenuClick(
                    items,
                    chat,
                    content,
                    dialogInterface,
                    i
                )
            }
        ).show()
        return true
    }

    private fun onTextMenuClick(
        items: Array<String>,
        chat: NewImChatTextView,
        content: TextView?,
        dialogInterface: DialogInterface?,
        i: Int
    ) {
        // The action is chosen by comparing labels rather than indexes, so both menu shapes work:
        // in the two-item menu i = 1 copies, and in the one-item menu i = 0 copies.
        if (("\u64a4\u56de" == items[i])) {
            LiveEventBusHelper.postInt("revokeMessage", chat.position)
        } else {
            Toast.makeText(chat.context, "\u590d\u5236\u6210\u529f", Toast.LENGTH_SHORT).show()
            // The copied text is the TextView's displayed text, trimmed, so emoji or HTML markup
            // from the source string is not included.
            val cmb =
                chat.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cmb.setPrimaryClip(
                ClipData.newPlainText(
                    "\u6587\u672c",
                    (content?.text.toString()).trim())
            )
        }
        if (dialogInterface != null) {
            dialogInterface.dismiss()
        }
    }

    /**
     * isRevoke drives both the background of other people's messages and the menu contents.
     */
    fun bind(isRevoke: Boolean, isSelf: Boolean, data: String?) {
        val block = rootView?.findViewById<LinearLayout>(R.id.content_block)
        val text = rootView?.findViewById<TextView>(R.id.content_text)

        // Own messages always use bg_surface_rc4; other messages use bg_color_dis_1 when isRevoke
        // is set and bg_color_e_1 otherwise.
        if (isSelf) {
            if (block != null) {
                block.background = ContextCompat.getDrawable(context, R.drawable.bg_surface_rc4)
            }
        } else {
            if (isRevoke) {
                if (block != null) {
                    block.background = ContextCompat.getDrawable(context, R.drawable.bg_color_dis_1)
                }
            } else {
                if (block != null) {
                    block.background = ContextCompat.getDrawable(context, R.drawable.bg_color_e_1)
                }
            }
        }

        // Null data leaves the text view with whatever it showed before.
        if (data != null) {
            // Any string containing both "[" and "]", in any order, takes the emoji path, so
            // "a]b[" is also handed to EmojiTextHelper; other text is parsed as HTML, so tags
            // render as formatting.
            if (data.contains("[") && data.contains("]")) {
                EmojiTextHelper.setEmojiText(context, text, data, 0)
            } else {
                if (text != null) {
                    text.text = Html.fromHtml(data)
                }
            }
        }

        setOnLongClickListener {
            showTextMenu(isRevoke, this, text, it)
        }
    }

}
