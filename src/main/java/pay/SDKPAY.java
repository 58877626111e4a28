/*
 * Produces the pieces of a signed payment order. getOrderInfo builds the order string from the
 * fixed partner and seller values and the caller's arguments, sign computes a SHA1withRSA
 * signature over a string using the built-in key, and getSignType gives the matching sign_type
 * field.
 */
package pay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 支付宝订单信息与RSA签名
 */
public class SDKPAY {

	// 商户PID、收款账号、商户私钥（PKCS8，Base64）
	public static final String PARTNER = "YOUR_PARTNER";
	public static final String SELLER = "YOUR_SELLER";
	public static final String RSA_PRIVATE = "YOUR_RSA_PRIVATE";

	public String getOrderInfo(String subject, String body, String price,
			String outTradeNo) {
		// Fields come out in this fixed order as name="value" joined by &, with the arguments
		// inserted unchanged: price "0.01" becomes total_fee="0.01".
		return "partner=\"" + PARTNER + "\"&seller_id=\"" + SELLER
				+ "\"&out_trade_no=\"" + outTradeNo + "\"&subject=\"" + subject
				+ "\"&body=\"" + body + "\"&total_fee=\"" + price + "\"";
	}

	/**
	 * 私钥无效时返回空签名
	 */
	public String sign(String content) {
		try {
			// The key text is Base64-decoded into PKCS#8 bytes before KeyFactory builds the RSA
			// key; any failure from here on lands in the catch.
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
					new PKCS8EncodedKeySpec(Base64.decode(RSA_PRIVATE, Base64.DEFAULT)));
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initSign(key);
			signature.update(content.getBytes("UTF-8"));
			// NO_WRAP keeps the Base64 signature on a single line without breaks.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			return "";
		}
	}

	public String getSignType() {
		return "sign_type=\"RSA\"";
	}
}
