/*
 * One spec combination with its own stock and price. Details fills these fields through Gson, so
 * their names must match the JSON keys of each goods item.
 */
package com.pritemex.tianmimi.details;

/**
 * 商品的一个规格组合 (get_article 返回的 goods 里的一项)
 */
public class InfoArticleGoods {
	private int id;
	/** 形如 ,规格id1,规格id2, */
	private String spec_ids;
	private int stock_quantity;
	private float sell_price;
	public int getId() {
		return id;
	}
	public String getSpec_ids() {
		return spec_ids;
	}
	public int getStock_quantity() {
		return stock_quantity;
	}
	public float getSell_price() {
		return sell_price;
	}
}
