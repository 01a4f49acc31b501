/*
 * Binds master profiles into cards showing avatar, name, recommend icon, status badge,
 * introduction, price, stars, counts and a row of skill tags. replaceList copies the given items
 * into the adapter's own list and redraws it. Tapping a card that has a user opens
 * MasterDivinationDetailActivity. The current value of source is read at tap time, so it can be
 * set at any point before a tap.
 */
package com.evlarix.astrolabe.adapter

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.activity.MasterDivinationDetailActivity
import com.evlarix.astrolabe.entity.MasterListItem
import com.evlarix.astrolabe.utils.AppUtils
import com.evlarix.astrolabe.utils.locale.LocaleUtils
import com.evlarix.astrolabe.view.RoundTextView
import com.willy.ratingbar.ScaleRatingBar
import de.hdodenhof.circleimageview.CircleImageView
import kotlin.math.ceil

class MasterListAdapter2(val context: Context) : RecyclerView.Adapter<MasterListAdapter2.MasterViewHolder>() {
    private var serviceId: Int = 0
    private var masterList: ArrayList<MasterListItem>? = ArrayList()
    var source: String = ""

    override fun onBindViewHolder(holder: MasterViewHolder, position: Int) {
        masterList?.get(position)?.let {masterItem ->
            masterItem.user?.run {
                if (!TextUtils.isEmpty(masterItem.user.avatar)){
                    Glide.with(context).load(masterItem.user.avatar).centerCrop().dontAnimate().into(holder.avatarView)
                }
                if (!TextUtils.isEmpty(masterItem.user.name)){
                    holder.nameView.text = LocaleUtils.convertByPreference(masterItem.user.name)
                }
                holder.itemView.setOnClickListener { onItemClick(this@MasterListAdapter2, masterItem, it) }
            }
            // Both visibility branches are written out because recycled holders still carry the
            // previous row's state.
            if (masterItem.is_choice == 1){
                holder.choiceIcon.visibility = View.VISIBLE
            } else {
                holder.choiceIcon.visibility = View.GONE
            }
            if (masterItem.status == 0){
                holder.statusBadge.visibility = View.VISIBLE
            } else {
                holder.statusBadge.visibility = View.GONE
            }
            if (!TextUtils.isEmpty(masterItem.introduce)){
                holder.introduceView.text = LocaleUtils.convertByPreference(masterItem.introduce)
            } else {
                holder.introduceView.text = ""
            }
            // The price is divided by 100 before formatting, so a stored 1250 reaches
            // AppUtils.formatTwoDecimals as 12.5, after a fixed symbol prefix.
            holder.priceView.text = "\uD83D\uDC8E" + AppUtils.formatTwoDecimals(masterItem.price / 100.0)
            // The stars round up while the score text shows the raw value, so an avg_star of 4.2
            // draws 5 stars beside the text "4.2".
            holder.ratingBar.rating = ceil(masterItem.avg_star.toDouble()).toFloat()
            holder.avgStarView.text = "" + masterItem.avg_star
            // The fixed suffix is joined before conversion, so the whole label passes through
            // LocaleUtils.convertByPreference together.
            holder.answerCountView.text = LocaleUtils.convertByPreference(masterItem.answer_num.toString() + "解答")
            holder.commentCountView.text = LocaleUtils.convertByPreference(masterItem.comment_num.toString() + "评价")
            holder.replyAvgView.text = LocaleUtils.convertByPreference(masterItem.reply_avg.toString() + "分钟回复")
            // Tag views from the previous row would pile up on a recycled holder without this
            // clear.
            holder.tagContainer.removeAllViews()
            val goodAtFields = masterItem.good_at_fields
            val size = goodAtFields.size
            // The size check keeps the do-while from running on an empty list. Otherwise one tag
            // view is added per field.
            if (size > 0){
                var i = 0
                do {
                    val layoutParams: ViewGroup.LayoutParams
                    // Inflating with a null parent drops the XML root layout params, which is why
                    // wrap-content params are set by hand below.
                    val itemView = LayoutInflater.from(context).inflate(R.layout.item_tag, null)
                    val tagView = itemView.findViewById<TextView>(R.id.tv_tag)
                    val tvDivider = itemView.findViewById<View>(com.netease.nim.uikit.R.id.view)
                    tagView.text = LocaleUtils.convertByPreference(goodAtFields[i])
                    layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                    itemView.layoutParams = layoutParams
                    holder.tagContainer.addView(itemView)
                    //获取最后一项
                    if (i == goodAtFields.size - 1) {
                        tvDivider.visibility = View.GONE
                    }
                    i++
                } while (i < size)
            }

        }
    }

    /**
     * The user id goes in as a string under "uid", source goes under "r", and serviceId is added
     * only when positive.
     */
    private fun onItemClick(adapter: MasterListAdapter2, masterItem: MasterListItem, view: View) {
        val intent = Intent(context, MasterDivinationDetailActivity::class.java)
        intent.putExtra("r", source)
        intent.putExtra("uid", "" + masterItem.user.id)
        if (serviceId > 0) {
            intent.putExtra("serviceId", serviceId)
        }
        context.startActivity(intent)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MasterViewHolder {
        // With a null parent the item root's XML layout params are discarded, and RecyclerView
        // assigns default ones.
        val view = View.inflate(context, R.layout.item_measured, null)
        return MasterViewHolder(view)
    }

    fun replaceList(data: ArrayList<MasterListItem>){
        masterList?.clear()
        masterList?.addAll(data)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = masterList!!.size

    /**
     * Each view is looked up once per created holder. Several ids come from the uikit module's R
     * class rather than the app's.
     */
    class MasterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val avatarView: CircleImageView = itemView.findViewById(R.id.iv_avatar)
        val nameView: TextView = itemView.findViewById(com.netease.nim.uikit.R.id.tv_name)
        val levelBadge: RoundTextView = itemView.findViewById(R.id.rtv_viptext)
        val choiceIcon: ImageView = itemView.findViewById(R.id.img_recommend)
        val statusBadge: RoundTextView = itemView.findViewById(R.id.status)
        val ratingBar: ScaleRatingBar = itemView.findViewById(R.id.star)
        val avgStarView: TextView = itemView.findViewById(R.id.tv_score)
        val tagContainer: LinearLayout = itemView.findViewById(R.id.tag_container)
        val introduceView: TextView = itemView.findViewById(com.netease.nim.uikit.R.id.tv_des)
        val infoLayout: RelativeLayout = itemView.findViewById(R.id.info_layout)
        val answerCountView: TextView = itemView.findViewById(R.id.tv_answer)
        val commentCountView: TextView = itemView.findViewById(R.id.tv_evaluate)
        val replyAvgView: TextView = itemView.findViewById(R.id.tv_answer_time)
        val priceView: TextView = itemView.findViewById(com.netease.nim.uikit.R.id.tv_price)
    }

}
