/*
 * A TimerTask with an empty run body, so each firing has no effect.
 */
package com.evlarix.astrolabe.activity;

import java.util.TimerTask;

class VoiceActivityTimerTask extends TimerTask {
	@Override
	public void run() {
	}
}
