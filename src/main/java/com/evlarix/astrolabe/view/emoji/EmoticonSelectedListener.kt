/*
 * Two callbacks from an emoticon panel: a picked emoji key, or a sticker with its category.
 */
package com.evlarix.astrolabe.view.emoji

/**
 * Told what the user picked in the emoticon panel.
 */
interface EmoticonSelectedListener {
    /** key is the emoji to insert, or EmoticonPickerView.DELETE_KEY for the delete cell. */
    fun onEmojiSelected(key: String?)

    fun onStickerSelected(category: String?, sticker: String?)
}
