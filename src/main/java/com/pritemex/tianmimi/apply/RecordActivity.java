/*
 * Shows the user's application records in a list that loads more when pulled up, fetched page by
 * page through ApplyBusinessHttpUtil. onStart clears the list and asks for page 1 each time the
 * screen becomes visible, and each pull-up asks for the next page. All results come back through
 * one listener, which appends records, rebuilds the adapter and turns paging off once a short page
 * arrives. Errors and an empty first page hide the list and show a text message instead.
 */
package com.pritemex.tianmimi.apply;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pritemex.tianmimi.MainActivity;
import com.pritemex.tianmimi.R;
import com.pritemex.tianmimi.membercenterhttputil.ApplyBusinessHttpUtil;
import com.pritemex.tianmimi.membercenterhttputil.InfoApplyRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请记录界面
 */
public class RecordActivity extends Activity implements PullToRefreshBase.OnRefreshListener2<ListView>
{
	private TextView					tv_null_goods;
	private PullToRefreshListView		lv_apply_record;
	private RecordAdapter				adapter;
	private ImageButton					top_title_back;

	private List<InfoApplyRecord>		list;
	private ApplyBusinessHttpUtil		util;
	private ListView					mListView;

	/**
	 * Also marks the last page: any page returning fewer than 10 records turns pulling off.
	 */
	private int							page_size	= 10;
	/**
	 * Incremented before each load-more request, so the first pull-up asks for page 2.
	 */
	private int							page_index	= 1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_record);
		overridePendingTransition(R.anim.red_list_into, R.anim.exit_on_login_into);
		initData();
	}

	/**
	 * 隐藏列表显示文字提示
	 */
	private void dismissLitView()
	{
		mListView.setVisibility(View.GONE);
		tv_null_goods.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示列表隐藏文字提示
	 */
	private void showListView()
	{
		mListView.setVisibility(View.VISIBLE);
		tv_null_goods.setVisibility(View.GONE);
	}

	private void initData()
	{
		list = new ArrayList<InfoApplyRecord>();

		tv_null_goods = (TextView) findViewById(R.id.tv_null_goods);
		lv_apply_record = (PullToRefreshListView) findViewById(R.id.lv_apply_record);
		mListView = lv_apply_record.getRefreshableView();
		// 先可以上拉
		lv_apply_record.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		lv_apply_record.setOnRefreshListener(this);
		showListView();

		top_title_back = (ImageButton) findViewById(R.id.top_title_back);
		top_title_back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Intent it = new Intent(RecordActivity.this, MainActivity.class);
				startActivity(it);
			}
		});

		util = new ApplyBusinessHttpUtil();

		util.initGson();

		util.setOnResultListener(new ApplyBusinessHttpUtil.OnResultListener()
		{

			@Override
			public void onResult(Object result, int resultCode)
			{
				// Called before the switch so the refresh indicator stops on every outcome, errors
				// included.
				lv_apply_record.onRefreshComplete();

				switch (resultCode)
				{
					case 1:
					{
						List<InfoApplyRecord> l = (List<InfoApplyRecord>) result;

						// The empty view appears only when this page and everything loaded before
						// it are empty; an empty later page keeps the rows already shown.
						if (l.size() == 0 && list.size() == 0)
						{
							dismissLitView();
						}
						else
						{
							for (InfoApplyRecord i : l)
							{
								list.add(i);
							}
							// A new adapter is built over the whole accumulated list each time,
							// not just over the new page.
							adapter = new RecordAdapter(RecordActivity.this, list);
							mListView.setAdapter(adapter);
							// With page_size 10, a page of 7 records disables pulling. A full page
							// of 10 keeps it on, and an empty page after that appends nothing and
							// then disables it.
							if (l.size() < page_size)
							{
								lv_apply_record.setMode(PullToRefreshBase.Mode.DISABLED);
							}
						}
					}
						break;
					case 2:
					{
						dismissLitView();
						// Code 2 carries a String message, shown in place of the list.
						tv_null_goods.setText((String) result);
					}
						break;
					case 3:
					{
						dismissLitView();
						tv_null_goods.setText("网络错误");
						Toast.makeText(RecordActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
					}
						break;
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (KeyEvent.KEYCODE_BACK == keyCode)
		{
			// Starts MainActivity without finishing this activity, and returning false reports the
			// key as not consumed; the title back button does the same.
			Intent it = new Intent(RecordActivity.this, MainActivity.class);
			startActivity(it);
		}
		return false;
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// A fresh list keeps records from an earlier visit from being duplicated when page 1
		// arrives again.
		list = new ArrayList<InfoApplyRecord>();
		page_index = 1;
		util.apply_business_record(String.valueOf(page_size), "1", this);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
	{

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		page_index++;
		util.apply_business_record(String.valueOf(page_size), String.valueOf(page_index), this);
	}

}
