/*
 * Runs a settings screen with two reminder switches, one adding events through
 * scheduleDailySignReminder and one through scheduleWeeklyReminder, each kept both as a stored
 * preference and as calendar events. A switch reads as on only when its preference is set and
 * calendar access is granted. Each switch's listener records which switch moved in
 * pendingToggleType. It then either saves the choice at once or, without calendar access, asks for
 * it and leaves saving to the permission callback or to onActivityResult after the system settings
 * page. saveReminderChoice writes the preference, adds or deletes the events when access exists,
 * and resets pendingToggleType to 0.
 */
package com.evlarix.astrolabe.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast
import android.widget.ToggleButton
import com.gyf.immersionbar.ImmersionBar
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.calendar.SolarDate
import com.evlarix.astrolabe.utils.AstroUtils
import com.evlarix.astrolabe.utils.CalendarUtil
import com.evlarix.astrolabe.utils.PreferenceHelper
import kotlinx.android.synthetic.main.activity_remind_setting.*

class RemindSettingActivity : BaseActivity() {

    // Request code passed to the settings page opened after a permanent denial; onActivityResult
    // acts only on a result carrying it.
    private val requestCode = 1

    // Compared below against exactly "oppo" and "vivo", so the match is case-sensitive.
    private val manufacturer: String = Build.MANUFACTURER // 获取当前设备的制造商

    // Set by a listener before any permission request and read after it returns, so
    // requestCalendarPermission and saveReminderChoice know which switch to act on;
    // saveReminderChoice sets it back to 0.
    private var pendingToggleType = 0 // 0 无，100 塔罗提醒开关，200 运势提醒开关

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val calendarGranted = XXPermissions.isGranted(this@RemindSettingActivity, Permission.Group.CALENDAR)
        if (requestCode == this.requestCode) {
            findViewById<RelativeLayout>(R.id.noticeLayout)?.apply {
                visibility = if (calendarGranted) View.GONE else View.VISIBLE
            }
            // Whether or not access was granted in settings, the pending switch is turned off
            // here. Turning off a switch that is on fires its listener, which saves the choice as
            // off and resets pendingToggleType.
            when (pendingToggleType) {
                100 -> {
                    tarotToggle?.setChecked(false)
                }

                200 -> {
                    fortuneToggle?.setChecked(false)
                }
            }
            // With pendingToggleType already 0, this call writes nothing and only resets the type.
            saveReminderChoice(isChecked = false)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this) // 当前类中使用
            .fitsSystemWindows(true) // 解决status view被覆盖的问题
            .statusBarColor(R.color.c_fg_primary)
            .statusBarDarkFont(true) // 设置状态栏为暗色图标
            .keyboardEnable(true)
            .init()
        // The layout must be set before bindListeners, which reaches views through synthetic
        // properties and findViewById.
        setContentView(R.layout.activity_remind_setting)

        bindListeners()

    }

    fun bindListeners() {
        // Initial states are set before the listeners are attached, so restoring them fires no
        // listener and stores or schedules nothing.
        initToggleState()
        tarotToggle.setOnCheckedChangeListener { _, isChecked ->
            pendingToggleType = 100

            // Read before the stored flag is cleared below; tarotSub is false whenever access is
            // missing.
            val tarotSub = PreferenceHelper.isSubscriptionTarot(this@RemindSettingActivity) &&
                XXPermissions.isGranted(this@RemindSettingActivity, Permission.Group.CALENDAR)

            val calendarGranted =
                XXPermissions.isGranted(this@RemindSettingActivity, Permission.Group.CALENDAR)

            // Shown on every change made without access, switching off included.
            if (!calendarGranted) {
                AstroUtils.showEasyToast("日历权限使用说明：用于签到提醒")
            }

            // Switching off skips this block and goes straight to saveReminderChoice(false).
            if (isChecked) {
                if (calendarGranted) {
                    // The button is already checked, so this changes nothing and fires no listener
                    // again.
                    tarotToggle.setChecked(true)
                    findViewById<RelativeLayout>(R.id.noticeLayout)?.apply {
                        visibility = View.GONE
                    }
                } else {
                    // Without access a stored subscription made no reminder: it is cleared and
                    // access is asked for, so the grant saves it and adds the reminder.
                    PreferenceHelper.setSubscriptionTarot(this@RemindSettingActivity, false)
                    if (tarotSub && isChecked) {
                        // 已经订阅且没有日历权限，并希望再次打开开关
                    } else {
                        if (manufacturer == "oppo" || manufacturer == "vivo") {

                            if (tarotSub) {
                                tarotToggle.setChecked(true)
                                findViewById<RelativeLayout>(R.id.noticeLayout)?.apply {
                                    visibility = View.GONE
                                }
                            } else {
                                // Returning leaves pendingToggleType set and the switch on; the
                                // permission callback then saves the choice or reverts the switch.
                                requestCalendarPermission(Permission.Group.CALENDAR)
                                return@setOnCheckedChangeListener
                            }

                        } else {
                            requestCalendarPermission(Permission.Group.CALENDAR)
                            return@setOnCheckedChangeListener
                        }
                    }
                }
            }

            saveReminderChoice(isChecked)
        }

        // Works like the tarot listener, with the fortune preference and 200 as the type.
        fortuneToggle.setOnCheckedChangeListener { _, isChecked ->

            pendingToggleType = 200

            val calendarGranted =
                XXPermissions.isGranted(this@RemindSettingActivity, Permission.Group.CALENDAR)
            val fortuneSub = PreferenceHelper.isFortuneSub(this@RemindSettingActivity) && calendarGranted

            // 如果目标是开启，检查是否已经订阅或系统权限是否开启
            if (isChecked) {
                if (calendarGranted) {
                    fortuneToggle.setChecked(true)
                    findViewById<RelativeLayout>(R.id.noticeLayout)?.apply {
                        visibility = View.GONE
                    }
                } else {
                    PreferenceHelper.setFortuneSub(this@RemindSettingActivity, false)
                    if (fortuneSub && isChecked) {
                        // 已经订阅且没有日历权限，并希望再次打开开关
                    } else {
                        if (manufacturer == "oppo" || manufacturer == "vivo") {

                            if (fortuneSub) {
                                fortuneToggle.setChecked(true)
                                findViewById<RelativeLayout>(R.id.noticeLayout)?.apply {
                                    visibility = View.GONE
                                }
                            } else {
                                requestCalendarPermission(Permission.Group.CALENDAR)
                                return@setOnCheckedChangeListener
                            }

                        } else {
                            requestCalendarPermission(Permission.Group.CALENDAR)
                            return@setOnCheckedChangeListener

                        }
                    }
                }
            }

            saveReminderChoice(isChecked)
        }

        ivBack.setOnClickListener {
            finish()
        }

    }

    // Example: the tarot switch turned on with access and no stored flag sets the flag true and
    // schedules the daily reminder; turned off, it sets the flag false and deletes events with
    // interlocutionTag. Without access, only the flag changes.
    private fun saveReminderChoice(isChecked: Boolean) {
        val tarotSub = PreferenceHelper.isSubscriptionTarot(this@RemindSettingActivity)
        val fortuneSub = PreferenceHelper.isFortuneSub(this@RemindSettingActivity)

        val calendarGranted = XXPermissions.isGranted(this@RemindSettingActivity, Permission.Group.CALENDAR)

        when (pendingToggleType) {
            100 -> {
                // A flag already stored true with isChecked true writes nothing and schedules no
                // second reminder.
                if (tarotSub && isChecked) {

                } else {
                    PreferenceHelper.setSubscriptionTarot(
                        this@RemindSettingActivity,
                        isChecked
                    )

                    if (calendarGranted) {
                        // 有日历权限时同步日历事件
                        if (isChecked) {
                            // 插入签到提醒

                            CalendarUtil.scheduleDailySignReminder(this@RemindSettingActivity)
                        } else {
                            // 删除签到提醒
                            CalendarUtil.deleteEventsByTag(
                                this@RemindSettingActivity,
                                CalendarUtil.interlocutionTag
                            )
                        }
                    }
                }
            }

            200 -> {
                if (fortuneSub && isChecked) {
                } else {
                    PreferenceHelper.setFortuneSub(
                        this@RemindSettingActivity,
                        isChecked
                    )
                    if (calendarGranted) {
                        // 有日历权限时同步日历事件
                        if (isChecked) {
                            // 插入运势提醒
                            CalendarUtil.scheduleWeeklyReminder(this@RemindSettingActivity)
                        } else {
                            // 删除运势提醒
                            CalendarUtil.deleteEventsByTag(
                                this@RemindSettingActivity,
                                CalendarUtil.fortuneTag
                            )
                        }
                    }
                }
            }
        }

        // Reset after every call, including when the type was 0 and nothing was written.
        pendingToggleType = 0
    }


    private fun initToggleState() {
        // Read once when the screen is built, so a later dismissal stores this date's text rather
        // than the date of the click.
        val solarDate = SolarDate.current()
        val calendarGranted = XXPermissions.isGranted(this@RemindSettingActivity, Permission.Group.CALENDAR)
        val tarotSub = PreferenceHelper.isSubscriptionTarot(this@RemindSettingActivity)
        val fortuneSub = PreferenceHelper.isFortuneSub(this@RemindSettingActivity)

        if (calendarGranted) {
            findViewById<RelativeLayout>(R.id.noticeLayout)?.apply {
                visibility = View.GONE
            }
        } else {
            findViewById<RelativeLayout>(R.id.noticeLayout)?.apply {
                visibility = if (isNoticeDismissedToday()) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            }

            noticeLayout.setOnClickListener {
                noticeLayout.visibility = View.GONE

                XXPermissions.startPermissionActivity(
                    this@RemindSettingActivity, Permission.Group.CALENDAR
                )
            }
            findViewById<ImageView>(R.id.ivCloseNotice)?.setOnClickListener {
                noticeLayout.visibility = View.GONE

                // Storing the date text makes isNoticeDismissedToday true for the rest of that
                // day; on a later date the banner shows again.
                PreferenceHelper.setShowNotifiSetting(solarDate.dateText)
            }
        }

        findViewById<ToggleButton>(R.id.tarotToggle)?.apply {
            // On only when the flag is stored and access is granted, so a stored flag without
            // access shows as off.
            setChecked(tarotSub && calendarGranted)
        }

        findViewById<ToggleButton>(R.id.fortuneToggle)?.apply {
            setChecked(fortuneSub && calendarGranted)
        }

    }

    fun isNoticeDismissedToday(): Boolean {
        val solarDate = SolarDate.current()
        // True only when the stored text equals the current date's text; any other stored value
        // lets the banner show.
        return solarDate.dateText == PreferenceHelper.getShowNotifiSetting()

    }

    private fun requestCalendarPermission(permissions: Array<String>) {
        // The toggle whose switching on asked for access.
        val pendingToggle = if (pendingToggleType == 200) fortuneToggle else tarotToggle
        XXPermissions.with(this@RemindSettingActivity)
            .permission(permissions)
            .request(object : OnPermissionCallback {
                override fun onDenied(permissions: List<String>, never: Boolean) {
                    super.onDenied(permissions, never)
                    // Unchecking a switch that is on fires its listener with false, which stores
                    // the choice as off.
                    pendingToggle.setChecked(false)
                    // When never is true the system no longer shows the request dialog, so the
                    // settings page is opened with requestCode and onActivityResult runs on
                    // return.
                    if (never) {
                        Toast.makeText(
                            this@RemindSettingActivity,
                            "需要手动开启日历权限",
                            Toast.LENGTH_SHORT
                        ).show()
                        // 在用户拒绝后提示他们去设置中手动开启权限
                        XXPermissions.startPermissionActivity(
                            this@RemindSettingActivity,
                            permissions,
                            requestCode
                        )
                    } else {
                        Toast.makeText(this@RemindSettingActivity, "授权失败", Toast.LENGTH_SHORT)
                            .show()
                    }
                }

                // pendingToggleType still holds the switch's type, since the listener returned
                // before saveReminderChoice could reset it. The switch is already on, so
                // setChecked(true) fires no listener, and saveReminderChoice(true) does the
                // storing and scheduling.
                override fun onGranted(permissions: List<String>, all: Boolean) {
                    if (all) {
                        // 获取日历权限成功，直接插入提醒,并记录订阅状态
                        pendingToggle.setChecked(true)
                        findViewById<RelativeLayout>(R.id.noticeLayout)?.apply {
                            visibility = View.GONE
                        }

                        saveReminderChoice(true)

                    } else {
                        // 未获得全部权限，重置ToggleButton的状态
                        pendingToggle.setChecked(false)
                    }
                }
            })
    }
}
