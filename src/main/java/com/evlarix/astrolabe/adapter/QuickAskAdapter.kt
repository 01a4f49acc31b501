/*
 * Shows forum entries as question and feedback cards in a RecyclerView, all backed by one mutable
 * list that every member reads or changes. Entries whose circle_id is "feedback" get the feedback
 * layout, and all others get the question layout. Cards remove themselves by finding their entry
 * by identity when clicked, while insertItems skips entries already present by equality.
 * firstPostId and lastPostId give the post ids at the two ends of the list.
 */
package com.evlarix.astrolabe.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.aspsine.irecyclerview.IViewHolder
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.entity.ForumInterlocutionEntity
import com.evlarix.astrolabe.utils.AstroUtils
import com.evlarix.astrolabe.utils.PreferenceHelper
import com.evlarix.astrolabe.utils.locale.LocaleUtils

class QuickAskAdapter(private val context: Activity) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val tabName = "quickAskTab"
    /**
     * setItems swaps in the caller's own list, so later removals and inserts change that list as
     * well.
     */
    private var forumItems: ArrayList<ForumInterlocutionEntity>? = null
    private val questionViewType = 1
    private val feedbackViewType = 2

    /**
     * Gives an empty string when the list is empty or the first entry's postId is null. For ids
     * [a, b, c] this gives a, and lastPostId gives c.
     */
    val firstPostId: String
        get() = if (itemCount > 0) {
            val id = if (forumItems != null) forumItems!![0].postId else null
            id
                ?: ""
        } else ""

    val lastPostId: String
        get() = if (itemCount > 0) {
            val id = if (forumItems != null) forumItems!![forumItems!!.size - 1].postId else null
            id
                ?: ""
        } else ""

    init {
        forumItems = ArrayList()
    }

    /**
     * Each removal through this method also calls PreferenceHelper.setSuggestShown(false). The
     * report button removes its card without this call.
     */
    private fun removeItemAt(position: Int) {
        forumItems?.removeAt(position)
        notifyItemRemoved(position)
        PreferenceHelper.setSuggestShown(false)
    }

    private fun removeItem(item: ForumInterlocutionEntity) {
        // Matches by identity, not equals, so only the exact bound instance is removed. A second
        // tap finds -1 and does nothing.
        val position = forumItems!!.indexOfFirst { it === item }
        if (position >= 0) removeItemAt(position)
    }

    /**
     * Only entries not already present by equals are inserted, kept in the given order. For
     * example, [a, b] with a already listed inserts just b at position. A position outside 0..size
     * makes addAll throw; the catch drops it, so nothing changes and nothing is notified.
     */
    fun insertItems(position: Int, list: ArrayList<ForumInterlocutionEntity>) {
        val addItem = ArrayList<ForumInterlocutionEntity>()
        for (i in list.indices) {
            if (!forumItems!!.contains(list[i])) {
                addItem.add(list[i])
            }
        }
        if (addItem.size > 0) {
            try {
                forumItems?.addAll(position, addItem)
                notifyItemRangeInserted(position, addItem.size)
            } catch (ignored: Exception) {
            }
        }
    }

    override fun getItemCount(): Int {
        return forumItems!!.size
    }

    override fun getItemViewType(position: Int): Int {
        // The string is compared on the left, so a null circle_id falls through to the question
        // type.
        return if ("feedback" == forumItems!![position].circle_id) {
            feedbackViewType
        } else {
            questionViewType
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(items: ArrayList<ForumInterlocutionEntity>) {
        this.forumItems = items
        notifyDataSetChanged()
    }

    /**
     * Click handlers capture the entry, not i, because earlier removals can shift positions after
     * binding.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        when (holder) {
            is FeedbackViewHolder -> {
                val item = forumItems!![i]
                holder.closeView.setOnClickListener { removeItem(item) }
                holder.itemView.setOnClickListener {
                    removeItem(item)
                    AstroUtils.openUri(
                        context,
                        context.resources.getString(R.string.scheme_name) + "://feedback"
                    )
                }
            }

            else -> {
                holder as QuestionViewHolder
                // INVISIBLE hides the report button but keeps its space, so the card layout does
                // not move.
                if (PreferenceHelper.isAuditingStatus()) {
                    holder.reportView.visibility = View.INVISIBLE
                } else {
                    holder.reportView.visibility = View.VISIBLE
                }
                if (forumItems != null) {
                    val forumItem = forumItems!![i]
                    // The icon and category label are the same for every question and are not
                    // taken from the entry.
                    holder.iconView.setImageResource(R.drawable.icon_interlocution_psychology)
                    holder.categoryView.text = "心理情感"
                    holder.timeView.text =
                        LocaleUtils.translateText(forumItem.creatTime)
                    holder.contentView.text =
                        LocaleUtils.translateText(forumItem.content)
                    holder.itemView.setOnClickListener {
                        AstroUtils.logUmengEvent(context, "askDetail_third")
                        Toast.makeText(context, "不可以偷看别人的问题哦～", Toast.LENGTH_SHORT)
                            .show()
                    }
                    holder.reportView.setOnClickListener {
                        // The post id is recorded before the card is removed. The card is removed
                        // only if its entry is still in the list.
                        PreferenceHelper.addHomePostId(forumItem.postId)
                        val position = forumItems!!.indexOfFirst { it === forumItem }
                        if (position >= 0) {
                            forumItems?.removeAt(position)
                            notifyItemRemoved(position)
                        }
                        Toast.makeText(
                            context,
                            "感谢您的报告，我们将审查此问题是否违规。",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        if (feedbackViewType == viewType) {
            // The layout is inflated with no parent, so its root layout params are not resolved
            // against the RecyclerView.
            val view = View.inflate(parent.context, R.layout.item_home_feedback, null)
            holder = FeedbackViewHolder(view)
        } else {
            val view = View.inflate(parent.context, R.layout.item_home_question, null)
            holder = QuestionViewHolder(view)
        }
        return holder
    }

    /**
     * The views are looked up once when the holder is created, so binding only sets their values
     * and listeners.
     */
    class QuestionViewHolder(itemView: View) : IViewHolder(itemView) {
        val iconView: ImageView = itemView.findViewById(R.id.qa1_icon)
        val categoryView: TextView = itemView.findViewById(R.id.qa1_category)
        val timeView: TextView = itemView.findViewById(R.id.qa1_time)
        val contentView: TextView = itemView.findViewById(R.id.qa1_content)
        val reportView: TextView = itemView.findViewById(R.id.qa1_report)
    }

    class FeedbackViewHolder(itemView: View) : IViewHolder(itemView) {
        val closeView: ImageView = itemView.findViewById(R.id.feedback_close)
    }
}
