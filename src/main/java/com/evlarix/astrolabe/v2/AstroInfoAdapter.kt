/*
 * Shows a list of articles as selectable titles with an image, highlighting the row at
 * selectedIndex. The host supplies data through setArticles and registers an
 * OnInfoSelectedListener. When told of a tap, the host calls setSelectedIndex, which rebinds every
 * row so both the old and the new highlight update. The adapter never changes the selection on a
 * tap itself; it only reports the position.
 */
package com.evlarix.astrolabe.v2

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.api.ArticleList
import com.evlarix.astrolabe.utils.locale.LocaleUtils

class AstroInfoAdapter(private val activity: Activity) : RecyclerView.Adapter<AstroInfoAdapter.AstroInfoViewHolder>() {
    private var articles = ArrayList< ArticleList.Article>()
    private var listener: OnInfoSelectedListener? = null
    /**
     * Starts at 0, so the first article is highlighted before any selection is made; the value is
     * not checked against the list size.
     */
    private var selectedIndex = 0
    override fun onBindViewHolder(holder: AstroInfoViewHolder, position: Int) {
        val article = articles[position]
        holder.title.text= LocaleUtils.convertChinese(article.name)
        if (selectedIndex == position)
        {
            holder.layout.setBackgroundResource(2131231936)
            holder.title.setTextColor(ContextCompat.getColor(activity,R.color.white))
            // The selected row loads the article's cover, while every other row loads the
            // article's link field into the same image view.
            Glide.with(activity).load(article.cover).into(holder.image)
        }else{
            holder.layout.setBackgroundResource(R.drawable.shape_btn_gray_bg)
            holder.title.setTextColor(ContextCompat.getColor(activity,R.color.color_666666))
            Glide.with(activity).load(article.link).into(holder.image)
        }

        // The position is captured at bind time; it stays correct because every data or selection
        // change calls notifyDataSetChanged.
        holder.itemView.setOnClickListener { if(null != listener) listener!!.onInfoSelected(position) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AstroInfoViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_astro_title, parent, false)
        return AstroInfoViewHolder(view)
    }

    fun setArticles(astrinfoList: ArrayList<ArticleList.Article>) {
        // Keeps the caller's list itself rather than a copy, so later changes the caller makes to
        // it show on the next rebind.
        articles = astrinfoList
        notifyDataSetChanged()
    }

    fun setOnInfoSelectedListener(listener: AstroInfoAdapter.OnInfoSelectedListener) {
        this.listener = listener
    }

    fun setSelectedIndex(index: Int) {
        this.selectedIndex = index
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return articles.size
    }

    class AstroInfoViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {
        val layout = itemView.findViewById(R.id.layoutContainer) as LinearLayout
        val image = itemView.findViewById(R.id.ivCover) as ImageView
        val title = itemView.findViewById(R.id.tvTitle) as TextView

    }

    interface OnInfoSelectedListener {
        fun onInfoSelected(position: Int)
    }

}
