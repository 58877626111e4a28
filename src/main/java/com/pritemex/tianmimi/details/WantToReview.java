/*
 * Lets a user write a review for one goods item of an order and send it to the server. onCreate
 * reads the order number and goods id from the launching intent, binds three rows of five star
 * images, and keeps each row's chosen count in v1, v2 and v3. The confirm button checks the
 * trimmed text and only then calls submitComment. submitComment sends the text, the three ratings
 * and the login values stored in MyApplication in one GET request, and a reply status of 1 closes
 * the screen.
 */
package com.pritemex.tianmimi.details;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pritemex.tianmimi.MyApplication;
import com.pritemex.tianmimi.R;
import com.pritemex.tianmimi.util.HttpUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 我要评价
 */
public class WantToReview extends Activity implements View.OnClickListener {
	private MyApplication app;
	// 订单号
	private String DDH = "";
	/**
	 * Both ids are filled from intent extras in onCreate and sent unchanged as article_id and
	 * order_no.
	 */
	private String goodsid = "";
	private Button want_cancel, want_confirm;
	private EditText content;
	/**
	 * Each array holds one row of five stars in left-to-right order, so index i is star number
	 * i+1; the click handlers rely on this order to light stars 0 to i.
	 */
	private ImageView[] imageView1 = new ImageView[5];
	private ImageView[] imageView2 = new ImageView[5];
	private ImageView[] imageView3 = new ImageView[5];
	// 提交评论接口URL
	private String url = "http://sj.shop.example/api/app/users.asmx/comment";
	// 点击星的数量
	private int v1 = 5;
	/**
	 * Each rating stays at 5 until the user taps a star in its row, so an untouched row is
	 * submitted as 5.
	 */
	private int v2 = 5;
	private int v3 = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.want_to_review);
		app = (MyApplication) getApplication();
		// getExtras() returns null when the intent has no extras, so this screen must be started
		// with both the "dingdan" and "goodsid" extras or it fails here.
		DDH = this.getIntent().getExtras().getString("dingdan");
		goodsid = getIntent().getExtras().getString("goodsid");
		content = (EditText) findViewById(R.id.want_text);

		want_cancel = (Button) findViewById(R.id.want_cancel);
		want_confirm = (Button) findViewById(R.id.want_confirm);

		imageView1[0] = (ImageView) findViewById(R.id.wang_I_1_1);
		imageView1[1] = (ImageView) findViewById(R.id.wang_I_1_2);
		imageView1[2] = (ImageView) findViewById(R.id.wang_I_1_3);
		imageView1[3] = (ImageView) findViewById(R.id.wang_I_1_4);
		imageView1[4] = (ImageView) findViewById(R.id.wang_I_1_5);

		imageView2[0] = (ImageView) findViewById(R.id.wang_I_2_1);
		imageView2[1] = (ImageView) findViewById(R.id.wang_I_2_2);
		imageView2[2] = (ImageView) findViewById(R.id.wang_I_2_3);
		imageView2[3] = (ImageView) findViewById(R.id.wang_I_2_4);
		imageView2[4] = (ImageView) findViewById(R.id.wang_I_2_5);

		imageView3[0] = (ImageView) findViewById(R.id.wang_I_3_1);
		imageView3[1] = (ImageView) findViewById(R.id.wang_I_3_2);
		imageView3[2] = (ImageView) findViewById(R.id.wang_I_3_3);
		imageView3[3] = (ImageView) findViewById(R.id.wang_I_3_4);
		imageView3[4] = (ImageView) findViewById(R.id.wang_I_3_5);

		want_cancel.setOnClickListener(this);
		want_confirm.setOnClickListener(this);

		// Each star's index is stored as its tag so the handler knows which star was tapped; for
		// example tapping the third star (tag 2) sets the rating to 3, lights stars 0 to 2 and
		// dims stars 3 and 4.
		for (int i = 0; i < 5; i++) {
			imageView1[i].setTag(i);
			imageView1[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int index = (Integer) v.getTag();
					v1 = index + 1;
					for (int j = 0; j < 5; j++) {
						if (j <= index) {
							imageView1[j].setImageResource(R.drawable.star_on_big);
						} else {
							imageView1[j].setImageResource(R.drawable.star_off_big);
						}
					}
				}
			});
			// Same scheme for the second row, which feeds v2 and is sent as server_attitude.
			imageView2[i].setTag(i);
			imageView2[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int index = (Integer) v.getTag();
					v2 = index + 1;
					for (int j = 0; j < 5; j++) {
						if (j <= index) {
							imageView2[j].setImageResource(R.drawable.star_on_big);
						} else {
							imageView2[j].setImageResource(R.drawable.star_off_big);
						}
					}
				}
			});
			// Third row, which feeds v3 and is sent as delivery_speed.
			imageView3[i].setTag(i);
			imageView3[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 获取到点击第几张图的Tag标签
					int index = (Integer) v.getTag();
					v3 = index + 1;
					for (int j = 0; j < 5; j++) {
						if (j <= index) {
							imageView3[j].setImageResource(R.drawable.star_on_big);
						} else {
							imageView3[j].setImageResource(R.drawable.star_off_big);
						}
					}
				}
			});
		}

	}

	// --监听事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.want_cancel:
			this.finish();
			break;
		case R.id.want_confirm:
			// Empty or whitespace-only text is caught here, before the length check.
			if (content.getText().toString().trim() == null || "".equals(content.getText().toString().trim())) {
				Toast.makeText(WantToReview.this, "请输入评论内容", Toast.LENGTH_LONG).show();
			} else {
				// The text is accepted only when its trimmed length is 11 to 150 characters
				// inclusive; for example 10 characters shows the toast and nothing is sent.
				if (content.getText().toString().trim().length() < 11 || content.getText().toString().trim().length() > 150) {
					Toast.makeText(WantToReview.this, "评论内容在10-150个字符以内", Toast.LENGTH_LONG).show();
				} else {
					submitComment();
				}
			}
			break;
		default:
			break;
		}
	}

	// -.请求服务器
	private void submitComment() {
		System.out.println("GoodsId=" + goodsid + "  DDH=" + DDH);
		// --网络请求
		RequestParams params = new RequestParams();
		params.put("source", "android");
		params.put("version", "1.1.4");
		params.put("appkey", "YOUR_APP_KEY");
		params.put("apppass", "YOUR_APP_PASS");
		// The login name and password values are read from MyApplication at send time, not when
		// the screen opens.
		params.put("login_user_name", app.getMOBILE());
		params.put("md5Pwd", app.getPASSWORD());
		params.put("article_id", goodsid);
		params.put("order_no", DDH);
		params.put("content", content.getText().toString().trim());
		// Ratings are sent as the strings 1 to 5: product_conformity from row 1, server_attitude
		// from row 2, delivery_speed from row 3.
		params.put("product_conformity", String.valueOf(v1));
		params.put("server_attitude", String.valueOf(v2));
		params.put("delivery_speed", String.valueOf(v3));
		// The request is asynchronous; the screen stays open until the handler below runs, and the
		// confirm button is not disabled meanwhile.
		HttpUtil.get(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				try {
					JSONObject object = new JSONObject(response);
					// Only status 1 counts as success and closes the screen; any other status
					// shows the server's message and keeps the text so the user can edit it and
					// send again.
					if (object.getInt("status") == 1) {
						String mmss = object.getString("message");
						Toast.makeText(WantToReview.this, mmss, Toast.LENGTH_LONG).show();
						WantToReview.this.finish();
					} else {
						String mmss = object.getString("message");
						Toast.makeText(WantToReview.this, mmss, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					// A reply that is not valid JSON, or that lacks status or message, is only
					// logged; the user sees no toast and the screen stays open.
					e.printStackTrace();
				}
				System.out.println("数据" + response);
				super.onSuccess(statusCode, headers, response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
				// 网络请求异常
				Toast.makeText(WantToReview.this, "网络异常", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}
}
