/*
 * Builds an about screen. It sizes a header image from the screen width, writes an indented intro
 * text, and loads the HTML of article "227" into an embedded WebView. Pressing the more button
 * requests the same article again. On success it opens MyWebViewActivity with the HTML, a title
 * and code 0 instead of filling the WebView. Tapping the QR image opens a ShowBigPicDialog, and
 * the back button finishes the activity. Layout sizing needs the screen width read in onCreate
 * before init, and tv_1's height, which is known only after layout.
 */
package com.pritemex.tianmimi.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pritemex.tianmimi.HuanHang;
import com.pritemex.tianmimi.R;
import com.pritemex.tianmimi.articlehttputil.ArticleHttpUtil;
import com.pritemex.tianmimi.articlehttputil.InfoGetArticle;
import com.pritemex.tianmimi.util.DialogUtil;
import com.pritemex.tianmimi.util.GetArticleUtil;
import com.pritemex.tianmimi.webview.MyWebViewActivity;

public class AboutUsActivity extends Activity {

	private TextView tv_1;
	private TextView tv_3;
	private Button btn_more;
	private ImageView img_qr_code;
	private RelativeLayout relative_2;
	private RelativeLayout relative_3;

	private ImageButton setting_top_title_back;
	private ImageView about_us_top_img;

	/**
	 * Ratio of header height to screen width, also used as the base size of the QR code square.
	 */
	private float proportion = 0.6f;

	/* 设备宽度像素 */
	private int mScreenWidth;
	/* 设备高度像素 */
	private int mScreenHeight;
	private WebView webView;

	private GetArticleUtil.OnResultListener mOnResultListener = new GetArticleUtil.OnResultListener() {

		@Override
		public void onSuccess(Object data, int code) {
			if (code == 1) {
				Intent it = new Intent(AboutUsActivity.this,
						MyWebViewActivity.class);
				it.putExtra("code", 1);
				it.putExtra("title", "关于我们");
				AboutUsActivity.this.startActivity(it);
			}
		}

		@Override
		public void onFinish() {
		}

		@Override
		public void onFailure() {
			Toast.makeText(AboutUsActivity.this, "网络错误，未获取到数据",
					Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		// The screen size has to be read before init(), because setWH and setWHForTv both use
		// mScreenWidth.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		mScreenHeight = dm.heightPixels;

		init();
	}

	private void init() {
		tv_3 = (TextView) findViewById(R.id.tv_3);

		String ct = getResources().getString(R.string.GYTMM);
		ct = HuanHang.ToSBC(ct);
		// The eight leading spaces indent the first line of the intro paragraph.
		tv_3.setText("        " + ct);

		img_qr_code = (ImageView) findViewById(R.id.img_qr_code);
		img_qr_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowBigPicDialog dialog = new ShowBigPicDialog(
						AboutUsActivity.this, R.style.DialogStyle);
				dialog.show();
			}
		});

		setting_top_title_back = (ImageButton) findViewById(R.id.setting_top_title_back);
		setting_top_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AboutUsActivity.this.finish();
			}
		});

		relative_2 = (RelativeLayout) findViewById(R.id.relative_2);
		btn_more = (Button) findViewById(R.id.btn_more);
		btn_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intoDetail();
			}
		});
		about_us_top_img = (ImageView) findViewById(R.id.about_us_top_img);
		// setWH runs immediately, since it needs only the screen width and not any measured view.
		setWH();

		tv_1 = (TextView) findViewById(R.id.tv_1);
		// tv_1 has no measured height until it has been laid out. Posting the runnable defers
		// reading it, so setWHForTv receives the real height h.
		tv_1.post(new Runnable() {
			public void run() {
				int h = tv_1.getHeight();
				setWHForTv(h);
			}
		});

		webView = (WebView) findViewById(R.id.webView);
		// JavaScript is off and zoom is on, so the article HTML is shown as static, zoomable
		// markup.
		webView.getSettings().setJavaScriptEnabled(false);
		webView.getSettings().setSupportZoom(true);

		ArticleHttpUtil mArticleHttpUtil = new ArticleHttpUtil();
		mArticleHttpUtil.initGson();
		mArticleHttpUtil.setOnResultListener(new ArticleHttpUtil.OnResultListener() {

			@Override
			public void onSuccess(Object data, int code) {
				if (code == 1) {
					InfoGetArticle info = (InfoGetArticle) data;
					String html = info.getContent();
					// The base URL lets relative image and link paths in the article HTML resolve
					// against the shop host. Passing null for the history URL leaves no history
					// entry.
					webView.loadDataWithBaseURL("http://shop.example", html,
							"text/html", "utf-8", null);
				}

			}

			@Override
			public void onFinish(Object data, int code) {
			}

			@Override
			public void onFailure(Object data, int code) {
				DialogUtil.getDialogUtil().showLoadFalseDailog(
						AboutUsActivity.this);
			}
		});
		// Requests article "227" with 1 as the second argument. The listener above acts only when
		// the code it receives is 1, and otherwise does nothing.
		mArticleHttpUtil.get_article("227", 1);

	}

	/**
	 * Fetches article "227" anew on every press and passes its content as the "html" extra with
	 * code 0. Together with the title, MyWebViewActivity then gets the page contents directly, not
	 * a URL.
	 */
	private void intoDetail() {
		ArticleHttpUtil mArticleHttpUtil = new ArticleHttpUtil();
		mArticleHttpUtil.initGson();
		mArticleHttpUtil.setOnResultListener(new ArticleHttpUtil.OnResultListener() {

			@Override
			public void onSuccess(Object data, int code) {
				if (code == 1) {
					InfoGetArticle info = (InfoGetArticle) data;
					Intent it = new Intent(AboutUsActivity.this,
							MyWebViewActivity.class);
					it.putExtra("html", info.getContent());
					it.putExtra("title", "话说示例商城");
					it.putExtra("code", 0);
					AboutUsActivity.this.startActivity(it);
				}

			}

			@Override
			public void onFinish(Object data, int code) {
			}

			@Override
			public void onFailure(Object data, int code) {
				DialogUtil.getDialogUtil().showLoadFalseDailog(
						AboutUsActivity.this);
			}
		});
		mArticleHttpUtil.get_article("227", 1);
	}

	private void setWHForTv(int h) {
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The negative top margin pulls relative_2 up by tv_1's height so that it overlaps the
		// area above. The BELOW and ABOVE rules still keep it between relative1 and the bottom
		// bar.
		p.setMargins(10, 0 - h, 10, 10);
		p.addRule(RelativeLayout.BELOW, R.id.relative1);
		p.addRule(RelativeLayout.ABOVE, R.id.about_us_bottom);
		relative_2.setLayoutParams(p);

		// 二维码
		int wid = (int) (mScreenWidth * proportion) - h - 20;
		// The QR code is a square shrunk by h plus 20 px from the header height. For example, with
		// a 1080 px wide screen and h = 100: (int)(1080 * 0.6) = 648, and 648 - 100 - 20 = 528 px
		// per side. Its bottom margin is then 115 px.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(wid, wid);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL, R.id.img_qr_code);
		params.setMargins(0, 15, 0, h + 15);
		img_qr_code.setLayoutParams(params);
		// CENTER_INSIDE keeps the whole code visible and undistorted inside the computed square.
		img_qr_code.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

	}

	/**
	 * The header spans the full screen width, with height width * proportion. A 720 px wide screen
	 * gives a 720 x 432 px image.
	 */
	private void setWH() {
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(mScreenWidth,
				(int) (mScreenWidth * proportion));
		about_us_top_img.setLayoutParams(p);
	}

}
