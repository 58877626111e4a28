// Stand-in for the WeChat SDK's IWXAPI (made by WXAPIFactory): sendReq of a pay request starts the
// app's wxapi.WXPayEntryActivity with an unpaid answer, which handleIntent then hands to onResp.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * This has only two methods, while the real one also has registerApp and isWXAppInstalled.
 */
public interface IWXAPI {

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

	boolean sendReq(BaseReq req);
}
