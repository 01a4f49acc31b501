/*
 * Plain mutable holder: the three strings default to empty, and both status fields default to 1.
 */
package com.evlarix.astrolabe.entity

class AnswerTipsEntity {
    var status: Int = 1
    var listen_status: Int = 1
    var tips: String = ""
    var ask_content: String = ""
    var uri: String = ""
}
