// Views of layout activity_ephemeris used by EphemerisActivity, looked up by id. They stand in for the properties
// that the Android Extensions compiler plugin made from the layout; the plugin is not run here.
package kotlinx.android.synthetic.main.activity_ephemeris

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.view.FortuneView

/**
 * Each read repeats findViewById on the activity's current content.
 */
val Activity.listEphemeris: RecyclerView get() = findViewById<RecyclerView>(R.id.listEphemeris)!!
val Activity.listRecommend: RecyclerView get() = findViewById<RecyclerView>(R.id.listRecommend)!!
/**
 * Cast to FortuneView, so the id must hold that custom view.
 */
val Activity.fortuneView: FortuneView get() = findViewById<FortuneView>(R.id.fortuneView)!!
val Activity.ivBack: ImageView get() = findViewById<ImageView>(R.id.ivBack)!!
/**
 * The only nullable property here: with no view under this id it returns null rather than
 * throwing, so callers must handle null.
 */
val Activity.layout: LinearLayout? get() = findViewById<LinearLayout>(R.id.layout)
val Activity.llInfo: LinearLayout get() = findViewById<LinearLayout>(R.id.llInfo)!!
/**
 * The non-null ones use !!, so reading them before the layout is shown throws
 * NullPointerException.
 */
val Activity.tvDate: TextView get() = findViewById<TextView>(R.id.tvDate)!!
val Activity.tvCompatibility: TextView get() = findViewById<TextView>(R.id.tvCompatibility)!!
val Activity.tvIncompatibility: TextView get() = findViewById<TextView>(R.id.tvIncompatibility)!!
val Activity.tvContent: TextView get() = findViewById<TextView>(R.id.tvContent)!!
