// Views of layout fragment_measured_list used by MeasuredListFragment, looked up by id. They stand in for the properties
// that the Android Extensions compiler plugin made from the layout; the plugin is not run here.
package kotlinx.android.synthetic.main.fragment_measured_list

import androidx.fragment.app.Fragment
import com.aspsine.irecyclerview.IRecyclerView
import com.evlarix.astrolabe.R

/**
 * Uses view?. instead of view!!, so it yields null both when the fragment has no view and when the
 * layout lacks listMeasured. A null result does not say which of the two happened.
 */
val Fragment.listMeasured: IRecyclerView? get() = view?.findViewById<IRecyclerView>(R.id.listMeasured)
