package com.evlarix.astrolabe.utils;

import android.view.animation.Interpolator;

public class CosineInterpolator implements Interpolator {
	private int cycles;

	public CosineInterpolator(int count) {
		cycles = count;
	}

	// Eases from 0 to 1 along half a cosine wave
	@Override
	public float getInterpolation(float input) {
		// Input 0 gives cos(π) = -1 and output 0. Input 0.5 gives 0.5, and input 1 gives cos(2π) =
		// 1 and output 1.
		double angle = (input + 1.0f) * Math.PI;
		return (float) (Math.cos(angle) / 2) + .5f;
	}
}
