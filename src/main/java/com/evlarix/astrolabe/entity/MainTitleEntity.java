/*
 * Holds a title and a subtitle, each with its own colour and font size ratio, plus a position
 * string. The two colours and two ratios start at -1 instead of 0, so an unassigned value reads
 * back as -1, while the three strings stay null until set.
 */
package com.evlarix.astrolabe.entity;

public class MainTitleEntity {

    /**
     * The -1 defaults apply only until a setter runs; any later value, including 0, replaces them.
     */
    private int color = -1;
    private int subColor = -1;
    private double labelFontSizeRatio = -1;
    private double subLabelFontSizeRatio = -1;
    private String pos;
    private String lable;
    private String subLable;

    public int getColor() {
        return color;
    }

    public double getLabelFontSizeRatio() {
        return labelFontSizeRatio;
    }

    public String getLable() {
        return lable;
    }

    public String getPos() {
        return pos;
    }

    public int getSubColor() {
        return subColor;
    }

    public double getSubLabelFontSizeRatio() {
        return subLabelFontSizeRatio;
    }

    public String getSubLable() {
        return subLable;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setLabelFontSizeRatio(double labelFontSizeRatio) {
        this.labelFontSizeRatio = labelFontSizeRatio;
    }

    public void setLable(String lable) {
        this.lable = lable;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }

    public void setSubColor(int subColor) {
        this.subColor = subColor;
    }

    public void setSubLabelFontSizeRatio(double subLabelFontSizeRatio) {
        this.subLabelFontSizeRatio = subLabelFontSizeRatio;
    }

    public void setSubLable(String subLable) {
        this.subLable = subLable;
    }

}
