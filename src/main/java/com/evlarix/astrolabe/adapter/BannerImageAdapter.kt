/*
 * Feeds a banner with drawable resource ids and shows each in a full-size, center-cropped
 * ImageView built in code, with no layout file.
 */
package com.evlarix.astrolabe.adapter

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.youth.banner.adapter.BannerAdapter

class BannerImageAdapter(datas: List<Int>) : BannerAdapter<Int, BannerImageAdapter.BannerImageHolder>(datas) {

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): BannerImageHolder {
        val imageView = ImageView(parent?.context)
        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        imageView.layoutParams = params
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        return BannerImageHolder(imageView)
    }

    /**
     * A null id leaves the holder's image unchanged; a non-null id needs a non-null holder and is
     * set as the image resource.
     */
    override fun onBindView(holder: BannerImageHolder?, data: Int?, position: Int, size: Int) {
        data?.apply {
            holder!!.imageView.setImageResource(this)
        }
    }

    class BannerImageHolder(view: ImageView) : RecyclerView.ViewHolder(view) {
        var imageView: ImageView = view
    }
}
