/*
 * Loads one product from get_article by the GoodsId extra and fills the title, prices, stock,
 * sales, image pager and review counts from the response. The same response refills the static
 * ArrGoods list that Specification reads. It also keeps title, price, summary, content and stock
 * in fields that later clicks forward to Specification, DetailsGoodsZhan and CommentOnCenter.
 * Until the request succeeds those fields are null or zero, so early clicks pass empty values.
 * onClick routes every button, and comment() opens the review list for one of the four count
 * slots.
 */
package com.pritemex.tianmimi.details;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pritemex.tianmimi.MainActivity;
import com.pritemex.tianmimi.R;
import com.pritemex.tianmimi.other.Specification;
import com.pritemex.tianmimi.util.HttpUtil;
import com.pritemex.tianmimi.util.ImageUtil;
import com.pritemex.tianmimi.util.InitGson;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情页面
 */
public class Details extends Activity implements View.OnClickListener {
	/** 当前商品的规格组合，规格页面 Specification 按所选规格在这里找价格和库存 */
	public static List<InfoArticleGoods> ArrGoods = new ArrayList<InfoArticleGoods>();

	private String url = "http://shop.example/api/app/article.asmx/get_article";
	/** 评论条数：全部 好评 中评 差评 */
	private String[] number_name = { "all", "good", "general", "bad" };
	/**
	 * number[i] holds the count for number_name[i] and is shown in number_text[i]. comment(i) uses
	 * the same slot, so the three arrays must stay index-aligned.
	 */
	private int[] number = new int[4];
	private TextView[] number_text = new TextView[4];

	private String GoodsId;
	private String image;
	private String title;
	private String zhaiyao;
	private String content;
	private String category_id;
	private String sell_price;
	/**
	 * Stays 0 until the response arrives; this is the value Specification receives as kucun.
	 */
	private int stock_quantity = 0;

	private ViewPager details_vp;
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	private TextView details_layout_title, details_sub_title, details_layout_money, details_layout_oldmoney,
			details_layout_xlnum, details_kucun;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.details_layout);
		// The caller must supply extras with GoodsId and image, because getExtras() returns null
		// when the intent has no extras.
		GoodsId = getIntent().getExtras().getString("GoodsId");
		image = getIntent().getExtras().getString("image");

		details_vp = (ViewPager) findViewById(R.id.details_vp);
		details_layout_title = (TextView) findViewById(R.id.details_layout_title);
		details_sub_title = (TextView) findViewById(R.id.details_sub_title);
		details_layout_money = (TextView) findViewById(R.id.details_layout_money);
		details_layout_oldmoney = (TextView) findViewById(R.id.details_layout_oldmoney);
		details_layout_xlnum = (TextView) findViewById(R.id.details_layout_xlnum);
		details_kucun = (TextView) findViewById(R.id.details_kucun);
		number_text[0] = (TextView) findViewById(R.id.details_layout_all_text2);
		number_text[1] = (TextView) findViewById(R.id.details_layout_good_text2);
		number_text[2] = (TextView) findViewById(R.id.details_layout_general_text2);
		number_text[3] = (TextView) findViewById(R.id.details_layout_bad_text2);

		findViewById(R.id.details_layout_back).setOnClickListener(this);
		findViewById(R.id.details_layout_car).setOnClickListener(this);
		findViewById(R.id.details_specification).setOnClickListener(this);
		findViewById(R.id.details_layout_addcar).setOnClickListener(this);
		findViewById(R.id.details_goumai).setOnClickListener(this);
		findViewById(R.id.details_goods_zhan).setOnClickListener(this);
		findViewById(R.id.details_layout_all).setOnClickListener(this);
		findViewById(R.id.details_layout_good).setOnClickListener(this);
		findViewById(R.id.details_layout_general).setOnClickListener(this);
		findViewById(R.id.details_layout_bad).setOnClickListener(this);

		// Views are looked up first because the response callback writes straight into these
		// TextViews.
		getGoods();
	}

	/** 获取商品详情 */
	private void getGoods() {
		RequestParams params = new RequestParams();
		// The source, version, appkey and apppass parameters are the same on every request; only
		// id changes.
		params.add("source", "android");
		params.add("version", "1.1.4");
		params.add("appkey", "YOUR_APP_KEY");
		params.add("apppass", "YOUR_APP_PASS");
		params.add("id", GoodsId);
		HttpUtil.get(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					// Any status other than 1 leaves the screen unchanged and shows the user no
					// message.
					if (response.getInt("status") != 1) {
						return;
					}
					JSONObject source = response.getJSONObject("source");
					title = source.getString("title");
					zhaiyao = source.getString("zhaiyao");
					content = source.getString("content");
					category_id = source.getString("category_id");
					JSONObject fields = source.getJSONObject("fields");
					sell_price = fields.getString("sell_price");
					stock_quantity = fields.getInt("stock_quantity");
					// #0.00 always shows two decimals and at least one integer digit: "12.5"
					// becomes "12.50" and ".5" becomes "0.50".
					DecimalFormat df = new DecimalFormat("#0.00");
					details_layout_title.setText(title);
					details_sub_title.setText(fields.getString("sub_title"));
					details_layout_money.setText("¥" + df.format(Float.parseFloat(sell_price)));
					details_layout_oldmoney.setText("市场价:¥" + df.format(Float.parseFloat(fields.getString("market_price"))));
					details_layout_xlnum.setText("销量：" + fields.getString("sales"));
					details_kucun.setText("库存：" + stock_quantity);

					JSONArray albums = source.getJSONArray("albums");
					for (int i = 0; i < albums.length(); i++) {
						ImageView imageView = new ImageView(Details.this);
						imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
						// original_path is appended to the fixed host prefix to form the full
						// image URL.
						ImageUtil.setUrlImage(Details.this, "http://shop.example" + albums.getJSONObject(i).getString("original_path"), imageView);
						imageViews.add(imageView);
					}
					// The adapter is set only after all album views exist, because it takes its
					// page count from imageViews.
					details_vp.setAdapter(new ImageAdapter());

					// A fresh list replaces the static one, so combinations from a product viewed
					// earlier are not kept. Gson maps each goods object onto InfoArticleGoods by
					// field name.
					ArrGoods = new ArrayList<InfoArticleGoods>();
					JSONArray goods = source.getJSONArray("goods");
					for (int i = 0; i < goods.length(); i++) {
						ArrGoods.add(InitGson.getInitGson().getGson().fromJson(goods.getJSONObject(i).toString(), InfoArticleGoods.class));
					}

					JSONObject counts = source.getJSONObject("comment_counts");
					// Reads the four keys in number_name order. A missing key throws JSONException
					// and ends the loop, so later counts stay at 0.
					for (int i = 0; i < 4; i++) {
						number[i] = counts.getInt(number_name[i]);
						number_text[i].setText("(" + number[i] + ")");
					}
				} catch (JSONException e) {
					// Parsing stops at the first JSONException, and everything set before it stays
					// on screen.
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Pages the album ImageViews built in getGoods. Each view is created once and is only added to
	 * or removed from the pager as pages come and go, never recreated.
	 */
	private class ImageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return imageViews.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(imageViews.get(position));
			return imageViews.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	/**
	 * goods is the slot index 0 to 3. It is sent as an int, and its count is sent as a string.
	 */
	private void comment(int goods) {
		Intent intent = new Intent(Details.this, CommentOnCenter.class);
		intent.putExtra("GoodsId", GoodsId);
		intent.putExtra("goods", goods);
		intent.putExtra("number", String.valueOf(number[goods]));
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.details_layout_back:
			finish();
			break;
		case R.id.details_layout_car:
			// Switches MainActivity's shared tab host to tab index 3 before closing, so the user
			// lands on that tab.
			MainActivity.mTabHost.setCurrentTab(3);
			finish();
			break;
		case R.id.details_specification:
		case R.id.details_layout_addcar:
		case R.id.details_goumai:
			// Three buttons share this case and open Specification with request code 1 and the
			// same extras. Here content carries zhaiyao, while DetailsGoodsZhan below receives the
			// full content.
			Intent intent = new Intent(Details.this, Specification.class);
			intent.putExtra("kucun", stock_quantity);
			intent.putExtra("GoodsId", GoodsId);
			intent.putExtra("sell_price", sell_price);
			intent.putExtra("title", title);
			intent.putExtra("image", image);
			intent.putExtra("content", zhaiyao);
			intent.putExtra("category_id", category_id);
			startActivityForResult(intent, 1);
			break;
		case R.id.details_goods_zhan:
			Intent zhan = new Intent(Details.this, DetailsGoodsZhan.class);
			zhan.putExtra("zhanshi", content);
			zhan.putExtra("zhaiyao", zhaiyao);
			startActivity(zhan);
			break;
		case R.id.details_layout_all:
			comment(0);
			break;
		case R.id.details_layout_good:
			comment(1);
			break;
		case R.id.details_layout_general:
			comment(2);
			break;
		case R.id.details_layout_bad:
			comment(3);
			break;
		default:
			break;
		}
	}
}
