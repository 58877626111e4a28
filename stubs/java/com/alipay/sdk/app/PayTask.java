// Stand-in for the Alipay SDK's PayTask (a billing service). pay() answers unpaid: the user cancelled,
// in the usual result form resultStatus={6001};memo={...};result={}. Only a test's own call of
// answerPaid(true) makes it answer paid (resultStatus={9000}).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static volatile boolean paid = false;

	public PayTask(Activity activity) {
	}

	/**
	 * Answers at once; the real pay() blocks while the user pays.
	 */
	public String pay(String payInfo) {
		if (paid) {
			return "resultStatus={9000};memo={};result={" + payInfo + "}";
		}
		return "resultStatus={6001};memo={用户取消支付};result={}";
	}

	/** For tests only. */
	public static void answerPaid(boolean answerPaid) {
		paid = answerPaid;
	}
}
