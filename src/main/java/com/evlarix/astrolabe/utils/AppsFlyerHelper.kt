/*
 * Configures and starts the AppsFlyer SDK with an OAID and the app's channel, then reports the
 * launch through StatFacade.onLaunch from the start callback, using the isInitialized flag to
 * guard that report.
 */
package com.evlarix.astrolabe.utils

import android.content.Context
import com.appsflyer.AppsFlyerLib
import com.appsflyer.attribution.AppsFlyerRequestListener
import app.stat.StatFacade
import stat.util.DeviceUtils

object AppsFlyerHelper {
    private var isInitialized = false

    fun isInitialized(): Boolean {
        return isInitialized
    }

    fun setInitialized(initialized: Boolean) {
        isInitialized = initialized
    }

    fun initSdk(context: Context, oaid: String?) {
        // Without an OAID the SDK is neither configured nor started, so onLaunch is never reached
        // from here.
        if (oaid == null) return

        AppsFlyerLib.getInstance().setOaidData(oaid)
        AppsFlyerLib.getInstance().setOutOfStore(DeviceUtils.getChannel(context))
        AppsFlyerLib.getInstance().setDebugLog(false)
        AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", null, context)
        AppsFlyerLib.getInstance()
            .start(context, "YOUR_APPSFLYER_DEV_KEY", object : AppsFlyerRequestListener {
                override fun onSuccess() {
                    if (!isInitialized) {
                        isInitialized = true
                        StatFacade.onLaunch(context)
                    }
                }

                override fun onError(i: Int, message: String) {
                    // Unlike onSuccess, this leaves the flag false, so each error callback that
                    // arrives before a success reports the launch again.
                    if (!isInitialized) {
                        StatFacade.onLaunch(context)
                    }
                }
            })
    }
}
