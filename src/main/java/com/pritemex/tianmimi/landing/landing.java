/*
 * Login screen. It restores the mobile number and password from the "keep_pass" preferences when
 * the remember box was saved as checked. The login button disables itself and calls initLand,
 * which sends the typed credentials plus a guid. On status 1 the reply fills MyApplication through
 * MyJson, the preferences are saved, the screen finishes, and InItSave loads the default address
 * into the static ADDR. The forget-password button opens FindPwdActivity and stays unclickable for
 * about three seconds.
 */
package com.pritemex.tianmimi.landing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pritemex.tianmimi.InfoAddr;
import com.pritemex.tianmimi.MainActivity;
import com.pritemex.tianmimi.MyApplication;
import com.pritemex.tianmimi.MyJson;
import com.pritemex.tianmimi.R;
import com.pritemex.tianmimi.util.DialogUtil;
import com.pritemex.tianmimi.util.HttpUtil;
import com.pritemex.tianmimi.util.Util;
import com.pritemex.tianmimi.view.fragment.FragmentMy;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class landing extends Activity implements View.OnClickListener {
	private Button my_logo;
	private EditText logo_phone,logo_password;
	private MyApplication app;
	private ImageButton laing_back;
	
	private Button btn_forget_pwd;
	private CheckBox login_Keep_pass;
	/**
	 * Mirrors the checkbox in memory. It is only persisted as IsKeep after a successful login.
	 */
	private boolean keep=false;
	private SharedPreferences preferences;
	/**
	 * Created once here and reused by the success handler in initLand.
	 */
	private SharedPreferences.Editor editor;


	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);
		app = (MyApplication) getApplication();
		overridePendingTransition(R.anim.login_into_form_top,R.anim.exit_on_login_into);
		my_logo = (Button) findViewById(R.id.my_logo);
		logo_phone = (EditText) findViewById(R.id.logo_phone);
		logo_password = (EditText) findViewById(R.id.logo_password);
		registered = (Button) findViewById(R.id.logo_registered);
		btn_forget_pwd = (Button) findViewById(R.id.btn_forget_pwd);
		laing_back = (ImageButton) findViewById(R.id.lading_back);
		login_Keep_pass = (CheckBox) findViewById(R.id.login_Keep_pass);
		my_logo.setOnClickListener(this);
		btn_forget_pwd.setOnClickListener(this);
		registered.setOnClickListener(this);
		laing_back.setOnClickListener(this);
		preferences = getSharedPreferences("keep_pass", Context.MODE_PRIVATE);
		editor = preferences.edit();
		keep = preferences.getBoolean("IsKeep", false);
		// Saved fields are restored only when IsKeep was stored as true; otherwise the inputs keep
		// their layout contents.
		if (keep) {
			logo_phone.setText(preferences.getString("MOBILE", ""));
			logo_password.setText(preferences.getString("PASSWORD", ""));
			login_Keep_pass.setChecked(keep);
		}
		// Attached after setChecked, so restoring the saved state does not run this listener; keep
		// already holds the stored value.
		login_Keep_pass.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				keep = isChecked;
			}
		});
	}
	


	/**
	 * @功能：初始化地址
	 */
	private void InItSave() {
		// Called after login succeeds and uses the mobile number and password hash that app holds
		// at that point.
		RequestParams params = new RequestParams();
		params.add("login_user_name", app.getMOBILE());
		params.add("md5Pwd", app.getPASSWORD());
		// Only the first page of eight addresses is requested, so a default address outside it is
		// never found.
		params.add("page_size","8");
		params.add("page_index","1");
		HttpUtil.get(hurl, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, String response) {
				try {
					JSONObject jsonObject = new JSONObject(response).getJSONObject("source");
					jsonObject.getString("total_count");
					JSONArray array = jsonObject.getJSONArray("records");
					for (int i = 0; i < array.length(); i++) {
						String json = array.getJSONObject(i).toString();
						int isdefault = array.getJSONObject(i).getInt("is_default");
						// Each record with is_default 1 overwrites ADDR, so the last one in the
						// page wins. With none, ADDR keeps its previous value.
						if (isdefault == 1) {
							Gson gson = new Gson();
							ADDR = gson.fromJson(json, InfoAddr.class);
						}
					}
				} catch (JSONException e) {
				}
				System.out.println(response);
			};
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,Throwable arg3) {
				Toast.makeText(landing.this, "网络请求失败请重试", Toast.LENGTH_LONG).show();
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				
			}
		});
		
	}


	private void initLand() {
		// A guid saved under the "guid" preferences serves as a fallback identifier when app has
		// no user name.
		SharedPreferences p = getSharedPreferences("guid", Context.MODE_PRIVATE);
		String guid = p.getString("guid", "");
		DialogUtil.getDialogUtil().showLoadingDailog(landing.this);
		JsonHttpResponseHandler res = new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				// 回复里有密码，不写进日志
				System.out.println("user_login status=" + response.optInt("status"));
				DialogUtil.getDialogUtil().closeLoadingDialog();
				try {
					// Only status 1 counts as success; any other status re-enables the button and
					// shows the server message.
					if (response.getInt("status") == 1) {
						MainActivity.isLogAutomatic = true;
						JSONObject myjson = response.getJSONObject("source");
						MyJson json = new MyJson();
						json.setAppUser(myjson, landing.this);
						// Fills gaps in order: an empty mobile takes the user name, then an empty
						// nickname takes the mobile. For example, user name "u1" with empty mobile
						// and nickname ends with both set to "u1".
						if (app.getMOBILE()==null||"".equals(app.getMOBILE())) {
							app.setMOBILE(app.getUSER_NAME());
						}
						if (app.getNICK_NAME()==null||"".equals(app.getNICK_NAME())) {
							app.setNICK_NAME(app.getMOBILE());
						}
						// The preferences are written only on a successful login. The typed values
						// are trimmed before saving.
						editor.putBoolean("IsKeep", keep);
						editor.putString("MOBILE", logo_phone.getText().toString().trim());
						editor.putString("PASSWORD", logo_password.getText().toString().trim());
						if (!keep) editor.remove("PASSWORD");// 未勾选记住密码时不保存密码
						editor.commit();
						finish();
						// Runs after finish because the request continues on its own, and its
						// result lands in the static ADDR rather than in this activity.
						InItSave();
						my_logo.setEnabled(true);
						finish();
					} else {
						DialogUtil.getDialogUtil().closeLoadingDialog();
						Toast.makeText(landing.this, "登陆失败"+response.getString("message"), Toast.LENGTH_LONG).show();;
						my_logo.setEnabled(true);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,Throwable arg3) {
				// Closes the dialog and re-enables the button so the user can try again.
				DialogUtil.getDialogUtil().closeLoadingDialog();
				Toast.makeText(landing.this, "网络请求失败请重试", Toast.LENGTH_LONG).show();
				my_logo.setEnabled(true);
			}

		};

		RequestParams params = new RequestParams();
		params.put("source", "android");
		params.put("version", "1.1.4");
		params.put("appkey", "YOUR_APP_KEY");
		params.put("apppass", "YOUR_APP_PASS");
		params.put("login_user_name", logo_phone.getText().toString());
		params.put("password", logo_password.getText().toString());
		// The guid is taken from the first available source: app's user name, then the saved guid,
		// then an empty string.
		if (!Util.isNull(app.getUSER_NAME())) {
			params.put("guid", app.getUSER_NAME());
		} else if(!Util.isNull(guid)){
			params.put("guid", guid);
		} else {
			params.put("guid",  "");
		}
		// md5Pwd is sent only when app already holds a password hash, as after an earlier login.
		if(!Util.isNull(app.getPASSWORD())){
			params.put("md5Pwd", app.getPASSWORD());
		}
		if(!Util.isNull(app.getMOBILE())){
			// add keeps the typed login_user_name and adds app's mobile as a second value under
			// the same key.
			params.add("login_user_name",app.getMOBILE());
		}
		String string = "http://api.shop.example/api/app/other.asmx/user_login";
		HttpUtil.get(string, params, res);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lading_back:
			finish();
			break;
		case R.id.btn_forget_pwd:
			// The thread waits about three seconds and then makes the button clickable again.
			// Because of that wait, the setClickable(false) below always takes effect first.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						
					}
					btn_forget_pwd.setClickable(true);
				}
			}).start();
			Intent it = new Intent(this,FindPwdActivity.class);
			btn_forget_pwd.setClickable(false);
			startActivity(it);
			break;
		case R.id.my_logo:
			// The button stays disabled until a reply arrives, which blocks duplicate login
			// requests.
			my_logo.setEnabled(false);
			initLand();
			break;
		case R.id.logo_registered:
			// The register button opens FragmentMy and closes the login screen.
			Intent intent =new Intent(this,FragmentMy.class);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Static, so the default address loaded by InItSave stays readable after this activity has
	 * finished.
	 */
	public static InfoAddr ADDR = new InfoAddr();
	/** 获取地址列表 */
	private String hurl = "http://api.shop.example/api/app/users.asmx/get_address_list";
	private Button registered;
}
