/*
 * Collects a referrer name and a three-level province, city and area choice, then saves them with
 * the login details held by the application object. Each level's list is fetched from the zone
 * endpoint on its first click. Its own handler parses the reply into matching name and id
 * collections and shows them in a drop-down popup, which later clicks reuse. Choosing a higher
 * level clears the lower lists and texts, so the next click on a lower level fetches again with
 * the newly chosen parent id. After a successful save, the "next" extra decides whether to open
 * PerfectInformation2 or just close.
 */
package com.pritemex.tianmimi.landing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pritemex.tianmimi.MyApplication;
import com.pritemex.tianmimi.R;
import com.pritemex.tianmimi.adapter.PopuWindowAdapter;
import com.pritemex.tianmimi.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第一步 请输入您的推荐人信息
 * 
 * 
 */
public class PerfectInformation extends Activity implements View.OnClickListener {
	private TextView province;
	private TextView city;
	private TextView area;
	private EditText man;
	private Button button;
	private MyApplication app;
	private PopupWindow popupWindow;
	private PopupWindow popupWindow2;
	private PopupWindow popupWindow3;
	private LayoutInflater inflater;
	private String url="http://api.sweetapp.example/api/app/users.asmx/user_register_refree";
	private String url2="http://api.sweetapp.example/api/app/other.asmx/get_zone_list";
	/**
	 * Zone ids stored at the same index as their names in list_name, so tapping row p reads
	 * list_id[p].
	 */
	private int [] list_id;
	private int [] city_list_id;
	private int [] area_list_id;
	private List<String> list_name=new ArrayList<String>();
	private List<String> city_list_name=new ArrayList<String>();
	private List<String> area_list_name=new ArrayList<String>();
	/**
	 * Zone id of the chosen province, sent as the parent id when cities are requested; it stays 0
	 * until a province row is tapped.
	 */
	private int Id_Number;
	private int city_Id_Number;
	private int area_Id_Number;
	private View view;
	private boolean isNext=true;//判断这个activity是不是完善信息界面起来的
	private Button perfect_information_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.perfect_information_1);
		app=(MyApplication) getApplication();
		
		Bundle bundle = getIntent().getExtras();
		// getBoolean returns false when the "next" key is absent, and then a successful save only
		// closes this screen.
		isNext = bundle.getBoolean("next");//获取传过来的值判断这个界面是完善信息传来的还是推荐人
		
		inflater= LayoutInflater.from(this);
		man=(EditText) findViewById(R.id.information1_man);
		province=(TextView) findViewById(R.id.information1_province);
		city=(TextView) findViewById(R.id.information1_city);
		area=(TextView) findViewById(R.id.information1_area);
		button=(Button) findViewById(R.id.information1_button);
		perfect_information_back = (Button)findViewById(R.id.perfect_information_back);
		
		province.setOnClickListener(this);
		city.setOnClickListener(this);
		area.setOnClickListener(this);
		button.setOnClickListener(this);
		perfect_information_back.setOnClickListener(this);
		
	}

	
	/**
	 * Parses the "source" array only when status is 1, appending each name and storing its zoneId
	 * at the same index, then builds the province popup. Example: a source of
	 * [{name:A,zoneId:11},{name:B,zoneId:12}] gives list_name [A,B] and list_id [11,12]; tapping B
	 * sets Id_Number to 12.
	 */
	private JsonHttpResponseHandler provinceHandler=new JsonHttpResponseHandler(){
		
		
		@Override
		public void onSuccess(final int statusCode, final JSONObject response) {
			try {
				System.out.println("+++ "+response);
				if(response.getInt("status")==1){
					JSONArray jsonArray=response.getJSONArray("source");
					list_id=new int[jsonArray.length()];
						for(int i=0;i<jsonArray.length();i++ ){
							JSONObject jsonObject= jsonArray.getJSONObject(i);
							list_name.add(jsonObject.getString("name"));
							list_id[i]=jsonObject.getInt("zoneId");
						}
						province.setEnabled(true);
						view = inflater.inflate(R.layout.popuwindow2, null);
						PopuWindowAdapter adapter=new PopuWindowAdapter(list_name, PerfectInformation.this);
						ListView listView=(ListView) view.findViewById(R.id.popu_lv2);
						listView.setAdapter(adapter);
						listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// Clearing the city and area lists makes their next clicks send a
								// new request with the new province id instead of reopening the
								// old popups.
								province.setText(parent.getItemAtPosition(position).toString());
								Id_Number=list_id[position];
								popupWindow.dismiss();
								city_list_name.clear();
								city.setText("");
								area_list_name.clear();
								area.setText("");
							}
						});
					// A focusable popup that accepts outside touches closes when the user taps
					// elsewhere.
					popupWindow=new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					popupWindow.setOutsideTouchable(true);
					popupWindow.setFocusable(true);
					popupWindow.showAsDropDown(province);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void onFailure(int statusCode, Throwable e,
				JSONObject errorResponse) {
			Toast.makeText(PerfectInformation.this, "网络访问失败", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onFinish() {// 失败或数据有误时也恢复可点击，可再次选择
			province.setEnabled(true);
		}
	};
	
	/**
	 * Same flow as the province handler, one level down; choosing a city clears only the area
	 * level.
	 */
	private JsonHttpResponseHandler cityHandler=new JsonHttpResponseHandler(){
		@Override
		public void onSuccess(final int statusCode, final JSONObject response) {
			try {
				System.out.println(response);
				if(response.getInt("status")==1){
					JSONArray jsonArray=response.getJSONArray("source");
					// The city request is sent only while city_list_name is empty, so the appended
					// names line up with the indexes of this new id array.
					city_list_id=new int[jsonArray.length()];
						for(int i=0;i<jsonArray.length();i++ ){
							JSONObject jsonObject= jsonArray.getJSONObject(i);
							city_list_name.add(jsonObject.getString("name"));
							city_list_id[i]=jsonObject.getInt("zoneId");
						}
						city.setEnabled(true);
						view = inflater.inflate(R.layout.popuwindow2, null);
						PopuWindowAdapter adapter=new PopuWindowAdapter(city_list_name, PerfectInformation.this);
						ListView listView=(ListView) view.findViewById(R.id.popu_lv2);
						listView.setAdapter(adapter);
						listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								city.setText(parent.getItemAtPosition(position).toString());
								city_Id_Number=city_list_id[position];
								popupWindow2.dismiss();
								area_list_name.clear();
								area.setText("");
							}
						});
					popupWindow2=new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					popupWindow2.setOutsideTouchable(true);
					popupWindow2.setFocusable(true);
					popupWindow2.showAsDropDown(city);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		
		@Override
		public void onFailure(int statusCode, Throwable e,
				JSONObject errorResponse) {
			Toast.makeText(PerfectInformation.this, "网络访问失败", Toast.LENGTH_LONG).show();
			
		}

		@Override
		public void onFinish() {// 失败或数据有误时也恢复可点击，可再次选择
			city.setEnabled(true);
		}
	};
	
	/**
	 * Last level; the chosen row sets area_Id_Number, which the save request sends as zoneid.
	 */
	private JsonHttpResponseHandler areaHandler=new JsonHttpResponseHandler(){
		@Override
		public void onSuccess(final int statusCode, final JSONObject response) {
			try {
				System.out.println(response);
				if(response.getInt("status")==1){
					JSONArray jsonArray=response.getJSONArray("source");
					area_list_id=new int[jsonArray.length()];
						for(int i=0;i<jsonArray.length();i++ ){
							JSONObject jsonObject= jsonArray.getJSONObject(i);
							area_list_name.add(jsonObject.getString("name"));
							area_list_id[i]=jsonObject.getInt("zoneId");
						}
						area.setEnabled(true);
						view = inflater.inflate(R.layout.popuwindow2, null);
						PopuWindowAdapter adapter=new PopuWindowAdapter(area_list_name, PerfectInformation.this);
						ListView listView=(ListView) view.findViewById(R.id.popu_lv2);
						listView.setAdapter(adapter);
						listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								area.setText(parent.getItemAtPosition(position).toString());
								area_Id_Number=area_list_id[position];
								popupWindow3.dismiss();
							}
						});
					popupWindow3=new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					popupWindow3.setOutsideTouchable(true);
					popupWindow3.setFocusable(true);
					popupWindow3.showAsDropDown(area);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		
		@Override
		public void onFailure(int statusCode, Throwable e,
				JSONObject errorResponse) {
			Toast.makeText(PerfectInformation.this, "网络访问失败", Toast.LENGTH_LONG).show();
			
		}

		@Override
		public void onFinish() {// 失败或数据有误时也恢复可点击，可再次选择
			area.setEnabled(true);
		}
	};
	

	/**
	 * Status 1 means the referrer and region were stored; any other status shows the server's
	 * "message" text.
	 */
	private JsonHttpResponseHandler saveHandler=new JsonHttpResponseHandler(){
		
		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			System.out.println(response);
			try {
				if(response.getInt("status")==1){
					//完善信息过来，跳到完善信息界面2
					if(isNext){
						Toast.makeText(PerfectInformation.this, "信息保存成功", Toast.LENGTH_LONG).show();
						Intent intent=new Intent(PerfectInformation.this,PerfectInformation2.class);
						startActivity(intent);
						finish();
					}
					//推荐人过来的，直接退出
					else{
						finish();
					}
				}else{
					Toast.makeText(PerfectInformation.this, response.getString("message"), Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
		}
		
	};
	
	/**
	 * Every click first closes any open popup, so at most one list is visible at a time.
	 */
	@Override
	public void onClick(View v) {
		if(popupWindow!=null&&popupWindow.isShowing()){
			popupWindow.dismiss();
		} 
		if(popupWindow2!=null&&popupWindow2.isShowing()){
			popupWindow2.dismiss();
		}
		if(popupWindow3!=null&&popupWindow3.isShowing()){
			popupWindow3.dismiss();
		}
		switch (v.getId()) {
		case R.id.perfect_information_back:
			finish();
			break;
		case R.id.information1_province://点击显示省的弹出
			// An empty list means this level has not been fetched yet or was cleared. Disabling
			// the field blocks repeat requests until the handler's onFinish enables it again.
			if(list_name.size()<=0){
				province.setEnabled(false);
				RequestParams params=new RequestParams();
				params.put("source", "android");
				params.put("version", "1.1.4");
				params.put("appkey", "YOUR_APP_KEY");
				params.put("apppass", "YOUR_APP_PASS");
				// The province request sends id 0, while the city and area requests send the
				// chosen parent's zoneId.
				params.put("id", "0");
				System.out.println(app.getID());
				HttpUtil.get(url2, params, provinceHandler);
			}else{
				if(popupWindow.isShowing()){
					popupWindow.dismiss();
				}else{
					popupWindow.showAsDropDown(province);
				}
			}
			break;
			
		case R.id.information1_city://点击显示市的弹出
			// Province text is set only by choosing a row, so a non-empty text means Id_Number has
			// been filled.
			if(province.getText().toString().trim().length()>0){
				if(city_list_name.size()<=0){
					city.setEnabled(false);
					RequestParams params=new RequestParams();
					params.put("source", "android");
					params.put("version", "1.1.4");
					params.put("appkey", "YOUR_APP_KEY");
					params.put("apppass", "YOUR_APP_PASS");
					params.put("id", String.valueOf(Id_Number));
					HttpUtil.get(url2, params, cityHandler);
				}else{
					if(popupWindow2.isShowing()){
						popupWindow2.dismiss();
					}else{
						popupWindow2.showAsDropDown(city);
					}
				}
			}else{
				Toast.makeText(this, "请先选择省份", Toast.LENGTH_LONG).show();
			}
			break;
			
		case R.id.information1_area://点击显示县的弹出
			// City text is cleared whenever a new province is chosen, so a stale city_Id_Number is
			// never sent from here.
			if(city.getText().toString().trim().length()>0){
				if(area_list_name.size()<=0){
					area.setEnabled(false);
					RequestParams params=new RequestParams();
					params.put("source", "android");
					params.put("version", "1.1.4");
					params.put("appkey", "YOUR_APP_KEY");
					params.put("apppass", "YOUR_APP_PASS");
					params.put("id", String.valueOf(city_Id_Number));
					HttpUtil.get(url2, params, areaHandler);
				}else{
					if(popupWindow3.isShowing()){
						popupWindow3.dismiss();
					}else{
						popupWindow3.showAsDropDown(area);
					}
				}
			}else{
				Toast.makeText(this, "请先选择城市", Toast.LENGTH_LONG).show();
			}
			break;
			
		case R.id.information1_button://点击保存
			// Area text is set only by choosing a row and is cleared when the province or city
			// changes, so a non-empty area means a full three-level choice.
			if(man.getText().toString().trim().length()>0){
				if(area.getText().toString().trim().length()>0){
					RequestParams params=new RequestParams();
					params.put("source", "android");
					params.put("version", "1.1.4");
					params.put("appkey", "YOUR_APP_KEY");
					params.put("apppass", "YOUR_APP_PASS");
					// The account name, password and user id come from the application object, not
					// from this screen's fields.
					params.put("login_user_name",app.getMOBILE());//用户名
					params.put("md5Pwd", app.getPASSWORD());//密码
					params.put("id", String.valueOf(app.getID()));
					params.put("zoneid",String.valueOf(area_Id_Number));//县id
					params.put("referee", man.getText().toString().trim());//推荐人
					params.put("province", province.getText().toString().trim());//省
					params.put("city", city.getText().toString().trim());//市
					params.put("area", area.getText().toString().trim());//县
					
					HttpUtil.get(url,params, saveHandler);
				}else{
					Toast.makeText(this, "请选择地区", Toast.LENGTH_LONG).show();
				}
			}else{
				Toast.makeText(this, "请先输入推荐人", Toast.LENGTH_LONG).show();
			}
			break;
		}
	}
}
