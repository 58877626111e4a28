/*
 * Holds one bank choice (its id and name) plus checked and hide flags for selection lists.
 */
package com.pritemex.tianmimi.sp;

public class InfoBank {
	private String id;
	private String bank;
	private boolean checked;
	/**
	 * hide has only a getter, so it stays false unless it is set outside these methods.
	 */
	private boolean hide;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBank() {
		return bank;
	}

	public void setBank(String bank) {
		this.bank = bank;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isHide() {
		return hide;
	}
}
