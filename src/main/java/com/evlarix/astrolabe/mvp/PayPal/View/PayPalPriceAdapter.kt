/*
 * Turns a list of ProductItem purchase options into price tiles for an AdapterView. Callers set
 * the products, country id and click listener; getView reads them for each tile. Each tile is
 * sized to a third of the screen width minus 60dp and shows the count, a price with a currency
 * prefix and the icon. Taps are forwarded to the listener with the tile's position.
 */
package com.evlarix.astrolabe.mvp.PayPal.View

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.mvp.PayPal.Model.ProductItem
import com.evlarix.astrolabe.utils.AppUtils

class PayPalPriceAdapter(private val context: Activity) : BaseAdapter() {

    private var listener: OnItemClickListener? = null
    private var products = ArrayList<ProductItem>()
    private var countryId=0
    private var currency=""
    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    /**
     * Keeps the caller's list itself rather than a copy, and does not call notifyDataSetChanged,
     * so no refresh happens here.
     */
    fun setProducts(data:ArrayList<ProductItem>) {
        this.products = data
    }
    fun setListener(listener: OnItemClickListener) {
        this.listener = listener
    }
    fun setCountryId(countryId:Int){
        this.countryId = countryId
    }
    fun setCurrency(currency:String){
        this.currency = currency
    }
    fun getListener() = listener

    override fun getCount() = products.size

    /**
     * Positions past the end return an empty ProductItem instead of throwing.
     */
    override fun getItem(position: Int): Any {
        if(position>=products.size){
            return ProductItem()
        }
        return products[position]
    }

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View  {
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_price, null)
        // An out-of-range position gets the bare inflated tile with no data bound.
        if(position>=products.size)return itemView
        val lp = itemView.findViewById<RelativeLayout>(R.id.priceLayout).layoutParams
        // For example, a 1080px screen at density 3 gives 60dp = 180px, so each tile is (1080 -
        // 180) / 3 = 300px wide.
        lp.width = (AppUtils.getScreenWidthPixels(context)- AppUtils.dpToPx(context,60f))/3
        itemView.findViewById<RelativeLayout>(R.id.priceLayout).layoutParams = lp
        itemView.findViewById<TextView>(R.id.tv_num).text = "x"+products[position].count
        // Country 43: Hong Kong and Macau show HK$, everything else NT$
        if(countryId==43){
            if("HK" == AppUtils.getCountryCode() || "MO" == AppUtils.getCountryCode()){
                itemView.findViewById<TextView>(R.id.tv_yuan).text = "HK$"+ AppUtils.formatNumber(products[position].localPrice)
            }else{
                itemView.findViewById<TextView>(R.id.tv_yuan).text = "NT$"+ AppUtils.formatNumber(products[position].localPrice)

            }
        }else{
            // Any country id other than 43 uses a plain "$" prefix, whatever the device's country
            // code.
            itemView.findViewById<TextView>(R.id.tv_yuan).text = "$"+ AppUtils.formatNumber(products[position].localPrice)
        }
        // The icon is loaded only while the activity is not finishing; the count and price text
        // are set either way.
        if (!context.isFinishing) {
         Glide.with(context)
           .asBitmap()
            .load(products[position].icon)
            .centerCrop()
            .dontAnimate()
          .into(itemView.findViewById<ImageView>(R.id.iv))
        }
        itemView.setOnClickListener {
            // With no listener set, the tap does nothing.
            listener?.onItemClick(itemView, position)
        }
        return itemView
    }

    fun setColumnCount(columnCount:Int){
        this.columnCount = columnCount
    }
    private var columnCount = 2
}
