/*
 * Builds a signed order string with SDKPAY and submits it to PayTask on a new background thread.
 * The raw result goes to the Handler given at construction, or is dropped when none was given, as
 * with the one-argument constructor.
 */
package com.pritemex.tianmimi;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import pay.SDKPAY;

/**
 * 支付宝支付：结果原文（PayResult可解析）以Message.obj交给调用者的Handler
 */
public class ZFB {

	private Activity activity;
	private Handler handler;

	public ZFB(Activity activity) {
		this(activity, null);
	}

	public ZFB(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	public void pay(String subject, String body, String price, String outTradeNo) {
		SDKPAY pay = new SDKPAY();
		String orderInfo = pay.getOrderInfo(subject, body, price, outTradeNo);
		String sign = pay.sign(orderInfo);
		try {
			// The signature is URL-encoded before it is placed between quotes in payInfo.
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		// The result has the form orderInfo&sign="encoded"& followed by SDKPAY's sign-type part.
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
				+ pay.getSignType();
		// 必须异步调用
		new Thread(new Runnable() {

			@Override
			public void run() {
				// PayTask.pay returns only when the payment flow ends, handing back its result
				// string.
				String result = new PayTask(activity).pay(payInfo);
				if (handler != null) {
					// sendMessage delivers the result on the thread the Handler belongs to.
					Message msg = new Message();
					msg.obj = result;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}
}
