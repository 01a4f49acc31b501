/*
 * Converts between fling velocity and fling distance with a spline deceleration model: distance =
 * fc·(0.35|v|/fc)^(D/(D−1)), where fc is friction times physicalCoeff, and getFlingVelocity
 * applies the inverse. physicalCoeff is static and is overwritten by each constructor call, so all
 * instances use the density from the latest context passed in.
 */
package com.evlarix.astrolabe.utils;

import android.content.Context;
import android.view.ViewConfiguration;

public class FlingPhysics {
    private static float physicalCoeff;

    /**
     * ln(0.78)/ln(0.9) ≈ 2.358, so the exponent D/(D−1) used in getFlingDistance is about 1.736.
     */
    private static float decelerationRate = (float) (Math.log(0.78) / Math.log(0.9));

    private static float friction = ViewConfiguration.getScrollFriction();


    public FlingPhysics(Context context) {
        final float ppi = context.getResources().getDisplayMetrics().density * 160.0f;
        // At density 2.0, ppi is 320 and physicalCoeff ≈ 320 × 386.0878 × 0.84 ≈ 103,780.
        physicalCoeff = ppi * 386.0878f * 0.84f;
    }

    private double getSplineDeceleration(int velocity) {
        final float INFLEXION = 0.35f;
        return Math.log(INFLEXION * Math.abs(velocity)
                / (friction * physicalCoeff));
    }

    private double getSplineFlingTime(double velocity) {
        return (decelerationRate - 1.0) * Math.log(velocity / (friction *
                physicalCoeff)) / decelerationRate;
    }

    public double getFlingDistance(int velocity) {
        final double l = getSplineDeceleration(velocity);
        final double decelMinusOne = decelerationRate - 1.0;
        // A velocity of 0 gives log 0 = −∞ and exp(−∞) = 0, so the distance is 0; the sign of
        // velocity is dropped by Math.abs.
        return friction * physicalCoeff * Math.exp(decelerationRate /
                decelMinusOne * l);
    }

    public int getFlingVelocity(double distance) {
        final double splineTime = getSplineFlingTime(distance);
        // A distance of 0 yields velocity 0; a negative distance makes the log NaN, which the int
        // cast turns into 0.
        return Math.abs((int) (Math.exp(splineTime) * friction * physicalCoeff / 0.35f));
    }
}
