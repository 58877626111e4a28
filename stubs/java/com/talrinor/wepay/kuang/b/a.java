// Stand-in for the wepay payment SDK's call that sets the pay password (billing: there is no bank
// here). It always refuses: it tells the callback that the password was not set.
package com.talrinor.wepay.kuang.b;

import android.app.Activity;

import com.talrinor.wepay.kuang.ui.bo;

public class a {

	public a(Activity activity) {
	}

	public void a(String b, String token, String maskMobile, String a, String pwd, bo callback) {
		callback.a("支付密码设置失败");
	}
}
