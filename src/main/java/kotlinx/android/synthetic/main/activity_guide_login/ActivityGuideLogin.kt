// Views of layout activity_guide_login used by GuideLoginActivity, looked up by id. They stand in for the properties
// that the Android Extensions compiler plugin made from the layout; the plugin is not run here.
package kotlinx.android.synthetic.main.activity_guide_login

import android.app.Activity
import android.widget.CheckBox
import android.widget.TextView
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.adapter.BannerImageAdapter
import com.youth.banner.Banner

/**
 * Generic type arguments are erased at run time, so the cast checks only that the view is a
 * Banner; the Int and BannerImageAdapter types are not verified.
 */
val Activity.banner: Banner<Int, BannerImageAdapter> get() = findViewById<Banner<Int, BannerImageAdapter>>(R.id.banner)!!
val Activity.tv_guide_banner_text: TextView get() = findViewById<TextView>(R.id.tv_guide_banner_text)!!
/**
 * Each read returns the view found at that moment, so the checkbox state is read live from the
 * shown layout.
 */
val Activity.cb_agreement: CheckBox get() = findViewById<CheckBox>(R.id.cb_agreement)!!
val Activity.tv_phone_login: TextView get() = findViewById<TextView>(R.id.tv_phone_login)!!
/**
 * Throws NullPointerException via !! if the id is missing.
 */
val Activity.tvAgreement: TextView get() = findViewById<TextView>(R.id.tvAgreement)!!
