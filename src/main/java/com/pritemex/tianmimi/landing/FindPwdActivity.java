/*
 * Password recovery screen where the user picks phone or email and enters it, then presses the
 * next button to start recovery. The button validates the input locally, then asks check_register
 * whether it is registered. A status of 0 chains into send_msg, which calls user_getpassword. On
 * success, phone mode opens ReSetActivity with the user name, while email mode shows a toast. A
 * one-second countdown then locks and relabels the next button. The shared type field (1 phone, 2
 * email) decides labels, validation, request parameters and messages.
 */
package com.pritemex.tianmimi.landing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pritemex.tianmimi.R;
import com.pritemex.tianmimi.util.DialogUtil;
import com.pritemex.tianmimi.util.HttpUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FindPwdActivity extends Activity {
	private EditText et_input_user_name, et_input_code;
	private Button btn_check_code,btn_find_pwd_next;
	private ImageButton find_pwd_top_title_back;
	private RadioGroup group;
	private RadioButton find_pwd_type_mobile;
	private TextView tv_input_content, tv_msg;
	private String url_check_register = "http://api.shop.example/api/app/other.asmx/check_register";
	private String url_user_getpassword = "http://api.shop.example/api/app/other.asmx/user_getpassword";
	private String str;
	private String site = "main";
	/**
	 * type is 1 for phone and 2 for email, and is sent as the "type" parameter. times holds the
	 * countdown seconds shown on the next button and is put back to 60 when the countdown ends.
	 */
	private int type = 1, times = 60;
	private String user_name, mobile, code, content;
	private String url_send_sms_code = "http://api.shop.example/api/app/other.asmx/send_sms_code";
	private String url_send_sms = "http://api.shop.example/api/app/other.asmx/send_sms";
	private View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.find_pwd_top_title_back:
				finish();
				break;
			case R.id.btn_check_code:
				check_code();
				break;
			case R.id.btn_find_pwd_next:
				btn_find_pwd_next();
				break;
			default:
				break;
			}

		}
	};
	/**
	 * Switching mode only rewrites the label, hint, button text and failure text. The typed input
	 * stays, so the next press validates it against the new type.
	 */
	private RadioGroup.OnCheckedChangeListener checked = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.find_pwd_type_mobile:
				type = 1;
				tv_input_content.setText("手机：");
				et_input_user_name.setHint("请输入您的手机号码");
				btn_check_code.setText("获取验证码");
				tv_msg.setText("验证码发送失败，请于1分钟后重新发送");
				break;
			case R.id.find_pwd_type_email:
				type = 2;
				tv_input_content.setText("邮箱：");
				et_input_user_name.setHint("请输入您的邮箱");
				btn_check_code.setText("验证邮箱");
				tv_msg.setText("邮箱验证失败，请检查邮箱是否正确");
				break;
			}

		}
	};
	/**
	 * A status of 0 counts as registered and proceeds to send_msg, while any other value shows the
	 * not-registered toast for the current mode. If "status" cannot be read, the value stays 0 and
	 * the flow proceeds as for 0.
	 */
	private JsonHttpResponseHandler res_check_register = new JsonHttpResponseHandler() {
		public void onSuccess(int i, Header[] h, org.json.JSONObject response) {
			Log.e("TAG", response.toString());
			DialogUtil.getDialogUtil().closeLoadingDialog();
			int status = 0;
			try {
				status = response.getInt("status");
			} catch (JSONException e) {

			}
			if (status == 0) {
				// 发起找回密码请求
				send_msg();
			} else {
				if (type == 1) {
					Toast.makeText(FindPwdActivity.this, "该手机号未注册", Toast.LENGTH_SHORT)
							.show();
				} else if (type == 2) {
					Toast.makeText(FindPwdActivity.this, "该邮箱未注册", Toast.LENGTH_SHORT).show();
				}
			}
		};

		// A failure only closes the loading dialog, with no message to the user.
		public void onFailure(int statusCode, Throwable error, JSONObject error2) {
			DialogUtil.getDialogUtil().closeLoadingDialog();
		};
	};
	/**
	 * A status of 1 is success. A status of 0 shows the server's message. Any other status does
	 * nothing.
	 */
	private JsonHttpResponseHandler res_user_getpassword = new JsonHttpResponseHandler() {

		public void onSuccess(int i, Header[] h, org.json.JSONObject response) {
			Log.e("TAG", response.toString());
			int status = 0;
			String message = "";
			try {
				status = response.getInt("status");
				message = response.getString("message");
			} catch (JSONException e) {
			}
			if (status == 1) {
				// 找回密码第一步成功
				if (type == 1) {
					Intent it = new Intent(FindPwdActivity.this,
							ReSetActivity.class);
					it.putExtra("user_name", user_name);
					startActivity(it);
					Toast.makeText(FindPwdActivity.this, "验证成功", Toast.LENGTH_SHORT).show();
					finish();
				} else if (type == 2) {
					Toast.makeText(FindPwdActivity.this, "邮件已发送，请查看您的邮箱",
							Toast.LENGTH_SHORT).show();
				}
				// Running r at once starts the countdown on the next button.
				handler.post(r);
			} else if (status == 0) {
				Toast.makeText(FindPwdActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		};

		public void onFailure(int statusCode, Throwable error, JSONObject error2) {
			Toast.makeText(FindPwdActivity.this, "未获取到数据", Toast.LENGTH_SHORT).show();
		};

		public void onFinish() {
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_pwd);
		init();
	}

	/**
	 * The group listener is registered before the mobile button is checked, so checking it fires
	 * the listener and fills in the phone-mode texts.
	 */
	private void init() {
		et_input_user_name = (EditText) findViewById(R.id.et_input_user_name);
		et_input_code = (EditText) findViewById(R.id.et_input_code);
		btn_check_code = (Button) findViewById(R.id.btn_check_code);
		find_pwd_top_title_back = (ImageButton) findViewById(R.id.find_pwd_top_title_back);
		find_pwd_top_title_back.setOnClickListener(click);
		btn_find_pwd_next = (Button) findViewById(R.id.btn_find_pwd_next);
		btn_find_pwd_next.setOnClickListener(click);
		group = (RadioGroup) findViewById(R.id.find_pwd_type_group);
		group.setOnCheckedChangeListener(checked);
		tv_msg = (TextView) findViewById(R.id.tv_msg);
		tv_input_content = (TextView) findViewById(R.id.tv_input_content);
		find_pwd_type_mobile = (RadioButton) findViewById(R.id.find_pwd_type_mobile);
		find_pwd_type_mobile.setChecked(true);
		type = 1;
	}

	/**
	 * 下一步
	 */
	private void btn_find_pwd_next() {
		// 1,判断手机号码或邮箱是否为空
		str = et_input_user_name.getText().toString();
		if (str == null || str.equals("")) {
			if (1 == type) {
				Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
			} else if (2 == type) {
				Toast.makeText(this, "请输入邮箱", Toast.LENGTH_SHORT).show();
			}
			return;
		}
		// 判断手机号码或邮箱是否正确
		if (1 == type && str.length() != 11) {
			Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			return;
		}
		if (2 == type && !str.contains("@")) {
			Toast.makeText(this, "请输入正确的邮箱", Toast.LENGTH_SHORT).show();
			return;
		}
		// 2,调用匹配手机号/邮箱是否存在接口
		RequestParams params = new RequestParams();
		params.add("source", "android");
		params.add("version", "1.1.4");
		params.add("appkey", "YOUR_APP_KEY");
		params.add("apppass", "YOUR_APP_PASS");
		params.add("str", str);
		// The reply goes to res_check_register, which decides whether send_msg runs.
		HttpUtil.get(url_check_register, params, res_check_register);

	}

	private void check_code() {
		if (type != 1) {
			
		}
	}

	/**
	 * 发起找回密码请求
	 */
	private void send_msg() {
		RequestParams params = new RequestParams();
		params.add("source", "android");
		params.add("version", "1.1.4");
		params.add("appkey", "YOUR_APP_KEY");
		params.add("apppass", "YOUR_APP_PASS");
		params.add("site", site);
		// user_name is read from the field again at send time and kept for the ReSetActivity
		// extra. An edit made after the register check is what gets sent.
		user_name = et_input_user_name.getText().toString();
		params.add("user_name", user_name);
		params.add("type", type + "");
		HttpUtil.get(url_user_getpassword, params, res_user_getpassword);
	}

	/**
	 * The handler receives the message r sends on the last tick. It restores the button and stops
	 * the loop.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			times = 60;
			btn_find_pwd_next.setClickable(true);
			btn_find_pwd_next.setBackgroundResource(R.drawable.shape_rec_btn);
			btn_find_pwd_next.setText("确认提交");
			// This cancels the delayed r that run() posted just before sending the message, which
			// ends the repeat.
			handler.removeCallbacks(r);
		};
	};
	Runnable r = new Runnable() {

		@Override
		public void run() {
			loadTime();
			// r is reposted before the end check so that a pending post exists for handleMessage
			// to remove.
			handler.postDelayed(r, 1000);
			// The button shows 60, then 59, and so on down to 2. After showing 2, times drops to
			// 1, so the button is unlocked about a minute after the start.
			if (times == 1) {
				handler.sendMessage(new Message());
			}
		}
	};

	/**
	 * The button shows the current value first and then decrements it, so the shown number is one
	 * above times afterward.
	 */
	private void loadTime() {
		btn_find_pwd_next.setClickable(false);
		btn_find_pwd_next.setBackgroundResource(R.drawable.shape_rec_btn_gray);
		btn_find_pwd_next.setText(times + "");
		times--;
	}


}
