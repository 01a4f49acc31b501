/*
 * Converts between a fling's starting velocity and the distance it travels, using spline
 * deceleration formulas: getFlingDistance maps velocity to distance and getFlingVelocity inverts
 * that mapping.
 */
package com.evlarix.astrolabe.utils;

import android.content.Context;
import android.view.ViewConfiguration;

public class FlingCalculator {
    private static float decelerationRatio = (float)(Math.log(0.78D) / Math.log(0.9D));
    private static float scrollFriction = ViewConfiguration.getScrollFriction();
    private static float physicalCoefficient;

    /**
     * The coefficient is static but set by each construction, so all instances share the value
     * from the most recently used context's density; before any instance is built it is 0.
     */
    public FlingCalculator(Context context) {
        float ppi = context.getResources().getDisplayMetrics().density * 160.0F;
        // 386.0878F为以英寸每平方秒计的重力加速度
        physicalCoefficient = ppi * 386.0878F * 0.84F;
    }

    private double getSplineDeceleration(int velocity) {
        // The absolute value makes direction irrelevant. A velocity of 0 gives log(0), negative
        // infinity, so getFlingDistance returns 0.
        return Math.log((double)(0.35F * Math.abs((float)velocity) / (scrollFriction * physicalCoefficient)));
    }

    private double getInflexion(double distance){
        return Math.log(distance / (scrollFriction * physicalCoefficient)) * (decelerationRatio - 1.0D) / decelerationRatio;
    }

    public int getFlingVelocity(double distance){
        return Math.abs((int) ((Math.exp(getInflexion(distance)) * scrollFriction * physicalCoefficient) / 0.35f));
    }

    public double getFlingDistance(int velocity){
        double splineDeceleration = getSplineDeceleration(velocity);
        return Math.exp(splineDeceleration * (decelerationRatio / (decelerationRatio - 1.0D))) * (scrollFriction * physicalCoefficient);
    }
}
