/*
 * Hosts the supplier payment screen and swaps two fragments in supplier_relative_content as the
 * radio group changes. The center fragment handles withdrawal requests and SupplierRightFragment
 * shows the records. The center fragment is wired back to this activity so it can close the screen
 * or ask for the records. For the records, this activity checks the right radio button and lets
 * the change listener swap fragments. Each switch builds a fresh fragment, so neither keeps its
 * state across tabs.
 */
package com.pritemex.tianmimi.sp;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.pritemex.tianmimi.R;

/**
 * 供应商货款：申请提现、提现记录
 */
public class SupplierPaymentActivity extends FragmentActivity implements
		SupplierCenterFragment.OnCloseActivity,
		SupplierCenterFragment.OnIntoRecordLisener {
	private FragmentManager manager = null;
	private FragmentTransaction tran = null;
	private RadioGroup rg_supplier = null;
	private RadioButton rb_supplier_rb_right;
	private ImageView supplier_title_back = null;
	private SupplierCenterFragment mSupplierCenterFragment;
	private SupplierRightFragment mSupplierRightFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_supplier_payment);
		// Called in onCreate after setContentView, so it sets the animation for entering this
		// screen.
		overridePendingTransition(R.anim.red_list_into, R.anim.exit_on_login_into);
		init();
	}

	private void init() {
		rb_supplier_rb_right = (RadioButton) findViewById(R.id.rb_supplier_rb_right);
		supplier_title_back = (ImageView) findViewById(R.id.supplier_title_back);
		supplier_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		manager = getSupportFragmentManager();
		rg_supplier = (RadioGroup) findViewById(R.id.rg_supplier);
		rg_supplier.setOnCheckedChangeListener(checked);
		tran = manager.beginTransaction();
		// Adds the center fragment only when the container is empty, so a fragment the manager
		// restored after recreation does not get a second one on top; the commit runs either way.
		if (manager.findFragmentById(R.id.supplier_relative_content) == null)
		tran.add(R.id.supplier_relative_content, newCenterFragment());
		tran.commit();
	}

	/**
	 * Each call creates a new instance with both callbacks set and points the field at it.
	 */
	private SupplierCenterFragment newCenterFragment() {
		mSupplierCenterFragment = new SupplierCenterFragment(this);
		mSupplierCenterFragment.setContext(this);
		mSupplierCenterFragment.setOnCloseActivity(this);
		mSupplierCenterFragment.setOnIntoRecordLisener(this);
		return mSupplierCenterFragment;
	}

	private RadioGroup.OnCheckedChangeListener checked = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkId) {
			tran = manager.beginTransaction();
			switch (checkId) {
			case R.id.rb_supplier_rb_center:
				tran.replace(R.id.supplier_relative_content, newCenterFragment());
				break;
			case R.id.rb_supplier_rb_right:
				mSupplierRightFragment = new SupplierRightFragment();
				mSupplierRightFragment.setContext(SupplierPaymentActivity.this);
				tran.replace(R.id.supplier_relative_content, mSupplierRightFragment);
				break;
			}
			tran.commit();
		}
	};

	// 提现记录
	@Override
	public void intoRecord() {
		// setChecked fires the group's listener, which swaps in a new record fragment; if the
		// button is already checked, nothing changes.
		rb_supplier_rb_right.setChecked(true);
	}

	@Override
	public void mOnCloseActivity() {
		finish();
	}
}
