/*
 * Shows queued gift events one at a time as animated banners in a container, each followed by an
 * SVGA animation in svgaView. Callers enqueue items and call start, which installs layout
 * transitions, asks the handler for the first gift and starts a once-a-second cleanup loop.
 * Message 1 runs showNextGift, which polls one item, adds its banner and posts playSvga one second
 * later. The SVGA finish, an SVGA error or a bad URL then calls scheduleCheck, which posts the
 * next showNext. cancelPending stops both loops, start re-arms them, and the manager's own lock
 * guards the queue and container edits.
 */
package com.evlarix.astrolabe.mvp.presenter

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.Keyframe
import android.animation.LayoutTransition
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.annotation.SuppressLint
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.mvp.liveGift.model.GiftShopState
import com.evlarix.astrolabe.utils.AstroUtils
import de.hdodenhof.circleimageview.CircleImageView
import java.net.MalformedURLException
import java.net.URL
import java.util.LinkedList

class GiftQueueManager(val container: ViewGroup) {
    /**
     * Chooses which of the two fixed labels appears in the banner's tv_give text.
     */
    var toViewer = false
    /**
     * Must be assigned before gifts are shown, because after a banner appears the next gift is
     * scheduled from playSvga's outcomes, and playSvga does nothing while this is null.
     */
    var svgaView: SVGAImageView? = null
    private val queue = LinkedList<GiftShopState>()
    private var cancelled = false
    private val tag = "GiftQueueManager"
    private var currentView: View? =
        LayoutInflater.from(container.context).inflate(R.layout.item_live_new_gift, null, false)

    // Message 1 shows the next queued gift, message 2 removes views shown for five seconds or longer
    private val handler: Handler = Handler {
        if (it.what == 1) {
            try {
                showNextGift()
            } catch (e: Exception) {
                e.toString()
            }
        } else if (it.what == 2) {
            synchronized(this@GiftQueueManager) {
                if (container != null) {
                    val len = container.childCount
                    for (i in 0 until len) {
                        // Each child's tag must be the millisecond timestamp set in showNextGift,
                        // since it is parsed back with toLong. For example, a banner tagged at
                        // 10000 is removed by the first tick at or after 15000.
                        if (System.currentTimeMillis() - container.getChildAt(i).tag.toString()
                                .toLong() >= 5000
                        ) {
                            try {
                                container.removeViewAt(i)
                                // Stopping after one removal keeps the loop's indices valid, since
                                // removeViewAt shifts later children down. Other expired banners
                                // wait for later ticks.
                                break
                            } catch (e: Exception) {
                                e.toString()
                            }
                        }
                    }
                    // Re-posting message 2 keeps cleanup running once a second until the handler
                    // is cleared.
                    scheduleCleanup()
                }
            }

        }
        false
    }

    fun enqueue(giftQueueItemBean: GiftShopState) {
        synchronized(this@GiftQueueManager) {
            queue.offer(giftQueueItemBean)
        }
    }

    fun cancelPending() {

        cancelled = true
        // Passing null removes every pending message and runnable, which stops both the show loop
        // and the cleanup loop.
        handler.removeCallbacksAndMessages(null)
    }

    private fun scheduleCheck() {
        if (cancelled) return
        // Sets the pace at one second between gifts, or half a second once ten or more are
        // waiting. For example, with 12 queued the next showNext is posted after 500 ms.
        if (queue.size < 10) {
            handler.postDelayed({
                this@GiftQueueManager.showNext()
            }, 1000)
        } else {
            handler.postDelayed({
                this@GiftQueueManager.showNext()
            }, 500)
        }
    }

    fun showNext() {
        // Going through message 1 makes showNextGift run on the handler's thread, with its
        // exceptions caught there.
        handler.sendEmptyMessage(1)
    }

    fun scheduleCleanup() {
        handler.sendEmptyMessageDelayed(2, 1000)
    }

    fun showNextGift() {
        if (container.context == null) {
            return
        }
        synchronized(this@GiftQueueManager) {
            // With nothing queued, a retry is posted for one second later and the null poll below
            // skips the rest, so an idle queue is polled about once a second.
            if (queue.size == 0) {
                scheduleCheck()
            }
            // Keeps the container at three banners by dropping the oldest before adding. This runs
            // before the poll, so it also happens when the queue is empty.
            if (container.childCount == 3) {
                container.removeViewAt(0)
            }
            val giftQueueItemBean = queue.poll()
            if (giftQueueItemBean != null) {

                // Each gift gets its own view, inflated without a parent, because earlier banners
                // stay in the container as children.
                currentView = LayoutInflater.from(container.context)
                    .inflate(R.layout.item_live_new_gift, null, false)
                if (currentView != null) {
                    if (toViewer) {
                        currentView?.findViewById<TextView>(R.id.tv_give)?.text = "送给您"
                    } else {
                        currentView?.findViewById<TextView>(R.id.tv_give)?.text = "送给主播"
                    }
                    // Creation time in milliseconds, which the message 2 cleanup reads to find
                    // banners at least five seconds old.
                    currentView?.tag = System.currentTimeMillis()
                    val giftAvatar = currentView?.findViewById<CircleImageView>(R.id.civ_avatar)
                    Glide.with(container.context).load(giftQueueItemBean.shopInfo.avatar)
                        .dontAnimate().centerCrop().into(giftAvatar!!)

                    val giftImage = currentView?.findViewById<ImageView>(R.id.iv_gift)
                    Glide.with(container.context).load(giftQueueItemBean.gift.imageUrl)
                        .centerCrop().dontAnimate().into(giftImage!!)

                    val tvCount = currentView?.findViewById<TextView>(R.id.tv_count)
                    tvCount?.text = "" + giftQueueItemBean.gift.count

                    val tvGift = currentView?.findViewById<TextView>(R.id.tv_name)
                    tvGift?.text = giftQueueItemBean.shopInfo.nickname

                    // Once start has installed the transition, adding the banner plays the
                    // APPEARING slide built in setupAnimations.
                    container.addView(currentView)

                    // Over 500 ms the gift image pulses to 1.2 times its size and swings between
                    // -15 and 15 degrees.
                    val giftSmallAnimator = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.2f, 1.0f)
                    val giftSmallAnimatorY =
                        PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.2f, 1.0f)
                    val giftRotateAnimator =
                        PropertyValuesHolder.ofFloat("rotation", -15.0f, 0.0f, 15.0f, 0.0f)
                    ObjectAnimator.ofPropertyValuesHolder(
                        giftImage,
                        giftSmallAnimator,
                        giftSmallAnimatorY,
                        giftRotateAnimator
                    ).setDuration(500).start()
                }
                // The SVGA animation starts one second after the banner appears. If posting
                // throws, the queue is advanced directly instead.
                try {
                    handler.postDelayed({
                        this@GiftQueueManager.playSvga(giftQueueItemBean)
                    }, 1000L)
                } catch (e: Exception) {
                    e.toString()
                    this@GiftQueueManager.scheduleCheck()
                }

            }
        }
    }

    fun playSvga(giftQueueItemBean: GiftShopState) {
        val svga = svgaView
        if (svga != null) {
            if (svga.context == null) {
                return
            }
            svga.visibility = View.VISIBLE
            try {
                // Decoding is asynchronous. GiftSvgaLoadListener plays the result and calls
                // scheduleCheck after a finish or an error.
                SVGAParser(svga.context).decodeFromURL(URL(giftQueueItemBean.gift.cartoonUrl),
                    GiftSvgaLoadListener(svga, this))
            } catch (e: MalformedURLException) {
                // Without a usable URL the queue still moves on, without this gift's animation.
                svga.visibility = View.GONE
                scheduleCheck()
            }
        }
    }

    fun start() {
        if (container.context == null) {
            return
        }
        cancelled = false
        setupTransitions()
        showNext()
        scheduleCleanup()
    }

    val view: View?
        get() = currentView

    private val transition: LayoutTransition = LayoutTransition()

    private fun setupTransitions() {
        // Stagger indices 0 and 1 are CHANGE_APPEARING and CHANGE_DISAPPEARING, so siblings that
        // shift start 100 ms apart.
        transition.setStagger(0, 100)
        transition.setStagger(1, 100)
        try {
            setupAnimations()
        } catch (e: Exception) {

        }
        container.layoutTransition = transition
    }

    @SuppressLint("ObjectAnimatorBinding")
    private fun setupAnimations() {
        // The 0 and 1 in the bounds holders are placeholders, because LayoutTransition supplies
        // each child's real start and end bounds when it runs change animations.
        val left: PropertyValuesHolder =
            PropertyValuesHolder.ofInt("left", 0, 1)
        val top = PropertyValuesHolder.ofInt("top", 0, 1)
        val right: PropertyValuesHolder =
            PropertyValuesHolder.ofInt("right", 0, 1)
        val bottom =
            PropertyValuesHolder.ofInt("bottom", 0, 1)
        val scaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 0f, 1f)
        val scaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, 0f, 1f)
        // The target here is also a placeholder, since LayoutTransition runs a copy of the
        // animator on each affected child. Shifting banners shrink to nothing and grow back while
        // they move.
        val changeIn = ObjectAnimator.ofPropertyValuesHolder(
            this, left, top, right, bottom,
            scaleX, scaleY
        ).setDuration(
            transition.getDuration(
                LayoutTransition.CHANGE_APPEARING
            )
        )
        transition.setAnimator(LayoutTransition.CHANGE_APPEARING, changeIn)
        changeIn.addListener(ScaleResetListener())
        // Rotation reaches 360 just before the end and jumps to 0 at the end, so the view is left
        // at 0.
        val rotationY = PropertyValuesHolder.ofKeyframe(
            "rotation",
            Keyframe.ofFloat(0f, 0f),
            Keyframe.ofFloat(.9999f, 360f),
            Keyframe.ofFloat(1f, 0f)
        )
        val changeOut = ObjectAnimator.ofPropertyValuesHolder(
            this, left,
            top, right, bottom, rotationY
        ).setDuration(
            transition.getDuration(
                LayoutTransition.CHANGE_DISAPPEARING
            )
        )
        changeOut.addListener(RotationResetListener())
        val inflated =
            LayoutInflater.from(container.context).inflate(R.layout.item_live_new_gift, null, false)
        currentView = inflated
        // A view inflated with a null root has no layout params, so width falls back to 250 dp
        // converted to pixels.
        val lp = currentView?.layoutParams
        val width: Int =
            lp?.width ?: AstroUtils.dpToPx(container.context, 250f)
        // Appearing banners slide in from one banner width to the left of their laid-out place.
        val translateOut: Animator =
            ObjectAnimator.ofFloat(null, "translationX", (0 - width).toFloat(), 0f)
                .setDuration(
                    transition.getDuration(
                        LayoutTransition.APPEARING
                    )
                )
        val alphaIn: PropertyValuesHolder =
            PropertyValuesHolder.ofFloat("alpha", 0f, 1f)
        val translateIn = PropertyValuesHolder
            .ofFloat(
                "translationX",
                (0 - width).toFloat(), 0f
            )
        transition.setAnimator(LayoutTransition.APPEARING, translateOut)
        translateOut.addListener(AppearListener())
        val deleteAnim = ObjectAnimator.ofFloat(null, "translationX", 0f, width.toFloat())
            .setDuration(
                transition.getDuration(
                    LayoutTransition.DISAPPEARING
                )
            )
        deleteAnim.interpolator = DecelerateInterpolator()
        transition.setAnimator(LayoutTransition.DISAPPEARING, deleteAnim)
        deleteAnim.addListener(DisappearListener())
    }

    private class ScaleResetListener : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            val v = (animation as ObjectAnimator).target as View
            v.scaleX = 1f
            v.scaleY = 1f
        }
    }

    private class RotationResetListener : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            val v = (animation as ObjectAnimator).target as View
            v.rotation = 0f
        }
    }

    private class AppearListener : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {

        }
    }

    private class DisappearListener : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {

        }
    }

    /**
     * Connects SVGA parsing to playback: a decoded movie is started in the player, and a parse
     * failure hides the player and advances the queue.
     */
    class GiftSvgaLoadListener(private val view: SVGAImageView, private val manager: GiftQueueManager) :
        SVGAParser.ParseCompletion {
        class GiftSvgaCallback(
            private val view: SVGAImageView,
            private val manager: GiftQueueManager
        ) : SVGACallback {
            /**
             * Hides the player and schedules the next gift. onPause() below only hides it.
             */
            override fun onFinished() {
                view.stopAnimation()
                view.visibility = View.GONE
                manager.scheduleCheck()
            }

            override fun onPause() {
                view.stopAnimation()
                view.visibility = View.GONE
            }

            override fun onStep(frame: Int, percentage: Double) {

            }

        }

        override fun onComplete(svgaVideoEntity: SVGAVideoEntity) {
            val drawable = SVGADrawable(svgaVideoEntity)
            view.setImageDrawable(drawable)
            view.startAnimation()
            view.callback = GiftSvgaCallback(view, manager)
        }

        override fun onError() {
            // A decode failure is handled like a bad URL: the player is hidden and the queue moves
            // on without this gift's animation.
            view.visibility = View.GONE
            manager.scheduleCheck()
        }

    }
}
