/*
 * An immutable row for the area member list. All six constructor parameters are strings, so
 * callers must pass them in the declared order; a swap still compiles but shows the wrong data.
 */
package com.pritemex.tianmimi.my;

/**
 * 区域会员的item
 */
public class MRItem {

	private String name;          //会员名
	private String tuijan_name;   //推荐人
	private String addr;          //地区
	private String emil;          //邮箱
	private String phone;         //手机
	private String lv;            //会员等级

	public MRItem(String name, String tuijan_name, String addr, String emil, String phone, String lv) {
		this.name = name;
		this.tuijan_name = tuijan_name;
		this.addr = addr;
		this.emil = emil;
		this.phone = phone;
		this.lv = lv;
	}

	public String getName() {
		return name;
	}

	public String getTuijan_name() {
		return tuijan_name;
	}

	public String getAddr() {
		return addr;
	}

	public String getEmil() {
		return emil;
	}

	public String getPhone() {
		return phone;
	}

	public String getLv() {
		return lv;
	}
}
