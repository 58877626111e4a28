/*
 * Carries one order for WXPAY. Only out_trade_no has a getter, so total_fee and remark can be read
 * only through toString, which WXPAY logs before paying.
 */
package com.pritemex.paydemo;

/**
 * 微信支付订单信息
 */
public class WXPAYINFO {

	private String out_trade_no;
	private String total_fee;
	private String remark;

	public String getOut_trade_no() {
		return out_trade_no;
	}
	public void setOut_trade_no(String out_trade_no) {
		this.out_trade_no = out_trade_no;
	}
	public void setTotal_fee(String total_fee) {
		this.total_fee = total_fee;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}

	@Override
	public String toString() {
		return "WXPAYINFO [out_trade_no=" + out_trade_no + ", total_fee="
				+ total_fee + ", remark=" + remark + "]";
	}
}
