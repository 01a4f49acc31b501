/*
 * Shows the user's daily tarot sign-in streak: the latest drawn card, a seven-slot horizontal
 * strip of past cards, and actions to draw, share or redeem. onCreate reads the intent extras and
 * sets up the static views. It then calls checkSignStatus, which asks the server for the sign
 * status and chains into newInstance to fetch the card list and pass it to showSignList. isSign
 * starts from the intent, is cleared when the server reports status "0", and is replaced by the
 * TarotGameActivity result before the status is checked again. Sharing goes through a storage
 * permission request, a share-data fetch, a view capture and a Glide load, and ShareImageTarget
 * then builds and sends the image.
 */
package com.evlarix.astrolabe.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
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
import com.google.gson.JsonObject
import com.gyf.immersionbar.ImmersionBar
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.api.TarotCard
import com.evlarix.astrolabe.api.parser.CalendarParser
import com.evlarix.astrolabe.calendar.SolarDate
import com.evlarix.astrolabe.entity.ShareEntity
import com.evlarix.astrolabe.network.ApiException
import com.evlarix.astrolabe.network.ApiObserver
import com.evlarix.astrolabe.network.ServiceHolder
import com.evlarix.astrolabe.utils.AstroUtils
import com.evlarix.astrolabe.utils.FileUriUtils
import com.evlarix.astrolabe.utils.LiveEventBusHelper
import com.evlarix.astrolabe.utils.PreferenceHelper
import com.evlarix.astrolabe.utils.ShareImageUtil
import com.evlarix.astrolabe.utils.ShareUtil
import com.evlarix.astrolabe.utils.locale.LocaleUtils
import org.jetbrains.anko.dip
import org.jetbrains.anko.internals.AnkoInternals
import java.io.File
import java.util.Calendar

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

class TarotSignActivity : BaseActivity() {
    /**
     * Holds the list from the last successful newInstance response; it stays empty until then.
     */
    private var signedCards: ArrayList<TarotCard> = ArrayList()
    private var signDay = 0
    /**
     * Decides whether showSignList shows the latest card or the unsigned state, so it must be
     * settled before the list response is shown.
     */
    private var isSign = false
    /**
     * Source tag passed on as the "r" extra to the activities this screen starts; readIntentExtras
     * may prefix it with the caller's tag.
     */
    private var fromPage = "tarotSign"
    /**
     * Matched against the request code in onActivityResult so that only the TarotGameActivity
     * result triggers a status refresh.
     */
    private val requestCode = 1
    private var sharePath: String? = null
    private var selectedTarot: TarotCard? = null
    private val shareType = 1

    /**
     * Renders the view's current pixels into a new bitmap of the same size. Returns null only when
     * the view itself is null.
     */
    private fun captureView(view: View?): Bitmap? {
        if (view == null) return null
        // RGB_565 has no alpha channel, so transparent parts of the view come out opaque.
        val bitmap = Bitmap.createBitmap(
            view.width,
            view.height,
            Bitmap.Config.RGB_565
        )
        val canvas = Canvas(bitmap)
        // Shifting by the negative scroll offsets draws the visible region at the bitmap origin
        // instead of the content's unscrolled top-left.
        canvas.translate(
            -view.scrollX.toFloat(), -view.scrollY.toFloat()
        )
        view.draw(canvas)
        return bitmap
    }

    /**
     * Glide target that waits for the share background image and then builds and shares the
     * composite. It keeps a reference to the activity so it can write sharePath and read
     * shareType.
     */
    private class ShareImageTarget(
        private val activity: TarotSignActivity,
        private val bitmap: Bitmap?,
        private val card: TarotCard?,
        private val shareUtil: ShareUtil
    ) :
        CustomTarget<Drawable>() {
        override fun onLoadCleared(placeholder: Drawable?) {
        }

        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            // The load can finish after the user leaves, so nothing is built or shared for a
            // finishing activity.
            if (activity.isFinishing) return
            // The resulting path is stored on the activity and then turned into a file URI for the
            // share call.
            activity.sharePath = ShareImageUtil.createShareImage(activity, bitmap, card, resource)
            shareUtil.shareImage(
                activity,
                Uri.parse(FileUriUtils.getFileUri(File(activity.sharePath))),
                activity.shareType
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).fitsSystemWindows(false).statusBarColor(R.color.transparent)
            .statusBarDarkFont(false).init()
        setContentView(R.layout.activity_tarotsign)
        readIntentExtras()
        initView()
        checkSignStatus()
    }

    /**
     * Reads the launch extras. If "isSign" is absent, isSign defaults to true and stays that way
     * until the server reports status "0".
     */
    fun readIntentExtras() {
        signDay = intent.getIntExtra("signDay", 0)
        isSign = intent.getBooleanExtra("isSign", true)
        // With an "r" extra of "home", fromPage becomes "home...tarotSign", which chains the
        // caller's tag in front of this screen's tag.
        if (!TextUtils.isEmpty(intent.getStringExtra("r"))) {
            fromPage = intent.getStringExtra("r") + "..." + fromPage
        }
    }

    /**
     * The notification banner is hidden when notifications are already enabled or when the stored
     * date key equals today's key, meaning it was closed earlier today.
     */
    private fun setupNotice() {
        val today = SolarDate.today()
        if (AstroUtils.areNotificationsEnabled(this) || today.key == PreferenceHelper.getShowNotifiSetting()) {
            findViewById<RelativeLayout>(R.id.noticeLayout).visibility = View.GONE
        } else {
            findViewById<RelativeLayout>(R.id.noticeLayout).visibility = View.VISIBLE
            // Tapping the banner hides it for now and opens this app's system settings page. It
            // does not store a date key, so the banner can return on the next setup.
            findViewById<RelativeLayout>(R.id.noticeLayout).setOnClickListener {
                findViewById<RelativeLayout>(R.id.noticeLayout).visibility =
                    View.INVISIBLE
                openAppSettings()
            }
            findViewById<ImageView>(R.id.ivCloseNotice).setOnClickListener {
                findViewById<RelativeLayout>(R.id.noticeLayout).visibility =
                    View.INVISIBLE
                // Storing today's key keeps the banner hidden for the rest of the day, because
                // setupNotice compares against this value.
                PreferenceHelper.setShowNotifiSetting(today.key)
            }
        }
    }

    /**
     * Shown at most once per day, as decided by isNewDay for this dialog's key. It is a
     * full-screen translucent dialog with the background dimmed to 0.7.
     */
    private fun showAskDialog() {
        if (!AstroUtils.isNewDay("show_tarotsignticket_dialog")) return
        val dialog =
            Dialog(this, android.R.style.Theme_Translucent_NoTitleBar)
        val window = dialog.window
        val lp = window?.attributes
        if (lp != null) {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT
            lp.x = 0
            lp.y = 0
            lp.gravity = Gravity.CENTER
            lp.dimAmount = 0.7f
            dialog.window?.attributes = lp
        }
        dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        dialog.setContentView(R.layout.dialog_sharesignticket2)
        dialog.setCanceledOnTouchOutside(false)
        dialog.findViewById<ImageView>(R.id.close2).setOnClickListener { dialog.dismiss() }
        // The confirm action opens the home screen and then finishes this activity, so Back does
        // not return here.
        dialog.findViewById<TextView>(R.id.knowLearn).setOnClickListener {
            goToHome()
            dialog.dismiss()
            closeActivity()
        }
        if (!dialog.isShowing) {
            dialog.show()
        }
    }

    /**
     * Fetches the share configuration for "tarot_sign". On success it captures the card image view
     * and loads the share background through Glide into ShareImageTarget, which writes the final
     * image and starts the share.
     */
    private fun shareTarot(tarot: TarotCard) {
        val shareUtil = ShareUtil()
        shareUtil.loadShareData(
            this@TarotSignActivity,
            "tarot_sign",
            object : ShareUtil.ShareCallback {
                override fun onSuccess(shareEntity: ShareEntity, types: ArrayList<String>) {
                    if (isFinishing) return
                    // A null capture only happens when ivTarotCard is not found, and in that case
                    // the share stops without a message.
                    if (captureView(findViewById<ImageView>(R.id.ivTarotCard)) == null) return
                    val s = captureView(findViewById<ImageView>(R.id.ivTarotCard))
                    val imageBitmap = s?.let { Bitmap.createBitmap(it) }
                    Glide.with(this@TarotSignActivity).load(shareEntity.picLocUrl)
                        .into(
                            ShareImageTarget(
                                this@TarotSignActivity,
                                imageBitmap,
                                tarot,
                                shareUtil
                            )
                        )
                }

                // Errors from the share-data request are shown as a toast unless the activity is
                // already finishing.
                override fun onError(errorStr: String) {
                    if (this@TarotSignActivity.isFinishing) {
                        return
                    }
                    this@TarotSignActivity.showToast(errorStr)
                }
            })
    }

    /**
     * Loads the signed-card list, parses it with CalendarParser, stores it in signedCards and
     * renders it. If parsing yields null, nothing on screen changes.
     */
    private fun newInstance() {
        val api = ServiceHolder().service
        api.getTarotSignLists().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<JsonObject>() {
                // The progress dialog is dismissed on both failure and success, and the failure
                // detail is shown as a short toast.
                override fun onFailure(exception: ApiException) {
                    dismissProgressDialog()
                    val toast = Toast.makeText(
                        this@TarotSignActivity,
                        exception.detail,
                        Toast.LENGTH_SHORT
                    )
                    toast.show()
                }

                override fun onComplete() {
                    showProgress()
                }

                override fun onSuccess(t: JsonObject) {
                    dismissProgressDialog()
                    if (isFinishing) return
                    val result = CalendarParser().parse(t.toString())
                    if (result != null) {
                        signedCards = result.cards
                        showSignList(result.cards)
                    }
                }
            })
    }

    /**
     * Fetches today's sign status before the list is loaded. Status "0" forces isSign to false,
     * and any other value keeps the current isSign. If this request fails, newInstance is not
     * called and no list is shown.
     */
    private fun checkSignStatus() {
        val api = ServiceHolder().service
        api.getTarotSign().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<JsonObject>() {
                override fun onFailure(e: ApiException) {
                }

                override fun onSuccess(t: JsonObject) {
                    if (isFinishing) return
                    val status = t["status"].asString
                    if ("0" == status) {
                        isSign = false
                    }
                    newInstance()
                }

                override fun onComplete() {
                }

            })
    }

    /**
     * Opens the main screen with "index" set to 0.
     */
    private fun goToHome() {
        AnkoInternals.internalStartActivity(this, NewMainActivity::class.java, arrayOf<Pair<String, Any>>("index" to 0))
    }

    private fun openAppSettings() {
        val intent = Intent()
        // FLAG_ACTIVITY_NEW_TASK launches the settings screen as its own task rather than stacking
        // it on this activity's task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) // 添加FLAG_ACTIVITY_NEW_TASK标志
        intent.action = android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        // A "package:" URI pointing to this app makes ACTION_APPLICATION_DETAILS_SETTINGS open
        // this app's detail page.
        val uri = Uri.fromParts("package", packageName, null)
        intent.data = uri
        startActivity(intent)
    }

    /**
     * Posts the "start_tarot_share" event first, whatever the permission outcome. It then requests
     * the storage permission and shares the card only if that permission is granted.
     */
    private fun requestSharePermission(tarot: TarotCard) {
        LiveEventBusHelper.postString(
            "start_tarot_share",
            "start_tarot_share"
        )
        selectedTarot = tarot
        // Below Android 10 (API 29) the write-storage permission is requested; from Android 10 on
        // it is the media-images permission.
        var permission = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            "android.permission.WRITE_EXTERNAL_STORAGE"
        } else {
            "android.permission.READ_MEDIA_IMAGES"
        }

        // The explanatory toast is only shown when the permission is not yet granted, just before
        // the system prompt appears.
        if (!XXPermissions.isGranted(this, permission)) {
            AstroUtils.showEasyToast("存储权限使用说明：用于分享和保存图片")
        }
        XXPermissions.with(this).permission(permission)
            .request(object : OnPermissionCallback {
                override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                    // When the user chose not to be asked again, the system dialog can no longer
                    // appear, so the user is sent to the permission settings page instead.
                    if (doNotAskAgain) {
                        Toast.makeText(
                            this@TarotSignActivity,
                            "请手动授予存储权限",
                            Toast.LENGTH_SHORT
                        ).show()
                        XXPermissions.startPermissionActivity(this@TarotSignActivity, permissions)
                        return
                    }
                    Toast.makeText(
                        this@TarotSignActivity,
                        "存储权限授予失败",
                        Toast.LENGTH_SHORT
                    ).show()
                }

                override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                    // Sharing proceeds only when every requested permission was granted; a partial
                    // grant shows a toast instead.
                    if (allGranted) {
                        shareTarot(tarot)
                    } else {
                        Toast.makeText(
                            this@TarotSignActivity,
                            "没有存储权限，无法分享",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            })
    }

    /**
     * Renders the whole sign state from the list, whose first element is treated as the most
     * recent draw. Click listeners are re-attached on each call, so they always act on the latest
     * list.
     */
    fun showSignList(cardlist: ArrayList<TarotCard>) {
        // Example: with 3 cards and isSign true, the draw button and date are hidden, and the
        // first card's image and translated info line are shown. With isSign false, the unsigned
        // date text appears instead even though cards exist.
        if (cardlist.size > 0 && isSign) {
            findViewById<TextView>(R.id.tvGetTarot).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llTime).visibility = View.GONE
            findViewById<TextView>(R.id.tvDay).visibility = View.GONE
            val lastSignCard = cardlist.first()
            Glide.with(this).load(lastSignCard.imageUrl).dontAnimate().centerCrop()
                .into(findViewById<ImageView>(R.id.ivTarotCard))
            findViewById<TextView>(R.id.tvInfo).setText(
                LocaleUtils.translateText("牌面:" + lastSignCard.name + "  |  方位:" + lastSignCard.positionText + "  |  ") +
                        LocaleUtils.translateText("宜:" + lastSignCard.detail)
            )
            findViewById<ImageView>(R.id.ivTarotCard).setOnClickListener {
                AnkoInternals.internalStartActivity(
                    this@TarotSignActivity,
                    TarotDetailActivity::class.java,
                    arrayOf<Pair<String, TarotCard>>("detail" to lastSignCard)
                )
            }
        } else {
            findViewById<TextView>(R.id.tvGetTarot).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llTime).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvDay).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvInfo)
                .setText(LocaleUtils.translateText(SolarDate.today().getDateText() + " 未签"))
        }
        // The ask entry and the daily dialog appear only when exactly 7 cards are returned, that
        // is, when the streak is full.
        if (cardlist.size == 7) {
            findViewById<TextView>(R.id.tvAsk).visibility = View.VISIBLE
            showAskDialog()
        } else {
            findViewById<TextView>(R.id.tvAsk).visibility = View.GONE
        }
        // A new adapter is created on every render. It always shows seven slots, whatever the list
        // length.
        findViewById<RecyclerView>(R.id.listSign).adapter = SignDayAdapter(this, cardlist)
        findViewById<TextView>(R.id.tvSignDay).text =
            LocaleUtils.translateText("您已连续抽取" + cardlist.size + "天，连续7天得免费提问券1张")
        findViewById<TextView>(R.id.tvGetTarot).setOnClickListener {
            val tarotIntent = Intent(this@TarotSignActivity, TarotGameActivity::class.java)
            tarotIntent.putExtra("r", fromPage)
            startActivityForResult(tarotIntent, requestCode)
        }
        findViewById<TextView>(R.id.ivShare).setOnClickListener {
            // isSign is read when the tap happens, so a draw that is still being refreshed still
            // counts as unsigned.
            if (!isSign || cardlist.isEmpty()) {
                showToast("请先抽取今日塔罗牌")
                return@setOnClickListener
            }
            requestSharePermission(cardlist.first())
        }
    }

    /**
     * Sets up the views that do not depend on the server: the notice banner, the horizontal strip
     * layout, today's date and the navigation buttons.
     */
    fun initView() {
        setupNotice()
        val listManager = LinearLayoutManager(this@TarotSignActivity)
        listManager.orientation = LinearLayoutManager.HORIZONTAL
        findViewById<RecyclerView>(R.id.listSign).layoutManager = listManager
        val calendar = Calendar.getInstance()
        findViewById<TextView>(R.id.tvYear).text = calendar[Calendar.YEAR].toString() + ""
        // Calendar.MONTH is zero-based, so March gives 2 and the label reads "/ 3".
        findViewById<TextView>(R.id.tvMonth).text =
            "/ " + (calendar[Calendar.MONTH] + 1) + ""
        findViewById<TextView>(R.id.tvDay).text = calendar[Calendar.DAY_OF_MONTH].toString() + ""
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { closeActivity() }
        findViewById<TextView>(R.id.tv_go_task).setOnClickListener {
            val taskIntent = Intent(
                this@TarotSignActivity,
                TaskCouponsActivity::class.java
            )
            taskIntent.putExtra("r", fromPage)
            startActivity(taskIntent)
        }
        findViewById<TextView>(R.id.tvAsk).setOnClickListener {
            goToHome()
            closeActivity()
        }
    }

    fun closeActivity() {
        finish()
    }

    /**
     * Always reports seven items. Positions below items.size show that card, and later positions
     * show a placeholder. With 3 cards, slots 1 to 3 have images and slots 4 to 7 are empty, and
     * any cards beyond seven are not shown.
     */
    class SignDayAdapter(
        private val context: Context,
        private val items: ArrayList<TarotCard>
    ) : RecyclerView.Adapter<SignDayViewHolder>() {
        override fun onBindViewHolder(holder: SignDayViewHolder, position: Int) {
            // The connector lines are hidden above the first slot and below the last slot
            // (position 6), so the chain has no loose ends.
            holder.topLine.visibility = if (position == 0) View.INVISIBLE else View.VISIBLE
            holder.bottomLine.visibility =
                if (position == itemCount - 1) View.INVISIBLE else View.VISIBLE
            if (position < items.size) {
                val tarotCard = items[position]
                Glide.with(context).load(tarotCard.imageUrl).centerCrop().dontAnimate()
                    .into(holder.image)
                // The slot label is the 1-based position, so the card at position 0 is labelled
                // "1".
                holder.dayText.text =
                    LocaleUtils.translateText((position + 1).toString())
                holder.dayText.setBackgroundResource(R.drawable.circle_purple_bg)
                holder.dayText.setTextColor(ContextCompat.getColor(context, R.color.white))
                val layoutParams =
                    holder.dayText.layoutParams as RelativeLayout.LayoutParams
                // The day badge is sized to 14dp square in both branches, so recycled holders keep
                // the same badge size.
                layoutParams.width = holder.dayText.context.dip(14)
                layoutParams.height = holder.dayText.context.dip(14)
                holder.dayText.layoutParams = layoutParams
                holder.bottomLine.setBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        R.color.text_color_p1
                    )
                )
                holder.topLine.setBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        R.color.text_color_p1
                    )
                )
            } else {
                holder.image.setImageResource(R.drawable.item_tarotsign_bg)
                holder.dayText.text = ""
                val layoutParams =
                    holder.dayText.layoutParams as RelativeLayout.LayoutParams
                layoutParams.width = holder.dayText.context.dip(14)
                layoutParams.height = holder.dayText.context.dip(14)
                holder.dayText.layoutParams = layoutParams
            }
            holder.image.setOnClickListener {
                // Tapping a filled slot opens that card's detail screen, and tapping an empty slot
                // shows the unsigned toast.
                if (position < items.size) {
                    AnkoInternals.internalStartActivity(
                        context, TarotDetailActivity::class.java,
                        arrayOf<Pair<String, TarotCard>>("detail" to items[position])
                    )
                } else {
                    val toast = Toast.makeText(
                        context,
                        LocaleUtils.translateText("未签到"),
                        Toast.LENGTH_SHORT
                    )
                    toast.show()
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SignDayViewHolder {
            // Inflating with a null parent means the item root's layout parameters are not applied
            // from the RecyclerView.
            val view =
                View.inflate(context, R.layout.item_tarot_card, null)
            return SignDayViewHolder(
                view
            )
        }

        override fun getItemCount(): Int {
            return 7
        }
    }

    /**
     * Looks up the slot's image, connector lines and day label once when the holder is created, so
     * binding does not search the view tree.
     */
    class SignDayViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val bottomLine: View
        val topLine: View
        val dayText: TextView
        val image: ImageView

        init {
            image = itemView.findViewById(R.id.ivImage)
            topLine = itemView.findViewById(R.id.vTopLine)
            bottomLine = itemView.findViewById(R.id.vBottomLine)
            dayText = itemView.findViewById(R.id.tvDay)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result from the draw screen counts. A missing data intent keeps the
        // current isSign, and the status is then rechecked, which reloads the list.
        if (resultCode == RESULT_OK && requestCode == this.requestCode) {
            if (data != null) {
                isSign = data.getBooleanExtra("isSign", false)
            }
            checkSignStatus()
        }
    }
}
