// Views of layout activity_give_time_user_list used by GiveTimeUserListActivity, looked up by id. They stand in for the properties
// that the Android Extensions compiler plugin made from the layout; the plugin is not run here.
package kotlinx.android.synthetic.main.activity_give_time_user_list

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.aspsine.irecyclerview.IRecyclerView
import com.evlarix.astrolabe.R

/**
 * Every read searches the activity's views again; nothing is stored.
 */
val Activity.iv_back: ImageView get() = findViewById<ImageView>(R.id.iv_back)!!
/**
 * Cast to IRecyclerView on each read.
 */
val Activity.irv: IRecyclerView get() = findViewById<IRecyclerView>(R.id.irv)!!
val Activity.tv_search: TextView get() = findViewById<TextView>(R.id.tv_search)!!
/**
 * Declared as EditText, so the view under this id must be an EditText or its subclass.
 */
val Activity.tv_edit_search: EditText get() = findViewById<EditText>(R.id.tv_edit_search)!!
/**
 * Nullable: gives null when the layout lacks the id, where the others throw through !!.
 */
val Activity.tv_hint: TextView? get() = findViewById<TextView>(R.id.tv_hint)
