/*
 * Second profile step: it fills the nickname, email, mobile and sex from the application object,
 * lets the user edit the personal details, and sends them all with the stored credentials to the
 * edit endpoint. The sex value follows the radio group and starts as "男". The response handler
 * parses the raw body. On status 1 it asks UpdateUserData to refresh the local user data twice,
 * and the second listener closes the loading dialog and finishes this screen when the refresh
 * reports 1.
 */
package com.pritemex.tianmimi.landing;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pritemex.tianmimi.MyApplication;
import com.pritemex.tianmimi.R;
import com.pritemex.tianmimi.util.DialogUtil;
import com.pritemex.tianmimi.util.HttpUtil;
import com.pritemex.tianmimi.util.UpdateUserData;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 完善信息第二步
 * 
 * 
 */
public class PerfectInformation2 extends Activity {
	private EditText nick_name;
	private EditText birthday_year;
	private EditText birthday_month;
	private EditText birthday_day;
	private EditText address;
	private EditText email;
	private EditText mobile;
	private EditText telphone;
	private EditText qq;
	private EditText msn;
	private Button button;
	private MyApplication app;
	private RadioGroup SexGroup;
	private RadioButton buttonMan;
	private RadioButton buttonWuman;
	private EditText real_name;
	/**
	 * Default used when no radio change fires. The listener is registered before the stored sex is
	 * applied, so a saved "女" reaches this field through onCheckedChanged.
	 */
	private String sex="男";
	private String urlString="http://api.sweetapp.example/api/app/users.asmx/edit_user_info";
	private Button perfect_information2_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.perfect_information_2);
		app=(MyApplication) getApplication();
		nick_name=(EditText) findViewById(R.id.information_2_nick_name);
		birthday_year=(EditText) findViewById(R.id.information_2_birthdy_year);
		birthday_month=(EditText) findViewById(R.id.information_2_birthdy_month);
		birthday_day=(EditText) findViewById(R.id.information_2_birthdy_day);
		address=(EditText) findViewById(R.id.information_2_dizhi);
		email=(EditText) findViewById(R.id.information_2_emil);
		mobile=(EditText) findViewById(R.id.information_2_phones);
		telphone=(EditText) findViewById(R.id.information_2_phones2);
		qq=(EditText) findViewById(R.id.information_2_qq);
		msn=(EditText) findViewById(R.id.information_2_msn);
		button=(Button) findViewById(R.id.information2_button);
		SexGroup=(RadioGroup) findViewById(R.id.information_2_sex);
		buttonMan=(RadioButton) findViewById(R.id.information_2_man);
		buttonWuman=(RadioButton) findViewById(R.id.information_2_woman);
		real_name=(EditText) findViewById(R.id.information_2_nick_true_name);
		perfect_information2_back=(Button) findViewById(R.id.perfect_information2_back);
		perfect_information2_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PerfectInformation2.this.finish();				
			}
		});
		//点击性别一按钮
		SexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.information_2_man:
					sex="男";
					break;

				case R.id.information_2_woman:
					sex="女";
					break;
				}
			}
		});
		
		//默认填入昵称邮箱手机号
		nick_name.setText(app.getNICK_NAME());
		email.setText(app.getEMAIL());
		mobile.setText(app.getMOBILE());
		
		//根据已保存的性别选中按钮
		if("男".equals(app.getSEX())){
			buttonMan.setChecked(true);
		}else if ("女".equals(app.getSEX())) {
			buttonWuman.setChecked(true);
		}
		
		initplay();
		
	}
	/**
	 * Attaches the submit handler to the save button; the call comes at the end of onCreate, after
	 * every field has been looked up.
	 */
	private void initplay(){
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Only the nickname and a mobile of at least 11 trimmed characters are required;
				// every other field may be sent empty.
				if(nick_name.getText().toString().trim().length()>0&&mobile.getText().toString().trim().length()>=11){
					DialogUtil.getDialogUtil().showLoadingDailog(PerfectInformation2.this);
					RequestParams params=new RequestParams();
					params.put("source", "android");
					params.put("version", "1.1.4");
					params.put("appkey", "YOUR_APP_KEY");
					params.put("apppass", "YOUR_APP_PASS");
					params.put("login_user_name", app.getMOBILE()); //用户账号
					params.put("md5Pwd", app.getPASSWORD()); //用户密码
					params.put("real_name", real_name.getText().toString().trim());//真实姓名
					params.put("nick_name", nick_name.getText().toString().trim());//昵称
					params.put("sex", sex);//男或者女
					// The birthday parts are joined with "/"; for example 1990, 5 and 3 give
					// "1990/5/3", and three empty parts give "//".
					String strTime=birthday_year.getText().toString().trim()+"/"+birthday_month.getText().toString().trim()+"/"+birthday_day.getText().toString().trim();
					params.put("birthday", strTime);//生日
					params.put("address", address.getText().toString().trim());//住址
					params.put("email", email.getText().toString().trim());//电子邮箱
					params.put("mobile", mobile.getText().toString().trim());//手机号码
					params.put("telphone", telphone.getText().toString().trim());//固定电话
					params.put("qq", qq.getText().toString().trim());//qq
					params.put("msn", msn.getText().toString().trim());//电子通讯标识 
					HttpUtil.get(urlString, params, handler);
					DialogUtil.getDialogUtil().showLoadingDailog(PerfectInformation2.this);
				}else{
					Toast.makeText(PerfectInformation2.this, "请正确填写信息", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	
	
	
	JsonHttpResponseHandler handler=new JsonHttpResponseHandler(){
		
		// This overload receives the raw body and parses it here; a malformed body only prints a
		// JSONException and shows nothing to the user.
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseBody) {
			System.out.println("保存"+responseBody);
			try {
				DialogUtil.getDialogUtil().closeLoadingDialog();
				JSONObject jsonObject = new JSONObject(responseBody);
				if(jsonObject.getInt("status")==1){
					// The first refresh uses an empty listener, so it only updates the locally
					// held user data.
					UpdateUserData.getUpdateUserData().setContext(PerfectInformation2.this)
					.setOnUpdateUserData(new UpdateUserData.OnUpdateUserData() {//不需要处理事件，只需要更新本地数据。
						
						@Override
						public void mOnUpdateUserData(int status) {}
					}).update(PerfectInformation2.this);
					
					Toast.makeText(PerfectInformation2.this, "完善成功", Toast.LENGTH_LONG).show();
					
					// The second refresh closes the dialog and finishes the screen only when its
					// callback reports status 1; any other status leaves the screen open.
					UpdateUserData.getUpdateUserData().setContext(PerfectInformation2.this)
					.setOnUpdateUserData(new UpdateUserData.OnUpdateUserData() {
						@Override
						public void mOnUpdateUserData(int status) {
							if(status==1){
								DialogUtil.getDialogUtil().closeLoadingDialog();//关闭加载动画
								PerfectInformation2.this.finish();
							}
						}
					}).update(PerfectInformation2.this);
					
				}else{
					Toast.makeText(PerfectInformation2.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		
		
		
		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseBody, Throwable e) {
			DialogUtil.getDialogUtil().closeLoadingDialog();//关闭加载动画
			Toast.makeText(PerfectInformation2.this, "网络异常请重试", Toast.LENGTH_LONG).show();
		}
		
		// Runs after success or failure alike, so the loading dialog never stays open once the
		// request ends.
		@Override
		public void onFinish() {
			DialogUtil.getDialogUtil().closeLoadingDialog();
		}
	};
	
	

	
}
