/*
 * Downloads the list of payment types and delivers them to a HttpResultLisener under code 1002,
 * parsed by Gson into InfoGetPaymentTypeList objects. http_apply_list sends only the base
 * parameters from DataUtil. res builds the list when the asynchronous reply arrives.
 */
package Http;

import Info.InfoGetPaymentTypeList;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pritemex.tianmimi.util.DataUtil;
import com.pritemex.tianmimi.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class HttpGetPaymentTypeList {

	private HttpResultLisener mLinsener;
	private Context context;
	private RequestParams params;
	private List<InfoGetPaymentTypeList> list;
	private String TAG = "HttpGetPaymentTypeList";
	private int requestType = 1002;
	private Gson gson;
	
	private String url_payment_type_list = "http://shop.example/api/app/other.asmx/get_payment_type_list";
	
	public HttpGetPaymentTypeList(HttpResultLisener mLinsener,Context context,Gson gson){
		this.context = context;
		this.mLinsener = mLinsener;
		this.gson = gson;
	}
	public void http_apply_list(){
		// Reset on each call so a repeated request does not append to the previous result.
		list = new ArrayList<InfoGetPaymentTypeList>();
		params = DataUtil.getDataUtil().getParams();
		HttpUtil.get(url_payment_type_list, params, res);
	}
	private JsonHttpResponseHandler res=new JsonHttpResponseHandler(){
		public void onSuccess(int statusCode, Header[] headers,
				org.json.JSONObject response) {
			Log.e(TAG,"url_payment_type_list:"+response.toString());
			try {
				int status = response.getInt("status");
				if(status ==1 ){
					
					// Here source is an array, unlike the object in the other requests; an empty
					// array still reports status 1 with an empty list.
					JSONArray array = response.getJSONArray("source");
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);
						InfoGetPaymentTypeList info = gson.fromJson(object.toString(), InfoGetPaymentTypeList.class);
						list.add(info);
					}
					mLinsener.onResult(list, 1, requestType);
				}else{
					// A status other than 1 reports -1; a network failure reports 2.
					mLinsener.onResult("", -1, requestType);
				}
			} catch (Exception e) {
			}
		}
		
		public void onFailure(int statusCode, Header[] headers, Throwable e,
				org.json.JSONObject errorResponse) {
			mLinsener.onResult("", 2, requestType);
		}
	};
}
