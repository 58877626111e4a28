/*
 * Shows the supplier goods screen: on creation it only inflates the activity_supplier_payment
 * layout and adds no behaviour.
 */
package com.pritemex.tianmimi.goodsList;

import android.app.Activity;
import android.os.Bundle;

import com.pritemex.tianmimi.R;

/**
 * 供应商的产品展示界面
 *
 */
public class SupplierGoodsListActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_supplier_payment);
	}
}
