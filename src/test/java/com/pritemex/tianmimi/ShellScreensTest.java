/*
 * Drives the app shell's screens against the shop server: main screen tabs and title bar, network
 * and update prompts, the "更多" tab, the area and city pickers, intro pages, settings, home goods
 * and search. Helpers at the top find shown dialogs by type and text, send taps, switch tabs and
 * unwrap list adapters; each screen is built with Robolectric and its server replies are awaited
 * with waitFor or nextStarted. Some tests swap handlers in the server's APIS map by reflection and
 * put the original back in a finally block, and system properties set for location or speech are
 * cleared after use.
 */
package com.pritemex.tianmimi;

import static com.pritemex.tianmimi.Jobs.nextStarted;
import static com.pritemex.tianmimi.Jobs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pritemex.tianmimi.activity.ChooseCityActivity;
import com.pritemex.tianmimi.activity.WelcomeActivity;
import com.pritemex.tianmimi.area.SelectAreaActivity;
import com.pritemex.tianmimi.details.Details;
import com.pritemex.tianmimi.fiyclass.MyClass;
import com.pritemex.tianmimi.landing.landing;
import com.pritemex.tianmimi.more.DialogRefreshApp;
import com.pritemex.tianmimi.search.GoodsSearchActivity;
import com.pritemex.tianmimi.setting.AboutUsActivity;
import com.pritemex.tianmimi.setting.SettingActivity;
import com.pritemex.tianmimi.shopcar.ShopCarSqlOpera;
import com.pritemex.tianmimi.util.DialogUtil;
import com.pritemex.tianmimi.util.HttpUtil;
import com.pritemex.tianmimi.view.fragment.FragmentHome;
import com.pritemex.tianmimi.webview.MyWebViewActivity;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The app shell's screens: main screen, its "更多" tab, city picker, intro pages, settings. */
@RunWith(RobolectricTestRunner.class)
public class ShellScreensTest {
	/**
	 * Reassigned before each test, since each test runs with its own application object.
	 */
	private MyApplication app;

	@BeforeClass
	public static void server() throws Exception {
		shopapi.ShopServer.start();
	}

	@Before
	public void fresh() {
		app = (MyApplication) RuntimeEnvironment.getApplication();
		// MainActivity.city is static and read by the area picker, so each test starts without a
		// city.
		MainActivity.city = null;
	}

	@After
	public void noLocation() {
		// The location properties that titleBar sets are removed so later tests see no located
		// city.
		System.clearProperty("location.city");
		System.clearProperty("location.address");
	}

	static void idle() {
		// Runs every task queued on the paused main looper that is due now.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The app as the server's newer version would see it (its versionName differs). */
	void olderApp() {
		// Only the package manager's versionName changes, so the server's version then differs
		// from it.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.1.3";
	}

	static TextView text(View root, int id) {
		return (TextView) root.findViewById(id);
	}

	static TextView text(Activity a, int id) {
		return (TextView) a.findViewById(id);
	}

	static Dialog shown(Class<?> type, String text) {
		// getShownDialogs also returns dismissed dialogs, so isShowing narrows to those still up.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			View tv = d.findViewById(R.id.tv_text);
			// && binds tighter than ||: a null text accepts any dialog of the type, otherwise
			// tv_text must exist and contain the text.
			if (type.isInstance(d) && d.isShowing() && (text == null || tv != null && ((TextView) tv).getText().toString().contains(text))) {
				return d;
			}
		}
		return null;
	}

	static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		// Down and up at one point 50 ms apart read as a click rather than a drag.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		idle();
	}

	Fragment moreTab(MainActivity a) {
		// Tab 4 is "更多"; idling lets the tab's fragment transaction run before the fragment is
		// looked up by that tag.
		a.setCurrentTab(4);
		idle();
		return a.getSupportFragmentManager().findFragmentByTag("更多");
	}

	// J1 and J8: the title bar only on the first two tabs, a tab asked for by another screen, back once
	@Test
	public void mainTabs() {
		// The controller is kept so this same activity can be taken through stop and restart
		// later.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity a = c.get();
		View bar = a.findViewById(R.id.rl_mainpage_titlebar);
		moreTab(a);
		// The title bar hides on the "更多" tab and shows again on tab 0.
		assertEquals(View.GONE, bar.getVisibility());
		a.setCurrentTab(0);
		assertEquals(View.VISIBLE, bar.getVisibility());

		// pendingTab holds a tab another screen asked for; after the restart cycle it has been
		// selected and reset to -1.
		a.pendingTab = 4;
		c.pause().stop().restart().start().resume();
		assertEquals(4, MainActivity.mTabHost.getCurrentTab());
		assertEquals(-1, a.pendingTab);

		// A single back press shows the exit hint instead of leaving.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再点一次退出", ShadowToast.getTextOfLatestToast());
	}

	// J2: without wifi the main screen offers the network settings
	@Test
	public void networkHint() throws Exception {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The test environment's default network is not wifi, so setup shows the non-wifi hint.
		Dialog d = shown(Dialog.class, "当前非wifi状态");
		d.findViewById(R.id.btn_sub).performClick();
		// The hint's OK button opens the wifi settings screen.
		assertEquals(Settings.ACTION_WIFI_SETTINGS, nextStarted(a).getAction());

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network with both wifi and mobile disconnected brings the no-network hint
		// instead.
		shadowOf(cm).setActiveNetworkInfo(null);
		for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, false, NetworkInfo.State.DISCONNECTED));
		}
		Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(shown(Dialog.class, "当前无网络链接") != null);
	}

	// issue 25: keys other than back reach the screen (a key typed into the empty search box), the
	// location client stops with the screen, and a device without a mobile network still checks for updates
	@Test
	public void keysLocationAndWifiOnlyDevice() throws Exception {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity a = c.get();
		EditText et = (EditText) a.findViewById(R.id.et_searchgoods);
		// With the search box focused, a key the activity does not handle must still reach the
		// box.
		et.requestFocus();
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
		// Down and up of A type exactly one letter into the empty box.
		assertEquals("a", et.getText().toString());
		// setup starts the location client; destroy must stop it.
		assertTrue(a.locationClient.isStarted());
		// the screen's replies land before it goes (its tabs would get them after leaving)
		ThreadPoolExecutor requests = ReflectionHelpers.getField(HttpUtil.getClient(), "threadPool");
		// Reads loopj's worker pool by reflection and waits until no request is running or queued
		// and the main looper is idle.
		waitFor(() -> requests.getActiveCount() == 0 && requests.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle());
		c.pause().stop().destroy();
		assertFalse(a.locationClient.isStarted());

		olderApp();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setActiveNetworkInfo(wifi);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		// Wifi connected and no mobile network info at all: the update check must still run and
		// show its prompt.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> shown(DialogRefreshApp.class, "已检测到最新版本") != null);
	}

	// J3: a newer version on the server brings the update prompt, unless "不再提示" was chosen
	@Test
	public void updatePrompt() throws Exception {
		olderApp();
		// With the older version name, starting the main screen shows the update prompt once the
		// server replies.
		Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> shown(DialogRefreshApp.class, "已检测到最新版本") != null);
		Dialog d = shown(DialogRefreshApp.class, null);
		// The automatic prompt offers the "不再提示" row.
		assertEquals(View.VISIBLE, d.findViewById(R.id.ll_is_tip).getVisibility());
		// Every shown dialog is closed so the checks below only see dialogs of the second start.
		for (Dialog x : ShadowDialog.getShownDialogs()) {
			x.dismiss();
		}
		// is_tip 1 in "wel" is what the row's checkbox stores, so this start must stay silent.
		app.getSharedPreferences("wel", Context.MODE_PRIVATE).edit().putInt("is_tip", 1).commit();
		Robolectric.buildActivity(MainActivity.class).setup();
		// Nothing appears to wait for, so the test sleeps half a second for a reply to arrive,
		// then idles to handle it.
		Thread.sleep(500);
		idle();
		assertNull(shown(DialogRefreshApp.class, null));
		// Neither the update prompt nor a dialog mentioning wifi appears on this start.
		assertNull(shown(Dialog.class, "wifi"));
	}

	// J4-J7: search box, located city and picked city, the two placeholders of the title bar
	@Test
	public void titleBar() throws Exception {
		// The properties are set before setup so the screen picks them up as it starts.
		System.setProperty("location.city", "成都市");
		System.setProperty("location.address", "成都市武侯区");
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		TextView location = text(a, R.id.btn_select_location);
		// The location button shows the city, not the full address.
		assertEquals("成都市", location.getText().toString());

		a.findViewById(R.id.ll_homepage_search).performClick();
		// The search row opens the goods search screen.
		assertEquals(GoodsSearchActivity.class.getName(), nextStarted(a).getComponent().getClassName());

		location.performClick();
		Intent it = nextStarted(a);
		assertEquals(SelectAreaActivity.class.getName(), it.getComponent().getClassName());
		// The location button opens the area picker with the full address as the "dizhi" extra.
		assertEquals("成都市武侯区", it.getStringExtra("dizhi"));
		// 1001 is the result code the area picker finishes with (see selectArea); the returned
		// city replaces the label.
		shadowOf(a).receiveResult(it, 1001, new Intent().putExtra("city", "重庆市"));
		assertEquals("重庆市", location.getText().toString());

		a.findViewById(R.id.iv_homepage_video).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// The video icon's dialog shows its image, and its OK button closes it.
		assertEquals(View.VISIBLE, d.findViewById(R.id.dialog_context_image).getVisibility());
		d.findViewById(R.id.btn_sub).performClick();
		assertFalse(d.isShowing());

		a.findViewById(R.id.iv_homepage_downmenu).performClick();
		// The down-menu icon opens a popup window.
		assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
	}

	// issue 11.1: the voice icon hears a keyword (the recogniser ends it with a full stop) and opens its goods
	@Test
	public void voiceSearch() throws Exception {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// speech.text is what the voice search hears here; the trailing "。" must not spoil the
		// keyword.
		System.setProperty("speech.text", "芒果。");
		Intent it;
		try {
			a.findViewById(R.id.iv_mainpage_voicesearch).performClick();
			it = nextStarted(a);
		} finally {
			System.clearProperty("speech.text");
		}
		// The started intent opens the goods screen, which must list the single match.
		MyClass m = Robolectric.buildActivity(MyClass.class, it).setup().get();
		// getRefreshableView gives the GridView inside the pull-to-refresh wrapper.
		GridView g = ((PullToRefreshGridView) m.findViewById(R.id.gv_goods)).getRefreshableView();
		waitFor(() -> g.getAdapter() != null);
		assertEquals(1, g.getAdapter().getCount());
		// A row built with getView is read for its title.
		assertEquals("攀枝花芒果", text(g.getAdapter().getView(0, null, g), R.id.tv_goods_title).getText().toString());
	}

	// J10-J13: version and update marker, about us, business introduction, service hotline
	@Test
	public void moreTab() throws Exception {
		olderApp();
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		View v = moreTab(a).getView();
		// The version label shows the installed version name.
		assertEquals("1.1.3", text(v, R.id.tv_v).getText().toString());
		// The update marker appears once the server reports a newer version.
		waitFor(() -> v.findViewById(R.id.more_iv).getVisibility() == View.VISIBLE);
		v.findViewById(R.id.btn_app_update).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof DialogRefreshApp && d.isShowing());
		// Opened from the button, the update dialog has no "不再提示" row, unlike the automatic
		// prompt.
		assertEquals(View.GONE, d.findViewById(R.id.ll_is_tip).getVisibility());
		d.dismiss();

		v.findViewById(R.id.btn_about_us).performClick();
		assertEquals(AboutUsActivity.class.getName(), nextStarted(a).getComponent().getClassName());

		v.findViewById(R.id.btn_business_introduction).performClick();
		Intent it = nextStarted(a);
		assertEquals(MyWebViewActivity.class.getName(), it.getComponent().getClassName());
		assertEquals("业务介绍", it.getStringExtra("title"));
		// The business introduction opens the web page with html from the server.
		assertTrue(it.getStringExtra("html").contains("特色农产品"));

		v.findViewById(R.id.btn_service_hotline).performClick();
		// The hotline asks for confirmation; OK starts a call intent with the hotline number.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sub).performClick();
		it = nextStarted(a);
		assertEquals(Intent.ACTION_CALL, it.getAction());
		assertEquals("tel:4000000000", it.getDataString());
	}

	// J14, J15: logout, and clearing the cache (empties the local cart, then logs out)
	@Test
	public void moreLogoutAndClearCache() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A password marks the user as logged in, and the guid preference is set so its clearing
		// can be seen.
		app.setPASSWORD("pw");
		app.getSharedPreferences("guid", 0).edit().putString("guid", "g1").commit();
		View v = moreTab(a).getView();
		// The logout row is visible while logged in.
		assertEquals(View.VISIBLE, v.findViewById(R.id.ll_btn_exia).getVisibility());
		v.findViewById(R.id.btn_back_login).performClick();
		idle();
		assertEquals("", app.getPASSWORD());
		// Logout empties both the password and the guid and switches to tab 2.
		assertEquals("", app.getSharedPreferences("guid", 0).getString("guid", null));
		assertEquals(2, MainActivity.mTabHost.getCurrentTab());

		app.setPASSWORD("pw");
		ShopCarSqlOpera cart = new ShopCarSqlOpera(a);
		// A cart row for a mobile number that must be gone after the cache is cleared.
		cart.insert("13800000009", "1", "1", "", "0");
		// The tab is fetched again because logout switched away from it.
		v = moreTab(a).getView();
		v.findViewById(R.id.btn_clear_cache).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sub).performClick();
		idle();
		// Clearing the cache also logs out and switches to tab 2, as logout does.
		assertNull(cart.query("13800000009"));
		assertEquals("", app.getPASSWORD());
		assertEquals(2, MainActivity.mTabHost.getCurrentTab());
	}

	// issue 11.3: clearing the cache, on the "更多" tab and in the settings, empties the cache folder
	@Test
	public void clearCacheEmptiesFolder() throws Exception {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// One file at the top and one inside a subfolder, so emptying must go into folders and
		// remove them too.
		new File(app.getCacheDir(), "a.tmp").createNewFile();
		new File(app.getCacheDir(), "sub").mkdir(); // issue 25: and the files in its folders
		new File(app.getCacheDir(), "sub/c.tmp").createNewFile();
		moreTab(a).getView().findViewById(R.id.btn_clear_cache).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sub).performClick();
		// The cache folder must be fully empty, subfolder included.
		assertEquals(0, app.getCacheDir().list().length);

		new File(app.getCacheDir(), "b.tmp").createNewFile();
		new File(app.getCacheDir(), "sub").mkdir();
		new File(app.getCacheDir(), "sub/d.tmp").createNewFile();
		// The settings screen's clear-cache button must do the same.
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		s.findViewById(R.id.btn_clear_cache).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sub).performClick();
		assertEquals(0, app.getCacheDir().list().length);
	}

	// J22: provinces and their cities load one after another; a hot city is returned to the caller
	@Test
	public void selectArea() throws Exception {
		MainActivity.city = "成都市";
		Intent in = new Intent(app, SelectAreaActivity.class).putExtra("dizhi", "成都市武侯区");
		SelectAreaActivity a = Robolectric.buildActivity(SelectAreaActivity.class, in).setup().get();
		// With a known city the header shows the "dizhi" address passed in.
		assertEquals("成都市武侯区", text(a, R.id.tv_now_city).getText().toString());
		ExpandableListView lv = (ExpandableListView) a.findViewById(R.id.lv_areas);
		// The province list's adapter is set only after the server replied.
		waitFor(() -> lv.getExpandableListAdapter() != null);
		GridView hot = (GridView) a.findViewById(R.id.gv_hot_city);
		int n = hot.getAdapter().getCount();
		// Hot cities start with 北京市 and end with the city from MainActivity.city.
		assertEquals("北京市", ((TextView) hot.getAdapter().getView(0, null, hot)).getText().toString());
		assertEquals("成都市", ((TextView) hot.getAdapter().getView(n - 1, null, hot)).getText().toString());
		// The first province already has its cities loaded.
		assertTrue(lv.getExpandableListAdapter().getChildrenCount(0) > 0);

		// A tap on a hot city finishes the picker with result code 1001, the city as the "city"
		// extra, and also stores it in MainActivity.city.
		hot.getAdapter().getView(0, null, hot).performClick();
		assertTrue(a.isFinishing());
		assertEquals(1001, shadowOf(a).getResultCode());
		assertEquals("北京市", shadowOf(a).getResultIntent().getStringExtra("city"));
		assertEquals("北京市", MainActivity.city);

		MainActivity.city = null;
		a = Robolectric.buildActivity(SelectAreaActivity.class, in).setup().get();
		// Without a city the header shows the not-located text, while the list still loads.
		assertEquals("未获取到地址信息", text(a, R.id.tv_now_city).getText().toString());
		ExpandableListView lv2 = (ExpandableListView) a.findViewById(R.id.lv_areas);
		waitFor(() -> lv2.getExpandableListAdapter() != null);
	}

	// issue 25: an answer without provinces, or a failed city request, closes the loading dialog and says so
	@Test
	public void selectAreaFails() throws Exception {
		// APIS maps API names to handlers; the original zone handler is kept both to delegate to
		// and to restore.
		Map<String, shopapi.ShopServer.Api> apis = ReflectionHelpers.getStaticField(shopapi.ShopServer.class, "APIS");
		shopapi.ShopServer.Api zones = apis.get("get_zone_list");
		DialogUtil du = DialogUtil.getDialogUtil();
		Intent in = new Intent(app, SelectAreaActivity.class).putExtra("dizhi", "成都市武侯区");
		try {
			// first a reply without "source", then provinces whose cities fail
			apis.put("get_zone_list", p -> new JsonObject());
			for (int round = 0; round < 2; round++) {
				// The previous round's failure dialog is closed so the wait below sees this
				// round's.
				du.closeLoadFalseDialog();
				Robolectric.buildActivity(SelectAreaActivity.class, in).setup();
				// A round ends when the failure dialog is up and the loading dialog is gone.
				waitFor(() -> ReflectionHelpers.getField(du, "dialogForLoadfalse") != null);
				assertNull(ReflectionHelpers.getField(du, "dialogForLoading"));
				// From the second round, id "0" gets the real province answer and every other id
				// throws, so the city requests fail.
				apis.put("get_zone_list", p -> {
					if ("0".equals(p.get("id"))) {
						return zones.call(p);
					}
					throw new IllegalStateException("no cities");
				});
			}
		} finally {
			// Restored in finally so later tests get the real zone answers.
			apis.put("get_zone_list", zones);
		}
	}

	// J28: a tap on an intro page other than the last leads nowhere (AppStartTest goes on from the last)
	@Test
	public void introPages() {
		WelcomeActivity w = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// The intro has four pages.
		assertEquals(4, ((ViewPager) w.findViewById(R.id.mViewPager)).getAdapter().getCount());
		// A tap on the first page's picture starts nothing and keeps the intro open.
		tap(page(w, 0));
		assertNull(shadowOf(w).peekNextStartedActivity());
		assertFalse(w.isFinishing());
	}

	// issue 25.73: the intro made anew (turned, or brought back) on its last page still leads into the main screen
	@Test
	public void introMadeAnewLeadsOn() {
		ActivityController<WelcomeActivity> c = Robolectric.buildActivity(WelcomeActivity.class).setup();
		((ViewPager) c.get().findViewById(R.id.mViewPager)).setCurrentItem(3, false);
		idle();
		// recreate destroys and rebuilds the activity; the pager must come back on the last page.
		c.recreate();
		idle();
		WelcomeActivity w = c.get();
		assertEquals(3, ((ViewPager) w.findViewById(R.id.mViewPager)).getCurrentItem());
		View last = page(w, 3);
		long t = SystemClock.uptimeMillis();
		// A 180-pixel drag to the left (300 to 120) on the last page's picture must start the main
		// screen.
		last.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 10, 0));
		last.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 120, 10, 0));
		assertEquals(MainActivity.class.getName(), shadowOf(w).getNextStartedActivity().getComponent().getClassName());
	}

	static View page(WelcomeActivity w, int i) {
		// FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>"; the
		// page's fragment must already exist or this throws a NullPointerException.
		Fragment f = w.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + i);
		return f.getView().findViewById(R.id.iv);
	}

	// J17: settings: about us, and logout restarts the main screen logged out
	@Test
	public void settings() {
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		app.setPASSWORD("pw");
		// The address id is set so its reset to "0" by logout can be seen.
		landing.ADDR.setId("12");
		// The main screen exists first so logout can be seen finishing it.
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		s.findViewById(R.id.btn_about_us).performClick();
		assertEquals(AboutUsActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
		s.findViewById(R.id.btn_back_login).performClick();
		assertEquals("", app.getPASSWORD());
		assertEquals("0", landing.ADDR.getId());
		assertTrue(m.isFinishing());
		// Logout starts a fresh main screen and closes settings.
		assertEquals(MainActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
		assertTrue(s.isFinishing());
	}

	static ListAdapter rows(ListView lv) {
		ListAdapter ad = lv.getAdapter();
		// A list with header or footer views wraps its adapter in HeaderViewListAdapter;
		// unwrapping gives counts and rows of the data alone.
		return ad instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) ad).getWrappedAdapter() : ad;
	}

	static String title(ListView lv, int i, int id) {
		// Builds the row anew with getView and reads one TextView from it.
		return text(rows(lv).getView(i, null, lv), id).getText().toString();
	}

	// J9: the "商城" tab lists goods three at a time, a swipe up at the bottom loads more, a tap opens the goods
	@Test
	public void homeGoods() throws Exception {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		a.setCurrentTab(1);
		idle();
		ListView lv = (ListView) a.getSupportFragmentManager().findFragmentByTag("商城").getView().findViewById(R.id.lv_home);
		// The "商城" list shows its first page of three goods.
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
		View row = lv.getAdapter().getView(0, null, lv);
		float price = Float.parseFloat(text(row, R.id.tv_homeitem_goods_myprice).getText().toString());
		// The voucher is a tenth of the price with two decimals: a price of 49.00 gives ¥4.90.
		assertEquals("¥" + new DecimalFormat("#0.00").format(price * 0.1f), text(row, R.id.tv_homeitem_goods_vouchers).getText().toString());
		assertTrue(text(row, R.id.tv_homeitem_goods_marketprice).getText().toString().startsWith("市场价:¥"));

		// at the last row, the swipe in the row's padding (its picture and buttons take touches)
		lv.setSelection(2);
		idle();
		long t = SystemClock.uptimeMillis();
		// Down at y 300, move to y 100, then up: a 200-pixel upward drag at x 4, inside the row's
		// padding.
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 4, 300, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 4, 100, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 4, 100, 0));
		// The swipe loads a second page of three more rows.
		waitFor(() -> lv.getAdapter().getCount() == 6);

		// row was bound to position 0, so its picture opens the details of entry 0 of
		// FragmentHome.list.
		row.findViewById(R.id.iv_homeitem_goodsimg).performClick();
		Intent it = nextStarted(a);
		assertEquals(Details.class.getName(), it.getComponent().getClassName());
		assertEquals(FragmentHome.list.get(0).getGoodsid(), it.getStringExtra("GoodsId"));
		assertEquals(FragmentHome.list.get(0).getImageurl(), it.getStringExtra("image"));
	}

	// issue 11.2: the "商城" tab's goods pictures have a height before any row has been measured
	@Test
	public void homeGoodsPicture() throws Exception {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		a.setCurrentTab(1);
		idle();
		ListView lv = (ListView) a.getSupportFragmentManager().findFragmentByTag("商城").getView().findViewById(R.id.lv_home);
		// The wait ends once a row is attached to the list; its picture must already have a
		// height.
		waitFor(() -> lv.findViewById(R.id.iv_homeitem_goodsimg) != null);
		assertTrue(lv.findViewById(R.id.iv_homeitem_goodsimg).getHeight() > 0);
	}

	// J19-J21: all goods, a category, a keyword (typed or spoken), nothing found, the next page, a tap on a row
	@Test
	public void searchGoods() throws Exception {
		GoodsSearchActivity s = Robolectric.buildActivity(GoodsSearchActivity.class).setup().get();
		PullToRefreshListView ptr = (PullToRefreshListView) s.findViewById(R.id.lv_search_result);
		ListView lv = ptr.getRefreshableView();
		// The search starts with all goods, a first page of ten.
		waitFor(() -> lv.getAdapter() != null && rows(lv) != null && rows(lv).getCount() == 10);
		// Calling onPullUpToRefresh directly loads the next page; after the last page the pull
		// mode turns DISABLED.
		s.onPullUpToRefresh(ptr);
		waitFor(() -> rows(lv).getCount() > 10);
		assertEquals(PullToRefreshBase.Mode.DISABLED, ptr.getMode());

		s.findViewById(R.id.btn_category_fruits).performClick();
		// The fruit category has three goods.
		waitFor(() -> rows(lv).getCount() == 3);
		assertEquals("红富士苹果", title(lv, 2, R.id.tv_title));

		EditText et = (EditText) s.findViewById(R.id.et_searchgoods);
		et.setText("芒果");
		s.findViewById(R.id.btn_homepage_search).performClick();
		// A typed keyword narrows the list to one goods priced ¥49.00.
		waitFor(() -> rows(lv).getCount() == 1);
		assertEquals("攀枝花芒果", title(lv, 0, R.id.tv_title));
		assertEquals("¥49.00", title(lv, 0, R.id.tv_cost));

		// Item click positions count the header views, so the first data row is at
		// getHeaderViewsCount().
		lv.performItemClick(lv.getChildAt(0), lv.getHeaderViewsCount(), 0);
		Intent it = nextStarted(s);
		assertEquals(Details.class.getName(), it.getComponent().getClassName());
		// The details screen gets that row's goods id.
		assertEquals("3", it.getStringExtra("GoodsId"));

		et.setText("榴莲");
		s.findViewById(R.id.btn_homepage_search).performClick();
		waitFor(() -> rows(lv).getCount() == 0);
		// No match empties the list and a toast asks for another keyword.
		assertEquals("商品信息未获取到\n请重新输入关键字搜索", ShadowToast.getTextOfLatestToast());

		et.setText("");
		s.findViewById(R.id.btn_homepage_search).performClick();
		// An empty keyword is refused with a toast.
		assertEquals("关键字不能为空", ShadowToast.getTextOfLatestToast());

		System.setProperty("speech.text", "苹果");
		try {
			s.findViewById(R.id.iv_mainpage_voicesearch).performClick();
			waitFor(() -> rows(lv).getCount() == 1);
		} finally {
			System.clearProperty("speech.text");
		}
		// The heard text goes into the search box and is searched at once.
		assertEquals("苹果", et.getText().toString());
		assertEquals("红富士苹果", title(lv, 0, R.id.tv_title));
	}

	// issue 16.3: after the last page, a new search can load more again
	@Test
	public void newSearchAfterTheLastPageCanLoadMore() throws Exception {
		GoodsSearchActivity s = Robolectric.buildActivity(GoodsSearchActivity.class).setup().get();
		PullToRefreshListView ptr = (PullToRefreshListView) s.findViewById(R.id.lv_search_result);
		ListView lv = ptr.getRefreshableView();
		waitFor(() -> lv.getAdapter() != null && rows(lv) != null && rows(lv).getCount() == 10);
		s.findViewById(R.id.btn_category_specialty).performClick();
		// The specialty category has only two goods, so pulling is disabled.
		waitFor(() -> rows(lv).getCount() == 2);
		assertEquals(PullToRefreshBase.Mode.DISABLED, ptr.getMode());
		((EditText) s.findViewById(R.id.et_searchgoods)).setText("，"); // in every goods' summary
		s.findViewById(R.id.btn_homepage_search).performClick();
		// "，" occurs in every goods' summary, so the search fills a page of ten and pulling is
		// enabled again.
		waitFor(() -> rows(lv).getCount() == 10);
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_END, ptr.getMode());
	}

	// issue 25: after a pull-up that fails, the next pull-up asks for the same page again
	@Test
	public void failedPullUpLoadsThatPageNextTime() throws Exception {
		Map<String, shopapi.ShopServer.Api> apis = ReflectionHelpers.getStaticField(shopapi.ShopServer.class, "APIS");
		shopapi.ShopServer.Api goods = apis.get("get_article_list_by_city");
		GoodsSearchActivity s = Robolectric.buildActivity(GoodsSearchActivity.class).setup().get();
		PullToRefreshListView ptr = (PullToRefreshListView) s.findViewById(R.id.lv_search_result);
		ListView lv = ptr.getRefreshableView();
		waitFor(() -> lv.getAdapter() != null && rows(lv) != null && rows(lv).getCount() == 10);
		try {
			// a server error with the body {}: loopj hands it to the same failure handler as a lost connection
			apis.put("get_article_list_by_city", p -> {
				throw new IllegalStateException() {
					@Override
					public String toString() {
						return "{}";
					}
				};
			});
			s.onPullUpToRefresh(ptr);
			// The failed pull-up ends with the network error toast.
			waitFor(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			apis.put("get_article_list_by_city", goods);
		}
		s.onPullUpToRefresh(ptr);
		// With the real handler back, the next pull-up loads rows past the first ten.
		waitFor(() -> rows(lv).getCount() > 10);
	}

	// J30: the other-city picker filters its list and returns the city; and the shell layouts no screen above shows
	@Test
	public void chooseCityAndOtherLayouts() throws Exception {
		ChooseCityActivity c = Robolectric.buildActivity(ChooseCityActivity.class).setup().get();
		ListView lv = (ListView) c.findViewById(R.id.country_lvcountry);
		((EditText) c.findViewById(R.id.filter_edit)).setText("重庆");
		// The filter text narrows the list to one city; clicking it returns 重庆市 as "city" and
		// finishes.
		waitFor(() -> lv.getAdapter().getCount() == 1);
		// The clicked view is null; the position alone picks the row.
		lv.performItemClick(null, 0, 0);
		assertEquals("重庆市", shadowOf(c).getResultIntent().getStringExtra("city"));
		assertTrue(c.isFinishing());

		LayoutInflater inflater = LayoutInflater.from(c);
		for (int id : new int[] {R.layout.citypop_layout, R.layout.citypop_area_item, R.layout.footer_listview,
				R.layout.dialog_load_failed, R.layout.dailog_loading}) {
			// Each of these shell layouts must inflate without errors.
			assertNotNull(inflater.inflate(id, null));
		}
	}
}
