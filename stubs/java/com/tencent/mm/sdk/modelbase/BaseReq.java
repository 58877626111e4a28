// Stand-in for the WeChat SDK's BaseReq: a request the app sends through IWXAPI.sendReq (here only
// modelpay.PayReq) or is handed in IWXAPIEventHandler.onReq.
package com.tencent.mm.sdk.modelbase;

/**
 * The real one also carries transaction, openId and getType().
 */
public abstract class BaseReq {
}
