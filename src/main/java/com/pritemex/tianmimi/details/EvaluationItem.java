/*
 * An immutable row for the product review list: every value is set once in the constructor and
 * read through getters.
 */
package com.pritemex.tianmimi.details;

/**
 * 商品评论列表的一行
 */
public class EvaluationItem {
	private String image;
	private String name;
	private String lv;
	/**
	 * heart is the only numeric field; the rest, times included, are kept as display strings.
	 */
	private int heart;
	private String content;
	private String time;
	/**
	 * guige is stored but has no getter, so nothing outside this class can read it.
	 */
	private String guige;
	private String reply_time;
	private String reply_content;

	public EvaluationItem(String image, String name, String lv, int heart,
			String content, String time, String guige, String reply_time,
			String reply_content) {
		super();
		this.image = image;
		this.name = name;
		this.lv = lv;
		this.heart = heart;
		this.content = content;
		this.time = time;
		this.guige = guige;
		this.reply_time = reply_time;
		this.reply_content = reply_content;
	}

	public String getImage() {
		return image;
	}

	public String getName() {
		return name;
	}

	public String getLv() {
		return lv;
	}

	public int getHeart() {
		return heart;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}

	public String getReply_time() {
		return reply_time;
	}

	public String getReply_content() {
		return reply_content;
	}
}
