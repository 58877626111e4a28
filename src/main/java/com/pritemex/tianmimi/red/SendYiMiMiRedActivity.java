/*
 * Lets the user send red packets: they pick the packet type, then enter a count, an amount and a
 * remark, and submit them in one request. A text watcher keeps the cost preview in step with the
 * amount field, and tapping the type row toggles between the two kinds. Submitting checks the
 * count and the amount, sends them with the stored login values through HttpUtil.get, and shows a
 * loading dialog that the handler closes when the request ends. A status of 1 in the reply clears
 * the form and refreshes local user data. Two links open DetailsOfARedRNvelope with num 1 or 2.
 */
package com.pritemex.tianmimi.red;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pritemex.tianmimi.MyApplication;
import com.pritemex.tianmimi.MyIsNumber;
import com.pritemex.tianmimi.R;
import com.pritemex.tianmimi.util.DataUtil;
import com.pritemex.tianmimi.util.DialogUtil;
import com.pritemex.tianmimi.util.HttpUtil;
import com.pritemex.tianmimi.util.UpdateUserData;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发红包
 */
public class SendYiMiMiRedActivity extends Activity implements View.OnClickListener {

	private ImageButton red_title_back;
	private RelativeLayout relative_send_red_type;
	private TextView tv_type_of_send_red,tv_send_cost,tv_send_red,tv_save_red;
	private EditText et_red_packege_num,et_red_packege_money,et_remark;
	private Button btn_send_red;
	private MyApplication app;
	private int type=0;//0 觅觅卷红包 1 现金红包
	private String url="http://api.example/api/app/users.asmx/send_red_packets";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_red_packge);
		app=(MyApplication) getApplication();
		red_title_back=(ImageButton) findViewById(R.id.red_title_back);
		relative_send_red_type=(RelativeLayout) findViewById(R.id.relative_send_red_type);
		tv_type_of_send_red=(TextView) findViewById(R.id.tv_type_of_send_red);
		et_red_packege_num=(EditText) findViewById(R.id.et_red_packege_num);
		et_red_packege_money=(EditText) findViewById(R.id.et_red_packege_money);
		et_remark=(EditText) findViewById(R.id.et_remark);
		tv_send_cost=(TextView) findViewById(R.id.tv_send_cost);
		btn_send_red=(Button) findViewById(R.id.btn_send_red);
		tv_send_red=(TextView) findViewById(R.id.tv_send_red);
		tv_save_red=(TextView) findViewById(R.id.tv_save_red);
		red_title_back.setOnClickListener(this);
		relative_send_red_type.setOnClickListener(this);
		btn_send_red.setOnClickListener(this);
		tv_send_red.setOnClickListener(this);
		tv_save_red.setOnClickListener(this);
		tv_type_of_send_red.setText("觅觅卷红包");
		tv_send_cost.setText("¥0.00");
		et_red_packege_money.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				String money=s.toString().trim();
				// Empty text or text that fails MyIsNumber resets the preview. For example, "5"
				// shows "¥" followed by setFloat(5.0f), while "5a" or "" shows ¥0.00.
				if (money.length()>0&&MyIsNumber.IsNumber(money)) {
					tv_send_cost.setText("¥"+DataUtil.getDataUtil().setFloat(Float.parseFloat(money)));
				}else {
					tv_send_cost.setText("¥0.00");
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.red_title_back:
			finish();
			break;
		case R.id.relative_send_red_type:
			// Each tap flips type between 0 and 1 and relabels the row to match.
			type=type==0?1:0;
			tv_type_of_send_red.setText(type==0?"觅觅卷红包":"现金红包");
			break;
		case R.id.tv_send_red:
			Intent it=new Intent(this, DetailsOfARedRNvelope.class);
			it.putExtra("num", 1);
			startActivity(it);
			break;
		case R.id.tv_save_red:
			Intent it2=new Intent(this, DetailsOfARedRNvelope.class);
			it2.putExtra("num", 2);
			startActivity(it2);
			break;
		case R.id.btn_send_red:
			String num=et_red_packege_num.getText().toString().trim();
			String money=et_red_packege_money.getText().toString().trim();
			// The count is checked before the amount, so each tap reports only the first problem.
			if (num.length()==0||!MyIsNumber.IsNumber(num)) {
				Toast.makeText(this, "请输入红包个数", Toast.LENGTH_LONG).show();
			}else if (money.length()==0||!MyIsNumber.IsNumber(money)) {
				Toast.makeText(this, "请输入红包金额", Toast.LENGTH_LONG).show();
			}else {
				RequestParams params=DataUtil.getDataUtil().getParams();
				params.put("login_user_name", app.getMOBILE());
				params.put("md5Pwd", app.getPASSWORD());
				// type is sent as its string form, "0" or "1", matching the current label.
				params.put("type", String.valueOf(type));
				params.put("num", num);
				params.put("money", money);
				params.put("remark", et_remark.getText().toString().trim());
				HttpUtil.get(url, params, handler);
				// The dialog is shown after the request is queued; onFinish closes it on success
				// and on failure alike.
				DialogUtil.getDialogUtil().showLoadingDailog(this);
			}
			break;
		}
	}
	JsonHttpResponseHandler handler=new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseBody) {
			try {
				JSONObject jsonObject=new JSONObject(responseBody);
				// The server message is shown for every reply. If "message" is missing, getString
				// throws, the status check is skipped and only the stack trace is printed.
				Toast.makeText(SendYiMiMiRedActivity.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
				if (jsonObject.getInt("status")==1) {
					et_red_packege_num.setText("");
					et_red_packege_money.setText("");
					et_remark.setText("");
					// Runs after the fields are cleared; the empty callback means nothing on this
					// screen reacts when the update completes.
					UpdateUserData.getUpdateUserData().setContext(SendYiMiMiRedActivity.this)
					.setOnUpdateUserData(new UpdateUserData.OnUpdateUserData() {//只更新本地的用户数据
						@Override
						public void mOnUpdateUserData(int status) {}
					}).update(SendYiMiMiRedActivity.this);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
			// Every network or HTTP failure gives the same generic toast, and the form keeps what
			// was typed.
			Toast.makeText(SendYiMiMiRedActivity.this, "网络异常请重试", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onFinish() {
			DialogUtil.getDialogUtil().closeLoadingDialog();
		}
	};
}
