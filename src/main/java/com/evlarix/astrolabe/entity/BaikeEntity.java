/*
 * Carries one record that bundles a color, an astro entry and a zodiac entry, each with an int id
 * and name and description text, along with a set of further z-prefixed zodiac text fields. Every
 * member is a private field with a getter and setter pair, so the class has no logic and needs no
 * call order; each getter returns whatever the last setter stored. All fields are ints or Strings,
 * so the whole object can go through Java serialization as its Serializable interface promises.
 */
package com.evlarix.astrolabe.entity;

import java.io.Serializable;

/**
 * 百科
 */
public class BaikeEntity implements Serializable {
    /**
     * The ids are primitive ints, so an id that was never set reads as 0 and cannot be told apart
     * from a real id of 0.
     */
    private int color_id;
    private int astro_id;
    private int zodiac_id;
    /**
     * colorDesc is the only text field declared here; the other text fields follow the accessors
     * at the end of the class.
     */
    private String colorDesc;

    public int getColor_id() {
        return color_id;
    }

    public void setColor_id(int color_id) {
        this.color_id = color_id;
    }

    public int getAstro_id() {
        return astro_id;
    }

    public void setAstro_id(int astro_id) {
        this.astro_id = astro_id;
    }

    public int getZodiac_id() {
        return zodiac_id;
    }

    public void setZodiac_id(int zodiac_id) {
        this.zodiac_id = zodiac_id;
    }

    public String getColorDesc() {
        return colorDesc;
    }

    public void setColorDesc(String colorDesc) {
        this.colorDesc = colorDesc;
    }

    /**
     * Each getter returns the field unchanged, with no default substituted, so an unset name or
     * description comes back as null.
     */
    public String getColorName() {
        return colorName;
    }

    public void setColorName(String colorName) {
        this.colorName = colorName;
    }

    public String getAstroName() {
        return astroName;
    }

    public void setAstroName(String astroName) {
        this.astroName = astroName;
    }

    public String getAstroDesc() {
        return astroDesc;
    }

    public void setAstroDesc(String astroDesc) {
        this.astroDesc = astroDesc;
    }

    public String getZodiacName() {
        return zodiacName;
    }

    public void setZodiacName(String zodiacName) {
        this.zodiacName = zodiacName;
    }

    public String getZodiacDesc() {
        return zodiacDesc;
    }

    public void setZodiacDesc(String zodiacDesc) {
        this.zodiacDesc = zodiacDesc;
    }

    /**
     * The accessor names keep the field name exactly after get or set, lowercase z included, so
     * renaming a field means renaming both of its accessors to match.
     */
    public String getzTaro() {
        return zTaro;
    }

    public void setzTaro(String zTaro) {
        this.zTaro = zTaro;
    }

    public String getzHealth() {
        return zHealth;
    }

    public void setzHealth(String zHealth) {
        this.zHealth = zHealth;
    }

    public String getzMinRen() {
        return zMinRen;
    }

    public void setzMinRen(String zMinRen) {
        this.zMinRen = zMinRen;
    }

    public String getzLucky_Num_Star() {
        return zLucky_Num_Star;
    }

    public void setzLucky_Num_Star(String zLucky_Num_Star) {
        this.zLucky_Num_Star = zLucky_Num_Star;
    }

    public String getzHua_Yu() {
        return zHua_Yu;
    }

    public void setzHua_Yu(String zHua_Yu) {
        this.zHua_Yu = zHua_Yu;
    }

    public String getzFlower() {
        return zFlower;
    }

    public void setzFlower(String zFlower) {
        this.zFlower = zFlower;
    }

    public String getzHuaZhenYan() {
        return zHuaZhenYan;
    }

    public void setzHuaZhenYan(String zHuaZhenYan) {
        this.zHuaZhenYan = zHuaZhenYan;
    }

    public String getzHuaZhanBu() {
        return zHuaZhanBu;
    }

    public void setzHuaZhanBu(String zHuaZhanBu) {
        this.zHuaZhanBu = zHuaZhanBu;
    }

    public String getzAdvantage() {
        return zAdvantage;
    }

    public void setzAdvantage(String zAdvantage) {
        this.zAdvantage = zAdvantage;
    }

    public String getzDisadvantage() {
        return zDisadvantage;
    }

    public void setzDisadvantage(String zDisadvantage) {
        this.zDisadvantage = zDisadvantage;
    }

    public String getzBirth_Title() {
        return zBirth_Title;
    }

    public void setzBirth_Title(String zBirth_Title) {
        this.zBirth_Title = zBirth_Title;
    }

    public String getzBirth_Desc() {
        return zBirth_Desc;
    }

    public void setzBirth_Desc(String zBirth_Desc) {
        this.zBirth_Desc = zBirth_Desc;
    }

    public String getzAphorism() {
        return zAphorism;
    }

    public void setzAphorism(String zAphorism) {
        this.zAphorism = zAphorism;
    }

    public String getzAdvise() {
        return zAdvise;
    }

    public void setzAdvise(String zAdvise) {
        this.zAdvise = zAdvise;
    }

    /**
     * These Strings are declared after the accessors that use them, which Java permits. None has
     * an initializer, so each getter returns null until its setter runs.
     */
    private String colorName;
    private String astroName;
    private String astroDesc;
    private String zodiacName;
    private String zodiacDesc;
    private String zTaro;
    private String zHealth;
    private String zMinRen;
    private String zLucky_Num_Star;
    private String zHua_Yu;

    private String zFlower;

    private String zHuaZhenYan;

    private String zHuaZhanBu;

    private String zAdvantage;

    private String zDisadvantage;

    private String zBirth_Title;

    private String zBirth_Desc;

    private String zAphorism;

    private String zAdvise;
}
