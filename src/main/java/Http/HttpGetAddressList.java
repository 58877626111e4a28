/*
 * Fetches the first page of the logged-in user's addresses from a web service and reports
 * non-success outcomes to a HttpResultLisener, tagging each callback with requestType.
 * get_address_list assembles the parameters and starts the request. The response arrives later in
 * res, which runs asynchronously after the call has returned.
 */
package Http;

import com.pritemex.tianmimi.InfoAddr;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pritemex.tianmimi.MyApplication;
import com.pritemex.tianmimi.util.DataUtil;
import com.pritemex.tianmimi.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class HttpGetAddressList {

	private Context context;
	/**
	 * Passed as the third argument of every onResult call, so a listener serving several requests
	 * can tell this one apart.
	 */
	private int requestType = 1004; 
	private RequestParams params;
	private List<InfoAddr> list;
	private HttpResultLisener mLinsener;
	private String TAG = "HttpGetAddressList";
	private Gson gson;
	private String url_get_address_list = "http://shop.example/api/app/users.asmx/get_address_list";
	public HttpGetAddressList(HttpResultLisener mLinsener,Context context,Gson gson){
		this.context = context;
		this.mLinsener = mLinsener;
		this.gson = gson;
	}
	
	/**
	 * The activity's Application must be MyApplication, otherwise the cast throws
	 * ClassCastException; its stored mobile and password become the credentials.
	 */
	public void get_address_list(final Activity activity){
		MyApplication my = (MyApplication)activity.getApplication();
		
		list = new ArrayList<InfoAddr>();
		params = new RequestParams();
		params = DataUtil.getDataUtil().getParams();
		params.add("login_user_name", my.getMOBILE());
		params.add("md5Pwd", my.getPASSWORD());
		// Always asks for page 1 holding at most 8 entries.
		params.add("page_size", "8");
		params.add("page_index", "1");
		HttpUtil.get(url_get_address_list, params, res);
		
	}
	
	private JsonHttpResponseHandler res=new JsonHttpResponseHandler(){
		
		public void onSuccess(int statusCode, Header[] headers,
				org.json.JSONObject response) {
			try {
				
				
				int status = response.getInt("status");
				if(status == 1){
					JSONObject object = response.getJSONObject("source");
					
					
				}else{
					mLinsener.onResult("", -1, requestType);
				}
			} catch (Exception e) {
			}
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable e,
				org.json.JSONObject errorResponse) {
			mLinsener.onResult("", 2, requestType);
		}
	};
}
