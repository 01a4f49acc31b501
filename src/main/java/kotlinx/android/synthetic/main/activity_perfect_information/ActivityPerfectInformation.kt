// Views of layout activity_perfect_information used by PerfectInformationActivity, looked up by id. They stand in for the properties
// that the Android Extensions compiler plugin made from the layout; the plugin is not run here.
package kotlinx.android.synthetic.main.activity_perfect_information

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import com.evlarix.astrolabe.R

/**
 * Every access calls findViewById again, so nothing is cached. The !! throws NullPointerException
 * when the activity's content has no view with this id, for example before setContentView or while
 * a different layout is shown.
 */
val Activity.tv_place: TextView get() = findViewById<TextView>(R.id.tv_place)!!
val Activity.tv_place2: TextView get() = findViewById<TextView>(R.id.tv_place2)!!
val Activity.tv_date: TextView get() = findViewById<TextView>(R.id.tv_date)!!
val Activity.tv_time: TextView get() = findViewById<TextView>(R.id.tv_time)!!
/**
 * Declared as EditText, yet the tests set and read this field through a plain TextView cast, which
 * works because EditText is a TextView.
 */
val Activity.et_name: EditText get() = findViewById<EditText>(R.id.et_name)!!
val Activity.tv_start: TextView get() = findViewById<TextView>(R.id.tv_start)!!
val Activity.iv_calendar: ImageView get() = findViewById<ImageView>(R.id.iv_calendar)!!
val Activity.iv_place_down: ImageView get() = findViewById<ImageView>(R.id.iv_place_down)!!
val Activity.iv_place_down2: ImageView get() = findViewById<ImageView>(R.id.iv_place_down2)!!
val Activity.tv_time_zone: TextView get() = findViewById<TextView>(R.id.tv_time_zone)!!
val Activity.iv_time_zone_down: ImageView get() = findViewById<ImageView>(R.id.iv_time_zone_down)!!
/**
 * The lookup is by id alone, so this rg and Fragment.rg in the fragment_measured package name
 * different views despite sharing a name. Which one a file gets depends only on its import.
 */
val Activity.rg: RadioGroup get() = findViewById<RadioGroup>(R.id.rg)!!
val Activity.rgSummer: RadioGroup get() = findViewById<RadioGroup>(R.id.rgSummer)!!
