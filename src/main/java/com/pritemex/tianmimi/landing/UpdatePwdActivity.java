/*
 * Changes the logged-in user's password. It checks that the old password and both new entries are
 * non-empty and that the two new entries match. It then sends them along with the mobile number
 * and stored password hash held in MyApplication. On status 1 the returned "source" value replaces
 * the stored password, UpdateUserData is asked to refresh, and the screen closes. Any other status
 * shows the server message after a failure prefix.
 */
package com.pritemex.tianmimi.landing;

import android.app.Activity;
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
import com.pritemex.tianmimi.MyApplication;
import com.pritemex.tianmimi.R;
import com.pritemex.tianmimi.util.HttpUtil;
import com.pritemex.tianmimi.util.UpdateUserData;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePwdActivity extends Activity {

	private ImageButton update_pwd_top_title_back;
	private TextView tv_input_user_name;
	private EditText et_input_older_pwd,et_input_new_pwd,et_input_new_pwd2;
	private Button btn_update_pwd_do;
	private String oldpassword,password;
	/**
	 * Set in onCreate before init runs, because init reads the user name from it.
	 */
	private MyApplication app;
	
	private String url_edit_user_password = "http://api.shop.example/api/app/users.asmx/edit_user_password";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_pwd);
		app = (MyApplication) getApplication();
		overridePendingTransition(R.anim.red_list_into,R.anim.exit_on_login_into);
		init();
	}
	
	private void init() {
		update_pwd_top_title_back = (ImageButton) findViewById(R.id.update_pwd_top_title_back);
		update_pwd_top_title_back.setOnClickListener(click);
		tv_input_user_name = (TextView) findViewById(R.id.tv_input_user_name);
		tv_input_user_name.setText(app.getUSER_NAME());
		et_input_older_pwd = (EditText) findViewById(R.id.et_input_older_pwd);
		et_input_new_pwd = (EditText) findViewById(R.id.et_input_new_pwd);
		et_input_new_pwd2 = (EditText) findViewById(R.id.et_input_new_pwd2);
		btn_update_pwd_do = (Button) findViewById(R.id.btn_update_pwd_do);
		btn_update_pwd_do.setOnClickListener(click);
		
	}
	private void updatePwd() {
		oldpassword = et_input_older_pwd.getText().toString();
		// The second entry is the one sent; the equality check below ensures it is the same as the
		// first.
		password = et_input_new_pwd2.getText().toString();
		String strNew = et_input_new_pwd.getText().toString();
		String strNew2 = et_input_new_pwd2.getText().toString();
		// The checks run in order: old, new, confirmation, then equality. All three empty cases
		// show the same toast, so the user is not told which field is blank.
		if (oldpassword==null||oldpassword.equals("")) {
			Toast.makeText(UpdatePwdActivity.this, "密码不能为空！", Toast.LENGTH_SHORT).show();
		}else {
			if (strNew==null||strNew.equals("")) {
				Toast.makeText(UpdatePwdActivity.this, "密码不能为空！", Toast.LENGTH_SHORT).show();
			}else {
				if (strNew2==null||strNew2.equals("")) {
					Toast.makeText(UpdatePwdActivity.this, "密码不能为空！", Toast.LENGTH_SHORT).show();
				}else {
					if (!strNew2.equals(strNew)) {
						Toast.makeText(UpdatePwdActivity.this, "两次新密码输入不一致", Toast.LENGTH_SHORT).show();
					}else {
						RequestParams params = new RequestParams();
						params.add("source", "android");
						params.add("version", "1.1.4");
						params.add("appkey", "YOUR_APP_KEY");
						params.add("apppass", "YOUR_APP_PASS");
						// The account is identified by the values MyApplication holds, not by
						// anything typed on this screen; the typed old password is sent alongside.
						params.add("login_user_name", app.getMOBILE());
						params.add("md5Pwd", app.getPASSWORD());
						params.add("oldpassword", oldpassword);
						params.add("password", password);
						HttpUtil.get(url_edit_user_password, params, res_edit_user_password);
					}
				}
			}
		}
	}


	private View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.update_pwd_top_title_back:
				finish();
				break;
			case R.id.btn_update_pwd_do:
				updatePwd();
				break;
			default:
				break;
			}
		}
	};
	
	private JsonHttpResponseHandler res_edit_user_password = new JsonHttpResponseHandler() {
		@Override 
		public void onSuccess(int statusCode, Header[] headers,JSONObject response) { 		
			// the response carries the new password hash, so only the status code is logged
			Log.e("res_edit_user_info", String.valueOf(statusCode));
			// Keys are read as source, message, then status, and the first missing one stops the
			// rest. A reply without "source" therefore keeps status 0 and an empty message, and
			// shows the failure toast.
			int status =0;
			String message = "";
			String source = "";
			try {
				source = response.getString("source");
				message = response.getString("message");
				status = response.getInt("status");
			} catch (JSONException e) {
				
			}
			if (status ==1) {
				Toast.makeText(UpdatePwdActivity.this,"密码修改成功", Toast.LENGTH_SHORT).show();
				// The returned value becomes the stored password hash. This happens before the
				// refresh and before finish, so later requests use the new value.
				app.setPASSWORD(source);
				// The refresh callback ignores its state, so a failed refresh is not reported
				// here.
				UpdateUserData.getUpdateUserData()
				.setContext(UpdatePwdActivity.this)
				.setOnUpdateUserData(
						new UpdateUserData.OnUpdateUserData() {
							@Override
							public void mOnUpdateUserData(int state) {
								
							}
						}
						).update(UpdatePwdActivity.this);
				finish();
				
			}else {
				Toast.makeText(UpdatePwdActivity.this, "修改失败,"+message, Toast.LENGTH_SHORT).show();
			}
		} 
		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable e, JSONObject errorResponse) {    
			// Network errors and unparseable replies both end here, and the screen stays open.
			Toast.makeText(UpdatePwdActivity.this, "未获取到数据", Toast.LENGTH_SHORT).show();
		}
	};
}
