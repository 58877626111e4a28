/*
 * Holds one supplier order read-only: id, order number, first item image, shipping and payment
 * status, amount and date. With no setters, its fields stay at their defaults until filled from
 * outside.
 */
package com.pritemex.tianmimi.supplier;

/**
 * 供应商订单
 */
public class SupplierOrderInfo {
	private int id;
	private String order_no;
	private String first_goods_img;
	private String express_status;
	private int payment_status;
	private String order_amount;
	private String date;

	public int getId() {
		return id;
	}

	public String getOrder_no() {
		return order_no;
	}

	public String getFirst_goods_img() {
		return first_goods_img;
	}

	public String getExpress_status() {
		return express_status;
	}

	public int getPayment_status() {
		return payment_status;
	}

	public String getOrder_amount() {
		return order_amount;
	}

	public String getDate() {
		return date;
	}
}
