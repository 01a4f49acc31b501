/*
 * Shows an image message in chat and, on tap, opens either the message's link or the sender's
 * homepage through a deep link.
 */
package com.evlarix.astrolabe.view

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.utils.AstroUtils
import com.evlarix.astrolabe.utils.media.ImageLoader

class ImChatImageView(activity: Activity?) : LinearLayout(activity) {

    private var inflatedView = View.inflate(activity, R.layout.view_chat_message_image, this)

    /**
     * The image view is looked up twice: once to load imageUrl through ImageLoader and once to
     * attach the tap handler.
     */
    fun bind(isMine: Boolean, imageUrl: String, linkUrl: String, uid: Int) {
        inflatedView?.findViewById<ImageView>(R.id.iv_message_image)?.let {
            ImageLoader.getInstance().loadImage(context, imageUrl, it)
        }
        inflatedView?.findViewById<ImageView>(R.id.iv_message_image)?.setOnClickListener {
            onImageClick(linkUrl, uid, this, it)
        }
    }

    companion object {

        private fun onImageClick(
            linkUrl: String,
            uid: Int,
            chatView: ImChatImageView,
            view: View
        ) {
            // Any non-empty linkUrl wins; otherwise uid is wrapped in a map, encoded, and sent as
            // the intent parameter of the homepage URI.
            if (!TextUtils.isEmpty(linkUrl))
                // The cast requires the view's context to be an Activity.
                AstroUtils.openUri(
                    chatView.context as Activity,
                    linkUrl
                )
            else {
                val tempMap = HashMap<String, Any>()
                tempMap["uid"] = uid
                val jsonString = AstroUtils.encodeMap(tempMap)
                AstroUtils.openUri(
                    chatView.context as Activity,
                    "${chatView.resources.getString(R.string.uri_prefix)}://homepage?intent=$jsonString"
                )
            }
        }
    }

}
