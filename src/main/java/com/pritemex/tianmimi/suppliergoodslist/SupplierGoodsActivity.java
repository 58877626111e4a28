/*
 * Shows a supplier's goods in a list that loads more pages from a web service when the user pulls
 * up at its end, and can filter by a search keyword or by a category picked in a dialog. Fields
 * page_index, category_id, keywords and goods_list hold the query state that getGoodsList sends.
 * Each successful response appends one page to goods_list and hands it to the adapter, then
 * fetches a fresh category list for the dialog. A new search, a category choice or a reload resets
 * to page 1 with an empty list before fetching, so results never mix across queries.
 */
package com.pritemex.tianmimi.suppliergoodslist;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pritemex.tianmimi.MyApplication;
import com.pritemex.tianmimi.R;
import com.pritemex.tianmimi.suppliergoodslist.MyGoodsCategoryDialog.OnNotifyList;
import com.pritemex.tianmimi.util.DialogUtil;
import com.pritemex.tianmimi.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 供应商———商品列表
 */
public class SupplierGoodsActivity extends Activity implements
		OnRefreshListener2<ListView>,OnNotifyList {

	/**
	 * Its mode sets the paging: PULL_FROM_END allows the next page to load, and DISABLED stops
	 * paging after the last page.
	 */
	private PullToRefreshListView lv_supplier_goods;
	private String url_get_artilce_list = "http://app.example/api/app/supplier.asmx/get_artilce_list";
	/**
	 * Holds every page loaded for the current query and is shared with the adapter. It is null
	 * only before the first response, and a reset replaces it with a new list rather than clearing
	 * it.
	 */
	private List<InfoSupplierGoods> goods_list;
	private Gson gson;
	private SupplierGoodsAdapter adapter;
	/**
	 * page_size is also the test for the last page: a response with fewer records ends paging.
	 * page_index counts from 1.
	 */
	private int page_size = 10;
	private int page_index = 1;
	/**
	 * "0" is sent when no category is chosen, and a keyword search sets it back to "0".
	 */
	private String category_id = "0";
	private String property = "null";
	private String keywords = "";
	private MyApplication app;
	private String url_get_category_list = "http://app.example/api/app/article.asmx/get_category_list";
	private String channel_id = "7";
	/**
	 * Rebuilt after every successful goods page and passed to the category dialog when that dialog
	 * is created.
	 */
	private List<InfoGoodsCategory> categry_list = new ArrayList<InfoGoodsCategory>();
	private ListView mListView = null;
	private MyGoodsCategoryDialog dialog;
	private EditText et_input_keywords = null;
	private Button btn_search_goods = null;
	private ImageButton goods_list_title_back = null;
	private ImageButton goods_box_next = null;
	private TextView goods_box_prompt = null;

	private TextView tv_null_goods;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_supplier_goods_list);
		app = (MyApplication) getApplication();
		overridePendingTransition(R.anim.red_list_into, R.anim.exit_on_login_into);
		init();
	}

	/**
	 * Used when goods_list is still empty after a response, so the empty-state text replaces the
	 * list.
	 */
	private void dismissLitView() {
		lv_supplier_goods.setVisibility(View.GONE);
		tv_null_goods.setVisibility(View.VISIBLE);
	}

	private void showListView() {
		lv_supplier_goods.setVisibility(View.VISIBLE);
		tv_null_goods.setVisibility(View.GONE);
	}

	private void init() {
		lv_supplier_goods = (PullToRefreshListView) findViewById(R.id.lv_supplier_goods);
		// Only pulling from the end is enabled, so onPullUpToRefresh is the only refresh callback
		// that fires.
		lv_supplier_goods.setMode(Mode.PULL_FROM_END);
		lv_supplier_goods.setOnRefreshListener(SupplierGoodsActivity.this);
		mListView = lv_supplier_goods.getRefreshableView();
		tv_null_goods = (TextView) findViewById(R.id.tv_null_goods);
		goods_box_prompt = (TextView) findViewById(R.id.goods_box_prompt);
		goods_box_prompt.setVisibility(View.GONE);
		showListView();

		et_input_keywords = (EditText) findViewById(R.id.et_input_keywords);
		et_input_keywords.setHint("请输入商品关键字");
		et_input_keywords.setHintTextColor(getResources().getColor(R.color.color_f0f0f0));
		// The hint is cleared while the field has focus and restored when focus leaves.
		et_input_keywords.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View arg0, boolean hasFocus) {
				if (hasFocus) {
					et_input_keywords.setHint("");
				} else {
					et_input_keywords.setHint("请输入商品关键字");
				}
			}
		});

		btn_search_goods = (Button) findViewById(R.id.btn_search_goods);
		goods_list_title_back = (ImageButton) findViewById(R.id.goods_list_title_back);
		goods_list_title_back = (ImageButton) findViewById(R.id.goods_list_title_back);
		goods_box_next = (ImageButton) findViewById(R.id.goods_box_next);

		goods_list_title_back.setOnClickListener(click);
		btn_search_goods.setOnClickListener(click);
		goods_box_next.setOnClickListener(click);

		// The first load asks for page 1 with category "0" and no keywords.
		getGoodsList();
	}

	/**
	 * 搜索
	 */
	private void search() {
		String str = et_input_keywords.getText().toString();
		// Empty input only shows a toast and leaves the current results and query unchanged.
		if (str != null && !"".equals(str)) {
			keywords = str;
			// A search clears any category filter and restarts at page 1. Paging is turned back on
			// in case a short page disabled it, and a fresh list keeps old results from being
			// appended to.
			category_id = "0";
			page_index = 1;
			lv_supplier_goods.setMode(Mode.PULL_FROM_END);
			goods_list = new ArrayList<InfoSupplierGoods>();
			getGoodsList();
		} else {
			Toast.makeText(SupplierGoodsActivity.this, "搜索内容不能为空", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 点击事件
	 */
	private OnClickListener click = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.goods_list_title_back:
				finish();
				break;
			case R.id.btn_search_goods:
				search();
				break;
			case R.id.goods_box_next:
				// 分类未返回时建的对话框没有分类，再次打开时重建
				if (dialog == null || ((ExpandableListView) dialog.findViewById(R.id.lv))
						.getExpandableListAdapter().getGroupCount() == 0) {
					dialog = new MyGoodsCategoryDialog(
							SupplierGoodsActivity.this, R.style.DialogStyle,
							categry_list, 0, SupplierGoodsActivity.this);
				}
				dialog.show();
				break;
			}
		}
	};

	/**
	 * 获取供应商商品列表httpclient接口数据
	 */
	private void getGoodsList() {
		// The page, category and keywords are read from the fields at call time, so callers set
		// them before calling this.
		RequestParams params = new RequestParams();
		params.add("source", "android");
		params.add("version", "1.1.4");
		params.add("appkey", "YOUR_APP_KEY");
		params.add("apppass", "YOUR_APP_PASS");
		params.add("login_user_name", app.getMOBILE());
		params.add("md5Pwd", app.getPASSWORD());
		params.add("page_size", page_size + "");
		params.add("page_index", page_index + "");
		params.add("category_id", category_id);
		params.add("property", property);
		params.add("keywords", keywords);
		// The request is asynchronous, and res_get_artilce_list handles the reply.
		HttpUtil.get(url_get_artilce_list, params, res_get_artilce_list);
	}

	/**
	 * 接口返回数据处理类
	 */
	private JsonHttpResponseHandler res_get_artilce_list = new JsonHttpResponseHandler() {
		@Override
		public void onFinish() {
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			// The refresh indicator is stopped first, so it stops even when the body cannot be
			// parsed.
			lv_supplier_goods.onRefreshComplete();
			if (goods_list == null) {
				goods_list = new ArrayList<InfoSupplierGoods>();
			}
			if (gson == null) {
				gson = new Gson();
			}
			try {
				// Records are read from source.records. If a key is missing, the catch skips
				// parsing and the list is redrawn unchanged.
				JSONArray array = response.getJSONObject("source").getJSONArray(
						"records");
				// For example, with page_size 10, a reply of 7 records marks the last page. A full
				// last page leads to one more request that returns 0 records and disables paging
				// then.
				if (array.length() < page_size) {
					lv_supplier_goods.setMode(Mode.DISABLED);
				}
				for (int k = 0; k < array.length(); k++) {
					InfoSupplierGoods i = gson.fromJson(array.getJSONObject(k)
							.toString(), InfoSupplierGoods.class);
					goods_list.add(i);
				}
			} catch (JSONException e) {
			}
			if (goods_list.size() == 0) {
				dismissLitView();
			} else {
				showListView();
			}

			// The first reply creates the adapter. Later replies pass the current list, because a
			// reset swaps goods_list for a new object that the adapter would not otherwise see.
			if (adapter == null) {
				adapter = new SupplierGoodsAdapter(SupplierGoodsActivity.this,
						goods_list);
				mListView.setAdapter(adapter);
			} else {
				adapter.notif(goods_list);
			}
			// 获取服务器的分类列表
			categry_list = null;//每次执行清空
			// The category request runs after each successful goods page. Entries are added to the
			// new list as they are parsed.
			if (categry_list == null) {
				categry_list = new ArrayList<InfoGoodsCategory>();
				RequestParams params = new RequestParams();
				params.add("source", "android");
				params.add("version", "1.1.4");
				params.add("appkey", "YOUR_APP_KEY");
				params.add("apppass", "YOUR_APP_PASS");
				params.add("login_user_name", app.getMOBILE());
				params.add("md5Pwd", app.getPASSWORD());
				params.add("channel_id", channel_id);
				HttpUtil.get(url_get_category_list, params,
						new JsonHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, JSONObject response) {
								try {
									// The shared loading dialog is closed before the reply is
									// parsed.
									DialogUtil.getDialogUtil().closeLoadingDialog();
									JSONArray array = response
											.getJSONArray("source");
									for (int k = 0; k < array.length(); k++) {
										InfoGoodsCategory i = gson.fromJson(
												array.getJSONObject(k)
														.toString(),
												InfoGoodsCategory.class);
										// 只保留指定的分类及其子分类
										if (i.getId() == 42
												|| i.getId() == 54
												|| i.getId() == 40
												|| i.getId() == 41) {
											categry_list.add(i);
										} else {
											// Only direct children of the listed ids are kept. A
											// category whose parent is itself a child is dropped.
											if (i.getParent_id() == 42
													|| i.getParent_id() == 54
													|| i.getParent_id() == 40
													|| i.getParent_id() == 41) {
												categry_list.add(i);
											}
										}
									}
								} catch (JSONException e) {
								}
							}
						});
			}
		};

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			Toast.makeText(SupplierGoodsActivity.this, "未获取到数据", Toast.LENGTH_SHORT).show();
			lv_supplier_goods.onRefreshComplete();
			// This undoes the increment made by onPullUpToRefresh, so the next pull-up asks for
			// the same page again. Page 1 is never lowered.
			if (page_index > 1)
				page_index--;
		};
	};

	/**
	 * 下拉刷新
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	/**
	 * 上拉加载
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The page number goes up before the request, and the failure handler takes it back down.
		page_index++;
		getGoodsList();

	}

	/* 
	 * 根据选中的分类重新加载商品列表
	 */
	@Override
	public void mOnNotifyList(InfoGoodsCategory info, int id) {
		Log.e("mOnNotifyList", info.getId()+"----"+id);
		// Works like search, except that it uses the chosen category id and clears the keywords.
		goods_list = new ArrayList<InfoSupplierGoods>();
		category_id = info.getId() + "";
		keywords = "";
		page_index = 1;
		lv_supplier_goods.setMode(Mode.PULL_FROM_END);
		getGoodsList();
	}

	/**
	 * 修改商品后从第一页重新加载商品列表
	 */
	public void reloadGoodsList() {
		// Keeps the current category and keywords, and loads page 1 into a fresh list.
		goods_list = new ArrayList<InfoSupplierGoods>();
		page_index = 1;
		getGoodsList();
	}
}
