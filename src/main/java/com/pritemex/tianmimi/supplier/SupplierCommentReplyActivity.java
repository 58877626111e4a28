/*
 * Shows one customer comment, passed in as JSON, and lets the supplier post a reply to it.
 * onCreate parses the "info" extra with Gson into a SupplierCommentInfo. init then fills in the
 * comment text and its three ratings, each shown as a heart drawable that getHeartDrawable picks
 * from the rating string. Pressing reply sends the typed text through a new SupplierHttpUtil whose
 * results go to mOnResultListener, which closes the screen only when the result code is 1. Back
 * and cancel simply finish.
 */
package com.pritemex.tianmimi.supplier;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pritemex.tianmimi.R;

public class SupplierCommentReplyActivity extends Activity {
	private SupplierCommentInfo info;
	private ImageView supplier_title_back;
	private TextView tv_customer_comment_content;
	private TextView tv_comment_heart_physical_description;
	private TextView tv_comment_heart_service_attitude;
	private TextView tv_comment_heart_delivery_speed;
	private EditText et_my_reply_content;
	private Button btn_reply_do;
	private Button btn_reply_cancel;
	/**
	 * One heart image for each rating from 0 to 5, built once in init and picked by
	 * getHeartDrawable.
	 */
	private Drawable drawable_heart_0, drawable_heart_1, drawable_heart_2,
			drawable_heart_3, drawable_heart_4, drawable_heart_5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_supplier_comment_reply);
		Gson gson = new Gson();
		// init reads info, so this parse has to come before it.
		info = gson.fromJson(getIntent().getStringExtra("info"),
				SupplierCommentInfo.class);
		init();
	}

	private void init() {
		drawable_heart_0 = getResources().getDrawable(R.drawable.heart0);
		// setCompoundDrawables draws a drawable within its own bounds, so each heart is given its
		// natural minimum size here.
		drawable_heart_0.setBounds(0, 0, drawable_heart_0.getMinimumWidth(),
				drawable_heart_0.getMinimumHeight());
		drawable_heart_1 = getResources().getDrawable(R.drawable.heart);
		drawable_heart_1.setBounds(0, 0, drawable_heart_1.getMinimumWidth(),
				drawable_heart_1.getMinimumHeight());
		drawable_heart_2 = getResources().getDrawable(R.drawable.heart2);
		drawable_heart_2.setBounds(0, 0, drawable_heart_2.getMinimumWidth(),
				drawable_heart_2.getMinimumHeight());
		drawable_heart_3 = getResources().getDrawable(R.drawable.heart3);
		drawable_heart_3.setBounds(0, 0, drawable_heart_3.getMinimumWidth(),
				drawable_heart_3.getMinimumHeight());
		drawable_heart_4 = getResources().getDrawable(R.drawable.heart4);
		drawable_heart_4.setBounds(0, 0, drawable_heart_4.getMinimumWidth(),
				drawable_heart_4.getMinimumHeight());
		drawable_heart_5 = getResources().getDrawable(R.drawable.heat5);
		drawable_heart_5.setBounds(0, 0, drawable_heart_5.getMinimumWidth(),
				drawable_heart_5.getMinimumHeight());
		supplier_title_back = (ImageView) findViewById(R.id.supplier_title_back);
		tv_customer_comment_content = (TextView) findViewById(R.id.tv_customer_comment_content);
		tv_comment_heart_physical_description = (TextView) findViewById(R.id.tv_comment_heart_physical_description);
		tv_comment_heart_service_attitude = (TextView) findViewById(R.id.tv_comment_heart_service_attitude);
		tv_comment_heart_delivery_speed = (TextView) findViewById(R.id.tv_comment_heart_delivery_speed);
		et_my_reply_content = (EditText) findViewById(R.id.et_my_reply_content);
		btn_reply_do = (Button) findViewById(R.id.btn_reply_do);
		btn_reply_cancel = (Button) findViewById(R.id.btn_reply_cancel);
		supplier_title_back.setOnClickListener(click);
		btn_reply_do.setOnClickListener(click);
		btn_reply_cancel.setOnClickListener(click);
		tv_customer_comment_content.setText(info.getContent());
		// The rating heart is placed at the right end of each label.
		tv_comment_heart_physical_description.setCompoundDrawables(null, null,
				getHeartDrawable(info.getProduct_conformity()), null);
		tv_comment_heart_service_attitude.setCompoundDrawables(null, null,
				getHeartDrawable(info.getServer_attitude()), null);
		tv_comment_heart_delivery_speed.setCompoundDrawables(null, null,
				getHeartDrawable(info.getDelivery_speed()), null);
	}

	private View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_reply_do:
				String content = et_my_reply_content.getText().toString();
				// A new helper is made for each press, and its listener must be set before the
				// request, because every callback goes to that listener.
				SupplierHttpUtil mSupplierHttpUtil = new SupplierHttpUtil();
				mSupplierHttpUtil.initGson();
				mSupplierHttpUtil.setOnResultListener(mOnResultListener);
				// info.getId() picks the comment being replied to; the text is sent exactly as
				// typed, even when it is empty.
				mSupplierHttpUtil.reply_comment(info.getId(),content,1,SupplierCommentReplyActivity.this);
				
				break;
			case R.id.supplier_title_back:
			case R.id.btn_reply_cancel:
				finish();
				break;
			default:
				break;
			}
		}
	};
	private SupplierHttpUtil.OnResultListener mOnResultListener = new SupplierHttpUtil.OnResultListener() {
		
		@Override
		public void onSuccess(Object o, int code) {
			String msg = (String) o;
			// Code 1 carries the server's "source" text and closes the screen. Any other code
			// carries the server's "message", and the screen stays open so the reply can be edited
			// and sent again.
			if(code == 1){
				Toast.makeText(SupplierCommentReplyActivity.this, msg, Toast.LENGTH_SHORT).show();
				finish();
			}else
				Toast.makeText(SupplierCommentReplyActivity.this, msg, Toast.LENGTH_SHORT).show();
		}
		
		@Override
		public void onFinish(String text) {
			// A toast appears only when a text is given.
			if(text != null)
				Toast.makeText(SupplierCommentReplyActivity.this, text, Toast.LENGTH_SHORT).show();
		}
		
		@Override
		public void onFailure(String text) {
			
		}
	};

	private Drawable getHeartDrawable(String point) {
		Log.e("TAG", "point:" + point);
		// The rating string must be an integer, or Integer.parseInt throws NumberFormatException.
		// For example, "3" becomes 3 and gives drawable_heart_3, while "0" or "7" falls to the
		// default and gives drawable_heart_0.
		int p = Integer.parseInt(point);
		Log.e("TAG", "p:" + p);
		switch (p) {
		case 1:
			return drawable_heart_1;
		case 2:
			return drawable_heart_2;
		case 3:
			return drawable_heart_3;
		case 4:
			return drawable_heart_4;
		case 5:
			return drawable_heart_5;
		default:
			return drawable_heart_0;
		}
	}
}
