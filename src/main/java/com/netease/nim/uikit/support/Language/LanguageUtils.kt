/*
 * Converts text to traditional Chinese when the device locale suggests traditional script.
 * setTxtTranditionalOrNot asks isTranditional and only then calls convert2tranditional. On an
 * exception or a null result, convert2tranditional returns the input unchanged.
 */
package com.netease.nim.uikit.support.Language

import com.evlarix.astrolabe.utils.chinese.ChineseConverter

class LanguageUtils {


    companion object {

        fun convert2tranditional(fy: String): String {
            // A thrown exception is swallowed, so the input is returned as it is.
            try {
                return ChineseConverter.convert(
                    fy,
                    0
                ) ?: fy
            } catch (e: java.lang.Exception) {
            }
            return fy
        }


        fun isTranditional(): Boolean {
            // The checks run in order and the first match returns true: the country codes TW, HK,
            // MO and MY, then the localized display country, then the script and the display
            // script.
            if ("TW" == java.util.Locale.getDefault().country ||
                "HK" == java.util.Locale.getDefault().country ||
                "MO" == java.util.Locale.getDefault().country ||
                "MY" == java.util.Locale.getDefault().country
            )
                return true

            val apiLevel: Int = android.os.Build.VERSION.SDK_INT;

            if ("中國" == java.util.Locale.getDefault().displayCountry) {
                return true
            }
            // Locale.getScript exists only from API 21, hence this guard.
            if (apiLevel >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                if ("HANT" == java.util.Locale.getDefault().script)
                    return true
            }

            if (apiLevel >= android.os.Build.VERSION_CODES.LOLLIPOP
                && "繁體中文" == java.util.Locale.getDefault().displayScript
            ) {
                return true
            }

            return false
        }


        //判断语系决定是否转繁体字
        public fun setTxtTranditionalOrNot(fy: String): String {
            return if (isTranditional()) convert2tranditional(fy) else fy
        }
    }
}
