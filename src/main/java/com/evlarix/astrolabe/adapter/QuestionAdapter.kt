/*
 * Shows forum question entries in a RecyclerView, one row each with an image loaded by Glide and
 * category, time and content text passed through LocaleUtils.convertByPreference. Tapping a row
 * builds a scheme URI for the question detail screen and hands it to AppUtils.openUri. The backing
 * list can be replaced with a full refresh, extended at the end, or extended at an index with only
 * the new range notified. The post ids at both ends of the list are exposed so callers can page
 * from either end, with an empty string returned while the list is empty.
 */
package com.evlarix.astrolabe.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.aspsine.irecyclerview.IViewHolder
import com.bumptech.glide.Glide
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.entity.ForumInterlocutionEntity
import com.evlarix.astrolabe.utils.AppUtils
import com.evlarix.astrolabe.utils.locale.LocaleUtils

class QuestionAdapter(context: Activity) : RecyclerView.Adapter<QuestionAdapter.QuestionViewHolder>() {

    private var activity: Activity = context
    private var questions = ArrayList<ForumInterlocutionEntity>()
    private var tabName:String?="quickAskTab"

    /**
     * The given list becomes the backing list itself, not a copy, so later insertItems and
     * appendItems calls also add to the caller's list.
     */
    fun setItems(items: ArrayList<ForumInterlocutionEntity>) {
        this.questions = items
        notifyDataSetChanged()
    }

    /**
     * Items already in the list, as judged by contains and so by the entity's equals, are dropped
     * before inserting. For example, 3 items with 1 already present puts 2 in at insertIndex.
     */
    fun insertItems(insertIndex: Int, items: ArrayList<ForumInterlocutionEntity>) {
        val distincts= ArrayList<ForumInterlocutionEntity>()
        if (items.size>0){
            for (i in 0 until items.size){
                if (!questions.contains(items[i])){
                    distincts.add(items[i])
                }
            }
        }
        if (distincts.size>0){
            // insertIndex must be within 0..size. Outside that range addAll throws, the exception
            // is caught, and nothing is added or notified.
            try {
                questions.addAll(insertIndex,distincts)
                // Only the inserted block is announced, so rows before insertIndex are not
                // rebound.
                notifyItemRangeInserted(insertIndex, distincts.size)
            }catch (e:Exception){

            }
        }

    }

    /**
     * No duplicate filtering here, and the whole list is rebound rather than the appended range.
     */
    fun appendItems(items: ArrayList<ForumInterlocutionEntity>) {
        this.questions.addAll(items)
        notifyDataSetChanged()
    }

    fun getFirstPostId(): String {
        var postId = ""
        if (itemCount > 0) {
            postId = questions[0].postId
        }
        return postId
    }

    /**
     * Used with getFirstPostId to take the post id at the opposite end of the list, for example to
     * fetch older entries after the last one.
     */
    fun getLastPostId(): String {
        var postId = ""
        if (itemCount > 0) {
            postId = questions[questions.size - 1].postId
        }
        return postId
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuestionViewHolder {
        val view = View.inflate(parent.context, R.layout.item_home_question, null)
        return QuestionViewHolder(view)
    }

    override fun onBindViewHolder(holder: QuestionViewHolder, position: Int) {
        val question = questions[position]
        Glide.with(activity)
            .load(question.image)
            .centerCrop()
            .dontAnimate()
            .into(holder.imageView)
        holder.categoryView.text = LocaleUtils.convertByPreference(question.category)
        holder.timeView.text = LocaleUtils.convertByPreference(question.creatTime)
        holder.contentView.text = LocaleUtils.convertByPreference(question.content)
        // The listener is replaced on every bind, so a recycled holder always opens the question
        // currently shown in it.
        holder.itemView.setOnClickListener {
            openQuestionDetail(question.postId,question.circle_id,question.category)
        }
    }

    override fun getItemCount() = questions.size

    class QuestionViewHolder(itemView: View) : IViewHolder(itemView) {

        val imageView: ImageView = itemView.findViewById(R.id.imageView)
        val categoryView: TextView = itemView.findViewById(R.id.categoryView)
        val timeView: TextView = itemView.findViewById(R.id.timeView)
        val contentView: TextView = itemView.findViewById(R.id.contentView)

    }

    private fun openQuestionDetail(postId: String?,circleId:String,category:String){
        val params=HashMap <String,Any>()
        params["post_id"]=postId!!
        params["bg_url"]=""
        AppUtils.openUri(activity, activity.getString(R.string.scheme) + "://" + "questiondetail?" + "intent=" + AppUtils.encodeParams(params))
    }
}
