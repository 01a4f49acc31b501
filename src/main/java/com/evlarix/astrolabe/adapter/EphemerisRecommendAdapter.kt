/*
 * Binds a list of recommended users into cards, each showing an avatar, a localized name, a
 * good/total evaluation line, content, chat and voice entries, and one row per evaluator. Callers
 * push data through setItems and setRecommendMaps, and each of these redraws the whole list. The
 * map decides, per user id, whether the follow button shows. Taps on the avatar or the card open
 * the homepage screen, chat and voice taps open their URIs, and follow taps go to the optional
 * listener.
 */
package com.evlarix.astrolabe.adapter

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.activity.HomepageActivity
import com.evlarix.astrolabe.api.AstroItem
import com.evlarix.astrolabe.utils.AppUtils
import com.evlarix.astrolabe.utils.locale.LocaleUtils
import de.hdodenhof.circleimageview.CircleImageView

class EphemerisRecommendAdapter(private val context: Activity) : RecyclerView.Adapter<EphemerisRecommendAdapter.RecommendViewHolder>() {

    val activity: Activity
        get() = context
    private var listener: OnFollowListener? = null
    /**
     * Maps a user id to its follow status; only a value of 0 shows the follow button, and an id
     * with no entry hides it. The map given to setRecommendMaps is kept by reference, not copied.
     */
    private var recommendMaps = HashMap<Int, Int>()
    private var items = ArrayList<AstroItem>()
    /**
     * Sent as the "r" extra when a homepage opens; the click handlers read this property at tap
     * time, so a change made after binding still applies.
     */
    var source = ""

    /**
     * The uid goes in as a String extra, so the receiving screen has to read it as a String.
     */
    private fun startHomepage(uid: Int, source: String) {
        val intent = Intent(context, HomepageActivity::class.java)
        intent.putExtra("uid", uid.toString())
        intent.putExtra("r", source)
        context.startActivity(intent)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecommendViewHolder, position: Int) {
        val chatRecItemsBean = items[position]

        Glide.with(context).load(chatRecItemsBean.avatar).error(R.drawable.avatar_default).into(holder.avatar)
        holder.name.text = LocaleUtils.convertByPreference(chatRecItemsBean.name)
        // The chat_good_evaluate string is used as a format pattern with goodCount then
        // totalCount, so it needs two matching placeholders in that order.
        holder.info.text = context.resources.getString(R.string.chat_good_evaluate).format(chatRecItemsBean.goodCount, chatRecItemsBean.totalCount)

        // followStatus is null when the user id is absent; null and any value other than 0 both
        // give GONE.
        val followStatus = recommendMaps[chatRecItemsBean.userId]
        holder.follow.visibility = if (followStatus == 0) View.VISIBLE else View.GONE

        holder.chat.text = LocaleUtils.convertByPreference(chatRecItemsBean.chat.title)
        holder.voice.text = LocaleUtils.convertByPreference(chatRecItemsBean.voice.title)

        holder.content.text = LocaleUtils.convertByPreference(chatRecItemsBean.content)

        // Cleared first because a recycled holder still carries the evaluator rows of the item it
        // showed before; without this, rows would pile up on each rebind.
        holder.evaluateLayout.removeAllViews()
        // Throws if evaluators is null; an empty list leaves the layout empty.
        for (i in chatRecItemsBean.evaluators!!.indices) {

            // Inflated without a parent, so the row root's layout_ attributes are not applied and
            // addView gives it the LinearLayout's default params.
            val view = LayoutInflater.from(activity).inflate(R.layout.item_ephemeris_recommend_evaluate, null)
            val evaluatorIcon = view.findViewById<CircleImageView>(R.id.evaluatorIcon)
            val evaluatorName = view.findViewById<TextView>(R.id.evaluateName)
            // The evaluator's title is used as the image source; an empty or null title shows the
            // default avatar without starting a Glide load.
            if (TextUtils.isEmpty(chatRecItemsBean.evaluators!![i].title)) evaluatorIcon.setImageResource(R.drawable.avatar_default)
            else Glide.with(activity).load(chatRecItemsBean.evaluators!![i].title).error(R.drawable.avatar_default).into(evaluatorIcon)
            // A null value leaves the name text null, which the TextView shows as empty.
            evaluatorName.text = chatRecItemsBean.evaluators!![i].value?.let { LocaleUtils.convertByPreference(it) }
            holder.evaluateLayout.addView(view)

        }

        holder.avatar.setOnClickListener {
            startHomepage(chatRecItemsBean.userId, source)
        }

        holder.itemView.setOnClickListener {
            startHomepage(chatRecItemsBean.userId, source)
        }

        holder.chat.setOnClickListener {
            AppUtils.openUri(activity, chatRecItemsBean.chat.value)
        }

        holder.voice.setOnClickListener {
            AppUtils.openUri(activity, chatRecItemsBean.voice.value)
        }

        holder.follow.setOnClickListener {
            // Does nothing when no listener has been set.
            listener?.onFollow(chatRecItemsBean.userId)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecommendViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_ephemeris_recommend, parent, false)
        return RecommendViewHolder(view)
    }

    fun setRecommendMaps(recommendMaps: HashMap<Int, Int>) {
        this.recommendMaps = recommendMaps
        notifyDataSetChanged()
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's list are
     * not seen. A null argument throws after the old items are already cleared.
     */
    fun setItems(items: List<AstroItem>?) {
        this.items.clear()
        this.items.addAll(items!!)
        notifyDataSetChanged()

    }

    fun setListener(listener: OnFollowListener) {
        this.listener = listener
    }


    class RecommendViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val avatar: CircleImageView = itemView.findViewById(R.id.civAvatar)
        val name: TextView = itemView.findViewById(com.netease.nim.uikit.R.id.tvName)
        val info: TextView = itemView.findViewById(R.id.tvInfo)
        val follow: TextView = itemView.findViewById(R.id.tvFollow)
        val content: TextView = itemView.findViewById(R.id.tvContent)
        val evaluateLayout: LinearLayout = itemView.findViewById(R.id.llEvaluate)
        val chat: TextView = itemView.findViewById(R.id.tvChat)
        val voice: TextView = itemView.findViewById(R.id.tvVoice)
    }

    interface OnFollowListener {
        fun onFollow(uid: Int)
    }
}
