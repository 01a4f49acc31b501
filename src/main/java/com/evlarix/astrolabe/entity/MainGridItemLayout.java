/*
 * Holds five padding ratios for a grid item, one overall value plus one for each side. How they
 * combine into real padding is up to the code that reads them, because this class only stores
 * them.
 */
package com.evlarix.astrolabe.entity;

public class MainGridItemLayout {
    /**
     * Every ratio starts at 0, so an instance with nothing set reports zero for all five.
     */
    double paddingRatio=0;
    double paddingTopRatio=0;
    double paddingLeftRatio=0;
    double paddingRightRatio=0;
    double paddingBottomRatio=0;

    public double getPaddingRatio() {
        return paddingRatio;
    }

    public void setPaddingRatio(double paddingRatio) {
        this.paddingRatio = paddingRatio;
    }

    public double getPaddingTopRatio() {
        return paddingTopRatio;
    }

    public void setPaddingTopRatio(double paddingTopRatio) {
        this.paddingTopRatio = paddingTopRatio;
    }

    public double getPaddingLeftRatio() {
        return paddingLeftRatio;
    }

    public void setPaddingLeftRatio(double paddingLeftRatio) {
        this.paddingLeftRatio = paddingLeftRatio;
    }

    public double getPaddingRightRatio() {
        return paddingRightRatio;
    }

    public void setPaddingRightRatio(double paddingRightRatio) {
        this.paddingRightRatio = paddingRightRatio;
    }

    public double getPaddingBottomRatio() {
        return paddingBottomRatio;
    }

    public void setPaddingBottomRatio(double paddingBottomRatio) {
        this.paddingBottomRatio = paddingBottomRatio;
    }
}
