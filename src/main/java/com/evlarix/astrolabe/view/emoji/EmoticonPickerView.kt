/*
 * A seven-column GridView listing the strings from EmojiList.getEmojis(1), with DELETE_KEY
 * appended as the last key. Its adapter draws each key as a TextView, using a background image
 * instead of text for the delete cell. A tap passes the key at that position to the listener, if
 * one has been set.
 */
package com.evlarix.astrolabe.view.emoji

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.GridView
import android.widget.TextView
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.utils.EmojiList

/**
 * The chat's emoticon panel: the app's emoji list in a grid, with a delete cell at the end. A tap
 * hands the emoji, or DELETE_KEY, to the listener.
 */
class EmoticonPickerView(context: Context, attrs: AttributeSet?) : GridView(context, attrs) {

    private var listener: EmoticonSelectedListener? = null
    private val keys = ArrayList<String>(EmojiList.getEmojis(1)).apply { add(DELETE_KEY) }

    init {
        numColumns = 7
        adapter = object : ArrayAdapter<String>(context, 0, keys) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                // Recycled cells come back here, which is why both branches below reset the text
                // and the background: a cell that showed the delete image must lose it when it is
                // reused for an emoji.
                val cell = convertView as? TextView ?: TextView(context).apply {
                    gravity = Gravity.CENTER
                    textSize = 24f
                }
                if (keys[position] == DELETE_KEY) {
                    cell.text = ""
                    cell.setBackgroundResource(R.drawable.nim_emoji_del)
                } else {
                    cell.text = keys[position]
                    cell.background = null
                }
                return cell
            }
        }
        // Taps before setEmoticonListener are ignored.
        setOnItemClickListener { _, _, position, _ -> listener?.onEmojiSelected(keys[position]) }
    }

    fun setEmoticonListener(listener: EmoticonSelectedListener) {
        this.listener = listener
    }

    companion object {
        const val DELETE_KEY = "/DEL"
    }
}
