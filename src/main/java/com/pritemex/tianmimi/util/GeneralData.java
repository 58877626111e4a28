/*
 * Holds the category list in a lazily created shared instance and fills it from a request for
 * channel 7. getList_category returns the list at once. The list starts empty and gains its
 * entries later, in the response callback, so a caller that reads it straight away sees nothing.
 * Any call made while it is still empty sends another request. A status other than 1, or a failed
 * request, starts a further request with its own separate list.
 */
package com.pritemex.tianmimi.util;

import android.util.Log;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pritemex.tianmimi.InfoCategory;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 以单例形式提供list_category，随时调用
 */
public class GeneralData {
	private List<InfoCategory> list_category;
	public static GeneralData mGeneralData;
	public static GeneralData getGeneralData(){
		if(mGeneralData==null){
			mGeneralData=new GeneralData();
		}
		return mGeneralData;
	}
	public List<InfoCategory> getList_category() {
		// An empty list as well as a null one triggers a fetch, so a call made before the first
		// response arrives sends a second request.
		if(list_category==null||list_category.size()==0){
			list_category=getCategoryList();
		}
		return list_category;
	}
	/**
	 * 获取分类列表，结果异步填入返回的list
	 * @return
	 */
	private List<InfoCategory> getCategoryList(){
		// final so the anonymous handler can add to the same list object that is returned before
		// the response arrives.
		final List<InfoCategory> list=new ArrayList<InfoCategory>();
		String url_get_cate="http://api.shop.example/api/app/article.asmx/get_category_list";
		RequestParams params=new RequestParams();
		params.add("source","android");
		params.add("version", "1.1.4");
		params.add("appkey", "YOUR_APP_KEY");
		params.add("apppass", "YOUR_APP_PASS");
		params.add("channel_id", "7");
		
		HttpUtil.get(url_get_cate, params,new JsonHttpResponseHandler(){
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.e("list_category", response.toString());
				try {
					int res=response.getInt("status");
					if(res==1){
						InfoCategory in=null;
						JSONArray array=response.getJSONArray("source");
						Gson gson=new Gson();
						for(int k=0;k<array.length();k++){
							in=new InfoCategory();
							JSONObject o=array.getJSONObject(k);
							// Each array element is parsed by Gson from its JSON text into an
							// InfoCategory.
							in=gson.fromJson(o.toString(), InfoCategory.class);
							list.add(in);
						}
					}else{
						//若未获取成功尝试重新获取
						getCategoryList();
					}
				} catch (JSONException e) {
					
				}
			}
			
			public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
				//若未获取成功尝试重新获取
				getCategoryList();
			}
		});
		return list;
	}
	
}
