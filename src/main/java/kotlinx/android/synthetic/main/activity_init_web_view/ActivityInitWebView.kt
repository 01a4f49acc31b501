// Views of layout activity_init_web_view used by InitWebViewActivity, looked up by id. They stand in for the properties
// that the Android Extensions compiler plugin made from the layout; the plugin is not run here.
package kotlinx.android.synthetic.main.activity_init_web_view

import android.app.Activity
import android.webkit.WebView
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.evlarix.astrolabe.R

/**
 * A new search of the activity's views runs on each read; the same WebView instance comes back
 * while the layout stays.
 */
val Activity.web: WebView get() = findViewById<WebView>(R.id.web)!!
val Activity.iv_back: ImageView get() = findViewById<ImageView>(R.id.iv_back)!!
/**
 * Cast to ProgressBar on read; a missing id throws through !!.
 */
val Activity.progress: ProgressBar get() = findViewById<ProgressBar>(R.id.progress)!!
/**
 * Works only once this layout is the activity's content.
 */
val Activity.tv_title: TextView get() = findViewById<TextView>(R.id.tv_title)!!
