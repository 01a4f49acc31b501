// Views of layout activity_sysmsg used by SysMsgActivity, looked up by id. They stand in for the properties
// that the Android Extensions compiler plugin made from the layout; the plugin is not run here.
package kotlinx.android.synthetic.main.activity_sysmsg

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import com.aspsine.irecyclerview.IRecyclerView
import com.evlarix.astrolabe.R

/**
 * Searched again on each access, and !! throws NullPointerException if the activity shows a layout
 * without listMsg.
 */
val Activity.listMsg: IRecyclerView get() = findViewById<IRecyclerView>(R.id.listMsg)!!
/**
 * Three other synthetic packages also declare ivBack, and each is only a lookup of R.id.ivBack in
 * whatever layout is set.
 */
val Activity.ivBack: ImageView get() = findViewById<ImageView>(R.id.ivBack)!!
val Activity.tvClear: TextView get() = findViewById<TextView>(R.id.tvClear)!!
