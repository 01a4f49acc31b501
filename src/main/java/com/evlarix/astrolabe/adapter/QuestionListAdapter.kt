/*
 * Lists question posts, with setData replacing the list and addData appending to it, and
 * getLastPostId returning the id of the last loaded entry. Tapping an entry opens its detail
 * screen through an app-scheme URI. Long-pressing an entry marked deletable asks for confirmation,
 * then calls the delete API. When the server reports status "0", the entry is removed, the list is
 * refreshed and an update broadcast is sent.
 */
package com.evlarix.astrolabe.adapter

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.aspsine.irecyclerview.IViewHolder
import com.google.gson.JsonObject
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.entity.ForumInterlocutionEntity
import com.evlarix.astrolabe.network.ApiException
import com.evlarix.astrolabe.network.ApiObserver
import com.evlarix.astrolabe.network.ServiceHolder
import com.evlarix.astrolabe.utils.AstroUtils
import com.evlarix.astrolabe.utils.DialogUtils
import com.evlarix.astrolabe.utils.locale.LocaleUtils
import com.evlarix.astrolabe.entity.PostBody
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.ArrayList
import java.util.HashMap

class QuestionListAdapter(private val context: Activity) : RecyclerView.Adapter<QuestionListAdapter.QuestionViewHolder>() {
    private val questions = java.util.ArrayList<ForumInterlocutionEntity>()
    var type = "tarot"

    fun setData(data: ArrayList<ForumInterlocutionEntity>) {
        questions.clear()
        questions.addAll(data)
        notifyDataSetChanged()
    }

    fun addData(data: java.util.ArrayList<ForumInterlocutionEntity>) {
        questions.addAll(data)
        notifyDataSetChanged()
    }

    fun getLastPostId(): String {
        // An empty list returns "" instead of an id.
        return if (itemCount > 0) questions[questions.size - 1].postId!! else ""
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuestionViewHolder {

        // Inflated without a parent, so the layout's root layout params are not applied.
        val view = View.inflate(context, R.layout.item_question_list, null)
        return QuestionViewHolder(view)
    }

    override fun getItemCount(): Int {
        return questions.size
    }

    override fun onBindViewHolder(holder: QuestionViewHolder, position: Int) {
        val entity = questions[position]
        holder.timeView.setText(LocaleUtils.translateText(entity.creatTime))
        holder.contentView.setText(LocaleUtils.translateText(entity.content))
        // The count and a literal suffix are joined before translation, so the whole phrase goes
        // through translateText.
        holder.replyCountView.setText(LocaleUtils.translateText(entity.replyTimes.toString() + "人回答"))
        // The price is divided by 100 before display; for an integer price, 1999 shows as 19.
        holder.priceView.setText((entity.price / 100).toString())
        holder.itemView.setOnClickListener { openQuestionDetail(entity.postId) }
        // Only deletable entries show the dialog and consume the long press; other entries
        // leave it unconsumed, so the tap handler can also run on release.
        holder.itemView.setOnLongClickListener {
            if (entity.isCanDelete) {
                DialogUtils.showMessageWithNegative(context, "提示", "是否删除？", "删除", {
                    // The position captured at bind time is what deleteQuestion later uses to find
                    // and remove the entry.
                    deleteQuestion(position)
                }, "取消", null)
            }
            entity.isCanDelete
        }
    }

    /**
     * Sends a one-id delete request. On success the server message is always toasted, and the
     * entry is removed only when status is "0". Failures show nothing.
     */
    private fun deleteQuestion(position: Int) {
        val postId = questions[position].postId
        val api = ServiceHolder().service

        api.deletePost(PostBody(arrayListOf(postId)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiObserver<JsonObject>() {
                    override fun onSuccess(t: JsonObject) {
                        if (context == null || context.isFinishing) return
                        Toast.makeText(context, t.get("message").asString, Toast.LENGTH_SHORT).show()
                        if ("0" == t.get("status").asString) {
                            questions.removeAt(position)
                            // The whole list is rebound because every position after the removed
                            // one shifts down by one.
                            this@QuestionListAdapter.notifyDataSetChanged()
                            // This broadcast tells other screens that the question list has
                            // changed.
                            context.sendBroadcast(Intent("com.evlarix.updatequestionlist"))
                        }
                    }

                    override fun onFailure(e: ApiException) {

                    }

                    override fun onComplete() {

                    }
                })
    }

    /**
     * Packs the post id and an empty bg_url into a map, encodes it with AstroUtils.encodeMap, and
     * passes the result as the intent query parameter of a questiondetail URI under the app's own
     * scheme.
     */
    private fun openQuestionDetail(postId: String) {
        val info = HashMap<String, Any>()
        info["post_id"] = postId
        info["bg_url"] = ""
        val url = AstroUtils.encodeMap(info)
        AstroUtils.openUri(context, context.getString(R.string.app_scheme) + "://questiondetail?intent=" + url)
    }

    /**
     * Looks up the four text views once per inflated row.
     */
    class QuestionViewHolder(view: View) : IViewHolder(view) {
        val contentView = view.findViewById(R.id.tvQuestionContent) as TextView
        val replyCountView = view.findViewById(R.id.tvReplyCount) as TextView
        val priceView = view.findViewById(R.id.tvPrice) as TextView
        val timeView = view.findViewById(R.id.tvTime) as TextView
    }
}
