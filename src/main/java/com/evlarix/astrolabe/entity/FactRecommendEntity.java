/*
 * Holds the category, label, logo reference and an integer count for one item kept in a
 * FactLabelEntity list; being Serializable lets it go along when that parent is serialized.
 */
package com.evlarix.astrolabe.entity;

import java.io.Serializable;

public class FactRecommendEntity implements Serializable {
	private String cate;
	private String label;
	private String logo;
	private int objNum;

	public String getCate() {
		return cate;
	}

	public String getLabel() {
		return label;
	}

	public String getLogo() {
		return logo;
	}

	public int getObjNum() {
		return objNum;
	}

	public void setCate(String cate) {
		this.cate = cate;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setObjNum(int objNum) {
		this.objNum = objNum;
	}
}
