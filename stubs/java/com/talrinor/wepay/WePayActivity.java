// Stand-in for the wepay payment SDK's pay screen (billing: there is no bank here). Started for a
// result, it always finishes at once, unpaid: RESULT_CANCELED with a TradeResultInfo whose resultStatus
// is 0 (cancelled) in the "payResult" extra; the extras it is started with are not read. It is also the
// activity the SDK's fragments (a.d.f, e.g. kuang.ui.bk) run in: field a holds the data of their steps,
// backToFragment() goes back one step.
package com.talrinor.wepay;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class WePayActivity extends FragmentActivity {

	public Object a;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TradeResultInfo result = new TradeResultInfo();
		result.resultStatus = 0;
		setResult(RESULT_CANCELED, new Intent().putExtra("payResult", result));
		finish();
	}

	public void backToFragment() {
		getSupportFragmentManager().popBackStack();
	}
}
