// Views of layout fragment_measured used by MeasuredFragment, looked up by id. They stand in for the properties
// that the Android Extensions compiler plugin made from the layout; the plugin is not run here.
package kotlinx.android.synthetic.main.fragment_measured

import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.evlarix.astrolabe.R

/**
 * All of these go through view!!, so reading them before the fragment's view exists or after it is
 * destroyed throws NullPointerException.
 */
val Fragment.homeViewPager: ViewPager get() = view!!.findViewById<ViewPager>(R.id.homeViewPager)!!
/**
 * The same name is an Activity extension in activity_perfect_information. This one takes a
 * Fragment receiver and searches the fragment's view instead.
 */
val Fragment.rg: RadioGroup get() = view!!.findViewById<RadioGroup>(R.id.rg)!!
val Fragment.rb_gq: RadioButton get() = view!!.findViewById<RadioButton>(R.id.rb_gq)!!
val Fragment.rb_cy: RadioButton get() = view!!.findViewById<RadioButton>(R.id.rb_cy)!!
val Fragment.rb_yy: RadioButton get() = view!!.findViewById<RadioButton>(R.id.rb_yy)!!
val Fragment.rb_qm: RadioButton get() = view!!.findViewById<RadioButton>(R.id.rb_qm)!!
val Fragment.rb_gy: RadioButton get() = view!!.findViewById<RadioButton>(R.id.rb_gy)!!
