/*
 * Nested holders: a nullable status and a list of themes, where each theme carries one images
 * record.
 */
package com.evlarix.astrolabe.entity

class BackgroundEntity {
    var status: Int? = null
    /**
     * Null until assigned, so callers must null-check it before iterating.
     */
    var items: ArrayList<ThemeEntity>? = null

    class ThemeEntity {
        var theme: String? = null
        var images: ImagesEntity? = null

        class ImagesEntity {
            var icon: String? = null
            var url: String? = null
            var is_new: Int? = null
        }
    }
}
