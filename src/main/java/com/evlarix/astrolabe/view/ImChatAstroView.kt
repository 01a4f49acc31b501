/*
 * Shows a chart message in chat as an underlined title; tapping it builds a deep-link URI with the
 * message's info encoded as a query parameter and starts an activity for it.
 */
package com.evlarix.astrolabe.view

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.utils.AstroUtils
import com.evlarix.astrolabe.utils.uikit.entity.CustomAstroInfo

class ImChatAstroView(activity: Activity?) : LinearLayout(activity) {

    private var inflatedView = View.inflate(activity, R.layout.view_chat_message_astro, this)

    fun bind(isMine: Boolean, astroInfo: CustomAstroInfo) {
        val titleView = inflatedView?.findViewById<TextView>(R.id.tv_message_time)
        titleView?.text = astroInfo.title
        // Assigning flags replaces all paint flags, anti-aliasing included, which the next line
        // turns back on.
        titleView?.paint!!.flags = Paint.UNDERLINE_TEXT_FLAG
        titleView.paint.isAntiAlias = true
        inflatedView?.setOnClickListener {
            openAstroDetail(astroInfo, this, it)
        }
    }

    companion object {
        private fun openAstroDetail(
            astroInfo: CustomAstroInfo,
            chatView: ImChatAstroView,
            view: View
        ) {
            val tempMap = HashMap<String, Any?>()
            val intent = Intent()
            // A null or empty astro_list leaves the tap with no effect.
            if (astroInfo.astro_list != null && astroInfo.astro_list!!.size > 0) {
                // More than one entry opens the double-chart link under the key astro_list, and
                // exactly one opens the detail link under user_info; both pass info, not the list
                // itself.
                if (astroInfo.astro_list!!.size > 1) {
                    tempMap["astro_list"] = astroInfo.info
                    val jsonString = AstroUtils.encodeMap(tempMap)
                    intent.data =
                        Uri.parse("${chatView.resources.getString(R.string.uri_prefix)}://astrolabedouble?intent=$jsonString")
                }
                else {
                    tempMap["user_info"] = astroInfo.info
                    val jsonString = AstroUtils.encodeMap(tempMap)
                    intent.data =
                        Uri.parse("${chatView.resources.getString(R.string.uri_prefix)}://astrodetail?intent=$jsonString")
                }
                // The intent carries only the URI, so the target activity is found by matching its
                // scheme and host.
                chatView.context.startActivity(intent)
            }
        }
    }

}
