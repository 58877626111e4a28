/*
 * Holds one withdrawal record: the requested and paid amounts, a status code, the date, the user
 * name, and the bank, branch, account holder and card number it was paid to. SupplierRightAdapter
 * shows these fields directly.
 */
package com.pritemex.tianmimi.sp;

/**
 * 提现记录
 */
public class InfoSupplierPresentRecord {
	/**
	 * Amounts are kept as text and shown as received after a ¥ sign, e.g. "100" becomes
	 * "提现金额：¥100".
	 */
	private String withdrawals_money;
	private String payable_money;
	/**
	 * SupplierRightAdapter shows this as the raw number after "状态：", with no mapping to text.
	 */
	private int status;
	/**
	 * Converted for display with DataUtil.offStringToDate.
	 */
	private String date;
	private String user_name;
	private String bank;
	private String account_holder;
	private String subbranch;
	private String card_number;

	public String getWithdrawals_money() {
		return withdrawals_money;
	}

	public void setWithdrawals_money(String withdrawals_money) {
		this.withdrawals_money = withdrawals_money;
	}

	public String getPayable_money() {
		return payable_money;
	}

	public void setPayable_money(String payable_money) {
		this.payable_money = payable_money;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getBank() {
		return bank;
	}

	public void setBank(String bank) {
		this.bank = bank;
	}

	public String getAccount_holder() {
		return account_holder;
	}

	public void setAccount_holder(String account_holder) {
		this.account_holder = account_holder;
	}

	public String getSubbranch() {
		return subbranch;
	}

	public void setSubbranch(String subbranch) {
		this.subbranch = subbranch;
	}

	public String getCard_number() {
		return card_number;
	}

	public void setCard_number(String card_number) {
		this.card_number = card_number;
	}
}
