/*
 * Data class wrapping a mutable java.util.ArrayList of post IDs, so equality compares list
 * contents.
 */
package com.evlarix.astrolabe.entity

import java.util.ArrayList

data class PostBody (
        var post_ids:ArrayList<String>
)
