/*
 * Runs the registration screen as an Activity: phone, SMS code, password entered twice, and a
 * terms checkbox. The get-code button runs checkPhone, which asks the server whether the 11-digit
 * number is taken. Any status other than 0 leads to initNote, which starts a 120-second countdown
 * thread feeding the handler and requests an SMS code. That code's response is kept in the static
 * VALIDATION. The register button goes through initPlay, which checks the code against VALIDATION,
 * the password length and match, and the terms checkbox before sending the registration; success
 * stores the user through MyJson and finishes. Other buttons open the terms article "208" or the
 * login screen.
 */
package com.pritemex.tianmimi.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pritemex.tianmimi.MainActivity;
import com.pritemex.tianmimi.MyJson;
import com.pritemex.tianmimi.R;
import com.pritemex.tianmimi.articlehttputil.ArticleHttpUtil;
import com.pritemex.tianmimi.articlehttputil.InfoGetArticle;
import com.pritemex.tianmimi.landing.landing;
import com.pritemex.tianmimi.util.DialogUtil;
import com.pritemex.tianmimi.util.HttpUtil;
import com.pritemex.tianmimi.webview.MyWebViewActivity;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册页面
 */
public class FragmentMy extends Activity implements View.OnClickListener {

	private ImageButton register_back;// 返回按钮
	private EditText My_phone;// 手机号码
	private TextView tv_sell_num_has_reg;// 用来是否显示输入手机号是否被注册
	private Button play;// 注册
	private EditText note;// 输入的验证码
	private Button notplay;// 获取验证码
	private EditText Mys_password1;// 密码
	private EditText Mys_password2;// 确认密码
	private CheckBox isRead;// 判断用户是否阅读注册条约
	/**
	 * Mirrors the terms checkbox; initPlay refuses to register while it is false.
	 */
	private boolean YNread = false;
	/**
	 * Seconds left on the code countdown, decremented by the background thread in initNote.
	 */
	private int i = 0;
	private Button VIP_log;
	private Button btn_aisj;
	/**
	 * Static, so the last received code is shared by every instance of this screen; it starts
	 * empty and is filled only by codeResponseHandler.
	 */
	private static String VALIDATION = "";
	private String url = "http://api.example/api/app/other.asmx/user_register";
	private String validation_url = "http://api.example/api/app/other.asmx/send_sms_code";
	private String check_url = "http://api.example/api/app/other.asmx/check_register";
	private boolean isPhone = false;
	Button btn_register;

	/**
	 * msg.what carries the remaining seconds and becomes the button label. When it reaches 0, the
	 * button is re-enabled, turned red again and relabelled.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			notplay.setText(msg.what + "");
			if (msg.what <= 0) {
				notplay.setEnabled(true);
				notplay.setBackgroundResource(R.drawable.register_button_red);
				notplay.setText("获取验证码");
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_layout);

		My_phone = (EditText) findViewById(R.id.Mys_phone);
		tv_sell_num_has_reg = (TextView) findViewById(R.id.tv_sell_num_has_reg);
		play = (Button) findViewById(R.id.Mys_play);
		note = (EditText) findViewById(R.id.Mys_notes);
		notplay = (Button) findViewById(R.id.Mys_noteplays);
		Mys_password1 = (EditText) findViewById(R.id.Mys_password1);
		Mys_password2 = (EditText) findViewById(R.id.Mys_password2);
		register_back = (ImageButton) findViewById(R.id.register_back);
		register_back.setOnClickListener(this);
		btn_aisj = (Button) findViewById(R.id.btn_aisj);
		btn_aisj.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ArticleHttpUtil mArticleHttpUtil = new ArticleHttpUtil();
				mArticleHttpUtil.initGson();
				mArticleHttpUtil.setOnResultListener(new ArticleHttpUtil.OnResultListener() {

					@Override
					public void onSuccess(Object o, int code) {
						if (code == 1) {
							InfoGetArticle info = (InfoGetArticle) o;
							Intent it = new Intent(FragmentMy.this, MyWebViewActivity.class);
							it.putExtra("html", info.getContent());
							it.putExtra("title", "示例科技注册条款");
							it.putExtra("code", 0);
							startActivity(it);
						}
					}

					@Override
					public void onFinish(Object o, int code) {
					}

					@Override
					public void onFailure(Object o, int code) {
						DialogUtil.getDialogUtil().showLoadFalseDailog(FragmentMy.this);
					}
				});
				mArticleHttpUtil.get_article("208", 1);
			}
		});
		VIP_log = (Button) findViewById(R.id.VIP_log);
		isRead = (CheckBox) findViewById(R.id.isRead);
		if (i > 0) {
			notplay.setBackgroundResource(R.drawable.register_button_red_02);
			notplay.setText(i + "");
		}
		// Keeps YNread in step with the checkbox on every toggle.
		isRead.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				YNread = arg1;
			}
		});
		notplay.setOnClickListener(this);
		play.setOnClickListener(this);
		VIP_log.setOnClickListener(this);

	}

	private void checkPhone() {
		final String cell_num = My_phone.getText().toString();
		// An empty number sets a prompt but keeps the label invisible, so the register button does
		// not stop on it.
		if (cell_num == null || "".equals(cell_num)) {
			tv_sell_num_has_reg.setVisibility(View.INVISIBLE);
			tv_sell_num_has_reg.setText("请输入的手机号");
		} else if (cell_num.length() != 11) {
			tv_sell_num_has_reg.setVisibility(View.VISIBLE);
			tv_sell_num_has_reg.setText("请输入正确的手机号");
		} else {
			// The loading dialog is closed in both onSuccess and onFinish, so a failed request
			// also removes it.
			DialogUtil.getDialogUtil().showLoadingDailog(this);
			RequestParams params = new RequestParams();
			params.add("source", "android");
			params.add("version", "1.1.4");
			params.add("appkey", "YOUR_APP_KEY");
			params.add("apppass", "YOUR_APP_PASS");
			params.add("str", cell_num);
			HttpUtil.get(check_url, params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					Log.e("check_url", response.toString());
					DialogUtil.getDialogUtil().closeLoadingDialog();
					try {
						int status = response.getInt("status");
						// Status 0 means the number is already registered, and the message stays
						// visible to block registering. Any other status hides it and requests the
						// SMS code. A JSON error leaves the label unchanged.
						if (status == 0) {
							isPhone = false;
							tv_sell_num_has_reg.setVisibility(View.VISIBLE);
							tv_sell_num_has_reg.setText("该手机号已被注册");
						} else {
							tv_sell_num_has_reg.setVisibility(View.INVISIBLE);
							isPhone = true;
							initNote();
						}
					} catch (JSONException e) {
					}

				}

				@Override
				public void onFinish() {
					DialogUtil.getDialogUtil().closeLoadingDialog();
				}
			});
		}
	}

	private void initNote() {
		// The button stays disabled until the handler receives 0 at the end of the countdown.
		notplay.setEnabled(false);
		if (My_phone.getText().toString().trim().length() == 11) {
			i = 120;
			notplay.setBackgroundResource(R.drawable.register_button_red_02);
			// 倒计时，每秒通知界面刷新按钮文字
			new Thread() {
				@Override
				public void run() {
					// Decrementing before sending gives 120 messages, 119 down to 0, one per
					// second; the last one resets the button.
					while (i > 0) {
						i--;
						handler.sendEmptyMessage(i);
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}.start();

			RequestParams params = new RequestParams();
			params.put("source", "android");
			params.put("version", "1.1.4");
			params.put("appkey", "YOUR_APP_KEY");
			params.put("apppass", "YOUR_APP_PASS");
			params.put("mobile", My_phone.getText().toString().trim());
			// Requests the SMS code for the trimmed number; the reply is handled by
			// codeResponseHandler.
			HttpUtil.get(validation_url, params, codeResponseHandler);

		} else {
			Toast.makeText(FragmentMy.this, "请输入正确的手机号", Toast.LENGTH_LONG).show();
			notplay.setClickable(true);
		}

	}

	// 注册
	private void initPlay() {
		if (My_phone.getText().toString().length() != 11) {
			Toast.makeText(FragmentMy.this, "输入号码位数有误", Toast.LENGTH_LONG).show();
		} else if (!"".equals(note.getText().toString()) && VALIDATION.equals(note.getText().toString())) {
			// The length must be 6 to 11 characters inclusive: 5 or 12 is rejected, and 6 or 11 is
			// accepted.
			if (Mys_password1.getText().toString().length() < 6 || Mys_password1.getText().toString().length() > 11) {
				Toast.makeText(FragmentMy.this, "密码必须为6-11为的字符", Toast.LENGTH_LONG).show();
			} else if (!Mys_password1.getText().toString().equals(Mys_password2.getText().toString())) {
				Toast.makeText(FragmentMy.this, "两次输入的密码不一致", Toast.LENGTH_LONG).show();
			} else if (!YNread) {
				Toast.makeText(FragmentMy.this, "请阅读注册条款", Toast.LENGTH_LONG).show();
			} else {
				RequestParams params = new RequestParams();
				params.put("source", "android");
				params.put("version", "1.1.4");
				params.put("appkey", "YOUR_APP_KEY");
				params.put("apppass", "YOUR_APP_PASS");
				params.put("mobile", My_phone.getText().toString().trim());
				params.put("password", Mys_password1.getText().toString().trim());
				params.put("strcode", note.getText().toString().trim());// 验证码，由服务器核对
				HttpUtil.get(url, params, registerResponseHandler);
			}
		} else {
			Toast.makeText(FragmentMy.this, "验证码有误", Toast.LENGTH_LONG).show();
		}

	}

	// 登陆
	private void initVIP() {
		// Opens the login screen with request code 1 and then closes this one.
		Intent intent = new Intent(this, landing.class);
		startActivityForResult(intent, 1);
		finish();
	}

	@Override
	public void onClick(View view) {
		if (My_phone.hasFocus()) {
			My_phone.clearFocus();
		}
		switch (view.getId()) {
		case R.id.register_back:
			finish();
			break;
		case R.id.Mys_noteplays:
			checkPhone();
			break;
		case R.id.Mys_play:
			// A visible label holds the last phone-check error, so that text is shown instead of
			// registering. An empty label is treated as no phone entered.
			if (tv_sell_num_has_reg.getVisibility() == View.VISIBLE) {
				Toast.makeText(FragmentMy.this, tv_sell_num_has_reg.getText().toString(), Toast.LENGTH_SHORT).show();
				return;
			} else {
				if ("".equals(tv_sell_num_has_reg.getText().toString()) || tv_sell_num_has_reg.getText().toString() == null) {
					Toast.makeText(FragmentMy.this, "请输入手机号", Toast.LENGTH_SHORT).show();
					return;
				} else {
					initPlay();
				}
			}
			break;
		case R.id.VIP_log:
			initVIP();
			break;
		default:
			break;
		}
		My_phone.setFocusable(true);
	}

	// 访问注册网络
	JsonHttpResponseHandler registerResponseHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			// Status 1 passes the response's "source" object to MyJson.setAppUser and closes the
			// screen; any other status shows the server's "message".
			try {
				if (response.getInt("status") == 1) {
					System.out.println("注册成功");// 回复里有密码，不写进日志
					JSONObject jsonObject = response.getJSONObject("source");
					MyJson json = new MyJson();
					json.setAppUser(jsonObject, FragmentMy.this);
					Toast.makeText(FragmentMy.this, "注册成功请下拉刷新", Toast.LENGTH_LONG).show();
					FragmentMy.this.finish();
				} else {
					Toast.makeText(FragmentMy.this, response.getString("message"), Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// optInt returns 0 for a missing or non-numeric status, so this log line cannot throw
			// even when the try block failed.
			System.out.println("user_register status=" + response.optInt("status"));
		}

		@Override
		public void onFailure(int statusCode, Throwable e, JSONObject errorResponse) {
			// Runs on network or HTTP failure; the loading dialog is not involved here.
			Toast.makeText(FragmentMy.this, "网络访问失败", Toast.LENGTH_LONG).show();
		}

	};

	// 获取验证码
	JsonHttpResponseHandler codeResponseHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			// Only a status of 1 replaces VALIDATION; otherwise the previous code, or the empty
			// string, stays in place.
			notplay.setClickable(true);
			try {
				if (response.getInt("status") == 1) {
					VALIDATION = response.getString("source");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			System.out.println(response);
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 is handled: result 2 switches the main tab host to index 2, and
		// result 1 does nothing.
		switch (requestCode) {
		case 1:
			switch (resultCode) {
			case 1:
				break;
			case 2:
				MainActivity.mTabHost.setCurrentTab(2);
				break;
			}
			break;
		}

	}
}
