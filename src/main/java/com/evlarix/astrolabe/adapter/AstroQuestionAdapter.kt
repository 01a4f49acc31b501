/*
 * Shows a list of question strings in rows inflated from item_astro_question and passes each row's
 * text to an optional click listener. The caller supplies the whole list through setContentList
 * and the listener through setListener. Each bind converts the text for display with LocaleUtils,
 * but the click handler reports the original, unconverted string.
 */
package com.evlarix.astrolabe.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.aspsine.irecyclerview.IViewHolder
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.utils.locale.LocaleUtils

/**
 * 问题列表
 */
class AstroQuestionAdapter(private val context: Activity) : RecyclerView.Adapter<AstroQuestionAdapter.QuestionTextViewHolder>() {
    /**
     * Held by reference, so the caller's list is the adapter's data; setContentList replaces it
     * wholesale and redraws every row.
     */
    private var contentList = ArrayList<String>()
    private var listener: OnContentClickListener? = null
    override fun onBindViewHolder(holder: QuestionTextViewHolder, position: Int) {
        holder.contentText?.setText(LocaleUtils.convertByPreference(contentList[position]))
        holder.itemView?.setOnClickListener {
            // Reads contentList at the position captured when the row was bound; a click does
            // nothing until setListener has been called.
            listener?.onContentClick(contentList[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuestionTextViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_astro_question, parent, false)
        return QuestionTextViewHolder(view)
    }

    fun setContentList(contentList: ArrayList<String>) {
        this.contentList = contentList
        notifyDataSetChanged()
    }

    fun setListener(listener: OnContentClickListener) {
        this.listener = listener
    }

    override fun getItemCount(): Int {
        return contentList.size
    }

    class QuestionTextViewHolder internal constructor(itemView: View) : IViewHolder(itemView) {
        val contentText: TextView?

        init {
            // Nullable, so a layout without this id still yields a usable holder, and binding then
            // skips setText.
            contentText = itemView?.findViewById(R.id.question)
        }
    }

    interface OnContentClickListener {
        fun onContentClick(content: String)
    }
}
