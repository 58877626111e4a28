// Stand-in for the WeChat SDK's PayReq: the pay request the app's paydemo.WXPAY sends through
// IWXAPI.sendReq. The stand-in IWXAPI answers it unpaid whatever the fields hold.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * The real one also has extData and checkArgs().
 */
public class PayReq extends BaseReq {

	public String appId;
	public String partnerId;
	public String prepayId;
	public String packageValue;
	public String nonceStr;
	public String timeStamp;
	public String sign;
}
