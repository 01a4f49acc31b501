/*
 * Turns a list of AccompanyChatEntity records into RecyclerView rows. Each row shows an avatar,
 * the nickname with a gender symbol, a wrapping strip of master tags and an optional action icon.
 * setItems replaces the adapter's own list and addItems appends to it, and both redraw every row.
 * onBindViewHolder hands tag building to renderMasters, and both click handlers pass the
 * constructor's r value on when they open a URI.
 */
package com.evlarix.astrolabe.adapter

import android.app.Activity
import android.graphics.Color
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.android.flexbox.FlexboxLayout
import com.noober.background.drawable.DrawableCreator
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.entity.AccompanyChatEntity
import com.evlarix.astrolabe.entity.MasterEntity
import com.evlarix.astrolabe.utils.AstroUtils

import de.hdodenhof.circleimageview.CircleImageView

import java.util.HashMap

class AccompanyChatAdapter2(private var activity: Activity, private var r: String) : RecyclerView.Adapter<AccompanyChatAdapter2.AccompanyViewHolder>() {

    /**
     * The adapter keeps its own list and copies entries into it, so it never holds the caller's
     * list object.
     */
    private val items = ArrayList<AccompanyChatEntity>()

    fun setItems(items: ArrayList<AccompanyChatEntity>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    fun addItems(items: ArrayList<AccompanyChatEntity>) {
        this.items.addAll(items)
        // Only new rows are appended, yet notifyDataSetChanged still rebinds every visible row.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccompanyViewHolder {
        // The view is inflated with a null parent, so the layout_ attributes on the item's root
        // element are not applied.
        val layout = View.inflate(activity, R.layout.item_my_follow, null)
        return AccompanyViewHolder(layout)
    }

    override fun onBindViewHolder(holder: AccompanyViewHolder, position: Int) {
        val item = items[position]
        Glide.with(activity).load(item.avatar).centerCrop().into(holder.avatar)
        var name = StringBuilder()
        name.append(item.nickname)
        name.append(" ")
        // Every gender value other than 1, including 0, gets the ♀ symbol.
        if (item.gender == 1)
            name.append("♂")
        else
            name.append("♀")
        holder.nameView.text = name.toString()
        // The strip is hidden when there are no masters; renderMasters rebuilds it only when it is
        // shown.
        if (item.masterList.size > 0) {
            holder.masterLayout.visibility = View.VISIBLE
            renderMasters(holder, item.masterList)
        } else {
            holder.masterLayout.visibility = View.GONE
        }
        // A null or empty uri hides the icon, and a hidden view can't receive the click set below.
        if (TextUtils.isEmpty(item.uri))
            holder.actionView.visibility = View.GONE
        else
            holder.actionView.visibility = View.VISIBLE
        holder.actionView.setOnClickListener {
            AstroUtils.openUriWithReferrer(activity, item.uri, r)
        }
        holder.itemView.setOnClickListener {
            // Open the user's homepage through the app's own URL scheme
            var map = HashMap<String, Any>()
            map["uid"] = item.uid
            map["r"] = r
            // The uid and r values travel encoded in the intent query parameter of a link built on
            // the scheme string resource.
            val encodedString = AstroUtils.encodeMap(map)
            AstroUtils.openUri(activity, activity.resources.getString(R.string.scheme) + "://homepage?intent=$encodedString")

        }
    }


    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * RecyclerView.Adapter requires its holder type to be a RecyclerView.ViewHolder, and
     * IViewHolder serves as that base here.
     */
    inner class AccompanyViewHolder(itemView: View) : com.aspsine.irecyclerview.IViewHolder(itemView) {
        val avatar: CircleImageView = itemView.findViewById(R.id.avatar)
        val nameView: TextView = itemView.findViewById(R.id.title)
        val masterLayout: FlexboxLayout = itemView.findViewById(R.id.master_layout)
        val actionView: ImageView = itemView.findViewById(R.id.action_layout)
    }

    private fun renderMasters(holder: AccompanyViewHolder, masters: ArrayList<MasterEntity>) {
        // Holders are recycled, so tags from a previously bound row are cleared first; without
        // this they would pile up.
        holder.masterLayout.removeAllViews()
        masters.map {
            val v = TextView(activity)
            // The view is added before its layoutParams are read, because addView gives it
            // FlexboxLayout's default params, which the cast below relies on.
            holder.masterLayout.addView(v)
            val layoutParams = v.layoutParams as FlexboxLayout.LayoutParams
            // Each tag is 20dp tall with a 5dp gap and 7dp side padding, and the 10dp corner
            // radius below is half that height, which gives fully rounded ends.
            layoutParams.height = AstroUtils.dpToPx(v.context, 20f)
            layoutParams.rightMargin = AstroUtils.dpToPx(v.context, 5f)
            v.setPadding(AstroUtils.dpToPx(v.context, 7f), 0, AstroUtils.dpToPx(v.context, 7f), 0)
            v.gravity = Gravity.CENTER
            v.textSize = 12f
            // An empty or null color keeps the default text color and uses a transparent stroke.
            if (!TextUtils.isEmpty(it.color)) {
                v.setTextColor(Color.parseColor(it.color))
            }
            val name = it.name + " "
            // With name "A" and level 3 the HTML is "A <b>3</b>", so only the level is shown bold.
            val level = "<b>${it.level}</b>"
            v.text = Html.fromHtml(name + level)
            // The stroke is half a dp wide, for example 1.5px at density 3, over a gray_light
            // fill.
            val bg = DrawableCreator.Builder().setCornersRadius(AstroUtils.dpToPx(v.context, 10f).toFloat())
                    .setStrokeColor(if (TextUtils.isEmpty(it.color)) Color.TRANSPARENT else Color.parseColor(it.color))
                    .setStrokeWidth(v.context.resources.displayMetrics.density * 0.5f)
                    .setSolidColor(activity.resources.getColor(R.color.gray_light))
                    .build()
            v.background = bg
        }

    }

}
