/*
 * Drives a cold start through the real launcher entry and records each screen. Every intro page is
 * shown and saved in turn, a left swipe on the last one must start the main screen, and that
 * screen must show its five tab labels and a filled banner. save lays the window's decor view out
 * again at its current size, draws it into a bitmap for the PNG and gathers visible texts through
 * the same recursive texts walk the tab check uses. current finds the page on screen and swipeLeft
 * drags across its picture.
 */
package com.pritemex.tianmimi;

import static com.pritemex.tianmimi.Jobs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritemex.tianmimi.activity.WelcomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, as a user starts the app: the launcher intent opens the intro pages, a swipe on the last
 * one opens the main screen with its tabs and the home tab's data from the shop API stand-in. It leaves
 * a picture (target/start/*.png) and the texts (target/start/*.txt) of each screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

	private final File out = new File("target/start");

	@Test
	public void startsIntoTheMainScreen() throws Exception {
		// The server must be running before the main screen is set up, since the banner is filled
		// from its reply.
		shopapi.ShopServer.start();
		out.mkdirs();

		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
		assertEquals(1, found.size());
		assertEquals(WelcomeActivity.class.getName(), found.get(0).activityInfo.name);

		Activity intro = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
		ViewPager pager = (ViewPager) intro.findViewById(R.id.mViewPager);
		int pages = pager.getAdapter().getCount();
		for (int i = 0; i < pages; i++) {
			// Jumping without smooth scrolling, then idling the looper, lets the page attach and
			// lay out before it is drawn.
			pager.setCurrentItem(i, false);
			shadowOf(Looper.getMainLooper()).idle();
			save(intro, "intro-" + (i + 1));
		}
		swipeLeft(current(pager));
		// getNextStartedActivity removes the intent it returns, so it is read once and reused to
		// build the main screen.
		Intent next = shadowOf(intro).getNextStartedActivity();
		assertNotNull("the last intro page opens the main screen", next);
		assertTrue(intro.isFinishing());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		List<String> texts = new ArrayList<>();
		texts(main.getWindow().getDecorView(), texts);
		for (String tab : new String[] { "首页", "商城", "我的", "订单", "更多" }) {
			assertTrue(tab, texts.contains(tab));
		}
		ViewPager banner = (ViewPager) main.findViewById(R.id.vp);
		// The banner adapter is filled only from the server reply, so this wait means the home
		// data arrived.
		waitFor(() -> banner.getAdapter() != null && banner.getAdapter().getCount() > 0);
		// Robolectric's TabHost shadow adds the tab indicators to the TabHost itself: for the picture
		// they go into the TabWidget, where a device puts them.
		FragmentTabHost host = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
		// Index 1 is read each time because removing it shifts the next indicator into that slot;
		// the loop stops when one child is left.
		while (host.getChildCount() > 1) {
			View indicator = host.getChildAt(1);
			host.removeViewAt(1);
			// Width 0 with weight 1 gives every indicator an equal share of the tab row.
			indicator.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			host.getTabWidget().addView(indicator);
		}
		host.getTabWidget().setStripEnabled(false);
		host.getTabWidget().setCurrentTab(host.getCurrentTab());
		save(main, "main");
	}

	/** The intro page that the pager shows now. */
	private static View current(ViewPager pager) {
		// A child is on screen when its left edge equals the pager's scroll offset: with 480-pixel
		// pages and no margin, index 3 sits at 1440 and shows when scrollX is 1440.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View child = pager.getChildAt(i);
			if (child.getLeft() - pager.getScrollX() == 0) {
				return child;
			}
		}
		return pager.getChildAt(0);
	}

	/** A finger put down right and lifted left on the page's picture. */
	private static void swipeLeft(View page) {
		View target = page.findViewById(R.id.iv);
		long t = SystemClock.uptimeMillis();
		// Down at x 300 and up at x 100 on the same row, 100 ms apart: a 200-pixel move to the
		// left with no move events between.
		target.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
		target.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 200, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void texts(View v, List<String> into) {
		// INVISIBLE and GONE views are both skipped together with their whole subtree.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			into.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), into);
			}
		}
	}

	private void save(Activity a, String name) throws Exception {
		View root = a.getWindow().getDecorView();
		// The window's last size is reused; measuring exactly at that size and laying out again
		// brings changes since then, such as the moved indicators, into the picture.
		int w = root.getWidth(), h = root.getHeight();
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream png = new FileOutputStream(new File(out, name + ".png"))) {
			// PNG is lossless, so the quality of 100 has no effect on the file.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		}
		List<String> texts = new ArrayList<>();
		texts(root, texts);
		Files.write(new File(out, name + ".txt").toPath(), texts, StandardCharsets.UTF_8);
	}
}
