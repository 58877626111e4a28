// Stand-in for the WeChat SDK's WXAPIFactory (billing: there is no WeChat here). Its IWXAPI answers
// every sendReq (a pay request) unpaid: it starts <app package>.wxapi.WXPayEntryActivity with the
// extra "errCode" = -2 (cancelled by the user), and handleIntent gives an Intent with that extra to
// IWXAPIEventHandler.onResp as a BaseResp with that errCode (an Intent without it: nothing, false).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {

	private static final String ERR_CODE = "errCode";

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (!intent.hasExtra(ERR_CODE)) {
					return false;
				}
				BaseResp resp = new BaseResp();
				resp.errCode = intent.getIntExtra(ERR_CODE, -1);
				handler.onResp(resp);
				return true;
			}

			// Unlike the WeChat SDK, which passes the request on to the WeChat app, this never
			// reaches WeChat and ignores req and appId.
			@Override
			public boolean sendReq(BaseReq req) {
				Intent intent = new Intent();
				intent.setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
				intent.putExtra(ERR_CODE, -2);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				return true;
			}
		};
	}
}
