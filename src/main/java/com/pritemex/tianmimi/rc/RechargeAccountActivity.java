/*
 * Shows a three-tab recharge screen and swaps a new fragment into relative_content whenever the
 * RadioGroup selection changes. The left fragment is added once at creation. Tab changes requested
 * by the fragments, by the launching intent or by payment results go through the Handler, which
 * checks a RadioButton; that check fires the listener that performs the swap. onActivityResult
 * reads the TradeResultInfo returned by WYPay for request 1001, started here, and request 1002,
 * started by RechargeCenterFragment with this activity as its context, and on success selects the
 * center or right tab.
 */
package com.pritemex.tianmimi.rc;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.pritemex.tianmimi.MyApplication;
import com.pritemex.tianmimi.R;
import com.pritemex.tianmimi.WYPay;
import com.talrinor.wepay.TradeResultInfo;

/**
 * Acts as the callback target for the left fragment, which calls mOnIntoRechargeRecord and mWYPay,
 * and for the center fragment, which holds it as OnIntoRLinsener.
 */
public class RechargeAccountActivity extends FragmentActivity implements RechargeLeftFragment.OnIntoRechargeRecord,RechargeCenterFragment.OnIntoRLinsener{
	private RadioGroup rg_recharge;
	private RadioButton rb_recharge_rb_right;
	private RadioButton rb_recharge_rb_center;
	private ImageButton top_title_back;

	private FragmentTransaction tran;
	private FragmentManager manager;

	private RechargeLeftFragment mRechargeLeftFragment;
	private RechargeCenterFragment mRechargeCenterFragment;
	private RechargeRightFragment mRechargeRightFragment;
	
	private int where_pay;
	private MyApplication app;
	
	

	/**
	 * Bound to the main looper, so a tab change is queued and runs after the caller returns. what
	 * 1 checks the center tab and what 2 checks the right tab; setChecked fires `checked`, which
	 * builds the fragment; any other value is ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				// 结束后跳转充值记录
				rb_recharge_rb_center.setChecked(true);
			}else if(msg.what == 2){
				rb_recharge_rb_right.setChecked(true);
			}
		};
	};

	@Override
	public void mOnIntoRechargeRecord() {
		// Requests the center tab (records) through the handler rather than touching the
		// RadioGroup directly.
		Message msg = new Message();
		msg.what = 1;
		handler.sendMessage(msg);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_account);
		app = (MyApplication) getApplication();
		// Called right after setContentView, so the entry animation applies to this activity's
		// appearance.
		overridePendingTransition(R.anim.red_list_into, R.anim.exit_on_login_into);
		initData();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every onStart, not just once, so a where_pay of 2 (center) or 6 (right)
		// re-selects that tab each time the screen becomes visible again; the default 0 and any
		// other value leave the current tab alone.
		Intent i = getIntent();
		if (i != null) {
			where_pay = i.getIntExtra("where_pay", 0);
			if (where_pay == 2) {
				mOnIntoRechargeRecord();
			}
			if(where_pay == 6){
				intoR();
			}
		}
	}
	
	private RadioGroup.OnCheckedChangeListener checked = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Each selection builds a brand-new fragment and replace drops the old one, so a tab's
			// list or paging state never survives switching away and back.
			tran = manager.beginTransaction();
			switch (checkedId) {
			case R.id.rb_recharge_rb_left:
				mRechargeLeftFragment = new RechargeLeftFragment();
				mRechargeLeftFragment.setContext(RechargeAccountActivity.this, RechargeAccountActivity.this);
				tran.replace(R.id.relative_content, mRechargeLeftFragment);
				break;
			case R.id.rb_recharge_rb_center:
				// The listener goes in through the constructor; a copy recreated by the framework
				// uses the no-argument constructor and has no listener.
				mRechargeCenterFragment = new RechargeCenterFragment(RechargeAccountActivity.this);
				mRechargeCenterFragment.setContext(RechargeAccountActivity.this);
				tran.replace(R.id.relative_content, mRechargeCenterFragment);
				break;
			case R.id.rb_recharge_rb_right:
				mRechargeRightFragment = new RechargeRightFragment();
				mRechargeRightFragment.setContext(RechargeAccountActivity.this);
				tran.replace(R.id.relative_content, mRechargeRightFragment);
				break;
			default:
				break;
			}
			tran.commit();
		}
	};

	private void initData() {
		rg_recharge = (RadioGroup) findViewById(R.id.rg_recharge);
		// Registered before the initial fragment is added; the initial add below goes straight
		// through the FragmentManager and never fires this listener.
		rg_recharge.setOnCheckedChangeListener(checked);

		rb_recharge_rb_right = (RadioButton) findViewById(R.id.rb_recharge_rb_right);
		rb_recharge_rb_center = (RadioButton) findViewById(R.id.rb_recharge_rb_center);
		
		manager = getSupportFragmentManager();
		tran = manager.beginTransaction();
		if (mRechargeLeftFragment == null) {
			mRechargeLeftFragment = new RechargeLeftFragment();
			mRechargeLeftFragment.setContext(this, this);
		}
		// Without this check, recreation would add a second left fragment on top of the one the
		// manager restored.
		if (manager.findFragmentById(R.id.relative_content) == null)// 界面重建时框架已恢复原来的页
		tran.add(R.id.relative_content, mRechargeLeftFragment);
		tran.commit();

		top_title_back = (ImageButton) findViewById(R.id.top_title_back);
		top_title_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramView) {
				finish();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles only RESULT_CANCELED with extras. resultStatus 0 means cancelled, 1 means
		// success and moves to the records tab, 2 means failure; any other status shows nothing,
		// and a missing payResult shows the long failure toast.
		if (requestCode == 1001&&resultCode==RESULT_CANCELED&&data!=null&&data.getExtras()!=null){
			TradeResultInfo tradeResultInfo = (TradeResultInfo) data
					.getExtras().getSerializable("payResult");
			if (tradeResultInfo != null) {
				if (tradeResultInfo.resultStatus == 0) {
					Toast.makeText(this, "用户已取消支付", Toast.LENGTH_SHORT).show();
				}
				if (tradeResultInfo.resultStatus == 1) {
					Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
					mOnIntoRechargeRecord();
				}
				if (tradeResultInfo.resultStatus == 2) {
					Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, "支付失败，未获取到信息", Toast.LENGTH_LONG).show();
			}
		}
		// Request 1002 comes from RechargeCenterFragment's online-bank branch. This branch has the
		// same status mapping as 1001, but success sends message 2, which selects the right tab
		// instead of the center one.
		if (requestCode == 1002&&resultCode==RESULT_CANCELED&&data!=null){
			Toast.makeText(this, "可以运行", Toast.LENGTH_SHORT).show();
			if(data.getExtras()!=null){
				TradeResultInfo tradeResultInfo = (TradeResultInfo) data.getExtras().getSerializable("payResult");
				if (tradeResultInfo != null) {
					if (tradeResultInfo.resultStatus == 0) {
						Toast.makeText(this, "用户已取消支付", Toast.LENGTH_SHORT).show();
					}
					if (tradeResultInfo.resultStatus == 1) {
						Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
						Message msg = new Message();
						msg.what = 2;
						handler.sendMessage(msg);
					}
					if (tradeResultInfo.resultStatus == 2) {
						Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(this, "支付失败，未获取到信息", Toast.LENGTH_LONG).show();
				}
				
			}
		}
	}
	
	@Override
	public void mWYPay(String source, String amount) {
		// Request code 1001 routes the returned result to the first branch of onActivityResult;
		// the user's mobile number comes from MyApplication.
		WYPay.pay("", app.getMOBILE(), source, "账户充值", "账户充值", amount, 1001, RechargeAccountActivity.this);
	}

	@Override
	public void intoR() {
		Message msg = new Message();
		msg.what = 2;
		handler.sendMessage(msg);
	}
	
}
