/*
 * Converts Chinese text according to a stored language setting and switches the locale used by a
 * context. convertChinese picks a ChineseConverter target from SettingsStore.getLanguageStatus(),
 * or from the region check when that setting is neither 1 nor 2. A null result or an exception
 * from the converter returns the input unchanged, and several alias methods forward to
 * convertChinese. setLocale returns early when the language and country already match; otherwise
 * it updates the configuration and resources, and for an Application it also swaps the base
 * context.
 */
package com.evlarix.astrolabe.utils.locale

import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources
import com.evlarix.astrolabe.utils.chinese.ChineseConverter
import com.evlarix.astrolabe.utils.AppUtils
import com.evlarix.astrolabe.utils.SettingsStore
import java.lang.reflect.Field
import java.util.Locale

/**
 * 本地化工具类
 */
class LocaleUtils {
    companion object {

        /**
         * Reads the system resources, so the result follows the device setting and not any locale
         * applied to the app through setLocale.
         */
        fun getSystemLocale(): Locale {
            return Resources.getSystem().configuration.locale
        }


        /**
         * Only language and country are compared, so locales that differ only in variant count as
         * the same.
         */
        private fun isSameLocale(locale: Locale, locale1: Locale): Boolean {
            return contentEquals(locale.getLanguage(), locale1.language) && contentEquals(
                locale.getCountry(),
                locale1.country
            )
        }

        /**
         * Uses converter target 1; a null result or an exception returns the original text.
         */
        fun toSimplified(text: String): String {
            return try {
                ChineseConverter.convert(text, 1) ?: text
            } catch (e: Exception) {
                text
            }
        }

        /**
         * Status 2 uses target 0, and status 1 uses target 1, the same call toSimplified makes.
         * Any other status uses 0 when AppUtils.isTraditionalChineseRegion() is true and 1
         * otherwise.
         */
        @JvmStatic
        fun convertChinese(text: String): String {
            return when {
                SettingsStore.getLanguageStatus() == 2 -> try {
                    ChineseConverter.convert(text, 0) ?: text
                } catch (e: Exception) {
                    text
                }
                SettingsStore.getLanguageStatus() == 1 -> try {
                    ChineseConverter.convert(text, 1) ?: text
                } catch (e: Exception) {
                    text
                }
                else -> {
                    val preferTraditional = AppUtils.isTraditionalChineseRegion()
                    try {
                        val target = if (preferTraditional) 0 else 1
                        ChineseConverter.convert(text, target) ?: text
                    } catch (e: Exception) {
                        text
                    }
                }
            }
        }

        /**
         * This and the next four methods are aliases that behave exactly like convertChinese.
         */
        @JvmStatic
        fun translate(text: String): String = convertChinese(text)

        @JvmStatic
        fun translateText(text: String): String = convertChinese(text)

        @JvmStatic
        fun convertByPreference(text: String): String = convertChinese(text)

        @JvmStatic
        fun convert(text: String): String = convertChinese(text)

        @JvmStatic
        fun localize(text: String): String = convertChinese(text)

        /**
         * A null-safe comparison by content: two nulls are equal through the identity check, and
         * one null is never equal to a value. Two Strings use equals, and other CharSequences of
         * the same length are compared character by character; for example StringBuilder("en")
         * equals "en".
         */
        fun contentEquals(first: CharSequence?, second: CharSequence?): Boolean {
            if (first === second) {
                return true
            }
            if (first != null && second != null) {
                if (first.length == second.length) {
                    if (first is String && second is String) {
                        return first == second
                    }
                    val length = first.length

                    var i = 0
                    while (i < length) {
                        if (first[i] != second[i]) {
                            return false
                        }
                        ++i
                    }

                    return true
                }
            }
            return false
        }

        @JvmStatic
        fun setLocale(context: Context, locale: Locale) {
            val oldResources = context.resources
            val oldConfiguration = oldResources.configuration
            // 获取旧的Locale
            val oldLocale: Locale = oldConfiguration.locale
            // 设置相同语言则直接返回
            if (isSameLocale(oldLocale, locale)) {
                return
            }
            val dm = oldResources.displayMetrics
            oldConfiguration.setLocale(locale)
            // For an Application, a context built from the new configuration is written into
            // ContextWrapper's mBase by reflection. If that fails, the error is only logged and
            // the resources update below still runs.
            if (context is Application) {
                val newContext = context.createConfigurationContext(oldConfiguration)
                try {
                    val baseField: Field = ContextWrapper::class.java.getDeclaredField("mBase")
                    baseField.isAccessible = true
                    baseField.set(context, newContext)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Applies the changed configuration to the existing resources together with the
            // current display metrics.
            oldResources.updateConfiguration(oldConfiguration, dm)
        }

        /**
         * updateLocale and applyLocale are aliases of setLocale.
         */
        @JvmStatic
        fun updateLocale(context: Context, locale: Locale) = setLocale(context, locale)

        @JvmStatic
        fun applyLocale(context: Context, locale: Locale) = setLocale(context, locale)
    }
}
