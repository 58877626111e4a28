/*
 * Hosts the business account screen, where one container shows one of four fragment pages chosen
 * by the radio group. Every check change builds a fresh fragment and hands it this activity as
 * context. For the two centre pages it also passes the activity as callback, then replaces the
 * container content in one transaction. The centre pages call back to finish the activity or to
 * jump to a record page. The jump is done by checking the matching radio button, so the same
 * listener performs the switch.
 */
package com.pritemex.tianmimi.ba;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.loopj.android.http.RequestParams;
import com.pritemex.tianmimi.R;

//商家账户界面
public class BusinessAccountActivity extends FragmentActivity implements
		FragmentBusinessCenter1.OnIntoRecordOfMingXi,
		FragmentBusinessCenter2.OnCloseActivity2,
		FragmentBusinessCenter1.OnCloseActivity,
		FragmentBusinessCenter2.OnIntoRecordOffWithdrawals {
	private FragmentManager manager = null;
	private FragmentTransaction tran = null;
	private RequestParams params = null;
	private RadioGroup rg_business = null;
	private ImageButton top_title_back = null;

	private String url = "http://shop.example/api/app/users.asmx/get_business_detail";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_account);
		// 设置Activity进入、退出的动画
		overridePendingTransition(R.anim.red_list_into, R.anim.exit_on_login_into);
		// init must follow setContentView, because it looks up its views in that layout.
		init();
	}

	private RadioButton rb_business_rb_left, rb_business_rb_right;

	private void init() {

		rb_business_rb_left = (RadioButton) findViewById(R.id.rb_business_rb_left);
		rb_business_rb_right = (RadioButton) findViewById(R.id.rb_business_rb_right);

		top_title_back = (ImageButton) findViewById(R.id.top_title_back);

		top_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});



		manager = getSupportFragmentManager();
		// The left page is the one placed at start; the other pages are created only when their
		// button is checked.
		mFragmentBusinessLeft = new FragmentBusinessLeft();
		mFragmentBusinessLeft.setContext(this);
		rg_business = (RadioGroup) findViewById(R.id.rg_business);
		// checked is set by a field initialiser, so it already holds the listener when onCreate
		// calls init.
		rg_business.setOnCheckedChangeListener(checked);

		tran = manager.beginTransaction();

		// 界面重建时框架已放回原来的页，不再加第一页
		if (manager.findFragmentById(R.id.business_relative_content) == null)
		tran.add(R.id.business_relative_content, mFragmentBusinessLeft);

		tran.commit();
	}
	private FragmentBusinessCenter1 mFragmentBusinessCenter1;
	private FragmentBusinessCenter2 mFragmentBusinessCenter2;
	private FragmentBusinessLeft mFragmentBusinessLeft;
	private FragmentBusinessRight mFragmentBusinessRight;


	private RadioGroup.OnCheckedChangeListener checked = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkId) {
			// Each switch needs a new transaction because a committed one cannot be reused. An id
			// outside the four cases commits an empty transaction and leaves the page as it was.
			tran = manager.beginTransaction();
			switch (checkId) {
			case R.id.rb_business_rb_left:
				mFragmentBusinessLeft = new FragmentBusinessLeft();
				mFragmentBusinessLeft.setContext(BusinessAccountActivity.this);
				tran.replace(R.id.business_relative_content, mFragmentBusinessLeft);
				break;

			case R.id.rb_business_rb_center_1:

				mFragmentBusinessCenter1 = new FragmentBusinessCenter1();
				mFragmentBusinessCenter1.setContext(BusinessAccountActivity.this);
				mFragmentBusinessCenter1.setOnCloseActivity(BusinessAccountActivity.this);
				mFragmentBusinessCenter1
						.setOnIntoRecordOfMingXi(BusinessAccountActivity.this);//点击明细
				tran.replace(R.id.business_relative_content,
						mFragmentBusinessCenter1);
				break;

			case R.id.rb_business_rb_center_2:

				mFragmentBusinessCenter2 = new FragmentBusinessCenter2();
				mFragmentBusinessCenter2.setContext(BusinessAccountActivity.this);
				mFragmentBusinessCenter2.setOnCloseActivity(BusinessAccountActivity.this);
				//点击提现明细
				mFragmentBusinessCenter2
						.setOnIntoRecordOffWithdrawals(BusinessAccountActivity.this);

				tran.replace(R.id.business_relative_content,
						mFragmentBusinessCenter2);
				break;

			case R.id.rb_business_rb_right:

				mFragmentBusinessRight = new FragmentBusinessRight();
				mFragmentBusinessRight.setContext(BusinessAccountActivity.this);

				tran.replace(R.id.business_relative_content,
						mFragmentBusinessRight);
				break;
			}
			tran.commit();
		}
	};


	//提现明细
	@Override
	public void mOnIntoRecordOffWithdrawals() {
		// setChecked fires onCheckedChanged, which replaces the current page with the right page.
		// Nothing happens if that button is already checked, since the group listener only fires
		// on a change.
		rb_business_rb_right.setChecked(true);
	}

	//关闭点击事件、传递给商家转账
	@Override
	public void mOnCloseActivity() {
		finish();
	}

	//转账明细
	@Override
	public void mOnIntoRecordOfMingXi() {
		// Takes the same route as above, but to the left page.
		rb_business_rb_left.setChecked(true);
	}
}
