/*
 * Wraps the supplier web API. Each request method takes the login phone and password from
 * MyApplication and adds them, with its own fields, to a RequestParams from DataUtil. It then
 * sends a GET through HttpUtil with a JSON response handler. The handler reads the "status" field
 * and passes the result to mOnResultListener. initGson and setOnResultListener must be called
 * before any request, because the handlers use both gson and the listener. params is replaced on
 * every call.
 */
package com.pritemex.tianmimi.supplier;

import android.app.Activity;
import android.util.Log;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pritemex.tianmimi.MyApplication;
import com.pritemex.tianmimi.util.DataUtil;
import com.pritemex.tianmimi.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家接口使用工具
 */
public class SupplierHttpUtil {
	private String get_comment_list = "http://shop.example/api/app/supplier.asmx/get_comment_list";
	private String send_out_goods = "http://shop.example/api/app/supplier.asmx/send_out_goods";
	private String reply_comment = "http://shop.example/api/app/supplier.asmx/reply_comment";
	/**
	 * The one listener that all response handlers report to; setting a new one replaces the old,
	 * so the last one set gets the results.
	 */
	private OnResultListener mOnResultListener;
	private RequestParams params = null;
	private Gson gson;
	public static SupplierHttpUtil mSupplierHttpUtil;
	private int page_size,page_index;

	public SupplierHttpUtil setOnResultListener(
			OnResultListener mOnResultListener) {
		this.mOnResultListener = mOnResultListener;
		return mSupplierHttpUtil;
	}

	/**
	 * Creates a shared instance on first use; the activities shown build their own instances
	 * instead.
	 */
	public static SupplierHttpUtil getSupplierHttpUtil() {
		if (mSupplierHttpUtil == null) {
			mSupplierHttpUtil = new SupplierHttpUtil();
		}
		return mSupplierHttpUtil;
	}
	
	public SupplierHttpUtil initGson(){
		// The Gson is created only once; get_comment_list needs it to turn records into objects.
		if(gson == null)
			gson = new Gson();
		return mSupplierHttpUtil;
	}

	public void get_comment_list(int page_size, int page_index,Activity activity) {
		MyApplication app = (MyApplication) activity.getApplication();
		// A fresh list for each call, so each success delivers only that page's comments.
		final List<SupplierCommentInfo> list = new ArrayList<SupplierCommentInfo>();
		params = DataUtil.getDataUtil().getParams();
		params.add("login_user_name", app.getMOBILE());
		params.add("md5Pwd", app.getPASSWORD());
		params.add("page_size", page_size + "");
		params.add("page_index", page_index + "");
		HttpUtil.get(get_comment_list, params, new JsonHttpResponseHandler() {
			// 当返回的是JsonObject调用
			@SuppressWarnings("deprecation")
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.e("onSuccess", response.toString());
				try {
					int status = response.getInt("status");
					if (1 == status) {
						// records is a JSON string nested under source, so it is parsed a second
						// time; each element is then turned back into text for Gson to map into a
						// SupplierCommentInfo.
						String records = response.getJSONObject("source")
								.getString("records");
						JSONArray array = new JSONArray(records);
						for (int i = 0; i < array.length(); i++) {
							SupplierCommentInfo info = gson.fromJson(array.getJSONObject(i).toString(),
									SupplierCommentInfo.class);
							list.add(info);
						}
						// An empty records array still counts as success and delivers an empty
						// list.
						mOnResultListener.onSuccess(list, 1);
					} else
						mOnResultListener.onFailure(response
								.getString("message"));
				} catch (JSONException e) {
					Log.e("JSONException", "JSONException");
					// A JSON parse error is reported as onFailure(null), which is the same text a
					// network failure gives.
					mOnResultListener.onFailure(null);
				}
			}

			// 网络连接异常
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable e, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, e, errorResponse);
				mOnResultListener.onFailure(null);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}
	
	public void send_out_goods(String id, String express_no, String phone,
			Activity activity) {
		MyApplication app = (MyApplication) activity.getApplication();
		params = DataUtil.getDataUtil().getParams();
		params.add("login_user_name", app.getMOBILE());
		params.add("md5Pwd", app.getPASSWORD());
		params.add("id", id);
		params.add("express_no", express_no);
		params.add("phone", phone);
		HttpUtil.get(send_out_goods, params, new JsonHttpResponseHandler() {
			// 当返回的是JsonObject调用
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.e("onSuccess", response.toString());
				try {
					int status = response.getInt("status");
					if (status == 1) {
						// Success here has no payload to deliver, so both arguments are 1.
						mOnResultListener.onSuccess(1, 1);
					} else
						mOnResultListener.onFailure(response
								.getString("message"));
				} catch (JSONException e) {
					mOnResultListener.onFailure(null);
				}
			}

			// 网络连接异常
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable e, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, e, errorResponse);
				mOnResultListener.onFailure(null);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}
	
	/**
	 * @param id 回复的评论的id
	 * @param content  回复的内容
	 * @param activity  用于获取Application的activity
	 */
	public void reply_comment(int id, String content,int code,Activity activity){
		MyApplication app = (MyApplication) activity.getApplication();
		params = DataUtil.getDataUtil().getParams();
		params.add("login_user_name", app.getMOBILE());
		params.add("md5Pwd", app.getPASSWORD());
		params.add("id", id + "");
		params.add("content", content);
		HttpUtil.get(reply_comment, params, new JsonHttpResponseHandler() {
			// 当返回的是JsonObject调用
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.e("onSuccess", response.toString());
				try {
					int status = response.getInt("status");
					// Replies report both outcomes through onSuccess: code 1 with the "source"
					// string, or code 0 with the "message" string.
					if(status == 1)
						mOnResultListener.onSuccess(response.getString("source"),1);
					else
						mOnResultListener.onSuccess(response
								.getString("message"),0);
				} catch (JSONException e) {
				}
			}

			// 网络连接异常
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable e, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, e, errorResponse);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}
	
	/**
	 * The handlers in this class call onSuccess and onFailure; onFinish is for callers to use.
	 */
	public interface OnResultListener {
		/**
		 * 成功的返回
		 * @param o 解析好的类或list
		 * @param code  0：请求失败  1：请求成功
		 */
		public void onSuccess(Object o, int code);
		/**
		 * 失败的信息反馈
		 * @param text 失败的信息
		 */
		public void onFailure(String text);
		/**
		 * 请求结束
		 */
		public void onFinish(String text);
	}

}
