/*
 * Starts WePayActivity for a result, with the buyer, order and product details as string extras.
 * The requestCode is passed through unchanged, so the caller's onActivityResult can tell this
 * payment apart from other results.
 */
package com.pritemex.tianmimi;

import android.app.Activity;
import android.content.Intent;

import com.talrinor.wepay.WePayActivity;

/**
 * 网银在线支付：结果由调用者的onActivityResult从"payResult"（TradeResultInfo）读取
 */
public class WYPay {

	public static void pay(String userId, String userMobile, String orderId,
			String productName, String productDesc, String price,
			int requestCode, Activity activity) {
		Intent intent = new Intent(activity, WePayActivity.class);
		intent.putExtra("userId", userId);
		intent.putExtra("userMobile", userMobile);
		intent.putExtra("orderId", orderId);
		intent.putExtra("productName", productName);
		intent.putExtra("productDesc", productDesc);
		intent.putExtra("price", price);
		activity.startActivityForResult(intent, requestCode);
	}
}
