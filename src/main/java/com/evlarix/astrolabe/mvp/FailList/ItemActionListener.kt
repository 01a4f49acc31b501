package com.evlarix.astrolabe.mvp.FailList

interface ItemActionListener {
    /**
     * deletedCount is the number of rows deleted; zero means nothing was removed.
     */
    fun onDeleted(deletedCount: Int)
    fun retry()
}
