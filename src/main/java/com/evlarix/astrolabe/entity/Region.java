/*
 * Describes one region by numeric id, name, shipping fare and tip. It is built either empty and
 * filled by setters, or all at once through the four-argument constructor.
 */
package com.evlarix.astrolabe.entity;

public class Region {
    private int regionId;

    private String region;

    /**
     * A double, so sums of fares carry binary floating-point rounding; for example, 0.1 + 0.2
     * gives 0.30000000000000004.
     */
    private double shippingFare;
    private String tip;

    public String getRegion() {
        return region;
    }

    public int getRegionId() {
        return regionId;
    }

    public double getShippingFare() {
        return shippingFare;
    }

    public String getTip() {
        return tip;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setRegionId(int regionId) {
        this.regionId = regionId;
    }

    public void setShippingFare(double shippingFare) {
        this.shippingFare = shippingFare;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    /**
     * Needed because declaring the four-argument constructor removes Java's implicit one. Fields
     * created here start at 0, 0.0 or null.
     */
    public Region() {
    }

    public Region(int regionId, String region, double shippingFare, String tip) {
        super();
        this.regionId = regionId;
        this.region = region;
        this.shippingFare = shippingFare;
        this.tip = tip;
    }


}
