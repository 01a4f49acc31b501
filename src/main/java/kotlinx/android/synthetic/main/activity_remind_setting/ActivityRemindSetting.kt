// Views of layout activity_remind_setting used by RemindSettingActivity, looked up by id. They stand in for the properties
// that the Android Extensions compiler plugin made from the layout; the plugin is not run here.
package kotlinx.android.synthetic.main.activity_remind_setting

import android.app.Activity
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ToggleButton
import com.evlarix.astrolabe.R

/**
 * Looked up again on each access with no caching, and !! turns a missing id into
 * NullPointerException.
 */
val Activity.tarotToggle: ToggleButton get() = findViewById<ToggleButton>(R.id.tarotToggle)!!
val Activity.fortuneToggle: ToggleButton get() = findViewById<ToggleButton>(R.id.fortuneToggle)!!
val Activity.ivBack: ImageView get() = findViewById<ImageView>(R.id.ivBack)!!
val Activity.noticeLayout: RelativeLayout get() = findViewById<RelativeLayout>(R.id.noticeLayout)!!
/**
 * This is the only getter here without !!. It returns null when the current layout lacks
 * ivCloseNotice, so callers need a safe call or a null check.
 */
val Activity.ivCloseNotice: ImageView? get() = findViewById<ImageView>(R.id.ivCloseNotice)
