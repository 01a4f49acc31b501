/*
 * Shows a non-cancelable bottom dialog that promotes voice backgrounds. It sizes a rounded
 * container and a preview image from the screen width and loads the entity's image with rounded
 * corners via Glide. The entity's content is shown with literal "\n" sequences turned into line
 * breaks. "Use" opens VoiceBgStyleActivity and dismisses, and close only dismisses.
 */
package com.evlarix.astrolabe.dialog

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.activity.VoiceBgStyleActivity
import com.evlarix.astrolabe.entity.ActivityResp
import com.evlarix.astrolabe.utils.AppUtils
import com.evlarix.astrolabe.view.NewBaseFragmentBottomDialog
import com.evlarix.astrolabe.view.RoundCornerImageView
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

class VoiceBackgroundDialog : NewBaseFragmentBottomDialog {

    private var entity: ActivityResp.ActivityEntity? = null

    constructor() : super()
    /**
     * With the no-argument constructor entity is null, leaving the image model and the description
     * text null.
     */
    constructor(activityEntity: ActivityResp.ActivityEntity) : super() {
        entity = activityEntity
    }

    override fun getLayoutId(): Int = R.layout.dialog_voice_background

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isCancelable = false

        val imageView: ImageView = view.findViewById(R.id.iv_image)
        val textView: TextView = view.findViewById(R.id.tv_desc)
        val closeView: ImageView = view.findViewById(R.id.iv_close)
        val useView: TextView = view.findViewById(R.id.tv_use)
        val roundImageView: RoundCornerImageView = view.findViewById(R.id.roundImageView)

        // The width is the screen width minus 30dp, and the height keeps a 345:235 ratio using
        // integer division. For example, on a 1080px screen where 30dp is 90px, the width is 990
        // and the height is 990*235/345 = 674.
        val roundWidth = AppUtils.getScreenWidth(context) - AppUtils.dpToPx(context, 30f)
        val roundHeight = roundWidth * 235 / 345
        roundImageView.layoutParams.width = roundWidth
        roundImageView.layoutParams.height = roundHeight

        // The width is the screen width minus 262dp, and the height keeps a 113:235 ratio. For
        // example, on a 1080px screen where 262dp is 786px, the width is 294 and the height is
        // 294*235/113 = 611.
        val imageWidth = AppUtils.getScreenWidth(context) - AppUtils.dpToPx(context, 262f)
        val imageHeight = imageWidth * 235 / 113
        imageView.layoutParams.width = imageWidth
        imageView.layoutParams.height = imageHeight

        // Glide's RoundedCorners radius is in pixels, so the 30 here is not scaled by density.
        val options = RequestOptions().transform(RoundedCorners(30))
        context?.let {
            Glide.with(it)
                .asBitmap()
                .load(entity?.image)
                .apply(options)
                .into(imageView)
        }

        // Server text can contain the two characters backslash and n. This replace turns each such
        // pair into a real newline.
        textView.text = entity?.content?.replace("\\n", "\n")

        useView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onUseClick(v)
            }
        })

        closeView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onCloseClick(v)
            }
        })
    }

    private fun onUseClick(v: View?) {
        // The dialog's context launches the activity. If the dialog is detached, the launch is
        // skipped but dismiss still runs.
        val intent = Intent(context, VoiceBgStyleActivity::class.java)
        context?.startActivity(intent)
        dismiss()
    }

    private fun onCloseClick(v: View?) {
        dismiss()
    }
}
