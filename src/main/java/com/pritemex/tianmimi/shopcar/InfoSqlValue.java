/*
 * Holds one row of the local cart table: goods id, spec id, spec text and buy quantity, all as
 * strings.
 */
package com.pritemex.tianmimi.shopcar;

/**
 * 本地购物车表的一行
 */
public class InfoSqlValue {
	private String goods_id;
	private String specs_id;
	/**
	 * specs can be set but has no getter in this class.
	 */
	private String specs;
	private String buy_num;
	public String getGoods_id() {
		return goods_id;
	}
	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}
	public String getSpecs_id() {
		return specs_id;
	}
	public void setSpecs_id(String specs_id) {
		this.specs_id = specs_id;
	}
	public void setSpecs(String specs) {
		this.specs = specs;
	}
	public String getBuy_num() {
		return buy_num;
	}
	public void setBuy_num(String buy_num) {
		this.buy_num = buy_num;
	}
}
