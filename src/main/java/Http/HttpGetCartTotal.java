/*
 * Asks the server to total a cart, described by a goods JSON string, for the logged-in user. The
 * parsed InfoGetCartTotal goes to a HttpResultLisener under code 1001. http_get_total builds the
 * credential and goods parameters, then res handles the asynchronous reply.
 */
package Http;

import Info.InfoGetCartTotal;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pritemex.tianmimi.MyApplication;
import com.pritemex.tianmimi.util.DataUtil;
import com.pritemex.tianmimi.util.HttpUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetCartTotal {

	private RequestParams params;
	private Context context;
	private int requestType = 1001; 
	private InfoGetCartTotal info;
	private HttpResultLisener mLinsener;
	private String TAG = "HttpGetCartTotal";
	private Gson gson;
	private String url_get_total = "http://shop.example/api/app/users.asmx/get_cart_total";
	public HttpGetCartTotal(HttpResultLisener mLinsener,Context context,Gson gson){
		this.context = context;
		this.mLinsener = mLinsener;
		this.gson = gson;
	}
	
	/**
	 * list_goods_order is forwarded unchanged as goodsJson; the activity's Application must be
	 * MyApplication or the cast throws.
	 */
	public void http_get_total(String list_goods_order,Activity activity){
		MyApplication my = (MyApplication)activity.getApplication();
		params = new RequestParams();
		params = DataUtil.getDataUtil().getParams();
		params.add("login_user_name", my.getMOBILE());
		params.add("md5Pwd", my.getPASSWORD());
		params.add("goodsJson", list_goods_order);
		Log.e(TAG,"goodsJson:"+list_goods_order);
		HttpUtil.get(url_get_total, params, res);
		
	}
	
	private JsonHttpResponseHandler res=new JsonHttpResponseHandler(){
		
		public void onFailure(int statusCode, Header[] headers, Throwable e,
				org.json.JSONObject errorResponse) {
			super.onFailure(statusCode, headers, e, errorResponse);
			// Network or HTTP failures report status 2.
			mLinsener.onResult("", 2, requestType);
		}
		
		public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			Log.e(TAG,"url_get_total:"+response.toString());
			try {
				int status = response.getInt("status");
				if(status == 1){	//成功
					JSONObject object = response.getJSONObject("source");
					// The whole source object is mapped by Gson, and info keeps the latest total
					// after the callback.
					info = gson.fromJson(object.toString(), InfoGetCartTotal.class);
					mLinsener.onResult(info, 1, requestType);
				}else{	//不成功
					// Any status but 1 reports -1 with an empty string; a reply missing status or
					// source throws JSONException and no callback follows.
					mLinsener.onResult("", -1, requestType);
				}
			} catch (JSONException e) {
			}
		};
		
	};
}
