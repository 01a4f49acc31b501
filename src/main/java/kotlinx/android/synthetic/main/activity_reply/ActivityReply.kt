// Views of layout activity_reply used by ReplyCommentActivity, looked up by id. They stand in for the properties
// that the Android Extensions compiler plugin made from the layout; the plugin is not run here.
package kotlinx.android.synthetic.main.activity_reply

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.aspsine.irecyclerview.IRecyclerView
import com.evlarix.astrolabe.R

/**
 * Each getter searches the activity's view tree on every use, so code that reads a view often can
 * keep it in a local. A missing id throws NullPointerException through !!.
 */
val Activity.etReply: EditText get() = findViewById<EditText>(R.id.etReply)!!
val Activity.tvResponse: TextView get() = findViewById<TextView>(R.id.tvResponse)!!
val Activity.clResponse: ConstraintLayout get() = findViewById<ConstraintLayout>(R.id.clResponse)!!
/**
 * The discover_detail_activity package declares a getter with the same name and type for its own
 * layout, so a file that imports both needs an alias.
 */
val Activity.recyclerView: IRecyclerView get() = findViewById<IRecyclerView>(R.id.recyclerView)!!
val Activity.ivClose: ImageView get() = findViewById<ImageView>(R.id.ivClose)!!
val Activity.clContainer: ConstraintLayout get() = findViewById<ConstraintLayout>(R.id.clContainer)!!
val Activity.tvSend: TextView get() = findViewById<TextView>(R.id.tvSend)!!
