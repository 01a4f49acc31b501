/*
 * Holds one failed verification as a LitePal table row: purchase JSON, token, failure text and
 * account uid, matched by token for upsert and deletion.
 */
package com.evlarix.astrolabe.utils.GooglePay

import com.evlarix.astrolabe.MyApplication
import org.litepal.annotation.Column
import org.litepal.crud.LitePalSupport
import java.io.Serializable

/**
 * 本地保存json
 */
class LocalJsonBean : LitePalSupport(), Serializable {
    @Column(unique = true)
    var uid : String=MyApplication.getInstance().userAccountInfo.uid.toString()
    var json:String=""
    var token:String =""
    var failDetail:String=""

}
