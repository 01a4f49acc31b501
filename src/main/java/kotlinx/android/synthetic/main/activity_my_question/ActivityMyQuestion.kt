// Views of layout activity_my_question used by MyQuestionActivity, looked up by id. They stand in for the properties
// that the Android Extensions compiler plugin made from the layout; the plugin is not run here.
package kotlinx.android.synthetic.main.activity_my_question

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.aspsine.irecyclerview.IRecyclerView
import com.evlarix.astrolabe.R

/**
 * Cast to IRecyclerView each time it is read.
 */
val Activity.listQuestion: IRecyclerView get() = findViewById<IRecyclerView>(R.id.listQuestion)!!
val Activity.tvOneClear: TextView get() = findViewById<TextView>(R.id.tvOneClear)!!
/**
 * Every property here repeats findViewById on each access rather than holding the view.
 */
val Activity.ivBack: ImageView get() = findViewById<ImageView>(R.id.ivBack)!!
val Activity.tvAsk: TextView get() = findViewById<TextView>(R.id.tvAsk)!!
/**
 * The !! makes a read throw NullPointerException if the shown layout has no such id.
 */
val Activity.emptyLayout: LinearLayout get() = findViewById<LinearLayout>(R.id.emptyLayout)!!
