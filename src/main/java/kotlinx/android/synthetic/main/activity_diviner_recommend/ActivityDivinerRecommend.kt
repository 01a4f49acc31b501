// Views of layout activity_diviner_recommend used by DivinerRecommendActivity, looked up by id. They stand in for the properties
// that the Android Extensions compiler plugin made from the layout; the plugin is not run here.
package kotlinx.android.synthetic.main.activity_diviner_recommend

import android.app.Activity
import android.view.View
import com.aspsine.irecyclerview.IRecyclerView
import com.evlarix.astrolabe.R

/**
 * Cast to the IRecyclerView type on every read; a plain RecyclerView under this id would throw
 * ClassCastException.
 */
val Activity.listDivinerRecommend: IRecyclerView get() = findViewById<IRecyclerView>(R.id.listDivinerRecommend)!!
/**
 * Typed as plain View, so only View members are reachable without a cast.
 */
val Activity.btnBack: View get() = findViewById<View>(R.id.btnBack)!!
