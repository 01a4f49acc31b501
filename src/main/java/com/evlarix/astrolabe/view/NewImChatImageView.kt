/*
 * Shows an image message in a chat. A click opens ForumPreviewActivity with a one-image list taken
 * from the attachment. For the user's own messages, a long press opens a one-item menu whose
 * choice posts a "revokeMessage" event carrying position through LiveEventBusHelper. Own images
 * load from url, thumbUrl or path; received images load only once the attachment is transferred.
 */
package com.evlarix.astrolabe.view

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.activity.ForumPreviewActivity
import com.evlarix.astrolabe.utils.AvatarLoader
import com.evlarix.astrolabe.utils.LiveEventBusHelper

/**
 * position is the value sent with the revoke event, so it must be updated whenever the view is
 * reused for another row.
 */
class NewImChatImageView(context: Context?, var position: Int) : LinearLayout(context) {

    var view: View? = null
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    init {
        view = inflate(context, R.layout.item_im_session_image, this)
    }

    /**
     * entity must be non-null and carry an ImageAttachment. The first non-empty of url, path and
     * thumbPath is used; if all are empty, the preview still starts with an empty list.
     */
    private fun openImage(entity: IMMessage?, chat: NewImChatImageView, v: View) {
        val images = ArrayList<String>()
        var url = (entity!!.attachment as ImageAttachment).url
        var path = (entity.attachment as ImageAttachment).path
        var thumbPath = (entity.attachment as ImageAttachment).thumbPath
        if (!TextUtils.isEmpty(url)) {
            images.add(url)
        } else if (!TextUtils.isEmpty(path)) {
            images.add(path)
        } else if (!TextUtils.isEmpty(thumbPath)) {
            images.add(thumbPath)
        }
        val intent = Intent(chat.context, ForumPreviewActivity::class.java)
        // Always 0, since the list holds at most one image.
        intent.putExtra("position", 0)
        intent.putStringArrayListExtra("imgs", images)
        chat.context.startActivity(intent)
    }

    /**
     * Returning true consumes the long press, so no click follows it.
     */
    private fun showRevokeMenu(chat: NewImChatImageView, v: View): Boolean {
        AlertDialog.Builder(chat.context).setItems(
            arrayOf("\u64a4\u56de")
        ) { dialogInterface: DialogInterface?, i: Int ->
            revokeMessage(
                chat,
                dialogInterface,
                i
            )
        }.show()
        return true
    }

    /**
     * The menu has a single item, so any selection revokes, whatever the index.
     */
    private fun revokeMessage(chat: NewImChatImageView, dialogInterface: DialogInterface?, i: Int) {
        if (dialogInterface != null) {
            dialogInterface.dismiss()
        }
        LiveEventBusHelper.postInt("revokeMessage", chat.position)
    }

    fun bind(entity: IMMessage?, isSelf: Boolean) {
        val image = view?.findViewById<RoundCornerImageView>(R.id.content_img)

        // Set on every bind, for own and received messages alike.
        setOnClickListener {
            openImage(entity, this, it)
        }
        // Own messages: url is taken whenever it is non-null, even if empty, while thumbUrl and
        // path must also be non-empty. For example, url "" is passed to the loader and thumbUrl is
        // not tried.
        if (isSelf) {
            val attachment = entity?.attachment as ImageAttachment
            var url: String? = null
            if (attachment.url != null) {
                url = attachment.url
            } else if (attachment.thumbUrl != null && attachment.thumbUrl.isNotEmpty()) {
                url = attachment.thumbUrl
            } else if (attachment.path != null && attachment.path.isNotEmpty()) {
                url = attachment.path
            }
            if (url != null && image != null) {
                with(AvatarLoader) { image.loadImage(url) }
            }
            // The revoke menu is wired only for the user's own messages.
            setOnLongClickListener {
                showRevokeMenu(this, it)
            }
        } else {
            // Received messages are drawn only once attachStatus is transferred; otherwise the
            // image view is not touched. Here url must be non-empty before it is chosen over
            // thumbUrl and path.
            if (entity?.attachStatus == AttachStatusEnum.transferred) {
                val imageAttachment = entity.attachment as ImageAttachment
                var path: String? = null
                if (imageAttachment.url != null && imageAttachment.url.isNotEmpty()) {
                    path = imageAttachment.url
                } else if (imageAttachment.thumbUrl != null && imageAttachment.thumbUrl.isNotEmpty()) {
                    path = imageAttachment.thumbUrl
                } else if (imageAttachment.path != null && imageAttachment.path.isNotEmpty()) {
                    path = imageAttachment.path
                }
                if (path == null) {
                    return
                }
                if (image != null) {
                    with(AvatarLoader) { image.loadImage(path) }
                }
            }
        }
    }

}
