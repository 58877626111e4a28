/*
 * Shows the details of one red packet that arrives as JSON in the "json" intent extra. The "num"
 * extra picks the model and the half of the layout to use. A value of 2 parses RedDemol2, shows
 * sender, time and amount, and hides the top section. Any other value, including a missing extra
 * (which defaults to 1), parses RedDemol and shows the current user's avatar and nickname with the
 * packet's type, send time and amount, while hiding the received section. The back button only
 * finishes the activity.
 */
package com.pritemex.tianmimi.red;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pritemex.tianmimi.MyApplication;
import com.pritemex.tianmimi.MyDate;
import com.pritemex.tianmimi.R;
import com.pritemex.tianmimi.model.RedDemol;
import com.pritemex.tianmimi.model.RedDemol2;
import com.pritemex.tianmimi.util.DataUtil;
import com.pritemex.tianmimi.util.ImageUtil;

/**
 * 红包详情  num 1 发出的红包(RedDemol)  2 领取的红包(RedDemol2)
 */
public class RedDetailActivity extends Activity implements View.OnClickListener {

	private ImageButton red_title_back;
	private TextView tv_title;
	private LinearLayout ll_num_2;
	private TextView tv_receive_senduser,tv_receive_sendtime,tv_receive_money;
	private RelativeLayout top_relative1;
	private ImageView red_detail_image;
	private TextView red_detail_name,red_detail_isover,red_detail_time,red_detail_isnumber;
	/**
	 * Source of the current user's avatar path and nickname in the sent-packet view.
	 */
	private MyApplication app;
	private Gson gson=new Gson();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_red_detail);
		app=(MyApplication) getApplication();
		red_title_back=(ImageButton) findViewById(R.id.red_title_back);
		tv_title=(TextView) findViewById(R.id.tv_title);
		ll_num_2=(LinearLayout) findViewById(R.id.ll_num_2);
		tv_receive_senduser=(TextView) findViewById(R.id.tv_receive_senduser);
		tv_receive_sendtime=(TextView) findViewById(R.id.tv_receive_sendtime);
		tv_receive_money=(TextView) findViewById(R.id.tv_receive_money);
		top_relative1=(RelativeLayout) findViewById(R.id.top_relative1);
		red_detail_image=(ImageView) findViewById(R.id.red_detail_image);
		red_detail_name=(TextView) findViewById(R.id.red_detail_name);
		red_detail_isover=(TextView) findViewById(R.id.red_detail_isover);
		red_detail_time=(TextView) findViewById(R.id.red_detail_time);
		red_detail_isnumber=(TextView) findViewById(R.id.red_detail_isnumber);
		red_title_back.setOnClickListener(this);
		tv_title.setText("红包详情");

		// Must match the model chosen by num. Gson returns null for a null string, so without this
		// extra the first getter call throws.
		String json=getIntent().getStringExtra("json");
		if (getIntent().getIntExtra("num", 1)==2) {
			RedDemol2 demol2=gson.fromJson(json, RedDemol2.class);
			top_relative1.setVisibility(View.GONE);
			tv_receive_senduser.setText(demol2.getUser_name());
			tv_receive_sendtime.setText(new MyDate(demol2.getDate()).getDate());
			tv_receive_money.setText(DataUtil.getDataUtil().setFloat(demol2.getMoney()));
		}else {
			RedDemol demol=gson.fromJson(json, RedDemol.class);
			ll_num_2.setVisibility(View.GONE);
			// The avatar is loaded from a fixed host prefix joined to the stored avatar path, with
			// 100 passed to setUrlDisImage.
			ImageUtil.setUrlDisImage(this, "http://api.example"+app.getAVATAR(), red_detail_image, 100);
			red_detail_name.setText(app.getNICK_NAME()+"  发出的红包");
			// Status 0 and 1 each pick a type label; any other value leaves the label as the
			// layout set it.
			if (demol.getStatus()==0) {
				red_detail_isover.setText("觅觅卷红包");
			}else if(demol.getStatus()==1) {
				red_detail_isover.setText("现金红包");
			}
			red_detail_time.setText(new MyDate(demol.getSendtime()).getDate());
			red_detail_isnumber.setText(DataUtil.getDataUtil().setFloat(demol.getMoney()));
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.red_title_back:
			finish();
			break;
		}
	}
}
