/*
 * Shows a supplier's order records in a pull-to-refresh list and loads them page by page through
 * GetArticleUtil, which answers through onSuccess, onFailure and onFinish. Every request is built
 * from the shared fields status, page_size, page_index and order_no. The search button, the filter
 * dialog and OnRefrshList set page_index back to 1 and give list a fresh ArrayList before they ask
 * again, while pulling up raises page_index and appends the next page. onSuccess merges each page
 * into list, turns off pull-up after a short page, switches between the list and the empty-text
 * view, and either creates the adapter or refreshes it.
 */
package com.pritemex.tianmimi.supplier;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pritemex.tianmimi.R;
import com.pritemex.tianmimi.util.DialogUtil;
import com.pritemex.tianmimi.util.GetArticleUtil;
import com.pritemex.tianmimi.view.MyLoadListView;

import java.util.ArrayList;
import java.util.List;

public class SupplierOrderListActivity extends Activity implements GetArticleUtil.OnResultListener, SupplierOrderAdapter.OnRefrshListLinsener, PullToRefreshBase.OnRefreshListener2<ListView> {

	private ImageButton goods_list_title_back;
	private TextView prompt;
	private Button btn_search_goods;
	private EditText et_input_keywords;
	private ImageButton goods_box_next;
	/**
	 * Rows gathered across pages. It is null until the first success, when onSuccess takes the
	 * returned list object itself; after that, each new page is added to the end.
	 */
	private List<SupplierOrderInfo> list;
	private TextView tv_null_goods;
	
	private GetArticleUtil mGetArticleUtil;
	
	/**
	 * Filter sent with every request. It starts equal to changeShearch so the dialog opens with
	 * the matching radio checked. It becomes an empty string when the order_of_this_allmonth
	 * option is submitted.
	 */
	private String status = "本月订单";
	private int page_size =10;
	/**
	 * One-based page number. Pulling up raises it before the request, and onFailure lowers it
	 * again so the same page can be asked for once more.
	 */
	private int page_index = 1;
	private String order_no = "";
	
	private PullToRefreshListView lv_supplier_goods;
	private ListView mListView;
	private SupplierOrderAdapter adapter;
	private TextView tv_title;
	/**
	 * Option picked in the filter dialog. It reaches status and prompt only when the dialog's
	 * submit button is pressed.
	 */
	private String changeShearch = "本月订单";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_supplier_goods_list);
		overridePendingTransition(R.anim.red_list_into, R.anim.exit_on_login_into);
		
		init();
	}

	private View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.goods_list_title_back:
				finish();
				break;
			case R.id.goods_box_next:
				showSelectOrderMeth();
				break;
			case R.id.btn_search_goods:
				
				// A fresh list makes onSuccess replace the shown rows instead of appending to
				// them. The order number is kept for the next pages until the next search or filter.
				order_no = et_input_keywords.getText().toString();
				if(order_no!=null&&!"".equals(order_no)){
					page_index = 1;
					// Turns pull-up back on, since onSuccess may have set it to DISABLED after an
					// earlier short page.
					lv_supplier_goods.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
					list = new ArrayList<SupplierOrderInfo>();
					mGetArticleUtil.get_order_record(status, page_size, page_index, order_no,1,SupplierOrderListActivity.this);
				}else{
					Toast.makeText(SupplierOrderListActivity.this, "搜索内容不能为空", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};

	private void dismissLitView() {
		lv_supplier_goods.setVisibility(View.GONE);
		tv_null_goods.setVisibility(View.VISIBLE);
	}

	private void showListView() {
		lv_supplier_goods.setVisibility(View.VISIBLE);
		tv_null_goods.setVisibility(View.GONE);
	}

	private MyLoadListView.OnLoadListener mOnLoadListener = new MyLoadListView.OnLoadListener() {
		@Override
		public void onLoading() {
			
		}
	};
	/**
	 * Binds the views, sets up GetArticleUtil and sends the first request: current status, page 1,
	 * empty order_no. The loading dialog shown here is closed in onFinish or onFailure.
	 */
	private void init() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("订单管理");
		goods_list_title_back = (ImageButton) findViewById(R.id.goods_list_title_back);
		goods_box_next = (ImageButton) findViewById(R.id.goods_box_next);
		btn_search_goods = (Button) findViewById(R.id.btn_search_goods);
		goods_box_next = (ImageButton) findViewById(R.id.goods_box_next);
		et_input_keywords = (EditText) findViewById(R.id.et_input_keywords);
		prompt = (TextView)findViewById(R.id.goods_box_prompt);
		et_input_keywords.setHint("请输入订单号");
		et_input_keywords.setHintTextColor(getResources().getColor(R.color.color_f0f0f0));
		et_input_keywords.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if(hasFocus){
					et_input_keywords.setHint("");
				}else{
					et_input_keywords.setHint("请输入订单号");
				}
			}
		});
		goods_list_title_back.setOnClickListener(click);
		goods_box_next = (ImageButton) findViewById(R.id.goods_box_next);
		lv_supplier_goods = (PullToRefreshListView) findViewById(R.id.lv_supplier_goods);
		lv_supplier_goods.setOnRefreshListener(this);
		// Only pull-from-end is enabled, so loading goes through onPullUpToRefresh;
		// onPullDownToRefresh does nothing.
		lv_supplier_goods.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mListView = lv_supplier_goods.getRefreshableView();
		tv_null_goods = (TextView) findViewById(R.id.tv_null_goods);
		showListView();
		
		btn_search_goods.setOnClickListener(click);
		goods_box_next.setOnClickListener(click);
		
		DialogUtil.getDialogUtil().showLoadingDailog(SupplierOrderListActivity.this);
		mGetArticleUtil = new GetArticleUtil();
		mGetArticleUtil.setContext(this);
		mGetArticleUtil.initGson();
		mGetArticleUtil.setOnResultListener(this);
		// list is still null at this point, so onSuccess adopts the returned list as the whole
		// data set.
		mGetArticleUtil.get_order_record(status, page_size, page_index, order_no,1,this);
		
	}
		
	
	@Override
	public void onSuccess(Object o,int code) {
		Log.e("onSuccess", "onSuccess");
		lv_supplier_goods.onRefreshComplete();
		List<SupplierOrderInfo> l = (List<SupplierOrderInfo>) o;
		if(list == null){
			list = l;
		}else{
			for(int k = 0;k<l.size();k++){
				list.add(l.get(k));
			}
		}
		// A short page means there is nothing more to load
		if(l==null||l.size()==0||page_size>l.size()){	
			// With page_size 10 and a page of 7 rows, pull-up is turned off. The filter dialog
			// and a new search turn it back on.
			lv_supplier_goods.setMode(PullToRefreshBase.Mode.DISABLED);	
		}
		// An empty result, including the first page of a search with no match, hides the list and
		// shows tv_null_goods.
		if(list.size()==0){
			dismissLitView();
		}else{
			showListView();
		}
		
		// The adapter is created once, on the first success. Later results go through notifi with
		// the current list, which may be a new object after a reset.
		if(adapter==null){
			adapter = new SupplierOrderAdapter(SupplierOrderListActivity.this, list,this);
			mListView.setAdapter(adapter);
		}else{
			adapter.notifi(list);
		}
	}

	@Override
	public void onFailure() {
		Toast.makeText(this, "未获取到数据", Toast.LENGTH_SHORT).show();
		DialogUtil.getDialogUtil().closeLoadingDialog();
		DialogUtil.getDialogUtil().showLoadFalseDailog(SupplierOrderListActivity.this);
		lv_supplier_goods.onRefreshComplete();
		if(page_index > 1)
			page_index--;
	}

	@Override
	public void onFinish() {
		DialogUtil.getDialogUtil().closeLoadingDialog();
	}
	
	/**
	 * Builds a new dialog on each call. The radios are checked to match status before the change
	 * listener is attached, so this preselection does not touch changeShearch. When status is
	 * empty, none of the three compared radios gets checked.
	 */
	private void showSelectOrderMeth() {
		final Dialog dialog = new Dialog(this, R.style.DialogStyle);
		View v = LayoutInflater.from(this).inflate(R.layout.supplier_select_order_meth_dialog, null);
		RadioButton generation_delivery = (RadioButton) v.findViewById(R.id.generation_delivery);
		RadioButton payment = (RadioButton) v.findViewById(R.id.payment);
		RadioButton order_of_this_month = (RadioButton) v.findViewById(R.id.order_of_this_month);
		RadioGroup order_meth = (RadioGroup) v.findViewById(R.id.order_meth);

		if(status.equals(generation_delivery.getText().toString())){
			generation_delivery.setChecked(true);
		}
		if(status.equals(payment.getText().toString())){
			payment.setChecked(true);
		}
		if(status.equals(order_of_this_month.getText().toString())){
			order_of_this_month.setChecked(true);
		}
		order_meth.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int id) {
				switch (id) {
				case R.id.generation_delivery:
					changeShearch = "待发货";
					break;
				case R.id.payment:
					changeShearch = "待付款";
					break;
				case R.id.order_of_this_month:
					changeShearch = "本月订单";
					break;
				case R.id.order_of_this_allmonth:
					changeShearch = "所有订单";
					break;
				default:
					break;
				}
			}
		});
		
		Button btn_sub = (Button) v.findViewById(R.id.btn_sub);
		btn_sub.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The order_of_this_allmonth choice is sent as an empty status, while prompt still
				// shows the option's text.
				if(changeShearch.equals("所有订单")){
					status = "";
				}else{
					status = changeShearch;
				}
				
				prompt.setText(changeShearch);
				page_index = 1;
				order_no = "";
				// A fresh list means the reply replaces the rows, and clearing order_no drops any
				// earlier search.
				list = new ArrayList<SupplierOrderInfo>();
				DialogUtil.getDialogUtil().showLoadingDailog(SupplierOrderListActivity.this);
				mGetArticleUtil.get_order_record(status, page_size, page_index, order_no,1,SupplierOrderListActivity.this);
				// Restores pull-up, because the previous filter's last page may have disabled it.
				lv_supplier_goods.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
				dialog.dismiss();
			}
		});
		
		dialog.setContentView(v);
		dialog.show();
	}

	@Override
	public void OnRefrshList() {
		page_index = 1;
		order_no = "";
		list = new ArrayList<SupplierOrderInfo>();
		mGetArticleUtil.get_order_record(status, page_size, page_index, order_no,1,SupplierOrderListActivity.this);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Raises the page before the request, and onFailure undoes the step if the load fails.
		// order_no and status are kept, so the next page follows the current search or filter.
		page_index++;
		mGetArticleUtil.get_order_record(status, page_size, page_index, order_no,1,SupplierOrderListActivity.this);
	}
}
