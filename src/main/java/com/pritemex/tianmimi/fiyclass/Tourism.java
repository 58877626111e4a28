/*
 * Shows the travel category layout. The only click handled is the back button, which closes the
 * screen; any other id falls through to the empty default.
 */
package com.pritemex.tianmimi.fiyclass;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.pritemex.tianmimi.R;

/**
 * 旅游 分类页面
 */
public class Tourism extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tourism);
		findViewById(R.id.tourism_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tourism_back:
			finish();
			break;
		default:
			break;
		}
	}
}
