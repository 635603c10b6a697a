/*
 * Read-only book record in which the current and old prices stay strings, and the image, purchase
 * and reading links are kept separately. Everything is set in the constructor, and every field
 * except id has a getter.
 */
package com.brilerio.adapter;

/**
 * 图书教材
 */
public class TushujiaocaiBean {
	private int id;
	private String title;
	private String summary;
	private String price;//现价
	private String oldPrice;//原价
	private String imgUrl;
	private String tburl;//购买链接
	private String url;//阅读链接

	public TushujiaocaiBean(int id, String title, String summary, String price, String oldPrice, String imgUrl,
			String tburl, String url) {
		this.id = id;
		this.title = title;
		this.summary = summary;
		this.price = price;
		this.oldPrice = oldPrice;
		this.imgUrl = imgUrl;
		this.tburl = tburl;
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public String getSummary() {
		return summary;
	}

	public String getPrice() {
		return price;
	}

	public String getOldPrice() {
		return oldPrice;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getTburl() {
		return tburl;
	}

	public String getUrl() {
		return url;
	}
}
