/*
 * Shows a seven-day tarot sign-in streak. On create, the activity gets a token, asks the server
 * whether today is signed, then loads the sign list and binds today's card, the streak strip and
 * the draw and share buttons. Drawing happens in TarotGameActivity, started for result with
 * request code 1; its result updates signed and refetches the status. Sharing first asks for
 * storage permission under code 1, keeping the card in pendingShareCard until the permission
 * callback. It then snapshots the card view, merges it with a downloaded share picture and sends
 * the file to the system chooser.
 */
package com.evlarix.astrolabe

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.facebook.FacebookException
import com.facebook.share.Sharer
import com.gyf.immersionbar.ImmersionBar
import com.netease.nim.uikit.R as UikitR
import com.evlarix.astrolabe.activity.BaseActivity
import com.evlarix.astrolabe.activity.MainActivity
import com.evlarix.astrolabe.activity.TarotDetailActivity
import com.evlarix.astrolabe.activity.TarotGameActivity
import com.evlarix.astrolabe.activity.TaskCouponsActivity
import com.evlarix.astrolabe.api.ApiException
import com.evlarix.astrolabe.api.ApiRequests
import com.evlarix.astrolabe.api.PersonInfo
import com.evlarix.astrolabe.api.RequestPayload
import com.evlarix.astrolabe.api.ResultCallback2
import com.evlarix.astrolabe.api.TarotCard
import com.evlarix.astrolabe.api.TarotCardListResult
import com.evlarix.astrolabe.buddies.TokenManager
import com.evlarix.astrolabe.entity.ShareEntity
import com.evlarix.astrolabe.entity.TokenEntity
import com.evlarix.astrolabe.calendar.SolarDate
import com.evlarix.astrolabe.utils.AppUtils
import com.evlarix.astrolabe.utils.FileUriUtils
import com.evlarix.astrolabe.utils.LiveEventBusUtils
import com.evlarix.astrolabe.utils.SettingsStore
import com.evlarix.astrolabe.utils.ShareImageUtil
import com.evlarix.astrolabe.utils.ShareUtil
import com.evlarix.astrolabe.utils.locale.LocaleUtils
import com.evlarix.astrolabe.utils.social.FacebookShareManager

import org.jetbrains.anko.dip
import org.jetbrains.anko.startActivity

import java.io.File
import java.util.Calendar

/**
 * A signed day's card as TarotDetailActivity reads it (a TarotCard): the sign list holds each
 * card's served fields in a PersonInfo (see WallpaperListParser).
 */
private fun tarotCard(info: PersonInfo): TarotCard {
    // Copies twelve PersonInfo fields into differently named TarotCard setters; for example, score
    // becomes the card id and avatar the image URL. bindSignData and the adapter read avatar, name
    // and hometown straight from PersonInfo, so changing a pairing here must be matched there.
    val card = TarotCard()
    card.setCardId(info.score)
    card.setName(info.name)
    card.setImageUrl(info.avatar)
    card.setDescription(info.birthday)
    card.setMeaning(info.city)
    card.setDetail(info.hometown)
    card.setSummary(info.signature)
    card.setThumbnail(info.zodiac)
    card.setSuggestion(info.profession)
    card.setAdvice(info.email)
    card.setTags(info.phone)
    card.setPosition(info.gender)
    return card
}

class TarotSignActivity : BaseActivity() {
    /**
     * Replaced by the whole list on each successful sign-list load.
     */
    private var tarotCards = arrayListOf<PersonInfo>()
    /**
     * Starts from the isSign extra, which is true when absent. It is cleared when the server
     * status is "0" and overwritten by the draw screen's result; bindSignData and onShareClick
     * both require it to be true.
     */
    private var signed: Boolean = false
    private var signDay: Int = 0
    /**
     * Path of the last composed share image, which also replaces the share entity's picture.
     */
    private var localPicUrl: String? = null
    /**
     * Card waiting for the storage permission: set before the permission check and cleared only
     * after a granted callback shares it.
     */
    private var pendingShareCard: PersonInfo? = null
    /**
     * Tag passed as the "r" extra to the task and draw screens, prefixed by the caller's own "r"
     * when one was given.
     */
    private var source: String = "tarotSign"
    /**
     * Request code for TarotGameActivity. The storage permission request also uses 1, but the two
     * arrive through different callbacks.
     */
    private val requestCode = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).fitsSystemWindows(false).statusBarColor(R.color.blackBg).statusBarDarkFont(false).init()
        setContentView(R.layout.activity_tarot_sign)
        // Must run before fetchSignStatus, because the status call can only clear signed, never
        // set it, so the extra supplies the starting value.
        readIntentExtras()
        initViews()
        fetchSignStatus()
    }

    fun finishSelf() {
        finish()
    }

    fun readIntentExtras() {
        signDay = intent.getIntExtra("signDay", 0)
        signed = intent.getBooleanExtra("isSign", true)
        if (!TextUtils.isEmpty(intent.getStringExtra("r"))) {
            // With an "r" extra of "home", source becomes "home...tarotSign".
            source = "${intent.getStringExtra("r")}...$source"
        }
    }


    fun bindSignData(cards: ArrayList<PersonInfo>) {
        // Today's card is shown only when at least one card came back and signed is still true;
        // otherwise the draw button, the date and the not-signed text appear instead.
        if (cards.size > 0 && signed) {
            findViewById<TextView>(R.id.tvGetTarot).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llTime).visibility = View.GONE
            findViewById<TextView>(R.id.tvDay).visibility = View.GONE
            // The first card in the list is treated as today's.
            val todayCard = cards.first()
            Glide.with(this).load(todayCard.avatar).dontAnimate().centerCrop().into(findViewById<ImageView>(R.id.ivTarotCard))
            val txtInfo = findViewById<TextView>(R.id.tvInfo)
            // Combines the card name, the positionText of the converted TarotCard and hometown,
            // with each part passed through LocaleUtils.translate.
            txtInfo.text = LocaleUtils.translate("牌面:${todayCard.name}  |  方位:${tarotCard(todayCard).positionText}  |  ") + LocaleUtils.translate("宜:${todayCard.hometown}")
            findViewById<ImageView>(R.id.ivTarotCard).setOnClickListener { onTarotCardClick(todayCard, it) }
        } else {
            findViewById<TextView>(R.id.tvGetTarot).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llTime).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvDay).visibility = View.VISIBLE
            val txtInfo = findViewById<TextView>(R.id.tvInfo)
            txtInfo.text = LocaleUtils.translate("${SolarDate.getInstance().dateText}${" 未签"}")
        }
        // Exactly seven cards reveals the ask button and the once-a-day dialog; any other count,
        // including more than seven, hides it.
        if (cards.size == 7) {
            findViewById<TextView>(R.id.tvAsk).visibility = View.VISIBLE
            showAskDialog()
        }else {
            findViewById<TextView>(R.id.tvAsk).visibility = View.GONE
        }
        val recyclerSign = findViewById<RecyclerView>(R.id.listSign)
        // A new adapter is built on each bind and uses the horizontal layout manager set in
        // initViews.
        val adapter = TarotCardAdapter(this, cards)
        recyclerSign.adapter = adapter
        val txtSignDay = findViewById<TextView>(R.id.tvSignDay)
        // With three cards, the streak text shows 3.
        txtSignDay.text = LocaleUtils.translate("${"您已连续抽取"}${cards.size}${"天，连续7天得免费提问券1张"}")
        findViewById<TextView>(R.id.tvGetTarot).setOnClickListener { onDrawTarotClick(it) }
        // The listener captures this call's list, so sharing uses the cards bound most recently.
        findViewById<TextView>(R.id.ivShare).setOnClickListener { onShareClick(cards, it) }
    }

    fun initViews() {
        showNoticeIfNeeded()
        val recyclerSign = findViewById<RecyclerView>(R.id.listSign)
        val layoutManager = LinearLayoutManager(this)
        // Lays the seven streak slots out in a single row.
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerSign.layoutManager = layoutManager
        val calendar = Calendar.getInstance()
        findViewById<TextView>(R.id.tvYear).text = calendar.get(Calendar.YEAR).toString()
        // Calendar.MONTH counts from zero, so January (0) shows as "/ 1".
        findViewById<TextView>(R.id.tvMonth).text = "/ ${calendar.get(Calendar.MONTH) + 1}"
        findViewById<TextView>(R.id.tvDay).text = calendar.get(Calendar.DAY_OF_MONTH).toString()
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {onBackClick(it) }
        findViewById<TextView>(R.id.tv_go_task).setOnClickListener { onTaskClick(it) }
        findViewById<TextView>(R.id.tvAsk).setOnClickListener{onAskClick(it)}
    }

    private fun onAskClick(view: View) {
        // Opens the main screen on tab 0 and closes this one, the same path as the dialog's
        // confirm button.
        openMainActivity()
        finishSelf()
    }

    private fun openMainActivity() {
        startActivity<MainActivity>("position" to 0)
    }

    private fun onTaskClick(view: View) {
        val intent = Intent(this, TaskCouponsActivity::class.java)
        // Passes source on so the task screen receives the entry tag.
        intent.putExtra("r", source)
        startActivity(intent)
    }

    private fun onBackClick(view: View) {
        finishSelf()
    }

    private fun fetchSignStatus() {
        // If the token or the status result is null, or either call raises an exception, nothing
        // is bound and no message appears; only a non-null status result leads to loadSignList.
        TokenManager.getInstance().getToken(object : TokenManager.TokenCallback {
            override fun onStart() {

            }

            override fun onSuccess(token: TokenEntity?) {
                // The callbacks arrive after asynchronous work, so a closing activity stops here
                // before touching its views.
                if (isFinishing) {
                    return
                }
                if (token == null) {
                    return
                }
                ApiRequests.getSignStatus(token.token, token.uuid, object : ResultCallback2<RequestPayload> {
                    override fun onPreExecute() {

                    }

                    override fun onException(ex: ApiException?) {

                    }

                    override fun onComplete(status: Int, result: RequestPayload?) {
                        if (isFinishing) {
                            return
                        }
                        if (result == null) {
                            return
                        }
                        // Only status "0" changes signed, and only to false; any other value keeps
                        // the current flag.
                        if ("0" == result.get("status")) {
                            signed = false
                        }
                        // The list is loaded whatever the status value was.
                        loadSignList()
                    }
                })
            }

            override fun onException(e: ApiException?) {

            }
        })
    }

    private fun loadSignList() {
        ApiRequests.getSignLists(object : ResultCallback2<TarotCardListResult> {
            override fun onPreExecute() {
                // The loading indicator shown here is dismissed in both outcomes. In onComplete
                // this happens before the finishing check, so it never stays on screen.
                showDefaultLoading()
            }

            override fun onException(ex: ApiException?) {
                dismissLoading()
                // The toast text is the exception message, which may be null.
                Toast.makeText(this@TarotSignActivity, ex?.message, Toast.LENGTH_SHORT).show()
            }

            override fun onComplete(status: Int, result: TarotCardListResult?) {
                dismissLoading()
                if (isFinishing) {
                    return
                }
                val cards = result?.cards
                // A null result or null card list leaves the views as they were.
                if (cards == null) {
                    return
                }
                tarotCards = cards
                bindSignData(cards)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only OK results for request code 1 update signed; a missing data intent keeps the
        // current flag. The status is refetched in either case.
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
            if (data != null) {
                signed = data.getBooleanExtra("isSign", false)
            }
            fetchSignStatus()
        }
        // Every result, whatever its code, is also forwarded to the Facebook share manager.
        FacebookShareManager.getInstance().onActivityResult(requestCode, resultCode, data)
    }

    private fun onDrawTarotClick(view: View) {
        val intent = Intent(this, TarotGameActivity::class.java)
        intent.putExtra("r", source)
        // Started for result so that onActivityResult can refresh the sign state after a draw.
        startActivityForResult(intent, this.requestCode)
    }

    private fun onShareClick(cards: ArrayList<PersonInfo>, view: View) {
        // Sharing needs both signed and at least one card; otherwise a prompt toast appears.
        if (!signed || cards.isEmpty()) {
            showToast4("请先抽取今日塔罗牌")
            return
        }
        startShareCard(cards.first())
    }

    private fun onTarotCardClick(info: PersonInfo, view: View) {
        startActivity<TarotDetailActivity>("detail" to tarotCard(info))
    }

    private fun startShareCard(cardDetail: PersonInfo) {
        // The event is posted before the permission check, so it fires even when the permission is
        // later denied.
        LiveEventBusUtils.postString("start_tarot_share", "start_tarot_share")
        pendingShareCard = cardDetail
        // When the helper returns true, the share starts at once; otherwise it waits for
        // onRequestPermissionsResult with code 1.
        if (AppUtils.requestPermissions(this, 1, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            shareTarotCard(cardDetail)
        }
    }

    private fun shareTarotCard(cardDetail: PersonInfo) {
        val shareUtil = ShareUtil()
        // Loads the share configuration under the "tarot_sign" key; the failure message goes to
        // onShareFailed.
        shareUtil.loadShareData(this, "tarot_sign", object : ShareUtil.ShareCallback {
            override fun onShareLoaded(entity: ShareEntity, channelNames: ArrayList<String>) {
                if (isFinishing) {
                    return
                }
                // Without a card image view, nothing is downloaded or shared.
                if (captureView(findViewById(R.id.ivTarotCard)) == null) {
                    return
                }
                val bitmap: Bitmap? = captureView(findViewById(R.id.ivTarotCard))
                // The snapshot copy is held for the later download callback, which combines it
                // with the picture.
                val bitmapCopy = bitmap?.let { Bitmap.createBitmap(it) }
                // Downloads the configured share picture; its URL is then replaced by the composed
                // file's path.
                Glide.with(this@TarotSignActivity).load(entity.picLocUrl).into(object : CustomTarget<Drawable>() {
                    override fun onLoadCleared(placeholder: Drawable?) {
                    }

                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        if (isFinishing) {
                            return
                        }
                        // The card snapshot and the loaded share picture are combined into a file
                        // named after the card, whose local path replaces the entity's picture and
                        // goes to the system share chooser (request code 0: its result is not read;
                        // 1 belongs to the draw screen).
                        localPicUrl = ShareImageUtil.createShareImage(this@TarotSignActivity, bitmapCopy, cardDetail, resource)
                        entity.picLocUrl = localPicUrl
                        shareUtil.shareImage(this@TarotSignActivity, Uri.parse(FileUriUtils.getFileUri(File(localPicUrl))), 0)
                    }
                })
            }

            override fun onShareFailed(msg: String) {
                if (isFinishing) {
                    return
                }
                showToast4(msg)
            }
        })
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1 && permissions.isNotEmpty()) {
            // Only the first permission of request 1 is checked. A denial leaves pendingShareCard
            // set, so a later grant still shares that card.
            if (permissions[0] == Manifest.permission.WRITE_EXTERNAL_STORAGE && grantResults[0] == PERMISSION_GRANTED) {
                pendingShareCard?.let {
                    shareTarotCard(it)
                    pendingShareCard = null
                }
            }
        }
    }

    /**
     * Always shows seven slots: the first items.size slots show drawn cards and the rest show the
     * unpicked image.
     */
    class TarotCardAdapter(val context: Context, val items: ArrayList<PersonInfo>) : RecyclerView.Adapter<TarotCardViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TarotCardViewHolder {
            val itemView = View.inflate(context, R.layout.item_tarot_card, null)
            return TarotCardViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: TarotCardViewHolder, position: Int) {
            // The connector lines are hidden at the ends: the top line at slot 0 and the bottom
            // line at slot 6.
            holder.topLine.visibility = if (position == 0) View.INVISIBLE else View.VISIBLE
            holder.bottomLine.visibility = if (position == itemCount - 1) View.INVISIBLE else View.VISIBLE
            // With three cards, slots 0 to 2 show images labelled 1 to 3, and slots 3 to 6 show
            // the unpicked image with an empty label.
            if (position < items.size) {
                val cardDetail = items[position]
                Glide.with(context).load(cardDetail.avatar).centerCrop().dontAnimate().into(holder.cardImage)
                holder.dayText.text = LocaleUtils.translate((position + 1).toString())
                holder.dayText.setBackgroundResource(R.drawable.circle_red_bg)
                holder.dayText.setTextColor(ContextCompat.getColor(context, UikitR.color.white))
                val params = holder.dayText.layoutParams as RelativeLayout.LayoutParams
                // Both branches set the 14 dp label size, because holders are reused across slots.
                params.width = holder.dayText.dip(14)
                params.height = holder.dayText.dip(14)
                holder.dayText.layoutParams = params
                holder.bottomLine.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccentGradient1))
                holder.topLine.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccentGradient1))
            } else {
                holder.cardImage.setImageResource(R.drawable.unpickedtarot)
                holder.dayText.text = ""
                val params = holder.dayText.layoutParams as RelativeLayout.LayoutParams
                params.width = holder.dayText.dip(14)
                params.height = holder.dayText.dip(14)
                holder.dayText.layoutParams = params
            }
            holder.cardImage.setOnClickListener {
                // The check runs again at click time: a filled slot opens the detail screen, while
                // an empty one shows a not-signed toast.
                if (position < items.size) {
                    val cardDetail = items[position]
                    context.startActivity<TarotDetailActivity>("detail" to tarotCard(cardDetail))
                } else {
                    Toast.makeText(context, LocaleUtils.translate("未签到"), Toast.LENGTH_SHORT).show()
                }
            }
        }

        override fun getItemCount(): Int {
            // Fixed at seven to match the streak length, so cards past the seventh are never
            // shown.
            return 7
        }
    }

    class TarotCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cardImage: ImageView = itemView.findViewById(R.id.ivTarotCard)
        val topLine: View = itemView.findViewById(R.id.topLine)
        val bottomLine: View = itemView.findViewById(R.id.bottomLine)
        val dayText: TextView = itemView.findViewById(R.id.tvDay)
    }

    private fun registerShareListener() {
        // Each callback reports the outcome with a translated toast.
        FacebookShareManager.getInstance().showShareDialog(this, object : FacebookShareManager.ShareCallback {
            override fun onSuccess2(result: Sharer.Result?) {
                Toast.makeText(this@TarotSignActivity, LocaleUtils.translate("分享成功"), Toast.LENGTH_SHORT).show()
            }

            override fun onCancel() {
                Toast.makeText(this@TarotSignActivity, LocaleUtils.translate("分享取消"), Toast.LENGTH_SHORT).show()
            }

            override fun onError(error: FacebookException?) {
                Toast.makeText(this@TarotSignActivity, LocaleUtils.translate("分享失败"), Toast.LENGTH_SHORT).show()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Runs only for the target channel, and again on every resume.
        if (AppUtils.isTargetChannel()) registerShareListener()
    }

    private fun captureView(view: View?): Bitmap? {
        if (view == null) {
            return null
        }
        // The bitmap takes the view's current size, and RGB_565 drops any transparency.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.RGB_565)
        val canvas = Canvas(bitmap)
        // Shifting by the scroll offset places the visible content at the bitmap's origin.
        canvas.translate(-view.scrollX.toFloat(), -view.scrollY.toFloat())
        view.draw(canvas)
        return bitmap
    }

    private fun showNoticeIfNeeded() {
        val today = SolarDate.getInstance()
        // The banner stays hidden when notifications are on or when it was already closed today,
        // meaning the stored key equals today's key.
        if (AppUtils.isNotificationEnabled(this) || today.key == SettingsStore.getShowNotifiSetting()) {
            findViewById<RelativeLayout>(R.id.noticeLayout).visibility = View.GONE
            return
        }
        findViewById<RelativeLayout>(R.id.noticeLayout).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.noticeLayout).setOnClickListener { onNoticeClick(it) }
        findViewById<ImageView>(R.id.ivCloseNotice).setOnClickListener {
            // INVISIBLE, unlike the GONE used above, keeps the banner's space in the layout.
            findViewById<RelativeLayout>(R.id.noticeLayout).visibility = View.INVISIBLE
            // Storing today's key hides the banner for the rest of the day; the next day's key
            // differs, so it returns.
            SettingsStore.setShowNotifiSetting(today.key)
        }
    }

    private fun onNoticeClick(view: View) {
        findViewById<RelativeLayout>(R.id.noticeLayout).visibility = View.INVISIBLE
        openAppSettings()
    }

    private fun openAppSettings() {
        val intent = Intent()
        // Adds the new-task flag before picking the settings screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        when {
            // GINGERBREAD and later open the app-details settings for this package through a
            // package URI; the FROYO branch uses the older settings component.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD -> {
                intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                intent.data = Uri.fromParts("package", packageName, null)
            }
            Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO -> {
                intent.action = Intent.ACTION_VIEW
                intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails")
                intent.putExtra("com.android.settings.ApplicationPkgName", packageName)
            }
        }
        startActivity(intent)
    }

    private fun showAskDialog(){
        // Shows the dialog at most once per new day for this key.
        if (!AppUtils.isNewDaySince("show_tarotsignticket_dialog")) {
            return
        }
        // A full-screen translucent dialog with the background dimmed to 0.7.
        val askDialog = Dialog(this, android.R.style.Theme_Translucent_NoTitleBar)
        val window = askDialog.window
        val lp = window?.attributes
        if (lp != null) {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT
            lp.x = 0
            lp.y = 0
            lp.gravity = Gravity.CENTER
            lp.dimAmount = 0.7f
            askDialog.window?.attributes = lp
        }
        askDialog.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        askDialog.setContentView(R.layout.dialog_ask)
        // Touches outside do not close it; only the close and ask buttons do.
        askDialog.setCanceledOnTouchOutside(false)
        askDialog.findViewById<ImageView>(R.id.ivClose).setOnClickListener { onAskDialogDismiss(askDialog, it) }
        askDialog.findViewById<TextView>(R.id.btnAsk).setOnClickListener { onAskDialogConfirm(askDialog, it) }
        // 展示弹窗
        if (!askDialog.isShowing) {
            askDialog.show()
        }

    }

    private fun onAskDialogConfirm(askDialog: Dialog, clickedView: View) {
        // Goes to the main screen on tab 0, dismissing the dialog before this activity finishes.
        openMainActivity()
        askDialog.dismiss()
        finishSelf()
    }

    private fun onAskDialogDismiss(askDialog: Dialog, clickedView: View) {
        // Closing only dismisses the dialog; today's showing was already counted by isNewDaySince.
        askDialog.dismiss()
    }
}
