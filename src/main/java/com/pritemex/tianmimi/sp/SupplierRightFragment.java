/*
 * Shows a supplier's withdrawal records, one page at a time, in a pull-to-refresh list, and shows
 * an empty-state text when nothing comes back. onCreateView binds the views and calls init, which
 * asks for page 1. Pulling up from the bottom raises page_index and asks for the next page. Every
 * response goes through the shared res_present_record handler, which appends the parsed records to
 * the shared list and then creates or refreshes the adapter. Paging stops once a page returns
 * fewer than page_size records, and a failed request rolls page_index back so the same page can be
 * asked for again.
 */
package com.pritemex.tianmimi.sp;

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
import com.pritemex.tianmimi.util.DialogUtil;
import com.pritemex.tianmimi.util.HttpUtil;
import com.pritemex.tianmimi.view.MyLoadListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 供应商 提现记录
 *
 */
public class SupplierRightFragment extends Fragment implements
		PullToRefreshBase.OnRefreshListener2<ListView> {

	/**
	 * Set by setContext but overwritten in onCreateView with the host activity; it is passed to
	 * the adapter and to the failure dialog.
	 */
	private Context context;

	private PullToRefreshListView lv_present_record;

	private TextView tv_null_goods;

	/**
	 * onCreateView replaces this value, so it only lasts until the view is created.
	 */
	public void setContext(Context context) {
		this.context = context;

	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragnent_present_record, null);
		// Must be set before init runs, because init reads the login mobile and password from it
		// for the first request.
		app = (MyApplication) getActivity().getApplication();
		// 界面重建时由框架创建，不经 setContext，取所在的界面
		context = getActivity();
		lv_present_record = (PullToRefreshListView) v
				.findViewById(R.id.lv_present_record);
		// The adapter is attached to this inner ListView, not to the pull-to-refresh wrapper.
		mListView = lv_present_record.getRefreshableView();
		tv_null_goods = (TextView) v.findViewById(R.id.tv_null_goods);
		// Called last because it uses every view field bound above.
		init();
		return v;
	} 
	/*===================================可显示和隐藏列表============================================================*/
	private void dismissLitView(){
		// Only the success handler calls this, and only when the accumulated list is still empty
		// after parsing.
		lv_present_record.setVisibility(View.GONE);
		tv_null_goods.setVisibility(View.VISIBLE);
	}
	private void showListView(){
		lv_present_record.setVisibility(View.VISIBLE);
		tv_null_goods.setVisibility(View.GONE);
	}
	/*===================================end============================================================*/
	/*===================================准备工作============================================================*/
	private String url_present_record = "http://shop.example/api/app/users.asmx/get_supplier_withdraw_deposit_record";
	/**
	 * Supplies the login name and password sent with every page request.
	 */
	private MyApplication app;
	/** 每页大小 */
	private int page_size = 10;
	/** 第几页 */
	private int page_index = 1;
	private SupplierRightAdapter adapter = null;
	private ListView mListView = null;
	/**
	 * Accumulates records across pages: init creates it empty and each successful response appends
	 * to it.
	 */
	private List<InfoSupplierPresentRecord> list = null;
	
	/** 加载更多 */
	private MyLoadListView.OnLoadListener mOnLoadListener = new MyLoadListView.OnLoadListener() {
		// Builds the same request as onPullUpToRefresh for the next page, so its response is
		// handled by res_present_record like any other page.
		@Override
		public void onLoading() {
			/** 加载下页数据 */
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
			// The same parameter set appears in three places, so a change to one request must be
			// repeated in all of them.
			HttpUtil.get(url_present_record, params, res_present_record);
		}
	};
	
	
	
	/*===================================application  响应============================================================*/
	private JsonHttpResponseHandler res_present_record = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			Log.i("TAG", response.toString());
			// Called first so the pull indicator stops whatever the body contains.
			lv_present_record.onRefreshComplete();
			// Status stays -1 when "response" is missing or not an int, so only an explicit 0
			// skips parsing; a body without the field is still parsed.
			int status = -1;
			try {
				status = response.getInt("response");
			} catch (JSONException e) {
			}
			if (status != 0) {
				try {
					// If "source" or "records" is missing, the exception is swallowed and the list
					// keeps what earlier pages added.
					JSONObject mJSONObject = response.getJSONObject("source");
					JSONArray mList = mJSONObject.getJSONArray("records");
					/* 实例化列表 */
					if (list == null)
						list = new ArrayList<InfoSupplierPresentRecord>();
					/* 数据不足后停止加载 */
					if (mList.length() < page_size)
						lv_present_record.setMode(PullToRefreshBase.Mode.DISABLED);

					// A missing field in record k throws and ends the loop; records 0 to k-1 of
					// this page stay in the list.
					for (int k = 0; k < mList.length(); k++) {
						InfoSupplierPresentRecord info = new InfoSupplierPresentRecord();
						JSONObject o = mList.getJSONObject(k);
						info.setWithdrawals_money(o
								.getString("withdrawals_money"));
						info.setPayable_money(o.getString("payable_money"));
						info.setStatus(o.getInt("status"));
						info.setDate(o.getString("date"));
						info.setUser_name(o.getString("user_name"));
						info.setBank(o.getString("bank"));
						info.setAccount_holder(o.getString("account_holder"));
						info.setSubbranch(o.getString("subbranch"));
						info.setCard_number(o.getString("card_number"));
						list.add(info);
					}

				} catch (JSONException e1) {
				}
				/* 如果没有数据 */
				if(list.size()==0){
					// Because the list is cumulative, this only triggers when no page so far has
					// produced a record; an empty later page leaves the list visible.
					dismissLitView();
				}
				/* 加载adapter */
				if (adapter == null) {
					// The adapter holds the same list object that later pages append to, so
					// notifyDataSetChanged is enough for those pages.
					adapter = new SupplierRightAdapter(context, list);
					mListView.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			DialogUtil.getDialogUtil().closeLoadingDialog();
			DialogUtil.getDialogUtil().showLoadFalseDailog(context);
			lv_present_record.onRefreshComplete();
			// Undoes the increment made before the failed request. For example, if page 3 fails,
			// the index returns to 2 and the next pull asks for 3 again. The guard keeps the index
			// at 1 when the first page fails.
			if (page_index > 1)
				page_index--;
		}

		@Override
		public void onFinish() {
			// Runs after success or failure, so the loading dialog is closed in both cases.
			DialogUtil.getDialogUtil().closeLoadingDialog();
		}

	};
	
	
	
	/*===================================logic 方法============================================================*/
	private void init() {
		lv_present_record.setOnRefreshListener(this);// 设置消息监听器
		// Only pulling up from the bottom is enabled, which reaches onPullUpToRefresh; the success
		// handler switches this to DISABLED after a short page.
		lv_present_record.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

		// A fresh list each time init runs, so records from a previous view are not reused.
		list = new ArrayList<InfoSupplierPresentRecord>();
		showListView();
		RequestParams params = new RequestParams();
		params.add("login_user_name", app.getMOBILE());
		params.add("md5Pwd", app.getPASSWORD());
		params.add("source", "android");
		params.add("version", "1.1.4");
		params.add("appkey", "YOUR_APP_KEY");
		params.add("apppass", "YOUR_APP_PASS");
		params.add("page_size", page_size + "");
		params.add("page_index", page_index + "");
		HttpUtil.get(url_present_record, params, res_present_record);
	}

	/**
	 * Left empty because the mode never allows pulling from the start.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		/** 加载下页数据 */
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
		HttpUtil.get(url_present_record, params, res_present_record);
	}
}
