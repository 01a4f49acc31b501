package com.evlarix.astrolabe.activity

import com.evlarix.astrolabe.adapter.ImChatAdapter

/**
 * Listener that does nothing when invoked.
 */
class NoOpConfirmListener : ImChatAdapter.ClickListener {
    /**
     * Fills a required ClickListener where the click needs no response.
     */
    override fun onClick() {
        // No action needed
    }
}
