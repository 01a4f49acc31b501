/*
 * A plain holder for a sort value, a title and a url, defaulting to 0 or empty strings.
 */
package com.evlarix.astrolabe.api

class LinkItem {
    var sort = 0
    var title = ""
    var url = ""
}
