/*
 * Flat data model implementing ApiModel, carrying numbers, prices, labels, image strings and a
 * uri, with one getter and one setter per field. No method computes or checks anything. Each
 * setter stores its argument as given and each getter returns it unchanged, so any consistency
 * between related fields is up to whoever fills the object. Until set, int and double fields read
 * 0 and String fields read null.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

public class CakeMainHotItem implements ApiModel{
private int brandId;
private int size;
private String info;
/**
 * A String, while unit below is an int; the two are separate fields and nothing here links them.
 */
private String unitId;
private String imgCover;
private String imgCoverLabel;
/**
 * An int here, whereas CakeAction keeps its color as a long, so copying a value from there needs a
 * narrowing cast.
 */
private int imgCoverLabelColor;
private String label;
private String r;
private int id;
private String labelA;
/**
 * Plain int count stored as given; it is not derived from any list held by this object.
 */
private int commentNum;
private String labelB;
/**
 * A separate string from the numeric price and priceOri; setting either number does not update it,
 * and the reverse also holds.
 */
private String priceStr;
/**
 * Kept as a double, as is price, so values are binary floating point and can show rounding when
 * compared or summed.
 */
private double priceOri;
private double price;
private String brief;
/**
 * info1 and info2 are independent of info; none of the three is built from the others.
 */
private String info1;
private String info2;
private String uri;
private String img;
/**
 * Stored as an int, not a boolean, so any value is accepted; the default is 0.
 */
private int fastShipping;
private String brandName;
private String name;
private String saleLabel;
private String title;
private int favoCnt;
/**
 * An int here, read through getIsFine, unlike the boolean isFine in CakeCoopInfo read through
 * isFine().
 */
private int isFine;
private int unit;
public int getBrandId() {
	return brandId;
}
public void setBrandId(int brandId) {
	this.brandId = brandId;
}
public int getSize() {
	return size;
}
public void setSize(int size) {
	this.size = size;
}
public String getInfo() {
	return info;
}
public void setInfo(String info) {
	this.info = info;
}
public String getUnitId() {
	return unitId;
}
public void setUnitId(String unitId) {
	this.unitId = unitId;
}
public String getImgCover() {
	return imgCover;
}
public void setImgCover(String imgCover) {
	this.imgCover = imgCover;
}
public String getImgCoverLabel() {
	return imgCoverLabel;
}
public void setImgCoverLabel(String imgCoverLabel) {
	this.imgCoverLabel = imgCoverLabel;
}
public int getImgCoverLabelColor() {
	return imgCoverLabelColor;
}
public void setImgCoverLabelColor(int imgCoverLabelColor) {
	this.imgCoverLabelColor = imgCoverLabelColor;
}
public String getLabel() {
	return label;
}
public void setLabel(String label) {
	this.label = label;
}
public String getR() {
	return r;
}
public void setR(String r) {
	this.r = r;
}
public int getId() {
	return id;
}
public void setId(int id) {
	this.id = id;
}
public String getLabelA() {
	return labelA;
}
public void setLabelA(String labelA) {
	this.labelA = labelA;
}
public int getCommentNum() {
	return commentNum;
}
public void setCommentNum(int commentNum) {
	this.commentNum = commentNum;
}
public String getLabelB() {
	return labelB;
}
public void setLabelB(String labelB) {
	this.labelB = labelB;
}
public String getPriceStr() {
	return priceStr;
}
public void setPriceStr(String priceStr) {
	this.priceStr = priceStr;
}
public double getPriceOri() {
	return priceOri;
}
public void setPriceOri(double priceOri) {
	this.priceOri = priceOri;
}
public double getPrice() {
	return price;
}
public void setPrice(double price) {
	this.price = price;
}
public String getBrief() {
	return brief;
}
public void setBrief(String brief) {
	this.brief = brief;
}
public String getInfo1() {
	return info1;
}
public void setInfo1(String info1) {
	this.info1 = info1;
}
public String getInfo2() {
	return info2;
}
public void setInfo2(String info2) {
	this.info2 = info2;
}
public String getUri() {
	return uri;
}
public void setUri(String uri) {
	this.uri = uri;
}
public String getImg() {
	return img;
}
public void setImg(String img) {
	this.img = img;
}
public int getFastShipping() {
	return fastShipping;
}
public void setFastShipping(int fastShipping) {
	this.fastShipping = fastShipping;
}
public String getBrandName() {
	return brandName;
}
public void setBrandName(String brandName) {
	this.brandName = brandName;
}
public String getName() {
	return name;
}
public void setName(String name) {
	this.name = name;
}
public String getSaleLabel() {
	return saleLabel;
}
public void setSaleLabel(String saleLabel) {
	this.saleLabel = saleLabel;
}
public String getTitle() {
	return title;
}
public void setTitle(String title) {
	this.title = title;
}
public int getFavoCnt() {
	return favoCnt;
}
public void setFavoCnt(int favoCnt) {
	this.favoCnt = favoCnt;
}
public int getIsFine() {
	return isFine;
}
public void setIsFine(int isFine) {
	this.isFine = isFine;
}
public int getUnit() {
	return unit;
}
public void setUnit(int unit) {
	this.unit = unit;
}

}
