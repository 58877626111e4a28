/*
 * Shows a paged list of business account records. onCreateView requests page 1 of size 10, and
 * each pull from the list end requests the next page; both replies go through res_business_detail.
 * That handler turns "source.records" into InfoIncomeStatement objects with Gson, appends them to
 * the shared list, and creates RechargeRightAdapter on first use or notifies it after that.
 * Pulling stops once a page returns fewer than page_size records.
 */
package com.pritemex.tianmimi.ba;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pritemex.tianmimi.MyApplication;
import com.pritemex.tianmimi.R;
import com.pritemex.tianmimi.rc.InfoIncomeStatement;
import com.pritemex.tianmimi.rc.RechargeRightAdapter;
import com.pritemex.tianmimi.util.DataUtil;
import com.pritemex.tianmimi.util.DialogUtil;
import com.pritemex.tianmimi.util.HttpUtil;
import com.pritemex.tianmimi.view.MyLoadListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentBusinessLeft extends Fragment implements
		PullToRefreshBase.OnRefreshListener2<ListView> {

	private PullToRefreshListView lv_business_statement;
	private Activity context = null;
	private RequestParams params = null;
	private int page_size = 10;
	/**
	 * One-based number of the last page requested; onPullUpToRefresh raises it before sending and
	 * onFailure lowers it again.
	 */
	private int page_index = 1;
	private String url_business_detail = "http://api.shop.example/api/app/users.asmx/get_business_detail";
	private RechargeRightAdapter adapter;
	private TextView tv_null_goods;
	private ListView mListView;
	private Gson gson;
	private MyApplication app;

	private MyLoadListView.OnLoadListener mOnLoadListener = new MyLoadListView.OnLoadListener() {

		@Override
		public void onLoading() {
		}
	};
	private List<InfoIncomeStatement> list;
	/**
	 * Records from each page are appended, never replaced, so the adapter over list grows page by
	 * page.
	 */
	private JsonHttpResponseHandler res_business_detail = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			DialogUtil.getDialogUtil().closeLoadingDialog();
			Log.e("res_business_detail", response.toString());
			lv_business_statement.onRefreshComplete();
			try {
				int status = response.getInt("status");
				if (status == 1) {
					JSONArray array = response.getJSONObject("source")
							.getJSONArray("records");
					if (list == null) {
						list = new ArrayList<InfoIncomeStatement>();
					}
					// With page_size 10, a page of 10 records keeps pulling on, while 7 marks the
					// last page and disables pulling.
					if (array.length() < page_size) {
						lv_business_statement.setMode(PullToRefreshBase.Mode.DISABLED);
					}
					// An empty first page shows tv_null_goods and returns before an adapter is
					// set.
					if (array.length() == 0 && list.size() == 0) {
						tv_null_goods.setVisibility(View.VISIBLE);
						return;
					}
					gson = new Gson();
					JSONObject json;
					for (int k = 0; k < array.length(); k++) {
						json = array.getJSONObject(k);
						InfoIncomeStatement info = gson.fromJson(
								json.toString(), InfoIncomeStatement.class);
						list.add(info);
					}
				}
			} catch (JSONException e) {
				Log.e("JSONException", "JSONException");
			}
			if (list.size() == 0) {
				dismissLitView();
			}
			if (adapter == null) {
				adapter = new RechargeRightAdapter(context, list);
				Log.e("JSONException", "JSONException");
				mListView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			DialogUtil.getDialogUtil().closeLoadingDialog();
			DialogUtil.getDialogUtil().showLoadFalseDailog(context);
			lv_business_statement.onRefreshComplete();
			// Undoes the increment from onPullUpToRefresh, so the next pull asks for the same page
			// again.
			page_index--;
		}

		@Override
		public void onFinish() {
			DialogUtil.getDialogUtil().closeLoadingDialog();
		}
	};

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_business_left, container,
				false);
		app = (MyApplication) getActivity().getApplication();
		// 界面重建时由框架创建，不经 setContext，取所在的界面
		context = getActivity();
		lv_business_statement = (PullToRefreshListView) v
				.findViewById(R.id.lv_business_statement);
		mListView = lv_business_statement.getRefreshableView();
		tv_null_goods = (TextView) v.findViewById(R.id.tv_null_goods);
		init();
		return v;
	}

	private void dismissLitView() {
	}

	private void showListView() {
	}

	private void init() {
		lv_business_statement.setOnRefreshListener(this);
		// Only pulling from the end is allowed, so onPullDownToRefresh is never the path for new
		// data.
		lv_business_statement.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		showListView();
		list = new ArrayList<InfoIncomeStatement>();
		// The first request starts from DataUtil's shared params, while onPullUpToRefresh builds a
		// fresh set and adds source, version and app keys itself.
		params = DataUtil.getDataUtil().getParams();
		params.add("login_user_name", app.getMOBILE());
		params.add("md5Pwd", app.getPASSWORD());
		params.add("page_size", page_size + "");
		params.add("page_index", page_index + "");
		DialogUtil.getDialogUtil().showLoadingDailog(context);
		Log.e("params", "page_size=" + page_size + "&page_index=" + page_index);
		HttpUtil.get(url_business_detail, params, res_business_detail);
	}

	public void setContext(Activity context) {
		this.context = context;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Increments before sending; both the new page and failures go through
		// res_business_detail.
		page_index++;
		RequestParams params = new RequestParams();
		params.add("login_user_name", app.getMOBILE());
		params.add("md5Pwd", app.getPASSWORD());
		params.add("source", "android");
		params.add("version", "1.1.4");
		params.add("appkey", "YOUR_APP_KEY");
		params.add("apppass", "YOUR_APP_PASS");
		params.add("page_size", page_size + "");
		params.add("page_index", page_index + "");
		HttpUtil.get(url_business_detail, params, res_business_detail);
	}
}
