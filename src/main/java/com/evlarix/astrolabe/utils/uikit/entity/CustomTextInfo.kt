/*
 * Serializable text-message model with a title, subtitle, numbered options and an optional
 * sub_title_skip section holding named buttons with uris.
 */
package com.evlarix.astrolabe.utils.uikit.entity

import java.io.Serializable

class CustomTextInfo : Serializable {
    var title: String = ""
    var sub_title: String = ""
    /**
     * HrefAttachment leaves this null when the source JSON has no options array.
     */
    var options: ArrayList<Options>? = null
    var sub_title_skip: SubTitleSkip? = null

    class Options : Serializable {
        var id = 0
        var title: String = ""
    }

    class SubTitleSkip : Serializable {
        var content: String = ""
        var button: ArrayList<ButtonBean>? = null

        class ButtonBean : Serializable {
            var name: String = ""
            var uri: String = ""
        }
    }
}
