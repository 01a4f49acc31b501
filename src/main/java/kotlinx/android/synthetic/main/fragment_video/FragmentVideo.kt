// Views of layout fragment_video used by VideoFragment, looked up by id. They stand in for the properties
// that the Android Extensions compiler plugin made from the layout; the plugin is not run here.
package kotlinx.android.synthetic.main.fragment_video

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.evlarix.astrolabe.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * The lower-case recyclerview is a different id from recyclerView in fragment_find and
 * fragment_video_list. Both !! throw NullPointerException when the view or the id is missing.
 */
val Fragment.recyclerview: RecyclerView get() = view!!.findViewById<RecyclerView>(R.id.recyclerview)!!
val Fragment.refreshLayout: SmartRefreshLayout get() = view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!
