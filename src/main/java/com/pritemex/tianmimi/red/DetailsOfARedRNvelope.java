/*
 * Shows the current user's red-envelope history in one of two modes: sent envelopes (num 1) or
 * received envelopes (num 2). onCreate reads the starting mode from the intent, sets the list
 * header labels and requests page 1 through HttrRed. The radio group switches mode, and the list's
 * load-more callback requests further pages. HttrRed's response handler parses the JSON into
 * demols or demol2s according to the current num. It then either builds a MyRedAdapter (first
 * page) or refreshes the existing one (later pages), and recomputes the money total over every
 * record loaded so far.
 */
package com.pritemex.tianmimi.red;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pritemex.tianmimi.MyApplication;
import com.pritemex.tianmimi.R;
import com.pritemex.tianmimi.SListView;
import com.pritemex.tianmimi.model.RedDemol;
import com.pritemex.tianmimi.model.RedDemol2;
import com.pritemex.tianmimi.util.DataUtil;
import com.pritemex.tianmimi.util.HttpUtil;
import com.pritemex.tianmimi.util.ImageUtil;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailsOfARedRNvelope extends Activity implements View.OnClickListener {

	private TextView back;
	/**
	 * Current mode: 1 means sent records (RedUrl1, demols), 2 means received records (RedUrl2,
	 * demol2s); every branch in this class tests it.
	 */
	private int num;
	private RadioGroup group;
	private RadioButton radioButton_L;
	private RadioButton radioButton_R;
	private ImageView imageView;
	private TextView name;
	private TextView all_red;
	private TextView all_money;
	private SListView listView;
	private LayoutInflater inflater;
	private TextView textView;
	private TextView textView2;
	MyRedAdapter adapter;
	private MyApplication app;
	/**
	 * Server-reported record counts for the sent and received lists, used by the load-more check
	 * to decide whether another page exists.
	 */
	private int total_count;
	private int total_count2;
	private RedDemol demol;
	private ArrayList<RedDemol> demols=new ArrayList<RedDemol>();
	private RedDemol2 demol2;
	private ArrayList<RedDemol2> demol2s=new ArrayList<RedDemol2>();
	private String RedUrl1="http://api.example/api/app/users.asmx/get_send_red_packets_record";
	private String RedUrl2="http://api.example/api/app/users.asmx/get_grab_red_packets_record";
	/**
	 * 1-based page number of the last page requested; reset to 1 on a mode switch so the next
	 * response takes the first-page path.
	 */
	private int Myindex=1;
	private int size=10;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.details_of_a_red_envelope);
		app=(MyApplication) getApplication();
		overridePendingTransition(R.anim.red_list_into, R.anim.exit_on_login_into);
		
		// getInt returns 0 when the extra is absent; with 0, neither branch below runs, so no
		// request is made and the header labels stay unset.
		num=getIntent().getExtras().getInt("num");
		
		inflater=LayoutInflater.from(this);
		back=(TextView) findViewById(R.id.red_send_back);
		group=(RadioGroup) findViewById(R.id.red_send_rg);
		radioButton_L=(RadioButton) findViewById(R.id.red_send_r_l);
		radioButton_R=(RadioButton) findViewById(R.id.red_send_r_r);
		imageView=(ImageView) findViewById(R.id.red_send_hand);
		name=(TextView) findViewById(R.id.red_send_name);
		all_red=(TextView) findViewById(R.id.red_send_all_red);
		all_money=(TextView) findViewById(R.id.red_send_all_money);
		listView=(SListView) findViewById(R.id.red_send_lv);
		// Load-more callback from SListView: it asks for the next page only while the server total
		// exceeds the pages already requested times size.
		listView.SetOnloading(new SListView.Onloading() {
			
			@Override
			public void Loading() {
				System.out.println(String.valueOf(total_count)+(Myindex*size));
				
				if (num==1) {
					// With size 10 and total_count 25, page 2 is requested at Myindex 1 (25 > 10)
					// and page 3 at Myindex 2 (25 > 20); at Myindex 3, 25 > 30 fails and the "all
					// loaded" toast shows instead.
					if (total_count>Myindex*size) {
	                	System.out.println("total_count = "+total_count+"Myindex = "+Myindex);
	                	Myindex++;
	                	HttrRed(size,Myindex,RedUrl1);
					}else {
						Toast.makeText(DetailsOfARedRNvelope.this, "已经加载完了", Toast.LENGTH_LONG).show();
					}
				}else if(num==2){
					if (total_count2>Myindex*size) {
	                	System.out.println("total_count = "+total_count+"Myindex = "+Myindex);
	                	Myindex++;
	                	HttrRed(size,Myindex,RedUrl2);
					}else {
						Toast.makeText(DetailsOfARedRNvelope.this, "已经加载完了", Toast.LENGTH_LONG).show();
					}
					
				}
			}
		});
		back.setOnClickListener(this);
		
		// The inflated header row carries column titles that depend on the mode; the same two
		// TextViews are relabelled on each mode switch.
		View view=inflater.inflate(R.layout.red_listview_heard, null);
		textView=(TextView) view.findViewById(R.id.r_l_name);
		textView2=(TextView) view.findViewById(R.id.r_l_time);
		
		if (num==1) {
			textView.setText("红包类型");
			textView2.setText("发送时间");
		}else if(num==2){
			textView.setText("领取人");
			textView2.setText("领取时间");
		}
		
		listView.addHeaderView(view);
		
		
		// The radio button is checked before the change listener is attached below, so this
		// initial check does not fire a second request.
		if (num==1) {
			radioButton_L.setChecked(true);
			HttrRed(size,Myindex,RedUrl1);
		}else if (num==2) {
			radioButton_R.setChecked(true);
			HttrRed(size,Myindex,RedUrl2);
		}
		
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			
			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				switch (arg1) {
				case R.id.red_send_r_l:
					// Clearing both lists and resetting the page means the response will create a
					// fresh adapter instead of appending to the other mode's rows.
					num=1;
					Myindex=1;
					demols.clear();
					demol2s.clear();
					textView.setText("红包类型");
					textView2.setText("发送时间");
					HttrRed(size, Myindex, RedUrl1);
					break;
				case R.id.red_send_r_r:
					num=2;
					Myindex=1;
					demols.clear();
					demol2s.clear();
					HttrRed(size, Myindex, RedUrl2);
					textView.setText("领取人");
					textView2.setText("领取时间");
					
					break;
				}
				
			}
		});
		
	}
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.red_send_back:
			finish();
			break;

		}
		
	}
	/**
	 * Requests one page of records for the given url; the result is handled asynchronously, and
	 * the handler reads num and Myindex as they stand when the response arrives.
	 */
	private void HttrRed(int size,int index,String url) {
		RequestParams params = new RequestParams();
		params.put("source", "android");
		params.put("version", "1.1.4");
		params.put("appkey", "YOUR_APP_KEY");
		params.put("apppass", "YOUR_APP_PASS");
		params.put("login_user_name",app.getMOBILE());
		params.put("md5Pwd", app.getPASSWORD());
		
		params.put("page_size", String.valueOf(size));
		params.put("page_index", String.valueOf(index));
		HttpUtil.get(url, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String response) {
				System.out.println("fafafafa"+response);
				
				// In each branch, a JSONException stops parsing, but records already added stay in
				// the list and the UI update below still runs.
				if (num==1) {
					try {
						JSONObject object=new JSONObject(response);
						JSONObject object2=object.getJSONObject("source");
						total_count=object2.getInt("total_count");
						JSONArray array=object2.getJSONArray("records");
						
						// Records are appended, never replaced, so the list holds every page
						// loaded since the last reset.
						for (int i = 0; i < array.length(); i++) {
							JSONObject object3=array.getJSONObject(i);
							Gson gson = new Gson();
							demol = new RedDemol();
							demol = gson.fromJson(object3.toString(), RedDemol.class);
							
							demols.add(demol);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					
					// Page 1 fills the profile header and creates the adapter. For later pages the
					// adapter already holds this same list instance, so the appended records
					// appear after notifyDataSetChanged.
					if (Myindex<=1) {
						name.setText(app.getNICK_NAME()+"  发出的红包");
						ImageUtil.setUrlDisImage(DetailsOfARedRNvelope.this, "http://api.example"+app.getAVATAR(), imageView, 100);
						all_red.setText("共发出"+total_count+"个红包");
						adapter = new MyRedAdapter(demols, DetailsOfARedRNvelope.this);
						listView.setAdapter(adapter);
					}else if (Myindex>1) {
						adapter.ChangL1(demols);
						adapter.notifyDataSetChanged();
					}
					// The total covers only records loaded so far, not total_count; for example,
					// two loaded pages of 10 records give the sum of 20 amounts.
					float money=0;
					for (RedDemol d : demols) {
						money+=d.getMoney();
					}
					all_money.setText("共"+DataUtil.getDataUtil().setFloat(money)+"元");

				}else if(num==2){
					try {
						JSONObject object=new JSONObject(response);
						JSONObject object2=object.getJSONObject("source");
						total_count2=object2.getInt("total_count");
						JSONArray array=object2.getJSONArray("records");
						for (int i = 0; i < array.length(); i++) {
							JSONObject object3=array.getJSONObject(i);
							Gson gson = new Gson();
							demol2 = new RedDemol2();
							demol2 = gson.fromJson(object3.toString(), RedDemol2.class);
							
							demol2s.add(demol2);
						}

					} catch (JSONException e) {
					}
					
					if (Myindex<=1) {
						name.setText(app.getNICK_NAME()+"  领取的红包");
						ImageUtil.setUrlDisImage(DetailsOfARedRNvelope.this, "http://api.example"+app.getAVATAR(), imageView, 100);
						all_red.setText("共领取"+total_count2+"个红包");
						adapter = new MyRedAdapter(demol2s, DetailsOfARedRNvelope.this,true);
						listView.setAdapter(adapter);
					}else if (Myindex>1) {
						adapter.ChangL1(demols);
						adapter.notifyDataSetChanged();
					}
					float money=0;
					for (RedDemol2 d : demol2s) {
						money+=d.getMoney();
					}
					all_money.setText("共"+DataUtil.getDataUtil().setFloat(money)+"元");

				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				super.onFailure(arg0, arg1, arg2, arg3);
				// Any network or HTTP failure shows a toast, and the page counter is not rolled
				// back.
				Toast.makeText(DetailsOfARedRNvelope.this, "网络异常", Toast.LENGTH_LONG).show();
			}

		});
	}
}
