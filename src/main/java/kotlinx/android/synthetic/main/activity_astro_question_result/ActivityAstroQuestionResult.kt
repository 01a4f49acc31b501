// Views of layout activity_astro_question_result used by AstroQuestionResultActivity, looked up by id. They stand in for the properties
// that the Android Extensions compiler plugin made from the layout; the plugin is not run here.
package kotlinx.android.synthetic.main.activity_astro_question_result

import android.app.Activity
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.evlarix.astrolabe.R

/**
 * Each property runs findViewById on the activity's current content every time it is read; nothing
 * is cached.
 */
val Activity.et_question: EditText get() = findViewById<EditText>(R.id.et_question)!!
/**
 * The !! makes a read throw NullPointerException when the shown layout has no such id.
 */
val Activity.rlContainer: RelativeLayout get() = findViewById<RelativeLayout>(R.id.rlContainer)!!
val Activity.tv_length: TextView get() = findViewById<TextView>(R.id.tv_length)!!
/**
 * The type argument casts the found view, so an id bound to another kind of view throws
 * ClassCastException on read.
 */
val Activity.llConfirm: LinearLayout get() = findViewById<LinearLayout>(R.id.llConfirm)!!
