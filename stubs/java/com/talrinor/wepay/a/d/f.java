// Stand-in for the wepay payment SDK's base fragment of its pay steps (kuang.ui.bk extends it): on
// attach, b_3 is the WePayActivity it runs in and a the data of the steps that activity holds.
package com.talrinor.wepay.a.d;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.talrinor.wepay.WePayActivity;

public class f extends Fragment {

	protected Object a;
	protected WePayActivity b_3;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		b_3 = (WePayActivity) context;
		a = b_3.a;
	}
}
