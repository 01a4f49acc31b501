/*
 * Holds the layout settings for a main view: a column count, a row height ratio, a bottom margin
 * ratio and on/off flags for a top line, bottom line, title line and border. Every field starts at
 * 0 or false until its setter runs.
 */
package com.evlarix.astrolabe.entity;

public class MainLayoutEntity {

    private int colCount;
    /**
     * Kept as a float, while marginBottomRatio below is a double, so callers mixing the two must
     * widen or cast.
     */
    private float rowHeightRatio;
    private boolean topLine;
    private boolean bottomLine;
    private boolean titleLine;
    private double marginBottomRatio;
    private boolean hasBorder;

    public int getColCount() {
        return colCount;
    }

    public double getMarginBottomRatio() {
        return marginBottomRatio;
    }

    public float getRowHeightRatio() {
        return rowHeightRatio;
    }

    public boolean isBottomLine() {
        return bottomLine;
    }

    /**
     * The getter keeps the "is" prefix on top of a field already named hasBorder.
     */
    public boolean isHasBorder() {
        return hasBorder;
    }

    public boolean isTitleLine() {
        return titleLine;
    }

    public boolean isTopLine() {
        return topLine;
    }

    public void setBottomLine(boolean bottomLine) {
        this.bottomLine = bottomLine;
    }

    public void setColCount(int colCount) {
        this.colCount = colCount;
    }

    public void setHasBorder(boolean hasBorder) {
        this.hasBorder = hasBorder;
    }

    public void setMarginBottomRatio(double marginBottomRatio) {
        this.marginBottomRatio = marginBottomRatio;
    }

    public void setRowHeightRatio(float rowHeightRatio) {
        this.rowHeightRatio = rowHeightRatio;
    }

    public void setTitleLine(boolean titleLine) {
        this.titleLine = titleLine;
    }

    public void setTopLine(boolean topLine) {
        this.topLine = topLine;
    }

}
