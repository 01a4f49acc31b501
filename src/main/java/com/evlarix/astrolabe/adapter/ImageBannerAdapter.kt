/*
 * Feeds string image sources to a banner. Each page is an ImageView created in code that fills the
 * page and center-crops its image. The image is loaded with Glide using the activity.
 */
package com.evlarix.astrolabe.adapter

import android.app.Activity
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.youth.banner.adapter.BannerAdapter

class ImageBannerAdapter(
    val context: Activity,
    datas: ArrayList<String>
) : BannerAdapter<String, ImageBannerAdapter.ImageBannerViewHolder>(datas) {

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): ImageBannerViewHolder {
        val imageView = android.widget.ImageView(parent?.context)
        imageView.layoutParams =
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        imageView.scaleType = android.widget.ImageView.ScaleType.CENTER_CROP
        return ImageBannerViewHolder(imageView)
    }

    override fun onBindView(holder: ImageBannerViewHolder?, data: String?, position: Int, size: Int) {
        data?.let {
            // Null data is skipped, so a reused holder keeps its previous image. A null holder
            // throws here.
            Glide.with(context).load(it).into(holder!!.imageView)
        }
    }

    class ImageBannerViewHolder(view: ImageView) : RecyclerView.ViewHolder(view) {
        val imageView = view
    }
}
