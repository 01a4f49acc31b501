/*
 * An activity that shows the ac_paypal layout as both a BaseActivity and an MvpView.
 */
package com.evlarix.astrolabe.mvp.PayPal.View

import android.os.Bundle
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.activity.BaseActivity
import com.evlarix.astrolabe.mvp.MvpView

class PayPalActivity : BaseActivity(), MvpView {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ac_paypal)
    }
}
