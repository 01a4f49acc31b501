/*
 * Shows a non-cancelable dialog offering the newcomer package described by an ActivityEntity. It
 * displays the entity's image and a buy button whose price text is red and bold except for its
 * last four characters. Buying hands the price and pay_type to PayManager.pay with start, success
 * and failure callbacks. Only a successful payment dismisses the dialog, while a failure shows a
 * toast and leaves it open. Analytics events are reported when the dialog is shown and when buy is
 * tapped.
 */
package com.evlarix.astrolabe.dialog

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.entity.ActivityResp
import com.evlarix.astrolabe.utils.AppUtils
import com.evlarix.astrolabe.utils.PayManager
import com.evlarix.astrolabe.view.NewBaseFragmentDialog
import com.evlarix.astrolabe.utils.media.ImageLoader

class NewcomerBenefitsDialog : NewBaseFragmentDialog {

    private var entity: ActivityResp.ActivityEntity? = null
    private var buyButton: TextView? = null

    constructor() : super()
    /**
     * With the no-argument constructor entity stays null, so no image is loaded and onBuyClick
     * returns before paying.
     */
    constructor(activityEntity: ActivityResp.ActivityEntity) : this() {
        entity = activityEntity
    }

    override fun getLayoutId(): Int = R.layout.dialog_newcomer_benefits

    override fun initView(view: View) {
        AppUtils.reportEvent(context, "home_gift")
        isCancelable = false
        val benefitImageView: ImageView = view.findViewById(R.id.iv_benefits)
        buyButton = view.findViewById(R.id.tv_buy)
        val closeButton: ImageView = view.findViewById(R.id.iv_close)

        entity?.let {
            // return@let skips the load when traditional_image is null, leaving the ImageView as
            // inflated.
            ImageLoader.getInstance().loadImage(context, it.traditional_image ?: return@let, benefitImageView)
        }

        val buyText = context?.getString(R.string.buy_now)
        val buySpannableString = SpannableString(buyText?.let { String.format(it, entity?.price) })
        // The span runs from 0 to length - 4, so the last four characters keep the default style.
        // For example, in a 10-character text, characters 0 to 5 become red.
        buySpannableString.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.color_ff3939)),
            0,
            buySpannableString.length - 4,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        buySpannableString.setSpan(
            StyleSpan(Typeface.BOLD),
            0,
            buySpannableString.length - 4,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        buyButton?.text = buySpannableString

        buyButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBuyClick(v)
            }
        })
        closeButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onCloseClick(v)
            }
        })
    }

    private fun onBuyClick(v: View?) {
        AppUtils.reportEvent(context, "home_gift_click")
        val activity = activity ?: return
        // The click event has already been reported at this point. A missing pay_type ends the tap
        // here without any message to the user.
        val price = entity?.price.toString()
        val payType = entity?.pay_type?.toInt() ?: return
        // The three lambdas are the start, success and failure callbacks. Loading is shown on
        // start and hidden in both outcomes.
        PayManager.getInstance().pay(
            activity,
            price,
            payType,
            "home_gift",
            { showLoading() },
            {
                hideLoading()
                PayManager.getInstance().handleResult(it)
                PayManager.getInstance().logEvent("home_gift_succ")
                dismiss()
            },
            {
                hideLoading()
                Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
            }
        )
    }

    private fun onCloseClick(v: View?) {
        dismiss()
    }
}
