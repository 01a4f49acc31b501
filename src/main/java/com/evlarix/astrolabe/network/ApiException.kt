package com.evlarix.astrolabe.network

class ApiException(msg: String) :
        Exception(msg) {
    var code = 0
    var detail = ""
}
