/*
 * Screen that lists users of the logged-in user's area in pages of eight. AreaVIP sends one GET
 * with the stored login and a page number, parses the records into the shared list and binds it to
 * the SListView; the list's loading callback asks for further pages until total_count is reached.
 */
package com.pritemex.tianmimi.my;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pritemex.tianmimi.MyApplication;
import com.pritemex.tianmimi.R;
import com.pritemex.tianmimi.SListView;
import com.pritemex.tianmimi.util.DataUtil;
import com.pritemex.tianmimi.util.HttpUtil;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddrVIP extends Activity implements View.OnClickListener{
	private ArrayList<MRItem> list = new ArrayList<MRItem>();
	private SListView listView = null;
	private MyApplication app;
	private ImageButton back ;
	private TextView add_vip_null;
	/**
	 * Last page requested, starting at 1; total_count comes from the latest response and is 0
	 * until one arrives, so no further page loads before then.
	 */
	private int index = 1;
	private int total_count;
	private MRAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addr_vip);
		app = (MyApplication) this.getApplication();
		back = (ImageButton) findViewById(R.id.addr_vip_back);
		listView = (SListView) findViewById(R.id.add_vip_lv);
		add_vip_null = (TextView) findViewById(R.id.add_vip_null);
		listView.SetOnloading(new SListView.Onloading() {
			
			@Override
			public void Loading() {
				// load the next page of 8 while more records remain
				if (total_count > index*8) {
					// With total_count 20: page 1 is loaded, 20 > 8 fetches page 2, 20 > 16
					// fetches page 3, then 20 > 24 stops.
					index++;
					AreaVIP( index);
				}
			}
		});
		back.setOnClickListener(this);
		AreaVIP( index);
		
	}
	
	/**
	 * Maps group ids to display names; ids other than 5, 6, 7 and 8 get the same name as id 1.
	 */
	public String getGroupName(int GROUP_ID){
		String who_visible = "";
		switch (GROUP_ID) {
		case 1:
			who_visible="普通会员";
			break;
		case 5:
			who_visible="供应商";
			break;
		case 6:
			who_visible="创业者";
			break;
		case 7:
			who_visible="区县代理";
			break;
		case 8:
			who_visible="城市CEO";
			break;
		default:
			who_visible="普通会员";
			break;
		}
		
		return who_visible;
		
	}
	private String QUrl = "http://shop.example/api/app/users.asmx/area_all_users";
	/**
	 * The page number is a final parameter shadowing the field, so the response callback sees the
	 * page this request was for.
	 */
	private void AreaVIP( final int index){
		 RequestParams params = new RequestParams();  
		 // The fresh RequestParams is replaced by the one DataUtil supplies, and login and paging
		 // fields are added to that object.
		 params = DataUtil.getDataUtil().getParams();
		params.add("login_user_name", app.getMOBILE());
		params.add("md5Pwd", app.getPASSWORD());
		params.add("page_size","8");
		params.add("page_index", index+"");
		HttpUtil.get(QUrl, params, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				System.out.println("区域会员 = "+responseString);
				try {
					JSONObject jsonObject = new JSONObject(responseString);
					JSONObject jsonSource = jsonObject.getJSONObject("source");
					total_count = jsonSource.getInt("total_count");
					
					JSONArray jsonRecords = jsonSource.getJSONArray("records");
					// An empty page shows the empty-state text and returns before any adapter is
					// set or updated.
					if (jsonRecords.length() <= 0) {
						add_vip_null.setVisibility(View.VISIBLE);
						return;
					}
					for (int i = 0; i < jsonRecords.length(); i++) {
						JSONObject jItem = jsonRecords.getJSONObject(i);
						String user_name = jItem.getString("user_name");//会员名
						String real_name = jItem.getString("real_name");//真实姓名
						String referee = jItem.getString("referee");//推荐人
						String area = jItem.getString("area");//地区
						String email = jItem.getString("email");//email
						String mobile = jItem.getString("mobile");//mobile手机号
						int group_id = jItem.getInt("group_id");//会员组
						// Records are appended to the same list for every page, so later pages add
						// to what is already shown.
						list.add(new MRItem(user_name, referee, area, email, mobile, getGroupName(group_id)));
					} 	
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// Page 1 creates and binds the adapter; later pages only hand the grown list to
				// ChangeList, skipped if no adapter exists yet.
				if (index == 1) {
					adapter = new MRAdapter(AddrVIP.this, list);
					listView.setAdapter(adapter);
				}else if (adapter!=null) {
					adapter.ChangeList(list);
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Toast.makeText(AddrVIP.this, "网络异常请重试", Toast.LENGTH_LONG).show();
			}
		
			@Override
			public void onFinish() {
				super.onFinish();
			}
		
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addr_vip_back:
			finish();
			break;
		}
	}
}
