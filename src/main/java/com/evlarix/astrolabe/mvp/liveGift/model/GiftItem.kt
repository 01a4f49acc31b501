/*
 * Gift catalogue entry shown in a paged grid. loadImage loads imageUrl into an image view through
 * Glide, and bindView writes the translated name, the price and a colour scheme chosen by
 * highlighted into the cell's views. GiftListParser fills the fields, and GiftQueueManager reads
 * imageUrl, count and cartoonUrl.
 */
package com.evlarix.astrolabe.mvp.liveGift.model

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.api.ApiModel
import com.evlarix.astrolabe.view.PageGridView
import java.io.Serializable
import com.evlarix.astrolabe.utils.locale.LocaleUtils

class GiftItem : ApiModel, PageGridView.GridItem, Serializable {
    var id = 0
    var price = 0.0
    var highlighted = false
    var count = 0
    var name: String = ""
    var imageUrl: String = ""
    var cartoonUrl: String = ""

    override fun loadImage(context: Context, imageView: ImageView?) {
        if (imageView != null) {
            Glide.with(context)
                .load(imageUrl).dontAnimate().centerCrop()
                .into(imageView)
        }
    }

    override fun bindView(view: View?) {
        val giftName = view?.findViewById<TextView>(R.id.tv_gift_name)
        giftName?.text = LocaleUtils.translate(name)
        val priceText = view?.findViewById<TextView>(R.id.tv_gift_price)
        // Price is a Double divided by 100, so a cost of 500 is shown as 5.0 followed by the gem
        // sign.
        priceText?.text = "${price / 100}💎"

        // Both branches set the background and the price colour, so rebinding a view for another
        // item leaves no colours from its earlier state.
        if (highlighted) {
            view?.setBackgroundColor(ContextCompat.getColor(view.context, R.color.gift_shop_selected))
            view?.findViewById<TextView>(R.id.tv_gift_price)
                ?.setTextColor(ContextCompat.getColor(view.context, R.color.text_gift_selected))
        } else {
            view?.setBackgroundColor(ContextCompat.getColor(view.context, R.color.gift_shop_unselect))
            view?.findViewById<TextView>(R.id.tv_gift_price)
                ?.setTextColor(ContextCompat.getColor(view.context, R.color.gift_gray_700))
        }
    }

    override fun getDisplayName() = LocaleUtils.translate(name + id)
}
