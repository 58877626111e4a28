// Stand-in for the wepay payment SDK's title bar (a view in wepay_fragment_set_paypwd): a row with a
// back button, a title and an operate button.
package com.talrinor.wepay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CPActionBar extends LinearLayout {

	private TextView back;
	private TextView title;
	private TextView operate;

	public CPActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setPadding(16, 16, 16, 16);
		back = new TextView(context);
		back.setText("返回");
		title = new TextView(context);
		title.setPadding(16, 0, 16, 0);
		operate = new TextView(context);
		addView(back);
		addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(operate);
	}

	public void setBackClickListener(View.OnClickListener listener) {
		back.setOnClickListener(listener);
	}

	public void setTitleText(String text) {
		title.setText(text);
	}

	public void setOperateVisibility(int visibility) {
		operate.setVisibility(visibility);
	}

	public void setOperateEnabled(boolean enabled) {
		operate.setEnabled(enabled);
	}

	public void setOperateText(String text) {
		operate.setText(text);
	}

	public void setOperateClickListener(View.OnClickListener listener) {
		operate.setOnClickListener(listener);
	}
}
