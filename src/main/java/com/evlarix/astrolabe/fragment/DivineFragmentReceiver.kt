package com.evlarix.astrolabe.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class DivineFragmentReceiver : BroadcastReceiver() {

    /**
     * The body is empty, so each delivered intent returns without any effect.
     */
    override fun onReceive(context: Context, intent: Intent) {
    }
}
