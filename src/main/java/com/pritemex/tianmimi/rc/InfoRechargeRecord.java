/*
 * Holds one recharge record: time, recharge number and amount as strings, plus an integer payment
 * id and status, each with a plain getter and setter. The amount is kept as text, so any
 * arithmetic is left to the code that reads it.
 */
package com.pritemex.tianmimi.rc;

/**
 * 充值记录
 */
public class InfoRechargeRecord {

	private String add_time;
	private String recharge_no;
	private int payment_id;
	private String amount;
	private int status;

	public String getAdd_time() {
		return add_time;
	}
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
	public String getRecharge_no() {
		return recharge_no;
	}
	public void setRecharge_no(String recharge_no) {
		this.recharge_no = recharge_no;
	}
	public int getPayment_id() {
		return payment_id;
	}
	public void setPayment_id(int payment_id) {
		this.payment_id = payment_id;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
}
