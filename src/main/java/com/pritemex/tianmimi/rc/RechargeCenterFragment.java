/*
 * Loads the user's recharge records page by page from the server with credentials held in
 * MyApplication. Each page is appended to one shared list, which feeds a RechargeCenterAdapter
 * inside a PullToRefreshListView. Pulling up at the end requests the next page, and a short page
 * disables further pulls. A pay tap is dispatched by payment_id to an Alipay, online-bank or
 * WeChat payment. A successful Alipay result, delivered through the Handler, clears the list and
 * reloads from page 1.
 */
package com.pritemex.tianmimi.rc;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pritemex.paydemo.WXPAY;
import com.pritemex.paydemo.WXPAYINFO;
import com.pritemex.tianmimi.MainActivity;
import com.pritemex.tianmimi.MyApplication;
import com.pritemex.tianmimi.R;
import com.pritemex.tianmimi.WYPay;
import com.pritemex.tianmimi.ZFB;
import com.pritemex.tianmimi.util.DialogUtil;
import com.pritemex.tianmimi.util.HttpUtil;
import com.pritemex.tianmimi.view.MyLoadListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pay.PayResult;

public class RechargeCenterFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView>{

	private MyApplication app;
	// 充值记录
	private RechargeCenterAdapter adapter;
	private PullToRefreshListView lv_charge_record;
	private ListView mListView;
	private TextView tv_null_goods;
	private Context context;

	private String url_charge_record = "http://shop.example/api/app/users.asmx/get_recharge_record";

	/**
	 * Sent as the page size and also compared with each page's record count to detect the last
	 * page.
	 */
	private int page_size = 10;
	private int page_index = 1;

	/**
	 * Created on the first successful response and then only appended to, until an Alipay success
	 * replaces it.
	 */
	private List<InfoRechargeRecord> list = null;
	
	private OnIntoRLinsener mOnIntoRLinsener;
	
	// 界面重建时由框架调用
	public RechargeCenterFragment() {
	}

	/**
	 * Used when RechargeAccountActivity builds the tab; stores the activity as the callback.
	 */
	public RechargeCenterFragment(OnIntoRLinsener mOnIntoRLinsener) {
		super();
		this.mOnIntoRLinsener = mOnIntoRLinsener;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public View onCreateView(LayoutInflater mInflater, @Nullable ViewGroup paramViewGroup,
			@Nullable Bundle paramBundle) {
		
		View mView =mInflater.inflate(R.layout.fragment_charge_record, paramViewGroup,false);
		// getActivity is attached by the time onCreateView runs, so both casts here read the host
		// activity.
		app = (MyApplication) getActivity().getApplication();
		// 界面重建时由框架创建，不经 setContext，取所在的界面
		context = getActivity();

		// 下拉刷新
		lv_charge_record = (PullToRefreshListView) mView.findViewById(R.id.lv_charge_record);
		mListView = lv_charge_record.getRefreshableView();
		// 无充值记录
		tv_null_goods = (TextView) mView.findViewById(R.id.tv_null_goods);
		
		// The list view starts visible; it is hidden only when a response leaves the list empty.
		showListView();
		initData();
		
		return mView;
	}
	

	private void dismissLitView() {
		lv_charge_record.setVisibility(View.GONE);
		tv_null_goods.setVisibility(View.VISIBLE);
	}

	private void showListView() {
		lv_charge_record.setVisibility(View.VISIBLE);
		tv_null_goods.setVisibility(View.GONE);
	}

	
	private void initData() {
		// 下拉刷新
		lv_charge_record.setOnRefreshListener(this);
		// Only pulling up past the end triggers a load; onPullDownToRefresh is never invoked in
		// this mode.
		lv_charge_record.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		
		getRecordList();
		
	}
	

	/**
	 * Requests page page_index with the stored mobile number and password hash; the loading dialog
	 * opened here is closed from onSuccess, onFailure or onFinish.
	 */
	private void getRecordList() {
		
		RequestParams params = new RequestParams();
		params.add("login_user_name", app.getMOBILE());
		params.add("md5Pwd", app.getPASSWORD());
		params.add("source", "android");
		params.add("version", "1.1.4");
		params.add("appkey", "YOUR_APP_KEY");
		params.add("apppass", "YOUR_APP_PASS");
		params.add("page_size", page_size+"");
		params.add("page_index", page_index+"");

		DialogUtil.getDialogUtil().showLoadingDailog(context);
		HttpUtil.get(url_charge_record, params, res);
	
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

	}
	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Advances the page before the request; onFailure steps it back if the request fails.
		page_index++;
		getRecordList();
	}
	


	private JsonHttpResponseHandler res = new JsonHttpResponseHandler(){
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			Log.e("TAG", response.toString());
			// Ends the pull animation before parsing, so it stops even when the body is unusable.
			lv_charge_record.onRefreshComplete();
			try {
				int status = response.getInt("status");
				// A status other than 1 adds nothing, yet still falls through to the empty check
				// and the adapter update below.
				if (status == 1) {
					JSONObject source = response.getJSONObject("source");
					JSONArray records = source.getJSONArray("records");
					if (list == null) {
						list = new ArrayList<InfoRechargeRecord>();
					}
					// 判断加载是否完全
					if (records.length() < page_size) {
						lv_charge_record.setMode(PullToRefreshBase.Mode.DISABLED);
					}
					
					// Records are appended one by one, so a malformed record stops the loop and
					// the caught JSONException keeps the records already added from that page.
					for (int k = 0; k < records.length(); k++) {
						InfoRechargeRecord info = new InfoRechargeRecord();
						
						JSONObject o = records.getJSONObject(k);
						info.setAdd_time(o.getString("add_time"));
						info.setRecharge_no(o.getString("recharge_no"));
						info.setPayment_id(o.getInt("payment_id"));
						info.setAmount(o.getString("amount"));
						info.setStatus(o.getInt("status"));
						
						list.add(info);
					}
					
				}
			} catch (JSONException e) {
			}

			// Hides the list and shows the empty-records text when nothing has been loaded.
			if (list == null || list.size() == 0) {
				// 没有订单
				dismissLitView();
			}
			// 本地list 创建成功显示 creatAdapter
			if (adapter == null) {
				// Built once, possibly with a null list, which the adapter treats as empty; later
				// pages only notify it with the shared list.
				adapter = new RechargeCenterAdapter(context, list,pay);
				mListView.setAdapter(adapter);
			}else {
				// 已经创建过,通知适配器list已改变
				adapter.notif(list);
			}
			
			DialogUtil.getDialogUtil().closeLoadingDialog();
		}

		@Override
		public void onFinish() {
			// Runs after both success and failure, so the dialog is closed a second time here.
			DialogUtil.getDialogUtil().closeLoadingDialog();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable e,
				JSONObject errorResponse) {
			DialogUtil.getDialogUtil().closeLoadingDialog();
			DialogUtil.getDialogUtil().showLoadFalseDailog(context);
			lv_charge_record.onRefreshComplete();
			// 这一页没有取到，下次上拉再取它
			if (page_index > 1) {
				page_index--;
			}
		};
	};
	
	// 支付宝支付结果
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			// msg.obj holds the raw result string that ZFB posts to this handler.
			PayResult payResult = new PayResult((String) msg.obj);

			// 支付宝返回此次支付结果及加签
			payResult.getResult();

			String resultStatus = payResult.getResultStatus();

			// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
			if (TextUtils.equals(resultStatus, "9000")) {
				Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
				// A fresh list and page 1 restart paging; the adapter keeps showing the old list
				// until onSuccess passes it the new one.
				list = new ArrayList<InfoRechargeRecord>();
				// 从第一页重新取记录，显示付过的这一笔
				page_index = 1;
				// Pulling is re-enabled because an earlier short page may have disabled it.
				lv_charge_record.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
				getRecordList();
				
			} else {
				// 判断resultStatus 为非"9000"则代表可能支付失败
				if (TextUtils.equals(resultStatus, "6001")) {
					Toast.makeText(context, "用户已取消支付", Toast.LENGTH_SHORT).show();

				// "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
				} else if (TextUtils.equals(resultStatus, "8000")) {
					Toast.makeText(context, "支付结果确认中", Toast.LENGTH_SHORT).show();

				} else {
					// 其他值就可以判断为支付失败
					Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();

				}
			}
		};
	};
	
	// 加载下一页
	private MyLoadListView.OnLoadListener mOnLoadListener = new MyLoadListView.OnLoadListener() {
		@Override
		public void onLoading() {
			Log.e("TAG", "-----onLoading----");
			page_index = page_index + 1;
			getRecordList();
		}
	};
	
	/**
	 * Dispatches on payment_id. 3 pays through ZFB with this fragment's handler receiving the
	 * result; 5 starts WYPay with request 1002 against the host activity, so
	 * RechargeAccountActivity.onActivityResult handles the outcome; 7 sets the static
	 * MainActivity.where_pay to 6 and starts WXPAY. Any other code does nothing.
	 */
	RechargeCenterAdapter.OnPayLisener pay = new RechargeCenterAdapter.OnPayLisener() {
		@Override
		public void pay(String order_no, String amount, String remark, int payCode) {
			switch (payCode) {
			case 3:
				// 支付宝
				ZFB z = new ZFB((Activity)context, handler);
				// order_no is passed as both the first and the last argument.
				z.pay(order_no, remark, amount, order_no);
				break;
			case 5:
				// 网银
				WYPay.pay("", app.getMOBILE(), order_no, remark, remark, amount, 1002,(Activity) context);
				break;
			case 7:
				// 微信
				MainActivity.where_pay=6;
				WXPAYINFO i = new WXPAYINFO();
				i.setOut_trade_no(order_no);
				i.setTotal_fee(amount);
				i.setRemark(remark);
				WXPAY pay = new WXPAY(i,(Activity)context);
				pay.pay();
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Implemented by RechargeAccountActivity, where intoR selects the right tab.
	 */
	public interface OnIntoRLinsener{
		void intoR();
	}
}
