// Views of layout activity_user_settings used by UserSettingActivity, looked up by id. They stand in for the properties
// that the Android Extensions compiler plugin made from the layout; the plugin is not run here.
package kotlinx.android.synthetic.main.activity_user_settings

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.evlarix.astrolabe.R

/**
 * Each access searches the tree again, and !! throws NullPointerException if the id is absent from
 * the current layout.
 */
val Activity.tvPhone: TextView get() = findViewById<TextView>(R.id.tvPhone)!!
val Activity.btnExchangePhone: Button get() = findViewById<Button>(R.id.btnExchangePhone)!!
val Activity.uid: TextView get() = findViewById<TextView>(R.id.uid)!!
/**
 * zhuxiao is typed only as View, so callers get click and visibility handling but no
 * widget-specific methods.
 */
val Activity.zhuxiao: View get() = findViewById<View>(R.id.zhuxiao)!!
val Activity.btnLogOut: Button get() = findViewById<Button>(R.id.btnLogOut)!!
val Activity.ivBack: ImageView get() = findViewById<ImageView>(R.id.ivBack)!!
