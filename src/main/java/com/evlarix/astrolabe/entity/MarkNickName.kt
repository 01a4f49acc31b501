/*
 * Persists one nickname per useId as a LitePal row, with useId marked unique.
 */
package com.evlarix.astrolabe.entity

import java.io.Serializable

import org.litepal.annotation.Column
import org.litepal.crud.LitePalSupport

class MarkNickName : LitePalSupport(), Serializable {
    @Column(unique = true)
    var useId: Int = 0
    var nickname: String = ""
}
