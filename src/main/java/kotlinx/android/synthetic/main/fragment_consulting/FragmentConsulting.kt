// Views of layout fragment_consulting used by ConsultingFragment, looked up by id. They stand in for the properties
// that the Android Extensions compiler plugin made from the layout; the plugin is not run here.
package kotlinx.android.synthetic.main.fragment_consulting

import androidx.fragment.app.Fragment
import com.aspsine.irecyclerview.IRecyclerView
import com.evlarix.astrolabe.R

/**
 * Both !! throw NullPointerException: the first when the fragment's view is null outside its view
 * lifetime, the second when the layout has no listConsult.
 */
val Fragment.listConsult: IRecyclerView get() = view!!.findViewById<IRecyclerView>(R.id.listConsult)!!
