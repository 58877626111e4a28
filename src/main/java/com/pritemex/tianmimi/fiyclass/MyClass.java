/*
 * Lists goods of one category in a pull-to-refresh grid, fetching them a page at a time from a web
 * service. The launch intent's "fiy" value picks either a category or, at -1, a keyword search.
 * The category popup, the order radio group, the search button and pulling up at the end each
 * change shared fields such as category_id, order, keyword and page_index, then call getGoodsList.
 * A single response handler appends the parsed records to list and turns paging on or off by page
 * size. When nothing comes back, it runs a chain of fallback queries and a dialog, driven by the
 * normal_no_goods and search_no_goods flags.
 */
package com.pritemex.tianmimi.fiyclass;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pritemex.tianmimi.MainActivity;
import com.pritemex.tianmimi.R;
import com.pritemex.tianmimi.fiyclass.CategoryRadioGroup.OnChangeGoodsOrder;
import com.pritemex.tianmimi.fiyclass.CategporyPop.OnGoodsCategoryChange;
import com.pritemex.tianmimi.search.GoodsSearchActivity;
import com.pritemex.tianmimi.util.ArticleInfo;
import com.pritemex.tianmimi.util.HttpUtil;
import com.pritemex.tianmimi.util.InitGson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyClass extends Activity implements OnGoodsCategoryChange, OnChangeGoodsOrder, OnRefreshListener2<GridView> {
	/************** category **************/
	private final int CATEGORY_NUT = 99;
	/**
	 * These ids are sent as category_id; setCategoryId maps launch codes 1 to 5 onto them, and
	 * mCategoryChange accepts them directly.
	 */
	private final int CATEGORY_SPECIALTY = 41;
	private final int CATEGORY_FRUITS = 40;
	private final int CATEGORY_DELICACIES = 42;
	private final int CATEGORY_GARDENS = 54;
	/************** order **************/
	private String ID_DESC = "add_time" + "Replace" + "desc";
	/**
	 * Each order value joins a field name, a fixed separator text and a direction, and is sent
	 * unchanged as the order parameter.
	 */
	private String ADD_TIME_DESC = "add_time" + "Replace" + "desc";
	private String ADD_TIME_ASC = "add_time" + "Replace" + "asc";
	private String CLICK_DESC = "click" + "Replace" + "desc";
	private String CLICK_ASC = "click" + "Replace" + "asc";
	private String SELL_PRICE_DESC = "sell_price" + "Replace" + "desc";
	private String SELL_PRICE_ASC = "sell_price" + "Replace" + "asc";
	/** 用户选定的新品排序方式 */
	private final int CHECKED_CATEGORY_DEFAULT = 1001;
	private final int CHECKED_CATEGORY_TIME = 1002;
	private final int CHECKED_CATEGORY_HOT = 1003;
	private final int CHECKED_CATEGORY_PRICE = 1004;

	/*****************************/
	private String url_get_goods = "http://shop.example/api/app/article.asmx/get_article_list_by_city";
	private GridView mGridView;
	private int channel_id = 7;
	private int category_id = 0;
	private int page_size = 10;
	/**
	 * page_index counts from 1; pulling up increments it and a failed request steps it back.
	 */
	private int page_index = 1;
	/**
	 * Starts as the text of CHECKED_CATEGORY_DEFAULT, "1001", and init replaces it with ID_DESC
	 * before the first request.
	 */
	private String order = CHECKED_CATEGORY_DEFAULT + "";
	private String keyword = "";
	private String city_name = "";
	private boolean is_hot = false;
	private RequestParams params = null;

	/**
	 * Called by CategoryRadioGroup when the order changes; category_id, keyword and page_size keep
	 * their current values rather than taking the arguments.
	 */
	@Override
	public void mOnChangeGoodsOrder(int channel_id, int category_id, String order, String keyword, int page_size,
			int page_index) {
		// A fresh list makes the handler append to an empty list, so the grid shows only the new
		// ordering.
		list = new ArrayList<ArticleInfo>();
		this.channel_id = channel_id;
		this.order = order;
		this.page_index = page_index;
		getGoodsList();
	}

	private RelativeLayout relative_rg_content = null;
	private GridViewAdapter adapter = null;
	private PullToRefreshGridView gv_goods;
	private ImageButton title_product_classification = null;
	private ImageButton category_top_title_back = null;
	private TextView et_searchgoods = null;
	private CategporyPop mCategporyPop = null;
	private TextView btn_homepage_search = null;
	private LinearLayout ll_homepage_search;
	private TextView tv_null_goods;

	/**
	 * Resets paging, search state and the one-retry flag before switching category; num 1 sends
	 * the next empty result down the category path rather than the search path.
	 */
	@Override
	@SuppressWarnings("static-access")
	public void mCategoryChange(int chooseId) {
		this.num = 1;
		this.page_index = 1;
		this.is_hot = false;
		keyword = "";
		city_name = MainActivity.city;
		normal_no_goods = false;
		// Turns pull-up paging back on, since the previous result may have disabled it by
		// returning a short page.
		gv_goods.setMode(Mode.PULL_FROM_END);
		list = new ArrayList<ArticleInfo>();
		switch (chooseId) {
		case CATEGORY_FRUITS:
			category_id = CATEGORY_FRUITS;
			break;
		case CATEGORY_DELICACIES:
			category_id = CATEGORY_DELICACIES;
			break;
		case CATEGORY_SPECIALTY:
			category_id = CATEGORY_SPECIALTY;
			break;
		case CATEGORY_NUT:
			category_id = CATEGORY_NUT;
			break;
		case CATEGORY_GARDENS:
			category_id = CATEGORY_GARDENS;
			break;
		}
		getGoodsList();
	}

	/**
	 * Pull-down does nothing; the grid mode only ever allows pulling from the end, or no pulling
	 * at all.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		// The next page is appended to list by the handler; onFailure undoes this increment.
		page_index++;
		getGoodsList();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fiy_class_layout);
		Intent i = getIntent();
		if (i != null) {
			// A missing "fiy" extra gives 0, which matches no case in setCategoryId, so
			// category_id stays 0.
			num = i.getIntExtra("fiy", 0);
			setCategoryId(num);
		}
		init(i);
	}

	private void init(Intent i) {
		gv_goods = (PullToRefreshGridView) findViewById(R.id.gv_goods);
		gv_goods.setMode(Mode.PULL_FROM_END);
		gv_goods.setOnRefreshListener(this);
		mGridView = gv_goods.getRefreshableView();

		ll_homepage_search = (LinearLayout) findViewById(R.id.ll_homepage_search);
		ll_homepage_search.setOnClickListener(click);
		tv_null_goods = (TextView) findViewById(R.id.tv_null_goods);
		title_product_classification = (ImageButton) findViewById(R.id.title_product_classification);
		title_product_classification.setOnClickListener(click);
		category_top_title_back = (ImageButton) findViewById(R.id.category_top_title_back);
		category_top_title_back.setOnClickListener(click);
		relative_rg_content = (RelativeLayout) findViewById(R.id.relative_rg_content);
		// The radio group is built with the current category_id, so setCategoryId must run before
		// init.
		mCategoryRadioGroup = new CategoryRadioGroup(this, category_id, this);
		relative_rg_content.addView(mCategoryRadioGroup);
		btn_homepage_search = (TextView) findViewById(R.id.btn_homepage_search);
		btn_homepage_search.setOnClickListener(click);
		et_searchgoods = (TextView) findViewById(R.id.et_searchgoods);
		et_searchgoods.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus == true) {
					et_searchgoods.setHint("");
				} else {
					et_searchgoods.setHint("橘子");
				}
			}
		});
		list = new ArrayList<ArticleInfo>();
		order = this.ID_DESC;
		keyword = "";
		// Only a search launch takes its keyword from the intent; a missing extra leaves keyword
		// null.
		if (this.num == -1)
			keyword = i.getStringExtra("keyword");
		getGoodsList();
	}

	/**
	 * Maps launch codes to category ids, for example 3 to CATEGORY_DELICACIES (42). Real
	 * categories also copy MainActivity.city; -1 clears the category for a search.
	 */
	private void setCategoryId(int num) {
		switch (num) {
		case -1:
			category_id = 0;
			break;
		case 1:
			category_id = CATEGORY_FRUITS;
			this.city_name = MainActivity.city;
			break;
		case 2:
			category_id = CATEGORY_NUT;
			this.city_name = MainActivity.city;
			break;
		case 3:
			category_id = CATEGORY_DELICACIES;
			this.city_name = MainActivity.city;
			break;
		case 4:
			category_id = CATEGORY_SPECIALTY;
			this.city_name = MainActivity.city;
			break;
		case 5:
			category_id = CATEGORY_GARDENS;
			this.city_name = MainActivity.city;
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes a showing category popup and only then leaves; the method returns
		// false in every case.
		if (keyCode == KeyEvent.KEYCODE_BACK && event != null) {// 返回
			if (mCategporyPop != null) {
				if (mCategporyPop.isShowing()) {
					mCategporyPop.dismiss();
				} else {
					finish();
				}
			} else {
				finish();
			}
		}
		return false;
	}

	private CategoryRadioGroup mCategoryRadioGroup = null;

	/**
	 * Builds fresh params from the current fields on each call, so callers set fields first;
	 * res_get_goods handles the reply.
	 */
	private void getGoodsList() {
		params = new RequestParams();
		params.add("source", "android");
		params.add("version", "1.1.4");
		params.add("appkey", "YOUR_APP_KEY");
		params.add("apppass", "YOUR_APP_PASS");
		params.add("category_id", String.valueOf(category_id));
		params.add("page_size", String.valueOf(page_size));
		params.add("page_index", String.valueOf(page_index));
		params.add("order", order);
		params.add("keyword", keyword);
		params.add("city_name", "");
		params.add("is_hot", is_hot + "");
		params.add("is_top", "false");
		params.add("is_red", "false");
		HttpUtil.get(url_get_goods, params, res_get_goods);
	}

	/**
	 * -1 marks the search path; the handler sets it to 1 after any non-empty result.
	 */
	private int num;
	private boolean hasChecked = false;
	private List<ArticleInfo> list = null;
	/** 按建查询，筛选出全店有的商品，该地方没有的商品 */
	private boolean normal_no_goods = false;
	/** 所有关键字查询 商品为0 */
	private boolean search_no_goods_1 = false;
	/** 按热度查询 商品为0 */
	private boolean search_no_goods_2 = false;
	/** 该地方没有的商品 */
	private boolean search_no_goods_all = false;
	/**
	 * One listener serves all four clickable views and dispatches on the view id.
	 */
	private View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_product_classification: {
				// The popup is created once and reused; each time it opens it marks the current
				// category as checked.
				if (mCategporyPop == null) {
					mCategporyPop = new CategporyPop(MyClass.this);
					mCategporyPop.setOnGoodsCategoryChange(MyClass.this);
				}
				mCategporyPop.setSwitchChecked(category_id);
				mCategporyPop.showAsDropDown(title_product_classification, 0, 15);
			}
				break;
			case R.id.category_top_title_back: {
				finish();
			}
				break;
			case R.id.btn_homepage_search: {
				// A search from the text field restarts at page 1 with an empty list, and keeps
				// the current category and num.
				keyword = et_searchgoods.getText().toString();
				page_index = 1;
				list = new ArrayList<ArticleInfo>();
				getGoodsList();
			}
				break;
			case R.id.ll_homepage_search: {
				Intent it = new Intent(MyClass.this, GoodsSearchActivity.class);
				startActivity(it);
			}
				break;
			}
		}
	};
	private String fiy;
	private int nums = 0;
	private int nums2 = 0;
	private int num3 = 0;
	@SuppressWarnings("static-access")
	private JsonHttpResponseHandler res_get_goods = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			// Stops the refresh indicator first, so it also stops on an error status or a parse
			// failure.
			gv_goods.onRefreshComplete();
			String result = "";
			JSONObject object = response;
			JSONArray array = null;
			try {
				int status = object.getInt("status");
				if (status == 0) {// 失败
					// A failure status shows the server message and leaves list and grid
					// untouched.
					Toast.makeText(MyClass.this, object.getString("message"), Toast.LENGTH_SHORT).show();
					return;
				} else if (status == 1) {// 成功
					JSONObject obj = object.getJSONObject("source");
					result = obj.getString("records");
					Log.i("result", result);
					array = new JSONArray(result);
					if (list == null) {
						list = new ArrayList<ArticleInfo>();
					}
					// A short page means no more data: with page_size 10 and 7 records, pulling up
					// is disabled; exactly 10 keeps it on.
					if (array.length() < page_size) {
						gv_goods.setMode(Mode.DISABLED);
					} else if (array.length() == page_size) {
						gv_goods.setMode(Mode.PULL_FROM_END);
					}
					for (int k = 0; k < array.length(); k++) {
						JSONObject o = array.getJSONObject(k);
						ArticleInfo info = new ArticleInfo();
						// Each record is serialized back to text and mapped to ArticleInfo by the
						// shared Gson instance.
						info = InitGson.getInitGson().getGson().fromJson(o.toString(), ArticleInfo.class);
						list.add(info);
					}

				}
			} catch (JSONException e) {
				Log.i("JSONException", "----------JSONException--------------");
			}

			// Category path: the first empty result clears city_name, refetches and sets
			// normal_no_goods; a second empty result in a row shows the toast instead of retrying
			// again.
			if (list.size() == 0 && num != -1) {// 全城市无当前品类商品
				if (normal_no_goods) {
					Toast.makeText(MyClass.this, "对不起，该地区不存在该类商品！", Toast.LENGTH_SHORT).show();
				} else {
					city_name = "";
					getGoodsList();// 按照一般情况下去获取商品列表
					normal_no_goods = true;
				}
				return;
			}
			normal_no_goods = false;

			// Search path escalates across empty results: the first retries with is_hot true, the
			// second clears the category and shows the dialog, and the third shows the toast.
			if (list.size() == 0 && num == -1) {// 全城市无当前品类商品
				search_no_goods_1 = true;
				if (search_no_goods_1 && search_no_goods_2 && search_no_goods_all) {
					Toast.makeText(MyClass.this, "对不起，该地区不存在该类商品！", Toast.LENGTH_SHORT).show();
					return;
				} else if (search_no_goods_1 && search_no_goods_2 && !search_no_goods_all) {
					city_name = "";
					is_hot = false;
					category_id = 0;
					showNoGoodsDialog();
					search_no_goods_all = true;
					return;
				} else if (search_no_goods_1 && !search_no_goods_2 && !search_no_goods_all) {
					is_hot = true;
					getGoodsList();
					search_no_goods_2 = true;
					return;
				}
			} else {
				// Any non-empty result clears the search flags, so a later empty search starts its
				// escalation over.
				search_no_goods_all = false;
				search_no_goods_2 = false;
				search_no_goods_1 = false;
			}

			// The adapter is created on the first successful reply; later replies hand it the
			// current list.
			if (adapter == null) {
				adapter = new GridViewAdapter(MyClass.this, list);
				mGridView.setAdapter(adapter);
			} else {
				adapter.updateGV(list);
			}
			if (list.size() != 0) {
				num = 1;
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
			gv_goods.onRefreshComplete();
			// 上拉加载失败时页码退回，下次上拉仍请求这一页
			if (page_index > 1) {
				page_index--;
			}
		}

		@Override
		public void onFinish() {
		}
	};

	/**
	 * Asks whether to search beyond the current city. Confirm refetches with keyword, city and hot
	 * cleared; cancel closes the activity.
	 */
	private void showNoGoodsDialog() {
		final Dialog dialog = new Dialog(this, R.style.DialogStyle);
		// Back cannot dismiss the dialog, so the user must choose one of the two buttons.
		dialog.setCancelable(false);
		View v = LayoutInflater.from(this).inflate(R.layout.dialog_delect_goods, null);
		TextView tv = (TextView) v.findViewById(R.id.tv_text);
		is_hot = false;
		// The search path sets category_id to 0 before calling here, so that path shows the
		// default label "商品".
		switch (category_id) {
		case CATEGORY_FRUITS:
			fiy = "水果";
			break;
		case CATEGORY_SPECIALTY:
			fiy = "特产";
			break;
		case CATEGORY_DELICACIES:
			fiy = "家禽";
		case CATEGORY_GARDENS:
			fiy = "花艺";
			break;
		case CATEGORY_NUT:
			fiy = "干货";
			break;
		default:
			fiy = "商品";
			break;
		}
		tv.setText("未在当前城市找到对应的" + fiy + "，点击确定周边城市的" + fiy + "！");
		Button sub = (Button) v.findViewById(R.id.btn_sub);
		sub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				keyword = "";
				city_name = "";
				is_hot = false;
				getGoodsList();// 按照一般情况下去获取商品列表
				dialog.dismiss();
			}
		});
		Button btn_cancel = (Button) v.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				finish();
			}
		});
		dialog.setContentView(v);
		dialog.show();
	}
}
