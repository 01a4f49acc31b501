// Views of layout activity_clear_record used by ClearRecordActivity, looked up by id. They stand in for the properties
// that the Android Extensions compiler plugin made from the layout; the plugin is not run here.
package kotlinx.android.synthetic.main.activity_clear_record

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evlarix.astrolabe.R

/**
 * Extension properties on Activity: each read searches the current window for the id, with no
 * stored reference.
 */
val Activity.recyclerView: RecyclerView get() = findViewById<RecyclerView>(R.id.recyclerView)!!
val Activity.contentLayout: LinearLayout get() = findViewById<LinearLayout>(R.id.contentLayout)!!
/**
 * The !! turns a missing view into NullPointerException at the read instead of a null result.
 */
val Activity.tvEmpty: TextView get() = findViewById<TextView>(R.id.tvEmpty)!!
val Activity.ivClose: ImageView get() = findViewById<ImageView>(R.id.ivClose)!!
/**
 * Reading it in a loop repeats the search each time.
 */
val Activity.tvConfirm: TextView get() = findViewById<TextView>(R.id.tvConfirm)!!
