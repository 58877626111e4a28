/*
 * Sends three list-style queries through HttpUtil and reports each result to the single registered
 * OnResultListener. Success is tagged with a type code: 1 for articles, 2 for the update check,
 * and the caller's code for supplier orders. Callers must run getGetArticleUtil, initGson and
 * setOnResultListener before a request, because the response callbacks read the gson and listener
 * fields directly. Every request starts from DataUtil's common parameters and adds its own fields.
 * The listener is one shared field, so a response that arrives after another listener is set
 * reports to the newer one.
 */
package com.pritemex.tianmimi.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pritemex.tianmimi.MyApplication;
import com.pritemex.tianmimi.supplier.SupplierOrderInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetArticleUtil{
	private String url_get_article="http://api.shop.example/api/app/article.asmx/get_list";
	private String check_app_update="http://api.shop.example/api/app/other.asmx/check_app_update";
	private String source="android";
	private String get_order_record="http://api.shop.example/api/app/supplier.asmx/get_order_record";
	/**
	 * Overwritten by each request with a fresh set from DataUtil.
	 */
	private RequestParams params;
	public static GetArticleUtil mGetArticleUtil;
	private Context context;
	private int channel_id;
	private int category_id;
	private String order;
	private int page_size;
	private int page_index;
	private String status;
	private Gson gson;
	private OnResultListener mOnResultListener;
	/**
	 * onSuccess receives a List or a VersionInfo depending on type, onFailure is called on an HTTP
	 * error, and onFinish is called after either.
	 */
	public interface OnResultListener{
		public void onSuccess(Object obj,int type);
		public void onFailure();
		public void onFinish();
	}
	/**
	 * Returns the listener just set rather than this, so it cannot be chained with setContext or
	 * initGson.
	 */
	public OnResultListener setOnResultListener(OnResultListener mOnResultListener) {
		this.mOnResultListener = mOnResultListener;
		return this.mOnResultListener;
	}
	public static GetArticleUtil getGetArticleUtil(){
		if(mGetArticleUtil==null){
			mGetArticleUtil=new GetArticleUtil();
		}
		return mGetArticleUtil;
	}
	public GetArticleUtil setContext(Context context){
		this.context=context;
		// Returns the static instance, which matches this only when it came from
		// getGetArticleUtil.
		return mGetArticleUtil;
	}
	public GetArticleUtil initGson(){
		if(gson==null){
			gson=new Gson();
		}
		return mGetArticleUtil;
	}
	public void get_article_list(int channel_id,int category_id,String order,int page_size,int page_index){
		final List<ArticleInfo> list=new ArrayList<ArticleInfo>();
		params=DataUtil.getDataUtil().getParams();
		params.add("channel_id", String.valueOf(channel_id));
		params.add("category_id", String.valueOf(category_id));
		params.add("order", order);
		params.add("page_size", String.valueOf(page_size));
		params.add("page_index", String.valueOf(page_index));
		HttpUtil.get(url_get_article, params, new JsonHttpResponseHandler(){
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.e("onSuccess",response.toString());
	
				try {
					int status=response.getInt("status");
					// Any other status calls neither onSuccess nor onFailure; only onFinish
					// follows.
					if(status==1){
						JSONObject o=response.getJSONObject("source");
						// records holds a JSON array encoded as a string, so it is parsed a second
						// time before each element is turned into an ArticleInfo.
						String result=o.getString("records");
						JSONArray array=new JSONArray(result);
						for(int k=0;k<array.length();k++){
							String str=array.getString(k);
							list.add(gson.fromJson(str, ArticleInfo.class));
						}
						mOnResultListener.onSuccess(list, 1);
					}
				} catch (JSONException e) {}
			}
			
			public void onFailure(int statusCode, Header[] headers,
					Throwable e, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, e, errorResponse);
				Log.e("onFailure", "-------onFailure------");
				mOnResultListener.onFailure();
			}
			public void onFinish() {
				super.onFinish();
				Log.e("onFinish", "-------onFinish------");
				mOnResultListener.onFinish();
			}
		});
		
	}
	/**
	 * 检查版本更新
	 */
	public void updateApp(){
		// Only the common parameters are sent; the response's source object becomes a VersionInfo
		// reported with type 2, and status is not checked.
		params=DataUtil.getDataUtil().getParams();
		HttpUtil.get(check_app_update, params, new JsonHttpResponseHandler(){
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.e("onSuccess",response.toString());
				VersionInfo i=null;
				try {
					JSONObject o=response.getJSONObject("source");
						i=gson.fromJson(o.toString(), VersionInfo.class);
						Log.i("tag","----=");
					mOnResultListener.onSuccess(i, 2);
				} catch (JSONException e) {}
			}
			public void onFailure(int statusCode, Header[] headers,
					Throwable e, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, e, errorResponse);
				Log.e("onFailure", "-------onFailure------");
				mOnResultListener.onFailure();
			}
			public void onFinish() {
				super.onFinish();
				Log.e("onFinish", "-------onFinish------");
				mOnResultListener.onFinish();
			}
		});
	
	}
	
	/**
	 * 获取供应商订单记录
	 */
	public void get_order_record(String status,int page_size,int page_index,String order_no,final int code,final Activity activity){
		// The activity's Application must be MyApplication; its stored mobile number and password
		// are sent as the login fields.
		final MyApplication app = (MyApplication) activity.getApplication();
		final List<SupplierOrderInfo> list=new ArrayList<SupplierOrderInfo>();
		params=DataUtil.getDataUtil().getParams();
		params.add("login_user_name", app.getMOBILE());
		params.add("md5Pwd", app.getPASSWORD());
		params.add("status",status);
		params.add("page_size", page_size+"");
		params.add("page_index", page_index+"");
		params.add("order_no", order_no);
		HttpUtil.get(get_order_record, params, new JsonHttpResponseHandler(){
			public void onSuccess(int statusCode, org.apache.http.Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				System.out.println("供应商onSuccess"+response.toString());
				SupplierOrderInfo info=null;
				try {
					JSONObject o=response.getJSONObject("source");
					// As with articles, records is read as a string and parsed again into an
					// array.
					JSONArray array=new JSONArray(o.getString("records"));
					for(int k=0;k<array.length();k++){
						JSONObject ob=array.getJSONObject(k);
						String str=ob.toString();
						info=gson.fromJson(str, SupplierOrderInfo.class);
						list.add(info);
					}
					mOnResultListener.onSuccess(list, code);
				} catch (JSONException e) {
					Log.e("JSONException", "JSONException");
					mOnResultListener.onFailure();
				}
			}
			public void onFailure(int statusCode, Throwable e, JSONObject errorResponse) {
				super.onFailure(statusCode, e, errorResponse);
				mOnResultListener.onFailure();
			}
			public void onFinish() {
				super.onFinish();
				mOnResultListener.onFinish();
			}
		});
	}
}
