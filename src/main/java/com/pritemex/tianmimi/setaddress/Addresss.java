/*
 * Edits or creates one delivery address and submits it to the server. onCreate reads the TX and MR
 * extras; when TX is true it fills the form from the InfoAddr JSON passed in the content extra and
 * keeps that address's id. Province, city and region are picked in SelectArea in that order, and
 * each pick clears the levels below it. The save button checks the required fields, then
 * submitAddress sends the form with the stored account details. On status 1 it returns result code
 * 1 and closes, which SaveAddress takes as the cue to reload its list.
 */
package com.pritemex.tianmimi.setaddress;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pritemex.tianmimi.InfoAddr;
import com.pritemex.tianmimi.MyApplication;
import com.pritemex.tianmimi.R;
import com.pritemex.tianmimi.util.DialogUtil;
import com.pritemex.tianmimi.util.HttpUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑地址页
 *
 *
 * */
public class Addresss extends Activity implements View.OnClickListener {
	/**
	 * Save button; its click runs the required-field check in onClick and then submitAddress.
	 */
	private Button ke;
	private MyApplication app;
	/** 编辑收货人 */
	private EditText set_address_the_consignee;
	/** 文本显示电子邮件 */
	private EditText set_address_the_emil;
	/** 文本显示电话号码 */
	private EditText set_address_phones_numbers;
	/** 文本显示电话号码 */
	private EditText set_address_tel_numbers;
	/** 文本显示邮政编码 */
	private EditText set_address_zip_code;
	/** 选择省 */
	private TextView set_address_province;
	/** 选择市 */
	private TextView set_address_citiy;
	/** 选择区域 */
	private TextView set_address_region;
	/** 文本显示详细地址 */
	private EditText set_address_detailed_address;
	private ImageView back;
	/** 地址ID */
	private String addr_id = "0";
	/** 0省ID 1城市ID 2区域ID */
	private String[] zone_ids = { "", "", "" };
	/** 布局填充 */
	private LayoutInflater inflater;
	// 修改保存URL
	private String url = "http://shop.example/api/app/users.asmx/edit_address";

	/**
	 * Set from the TX extra; true means the page edits an existing address supplied as JSON in the
	 * content extra.
	 */
	private boolean TX = false;
	/**
	 * Holds the address parsed from the content extra in edit mode; only its fields are read, to
	 * fill the form and take the id.
	 */
	private InfoAddr addr = new InfoAddr();
	/** 判断是否是默认地址 */
	private boolean MR = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setaddress);
		app = (MyApplication) getApplication();
		inflater = LayoutInflater.from(this);
		// Both flags stay false when no extras are passed, and getBoolean also gives false for a
		// missing key, so callers that don't set MR get false.
		if (getIntent().getExtras() != null) {
			TX = getIntent().getExtras().getBoolean("TX");
			MR = getIntent().getExtras().getBoolean("MR");
		}
		back = (ImageView) findViewById(R.id.set_address_back);
		ke = (Button) findViewById(R.id.set_address_ke);
		set_address_the_consignee = (EditText) findViewById(R.id.set_address_the_consignee);
		set_address_the_emil = (EditText) findViewById(R.id.set_address_the_emil);
		set_address_phones_numbers = (EditText) findViewById(R.id.set_address_phones_numbers);
		set_address_tel_numbers = (EditText) findViewById(R.id.set_address_tel_numbers);
		set_address_zip_code = (EditText) findViewById(R.id.address_zip_code);
		set_address_province = (TextView) findViewById(R.id.set_address_province);
		set_address_citiy = (TextView) findViewById(R.id.set_address_citiy);
		set_address_region = (TextView) findViewById(R.id.set_address_region);
		set_address_detailed_address = (EditText) findViewById(R.id.set_address_detailed_address);
		if (TX) {
			// 取到内容
			String json = getIntent().getExtras().getString("content");
			Gson gson = new Gson();
			addr = gson.fromJson(json, InfoAddr.class);
			set_address_the_consignee.setText(addr.getAccept_name());
			set_address_the_emil.setText(addr.getEmail());
			set_address_phones_numbers.setText(addr.getMobile());
			set_address_tel_numbers.setText(addr.getTelphone());
			set_address_zip_code.setText(addr.getPost_code());
			String strs[] = null;
			String string = addr.getArea();
			// The area string holds province, city and region separated by commas, so for example
			// "A,B,C" puts A, B and C into the three pickers; with no area a three-slot array of
			// nulls is used instead.
			if (addr.getArea() != null && !"".equals(addr.getArea())) {
				strs = string.split(",");
			} else {
				strs = new String[3];
			}
			// Only the names are restored here; zone_ids stay empty, so the city and region
			// pickers stay blocked until a province is picked again.
			set_address_province.setText(strs[0]);
			set_address_citiy.setText(strs[1]);
			set_address_region.setText(strs[2]);

			set_address_detailed_address.setText(addr.getAddress());
			// Keeping the server id here makes submitAddress send it as the id parameter; on the
			// add path it stays "0".
			addr_id = addr.getId();
		} else {
			set_address_detailed_address.setText("");
		}
		// The three area views act as buttons that open SelectArea.
		back.setOnClickListener(this);
		ke.setOnClickListener(this);
		set_address_province.setOnClickListener(this);
		set_address_citiy.setOnClickListener(this);
		set_address_region.setOnClickListener(this);
	}

	/** 保存修改好的信息 */
	private void submitAddress() {
		// Every field is read trimmed; the required ones were already checked non-empty in
		// onClick, and the optional ones may be sent as empty strings.
		String user_name = set_address_the_consignee.getText().toString()
				.trim();// 收货人

		String province = set_address_province.getText().toString().trim();// 省
		String city = set_address_citiy.getText().toString().trim(); // 市
		String area = set_address_region.getText().toString().trim();// 区域
		String address = set_address_detailed_address.getText().toString()
				.trim();// 地址

		String email = set_address_the_emil.getText().toString().trim();// 邮箱
		String mobile = set_address_phones_numbers.getText().toString().trim();// 手机
		String telphone = set_address_tel_numbers.getText().toString().trim(); // 电话
		String post_code = set_address_zip_code.getText().toString().trim();// 邮编

		// 请求参数
		RequestParams params = new RequestParams();

		// The login name and password come from MyApplication so the server can tie the address to
		// the signed-in user.
		params.put("login_user_name", app.getMOBILE());
		params.put("md5Pwd", app.getPASSWORD());
		// 这个地方开始存值
		params.put("id", addr_id);
		params.put("user_name", user_name);
		params.put("province", province);
		params.put("city", city);
		params.put("area", area);
		params.put("address", address);
		params.put("email", email);
		params.put("mobile", mobile);
		params.put("telphone", telphone);
		params.put("post_code", post_code);
		// is_default is sent as the text true or false, following MR.
		if (MR) {
			params.put("is_default", "true");
		} else {
			params.put("is_default", "false");
		}

		// The loading dialog shown here is closed by onFinish whatever the outcome, and also
		// earlier in the success and failure callbacks.
		DialogUtil.getDialogUtil().showLoadingDailog(this);
		// 请求网络
		HttpUtil.get(url, params, new JsonHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers,
					String responseBody) {
				System.out.println("保存" + responseBody);
				try {
					JSONObject jsonObject = new JSONObject(responseBody);
					// Only status 1 counts as saved; any other status shows the server's message
					// and keeps the page open for another try.
					if (jsonObject.getInt("status") == 1) {
						DialogUtil.getDialogUtil().closeLoadingDialog();
						Toast.makeText(Addresss.this, "保存成功",
								Toast.LENGTH_LONG).show();
						Intent intent = new Intent(Addresss.this,
								SaveAddress.class);
						// SaveAddress.onActivityResult waits for result code 1 (with request code
						// 2) before it reloads the list; the Intent itself carries no data.
						setResult(1, intent);
						finish();
					} else {
						Toast.makeText(Addresss.this,
								jsonObject.getString("message"),
								Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					// A reply that isn't valid JSON is only printed, and the page stays open.
					e.printStackTrace();
				}
			};

			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				DialogUtil.getDialogUtil().closeLoadingDialog();
				super.onFailure(statusCode, headers, responseBody, error);
			};

			public void onFinish() {

				DialogUtil.getDialogUtil().closeLoadingDialog();

			}
		});
	}

	@Override
	public void onClick(View v) {
		// One Intent to SelectArea is built up front and reused by the three area cases; its id
		// extra tells the picker which parent to list, with "0" for the top level.
		Intent intent = new Intent(this, SelectArea.class);
		switch (v.getId()) {
		case R.id.set_address_back:
			// Back asks for confirmation in a full-screen popup: no dismisses the popup, yes
			// closes the page without saving.
			View view = inflater.inflate(R.layout.bace_prompt_popu, null);
			final PopupWindow window = new PopupWindow(view,
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			Button no = (Button) view.findViewById(R.id.back_pro_no);
			Button yes = (Button) view.findViewById(R.id.back_pro_yes);
			no.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					window.dismiss();
				}
			});
			yes.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			window.showAtLocation(view, Gravity.CENTER, 0, 0);

			break;
		case R.id.set_address_ke:
			// Region, consignee, mobile and detailed address are required and are checked in that
			// order after trimming; any empty one shows the same toast and sends nothing. Email,
			// telephone and post code are optional.
			if (!"".equals(set_address_region.getText().toString().trim())
					&& set_address_region.getText().toString() != null) {
				if (set_address_the_consignee.getText().toString() != null
						&& !"".equals(set_address_the_consignee.getText()
								.toString().trim())) {
					if (set_address_phones_numbers.getText().toString() != null
							&& !""
									.equals(set_address_phones_numbers
											.getText().toString().trim())) {
						if (set_address_detailed_address.getText().toString() == null
								|| ""
										.equals(set_address_detailed_address
												.getText().toString().trim())) {
							Toast.makeText(this, "完善必填信息", Toast.LENGTH_LONG)
									.show();

						} else {
							submitAddress();
						}
					} else {
						Toast.makeText(this, "完善必填信息", Toast.LENGTH_LONG)
								.show();
					}
				} else {
					Toast.makeText(this, "完善必填信息", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, "完善必填信息", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.set_address_province:
			intent.putExtra("id", "0");

			// Request codes 1, 2 and 3 stand for province, city and region, so onActivityResult
			// knows which level came back.
			startActivityForResult(intent, 1);
			break;
		case R.id.set_address_citiy:
			// Picking a city needs a chosen province id, and picking a region needs a chosen city
			// id.
			if (!"".equals(zone_ids[0])) {
				intent.putExtra("id", zone_ids[0]);
				startActivityForResult(intent, 2);
			} else {
				Toast.makeText(this, "请先选择城市", Toast.LENGTH_LONG).show();
			}

			break;
		case R.id.set_address_region:
			if (!("").equals(zone_ids[1])) {
				intent.putExtra("id", zone_ids[1]);
				startActivityForResult(intent, 3);
			} else {
				Toast.makeText(this, "请先选择地区", Toast.LENGTH_LONG).show();
			}
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each picker returns a Bundle under "bun" holding a name and an id; a null data Intent
		// leaves the form unchanged.
		if (requestCode == 1) {
			if (data != null) {
				Bundle bundle = data.getBundleExtra("bun");
				set_address_province.setText(bundle.getString("name"));
				// A new province clears all three ids and the city and region text, so a city from
				// the old province can't be kept; for example, picking a province after a full
				// selection leaves only zone_ids[0] set.
				for (int i = 0; i < zone_ids.length; i++) {
					zone_ids[i] = "";
				}
				zone_ids[0] = bundle.getString("id");
				set_address_citiy.setText("");
				set_address_region.setText("");
			}
		} else if (requestCode == 2) {
			if (data != null) {
				Bundle bundle = data.getBundleExtra("bun");
				set_address_citiy.setText(bundle.getString("name"));
				// A new city clears the city and region ids and the region text, but keeps the
				// province.
				for (int i = 1; i < zone_ids.length; i++) {
					zone_ids[i] = "";
				}
				zone_ids[1] = bundle.getString("id");
				set_address_region.setText("");
			}
		} else if (requestCode == 3) {
			if (data != null) {
				Bundle bundle = data.getBundleExtra("bun");
				set_address_region.setText(bundle.getString("name"));
				// zone_ids only gate and seed the pickers; submitAddress sends the displayed
				// names, not these ids.
				zone_ids[2] = bundle.getString("id");
			}
		}
	}
}
