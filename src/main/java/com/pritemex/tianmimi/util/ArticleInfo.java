/*
 * Holds one article or product from a list, read-only: id, title, tags, selling price, image and
 * content. The price is text, so parse it before doing arithmetic.
 */
package com.pritemex.tianmimi.util;

/**
 * 文章/商品(get_list)
 */
public class ArticleInfo {
	private int id;
	private String title;
	private String tags;
	private String sell_price;
	private String img_url;
	private String content;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getTags() {
		return tags;
	}

	public String getSell_price() {
		return sell_price;
	}

	public String getImg_url() {
		return img_url;
	}

	public String getContent() {
		return content;
	}
}
