/*
 * Lets the user switch two calendar reminders on or off, one tied to tarotToggle and one to
 * fortuneToggle. Each toggle's listener records which toggle changed in pendingAction and checks
 * calendar permission. It then either applies the change directly or asks for permission first.
 * applyReminderSetting stores the flag in AppSettings, adds or removes calendar events through
 * CalendarUtil when permission is held, and clears pendingAction. The permission callback and
 * onActivityResult rely on pendingAction still being set from the listener to know which toggle to
 * update. While permission is missing, a notice that the user can dismiss prompts for it.
 */
package com.evlarix.astrolabe

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.gyf.immersionbar.ImmersionBar
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.evlarix.astrolabe.activity.BaseActivity
import com.evlarix.astrolabe.session.SessionManager
import com.evlarix.astrolabe.utils.AppSettings
import com.evlarix.astrolabe.utils.CalendarUtil
import kotlinx.android.synthetic.main.activity_remind_setting.*

class RemindSettingActivity : BaseActivity() {

    // Read once per activity instance and compared exactly, case-sensitive, with the lowercase
    // names in the toggle listeners.
    private val manufacturer = Build.MANUFACTURER
    // Stays set from a toggle listener until applyReminderSetting resets it, and tells
    // requestPermissions and onActivityResult which toggle a request belongs to.
    private var pendingAction = 0 // 0:无操作, 100:塔罗, 200:运势

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // 初始化状态栏
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor(com.netease.nim.uikit.R.color.white)
            .statusBarDarkFont(true)
            .keyboardEnable(true)
            .init()
        
        setContentView(R.layout.activity_remind_setting)

        initListeners()
    }

    fun initListeners() {
        // Runs before the listeners are attached, so restoring the saved checked states does not
        // trigger them.
        initToggleStates()

        // 塔罗开关状态变化
        tarotToggle.setOnCheckedChangeListener { _, isChecked ->
            pendingAction = 100
            // Combines the stored flag with the current calendar permission.
            val notificationEnabled = AppSettings.isTarotRemindEnabled(this) && XXPermissions.isGranted(this, Permission.Group.CALENDAR)
            val hasAllPermissions = XXPermissions.isGranted(
                this,
                Permission.Group.CALENDAR
            )

            // Unchecking goes straight to applyReminderSetting(false). Checking with the
            // permissions already held applies at once. Without them, the stored flag is cleared
            // and a request starts, and the listener returns so the grant callback applies the
            // setting instead. With the flag already on and the permissions held,
            // applyReminderSetting(true) changes nothing.
            if (isChecked) {
                if (hasAllPermissions) {
                    // Setting true on a toggle that is already checked does not fire the listener
                    // again.
                    tarotToggle.isChecked = true
                    noticeLayout?.visibility = View.GONE
                } else if (!notificationEnabled || !isChecked) {
                    // Permission is requested unless the device is OPPO or vivo and the reminder
                    // is already enabled.
                    if ("oppo" != manufacturer && "vivo" != manufacturer || !notificationEnabled) {
                        // 需要权限但未授予，请求日历权限
                        val permissions = Permission.Group.CALENDAR

                        // The flag is cleared before asking, so a denied or abandoned request
                        // leaves the reminder off. pendingAction stays set for the permission
                        // callback.
                        AppSettings.setTarotRemindEnabled(this, false)
                        requestPermissions(permissions)
                        return@setOnCheckedChangeListener
                    }
                    // OPPO/VIVO手机且通知已开启，直接更新UI
                    tarotToggle.isChecked = true
                    noticeLayout?.visibility = View.GONE
                }
            }
            
            // Reached when unchecking, when checking with permission already held, or on the
            // OPPO/vivo path.
            applyReminderSetting(isChecked)
        }
        // 运势开关状态变化
        fortuneToggle.setOnCheckedChangeListener { _, isChecked ->
            pendingAction = 200
            // Same flow as the tarot listener, using pendingAction 200, the fortune flag and
            // fortuneToggle.
            val notificationEnabled = AppSettings.isFortuneRemindEnabled(this) && XXPermissions.isGranted(this, Permission.Group.CALENDAR)
            val hasAllPermissions = XXPermissions.isGranted(
                this,
                Permission.Group.CALENDAR
            )

            if (isChecked) {
                if (hasAllPermissions) {
                    fortuneToggle.isChecked = true
                    noticeLayout?.visibility = View.GONE
                } else if (!notificationEnabled || !isChecked) {
                    if ("oppo" != manufacturer && "vivo" != manufacturer || !notificationEnabled) {
                        // 需要权限但未授予，请求日历权限
                        val permissions = Permission.Group.CALENDAR

                        AppSettings.setFortuneRemindEnabled(this, false)
                        requestPermissions(permissions)
                        return@setOnCheckedChangeListener
                    }
                    // OPPO/VIVO手机且通知已开启，直接更新UI
                    fortuneToggle.isChecked = true
                    noticeLayout?.visibility = View.GONE
                }
            }
            
            applyReminderSetting(isChecked)
        }

        // 返回按钮
        ivBack.setOnClickListener {
            finish()
        }
    }
    
    /**
     * 请求权限
     */
    private fun requestPermissions(permissions: Array<String>) {
        // 按发起请求的开关更新状态
        val toggle = if (pendingAction == 200) fortuneToggle else tarotToggle
        // The callback updates the toggle picked from pendingAction when the request starts, not
        // whatever pendingAction holds later.
        XXPermissions.with(this).permission(permissions).request(object : OnPermissionCallback {
            override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                super.onDenied(permissions, doNotAskAgain)
                // Unchecking fires that toggle's listener, which takes the unchecking path: it
                // sets pendingAction again and calls applyReminderSetting(false), storing the flag
                // as off.
                toggle.isChecked = false
                
                // When further prompts are blocked, the app's permission settings open with
                // permissionRequestCode, and onActivityResult handles the return.
                if (doNotAskAgain) {
                    Toast.makeText(this@RemindSettingActivity, "需要手动开启日历权限", Toast.LENGTH_SHORT).show()
                    // 跳转到应用设置
                    XXPermissions.startPermissionActivity(
                        this@RemindSettingActivity,
                        permissions,
                        permissionRequestCode
                    )
                } else {
                    Toast.makeText(this@RemindSettingActivity, "授权失败", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                // The toggle is normally still checked from the user's tap, so setting it does not
                // refire the listener, and applyReminderSetting(true) uses the pendingAction that
                // the listener left. A partial grant unchecks the toggle, which runs the
                // unchecking path.
                if (allGranted) {
                    // 所有权限已授予
                    toggle.isChecked = true
                    noticeLayout?.visibility = View.GONE
                    applyReminderSetting(true)
                } else {
                    toggle.isChecked = false
                }
            }
        })
    }
    
    /**
     * 应用提醒设置
     */
    private fun applyReminderSetting(enabled: Boolean) {
        // Acts on whichever toggle pendingAction names, then resets it; with pendingAction 0, only
        // the reset happens. Example: pendingAction 100, enabled true and the tarot flag already
        // true, so nothing is stored or scheduled and events are not created twice. With enabled
        // false, the flag is stored as false and, with permission, events tagged interlocutionTag
        // are deleted.
        val notificationEnabled = AppSettings.isTarotRemindEnabled(this)
        val fortuneNotificationEnabled = AppSettings.isFortuneRemindEnabled(this)
        val hasAllPermissions = XXPermissions.isGranted(
            this,
            Permission.Group.CALENDAR
        )
        
        when (pendingAction) {
            100 -> {
                // 已开启时不重复开启
                if (!notificationEnabled || !enabled) {
                    AppSettings.setTarotRemindEnabled(this, enabled)
                    // 如果有权限，自动创建或删除提醒
                    if (hasAllPermissions) {
                        if (enabled) {
                            CalendarUtil.scheduleDailySignReminder(this)
                        } else {
                            CalendarUtil.deleteEventsByTag(this, CalendarUtil.interlocutionTag)
                        }
                    }
                }
            }
            200 -> {
                // 已开启时不重复开启
                if (!fortuneNotificationEnabled || !enabled) {
                    AppSettings.setFortuneRemindEnabled(this, enabled)
                    // 如果有权限，自动创建或删除提醒
                    if (hasAllPermissions) {
                        if (enabled) {
                            CalendarUtil.scheduleWeeklyReminder(this)
                        } else {
                            CalendarUtil.deleteEventsByTag(this, CalendarUtil.fortuneTag)
                        }
                    }
                }
            }
        }
        
        // 重置待处理动作
        pendingAction = 0
    }

    // Shows the notice only while permission is missing and the current uid has not dismissed it.
    // A toggle appears checked only if its flag is on and permission is held, so revoking
    // permission shows both off without changing the stored flags.
    private fun initToggleStates() {
        val sessionManager = SessionManager.getInstance()
        val hasAllPermissions = XXPermissions.isGranted(
            this,
            Permission.Group.CALENDAR
        )
        val tarotNotificationEnabled = AppSettings.isTarotRemindEnabled(this)
        val fortuneNotificationEnabled = AppSettings.isFortuneRemindEnabled(this)
        
        // 如果权限已经授予，就不显示权限配置消息
        if (hasAllPermissions) {
            noticeLayout?.visibility = View.GONE
        } else {
            // 设置权限提示显示状态
            noticeLayout?.visibility = if (isNoticeDismissed()) View.GONE else View.VISIBLE
            
            // Tapping the notice hides it only until the screen is built again, unlike the close
            // button, which stores the uid.
            noticeLayout.setOnClickListener {
                noticeLayout.visibility = View.GONE
                XXPermissions.startPermissionActivity(this, Permission.Group.CALENDAR)
            }

            // 提示消息关闭
            ivCloseNotice?.setOnClickListener {
                noticeLayout.visibility = View.GONE
                // Storing the uid makes the dismissal last only for this user; a different uid
                // sees the notice again.
                AppSettings.setNoticeClosedUid(sessionManager.getUid())
            }
        }
        // 设置开关状态：已开启且有权限时选中
        tarotToggle?.isChecked = tarotNotificationEnabled && hasAllPermissions
        fortuneToggle?.isChecked = fortuneNotificationEnabled && hasAllPermissions
    }

    fun isNoticeDismissed() =
        SessionManager.getInstance().getUid() == AppSettings.getNoticeClosedUid()

    // Passed to startPermissionActivity in onDenied and matched in onActivityResult.
    private val permissionRequestCode = 1
    
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        
        val hasAllPermissions = XXPermissions.isGranted(
            this,
            Permission.Group.CALENDAR
        )
        
        when (requestCode) {
            permissionRequestCode -> {
                // 从设置页面返回，重新检查权限
                noticeLayout?.visibility = if (hasAllPermissions) View.GONE else View.VISIBLE
                
                // 按待处理的开关取消选中
                if (pendingAction == 100) {
                    tarotToggle?.isChecked = false
                } else if (pendingAction == 200) {
                    fortuneToggle?.isChecked = false
                }
                applyReminderSetting(false)
            }
        }
    }
}
