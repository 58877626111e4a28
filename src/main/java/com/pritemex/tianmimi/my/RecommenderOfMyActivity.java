/*
 * Lists the members the user has recommended, 10 per page. Each page returned by
 * ApplyBusinessHttpUtil is appended to one shared list, and a placeholder shows when that list is
 * empty. Page 1 is requested from onCreate, and each later page when SListView asks for more.
 */
package com.pritemex.tianmimi.my;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.pritemex.tianmimi.R;
import com.pritemex.tianmimi.SListView;
import com.pritemex.tianmimi.adapter.PersonAdapter;
import com.pritemex.tianmimi.membercenterhttputil.ApplyBusinessHttpUtil;
import com.pritemex.tianmimi.membercenterhttputil.personInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 我推荐的会员
 */
public class RecommenderOfMyActivity extends Activity implements View.OnClickListener {
	private ImageButton top_title_back;
	private SListView lv_person;
	private TextView tv_null_goods;
	private PersonAdapter adapter;
	private List<personInfo> list = new ArrayList<personInfo>();
	private ApplyBusinessHttpUtil util;
	private int page_size = 10;
	private int page_index = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommender_of_my);
		top_title_back = (ImageButton) findViewById(R.id.top_title_back);
		lv_person = (SListView) findViewById(R.id.lv_person);
		tv_null_goods = (TextView) findViewById(R.id.tv_null_goods);
		top_title_back.setOnClickListener(this);
		adapter = new PersonAdapter(this, list);
		lv_person.setAdapter(adapter);
		lv_person.SetOnloading(new SListView.Onloading() {
			@Override
			public void Loading() {
				// The index is raised before the request, so the first load-more asks for page 2
				// with size 10.
				page_index++;
				util.referee_all_users(String.valueOf(page_size), String.valueOf(page_index), RecommenderOfMyActivity.this);
			}
		});

		util = new ApplyBusinessHttpUtil();
		util.initGson();
		// The listener is registered before the first request, so the page 1 reply has a handler
		// waiting for it.
		util.setOnResultListener(new ApplyBusinessHttpUtil.OnResultListener() {
			@Override
			public void onResult(Object result, int resultCode) {
				// Code 1 means result is a page of personInfo to append; any other code means
				// result is a message string, shown as a toast.
				if (resultCode == 1) {
					list.addAll((List<personInfo>) result);
					adapter.notifyDataSetChanged();
					// The placeholder depends on the whole list, so an empty later page does not
					// bring it back once members are shown.
					tv_null_goods.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
				} else {
					Toast.makeText(RecommenderOfMyActivity.this, (String) result, Toast.LENGTH_SHORT).show();
				}
			}
		});
		util.referee_all_users(String.valueOf(page_size), String.valueOf(page_index), this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_title_back:
			finish();
			break;
		}
	}
}
