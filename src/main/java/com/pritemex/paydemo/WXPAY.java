/*
 * Builds a PayReq from an order and hands it to an IWXAPI client bound to APP_ID. The constructor
 * only stores the order and the activity, and pay() does the whole request in one step.
 */
package com.pritemex.paydemo;

import android.app.Activity;
import android.util.Log;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付：结果由 wxapi.WXPayEntryActivity 接收
 */
public class WXPAY {

	// 微信开放平台的应用ID与商户号（由商户填写）
	public static final String APP_ID = "YOUR_WX_APP_ID";
	public static final String PARTNER_ID = "YOUR_WX_PARTNER_ID";

	private WXPAYINFO info;
	private Activity activity;

	public WXPAY(WXPAYINFO info, Activity activity) {
		this.info = info;
		this.activity = activity;
	}

	public void pay() {
		// Logs the whole order, through WXPAYINFO.toString, at error level before sending.
		Log.e("WXPAY", info.toString());
		// A new IWXAPI client is created on every call, bound to the activity given to the
		// constructor.
		IWXAPI api = WXAPIFactory.createWXAPI(activity, APP_ID);
		PayReq req = new PayReq();
		req.appId = APP_ID;
		req.partnerId = PARTNER_ID;
		req.prepayId = info.getOut_trade_no();
		req.packageValue = "Sign=WXPay";
		api.sendReq(req);
	}
}
