/*
 * Every property is a non-null var starting at "" or 0. Kotlin readers therefore never see null,
 * and a field left unset reads as empty.
 */
package com.evlarix.astrolabe.model.recommend

/**
 * One recommended consultant as ConsultantAdapter shows it: avatar, name, the recent praise count,
 * a quoted comment (or the description when there is none) and the three links it opens.
 */
class UserBean {
    var avatar: String = ""
    var nickName: String = ""
    var recentPraise: Int = 0
    var comment: String = ""
    var description: String = ""
    var profileUri: String = ""
    var infoUri: String = ""
    var contactUri: String = ""
}
