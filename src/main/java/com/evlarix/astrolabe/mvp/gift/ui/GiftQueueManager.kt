/*
 * Plays incoming gifts one at a time inside container. enqueue adds items, and Handler message 1
 * takes the next one, inflates an item_gift row with avatar, gift image, count and nickname, and
 * bounces the gift image. One second later it plays the gift's SVGA effect in svgaView. When the
 * effect ends or fails, onGiftAnimationEnd schedules the next message 1, so gifts follow each
 * other through that chain of callbacks. Message 2 repeats every second and drops rows older than
 * five seconds. start installs the LayoutTransition and starts both loops; cancel clears the
 * handler and sets a flag.
 */
package com.evlarix.astrolabe.mvp.gift.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.Keyframe
import android.animation.LayoutTransition
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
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
import com.evlarix.astrolabe.mvp.gift.GiftQueueItem
import com.evlarix.astrolabe.utils.AppUtils
import de.hdodenhof.circleimageview.CircleImageView
import java.net.MalformedURLException
import java.net.URL
import java.util.LinkedList

class GiftQueueManager(val container: ViewGroup) {
    /**
     * Shared by enqueue and showNextGift, and both touch it inside synchronized(this).
     */
    val queue = LinkedList<GiftQueueItem>()
    val tag = "GiftQueueManager"
    /**
     * Replaced by a newly inflated row for each gift shown, and again in setupAnimators, where it
     * is used to measure the slide distance.
     */
    var view: View? = LayoutInflater.from(container.context)
        .inflate(R.layout.item_gift, null, false)
    /**
     * playSvgaEffect does nothing while this is null.
     */
    var svgaView: SVGAImageView? = null
    /**
     * Picks which of the two fixed give texts each new row shows.
     */
    var toSelf:Boolean = false
    /**
     * Set by cancel and cleared by start. onGiftAnimationEnd checks it so that SVGA callbacks
     * arriving after cancel do not restart the show loop.
     */
    private var cancelled = false

    // 1: show the next queued gift, 2: remove a gift view that has been shown for 5 seconds
    val handler = Handler(Handler.Callback { msg: Message ->
        when (msg.what) {
            1 -> try {
                showNextGift()
            } catch (E: Exception) {
                tag
                E.toString()
            }

            // The break removes at most one expired row per pass, which also keeps the loop from
            // indexing past a child list that has just shrunk.
            2 -> synchronized(this@GiftQueueManager) {
                if (container != null) {
                    val childCount = container.childCount
                    if (childCount > 0) {
                        for (i in 0 until childCount) {
                            val childAt = container.getChildAt(i)
                            // Relies on the millisecond tag set in showNextGift: a row tagged at
                            // 10000 is removed once the clock reaches 15000.
                            val parseLong = childAt.tag.toString().toLong()
                            if (System.currentTimeMillis() - parseLong >= 5000) {
                                try {
                                    container.removeViewAt(i)
                                    break
                                } catch (e: Exception) {
                                    tag
                                    e.toString()
                                }
                            }
                        }
                    }
                    // Posts itself again one second later, so cleanup keeps running until cancel
                    // clears the handler.
                    sendCleanupMessage()
                }
            }
        }
        // Returning false lets the Handler also pass the message to its own handleMessage, which
        // does nothing for a plain Handler.
        false
    })

    private val transition = LayoutTransition()
    private fun onGiftAnimationEnd() {
        if (cancelled) return
        // With fewer than 10 gifts waiting, the next show comes after 1000 ms; with 10 or more it
        // comes after 500 ms, so a backlog drains faster.
        if (queue.size < 10) {
            handler.postDelayed({ showNextAfterShortDelay() }, 1000L)
        } else {
            handler.postDelayed({ showNextAfterLongDelay() }, 500L)
        }
    }

    private fun showNextAfterShortDelay() {
        sendShowMessage()
    }

    private fun showNextAfterLongDelay() {
        sendShowMessage()
    }

    /**
     * Reached through the 1000 ms post in showNextGift, so the SVGA effect starts one second after
     * the row appears.
     */
    private fun showGiftAfterDelay(giftQueueItemBean: GiftQueueItem) {
        playSvgaEffect(giftQueueItemBean)
    }

    @SuppressLint("ObjectAnimatorBinding")
    private fun setupAnimators() {
        // LayoutTransition change animators need left/top/right/bottom holders to move a child
        // between its old and new bounds. LayoutTransition swaps the target, here this manager,
        // for each animated child.
        val addLeft = PropertyValuesHolder.ofInt("left", 0, 1)
        val addTop = PropertyValuesHolder.ofInt("top", 0, 1)
        val addRight = PropertyValuesHolder.ofInt("right", 0, 1)
        val addBottom = PropertyValuesHolder.ofInt("bottom", 0, 1)
        val scaleX = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.0f, 1.0f)
        val scaleY = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.0f, 1.0f)
        val tv =
            ObjectAnimator.ofPropertyValuesHolder(this, addLeft, addTop, addRight, addBottom, scaleX, scaleY)
                .setDuration(transition.getDuration(0))
        // Index 0 is LayoutTransition.CHANGE_APPEARING: siblings that shift for a new row shrink
        // to zero and grow back, and ScaleResetListener restores full scale when the animation
        // ends.
        transition.setAnimator(0, tv)
        tv.addListener(ScaleResetListener())

        // Spins from 0 to 360 degrees and snaps back to 0 at the very end, so the view ends
        // unrotated.
        val rotation = PropertyValuesHolder.ofKeyframe(
            "rotation",
            Keyframe.ofFloat(0.0f, 0.0f),
            Keyframe.ofFloat(0.9999f, 360.0f),
            Keyframe.ofFloat(1.0f, 0.0f)
        )

        val changingAppearingAnimator = ObjectAnimator.ofPropertyValuesHolder(
            this, addLeft, addTop, addRight, addBottom, rotation
        ).apply {
            setDuration(transition.getDuration(1))
        }.apply {
            addListener(RotationResetListener())
        }

        view = LayoutInflater.from(container.context)
            .inflate(R.layout.item_gift, null, false)
        // view was inflated without a parent, so its layoutParams are normally null and the width
        // falls back to 250dp converted to pixels.
        val width =
            view?.layoutParams?.width ?: AppUtils.dpToPx(container.context, 250f)

        // Index 2 is APPEARING: a new row slides in from one row width off the left edge, for
        // example from -250dp to 0.
        val translateIn = ObjectAnimator.ofFloat(null, "translationX", -width.toFloat(), 0f)
            .setDuration(transition.getDuration(2))

        val holder = PropertyValuesHolder.ofFloat("alpha", 0f, 1f)
        val holder3 = PropertyValuesHolder.ofFloat("translationX", -width.toFloat(), 0f)

        val appearingAnimator = translateIn

        transition.setAnimator(2, appearingAnimator)
        appearingAnimator.addListener(AppearListener())

        // Index 3 is DISAPPEARING: a removed row slides out to the right by the same width and
        // slows as it goes.
        val translateOut = ObjectAnimator.ofFloat(null, "translationX", 0f, width.toFloat())
            .apply {
                setDuration(transition.getDuration(3))
                interpolator = DecelerateInterpolator()
            }

        transition.setAnimator(3, translateOut)


        translateOut.addListener(DisappearListener())
    }

    private fun setupTransitions() {
        // Delays the change animation of each successive sibling by 100 ms.
        transition.setStagger(0, 100)
        transition.setStagger(1, 100)
        // If building the animators throws, the transition is still installed, using default
        // animators for any type that was not replaced.
        try {
            setupAnimators()
        } catch (e: Exception) {
        }
        container.setLayoutTransition(transition)
    }

    /**
     * Clears cancelled so a cancelled manager can be started again, then starts showing at once
     * and cleanup after one second.
     */
    fun start() {
        if (container.context == null) return
        cancelled = false
        setupTransitions()
        sendShowMessage()
        sendCleanupMessage()
    }

    fun enqueue(giftQueueItemBean: GiftQueueItem) {
        synchronized(this) { queue.offer(giftQueueItemBean) }
    }

    fun cancel() {
        cancelled = true
        // The null token removes every pending message and posted runnable, including delayed
        // shows and pending SVGA starts.
        handler.removeCallbacksAndMessages(null)
    }

    fun sendShowMessage() {
        handler.sendEmptyMessage(1)
    }

    fun sendCleanupMessage() {
        handler.sendEmptyMessageDelayed(2, 1000L)
    }

    fun showNextGift() {
        if (container.getContext() == null) {
            return
        }
        synchronized(this) {
            // An empty queue keeps polling: onGiftAnimationEnd schedules another show in 1000 ms,
            // and the poll below then returns null.
            if (queue.size == 0) {
                onGiftAnimationEnd()
            }
            // Keeps at most three rows: when three are present the oldest is removed before the
            // new one is added, so a fourth gift pushes out the first.
            if (container.childCount == 3) {
                container.removeViewAt(0)
            }
            val giftQueueItemBean: GiftQueueItem? = queue.poll()
            if (giftQueueItemBean != null) {
                view = LayoutInflater.from(container.getContext())
                    .inflate(R.layout.item_gift, null, false)

                val giftView = view
                if (giftView != null) {
                    if (toSelf) {
                        giftView.findViewById<TextView>(R.id.tv_give).setText("送给您")
                    } else {
                        giftView.findViewById<TextView>(R.id.tv_give).setText("送给主播")
                    }
                    // The creation time read by message 2 to expire the row after five seconds.
                    giftView.setTag(System.currentTimeMillis())
                    Glide.with(container.getContext()).load(giftQueueItemBean.user.avatar).dontAnimate().centerCrop()
                        .into(giftView.findViewById<CircleImageView>(R.id.civ_avatar))
                    Glide.with(container.getContext()).load(giftQueueItemBean.gift.imageUrl).centerCrop().dontAnimate()
                        .into(giftView.findViewById<ImageView>(R.id.iv_gift))
                    giftView.findViewById<TextView>(R.id.tv_count)
                        .setText("" + giftQueueItemBean.gift.count)
                    giftView.findViewById<TextView>(R.id.tv_name).setText(giftQueueItemBean.user.nickname)
                    container.addView(giftView)
                    // The gift image grows to 120% and back while it rocks from -15 to 15 degrees,
                    // all over 500 ms.
                    val scaleX = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.2f, 1.0f)
                    val scaleY = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.2f, 1.0f)
                    val rotation = PropertyValuesHolder.ofFloat("rotation", -15f, 0f, 15f, 0f)
                    val objectAnimator = ObjectAnimator.ofPropertyValuesHolder(
                        giftView.findViewById<ImageView>(R.id.iv_gift),
                        scaleX, scaleY, rotation
                    ).apply {
                        duration = 500
                    }
                    objectAnimator.start()
                }

                try {
                    // The next gift is not scheduled here; the chain goes on only when the SVGA
                    // effect reaches onGiftAnimationEnd.
                    handler.postDelayed({ showGiftAfterDelay(giftQueueItemBean) }, 1000L)
                } catch (e: Exception) {
                    tag
                    e.toString()
                    onGiftAnimationEnd()
                }
            }
        }
    }

    /**
     * A cartoonUrl that is not a valid URL hides the effect and moves the queue on at once.
     * Otherwise decoding is asynchronous and SvgaLoadCallback carries the chain forward.
     */
    fun playSvgaEffect(giftQueueItemBean: GiftQueueItem) {
        svgaView?.let {
            if (it.context == null) return
            it.visibility = View.VISIBLE
            val url = try {
                URL(giftQueueItemBean.gift.cartoonUrl)
            } catch (e: MalformedURLException) {
                it.visibility = View.GONE
                onGiftAnimationEnd()
                return
            }
            SVGAParser(it.context)
                .decodeFromURL(url, SvgaLoadCallback(it, this))
        }
    }

    /**
     * On success it plays the decoded effect; on error it hides the view and moves the queue on.
     */
    private inner class SvgaLoadCallback(
        private val svgaView: SVGAImageView,
        private val manager: GiftQueueManager
    ) : SVGAParser.ParseCompletion {

        private inner class SvgaPlaybackCallback(
            private val svgaView: SVGAImageView,
            private val manager: GiftQueueManager
        ) : SVGACallback {
            /**
             * Hides the effect but does not call onGiftAnimationEnd, so no next show is scheduled
             * from here.
             */
            override fun onPause() {
                svgaView.stopAnimation()
                svgaView.visibility = View.GONE
            }

            /**
             * Unlike onPause(), this also continues the queue after hiding the effect.
             */
            override fun onFinished() {
                svgaView.stopAnimation()
                svgaView.visibility = View.GONE
                manager.onGiftAnimationEnd()
            }

            override fun onStep(frame: Int, percentage: Double) {
            }
        }

        override fun onComplete(svgaVideoEntity: SVGAVideoEntity) {
            val drawable = SVGADrawable(svgaVideoEntity)
            svgaView.setImageDrawable(drawable)
            svgaView.startAnimation()
            // The callback is attached after startAnimation, and the queue moves on only through
            // its onFinished.
            svgaView.callback = SvgaPlaybackCallback(svgaView, manager)
        }

        override fun onError() {
            svgaView.visibility = View.GONE
            manager.onGiftAnimationEnd()
        }
    }

    /**
     * Resets full scale on the animated child so a change animation that ends mid-shrink does not
     * leave it collapsed.
     */
    private class ScaleResetListener : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            (animation as ObjectAnimator).target.apply {
                (this as View).scaleX = 1.0f
                scaleY = 1.0f
            }
        }
    }

    private class RotationResetListener : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            (animation as ObjectAnimator).target.apply {
                (this as View).rotation = 0.0f
            }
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
}
