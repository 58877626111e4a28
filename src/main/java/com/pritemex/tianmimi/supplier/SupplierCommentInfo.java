/*
 * Holds one product review received by a supplier: ids, product image and title, review text,
 * three ratings as text, order number, time and a reply flag. It has only getters, so the fields
 * hold 0 or null until they are filled from outside its methods.
 */
package com.pritemex.tianmimi.supplier;

/**
 * 供应商收到的商品评论
 */
public class SupplierCommentInfo {
	private int id;
	private String img_url;
	private String title;
	private String content;
	private String product_conformity;
	private String server_attitude;
	private String delivery_speed;
	private String order_no;
	private String add_time;
	/**
	 * is_reply is an int flag whose values are not interpreted in this class.
	 */
	private int is_reply;

	public int getId() {
		return id;
	}

	public String getImg_url() {
		return img_url;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getProduct_conformity() {
		return product_conformity;
	}

	public String getServer_attitude() {
		return server_attitude;
	}

	public String getDelivery_speed() {
		return delivery_speed;
	}

	public String getOrder_no() {
		return order_no;
	}

	public String getAdd_time() {
		return add_time;
	}

	public int getIs_reply() {
		return is_reply;
	}
}
