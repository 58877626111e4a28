// Stand-in for the wepay payment SDK's pay password box (a view in wepay_fragment_set_paypwd, tag
// "input_checkcode"): one number-password field of 6 digits.
package com.talrinor.wepay.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CPPayPasswdCheckCode extends LinearLayout {

	private EditText edit;

	public CPPayPasswdCheckCode(Context context, AttributeSet attrs) {
		super(context, attrs);
		edit = new EditText(context);
		edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		addView(edit, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public EditText getPayCodeEdit() {
		return edit;
	}

	public String getPayCode() {
		return edit.getText().toString();
	}
}
