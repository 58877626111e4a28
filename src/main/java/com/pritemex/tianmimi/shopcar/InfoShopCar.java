/*
 * Holds one shopping-cart line: cart, goods, spec and article ids, title, image and link,
 * category, user and goods prices, spec text, quantity and its maximum, tags, a float price and a
 * checked flag. Almost every value is stored as text, and price is the only numeric field.
 */
package com.pritemex.tianmimi.shopcar;

/**
 * 购物车的一件商品 (GetList 返回的一行，也是 GOOD_MSG 的一项)
 */
public class InfoShopCar {
	private String cart_id;
	private String goods_id;
	private String specs_id;
	private String article_id;
	private String title;
	private String img_url;
	private String url;
	private String category_text;
	private String category;
	private String user_price;
	private String goods_price;
	private String spec_text;
	/**
	 * specs has a setter but no getter, so nothing in this class reads it back.
	 */
	private String specs;
	/**
	 * num and maxNum are both strings. Compared as text, "10" sorts before "9", so convert them
	 * before checking the limit.
	 */
	private String num;
	private String maxNum;
	private String tags;
	private float price;
	/**
	 * hasImg has only a getter, so within this class it never changes from its initial value.
	 */
	private String hasImg = "";
	/**
	 * false on a new instance and changed only through setChecked.
	 */
	private boolean checked;
	public String getCart_id() {
		return cart_id;
	}
	public void setCart_id(String cart_id) {
		this.cart_id = cart_id;
	}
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
	public String getArticle_id() {
		return article_id;
	}
	public void setArticle_id(String article_id) {
		this.article_id = article_id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getImg_url() {
		return img_url;
	}
	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getCategory_text() {
		return category_text;
	}
	public void setCategory_text(String category_text) {
		this.category_text = category_text;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getUser_price() {
		return user_price;
	}
	public void setUser_price(String user_price) {
		this.user_price = user_price;
	}
	public String getGoods_price() {
		return goods_price;
	}
	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}
	public String getSpec_text() {
		return spec_text;
	}
	public void setSpec_text(String spec_text) {
		this.spec_text = spec_text;
	}
	public void setSpecs(String specs) {
		this.specs = specs;
	}
	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}
	public String getMaxNum() {
		return maxNum;
	}
	public void setMaxNum(String maxNum) {
		this.maxNum = maxNum;
	}
	public String getTags() {
		return tags;
	}
	public void setTags(String tags) {
		this.tags = tags;
	}
	public float getPrice() {
		return price;
	}
	public void setPrice(float price) {
		this.price = price;
	}
	public String getHasImg() {
		return hasImg;
	}
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
