/*
 * Shows a link card in a chat. bind sets the title, fills the description from the optional
 * sub-title block and wires the first button of that block to open its URI. It then rebuilds the
 * row of options from scratch. Tapping an option with a non-zero id goes through onOptionClick to
 * fetchOption, which sends selectOption on the io scheduler and hands the result to
 * NewImChatHrefCallback.
 */
package com.evlarix.astrolabe.view

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.network.ServiceHolder
import com.evlarix.astrolabe.utils.AstroUtils
import com.evlarix.astrolabe.utils.uikit.entity.CustomTextInfo
import io.reactivex.rxjava3.schedulers.Schedulers

class NewImChatHrefView(context: Context?) : LinearLayout(context) {

    private var rootView: View? = null
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    init {
        rootView = inflate(context, R.layout.item_im_session_href, this)
    }

    /**
     * Opens the button's URI with an empty referrer; the context cast requires an Activity
     * context.
     */
    private fun openButtonUri(
        view: NewImChatHrefView,
        data: CustomTextInfo.SubTitleSkip.ButtonBean,
        clickedView: View?
    ) {
        AstroUtils.openUriWithReferrer(view.context as Activity, data.uri, "")
    }

    private fun onOptionClick(view: NewImChatHrefView, data: CustomTextInfo.Options, clickedView: View?) {
        view.fetchOption(data.id)
    }

    /**
     * A new ServiceHolder is created per call; subscribeOn moves the request off the main thread,
     * and no observeOn is applied here.
     */
    private fun fetchOption(id: Int) {
        ServiceHolder().service
            .selectOption(id)
            .subscribeOn(Schedulers.io())
            .subscribe(NewImChatHrefCallback());
    }

    fun bind(isSelf: Boolean, data: CustomTextInfo) {
        val contentBlock = rootView?.findViewById<LinearLayout>(R.id.block_href)
        val contentTitle = rootView?.findViewById<TextView>(R.id.block_href_title)
        val contentSkipBlock = rootView?.findViewById<LinearLayout>(R.id.block_skip)
        val contentDescView = rootView?.findViewById<TextView>(R.id.block_href_desc)
        val contentActionView = rootView?.findViewById<TextView>(R.id.block_skip_action)

        if (contentBlock != null) {
            contentBlock.background = ContextCompat.getDrawable(context, R.drawable.bg_surface_rc4)
        }
        if (contentTitle != null) {
            contentTitle.text = data.title
        }

        // When sub_title_skip is null, the description and action views are left untouched by this
        // bind.
        val skip = data.sub_title_skip
        if (skip != null) {
            if (contentDescView != null) {
                contentDescView.text = skip.content
            }
            //这里只取一个
            if (!skip.button.isNullOrEmpty()) {
                // Only the first button is shown; with three buttons, only button[0] supplies the
                // label and the URI, and the other two are ignored.
                val button = skip.button!!
                val firstButton = button[0]
                if (contentActionView != null) {
                    contentActionView.text = firstButton.name
                }
                if (contentActionView != null) {
                    contentActionView.setOnClickListener {
                        openButtonUri(this, firstButton, it)
                    }
                }
            }
        }


        // Options are re-inflated on every bind, so the container is emptied first to keep rows
        // from an earlier bind from stacking up; it is emptied even when options is null.
        if (contentSkipBlock != null) {
            contentSkipBlock.removeAllViews()
        }
        if (data.options != null) {
            val options = data.options!!
            for (option in options) {
                // Inflated without a parent, so the row joins the container only through addView
                // below.
                val actionContent = inflate(context, R.layout.item_im_session_href_action, null)
                val optionText = actionContent.findViewById<TextView>(R.id.option_text)
                val optionLine = actionContent.findViewById<View>(R.id.option_line)
                optionText.text = option.title
                // Id 0 marks a plain row: its title is shown and the row is added, but the divider
                // is hidden and no click is wired. For example, ids [3, 0] give a clickable first
                // row with a divider and a second row with neither.
                if (option.id == 0) {
                    optionLine.visibility = View.GONE
                }
                if (contentSkipBlock != null) {
                    contentSkipBlock.addView(actionContent)
                }
                if (option.id != 0) {
                    optionText.setOnClickListener {
                        onOptionClick(this, option, it)
                    }
                }
            }
        }

    }

}
