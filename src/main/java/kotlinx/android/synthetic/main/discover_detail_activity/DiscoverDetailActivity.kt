// Views of layout discover_detail_activity used by DiscoverDetailActivity, looked up by id. They stand in for the properties
// that the Android Extensions compiler plugin made from the layout; the plugin is not run here.
package kotlinx.android.synthetic.main.discover_detail_activity

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.aspsine.irecyclerview.IRecyclerView
import com.evlarix.astrolabe.R
import de.hdodenhof.circleimageview.CircleImageView

/**
 * Every non-null getter here repeats findViewById on each access. It throws NullPointerException
 * through !! when the current layout lacks the id.
 */
val Activity.recyclerView: IRecyclerView get() = findViewById<IRecyclerView>(R.id.recyclerView)!!
val Activity.civHead: CircleImageView get() = findViewById<CircleImageView>(R.id.civHead)!!
val Activity.tvName: TextView get() = findViewById<TextView>(R.id.tvName)!!
val Activity.tvFollow: TextView get() = findViewById<TextView>(R.id.tvFollow)!!
val Activity.tvLikeNum: TextView get() = findViewById<TextView>(R.id.tvLikeNum)!!
val Activity.ivLike: ImageView get() = findViewById<ImageView>(R.id.ivLike)!!
val Activity.tvResponseNum: TextView get() = findViewById<TextView>(R.id.tvResponseNum)!!
val Activity.tvCollectionNum: TextView get() = findViewById<TextView>(R.id.tvCollectionNum)!!
val Activity.ivCollection: ImageView get() = findViewById<ImageView>(R.id.ivCollection)!!
/**
 * The same name is declared for three other layouts, and which ivBack a file gets depends only on
 * its import.
 */
val Activity.ivBack: ImageView get() = findViewById<ImageView>(R.id.ivBack)!!
val Activity.ivMore: ImageView get() = findViewById<ImageView>(R.id.ivMore)!!
/**
 * llLike, llCollection, tvComment and llResponse drop the !!, so they return null when the id is
 * missing. Callers must use a safe call or a null check, and a null result means the view was not
 * found.
 */
val Activity.llLike: LinearLayout? get() = findViewById<LinearLayout>(R.id.llLike)
val Activity.llCollection: LinearLayout? get() = findViewById<LinearLayout>(R.id.llCollection)
val Activity.tvComment: TextView? get() = findViewById<TextView>(R.id.tvComment)
val Activity.llResponse: LinearLayout? get() = findViewById<LinearLayout>(R.id.llResponse)
