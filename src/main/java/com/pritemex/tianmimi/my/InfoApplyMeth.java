/*
 * Adds a selection flag, false at first, to a payment method's id and title.
 */
package com.pritemex.tianmimi.my;

import Info.InfoGetPaymentTypeList;

/**
 * 可选中的支付方式
 */
public class InfoApplyMeth extends InfoGetPaymentTypeList {

	private boolean checked;

	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
