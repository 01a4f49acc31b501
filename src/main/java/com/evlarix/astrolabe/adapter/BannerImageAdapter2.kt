/*
 * Feeds a list of image URL strings to a banner carousel. Each page is a plain ImageView built in
 * code, set to fill its parent and center-cropped, and binding hands that page's URL to Glide to
 * load into the view.
 */
package com.evlarix.astrolabe.adapter

import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.youth.banner.adapter.BannerAdapter

/**
 * 轮播图适配器
 */
class BannerImageAdapter2(mDatas: MutableList<String>) :
    BannerAdapter<String, BannerImageAdapter2.BannerViewHolder>(mDatas) {

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): BannerViewHolder {
        val imageView = ImageView(parent?.context)
        imageView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        return BannerViewHolder(imageView)
    }

    /**
     * A null holder is skipped. The Glide request is tied to the item view, and centerCrop repeats
     * the view's scale type on the decoded image.
     */
    override fun onBindView(holder: BannerViewHolder?, data: String?, position: Int, size: Int) {
        holder?.let { vh ->
            Glide.with(vh.itemView)
                .load(data)
                .centerCrop()
                .into(vh.imageView)
        }
    }

    class BannerViewHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)
}
