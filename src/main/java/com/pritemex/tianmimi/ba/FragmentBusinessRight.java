/*
 * Shows a paged list of withdrawal records fetched from the server, loading more with a pull-up
 * gesture. onCreateView binds the views and calls init, which sends the first page request. Each
 * pull-up sends the next page, and both kinds of request share the single handler
 * res_present_record. That handler appends parsed records to the shared list, creates the adapter
 * on first data and refreshes it afterwards, and turns pull-up off once a page comes back short.
 * page_index is the only paging state: it is raised before each pull-up request and lowered again
 * on failure.
 */
package com.pritemex.tianmimi.ba;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pritemex.tianmimi.MyApplication;
import com.pritemex.tianmimi.R;
import com.pritemex.tianmimi.sp.InfoSupplierPresentRecord;
import com.pritemex.tianmimi.sp.SupplierRightAdapter;
import com.pritemex.tianmimi.util.DialogUtil;
import com.pritemex.tianmimi.util.HttpUtil;
import com.pritemex.tianmimi.view.MyLoadListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentBusinessRight  extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
	private MyApplication app;

	private PullToRefreshListView lv_present_record;// 提现记录
	private String url_present_record = "http://shop.example/api/app/users.asmx/get_business_withdraw_deposit_record";
	/**
	 * Sent as a string with every request; it also decides when the last page has arrived, by
	 * comparison with the number of records returned.
	 */
	private int page_size = 10;
	/**
	 * 1-based number of the page most recently requested.
	 */
	private int page_index = 1;

	private Context context;
	private SupplierRightAdapter adapter = null;
	private ListView mListView = null;
	private List<InfoSupplierPresentRecord> list = null;// 提现记录
	private TextView tv_null_goods;

	/**
	 * Any value set here is replaced in onCreateView, so it only applies until the view is
	 * created.
	 */
	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragnent_present_record,
				null);
		app = (MyApplication) getActivity().getApplication();
		// 界面重建时由框架创建，不经 setContext，取所在的界面
		context = getActivity();

		lv_present_record = (PullToRefreshListView) view
				.findViewById(R.id.lv_present_record);
		mListView = lv_present_record.getRefreshableView();
		tv_null_goods = (TextView) view.findViewById(R.id.tv_null_goods);
		showListView();
		init();

		return view;
	}

	private void dismissLitView() {

	}


	private void showListView() {

	}

	private void init() {

		// 上拉刷新监听
		lv_present_record.setOnRefreshListener(this);
		// PULL_FROM_END lets only the pull-up gesture fire, so paging goes through
		// onPullUpToRefresh.
		lv_present_record.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

		// Starts empty for the first page; the handler appends every later page to this same list.
		list = new ArrayList<InfoSupplierPresentRecord>();

		// 请求数据
		RequestParams params = new RequestParams();
		params.add("login_user_name", app.getMOBILE());
		params.add("md5Pwd", app.getPASSWORD());
		params.add("source", "android");
		params.add("version", "1.1.4");
		params.add("appkey", "YOUR_APP_KEY");
		params.add("apppass", "YOUR_APP_PASS");
		params.add("page_size", page_size + "");
		params.add("page_index", page_index + "");

		// Only the first request shows the loading dialog; pull-up requests rely on the list's own
		// refresh indicator.
		DialogUtil.getDialogUtil().showLoadingDailog(context);

		Log.e("init", "page_index=" + page_index);
		HttpUtil.get(url_present_record, params, res_present_record);

	}

	private MyLoadListView.OnLoadListener mOnLoadListener = new MyLoadListView.OnLoadListener() {

		@Override
		public void onLoading() {


		}
	};

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Incremented before sending so the request asks for the next page; onFailure undoes this
		// so the next pull retries the same page. Example: after page 1, a pull sends
		// page_index=2, and if it fails the counter returns to 1.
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

		Log.e("onLoading", "page_index=" + page_index);
		HttpUtil.get(url_present_record, params, res_present_record);

	}

	private JsonHttpResponseHandler res_present_record = new JsonHttpResponseHandler() {
		public void onSuccess(int statusCode, org.apache.http.Header[] headers,
							  org.json.JSONObject response) {
			DialogUtil.getDialogUtil().closeLoadingDialog();
			Log.e("TAG", response.toString());
			lv_present_record.onRefreshComplete();
			// -1 stays when the field is missing, and that value also passes the check below, so
			// records are parsed for any status other than 0.
			int status = -1;
			try {
				status = response.getInt("response");

			} catch (JSONException e) {
			}
			if(status!=0){
				try {

						JSONArray arr_shop;
						arr_shop = response.getJSONObject("source").getJSONArray(
								"records");

						if (list == null) {
							list = new ArrayList<InfoSupplierPresentRecord>();
						}

						// A page shorter than page_size means no more records. With page_size 10,
						// a page of 7 disables pull-up for good, while a full page of 10 keeps it
						// on.
						if (arr_shop.length() < page_size) {

							// 关闭下拉加载功能
							lv_present_record.setMode(PullToRefreshBase.Mode.DISABLED);
						}

						// Only an empty first result shows the empty-state text. Returning here
						// skips adapter creation, so the list stays without an adapter.
						if (arr_shop.length() == 0 && list.size() == 0) {
							tv_null_goods.setVisibility(View.VISIBLE);
							return;
						}

						// If a record lacks a field, the JSONException leaves the loop. Records
						// already added stay, the rest of the page is dropped, and the adapter is
						// still updated below.
						for (int i = 0; i < arr_shop.length(); i++) {

							InfoSupplierPresentRecord info = new InfoSupplierPresentRecord();
							JSONObject objShop = arr_shop.getJSONObject(i);

							info.setWithdrawals_money(objShop
									.getString("withdrawals_money"));
							info.setPayable_money(objShop.getString("payable_money"));
							info.setStatus(objShop.getInt("status"));
							info.setDate(objShop.getString("date"));
							info.setUser_name(objShop.getString("user_name"));
							info.setBank(objShop.getString("bank"));
							info.setSubbranch(objShop.getString("subbranch"));
							info.setCard_number(objShop.getString("card_number"));
							info.setAccount_holder(objShop.getString("account_holder"));
							list.add(info);
						}



				} catch (JSONException e) {
				}

				if(list.size() == 0){
					dismissLitView();
				}

				if(adapter == null) {
					// The adapter gets this same list instance, so later pages only need appending
					// plus notifyDataSetChanged.
					adapter = new SupplierRightAdapter(context, list);
					mListView.setAdapter(adapter);
				}else{
					adapter.notifyDataSetChanged();
				}
			}
		}

		public void onFailure(int statusCode, org.apache.http.Header[] headers,
							  Throwable e, org.json.JSONObject errorResponse) {
			DialogUtil.getDialogUtil().closeLoadingDialog();
			DialogUtil.getDialogUtil().showLoadFalseDailog(context);
			lv_present_record.onRefreshComplete();
			// Rolls back the pull-up increment. On a failed first request this makes page_index 0,
			// and the next pull then asks for page 1 again.
			page_index--;
		}

		// Runs after either outcome and closes the dialog again, repeating the close done in
		// onSuccess and onFailure.
		public void onFinish() {
			DialogUtil.getDialogUtil().closeLoadingDialog();
		}
	};

}
