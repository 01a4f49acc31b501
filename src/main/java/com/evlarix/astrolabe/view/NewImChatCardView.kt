/*
 * Shows a profile card inside a chat: bind copies the avatar, nickname and intro of a
 * ProfileEntity into the inflated layout and makes the whole card clickable. A click builds a
 * parameter map with the profile id and a fixed "r" value, encodes it with AstroUtils.encodeMap
 * and opens it as a homepage URI under the app's uriHost scheme.
 */
package com.evlarix.astrolabe.view

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.entity.ProfileEntity
import com.evlarix.astrolabe.utils.AstroUtils
import com.evlarix.astrolabe.utils.media.ImageLoader

class NewImChatCardView(context: Context?) : LinearLayout(context) {

    private var rootView: View? = null
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    init {
        // Inflating with this as root attaches the layout to the card and returns the card, so
        // rootView is the card itself and its click listener covers the whole card.
        rootView = inflate(context, R.layout.item_new_im_session_card, this)
    }

    /**
     * The context is cast to Activity, so the card must be created with an Activity context.
     */
    private fun openProfile(data: ProfileEntity, view: NewImChatCardView, clickedView: View?) {
        val param = HashMap<String, Any>()
        param["uid"] = data.id
        param["r"] = "idcard";
        val uri = AstroUtils.encodeMap(param)
        AstroUtils.openUri(
            view.context as Activity,
            view.resources.getString(R.string.uriHost) + "://homepage?intent=" + uri
        )
    }

    /**
     * Each call replaces the texts and the click listener, so when the card is bound again only
     * the latest data is shown and opened.
     */
    fun bind(isSelf: Boolean, data: ProfileEntity) {
        val avatar = rootView?.findViewById<ImageView>(R.id.im_session_card_avatar)
        val nickName = rootView?.findViewById<TextView>(R.id.im_session_card_nickname)
        val intro = rootView?.findViewById<TextView>(R.id.im_session_card_intro)

        if (avatar != null) {
            ImageLoader.getInstance().loadImage(context, data.avatar, avatar)
        }
        if (nickName != null) {
            nickName.text = data.nickName
        }
        if (intro != null) {
            intro.text = data.intro
        }

        rootView?.setOnClickListener {
            openProfile(data, this, it)
        }

    }

}
