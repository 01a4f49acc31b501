package com.evlarix.astrolabe.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.evlarix.astrolabe.entity.BannerEntity

/**
 * Pages of a banner strip shown in a MyAutoSwitchPager, one centre-cropped image per banner.
 * With more than one banner the pager loops, so one extra page stands at each end: page 0 repeats
 * the last banner and page count-1 repeats the first. For example, banners A, B, C give the pages
 * C, A, B, C, A.
 */
class BannerPagerAdapter : PagerAdapter() {
    var items: List<BannerEntity> = ArrayList()
        private set

    /** Height of the strip; BannerController reads it in px (mode 0) or dp (mode 1). */
    var height = 0.0
        private set

    /** Set by BannerController; called with the banner of a tapped page. */
    var onBannerClick: ((BannerEntity) -> Unit)? = null

    fun setHeight(height: Double) {
        this.height = height
    }

    fun setBanners(banners: List<BannerEntity>) {
        items = banners
        notifyDataSetChanged()
    }

    /** The banner shown on a page, with the looping pages mapped back to their banner. */
    private fun bannerAt(position: Int): BannerEntity {
        val size = items.size
        if (size <= 1) return items[position]
        return items[(position - 1 + size) % size]
    }

    override fun getCount(): Int = if (items.size > 1) items.size + 2 else items.size

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val banner = bannerAt(position)
        val imageView = ImageView(container.context)
        imageView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        Glide.with(container.context).load(banner.imgLarge).into(imageView)
        imageView.setOnClickListener { onBannerClick?.invoke(banner) }
        container.addView(imageView)
        return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
