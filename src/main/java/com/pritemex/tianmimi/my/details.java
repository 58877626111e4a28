/*
 * Shows one order: its number, its total and its goods, in an expandable list with a single group.
 * The caller must put dingdanhao, money and a MyParcelable under child in the intent, and the
 * goods list is taken out of that wrapper.
 */
package com.pritemex.tianmimi.my;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pritemex.tianmimi.MyParcelable;
import com.pritemex.tianmimi.R;

import java.util.ArrayList;

/**
 * 订单详情：订单号、金额、商品
 */
public class details extends Activity implements View.OnClickListener {
	private ImageButton back;
	private TextView number, money;
	private ExpandableListView expandableListView;
	private ArrayList<wait_parent_item> parentList = new ArrayList<wait_parent_item>();
	private ArrayList<wait_child_item> childList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.details_check_the_logistics);
		back = (ImageButton) findViewById(R.id.details_check_the_logistics_back);
		number = (TextView) findViewById(R.id.details_check_the_logisitios_number);
		money = (TextView) findViewById(R.id.details_check_the_logisitios_money);
		expandableListView = (ExpandableListView) findViewById(R.id.details_check_the_logisitios_expand);
		back.setOnClickListener(this);

		String dingdanhao = getIntent().getExtras().getString("dingdanhao");
		// Read with getSerializableExtra, so the caller must have stored the wrapper as a
		// Serializable extra under child, or the next line throws.
		MyParcelable parcelable = (MyParcelable) getIntent().getSerializableExtra("child");
		childList = parcelable.getObject();
		number.setText("订单号：" + dingdanhao);
		money.setText("¥" + getIntent().getExtras().getString("money"));
		// The only group carries the order number, the money and the goods count as text, with the
		// other slots left empty; for example, three goods give "3".
		parentList.add(new wait_parent_item(dingdanhao, "", getIntent().getExtras().getString("money"), "", "", "",
				String.valueOf(childList.size()), ""));
		expandableListView.setAdapter(new DetailsExpandAdapter(parentList, childList, this));
		// Group 0 is the only group, so the goods show expanded as soon as the screen opens.
		expandableListView.expandGroup(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.details_check_the_logistics_back:
			finish();
			break;
		}
	}
}
