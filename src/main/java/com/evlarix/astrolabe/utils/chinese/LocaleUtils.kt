/*
 * Static helpers for locale matching and Chinese script conversion. translateText picks a
 * ChineseConverter mode from the stored language setting: 2 gives mode 0, 1 gives mode 1, and any
 * other value lets AstroUtils.isTraditionalChineseRegion choose. If conversion throws or returns
 * null, the input comes back unchanged. updateLocale applies a locale to a context's resources and
 * does nothing when language and country already match.
 */
package com.evlarix.astrolabe.utils.chinese

import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources
import com.evlarix.astrolabe.utils.AstroUtils
import com.evlarix.astrolabe.utils.PreferenceHelper
import java.util.Locale

class LocaleUtils {
    companion object {
        /**
         * Only language and country are compared, so locales that differ only in variant or script
         * count as the same and updateLocale skips them.
         */
        private fun isSameLocale(locale1: Locale, locale2: Locale): Boolean {
            return sameText(locale2.language, locale1.language) && sameText(locale2.country, locale1.country)
        }

        /**
         * Checks reference identity first, so two nulls are equal. Otherwise one null, or
         * differing lengths, gives false; Strings use equals; other CharSequences are compared
         * char by char.
         */
        fun sameText(a: CharSequence?, b: CharSequence?): Boolean {
            if (a === b) return true
            if (a == null || b == null) return false
            if (a.length != b.length) return false
            if (a is String && b is String) return a == b
            return (0 until a.length).all { a[it] == b[it] }
        }

        fun getSystemLocale(): Locale {
            return Resources.getSystem().configuration.locale
        }

        @JvmStatic
        fun translateText(fy: String): String {
            var fanTiStatus = fy
            // The status is read again for each branch. Every conversion failure is swallowed, so
            // the caller always gets a non-null String, at worst the original text.
            if (PreferenceHelper.getLanguageStatus() == 2) {
                try {
                    val hkConverted = ChineseConverter.convert(fanTiStatus, 0)
                    if (hkConverted != null) {
                        fanTiStatus = hkConverted
                    }
                } catch (ignore: Exception) {
                }
            } else if (PreferenceHelper.getLanguageStatus() == 1) {
                try {
                    val saConverted = ChineseConverter.convert(fanTiStatus, 1)
                    if (saConverted != null) {
                        fanTiStatus = saConverted
                    }
                } catch (ignore: Exception) {
                }
            } else {
                // A traditional region uses mode 0, the same as status 2; otherwise mode 1, the
                // same as status 1.
                val isTraditional = AstroUtils.isTraditionalChineseRegion()
                try {
                    var converted =
                        if (isTraditional) ChineseConverter.convert(fanTiStatus, 0) else ChineseConverter.convert(
                            fanTiStatus,
                            1
                        )
                    if (converted != null) {
                        fanTiStatus = converted
                    }
                } catch (ignore: Exception) {
                }
            }
            return fanTiStatus
        }

        @JvmStatic
        fun updateLocale(context: Context, locale: Locale) {
            val resources: Resources = context.getResources()
            val config = resources.configuration
            val currentLocale = config.locale
            // The locale is compared before any mutation, so an unchanged locale costs nothing and
            // leaves the configuration untouched.
            if (isSameLocale(currentLocale, locale)) {
                return
            }
            val displayMetrics = resources.displayMetrics
            config.setLocale(locale)
            if (context is Application) { // swap the Application's base context so it uses the new configuration
                val newContext = context.createConfigurationContext(config)
                try {
                    // Reflection replaces ContextWrapper's mBase field with the context built from
                    // the updated configuration. Any failure is only printed, and the resources
                    // update below still runs.
                    val baseF = ContextWrapper::class.java.getDeclaredField("mBase")
                    baseF.isAccessible = true
                    baseF[context] = newContext
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Runs for every context type, not only Application, so the passed context's resources
            // always receive the new locale.
            resources.updateConfiguration(config, displayMetrics)
        }
    }
}
