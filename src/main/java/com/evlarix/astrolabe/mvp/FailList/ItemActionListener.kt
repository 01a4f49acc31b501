package com.evlarix.astrolabe.mvp.FailList

interface ItemActionListener {
    /**
     * s is the number of rows deleted; zero means nothing was removed.
     */
    fun onDeleted(s: Int)
    fun retry()
}
