/*
 * Resets a forgotten password using a verification code and a new password typed twice. Whenever
 * either password field gains or loses focus, isCheck compares the two entries, writes the verdict
 * to tv_is_check and sets the shared flag pwd_is_pass. do_reset_pwd reads that flag before sending
 * anything. Button clicks first clear focus from both password fields so the comparison reruns on
 * the latest text. A reply with status 1 closes the screen; status 0 shows the server's message.
 */
package com.pritemex.tianmimi.landing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pritemex.tianmimi.R;
import com.pritemex.tianmimi.util.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ReSetActivity extends Activity {
	private EditText input_new_pwd,input_check_pwd,input_code;
	private Button btn_find_pwd_do;
	private ImageButton reset_pwd_top_title_back;
	private TextView tv_is_check,tv_user_name;
	/**
	 * strcode and password are refilled from the inputs on every submit attempt, so they always
	 * hold the latest typed values.
	 */
	private String strcode,password,text;
	private String url_user_repassword = "http://api.shop.example/api/app/other.asmx/user_repassword";
	/**
	 * Only isCheck writes this flag. It starts false, so a submit is refused until the two entries
	 * have been compared and found equal.
	 */
	private boolean pwd_is_pass = false;
	private String url_encrypt = "http://api.shop.example/api/app/other.asmx/encrypt";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_pwd);
		init();
		Intent it = getIntent();
		if (it!=null) {
			// The name shown comes from the "user_name" extra of the starting intent; without that
			// extra the view is set to null text.
			tv_user_name.setText(it.getStringExtra("user_name"));
		}
	}

	private void init() {
		reset_pwd_top_title_back = (ImageButton) findViewById(R.id.reset_pwd_top_title_back);
		reset_pwd_top_title_back.setOnClickListener(click);
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		input_new_pwd = (EditText) findViewById(R.id.input_new_pwd);
		input_new_pwd.setOnFocusChangeListener(focusCheckListener);
		input_check_pwd = (EditText) findViewById(R.id.input_check_pwd);
		input_check_pwd.setOnFocusChangeListener(focusCheckListener);
		input_code = (EditText) findViewById(R.id.input_code);
		tv_is_check = (TextView) findViewById(R.id.tv_is_check);
		btn_find_pwd_do = (Button) findViewById(R.id.btn_find_pwd_do);
		btn_find_pwd_do.setOnClickListener(click);
	}

	private void do_reset_pwd() {
		strcode = input_code.getText().toString();
		password = input_check_pwd.getText().toString();
		// An empty code is rejected here, before the password flag is looked at.
		if (strcode==null||strcode.equals("")) {
			Toast.makeText(ReSetActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
		}else {
			if (!pwd_is_pass) {
				// When the passwords have not passed, the toast repeats whatever tv_is_check
				// currently shows. That may be its layout text if isCheck has never run.
				Toast.makeText(ReSetActivity.this, tv_is_check.getText().toString(), Toast.LENGTH_SHORT).show();
			}else {
				RequestParams params = new RequestParams();
				params.add("source", "android");
				params.add("version", "1.1.4");
				params.add("appkey", "YOUR_APP_KEY");
				params.add("apppass", "YOUR_APP_PASS");
				// Only the confirmation field is sent; pwd_is_pass being true means it matched the
				// first field at the last check.
				params.add("password", password);
				params.add("strcode", strcode);
				HttpUtil.get(url_user_repassword, params, res_user_repassword);
			}
		}
		
	}

	private View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Clearing focus fires focusCheckListener, so isCheck sees the final text before
			// do_reset_pwd reads pwd_is_pass.
			if (input_new_pwd.hasFocus()) {
				input_new_pwd.clearFocus();
			}
			if (input_check_pwd.hasFocus()) {
				input_check_pwd.clearFocus();
			}
			switch (v.getId()) {
			case R.id.reset_pwd_top_title_back:
				finish();
				break;
			case R.id.btn_find_pwd_do:
				do_reset_pwd();
				break;
			default:
				break;
			}
		}
	};

	private View.OnFocusChangeListener focusCheckListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Runs both when a password field gains focus and when it loses it, for either field.
			isCheck();
			if (input_check_pwd.hasFocus()) {
				
			}
		}
	};

	private void isCheck() {
		String new_pwd = input_new_pwd.getText().toString();
		String re_pwd = input_check_pwd.getText().toString();
		// An empty first field leaves both the flag and the status text as the previous check left
		// them.
		if (new_pwd==null||new_pwd.equals("")) {
			
		}else {
			if (!new_pwd.equals(re_pwd)) {
				tv_is_check.setText("两次输入密码不一致");
				pwd_is_pass = false;
			}else {
				if (new_pwd.equals(re_pwd)) {
					tv_is_check.setText("密码验证通过");
					pwd_is_pass = true;
				}else {
					pwd_is_pass = false;
				}
			}
		}
	}
	
	JsonHttpResponseHandler res_user_repassword = new JsonHttpResponseHandler() {
		@Override 
        public void onSuccess(int statusCode, JSONObject response) { 	
			Log.e("TAG", response.toString());
			// Parsing stops at the first missing key. If "status" is absent it stays 0 and the
			// toast shows an empty message.
			int status = 0;
			String message = "";
			try {
				status = response.getInt("status");
				message = response.getString("message");
			} catch (JSONException e) {
				
			}
			if (status==1) {
				finish();
				Toast.makeText(ReSetActivity.this, "密码修改成功", Toast.LENGTH_SHORT).show();
			}else {
				// Any status other than 0 or 1 produces no feedback.
				if (status==0) {
					Toast.makeText(ReSetActivity.this, message, Toast.LENGTH_SHORT).show();
				}
			}
        } 
		@Override
        public void onFailure(int statusCode, Throwable e, JSONObject errorResponse) {    
				// Reached on a network error or a reply that cannot be handled as JSON.
				Toast.makeText(ReSetActivity.this, "未获取到数据", Toast.LENGTH_SHORT).show();
        } 
	};
}
