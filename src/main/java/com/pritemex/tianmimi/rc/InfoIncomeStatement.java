/*
 * Holds one income or expense entry as three strings (when it was added, a remark and the value),
 * each with a plain getter and setter.
 */
package com.pritemex.tianmimi.rc;

/**
 * 收支明细
 */
public class InfoIncomeStatement {

	private String add_time;
	private String remark;
	private String value;

	public String getAdd_time() {
		return add_time;
	}
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
}
