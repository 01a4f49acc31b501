package com.evlarix.astrolabe.interceptor

/**
 * code and detail are set after construction. They keep 0 and "" when nothing fills them.
 */
class ApiException(message: String) :
    Exception(message) {
    var code = 0
    var detail: String = ""
}
