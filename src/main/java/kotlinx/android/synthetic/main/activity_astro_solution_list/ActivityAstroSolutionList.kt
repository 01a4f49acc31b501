// Views of layout activity_astro_solution_list used by AstroSolutionListActivity, looked up by id. They stand in for the properties
// that the Android Extensions compiler plugin made from the layout; the plugin is not run here.
package kotlinx.android.synthetic.main.activity_astro_solution_list

import android.app.Activity
import android.widget.ImageView
import com.evlarix.astrolabe.R

/**
 * Works on any Activity, but only finds the view once a layout with ivBack has been set as
 * content; before that the !! throws.
 */
val Activity.ivBack: ImageView get() = findViewById<ImageView>(R.id.ivBack)!!
