/*
 * Shows a paged list of goods. onActivityCreated makes the shared static list and asks for page 1
 * with code 123. Each response is parsed by toparsejson, which stores total_count, appends the
 * records to list and posts a Message whose what is the code it was given. The handler then either
 * creates the HomeAdapter (123) or calls addList and refreshes it (124). SListView's loading
 * callback asks for the next page while total_count is above the number of items the pages so far
 * could hold.
 */
package com.pritemex.tianmimi.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pritemex.tianmimi.R;
import com.pritemex.tianmimi.SListView;
import com.pritemex.tianmimi.adapter.HomeAdapter;
import com.pritemex.tianmimi.domain.HomeGoodsInfo;
import com.pritemex.tianmimi.model.HomeDemol;
import com.pritemex.tianmimi.util.DialogUtil;
import com.pritemex.tianmimi.util.HttpUtil;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentHome extends Fragment {
	View view;
	Context context;
	SListView lv;
	private String total_count;
	private int page_index;
	private HomeDemol demol;
	private int page_size = 3;
	/**
	 * Static and recreated in onActivityCreated; records from every page loaded are appended to
	 * it.
	 */
	public static List<HomeGoodsInfo> list;
	HomeAdapter adapter;
	HomeGoodsInfo info;
	Button button;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.home_layout, container, false);
		page_index = 1;
		lv = (SListView) view.findViewById(R.id.lv_home);
		lv.SetOnloading(new SListView.Onloading() {

			@Override
			public void Loading() {
				System.out.println(total_count + page_index);
				// Example with total_count "7" and page_size 3: on page 1, 7 > 3 loads page 2; on
				// page 2, 7 > 6 loads page 3; on page 3, 7 > 9 fails and the toast is shown.
				if (Integer.valueOf(total_count) > page_index * page_size) {
					page_index++;
					getgoodsdata(124);
				} else {
					Toast.makeText(context, "商品已加载完了", Toast.LENGTH_LONG)
							.show();
				}

			}
		});
		return view;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (view != null) {
			context = getActivity();
			list = new ArrayList<HomeGoodsInfo>();
			getgoodsdata(123);
		}
	}

	/**
	 * Runs on the looper thread and picks the adapter action by the request code that toparsejson
	 * passes through.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 123) {
				adapter = new HomeAdapter(list, context);
				lv.setAdapter(adapter);
			} else if (msg.what == 124) {
				adapter.addList(list);
				adapter.notifyDataSetChanged();
			}
		};
	};

	/**
	 * waht is not sent to the server; it only travels to the handler message. page_index and
	 * page_size are read when the request is built.
	 */
	public void getgoodsdata(final int waht) {

		RequestParams params = new RequestParams();
		params.add("category_id", "0");
		params.add("page_size", String.valueOf(page_size));
		params.add("page_index", String.valueOf(page_index));
		params.add("order", "add_timeReplacedesc");
		params.add("keyword", "");
		params.add("city_name", "");
		params.add("is_hot", "false");
		params.add("is_top", "false");
		params.add("is_red", "false");
		HttpUtil.get(
				"http://api.shop.example/api/app/article.asmx/get_article_list_by_city",
				params, new JsonHttpResponseHandler() {
					@Override
					public void onRetry() {
						DialogUtil.getDialogUtil().closeLoadingDialog();
						Toast.makeText(context, "请求超时", Toast.LENGTH_LONG).show();
					}

					@Override
					public void onStart() {
						DialogUtil.getDialogUtil().showLoadingDailog(context);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseBody) {
						DialogUtil.getDialogUtil().closeLoadingDialog();
						Log.e("TAG", responseBody);
						toparsejson(responseBody, waht);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						DialogUtil.getDialogUtil().closeLoadingDialog();
					}

					@Override
					public void onFinish() {
						DialogUtil.getDialogUtil().closeLoadingDialog();
					}
				});
	}

	/**
	 * "records" is read as a string and parsed again into a JSONArray. Each record is mapped by
	 * Gson to HomeDemol, and its numeric fields are turned into strings for HomeGoodsInfo.
	 */
	private void toparsejson(String json, int waht) {
		try {
			JSONObject jsonObject;
			JSONObject jsonObject2 = new JSONObject(json);
			jsonObject = jsonObject2.getJSONObject("source");
			total_count = jsonObject.getString("total_count");
			String string= jsonObject.getString("records");
			JSONArray jsonArray =new JSONArray(string);
			for(int i=0;i<jsonArray.length();i++){
				JSONObject jsonObject3=jsonArray.getJSONObject(i);
				Gson gson = new Gson();
				demol =new HomeDemol();
				// The fromJson result replaces the HomeDemol made on the line before.
				demol = gson.fromJson(jsonObject3.toString(), HomeDemol.class);
				System.out.println("获取到的数据"+jsonObject3);
				 info = new HomeGoodsInfo(demol.getImg_url(),
							demol.getTitle(), demol.getSub_title(),
							String.valueOf(demol.getMarket_price()), String.valueOf(demol.getSell_price()),
							String.valueOf(demol.getPoint()), String.valueOf(demol.getId()));
				list.add(info);
				info=null;
			}
			// No message is sent if parsing throws, so neither the adapter creation nor the
			// refresh happens for that request.
			Message msg = new Message();
			msg.what = waht;
			handler.sendMessage(msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
