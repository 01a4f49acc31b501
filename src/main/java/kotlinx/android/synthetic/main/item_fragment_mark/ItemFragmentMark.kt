// Views of layout item_fragment_mark used by AccompanyMarkFragment, looked up by id. They stand in for the properties
// that the Android Extensions compiler plugin made from the layout; the plugin is not run here.
package kotlinx.android.synthetic.main.item_fragment_mark

import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.aspsine.irecyclerview.IRecyclerView
import com.evlarix.astrolabe.R

/**
 * Throws NullPointerException when the fragment has no view or its layout has no list_mark id.
 */
val Fragment.list_mark: IRecyclerView get() = view!!.findViewById<IRecyclerView>(R.id.list_mark)!!
/**
 * Returns null instead of throwing in both of those cases, because of view?. and the missing !!.
 */
val Fragment.emptyLayout: LinearLayout? get() = view?.findViewById<LinearLayout>(R.id.emptyLayout)
