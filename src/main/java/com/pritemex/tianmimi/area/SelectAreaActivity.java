/*
 * Lets the user pick a city from expandable province groups, with a grid of hot cities in the list
 * header. init shows a loading dialog and requests the province list. res_province_list fills
 * province_list and hot_city_list, then res_city_list loads each province's cities in turn by
 * chaining getCity calls through the shared id and province_index fields. After the last province
 * the adapters are attached and the dialog closes. A tap in either list reaches backCityName,
 * which stores the city in MainActivity.city, returns it to the caller and finishes.
 */
package com.pritemex.tianmimi.area;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pritemex.tianmimi.MainActivity;
import com.pritemex.tianmimi.R;
import com.pritemex.tianmimi.util.DialogUtil;
import com.pritemex.tianmimi.util.HttpUtil;
import com.pritemex.tianmimi.view.MyHotCityGridView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectAreaActivity extends Activity implements HotCityAdapter.OnBackCityNameLisener,SelectAreaAdapter.OnBackCityNameListLisener{
	
	private String url_zone_list ="http://api.shop.example/api/app/other.asmx/get_zone_list";
	private SelectAreaAdapter adapter;//区域适配器
	private HotCityAdapter city_adapter;//热门城市适配器
	private Gson gson;
	/**
	 * Zone id sent by both requests. It is "0" for the province request and is overwritten with
	 * each province's id before that province's getCity call.
	 */
	private String id="0";//默认"0"
	public List<InfoProvince> hot_city_list=null;//保存热门城市
	public List<InfoProvince> province_list=null;//省份信息集合
	private TextView tv_now_city;//当前城市
	private ExpandableListView lv_areas;
	private MyHotCityGridView gv_hot_city;
	private ImageButton select_city_top_title_back;
	private String Address;
	/**
	 * Only one city request is in flight at a time, so this single index is enough to tell which
	 * province a response belongs to.
	 */
	private int province_index;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_area);
		if(getIntent().getExtras()!=null){
			Address = getIntent().getExtras().getString("dizhi");
		}
		overridePendingTransition(R.anim.red_list_into, R.anim.exit_on_login_into);
		init();
	}
	/**
	 *@see 初始化
	 */
	private void init() {
		select_city_top_title_back=(ImageButton)findViewById(R.id.select_city_top_title_back);
		select_city_top_title_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lv_areas=(ExpandableListView)findViewById(R.id.lv_areas);
		// 展开时滚动到该分组
		lv_areas.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				lv_areas.setSelectedGroup(groupPosition);
			}
		});
		lv_areas.setGroupIndicator(null);// 去掉收合图片
		
		/*
		 *自定义头部布局
		 */
		View area_select_header = LayoutInflater.from(this).inflate(R.layout.area_select_header, null);
		gv_hot_city=(MyHotCityGridView)area_select_header.findViewById(R.id.gv_hot_city);
		tv_now_city=(TextView)area_select_header.findViewById(R.id.tv_now_city);
		tv_now_city.setText(Address);
		// The passed address is shown first but is replaced whenever MainActivity.city is still
		// null, even if an address was given.
		if(MainActivity.city==null){
			tv_now_city.setText("未获取到地址信息");
		}
		lv_areas.addHeaderView(area_select_header);
		// The dialog closes only after the last province's cities have loaded, or when a request fails.
		DialogUtil.getDialogUtil().showLoadingDailog(this);
		getProvince();//获取省与热门城市
	}
	
	private JsonHttpResponseHandler res_province_list=new JsonHttpResponseHandler(){
		@Override
		public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
			JSONArray jsonArray;
			try {
				jsonArray = response.getJSONArray("source");
				if(province_list==null){
					province_list=new ArrayList<InfoProvince>();
				}
				if(hot_city_list==null){
					hot_city_list=new ArrayList<InfoProvince>();
				}
				if(gson==null){
					gson=new Gson();
				}
				for(int i=0;i<jsonArray.length();i++){
					InfoProvince info=gson.fromJson(jsonArray.getJSONObject(i).toString(), InfoProvince.class);
					// An entry whose name ends in 市 is added to both lists, so a municipality
					// shows as a hot city and also as a province group.
					if(info.getName().endsWith("市")){//保存热门城市
						hot_city_list.add(info);
					}
					province_list.add(info);//插入省份
				}
			} catch (JSONException e) {
				// A malformed province response is handled like a network failure: the dialog
				// closes and the load-failed dialog is shown.
				onFailure(e);
				return;
			}
			// Cities are loaded one request at a time in province order, and province_index is the index
			// being waited on. N provinces take N+1 requests in total. This step needs at least
			// one province.
			province_index=0;//从第一个省份开始
			id=province_list.get(province_index).getZoneId();
			getCity();//获取下面的市
		}
		
		@Override
		public void onFailure(Throwable e) {
			// 请求失败或内容不对时关闭加载框并提示
			DialogUtil.getDialogUtil().closeLoadingDialog();
			DialogUtil.getDialogUtil().showLoadFalseDailog(SelectAreaActivity.this);
		}
	};
	
	private JsonHttpResponseHandler res_city_list=new JsonHttpResponseHandler(){
		@Override
		public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
			JSONArray jsonArray;
			try {
				jsonArray = response.getJSONArray("source");
				for(int i=0;i<jsonArray.length();i++){
					InfoCity city=gson.fromJson(jsonArray.getJSONObject(i).toString(), InfoCity.class);
					// Cities are added straight into the province's getList, so that list must
					// already exist for every InfoProvince.
					province_list.get(province_index).getList().add(city);//将市对象放入省对象中
				}
			} catch (JSONException e) {
			}
			// Example with 3 provinces: the responses for index 0 and 1 each advance the index,
			// and the response for index 2 builds the adapters. A city response that fails to
			// parse still advances the index and leaves that province with no cities.
			if(province_index==province_list.size()-1){//最后一个省份
				adapter=new SelectAreaAdapter(SelectAreaActivity.this,province_list,SelectAreaActivity.this);
				lv_areas.setAdapter(adapter);
				
				// A fixed entry is appended after the parsed hot cities, so it always appears last
				// in the grid.
				InfoProvince info = new InfoProvince();
				info.setName("成都市");
				info.setZoneId("2256");
				hot_city_list.add(info);
				city_adapter=new HotCityAdapter(SelectAreaActivity.this,hot_city_list,SelectAreaActivity.this);
				gv_hot_city.setAdapter(city_adapter);
				DialogUtil.getDialogUtil().closeLoadingDialog();
			}
			else {
				province_index++;
				id=province_list.get(province_index).getZoneId();
				getCity();//获取下面的市
			}
		}
		
		@Override
		public void onFailure(Throwable e) {
			DialogUtil.getDialogUtil().closeLoadingDialog();
			DialogUtil.getDialogUtil().showLoadFalseDailog(SelectAreaActivity.this);
		}
	};
	/**
	 *@func 获取省份列表
	 */
	private void getProvince() {
		RequestParams params=new RequestParams();
		// getProvince and getCity send the same parameters and differ only in their handler. The
		// same endpoint returns provinces or cities depending on id.
		params.add("source","android");
		params.add("version","1.1.4");
		params.add("appkey", "APP_KEY_PLACEHOLDER");
		params.add("apppass", "APP_PASS_PLACEHOLDER");
		params.add("id", id);
		HttpUtil.get(url_zone_list, params, res_province_list);
	}
	private void getCity(){
		RequestParams params=new RequestParams();
		params.add("source","android");
		params.add("version","1.1.4");
		params.add("appkey", "APP_KEY_PLACEHOLDER");
		params.add("apppass", "APP_PASS_PLACEHOLDER");
		params.add("id", id);
		HttpUtil.get(url_zone_list, params,res_city_list);
	}
	
	@Override
	public void backCityName(String city) {//城市选择回调
		Intent intent=new Intent();
		MainActivity.city = city;
		intent.putExtra("city", MainActivity.city);
		// GETCITY_DATA is used as the result code. The city travels both in the intent and in the
		// static MainActivity.city.
		setResult(MainActivity.GETCITY_DATA, intent);
		finish();
	}
	
}
