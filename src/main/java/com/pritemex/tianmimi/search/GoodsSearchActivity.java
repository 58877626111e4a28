/*
 * Shows a pull-to-refresh list of goods fetched page by page through HttpGetArticleList, filtered
 * by a typed keyword, a spoken keyword or one of four category buttons. Each new search, whether
 * from a click or from a speech result delivered through SpeechInit.OnSearchLinsener, resets list,
 * page_index, category_id and keyword before requesting page 1. onPullUpToRefresh reuses the
 * current filters and requests the next page. Responses come back through onResult, which appends
 * them to list, feeds the adapter and turns pull-up loading off after a short page. Tapping a row
 * opens Details with the goods id and image URL.
 */
package com.pritemex.tianmimi.search;

import Http.HttpGetArticleList;
import Http.HttpResultLisener;

import Info.InfoGetArticle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pritemex.tianmimi.R;
import com.pritemex.tianmimi.adapter.SearchGoodsAdapter;
import com.pritemex.tianmimi.details.Details;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：搜索界面(支持语音搜索和关键字搜索)
 */
public class GoodsSearchActivity extends Activity implements
		AdapterView.OnItemClickListener, HttpResultLisener, View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView>, SpeechInit.OnSearchLinsener {
	private PullToRefreshListView lv_search_result;
	private ListView mListView;
	private Gson gson;
	private List<InfoGetArticle> list;
	private HttpGetArticleList mGetArticleList;
	private ImageButton top_title_back;
	private SpeechInit mSpeechInit;
	private EditText et_searchgoods;
	private ImageView iv_mainpage_voicesearch;
	private Button btn_homepage_search;
	private Button btn_category_fruits;
	private Button btn_category_specialty;
	private Button btn_category_flower;
	private Button btn_category_poultry;
	private SearchGoodsAdapter adapter;

	/**
	 * Category ids sent as category_id through String.valueOf; the flower button sends
	 * CATEGORY_GARDENS and the poultry button sends CATEGORY_DELICACIES.
	 */
	private final int CATEGORY_NUT=99;
	private final int CATEGORY_SPECIALTY=41;
	private final int CATEGORY_FRUITS=40;
	private final int CATEGORY_DELICACIES=42;//美食
	private final int CATEGORY_GARDENS=54;

	/**
	 * Query state shared by the first load, every new search and each pull-up, so a pull-up always
	 * repeats the filters of the last search.
	 */
	private String category_id = "0";
	private String order = "idReplacedesc";
	private String keyword = "";
	private String city_name = "";
	private int page_size = 10;
	/**
	 * Starts at 1, is reset to 1 by each new search and is raised by one on each pull-up.
	 */
	private int page_index = 1;

	/**
	 * Passed unchanged to every request; of the three, only is_hot is reset, to false, on a new
	 * search.
	 */
	boolean is_hot = false;
	boolean is_red = false;
	boolean is_top = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_search);

		gson = new Gson();
		lv_search_result = (PullToRefreshListView) findViewById(R.id.lv_search_result);
		mListView = lv_search_result.getRefreshableView();
		mListView.setSelector(R.color.white);
		// Only pull-from-end is enabled, so pull-up loads the next page and onPullDownToRefresh is
		// left empty.
		lv_search_result.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		lv_search_result.setOnRefreshListener(this);
		// This activity implements HttpResultLisener and is passed in, so responses to its
		// requests are handled in onResult.
		mGetArticleList = new HttpGetArticleList(this, gson);

		top_title_back = (ImageButton) findViewById(R.id.top_title_back);
		et_searchgoods = (EditText) findViewById(R.id.et_searchgoods);
		iv_mainpage_voicesearch = (ImageView) findViewById(R.id.iv_mainpage_voicesearch);
		btn_homepage_search = (Button) findViewById(R.id.btn_homepage_search);

		btn_category_fruits = (Button) findViewById(R.id.btn_category_fruits);
		btn_category_specialty = (Button) findViewById(R.id.btn_category_specialty);
		btn_category_flower = (Button) findViewById(R.id.btn_category_flower);
		btn_category_poultry = (Button) findViewById(R.id.btn_category_poultry);

		top_title_back.setOnClickListener(this);
		iv_mainpage_voicesearch.setOnClickListener(this);
		btn_homepage_search.setOnClickListener(this);

		btn_category_fruits.setOnClickListener(this);
		btn_category_specialty.setOnClickListener(this);
		btn_category_flower.setOnClickListener(this);
		btn_category_poultry.setOnClickListener(this);

		mListView.setOnItemClickListener(this);
		mSpeechInit = new SpeechInit(this, this);
		// list must exist before the first response appends to it.
		list = new ArrayList<InfoGetArticle>();
		mGetArticleList.get_article_list_by_city(category_id, order, keyword,
				city_name, String.valueOf(page_size),
				String.valueOf(page_index), is_hot, is_top, is_red);
	}

	@Override
	public void onResult(Object ob, int code, int code2) {
		// Runs for every response, whether it succeeds or fails, so a failed pull-up does not
		// leave the spinner running.
		lv_search_result.onRefreshComplete();
		Log.i("tag", "21");
		// code2 picks the handler: 1003 goes to onArticleList with code as its status, and 5
		// clears the shown goods and asks for a new keyword. Any other value only ends the
		// refresh.
		if (code2 == 1003) {// 请求code
			onArticleList(ob, code);

		}else if(code2==5){
			if (adapter != null) {
				adapter.clear();
			}
			Toast.makeText(this, "商品信息未获取到\n请重新输入关键字搜索",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		// This reset runs for every clicked view, including back and voice, before the switch
		// picks the action.
		list = new ArrayList<InfoGetArticle>();
		page_index = 1;
		lv_search_result.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		is_hot = false;
		category_id = "0";
		keyword = "";
		switch (v.getId()) {
		case R.id.top_title_back:
			finish();
			break;
		case R.id.iv_mainpage_voicesearch:
			mSpeechInit.start();
			break;
		case R.id.btn_homepage_search:
			keyword = et_searchgoods.getText().toString();
			// An empty keyword stops here without a request, and the Log call below is skipped,
			// although the state above has already been reset.
			if(keyword == null||"".equals(keyword)){
				Toast.makeText(this, "关键字不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			mGetArticleList.get_article_list_by_city(category_id, order,
					keyword, city_name, String.valueOf(page_size),
					String.valueOf(page_index), is_hot, is_top, is_red);
			
			break;
		case R.id.btn_category_fruits: // 水果
			// Category searches send an empty keyword, because the keyword was cleared before the
			// switch.
			category_id =String.valueOf(CATEGORY_FRUITS);
			mGetArticleList.get_article_list_by_city(category_id, order,
					keyword, city_name, String.valueOf(page_size),
					String.valueOf(page_index), is_hot, is_top, is_red);
			break;
		case R.id.btn_category_specialty: // 特产
			category_id = String.valueOf(CATEGORY_SPECIALTY);
			mGetArticleList.get_article_list_by_city(category_id, order,
					keyword, city_name, String.valueOf(page_size),
					String.valueOf(page_index), is_hot, is_top, is_red);
			break;
		case R.id.btn_category_flower: // 花卉
			category_id =String.valueOf(CATEGORY_GARDENS);
			mGetArticleList.get_article_list_by_city(category_id, order,
					keyword, city_name, String.valueOf(page_size),
					String.valueOf(page_index), is_hot, is_top, is_red);
			
			break;
		case R.id.btn_category_poultry: // 美食
			category_id =String.valueOf(CATEGORY_DELICACIES);
			mGetArticleList.get_article_list_by_city(category_id, order,
					keyword, city_name, String.valueOf(page_size),
					String.valueOf(page_index), is_hot, is_top, is_red);
			break;
		}
		Log.e("TAG", "category_id="+category_id);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The page is raised before the request; onArticleList lowers it again on a network error.
		page_index++;
		mGetArticleList.get_article_list_by_city(category_id, order, keyword,
				city_name, String.valueOf(page_size),
				String.valueOf(page_index), is_hot, is_top, is_red);
	}

	private void onArticleList(Object ob, int code) {
		if (code == 1) {
			// l holds only the new page and is used for the short-page check, while list gathers
			// every page of the current search.
			List<InfoGetArticle>	l= (List<InfoGetArticle>) ob;
			list.addAll((List<InfoGetArticle>) ob);
			// The first success creates the adapter on list. Later successes hand the current list
			// to the existing adapter, which matters because each new search replaces list with a
			// new object.
			if(adapter == null){
				adapter = new SearchGoodsAdapter(this, list);
				mListView.setAdapter(adapter);
			}else{
				adapter.notify(list);
			}
			// 最后一页不足一页时关闭上拉加载
			if(l.size()<page_size){
				// With page_size 10, a page of 7 items disables pull-up; the next new search sets
				// the mode back to PULL_FROM_END.
				lv_search_result.setMode(PullToRefreshBase.Mode.DISABLED);
			}
		} else if (code == -1) {
			Toast.makeText(this, "商品信息未获取到", Toast.LENGTH_SHORT).show();
		} else if (code == 2) {
			Toast.makeText(this, "网络错误", Toast.LENGTH_SHORT).show();
			// 上拉加载失败时退回页码，下次上拉仍取这一页
			if (page_index > 1) {
				// For example, if the request for page 3 fails, page_index drops to 2 and the next
				// pull-up asks for 3 again. Page 1 is never lowered.
				page_index--;
			}

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int position,
			long arg3) {

		InfoGetArticle info = (InfoGetArticle) parent
				.getItemAtPosition(position);
		// Rows without an item are ignored.
		if (info != null) {
			Intent it = new Intent(this, Details.class);
			// The id is turned into a string by concatenation before being put in the extra.
			it.putExtra("GoodsId", info.getId() + "");
			it.putExtra("image", info.getImg_url());
			startActivity(it);
		}

	}

	// 返回语音识别的结果
	@Override
	public void onSearch(String keyword) {
		// An empty recognition result only shows a tip and keeps the current results and query
		// state.
		if(keyword == null || "".equals(keyword)){
			Toast.makeText(this, "无法识别您的语言", Toast.LENGTH_SHORT).show();
			return;
		}
		et_searchgoods.setText(keyword);
		list = new ArrayList<InfoGetArticle>();
		page_index = 1;
		lv_search_result.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		is_hot = false;
		category_id = "0";
		// The parameter hides the field, so this.keyword is needed for later pull-ups to reuse the
		// spoken keyword.
		this.keyword = keyword;
		mGetArticleList.get_article_list_by_city(category_id, order, keyword, city_name, String.valueOf(page_size), String.valueOf(page_index), is_hot, is_top, is_red);
	}

}
