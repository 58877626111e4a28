package com.pritemex.tianmimi.details;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritemex.tianmimi.R;
import com.pritemex.tianmimi.util.ImageUtil;

import org.json.JSONArray;
import org.json.JSONException;

public class DetailsGoodsZhan extends Activity implements View.OnClickListener {
	private TextView details_goods_zhan_back;
	private WebView details_goods_zhan_web;
	private String content;
	private String zhaiyao;
	private LinearLayout view;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.details_goods_zhan);
		content = getIntent().getExtras().getString("zhanshi");
		zhaiyao = getIntent().getExtras().getString("zhaiyao");
		details_goods_zhan_back = (TextView) findViewById(R.id.details_goods_zhan_back);
		details_goods_zhan_web = (WebView) findViewById(R.id.details_web);
		details_goods_zhan_back.setOnClickListener(this);
		view = (LinearLayout) findViewById(R.id.details_goods_zhan_image);
		view.setDrawingCacheEnabled(true);
		// 开启绘图缓存
		// 获取
		view.getDrawingCache();
		// 打开启绘图缓存
		details_goods_zhan_web.setDrawingCacheEnabled(true);
		// The base URL lets relative links and images inside the HTML resolve against that host.
		details_goods_zhan_web.loadDataWithBaseURL(
				"http://shop.example", content, "text/html",
				"utf-8", null);
		System.out.println("content = " + content);
		// If content is not a JSON array, the exception is only printed and no images are added;
		// the WebView has already loaded the content either way.
		try {
			JSONArray array = new JSONArray(content);

			for (int i = 0; i < array.length(); i++) {
				String imagePath = array.getString(i);
				ImageView imageView = new ImageView(DetailsGoodsZhan.this);
				imageView.setAdjustViewBounds(true);
				// Full width, with height taken from the image; adjustViewBounds keeps the aspect
				// ratio while the height wraps.
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				imageView.setLayoutParams(params);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				ImageUtil.setUrlImage(DetailsGoodsZhan.this,"http://" + imagePath.toString(), imageView);
				view.addView(imageView);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.details_goods_zhan_back:
			finish();
			break;
		default:
			break;
		}

	}

}
