// Stand-in for the WeChat SDK's BaseResp: the answer handed to IWXAPIEventHandler.onResp. errCode:
// 0 done, -1 failed, -2 cancelled by the user (the stand-in IWXAPI answers every pay request with -2).
package com.tencent.mm.sdk.modelbase;

/**
 * There is no errStr, transaction or getType() here, unlike the real BaseResp.
 */
public class BaseResp {

	public int errCode;
}
