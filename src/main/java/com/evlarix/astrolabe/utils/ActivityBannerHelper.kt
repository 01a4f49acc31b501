/*
 * Fetches server activities of a given kind and turns them into UI: a discount banner with a
 * one-time popup, and a newcomer gift dialog. Both loaders request through a new ServiceHolder on
 * the io scheduler and observe on the main thread, so the observers can touch views directly.
 * ActivityLoadCallback drives the banner. It hides or shows the ImageView and loads the first
 * item's icon. It may go through showDialog, whose callbacks adjust visibility and pass the
 * dialog's string result to the caller. Only the first item of a response is ever used.
 */
package com.evlarix.astrolabe.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import com.evlarix.astrolabe.dialog.ActivityDialog
import com.evlarix.astrolabe.dialog.NewcomerBenefitsDialog
import com.evlarix.astrolabe.entity.ActivityResp
import com.evlarix.astrolabe.network.ApiException
import com.evlarix.astrolabe.network.ApiObserver
import com.evlarix.astrolabe.network.ServiceHolder
import com.evlarix.astrolabe.utils.media.ImageLoader
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

class ActivityBannerHelper {
    companion object {
        val instance: ActivityBannerHelper by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { ActivityBannerHelper() }
    }

    /**
     * Wraps an ActivityDialog. The dialog's cancel action always reaches cancelCallBack as 1.
     */
    private fun showDialog(
        entity: ActivityResp.ActivityEntity,
        fragmentManager: FragmentManager,
        callBack: (String) -> (Unit),
        cancelCallBack: (Int) -> (Unit)
    ) {
        ActivityDialog(entity, {
            callBack(it)
        }, {
            cancelCallBack(1)
        }).show(fragmentManager, "")
    }

    /**
     * 加载折扣横幅，折扣的键是固定死的
     * @param context 上下文
     * @param imageView 横幅的 View
     * @param fragmentManager 用于显示单独的对话框
     * @param onConfirm 回调
     */
    @SuppressLint("CheckResult")
    fun loadDiscountBanner(
        context: Context,
        imageView: ImageView,
        fragmentManager: FragmentManager,
        onConfirm: (String) -> (Unit)
    ) {
        val holder = ServiceHolder()
        // The banner is fetched under the fixed key "discount". No disposable is kept, so the
        // request cannot be cancelled from here.
        holder.service.getActivities("discount")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ActivityLoadCallback(imageView, context, this, fragmentManager, onConfirm))
    }

    /**
     * 加载新人福利，有福利（status 为 1）时弹出购买对话框
     * @param fragmentManager 用于显示对话框
     */
    @SuppressLint("CheckResult")
    fun loadNewcomerGift(fragmentManager: FragmentManager) {
        // The gift is the activity of kind "home_gift", the key the dialog reports and pays under.
        ServiceHolder().service.getActivities("home_gift")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<ActivityResp>() {
                override fun onSuccess(t: ActivityResp) {
                    // The dialog appears only when status is 1, at least one item exists and the
                    // fragment manager is not destroyed, so nothing is shown onto a dead screen.
                    if (t.status != 1 || t.items.isNullOrEmpty() || fragmentManager.isDestroyed) return
                    NewcomerBenefitsDialog(t.items!![0]).show(fragmentManager, "")
                }

                override fun onFailure(e: ApiException) {
                }

                override fun onComplete() {
                }
            })
    }

    private class ActivityLoadCallback(
        private val imageView: ImageView,
        private val context: Context,
        private val helper: ActivityBannerHelper,
        private val fragmentManager: FragmentManager,
        private val callBack: (String) -> (Unit)
    ) : ApiObserver<ActivityResp>() {
        override fun onSuccess(t: ActivityResp) {
            // An empty or missing list hides the banner and posts a "hideActivity" string event
            // for any listener.
            if (t.items.isNullOrEmpty()) {
                imageView.visibility = View.GONE
                LiveEventBusHelper.postString("hideActivity", "hideActivity")
                return
            }
            imageView.visibility = View.VISIBLE
            if (t.items != null) {
                ImageLoader.getInstance().loadImage(context, t.items!![0].icon, imageView)
                // With status 1 the popup is offered only while the stored show-activity flag is
                // true. The flag is cleared before showing, so later loads keep the banner without
                // popping the dialog again until the flag is set back.
                if (t.status != null && t.status == 1) {
                    if (PreferenceHelper.isShowActivity()) {
                        PreferenceHelper.setShowActivity(false)
                        helper.showDialog(t.items!![0], fragmentManager, {
                            imageView.visibility = View.VISIBLE
                            callBack(it)
                        }, {
                            // showDialog always passes 1, so after a cancel the banner stays
                            // visible; only 0 would hide it.
                            imageView.visibility = if (it == 0) View.GONE else View.VISIBLE
                        })
                    } else {
                        imageView.visibility = View.VISIBLE
                    }
                }
                imageView.setOnClickListener {
                    openActivityPage(context, t, it)
                }
            }
        }

        override fun onFailure(e: ApiException) {

        }

        override fun onComplete() {

        }

        companion object {
            private fun openActivityPage(
                context: Context,
                t: ActivityResp,
                view: View,
            ) {
                // The context given to loadDiscountBanner must be an Activity, because it is cast
                // here when the banner is tapped.
                AstroUtils.openUri(context as Activity, t.items!![0].icon_uri)
            }
        }
    }
}
