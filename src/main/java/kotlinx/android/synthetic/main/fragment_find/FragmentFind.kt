// Views of layout fragment_find used by FindFragment, looked up by id. They stand in for the properties
// that the Android Extensions compiler plugin made from the layout; the plugin is not run here.
package kotlinx.android.synthetic.main.fragment_find

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.evlarix.astrolabe.R
import com.google.android.material.tabs.TabLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * Each getter reaches through view!!, which throws NullPointerException outside the span from
 * onCreateView to onDestroyView. It then searches the tree again on every access.
 */
val Fragment.recyclerView: RecyclerView get() = view!!.findViewById<RecyclerView>(R.id.recyclerView)!!
/**
 * refreshLayout is also declared in the fragment_video and fragment_video_list packages. Each is
 * the same lookup of R.id.refreshLayout, and a file importing two of them needs an alias.
 */
val Fragment.refreshLayout: SmartRefreshLayout get() = view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!
val Fragment.mTabLayout: TabLayout get() = view!!.findViewById<TabLayout>(R.id.mTabLayout)!!
val Fragment.llArrow: LinearLayout get() = view!!.findViewById<LinearLayout>(R.id.llArrow)!!
val Fragment.rl: RelativeLayout get() = view!!.findViewById<RelativeLayout>(R.id.rl)!!
val Fragment.ivArrow: ImageView get() = view!!.findViewById<ImageView>(R.id.ivArrow)!!
