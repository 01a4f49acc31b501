/*
 * A serializable display record for a product collection. It holds an id, an image, a label, a
 * title and a uri, plus a left-side and a right-side group of icon, words and words colour, a
 * noBordImg string and a list of ShopListItemEntity products. It has only getters and setters and
 * no logic, so every value is stored and returned exactly as set.
 */
package com.evlarix.astrolabe.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class CollectionEntity implements Serializable {

	private String						id;
	private String						image;
	private String						label;
	/**
	 * The left fields form one group of icon, text and colour, and the right fields below repeat
	 * the same group for the other side.
	 */
	private String              leftIcon;
    private String              leftWords;
    private String              leftWordsColor;
    private String              noBordImg;
	private String              rightIcon;
    private String              rightWords;
    private String              rightWordsColor;
    /**
     * Starts as an empty list, so getProducts is non-null unless setProducts passes null.
     */
    private ArrayList<ShopListItemEntity> products = new ArrayList<>();
	private String						title;
	private String						uri;

	public String getId() {
		return id;
	}

	public String getImage() {
		return image;
	}

	public String getLabel() {
		return label;
	}

	public String getLeftIcon() {
		return leftIcon;
	}

	public String getLeftWords() {
		return leftWords;
	}

	public String getLeftWordsColor() {
		return leftWordsColor;
	}

	public String getNoBordImg() {
		return noBordImg;
	}

	public ArrayList<ShopListItemEntity> getProducts() {
		return products;
	}

	public String getRightIcon() {
		return rightIcon;
	}

	public String getRightWords() {
		return rightWords;
	}

	public String getRightWordsColor() {
		return rightWordsColor;
	}

	public String getTitle() {
		return title;
	}

	public String getUri() {
		return uri;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setLeftIcon(String leftIcon) {
		this.leftIcon = leftIcon;
	}

	public void setLeftWords(String leftWords) {
		this.leftWords = leftWords;
	}

	public void setLeftWordsColor(String leftWordsColor) {
		this.leftWordsColor = leftWordsColor;
	}

	public void setNoBordImg(String noBordImg) {
		this.noBordImg = noBordImg;
	}

	/**
	 * Replaces the list reference instead of copying its entries.
	 */
	public void setProducts(ArrayList<ShopListItemEntity> products) {
		this.products = products;
	}

	public void setRightIcon(String rightIcon) {
		this.rightIcon = rightIcon;
	}

	public void setRightWords(String rightWords) {
		this.rightWords = rightWords;
	}

	public void setRightWordsColor(String rightWordsColor) {
		this.rightWordsColor = rightWordsColor;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

}
