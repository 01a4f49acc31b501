/*
 * Shows a list of AccompanyChatEntity rows, each with an avatar, a translated nickname and
 * introduction, and one action button whose label and click behavior depend on the row. Callers
 * fill it through replaceData, which swaps in both the rows and a uid-keyed interest map, or
 * refresh only the map with setInterestMaps; both redraw every row. At bind time a row's label is
 * picked from its uri and interest value. When the button is tapped, the handler reads that label
 * back to decide whether to open a chat uri, report the uid to the OnActionListener, or open the
 * row's toImUri. Tapping elsewhere on the row opens that user's homepage.
 */
package com.evlarix.astrolabe.adapter

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.entity.AccompanyChatEntity
import com.evlarix.astrolabe.utils.AstroUtils
import com.evlarix.astrolabe.utils.locale.LocaleUtils
import de.hdodenhof.circleimageview.CircleImageView
import java.util.ArrayList
import java.util.HashMap

class AccompanyChatAdapter(context: Activity) :
    RecyclerView.Adapter<AccompanyChatAdapter.AccompanyChatHolder>() {
    private var activity = context
    private val items = ArrayList<AccompanyChatEntity>()
    private var listener: OnActionListener? = null
    /**
     * Maps a uid to an interest value; only a value of exactly 0 changes a row's label.
     */
    private var interestMaps = HashMap<Int, Int>()
    fun setInterestMaps(interestMaps: HashMap<Int, Int>) {
        this.interestMaps = interestMaps
        notifyDataSetChanged()
    }

    /**
     * Clears and refills the rows, so list must be non-null; an empty list leaves the adapter with
     * no rows.
     */
    fun replaceData(list: List<AccompanyChatEntity>?, interestMaps: HashMap<Int, Int>) {
        items.clear()
        items.addAll(list!!)
        this.interestMaps = interestMaps
        notifyDataSetChanged()
    }

    fun setOnActionListener(listener: OnActionListener) {
        this.listener = listener
    }

    class AccompanyChatHolder(view: View) : RecyclerView.ViewHolder(view) {
        var avatar: CircleImageView = view.findViewById(R.id.avatar)
        var nickname: TextView = view.findViewById(R.id.nickname)
        var introduce: TextView = view.findViewById(R.id.introduce)
        var action: TextView = view.findViewById(R.id.trace_action)
    }

    override fun onBindViewHolder(holder: AccompanyChatHolder, position: Int) {
        val item = items[position]
        // Null when the map has no entry for this uid, which falls through to the focus_state
        // label below.
        val interestAction = interestMaps[item.uid]
        Glide.with(activity).load(item.avatar).into(holder.avatar)
        holder.nickname?.text = LocaleUtils.translateText(item.nickname)
        holder.introduce?.text = LocaleUtils.translateText(item.introduce)
        // Label rule: a non-empty uri always gives chat_state; with an empty uri, interest value 0
        // gives cancel_focus and anything else, including no entry, gives focus_state.
        when {
            TextUtils.isEmpty(item.uri) -> {
                if (interestAction != null && interestAction == 0) {
                    holder.action?.text = activity.resources.getString(R.string.cancel_focus)
                } else {
                    holder.action?.text = activity.resources.getString(R.string.focus_state)
                }
            }
            else -> {
                holder.action?.text = activity.resources.getString(R.string.chat_state)
            }
        }
        // The branch is picked by comparing the button's current text to the three resource
        // strings, so the labels set above and the strings compared here must stay identical; any
        // other text does nothing.
        holder.action?.setOnClickListener {
            val text = holder.action?.text
            if (text == activity.resources.getString(R.string.chat_state)) {
                val uri = item.uri
                openUri(uri, "message...msgRecommend")
            } else if (text == activity.resources.getString(R.string.cancel_focus)) {
                // With no listener registered, a cancel_focus tap does nothing.
                if (listener != null) {
                    listener!!.onAction(item.uid)
                }
            } else if (text == activity.resources.getString(R.string.focus_state)) {
                AstroUtils.openUriWithReferrer(activity, item.toImUri, "message...msgRecommend")
            }
        }
        holder.itemView.setOnClickListener {
            openHomepage(item.uid.toString(), "message...msgRecommend")
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccompanyChatHolder {
        val inflate = View.inflate(parent.context, R.layout.item_accompany_chat, null)
        return AccompanyChatHolder(inflate)
    }

    interface OnActionListener {
        fun onAction(uid: Int)
    }

    /**
     * Builds a link of the form <openapp_scheme>://homepage?intent=<encoded map>, where the map
     * holds the uid as a string under "uid" and the referrer under "r"; for uid 42 the map holds
     * uid="42".
     */
    private fun openHomepage(uid: String, referrer: String) {
        val map = HashMap<String, Any>()
        map["uid"] = uid
        map["r"] = referrer
        AstroUtils.openUri(
            activity,
            activity.resources?.getString(R.string.openapp_scheme) + "://homepage?intent=" + AstroUtils.encodeMap(map)
        )
    }

    /**
     * Returns without opening anything when uri is empty.
     */
    private fun openUri(uri: String, referrer: String) {
        if (TextUtils.isEmpty(uri)) {
            return
        }
        AstroUtils.openUriWithReferrer(activity, uri, referrer)
    }
}
