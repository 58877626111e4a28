/*
 * Shows a supplier's customer comments as a paged list that loads more when pulled from the
 * bottom. onStart resets the list and page number and asks SupplierHttpUtil for page 1. Each pull
 * from the end raises page_index and asks for the next page. Results come back through the
 * OnResultListener callbacks: onSuccess appends the page, turns paging off once a page comes back
 * short and switches between the list and the empty-text view. onFailure rolls the page number
 * back, so the next pull asks for the same page again.
 */
package com.pritemex.tianmimi.supplier;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pritemex.tianmimi.R;
import com.pritemex.tianmimi.util.DialogUtil;
import com.pritemex.tianmimi.view.MyLoadListView;

import java.util.ArrayList;
import java.util.List;

public class SupplierCommentManageActivity extends Activity implements
		SupplierHttpUtil.OnResultListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	private PullToRefreshListView lv_supplier_goods;
	private ListView mListView;
	private ImageButton goods_list_title_back;
	private TextView tv_null_goods, tv_title;
	private RelativeLayout relative_2;
	private SupplierHttpUtil mSupplierHttpUtil;
	/**
	 * All comments loaded so far, across pages; onStart replaces it with an empty list, so coming
	 * back to the screen reloads from page 1.
	 */
	private List<SupplierCommentInfo> list;
	private SupplierCommentAdapter adapter;
	/**
	 * Comments asked for per request; onSuccess also uses it as the threshold below which paging
	 * ends.
	 */
	private int page_size = 10;
	/**
	 * 1-based number of the last page requested; it is raised before each load-more request and
	 * lowered again on failure.
	 */
	private int page_index = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_supplier_goods_list);
		overridePendingTransition(R.anim.red_list_into,
				R.anim.exit_on_login_into);
		init();
	}

	/**
	 * 列表为空时显示提示view
	 */
	private void dismissLitView() {
		lv_supplier_goods.setVisibility(View.GONE);
		tv_null_goods.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示列表view
	 */
	private void showListView() {
		lv_supplier_goods.setVisibility(View.VISIBLE);
		tv_null_goods.setVisibility(View.GONE);
	}

	private void init() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("评论管理");
		relative_2 = (RelativeLayout) findViewById(R.id.relative_2);
		// The goods-list layout is reused here, so relative_2 is hidden and the title text is
		// replaced.
		relative_2.setVisibility(View.GONE);
		lv_supplier_goods = (PullToRefreshListView) findViewById(R.id.lv_supplier_goods);
		// Pull events come to this activity, but only onPullUpToRefresh does any work.
		lv_supplier_goods.setOnRefreshListener(this);
		mListView = lv_supplier_goods.getRefreshableView();
		tv_null_goods = (TextView) findViewById(R.id.tv_null_goods);
		showListView();
		goods_list_title_back = (ImageButton) findViewById(R.id.goods_list_title_back);
		goods_list_title_back.setOnClickListener(click);

		// This instance is private to the activity, so the activity is the only listener its
		// requests report to.
		mSupplierHttpUtil = new SupplierHttpUtil();
		mSupplierHttpUtil.initGson();
		mSupplierHttpUtil.setOnResultListener(this);
	}

	private MyLoadListView.OnLoadListener mOnLoadListener = new MyLoadListView.OnLoadListener() {
		@Override
		public void onLoading() {
			page_index++;
			mSupplierHttpUtil.get_comment_list(page_size, page_index,
					SupplierCommentManageActivity.this);
		}
	};

	private View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.goods_list_title_back:
				finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		list = new ArrayList<SupplierCommentInfo>();
		page_index = 1;
		// Only pulling from the end is allowed; the mode is reset here because onSuccess may have
		// set DISABLED on an earlier visit.
		lv_supplier_goods.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mSupplierHttpUtil.get_comment_list(page_size, page_index, this);
	}

	@Override
	public void onSuccess(Object o, int code) {
		DialogUtil.getDialogUtil().closeLoadingDialog();
		// Ends the pull animation whether the request came from onStart or from a pull.
		lv_supplier_goods.onRefreshComplete();
		@SuppressWarnings("unchecked")
		ArrayList<SupplierCommentInfo> newList = (ArrayList<SupplierCommentInfo>) o;
		if(list == null)
			list = newList;
		else {
			// New pages are appended to the existing list, so rows from earlier pages stay in
			// place.
			for (int i = 0; i < newList.size(); i++) {
				list.add(newList.get(i));
			}
		}
		// A short page means the server has no more. For example, with page_size 10, a page of 7
		// gives 10 > 7, so the mode becomes DISABLED and no further pulls fire.
		if(newList == null || newList.size() == 0 || page_size > newList.size())
			lv_supplier_goods.setMode(PullToRefreshBase.Mode.DISABLED);
		if (list.size() == 0) {
			dismissLitView();
		} else {
			showListView();
		}
		// The first successful response creates the adapter; later responses hand the same grown
		// list to notifi.
		if (adapter == null) {
			adapter = new SupplierCommentAdapter(this, list);
			mListView.setAdapter(adapter);
		} else
			adapter.notifi(list);
	}

	@Override
	public void onFailure(String text) {
		DialogUtil.getDialogUtil().closeLoadingDialog();
		DialogUtil.getDialogUtil().showLoadFalseDailog(this);
		lv_supplier_goods.onRefreshComplete();
		// Lowering the page makes the next pull ask for the failed page again, and the guard keeps
		// it at 1 or more. For example, a failed request for page 3 sets page_index back to 2, and
		// the next pull asks for 3 again.
		if (page_index > 1)
			page_index--;
	}

	@Override
	public void onFinish(String text) {
		DialogUtil.getDialogUtil().closeLoadingDialog();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		page_index++;
		mSupplierHttpUtil.get_comment_list(page_size, page_index, this);
	}
	
}
