// Views of layout activity_my_setting used by MySettingActivity, looked up by id. They stand in for the properties
// that the Android Extensions compiler plugin made from the layout; the plugin is not run here.
package kotlinx.android.synthetic.main.activity_my_setting

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.evlarix.astrolabe.R

/**
 * Each property re-runs findViewById on every read and throws NullPointerException through !! when
 * the id is absent.
 */
val Activity.tvVersion: TextView get() = findViewById<TextView>(R.id.tvVersion)!!
val Activity.tvFeedBack: TextView get() = findViewById<TextView>(R.id.tvFeedBack)!!
/**
 * Rows typed as plain View expose only View members, such as click listeners and visibility.
 */
val Activity.userSetting: View get() = findViewById<View>(R.id.userSetting)!!
val Activity.remindSetting: View get() = findViewById<View>(R.id.remindSetting)!!
val Activity.payPsdSetting: View get() = findViewById<View>(R.id.payPsdSetting)!!
val Activity.feedback: View get() = findViewById<View>(R.id.feedback)!!
val Activity.ivBack: ImageView get() = findViewById<ImageView>(R.id.ivBack)!!
val Activity.agreement: View get() = findViewById<View>(R.id.agreement)!!
/**
 * Used as it stands, as a View found under that id.
 */
val Activity.xpsLayout: View get() = findViewById<View>(R.id.xpsLayout)!!
val Activity.zxwdLayout: View get() = findViewById<View>(R.id.zxwdLayout)!!
val Activity.languageSetting: View get() = findViewById<View>(R.id.languageSetting)!!
/**
 * Cast to TextView on each read; any other view type under this id throws ClassCastException.
 */
val Activity.tvLanguage: TextView get() = findViewById<TextView>(R.id.tvLanguage)!!
/**
 * Like the other rows, it is found afresh on every read, so it always reflects the current layout.
 */
val Activity.clearSetting: View get() = findViewById<View>(R.id.clearSetting)!!
