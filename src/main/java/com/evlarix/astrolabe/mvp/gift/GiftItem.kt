/*
 * Holds one gift and draws it in a PageGridView cell. loadImage puts imageUrl into an ImageView
 * through Glide. bindView writes the name and price and colours the cell by the selected flag.
 * getDisplayName builds a locale-converted label. GiftListParser does not fill count or selected,
 * so they keep 0 and false until something assigns them.
 */
package com.evlarix.astrolabe.mvp.gift

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.api.ApiModel
import com.evlarix.astrolabe.utils.locale.LocaleUtils
import com.evlarix.astrolabe.view.PageGridView
import java.io.Serializable

class GiftItem : ApiModel, PageGridView.GridItem, Serializable {
    var id: Int = 0
    var count: Int = 0
    var name: String = ""
    /**
     * Stored in hundredths: bindView divides by 100, so a cost of 1500.0 shows as 15.0 followed by
     * the diamond sign.
     */
    var cost: Double = 0.0
    var imageUrl: String = ""
    var cartoonUrl: String = ""
    var selected: Boolean = false

    override fun loadImage(context: Context, view: ImageView?) {
        // A null target is ignored rather than handed to Glide.
        if (view == null) {
            return
        }
        Glide.with(context).load(this.imageUrl).dontAnimate().centerCrop().into(view)
    }

    override fun bindView(view: View?) {
        if (view == null) {
            return
        }
        val tvName = view.findViewById<TextView>(R.id.tv_name)
        if (tvName != null) {
            tvName.setText(LocaleUtils.convertChinese(name))
        }
        val tvPrice = view.findViewById<TextView>(R.id.tv_price)
        if (tvPrice != null) {
            tvPrice.setText((cost / 100) .toString() + "💎")
        }
        // Both branches set the background and the price colour, so a cell that was bound as
        // selected before does not keep the orange look after it is deselected.
        if (selected) {
            view.setBackgroundColor(ContextCompat.getColor(view.context, R.color.orange_dark))
            val tvPriceSelected = view.findViewById<TextView>(R.id.tv_price)
            if (tvPriceSelected != null) {
                tvPriceSelected.setTextColor(ContextCompat.getColor(view.context, 2131100549))
            }
        } else {
            view.setBackgroundColor(ContextCompat.getColor(view.context, R.color.white))
            val tvPriceSelected = view.findViewById<TextView>(R.id.tv_price)
            if (tvPriceSelected != null) {
                tvPriceSelected.setTextColor(ContextCompat.getColor(view.context, R.color.black))
            }
        }
    }

    override fun getDisplayName(): String {
        // id is joined to name with no separator, so name "Rose" and id 7 give "Rose7" before
        // conversion.
        return LocaleUtils.convertChinese(name+id)
    }
}
