/*
 * A mutable coordinate pair with public fields that callers read and change in place; the
 * no-argument constructor leaves both at 0.0.
 */
package com.evlarix.astrolabe.entity;

/**
 * A point of the fortune curve in view pixels. The coordinates are doubles, so FortuneView can
 * average and box them without rounding.
 */
public class Point {
    public double x;
    public double y;

    public Point() {
    }

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
