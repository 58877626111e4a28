/*
 * An integer amount paired with a selection flag; both can be changed, and checked starts false.
 */
package com.pritemex.tianmimi.my;

/**
 * 可选中的金额
 */
public class InfoCheckedMoney {

	private int money;
	private boolean checked;

	public int getMoney() {
		return money;
	}
	public void setMoney(int money) {
		this.money = money;
	}
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
