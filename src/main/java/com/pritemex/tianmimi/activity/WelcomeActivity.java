/*
 * Pages through the four guide images, one WelFragment per page, and opens MainActivity once a
 * fragment calls back through intoMain.
 */
package com.pritemex.tianmimi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.pritemex.tianmimi.MainActivity;
import com.pritemex.tianmimi.R;

/**
 * 启动页：引导图翻页，最后一页进入主页
 */
public class WelcomeActivity extends FragmentActivity implements WelFragment.OnInttoMainLinsener {
	private int imgs[] = { R.drawable.wel_img_1, R.drawable.wel_img_2, R.drawable.wel_img_3, R.drawable.wel_img_4 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		ViewPager mViewPager = (ViewPager) findViewById(R.id.mViewPager);
		mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// pageNum: 0 第一页, 1 中间页, 2 最后一页
				int pageNum = position == 0 ? 0 : position < imgs.length - 1 ? 1 : 2;
				// With four images, positions 0, 1, 2 and 3 get pageNum 0, 1, 1 and 2. The
				// activity itself is passed as the fragment's callback.
				return new WelFragment(imgs[position], pageNum, WelcomeActivity.this);
			}

			@Override
			public int getCount() {
				return imgs.length;
			}
		});
	}

	@Override
	public void intoMain() {
		startActivity(new Intent(this, MainActivity.class));
		// Finishing takes the guide off the back stack, so Back from MainActivity does not return
		// here.
		finish();
	}
}
