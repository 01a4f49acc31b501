/*
 * Binds answer comments into RecyclerView rows, showing the author, price, marks, action images
 * and an optional audio clip, and plays those clips through one MediaPlayer shared by every row.
 * Each clip keeps its own state on its CommentAudioEntity (playState, progress, playPosition).
 * Most state changes end in notifyDataSetChanged, and the rebind then reads that state to start,
 * pause or stop playback. A Handler loop polls the player every 100 ms to widen the progress bar
 * and to detect the end of a clip, after which the evaluation screen may open. A clip with no URL
 * is fetched through AudioRequestCallback, whose rebind then starts preparation.
 */
package com.evlarix.astrolabe.adapter

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.media.MediaPlayer
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.MyApplication
import com.evlarix.astrolabe.activity.AnswerEvaluateActivity
import com.evlarix.astrolabe.activity.AstroPutQuestionDetailActivity
import com.evlarix.astrolabe.activity.HomepageActivity
import com.evlarix.astrolabe.activity.QuestionDetailActivity
import com.evlarix.astrolabe.api.ApiException
import com.evlarix.astrolabe.api.ApiRequests
import com.evlarix.astrolabe.api.RequestPayload
import com.evlarix.astrolabe.api.ResultCallback2
import com.evlarix.astrolabe.entity.CommentAudioEntity
import com.evlarix.astrolabe.entity.PostCommentEntity
import com.evlarix.astrolabe.utils.AppUtils
import com.willy.ratingbar.ScaleRatingBar

import de.hdodenhof.circleimageview.CircleImageView
import com.evlarix.astrolabe.utils.locale.LocaleUtils

/**
 * Some paths expect the Activity to be an AstroPutQuestionDetailActivity: playAudio checks for it
 * with is, and requestAudioUrl casts to it.
 */
class AstroAnswerAdapter(context: Activity) : RecyclerView.Adapter<AstroAnswerAdapter.AnswerViewHolder>() {

    /**
     * Replaced wholesale by refreshComments; AudioRequestCallback also reads it directly to find
     * the clip whose URL was fetched.
     */
    private val comments = ArrayList<PostCommentEntity>()
    /**
     * Carries the progress ticks; cancelProgressUpdates clears every pending callback on it, so it
     * drives at most the loops this adapter posts.
     */
    private val handler = Handler()
    /**
     * One player for all rows, created lazily in playAudio or refreshComments.
     */
    private var mediaPlayer: MediaPlayer? = null
    private var inflater: LayoutInflater? = null
    /**
     * The last animation loaded onto a play icon; stopAnimation falls back to it when given no
     * icon.
     */
    private var animationDrawable: AnimationDrawable? = null
    /**
     * The clip last acted on: used to reset it when another row is tapped, to receive a fetched
     * URL and to carry its state across refreshes.
     */
    private var currentAudio: CommentAudioEntity? = null
    /**
     * Holder of the last tapped clip, paired with currentAudio so resetPlayback can zero that
     * row's bar.
     */
    private var currentHolder: AnswerViewHolder? = null

    val activity: Activity = context
    /**
     * Sent as the postId extra to the evaluation screen.
     */
    var questionId: String? = null
    /**
     * The evaluation screen opens only when this equals the signed-in user's uid.
     */
    var currentUserId: String? = null
    /**
     * Appended as a ref parameter to action URIs and passed as the "r" extra to the homepage
     * screen.
     */
    var source: String = "askDetail"

    /**
     * A clip with progress above zero resumes from its saved playPosition on the prepared player.
     * Any other clip resets the player, prepares audioUrl asynchronously and moves from preparing
     * to playing once the prepared listener fires. Any exception is swallowed and the clip's state
     * is left as it was.
     */
    private fun playAudio(audioEntity: CommentAudioEntity) {
        if (activity is AstroPutQuestionDetailActivity) {
            activity.pauseVoice(null)
        }
        currentAudio = audioEntity

        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer()
        }
        try {
            // bindAudio calls this on every rebind of a preparing or playing row, so this return
            // keeps a running clip from being restarted.
            if (mediaPlayer!!.isPlaying) {
                return
            }
            mediaPlayer!!.seekTo(currentAudio!!.playPosition)
            // Resume path: a clip paused at 40 dp of progress skips preparation and continues from
            // the position just sought to.
            if (audioEntity.progress > 0f) {
                mediaPlayer!!.start()
                audioEntity.playState = 2
                notifyDataSetChanged()
                return
            }
            // The player may still hold an earlier clip, so it is reset before a new data source
            // is set.
            mediaPlayer!!.reset()
            mediaPlayer!!.setDataSource(audioEntity.audioUrl)
            mediaPlayer!!.prepareAsync()
            audioEntity.progress = 0f
            audioEntity.playPosition = 0
            audioEntity.playState = 1
            mediaPlayer!!.setOnPreparedListener { mediaPlayer ->
                mediaPlayer.start()
                audioEntity.playState = 2
                notifyDataSetChanged()
            }
            // Rebinds so the row shows the preparing state while the player loads.
            notifyDataSetChanged()
        } catch (_: Exception) {
        }
    }

    /**
     * The progress loop is scheduled only when the animation on the icon is not already running.
     */
    private fun startPlayAnimation(audioEntity: CommentAudioEntity, playIcon: ImageView, progressView: View, entity: PostCommentEntity) {
        playIcon.setImageResource(R.drawable.audion_play_anim)
        animationDrawable = playIcon.drawable as AnimationDrawable
        if (!animationDrawable!!.isRunning) {
            animationDrawable!!.start()
            scheduleProgressUpdate(audioEntity, playIcon, progressView, entity)
        }
    }

    /**
     * Used when a different clip is tapped: stops the shared player, marks the old clip stopped
     * and zeroes its bar, progress and position, so that a later tap prepares it from the start
     * instead of resuming.
     */
    private fun resetPlayback(entity: CommentAudioEntity, holder: AnswerViewHolder) {
        mediaPlayer!!.stop()
        mediaPlayer!!.reset()
        stopAudio(entity, holder.playIcon)
        val layoutParams = holder.progressView.layoutParams as RelativeLayout.LayoutParams
        layoutParams.width = 0
        holder.progressView.layoutParams = layoutParams
        entity.progress = 0f
        entity.playPosition = 0
        cancelProgressUpdates()
    }

    /**
     * bindAudio calls this for every stopped row, so the state-4 guard keeps the
     * notifyDataSetChanged below from triggering endless rebinds.
     */
    private fun stopAudio(audioEntity: CommentAudioEntity, playIcon: ImageView) {
        if (audioEntity.playState == 4) return
        currentAudio = audioEntity
        stopAnimation(playIcon)
        cancelProgressUpdates()
        audioEntity.playState = 4
        notifyDataSetChanged()
    }

    /**
     * Given an icon, it reloads the animation resource and stops on frame 0; given null, it stops
     * the last stored animation.
     */
    private fun stopAnimation(playIcon: ImageView?) {
        if (playIcon != null) {
            playIcon.setImageResource(R.drawable.audion_play_anim)
            animationDrawable = playIcon.drawable as AnimationDrawable
        }
        if (animationDrawable != null) {
            animationDrawable!!.stop()
            animationDrawable!!.selectDrawable(0)
        }
    }

    private fun scheduleProgressUpdate(audioEntity: CommentAudioEntity, playIcon: ImageView, progressView: View, entity: PostCommentEntity) {
        currentAudio = audioEntity
        handler.postDelayed({
            // A zero duration (still preparing) ends the loop without rescheduling.
            if (mediaPlayer!!.duration == 0) return@postDelayed
            // progress is the played width in dp, 146 dp being the full bar
            val progress = mediaPlayer!!.currentPosition.toFloat() * 146f / mediaPlayer!!.duration
            val layoutParams = progressView.layoutParams as RelativeLayout.LayoutParams
            // Example: a 60000 ms clip at 30000 ms gives 73 dp, converted to pixels for the bar
            // width.
            layoutParams.width = AppUtils.dpToPx(activity, progress)
            progressView.layoutParams = layoutParams
            audioEntity.progress = progress
            // Saved so that a pause, rebind or list refresh can resume from this point.
            audioEntity.playPosition = mediaPlayer!!.currentPosition

            // The clip counts as finished when the player has stopped within one whole second of
            // the end: a duration of 59800 ms gives 59 s, a position of 59000 ms gives 59 s, a
            // difference of 0.
            val totalSeconds = mediaPlayer!!.duration / 1000
            val currentSeconds = mediaPlayer!!.currentPosition / 1000
            if (totalSeconds > 0 && currentSeconds > 0 && !mediaPlayer!!.isPlaying && Math.abs(totalSeconds - currentSeconds) <= 1) {
                stopAudio(audioEntity, playIcon)
                audioEntity.progress = 0f
                audioEntity.playPosition = 0
                // After a finished clip, the owner of the question may be asked to rate this
                // answer.
                openEvaluate(entity)
                return@postDelayed
            }
            // Reschedules itself, so the loop ends only at clip end, at zero duration or through
            // cancelProgressUpdates.
            scheduleProgressUpdate(audioEntity, playIcon, progressView, entity)
        }, 100L)
    }

    /**
     * The callback finds the clip by commentId once the response arrives; empty ids send no
     * request.
     */
    private fun requestAudioUrl(commentId: String) {
        if (TextUtils.isEmpty(commentId)) return
        val requestActivity = activity as AstroPutQuestionDetailActivity
        val callback = AudioRequestCallback(requestActivity, this, commentId)
        ApiRequests.getPostAudio(commentId, callback)
    }

    /**
     * Opens the evaluation screen only for an answer not yet marked (isMarked 0) and only when
     * currentUserId is the signed-in uid; the result comes back under editRequestCode.
     */
    private fun openEvaluate(entity: PostCommentEntity?) {
        if (entity == null) return
        // The uid is concatenated into a String so it compares by value with currentUserId.
        val myUid = "" + MyApplication.getInstance().userAccountInfo.uid
        if (myUid != null && entity.isMarked == 0 && currentUserId != null && currentUserId == myUid) {
            val intent = Intent(activity, AnswerEvaluateActivity::class.java)
            intent.putExtra("postCommentEntity", entity)
            intent.putExtra("commentId", entity.commentId)
            intent.putExtra("postId", questionId)
            activity.startActivityForResult(intent, QuestionDetailActivity.editRequestCode)
        }
    }

    /**
     * Rows are recycled, so the action images are cleared and rebuilt on each bind; an empty or
     * null list hides the container.
     */
    private fun bindActions(holder: AnswerViewHolder, entity: PostCommentEntity) {
        if (entity.actions != null && entity.actions.size > 0) {
            holder.actionsLayout.visibility = View.VISIBLE
            holder.actionsLayout.removeAllViews()
            for (actionEntity in entity.actions) {
                val imageView = ImageView(activity)
                val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                // Width and height come from the entity in dp; each image gets a 10 dp right
                // margin.
                layoutParams.width = AppUtils.dpToPx(activity, actionEntity.width.toFloat())
                layoutParams.height = AppUtils.dpToPx(activity, actionEntity.height.toFloat())
                layoutParams.rightMargin = AppUtils.dpToPx(activity, 10f)
                imageView.layoutParams = layoutParams
                Glide.with(activity).load(actionEntity.image).centerCrop().into(imageView)
                imageView.setOnClickListener {
                    AppUtils.openUri(activity, AppUtils.appendRefParam(actionEntity.uri, source))
                }
                holder.actionsLayout.addView(imageView)
            }
        } else {
            holder.actionsLayout.visibility = View.GONE
        }
    }

    private fun bindAudio(holder: AnswerViewHolder, entity: PostCommentEntity) {
        val audioEntity = entity.audioEntity
        holder.durationText.text = audioEntity.audioMins.toString()
        holder.durationText.text = "" + audioEntity.playStateText
        // Restores the bar width from the saved progress so a recycled row shows this clip's
        // position and not the previous one.
        val progressLayoutParams = holder.progressView.layoutParams
        progressLayoutParams.width = AppUtils.dpToPx(activity, audioEntity.progress)
        holder.progressView.layoutParams = progressLayoutParams
        // Clips with isListen false get the disabled icon and half opacity, and a tap only shows a
        // toast.
        holder.playIcon.setBackgroundResource(if (audioEntity.isListen) R.drawable.audio_play else R.drawable.ic_audio_disable)
        holder.audioLayout.alpha = if (audioEntity.isListen) 1.0f else 0.5f
        // play states: 1 preparing, 2 playing, 3 paused, 4 stopped
        when (audioEntity.playState) {
            // Rebinding re-applies the stored state, so playback commands run from here as well as
            // from taps.
            1 -> playAudio(audioEntity)
            2 -> {
                playAudio(audioEntity)
                startPlayAnimation(audioEntity, holder.playIcon, holder.progressView, entity)
            }
            3 -> pauseAudio(audioEntity, holder.playIcon)
            4 -> stopAudio(audioEntity, holder.playIcon)
        }

        holder.audioLayout.setOnClickListener {
            if (audioEntity.isListen) {
                // When another clip was active, it is stopped and reset before this one starts.
                if (currentAudio != null && currentAudio!!.commentId != audioEntity.commentId && currentAudio != null && currentHolder != null) {
                    resetPlayback(currentAudio!!, currentHolder!!)
                }
                currentHolder = holder
                if (!TextUtils.isEmpty(audioEntity.audioUrl)) {
                    when (audioEntity.playState) {
                        // A tap toggles: playing pauses, paused or stopped plays; a preparing clip
                        // ignores taps.
                        2 -> pauseAudio(audioEntity, holder.playIcon)
                        3, 4 -> {
                            playAudio(audioEntity)
                            startPlayAnimation(audioEntity, holder.playIcon, holder.progressView, entity)
                        }
                    }
                } else {
                    // Set before the request so that the callback has a clip to store the fetched
                    // URL on.
                    currentAudio = audioEntity
                    requestAudioUrl(audioEntity.commentId)
                }
            } else {
                Toast.makeText(activity, LocaleUtils.convertByPreference("该音频不允许旁听"), Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Joins the marks with a hash prefix and trailing space, e.g. ["a","b"] gives "#a #b ".
     */
    private fun bindMarks(holder: AnswerViewHolder, entity: PostCommentEntity) {
        holder.marksLayout.visibility = View.VISIBLE
        var markText = ""
        for (i in 0..entity.marks.markList.size - 1) {
            markText = markText + "#" + entity.marks.markList.get(i) + " "
        }
        holder.marksText.text = markText
    }

    /**
     * Does nothing unless the player is actually playing; playPosition stays as the progress loop
     * last saved it, which is what playAudio resumes from.
     */
    private fun pauseAudio(audioEntity: CommentAudioEntity, playIcon: ImageView) {
        if (mediaPlayer != null && mediaPlayer!!.isPlaying) {
            currentAudio = audioEntity
            mediaPlayer!!.pause()
            stopAnimation(playIcon)
            cancelProgressUpdates()
            audioEntity.playState = 3
            notifyDataSetChanged()
        }
    }

    /**
     * Removes every pending callback and message on the handler, not only progress ticks.
     */
    private fun cancelProgressUpdates() {
        try {
            handler.removeCallbacksAndMessages(null)
        } catch (_: Exception) {
        }
    }

    override fun getItemCount(): Int {
        return comments.size
    }

    /**
     * Fills the author, time, price, actions, audio and marks of one row and wires the avatar to
     * the author's homepage.
     */
    override fun onBindViewHolder(holder: AnswerViewHolder, position: Int) {
        val entity = comments[position]
        if (entity.ownerEntity != null) {
            Glide.with(activity).load(entity.ownerEntity.avatar).error(R.drawable.default_avatar).into(holder.avatarImage)
            holder.nameText.text = LocaleUtils.convertByPreference(entity.ownerEntity.nickName)
            holder.certText.text = LocaleUtils.convertByPreference(entity.ownerEntity.certName + "/")
            // Star count and rating both use certLevelId, so every star shown is filled.
            holder.ratingBar.numStars = entity.ownerEntity.certLevelId
            holder.ratingBar.rating = entity.ownerEntity.certLevelId.toFloat()
        }
        holder.timeText.text = LocaleUtils.convertByPreference(entity.createdAtHm)
        // Price is in hundredths: 0 shows the free label and hides the badge, 1999 is formatted
        // from 19.99, and a negative price leaves the price view as it was.
        if (entity.price >= 0) {
            holder.priceText.visibility = View.VISIBLE
            if (entity.price == 0) {
                holder.badgeText.visibility = View.GONE
                holder.priceText.text = LocaleUtils.convertByPreference("免费")
            } else {
                holder.priceText.text = AppUtils.formatTwoDecimals(entity.price / 100.0)
            }
        }
        bindActions(holder, entity)
        if (entity.audioEntity != null) {
            bindAudio(holder, entity)
        }
        // The last row gets a 60 px bottom margin on its divider view.
        if (position == comments.size - 1) {
            val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.bottomMargin = 60
            holder.dividerView.layoutParams = layoutParams
        }
        if (entity.marks == null || entity.marks.markList.size == 0) {
            holder.marksLayout.visibility = View.GONE
        } else {
            bindMarks(holder, entity)
        }
        // Navigation needs both an owner and an owner id.
        holder.avatarImage.setOnClickListener {
            if (entity.ownerEntity != null && entity.ownerEntity.id != null) {
                val intent = Intent(activity, HomepageActivity::class.java)
                intent.putExtra("uid", entity.ownerEntity.id)
                intent.putExtra("r", source)
                activity.startActivity(intent)
            }
        }
    }

    /**
     * Rows inflate from item_astro_answer without attaching to the parent, as RecyclerView
     * requires.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AnswerViewHolder {
        return AnswerViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_astro_answer, parent, false))
    }

    /**
     * Replaces the rows and rebinds them all.
     */
    fun refreshComments(commentEntities: ArrayList<PostCommentEntity>) {
        comments.clear()
        comments.addAll(commentEntities)
        // The player is kept across refreshes, so a paused or playing clip carried over below
        // resumes on the player that holds it.
        if (mediaPlayer == null) mediaPlayer = MediaPlayer()
        inflater = LayoutInflater.from(activity)
        // The new list holds new entity objects, so the active clip's state, URL, progress and
        // position are copied onto the entity with the same commentId.
        if (currentAudio != null) {
            for (entity in commentEntities) {
                if (entity.commentId == currentAudio!!.commentId) {
                    val audioEntity = entity.audioEntity
                    if (audioEntity != null) {
                        audioEntity.playState = currentAudio!!.playState
                        audioEntity.audioUrl = currentAudio!!.audioUrl
                        audioEntity.progress = currentAudio!!.progress
                        audioEntity.playPosition = currentAudio!!.playPosition
                        break
                    }
                }
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Handles the audio URL request for one comment, showing a loading indicator on the host
     * activity around the call.
     */
    class AudioRequestCallback(
        private val activity: AstroPutQuestionDetailActivity,
        private val adapter: AstroAnswerAdapter,
        private val commentId: String
    ) : ResultCallback2<RequestPayload> {

        override fun onComplete(requestCode: Int, payload: RequestPayload?) {
            activity.dismissLoading()
            // A finishing activity or a null payload ends here, after the loading indicator is
            // dismissed.
            if (activity.isFinishing || payload == null) return

            // The matching clip becomes currentAudio in the preparing state, so the rebind at the
            // end calls playAudio on it.
            for (entity in adapter.comments) {
                if (entity.audioEntity != null && entity.commentId == commentId) {
                    entity.audioEntity.playState = 1
                    adapter.currentAudio = entity.audioEntity
                    break
                }
            }

            val json = payload.json
            // A status of "1" shows the server message and returns without a rebind.
            if (payload.get("status") == "1") {
                Toast.makeText(adapter.activity, payload.get("message"), Toast.LENGTH_SHORT).show()
                return
            }
            // The URL sits in the "date" object and is stored only when resource_type is 2.
            if (json.has("date")) {
                val dateObject = json.optJSONObject("date")
                val audioUrl = dateObject.optString("resource_url")
                if (dateObject.optInt("resource_type") == 2) {
                    adapter.currentAudio!!.audioUrl = audioUrl
                }
            }
            // The rebind lets bindAudio start the preparing clip with its new URL.
            adapter.notifyDataSetChanged()
        }

        override fun onException(ex: ApiException) {
            activity.dismissLoading()
            activity.showToast4(ex.message)
        }

        override fun onPreExecute() {
            activity.showDefaultLoading()
        }
    }

    /**
     * Looks up every view of item_astro_answer once per holder so binds reuse them.
     */
    class AnswerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatarImage: CircleImageView = itemView.findViewById(R.id.child_avatar_image)
        val nameText: TextView = itemView.findViewById(R.id.tvName)
        val timeText: TextView = itemView.findViewById(R.id.tv_updateTime)
        val certText: TextView = itemView.findViewById(R.id.tv_cert)
        val ratingBar: ScaleRatingBar = itemView.findViewById(R.id.scaleRatingBar)
        val priceText: TextView = itemView.findViewById(R.id.price)
        val badgeText: TextView = itemView.findViewById(R.id.price_cheap)
        val playIcon: ImageView = itemView.findViewById(R.id.play_icon)
        val durationText: TextView = itemView.findViewById(R.id.duration)
        val subtitleText: TextView = itemView.findViewById(R.id.children_bett)
        val audioLayout: RelativeLayout = itemView.findViewById(R.id.audio_bg)
        val progressView: View = itemView.findViewById(R.id.v_progress)
        val dividerView: View = itemView.findViewById(R.id.v_place)
        val marksLayout: LinearLayout = itemView.findViewById(R.id.ll_mark)
        val marksText: TextView = itemView.findViewById(R.id.tv_mark)
        val actionsLayout: LinearLayout = itemView.findViewById(R.id.ll_comment_actions)
    }
}
