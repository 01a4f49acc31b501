// Views of layout activity_city_code used by ChooseCityCodeActivity, looked up by id. They stand in for the properties
// that the Android Extensions compiler plugin made from the layout; the plugin is not run here.
package kotlinx.android.synthetic.main.activity_city_code

import android.app.Activity
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.view.LetterListView

/**
 * The RecyclerView is searched for on every read, so an adapter or layout manager set through it
 * lands on whichever view is currently shown.
 */
val Activity.listCity: RecyclerView get() = findViewById<RecyclerView>(R.id.listCity)!!
/**
 * Cast to LetterListView; a different view under this id throws ClassCastException.
 */
val Activity.letter: LetterListView get() = findViewById<LetterListView>(R.id.letter)!!
/**
 * Throws NullPointerException through !! if read before the layout is set.
 */
val Activity.ivBack: ImageView get() = findViewById<ImageView>(R.id.ivBack)!!
