/*
 * Starts payment requests for an order through four channels, each an HTTP GET through
 * HttpUtil.get with the same query parameters and only the endpoint differing. The outcome arrives
 * in the caller's AsyncHttpResponseHandler; nothing is returned or kept here.
 */
package com.pritemex.tianmimi;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pritemex.tianmimi.util.HttpUtil;

/**
 * 调用支付接口
 */
public class MyPay {
	/**
	 * One endpoint per payment channel, all on one payment host and differing only in the channel
	 * path segment.
	 */
	private static String alipaypc="http://pay.shop.example/api/payment/alipaypc/index.aspx";
	private static String balance="http://pay.shop.example/api/payment/balance/index.aspx";
	private static String chinabankpc="http://pay.shop.example/api/payment/chinabankpc/index.aspx";
	private static String tenpaypc="http://pay.shop.example/api/payment/tenpaypc/index.aspx";
	/**
	 * Parameters map nomber to pay_order_no, nomey to pay_order_amount, name to pay_user_name and
	 * subject to pay_subject, all passed as given, with source fixed to api. The other three
	 * methods send the same set.
	 */
	public static void alipaypc_pay(String nomber, String nomey, String name, String subject,AsyncHttpResponseHandler res) {
		RequestParams params = new RequestParams();
		params.add("pay_order_no", nomber);
		params.add("pay_order_amount", nomey);
		params.add("pay_user_name", name);
		params.add("pay_subject", subject);
		params.add("source", "api");
		HttpUtil.get(alipaypc, params,res);
	}
	/**
	 * Sends the same request as alipaypc_pay to the balance endpoint, and prints the parameters to
	 * standard output first.
	 */
	public static void balance_pay(String nomber, String nomey, String name, String subject,AsyncHttpResponseHandler res) {
		RequestParams params = new RequestParams();
		params.add("pay_order_no", nomber);
		params.add("pay_order_amount", nomey);
		params.add("pay_user_name", name);
		params.add("pay_subject", subject);
		params.add("source", "api");
		System.out.println(params);
		HttpUtil.get(balance, params,res);
	}
	public static void chinabankpc_pay(String nomber, String nomey, String name, String subject,AsyncHttpResponseHandler res) {
		RequestParams params = new RequestParams();
		params.add("pay_order_no", nomber);
		params.add("pay_order_amount", nomey);
		params.add("pay_user_name", name);
		params.add("pay_subject", subject);
		params.add("source", "api");
		HttpUtil.get(chinabankpc, params,res);
	}
	public static void tenpaypc_pay(String nomber, String nomey, String name, String subject,AsyncHttpResponseHandler res) {
		RequestParams params = new RequestParams();
		params.add("pay_order_no", nomber);
		params.add("pay_order_amount", nomey);
		params.add("pay_user_name", name);
		params.add("pay_subject", subject);
		params.add("source", "api");
		HttpUtil.get(tenpaypc, params,res);
	}
}
