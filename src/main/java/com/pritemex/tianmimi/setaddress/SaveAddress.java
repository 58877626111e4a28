/*
 * Shows the user's saved delivery addresses and is the starting point for adding and editing them.
 * onCreate builds a confirmation dialog, reads the TX extra and loads the list with
 * HttpGetAdderss. That method replaces infoAddrs, records the default in landing.ADDR and installs
 * a new SaveAdapter. Adding opens Addresss with request code 2, as editing from the adapter does,
 * and when Addresss returns result 1 the list is fetched again.
 */
package com.pritemex.tianmimi.setaddress;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pritemex.tianmimi.InfoAddr;
import com.pritemex.tianmimi.MyApplication;
import com.pritemex.tianmimi.R;
import com.pritemex.tianmimi.landing.landing;
import com.pritemex.tianmimi.util.HttpUtil;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存地址页
 *
 *
 * **/
public class SaveAddress extends Activity implements View.OnClickListener {
	/** 返回键 */
	private ImageButton save_address_back;
	/** 添加按钮 */
	private TextView saveaddress_add;
	/** listView填充 */
	private ListView listView;
	/** 布局填充 */
	private LayoutInflater inflater;
	/** 这个地方的填充理应使用layout */
	private TextView prompt;
	/** dialog */
	private Dialog dialog;
	/** 适配器 */
	private SaveAdapter adapter;
	/**
	 * Provides the login name and password sent with every request.
	 */
	private MyApplication app;
	/**
	 * Holds each record as it is parsed; every record becomes a new object that is added to
	 * infoAddrs.
	 */
	private InfoAddr addr = new InfoAddr();
	// 获取全部的收货地址URL
	private String url = "http://shop.example/api/app/users.asmx/get_address_list";
	/**
	 * Shared with SaveAdapter, which removes items from this list directly.
	 */
	private ArrayList<InfoAddr> infoAddrs = new ArrayList<InfoAddr>();

	/** 是付款过来的状态 ，付款过来的会在设置默认地址的时候跳出对话框 */
	private boolean TX = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.saveaddress);
		app = (MyApplication) getApplication();
		prompt = (TextView) findViewById(R.id.saveaddress_prompt);
		inflater = LayoutInflater.from(this);

		// The dialog is built once here and handed to SaveAdapter, which shows it after a
		// successful set-default when TX is true; confirm closes this page, and cancel only hides
		// the dialog.
		View view2 = inflater.inflate(R.layout.dialog_delect_goods, null);
		LinearLayout linearLayout = (LinearLayout) view2
				.findViewById(R.id.dialog_linearlayout);
		LayoutParams params = linearLayout.getLayoutParams();
		// Forcing wrap-content height makes the dialog box fit its content instead of the inflated
		// layout height.
		params.height = LayoutParams.WRAP_CONTENT;

		dialog = new Dialog(this, R.style.DialogStyle);
		dialog.setContentView(view2);
		TextView tv_text = (TextView) view2.findViewById(R.id.tv_text);
		tv_text.setText("是否返回支付界面");
		// 这个地方是点击事件
		Button btn_cancel = (Button) view2.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Button btn_sub = (Button) view2.findViewById(R.id.btn_sub);
		btn_sub.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			}
		});

		if (getIntent().getExtras() != null) {
			// TX comes from the caller and is passed on to SaveAdapter to decide whether the
			// dialog appears.
			TX = getIntent().getExtras().getBoolean("TX");
		}

		save_address_back = (ImageButton) findViewById(R.id.save_address_back);
		saveaddress_add = (TextView) findViewById(R.id.saveaddress_add);
		listView = (ListView) findViewById(R.id.save_address_lv);
		save_address_back.setOnClickListener(this);
		saveaddress_add.setOnClickListener(this);

		HttpGetAdderss();
	}

	// 请求所有数据
	private void HttpGetAdderss() {
		// 请求参数
		RequestParams params = new RequestParams();
		params.put("source", "android");
		params.put("version", "1.1.4");
		params.put("appkey", "YOUR_APP_KEY");
		params.put("apppass", "YOUR_APP_PASS");

		params.put("login_user_name", app.getMOBILE());
		params.put("md5Pwd", app.getPASSWORD());
		// 只能存8个
		params.put("page_size", "8");
		// 请求第一页
		params.put("page_index", "1");
		// 请求网络
		HttpUtil.get(url, params, new JsonHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers,
					String responseBody) {
				System.out.println("所有的收货地址" + responseBody);
				try {
					JSONObject jsonObject = new JSONObject(responseBody);
					// Records are read from source.records; a missing key throws JSONException,
					// which is only printed, leaving the old list and adapter in place.
					JSONArray array = jsonObject.getJSONObject("source")
							.getJSONArray("records");
					// 清空数据
					infoAddrs.clear();
					// The record with is_default 1 is parsed a second time for landing.ADDR, so
					// that object is separate from the one stored in the list.
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);
						Gson gson = new Gson();
						addr = gson.fromJson(object.toString(), InfoAddr.class);
						infoAddrs.add(addr);

						// 当前的地址列表里有默认地址
						if (array.getJSONObject(i).getInt("is_default") == 1) {
							landing.ADDR = gson.fromJson(object.toString(),
									InfoAddr.class);
						}
					}
					// 说明列表里没有数据，填充列表为空信息
					if (array.length() < 1) {
						prompt.setVisibility(View.VISIBLE);
					} else {
						prompt.setVisibility(View.GONE);
					}
					// A new adapter is built on every load instead of refreshing the old one.
					adapter = new SaveAdapter(SaveAddress.this, infoAddrs,
							TX, dialog);
					listView.setAdapter(adapter);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			};

			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
			};

			public void onFinish() {
			};
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save_address_back:
			finish();
			break;
		case R.id.saveaddress_add:
			// 用户可拥有短期多个地址，本应用规定只能8个
			if (infoAddrs.size() < 8) {
				Intent intent = new Intent(this, Addresss.class);
				// MR false makes Addresss submit the new address as not default.
				intent.putExtra("MR", false);
				startActivityForResult(intent, 2);
			} else {
				Toast.makeText(this, "您只能拥有8个地址", Toast.LENGTH_LONG).show();
			}

			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		System.out.println("开始刷新 = " + requestCode + "  requestCode = "
				+ requestCode);
		// 编辑状态刷新列表
		if (requestCode == 2 && resultCode == 1) {
			HttpGetAdderss();
			// This loop runs right after the request is sent, before its reply replaces infoAddrs,
			// so it scans the list as it is now; the reply then sets landing.ADDR again.
			for (int i = 0; i < infoAddrs.size(); i++) {
				if (infoAddrs.get(i).getIs_default() == 1) {
					landing.ADDR = infoAddrs.get(i);
				}
			}

		}
	}

}
