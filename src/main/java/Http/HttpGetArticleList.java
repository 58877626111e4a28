/*
 * Requests a page of articles filtered by category, city, keyword and the hot, top or recommended
 * flags, then parses the reply into InfoGetArticle objects with the supplied Gson.
 * get_article_list_by_city resets list and sends the request. res fills that list asynchronously
 * and passes it to the HttpResultLisener.
 */
package Http;

import Info.InfoGetArticle;

import android.util.Log;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pritemex.tianmimi.util.DataUtil;
import com.pritemex.tianmimi.util.HttpUtil;
import com.pritemex.tianmimi.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class HttpGetArticleList {

	private HttpResultLisener mLisener;
	private Gson gson;
	private String TAG = "HttpGetArticleList";
	private List<InfoGetArticle> list;
	private int requestType = 1003;
	private RequestParams params;
	
	private String url_get_article_list_by_city = "http://shop.example/api/app/article.asmx/get_article_list_by_city";
	
	public HttpGetArticleList(HttpResultLisener mHttpResultLisener,Gson gson){
		this.mLisener = mHttpResultLisener;
		this.gson = gson;
	}
	
	/**
	 * @param category_id 频道id
	 * @param order
	 * @param keyword
	 * @param city_name
	 * @param page_size
	 * @param page_index
	 * @param is_hot 热门
	 * @param is_top 头条
	 * @param is_red 推荐
	 */
	public void get_article_list_by_city(String category_id,String order,String keyword,String city_name,String page_size,String page_index,boolean is_hot,boolean is_top,boolean is_red){
		// A fresh list per call keeps an earlier page's results out of this one.
		list = new ArrayList<InfoGetArticle>();
		params = new RequestParams();
		params = DataUtil.getDataUtil().getParams();
		params.add("category_id", category_id);
		params.add("page_size", page_size);
		params.add("page_index", page_index);
		params.add("order", order);
		params.add("keyword", keyword);
		params.add("city_name",city_name);
		// Booleans are sent as the text "true" or "false".
		params.add("is_hot",is_hot+"");
		params.add("is_top",is_top+"");
		params.add("is_red",is_red+"");
		HttpUtil.get(url_get_article_list_by_city, params, res);
	}
	
	private JsonHttpResponseHandler res=new JsonHttpResponseHandler(){
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				org.json.JSONObject response) {
			Log.e(TAG,response.toString());
			try {
				int status = response.getInt("status");
				// Status 0 reports -1 with an empty string; any status other than 0 or 1 produces
				// no callback.
				if(status==0){//错误
					mLisener.onResult("", -1, requestType);
				}else if(status == 1){//成功
					JSONObject jsonObject = response.getJSONObject("source");
					// Read as text and reparsed, so records parses whether the server sends an
					// array or a string holding one.
					String s = jsonObject.getString("records");
					JSONArray array = new JSONArray(s);
					if(!Util.isNull(array) && array.length() > 0){
						for (int i = 0; i < array.length(); i++) {
							JSONObject json = array.getJSONObject(i);
							InfoGetArticle a = new InfoGetArticle();
							a = gson.fromJson(json.toString(),InfoGetArticle.class);
							list.add(a);
						}
						mLisener.onResult(list, 1, requestType);
					}else{
						// An empty records array still reports status 1 with the empty list, but
						// under code 5 instead of requestType, so listeners must check for 5 as
						// well.
						mLisener.onResult(list, 1,5);
					}
				}
			} catch (Exception e) {
			}
		}
		
		public void onFailure(int statusCode, Header[] headers, Throwable e, org.json.JSONObject errorResponse) {
			// Transport or HTTP errors report status 2 with an empty string.
			mLisener.onResult("", 2, requestType);
		}
	};
}
