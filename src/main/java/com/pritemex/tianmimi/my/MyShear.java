/*
 * Lets the user share a referral link built from the logged-in user name, either as a QR image or
 * as text. The radio group decides which: the left button shows the image and hides the link and
 * copy button, and the right button does the reverse. The share button sends whichever is
 * selected, along with the current title. The MS extra picks the starting mode, and 2 is the
 * default.
 */
package com.pritemex.tianmimi.my;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.pritemex.tianmimi.MyApplication;
import com.pritemex.tianmimi.R;

/**
 * 分享：MS=2 二维码分享，MS=1 链接分享
 */
public class MyShear extends Activity implements View.OnClickListener {
	private ImageButton back;
	private RadioGroup group;
	private RadioButton lift, right;
	private ImageView image;
	private TextView content, title;
	private Button cope, shear;
	private MyApplication app;
	private String link;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_shear);
		app = (MyApplication) getApplication();
		back = (ImageButton) findViewById(R.id.my_shear_back);
		group = (RadioGroup) findViewById(R.id.my_shear_group);
		lift = (RadioButton) findViewById(R.id.my_shear_lift);
		right = (RadioButton) findViewById(R.id.my_shear_right);
		image = (ImageView) findViewById(R.id.my_shear_image);
		content = (TextView) findViewById(R.id.my_shear_content);
		title = (TextView) findViewById(R.id.my_shear_shear_title);
		cope = (Button) findViewById(R.id.my_shear_cope);
		shear = (Button) findViewById(R.id.my_shear_shear);
		// The link is fixed for the life of the screen, and both copying and link sharing use this
		// same string.
		link = "http://m.shop.example/?referee=" + app.getUSER_NAME();
		content.setText(link);
		back.setOnClickListener(this);
		cope.setOnClickListener(this);
		shear.setOnClickListener(this);
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
				if (checkedId == R.id.my_shear_lift) {
					title.setText("二维码分享");
					image.setVisibility(View.VISIBLE);
					content.setVisibility(View.GONE);
					cope.setVisibility(View.GONE);
				} else {
					title.setText("链接分享");
					image.setVisibility(View.GONE);
					content.setVisibility(View.VISIBLE);
					cope.setVisibility(View.VISIBLE);
				}
			}
		});
		// Checking a button here fires the listener set above, which lays out the screen. A
		// missing MS, or any value other than 1, starts in QR mode.
		if (getIntent().getIntExtra("MS", 2) == 1) {
			right.setChecked(true);
		} else {
			lift.setChecked(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_shear_back:
			finish();
			break;
		case R.id.my_shear_cope:
			ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			// Replaces whatever the clipboard held with the link text.
			cmb.setText(link);
			Toast.makeText(this, "已成功复制到你的剪切板", Toast.LENGTH_SHORT).show();
			break;
		case R.id.my_shear_shear:
			// In QR mode the share carries a resource URI for the bundled img_qr_code drawable
			// instead of the link.
			Uri uri = lift.isChecked() ? Uri.parse("android.resource://" + getPackageName() + "/"
					+ R.drawable.img_qr_code) : Uri.parse(link);
			// Fully qualified because this activity has the same simple name as
			// com.pritemex.tianmimi.MyShear.
			new com.pritemex.tianmimi.MyShear(this, title.getText(), uri).shear();
			break;
		}
	}
}
