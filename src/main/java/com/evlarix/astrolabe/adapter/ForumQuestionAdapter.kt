/*
 * Lists forum questions, rendering each entry's source label, time, text, reply count, price and
 * avatar, and routes taps and long presses to actions. Data arrives either by replacing the list
 * with setData or by appending a page with appendData, and lastPostId exposes the last entry's id
 * so the next page can be requested. A tap opens the question's detail screen through an app URI.
 * A long press on a deletable entry asks for confirmation and sends a request; on success it
 * removes the row and broadcasts that the question list changed.
 */
package com.evlarix.astrolabe.adapter

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.aspsine.irecyclerview.IViewHolder
import com.bumptech.glide.Glide
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.api.ApiException
import com.evlarix.astrolabe.api.ApiRequests
import com.evlarix.astrolabe.api.RequestPayload
import com.evlarix.astrolabe.api.ResultCallback2
import com.evlarix.astrolabe.entity.ForumInterlocutionEntity
import com.evlarix.astrolabe.utils.AppUtils
import com.evlarix.astrolabe.utils.DialogUtils
import com.evlarix.astrolabe.utils.locale.LocaleUtils

class ForumQuestionAdapter(private val activity: Activity) : RecyclerView.Adapter<ForumQuestionAdapter.QuestionViewHolder>() {
    private val entities: ArrayList<ForumInterlocutionEntity> = ArrayList()
    private var category = "tarot"
    fun appendData(data: ArrayList<ForumInterlocutionEntity>) {
        entities.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Returns "" for an empty list; otherwise returns the last entry's postId, which must be
     * non-null or the !! throws.
     */
    val lastPostId: String
        get() {
            var postId = ""
            if (itemCount > 0) {
                postId = entities[entities.size - 1].postId!!
            }
            return postId
        }

    override fun getItemCount(): Int {
        return entities.size
    }

    override fun onBindViewHolder(holder: QuestionViewHolder, position: Int) {
        val entity = entities[position]
        // Maps circle_id "12", "33" and "40" to their own source labels; any other value falls
        // through to the else label.
        val title: String = when (entity.circle_id) {
            "12" -> LocaleUtils.convertByPreference("来自塔罗")
            "33" -> LocaleUtils.convertByPreference("来自骰子")
            "40" -> LocaleUtils.convertByPreference("来自八字")
            else -> LocaleUtils.convertByPreference("来自星盘")
        }
        holder.titleText.text = title
        holder.timeText.text = LocaleUtils.convertByPreference(entity.creatTime)
        holder.contentText.text = LocaleUtils.convertByPreference(entity.content)
        holder.replyCountText.text = LocaleUtils.convertByPreference(entity.replyTimes.toString() + "人回答")
        // Price is divided by 100 for display; with an integer field, 1999 shows as 19 because the
        // division truncates.
        holder.priceText.text = (entity.price / 100).toString()
        Glide.with(activity)
                .load(entity.image)
                .centerCrop()
                .into(holder.avatar)
        holder.itemView.setOnClickListener {
            // 跳转至问题
            openQuestionDetail(entity.postId)
        }
        // The long press is consumed only for rows marked isCanDelete, which are the only rows that
        // show the dialog. For other rows the click handler can still fire when the finger lifts.
        holder.itemView.setOnLongClickListener {
            if (entity.isCanDelete) {
                DialogUtils.showTwoButtonDialog(activity, "提示", "是否删除？", "删除", {
                    // 删除
                    deleteQuestion(position)
                }, "取消", null)
            }
            entity.isCanDelete
        }
    }

    private fun deleteQuestion(position: Int) {
        // The position captured at bind time selects both the entry whose postId is sent and the
        // row removed on success.
        ApiRequests.getPostInfo(entities[position].postId, object : ResultCallback2<RequestPayload> {
            override fun onPreExecute() {}
            override fun onException(e: ApiException) {}

            override fun onComplete(code: Int, payload: RequestPayload?) {
                // Skips all UI work once the activity is finishing or when no payload came back;
                // an ApiException goes to the empty onException and leaves the list unchanged.
                if (activity != null && !activity.isFinishing && payload != null) {
                    // The server's message is shown whether or not the delete succeeded.
                    Toast.makeText(activity, payload["message"], Toast.LENGTH_SHORT).show()
                    // Only status "0" removes the row, and the broadcast with this action lets
                    // registered receivers reload their question lists.
                    if ("0" == payload["status"]) {
                        entities.removeAt(position)
                        notifyDataSetChanged()
                        activity.sendBroadcast(Intent("com.evlarix.updatequestionlist"))
                    }
                }
            }
        })
    }

    class QuestionViewHolder internal constructor(itemView: View) : IViewHolder(itemView) {
        val avatar: ImageView
        val titleText: TextView
        val contentText: TextView
        val replyCountText: TextView
        val priceText: TextView
        val timeText: TextView

        init {
            // The avatar id comes from the AndroidX core library's R class, so the item layout
            // must use that id rather than an app id.
            avatar = itemView.findViewById(androidx.core.R.id.icon)
            titleText = itemView.findViewById(R.id.title)
            contentText = itemView.findViewById(R.id.desc)
            replyCountText = itemView.findViewById(R.id.action)
            priceText = itemView.findViewById(R.id.price)
            timeText = itemView.findViewById(R.id.time)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuestionViewHolder {
        val view = View.inflate(activity, R.layout.item_question_list, null)
        return QuestionViewHolder(view)
    }

    /**
     * Clears and refills the same backing list, unlike appendData, which keeps existing entries
     * and adds the new page after them.
     */
    fun setData(data: ArrayList<ForumInterlocutionEntity>) {
        entities.clear()
        entities.addAll(data)
        notifyDataSetChanged()
    }

    fun setCategory(category: String) {
        this.category = category
    }

    // 打开问题
    private fun openQuestionDetail(postId: String) {
        // Builds a map of the post id and an empty bg_url, then encodes it with
        // AppUtils.encodeParams as the intent query value of a questiondetail URI whose scheme
        // comes from the id_astroapp string resource.
        val map = HashMap<String, Any?>()
        map["post_id"] = postId
        map["bg_url"] = ""
        val data = AppUtils.encodeParams(map)
        AppUtils.openUri(activity, activity.getString(R.string.id_astroapp) + "://questiondetail?intent=" + data)
    }
}
