/*
 * Drives the catalogue and cart screens under Robolectric against the ShopServer started once per
 * class, clicking real views and checking what they show, the intents they start, their toasts and
 * the local cart table. A test builds an activity, then uses waitFor until a background reply
 * fills an adapter or a text view, and only then clicks and asserts again. Several screens share
 * static state (MainActivity.isLogAutomatic, landing.ADDR, Details.ArrGoods,
 * MainActivity.mTabHost), so tests reset it or create it before they rely on it. Two tests take
 * the ShopServer class lock so that screen actions happen before any reply is handled.
 */
package com.pritemex.tianmimi.fiyclass;

import static com.pritemex.tianmimi.Jobs.call;
import static com.pritemex.tianmimi.Jobs.nextStarted;
import static com.pritemex.tianmimi.Jobs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.pritemex.tianmimi.InfoAddr;
import com.pritemex.tianmimi.MainActivity;
import com.pritemex.tianmimi.MyApplication;
import com.pritemex.tianmimi.R;
import com.pritemex.tianmimi.details.CommentOnCenter;
import com.pritemex.tianmimi.details.Details;
import com.pritemex.tianmimi.details.DetailsGoodsZhan;
import com.pritemex.tianmimi.details.InfoArticleGoods;
import com.pritemex.tianmimi.landing.landing;
import com.pritemex.tianmimi.other.Specification;
import com.pritemex.tianmimi.search.GoodsSearchActivity;
import com.pritemex.tianmimi.shopcar.ShopCarSqlOpera;
import com.pritemex.tianmimi.util.ArticleInfo;
import com.pritemex.tianmimi.view.fragment.FragmentClassfiy;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import pay.ConfirmrThePayment;

/** The catalogue's and the cart's jobs: home, goods grid, goods detail, spec picker, cart. */
@RunWith(RobolectricTestRunner.class)
public class CatalogShopTest {

	/**
	 * Runs once before this class's tests; every screen request and every direct call below
	 * expects the server to be up.
	 */
	@BeforeClass
	public static void server() throws Exception {
		shopapi.ShopServer.start();
	}

	/**
	 * Fails with a ClassCastException if id names a view that is not a TextView, and with a
	 * NullPointerException if parent lacks it.
	 */
	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static MyApplication app() {
		return (MyApplication) RuntimeEnvironment.getApplication();
	}

	/**
	 * The pull-to-refresh view wraps an ordinary GridView, and the adapter and its items live on
	 * that inner view.
	 */
	static GridView grid(MyClass a) {
		return ((PullToRefreshGridView) a.findViewById(R.id.gv_goods)).getRefreshableView();
	}

	/**
	 * Joins the titles in adapter order with single spaces, so three goods give "A B C" and an
	 * empty adapter gives "". Callers wait for a non-null adapter first, because a null one throws
	 * here.
	 */
	static String titles(GridView g) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < g.getAdapter().getCount(); i++) {
			b.append(((ArticleInfo) g.getAdapter().getItem(i)).getTitle()).append(' ');
		}
		// trim drops the space appended after the last title, so the result can be compared with
		// an exact string.
		return b.toString().trim();
	}

	// J1, J3: home shows the five banners; the tiles open the goods of their category, the last one Tourism
	@Test
	public void homeBannerAndTiles() throws Exception {
		// The flag is static and autoLogin shows the activity sets it to true, so it is cleared
		// here so one test's login does not carry into the next.
		MainActivity.isLogAutomatic = false;
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager vp = (ViewPager) a.findViewById(R.id.vp);
		// The banner adapter is set only once the background reply arrives, so the count can be
		// checked only after this wait.
		waitFor(() -> vp.getAdapter() != null);
		assertEquals(5, vp.getAdapter().getCount());

		// Drains intents the activity started during setup, so the next nextStarted returns the
		// one started by the tile click.
		while (shadowOf(a).getNextStartedActivity() != null) {
		}
		a.findViewById(R.id.class_2).performClick();
		Intent it = nextStarted(a);
		assertEquals(MyClass.class.getName(), it.getComponent().getClassName());
		// The class_2 tile passes category 1 in the "fiy" extra, which MyClass reads as its
		// category.
		assertEquals(1, it.getIntExtra("fiy", 0));
		a.findViewById(R.id.class_5).performClick();
		it = nextStarted(a);
		assertEquals(Tourism.class.getName(), it.getComponent().getClassName());
		// Tourism is started with the very intent the tile produced, so it runs with the same
		// extras.
		Tourism t = Robolectric.buildActivity(Tourism.class, it).setup().get();
		t.findViewById(R.id.tourism_back).performClick();
		assertTrue(t.isFinishing());
	}

	// issue 23.118: leaving the main screen before the banners arrive; their reply comes to a page without an activity
	@Test
	public void bannerReplyAfterLeaving() throws Exception {
		MainActivity.isLogAutomatic = false;
		FragmentClassfiy page = null;
		// Holding this lock across setup and destroy keeps the banner request pending until the
		// activity and its fragments are torn down.
		synchronized (shopapi.ShopServer.class) { // the stand-in answers nothing until the screen is gone
			ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
			// Keeps the last FragmentClassfiy found; if none is attached, page stays null and the
			// field read below fails.
			for (Fragment f : c.get().getSupportFragmentManager().getFragments()) {
				page = f instanceof FragmentClassfiy ? (FragmentClassfiy) f : page;
			}
			c.pause().stop().destroy();
		}
		// The list is read through reflection from the fragment that has outlived its activity;
		// reaching five entries shows the late reply was still handled there.
		List<?> urls = ReflectionHelpers.getField(page, "imageUrls");
		waitFor(() -> urls.size() == 5);
	}

	// J2: a kept login signs in silently, takes the default address, then loads the banners
	@Test
	public void autoLogin() throws Exception {
		MainActivity.isLogAutomatic = false;
		// commit writes synchronously, so the kept login is in place before MainActivity reads
		// "keep_pass" during setup.
		app().getSharedPreferences("keep_pass", 0).edit().putBoolean("IsKeep", true)
				.putString("MOBILE", "13800000001").putString("PASSWORD", "123456").commit();
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager vp = (ViewPager) a.findViewById(R.id.vp);
		// The banners load after the silent sign-in and the address lookup, so once the adapter is
		// set those earlier steps have finished.
		waitFor(() -> vp.getAdapter() != null);
		// The application stores a value that differs from the typed password, so the typed
		// "123456" does not appear here.
		assertEquals("e14fcd72fc01736928c70c08a0328de5", app().getPASSWORD());
		assertTrue(MainActivity.isLogAutomatic);
		assertEquals(1, landing.ADDR.getIs_default());
		assertEquals("1", landing.ADDR.getId());
		// landing.ADDR is static; replacing it stops later tests from inheriting this user's
		// default address.
		landing.ADDR = new InfoAddr();
	}

	// J4, J5, J6, J8, J9: the grid of a category; the sort tabs and the category list reload it; a goods opens its detail
	@Test
	public void goodsGrid() throws Exception {
		// Category 1 in "fiy" gives three goods, whose default order is checked just below.
		MyClass a = Robolectric.buildActivity(MyClass.class, new Intent(app(), MyClass.class).putExtra("fiy", 1)).setup().get();
		GridView g = grid(a);
		waitFor(() -> g.getAdapter() != null);
		assertEquals("攀枝花芒果 蒲江丑柑 红富士苹果", titles(g));
		// For this three-goods category the grid is expected to have pulling turned off.
		assertEquals(Mode.DISABLED, ((PullToRefreshGridView) a.findViewById(R.id.gv_goods)).getMode());

		// Each tab click starts a new request, so the order is awaited instead of checked right
		// away.
		a.findViewById(R.id.rb_3).performClick();
		waitFor(() -> titles(g).startsWith("红富士苹果"));
		// A first click on rb_4 gives mango, tangerine, apple; the second click reverses the order
		// to apple, tangerine, mango.
		a.findViewById(R.id.rb_4).performClick();
		waitFor(() -> titles(g).equals("攀枝花芒果 蒲江丑柑 红富士苹果"));
		a.findViewById(R.id.rb_4).performClick();
		waitFor(() -> titles(g).equals("红富士苹果 蒲江丑柑 攀枝花芒果"));

		a.findViewById(R.id.title_product_classification).performClick();
		// The category picker is a PopupWindow, reached through the application's latest popup
		// instead of a view id.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.rb_category_nut).performClick();
		// Picking a category closes the picker at once, while the reload that follows it is
		// awaited.
		assertFalse(pop.isShowing());
		waitFor(() -> titles(g).equals("五香瓜子 薄皮核桃"));

		ArticleInfo first = (ArticleInfo) g.getAdapter().getItem(0);
		// getView with no recycled view builds a fresh row whose image carries the click listener,
		// so no layout pass of the grid is needed. The intent then carries goods id "11" and that
		// item's image path.
		g.getAdapter().getView(0, null, g).findViewById(R.id.iv).performClick();
		Intent it = nextStarted(a);
		assertEquals(Details.class.getName(), it.getComponent().getClassName());
		assertEquals("11", it.getStringExtra("GoodsId"));
		assertEquals(first.getImg_url(), it.getStringExtra("image"));

		a.findViewById(R.id.ll_homepage_search).performClick();
		assertEquals(GoodsSearchActivity.class.getName(), nextStarted(a).getComponent().getClassName());
	}

	// issue 23.49: after another sort, tab 1 loads the default order again
	@Test
	public void defaultTabAfterASort() throws Exception {
		MyClass a = Robolectric.buildActivity(MyClass.class, new Intent(app(), MyClass.class).putExtra("fiy", 1)).setup().get();
		GridView g = grid(a);
		waitFor(() -> g.getAdapter() != null);
		a.findViewById(R.id.rb_3).performClick();
		waitFor(() -> titles(g).startsWith("红富士苹果"));
		a.findViewById(R.id.rb_1).performClick();
		waitFor(() -> titles(g).equals("攀枝花芒果 蒲江丑柑 红富士苹果"));
	}

	// issue 23.123: a pull-up whose request fails ends the spinner, and the next pull-up asks for the same page
	@Test
	public void failedPullUp() throws Exception {
		// Category -1 with a keyword makes this a keyword search, whose first page holds ten
		// goods.
		MyClass a = Robolectric.buildActivity(MyClass.class,
				new Intent(app(), MyClass.class).putExtra("fiy", -1).putExtra("keyword", "，")).setup().get();
		PullToRefreshGridView v = (PullToRefreshGridView) a.findViewById(R.id.gv_goods);
		GridView g = v.getRefreshableView();
		waitFor(() -> g.getAdapter() != null);
		assertEquals(10, g.getAdapter().getCount());
		// The field keeps the request address, so swapping it sends only the next pull-up to an
		// unreachable port and restoring it resumes normal loading.
		String url = ReflectionHelpers.getField(a, "url_get_goods");
		ReflectionHelpers.setField(a, "url_get_goods", "http://127.0.0.1:9/api/app/article.asmx/get_article_list_by_city"); // nothing listens there
		// In this pull-to-refresh library the argument of setRefreshing chooses whether to scroll,
		// so false starts the refreshing state without an animation.
		v.setRefreshing(false); // the spinner of a pull-up, then its call
		// onPullUpToRefresh is called directly, as the library would call it, so no touch gesture
		// is needed.
		a.onPullUpToRefresh(v);
		assertTrue(v.isRefreshing());
		// The spinner must end once the request has failed, or this wait times out.
		waitFor(() -> !v.isRefreshing());
		ReflectionHelpers.setField(a, "url_get_goods", url);
		v.setRefreshing(false);
		a.onPullUpToRefresh(v);
		// Eleven rows mean the retry added the one row of the following page after the failure.
		waitFor(() -> g.getAdapter().getCount() == 11);
	}

	// J7, J4: a keyword that finds nothing, even among the hot goods, offers all goods; pulling up loads the next page
	@Test
	public void keywordWithoutGoods() throws Exception {
		Intent start = new Intent(app(), MyClass.class).putExtra("fiy", -1).putExtra("keyword", "没有这种商品");
		MyClass a = Robolectric.buildActivity(MyClass.class, start).setup().get();
		// The "nothing found" dialog appears only after the keyword search and its hot-goods
		// fallback both come back empty.
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		assertTrue(text(ShadowDialog.getLatestDialog().findViewById(R.id.tv_text).getRootView(), R.id.tv_text).startsWith("未在当前城市找到对应的商品"));
		// btn_sub accepts the offer, and the grid then loads all goods from page one.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sub).performClick();
		GridView g = grid(a);
		waitFor(() -> g.getAdapter() != null);
		assertEquals(10, g.getAdapter().getCount());
		// Passing null relies on the pull-up load using nothing from its view argument.
		a.onPullUpToRefresh(null);
		waitFor(() -> g.getAdapter().getCount() > 10);

		a.findViewById(R.id.title_product_classification).performClick();
		// After the all-goods fallback, choosing the fruit category replaces the list with that
		// category's three goods.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rb_category_fruits).performClick();
		waitFor(() -> g.getAdapter().getCount() == 3);
	}

	// issue 11.4: the search button loads the goods of the typed keyword
	@Test
	public void searchButton() throws Exception {
		MyClass a = Robolectric.buildActivity(MyClass.class, new Intent(app(), MyClass.class).putExtra("fiy", 1)).setup().get();
		GridView g = grid(a);
		waitFor(() -> g.getAdapter() != null);
		((TextView) a.findViewById(R.id.et_searchgoods)).setText("芒果");
		a.findViewById(R.id.btn_homepage_search).performClick();
		waitFor(() -> titles(g).equals("攀枝花芒果"));
	}

	// J10, J18, J17: the detail page shows the goods and hands it on to the spec picker, the description and the comments
	@Test
	public void goodsDetail() throws Exception {
		// MainActivity is built first because the cart button below switches
		// MainActivity.mTabHost, which exists only once that activity is set up.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent start = new Intent(app(), Details.class).putExtra("GoodsId", "1").putExtra("image", "/upload/goods/1.jpg");
		Details a = Robolectric.buildActivity(Details.class, start).setup().get();
		// The stock text is filled in from the goods reply, so a non-empty value shows the detail
		// data has arrived.
		waitFor(() -> text(a.getWindow().getDecorView(), R.id.details_kucun).length() > 0);
		assertEquals(2, Details.ArrGoods.size());
		assertEquals("红富士苹果", text(a.getWindow().getDecorView(), R.id.details_layout_title));
		// The price shows with a yuan sign and two decimals, while the sell_price extra passed on
		// below keeps the raw "29.9".
		assertEquals("¥29.90", text(a.getWindow().getDecorView(), R.id.details_layout_money));
		// Details.ArrGoods is static and holds one entry per spec combination, here two, each with
		// its spec ids wrapped in commas.
		assertEquals(",2,", Details.ArrGoods.get(0).getSpec_ids());
		assertEquals(2, ((ViewPager) a.findViewById(R.id.details_vp)).getAdapter().getCount());

		a.findViewById(R.id.details_specification).performClick();
		Intent it = nextStarted(a);
		assertEquals(Specification.class.getName(), it.getComponent().getClassName());
		// The stock shown on the page equals the "kucun" extra handed to the picker; -1 as the
		// default makes a missing extra fail the comparison.
		assertEquals("库存：" + it.getIntExtra("kucun", -1), text(a.getWindow().getDecorView(), R.id.details_kucun));
		assertEquals("1", it.getStringExtra("GoodsId"));
		assertEquals("29.9", it.getStringExtra("sell_price"));
		assertEquals("红富士苹果", it.getStringExtra("title"));
		assertEquals("/upload/goods/1.jpg", it.getStringExtra("image"));
		assertEquals("脆甜多汁，产地直发", it.getStringExtra("content"));
		assertEquals("43", it.getStringExtra("category_id"));

		a.findViewById(R.id.details_goods_zhan).performClick();
		it = nextStarted(a);
		assertEquals(DetailsGoodsZhan.class.getName(), it.getComponent().getClassName());
		assertTrue(it.getStringExtra("zhanshi").startsWith("<p>红富士苹果</p>"));

		a.findViewById(R.id.details_layout_good).performClick();
		it = nextStarted(a);
		assertEquals(CommentOnCenter.class.getName(), it.getComponent().getClassName());
		assertEquals(1, it.getIntExtra("goods", -1));
		// The comment count shows in parentheses, so a "number" extra of "4" matches the text
		// "(4)".
		assertEquals(text(a.getWindow().getDecorView(), R.id.details_layout_good_text2), "(" + it.getStringExtra("number") + ")");

		// The cart button switches the main tabs to index 3 and closes the detail page.
		a.findViewById(R.id.details_layout_car).performClick();
		assertEquals(3, MainActivity.mTabHost.getCurrentTab());
		assertTrue(a.isFinishing());
		main.finish();
	}

	/** Opens the spec picker the way the detail page does, for goods 1 (one spec row: 5斤, 10斤). */
	static Specification openSpecification() throws Exception {
		// Goods 1 has two spec combinations, and openSpecification relies on Details filling the
		// static ArrGoods that the picker reads.
		Details d = Robolectric.buildActivity(Details.class,
				new Intent(app(), Details.class).putExtra("GoodsId", "1").putExtra("image", "/upload/goods/1.jpg")).setup().get();
		waitFor(() -> text(d.getWindow().getDecorView(), R.id.details_kucun).length() > 0);
		// The add-to-cart button of the detail page starts the picker, and its intent is fed
		// straight into a new Specification.
		d.findViewById(R.id.details_layout_addcar).performClick();
		Specification s = Robolectric.buildActivity(Specification.class, nextStarted(d)).setup().get();
		ViewGroup rows = (ViewGroup) s.findViewById(R.id.specification_layout);
		// The picker builds its spec rows from a reply, so the single row is awaited before any
		// option is clicked.
		waitFor(() -> rows.getChildCount() == 1);
		return s;
	}

	static View option(Specification s, int i) {
		// Child 1 of the first spec row holds the options, so index 0 is 5斤 and index 1 is 10斤.
		ViewGroup row = (ViewGroup) ((ViewGroup) s.findViewById(R.id.specification_layout)).getChildAt(0);
		return ((ViewGroup) row.getChildAt(1)).getChildAt(i);
	}

	// J15, J16: a chosen spec gives its price and stock; buy now hands one line to checkout, add to cart stores it
	@Test
	public void specificationBuyAndAdd() throws Exception {
		Specification s = openSpecification();
		// With no option chosen, adding is refused at once with a toast and no request.
		s.findViewById(R.id.specification_layout_addcar).performClick();
		assertEquals("请选择规格", ShadowToast.getTextOfLatestToast());

		// Choosing 10斤 selects the second combination in ArrGoods, whose price and stock replace
		// the picker's figures.
		option(s, 1).performClick();
		InfoArticleGoods ten = Details.ArrGoods.get(1);
		assertEquals(",3,", ten.getSpec_ids());
		// The expected text uses the same two-decimal format as the screen, so 29.9 would show as
		// "¥29.90".
		assertEquals(String.format("¥%.2f", ten.getSell_price()), text(s.getWindow().getDecorView(), R.id.specification_goods_money));
		assertEquals("库存：" + ten.getStock_quantity(), text(s.getWindow().getDecorView(), R.id.specification_goods_kucun));
		// The plus button raises the count from its start of 1 to 2.
		s.findViewById(R.id.specification_add).performClick();
		assertEquals("2", text(s.getWindow().getDecorView(), R.id.specification_number));

		// Buying now checks only that a password is present; this value makes the app count as
		// logged in.
		app().setPASSWORD("e14fcd72fc01736928c70c08a0328de5"); // buy now needs a login (issue 11.5)
		s.findViewById(R.id.specification_goumai).performClick();
		Intent it = nextStarted(s);
		assertEquals(ConfirmrThePayment.class.getName(), it.getComponent().getClassName());
		// GOOD_MSG is a JSON array with one object per line; buying now sends exactly one.
		JSONObject line = new JSONArray(it.getStringExtra("GOOD_MSG")).getJSONObject(0);
		assertEquals("102", line.getString("specs_id"));
		assertEquals("2", line.getString("num"));
		// The line's price is the unit price times the count of 2; the 0.001 margin absorbs double
		// rounding.
		assertEquals(2 * ten.getSell_price(), line.getDouble("price"), 0.001);

		// The same picker is still open after the buy-now intent, so it can also add the line to
		// the cart.
		s.findViewById(R.id.specification_layout_addcar).performClick();
		waitFor(() -> s.isFinishing());
		assertEquals("购物车添加成功", ShadowToast.getTextOfLatestToast());
		// Adding as a guest stores the cart id returned by the server under the "guid" preference.
		assertFalse(app().getSharedPreferences("guid", 0).getString("guid", "").isEmpty());
		// The local cart table records the count of 2 chosen above; Robolectric starts each test
		// with a fresh application, so this is the first row.
		assertEquals("2", new ShopCarSqlOpera(app()).query("").getSqlValues().get(0).getBuy_num());

		Specification back = openSpecification();
		// A second picker starts from count 1 again, so choosing 5斤 and one plus gives 2, not 3.
		option(back, 0).performClick();
		back.findViewById(R.id.specification_add).performClick();
		assertEquals("2", text(back.getWindow().getDecorView(), R.id.specification_number));
		back.findViewById(R.id.specification_popu_back).performClick();
		// The back button ends the picker with result code 2.
		assertEquals(2, shadowOf(back).getResultCode());
	}

	// issue 11.5: after a logout (password "") buy now asks for the login
	@Test
	public void buyNowLoggedOut() throws Exception {
		// An empty password counts as logged out.
		app().setPASSWORD("");
		Specification s = openSpecification();
		option(s, 1).performClick();
		s.findViewById(R.id.specification_goumai).performClick();
		assertEquals(landing.class.getName(), nextStarted(s).getComponent().getClassName());
	}

	// issue 11.6: a guest adding the same spec again raises the count of its local cart row
	@Test
	public void addSameSpecAgain() throws Exception {
		// Each pass opens a new picker and adds one of the 10斤 spec, so the second pass meets the
		// row the first one wrote.
		for (int i = 0; i < 2; i++) {
			Specification s = openSpecification();
			option(s, 1).performClick();
			s.findViewById(R.id.specification_layout_addcar).performClick();
			waitFor(() -> s.isFinishing());
		}
		// A count of 2 in the first row shows the second add raised that row instead of only
		// inserting another one.
		assertEquals("2", new ShopCarSqlOpera(app()).query("").getSqlValues().get(0).getBuy_num());
	}

	// issue 23.58: add to cart and buy now before the spec reply say what is missing
	@Test
	public void specificationBeforeItsReply() throws Exception {
		// The picker is built straight from these extras instead of through Details, so its spec
		// row is still to come from the server.
		Intent start = new Intent(app(), Specification.class).putExtra("kucun", 5).putExtra("GoodsId", "1")
				.putExtra("sell_price", "29.9").putExtra("title", "红富士苹果").putExtra("image", "/upload/goods/1.jpg");
		Specification s;
		synchronized (shopapi.ShopServer.class) { // the stand-in answers nothing until the block ends
			// Setup happens under the lock, so the spec request cannot be answered before the
			// clicks below.
			s = Robolectric.buildActivity(Specification.class, start).setup().get();
			s.findViewById(R.id.specification_layout_addcar).performClick();
			// Before the spec reply, adding to the cart is refused with a toast instead of
			// waiting.
			assertEquals("网络无反应", ShadowToast.getTextOfLatestToast());
			s.findViewById(R.id.specification_goumai).performClick();
			// No password has been set in this test, so buying now asks for a login before it
			// checks the spec.
			assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		}
		ViewGroup rows = (ViewGroup) s.findViewById(R.id.specification_layout);
		// Once the lock is released the pending reply is handled and builds the single spec row.
		waitFor(() -> rows.getChildCount() == 1);
	}

	/** A fresh guest cart holding 3 of goods 2 (39.90 each), made by the test's own call. */
	static String guestCart() throws Exception {
		// An empty guid asks the server to open a new guest cart; try-with-resources closes the
		// stream even when parsing fails.
		try (InputStream in = new URL("http://shop.example/api/app/shopcart.asmx/Add?article_id=2&goods_id=0&quantity=3&guid=").openStream()) {
			// readAllBytes needs Java 9 or later; the new cart's id is read from source.thisguid.
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("source").getString("thisguid");
		}
	}

	// J11, J12, J14, J13: the cart lists the rows; checking and plus update the footer; checkout needs a login; delete empties it
	@Test
	public void cart() throws Exception {
		// The guest cart id is committed before MainActivity starts, so the cart tab loads that
		// cart.
		app().getSharedPreferences("guid", 0).edit().putString("guid", guestCart()).commit();
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Tab 3 is the cart; its list view exists only once the tab's page is built, hence the two
		// waits.
		a.setCurrentTab(3);
		waitFor(() -> a.findViewById(R.id.lv_goods_list) != null);
		ListView lv = (ListView) a.findViewById(R.id.lv_goods_list);
		waitFor(() -> lv.getAdapter() != null);
		assertEquals(1, lv.getAdapter().getCount());
		// This detached row from getView has the adapter's listeners, so clicks on it change the
		// shared row data and the footer.
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("蒲江丑柑", text(row, R.id.goods_title));
		// The row price is count times unit price: 3 × 39.90 = 119.70.
		assertEquals("¥119.70", text(row, R.id.goods_price));

		// Clicking the title marks the row as checked, so the footer counts it.
		row.findViewById(R.id.goods_title).performClick();
		row.findViewById(R.id.ib_add).performClick();
		assertEquals("4", text(row, R.id.input_num));
		// The footer counts checked rows, not pieces, so it shows 1 while the row's count is 4.
		assertEquals("1", text(a.getWindow().getDecorView(), R.id.goods_num));
		// The footer total follows the new count: 4 × 39.90 = 159.60, shown without a yuan sign.
		assertEquals("159.60", text(a.findViewById(R.id.ll_2), R.id.goods_price));

		// Checkout without a password opens the login screen; with one, it hands the checked rows
		// to payment.
		a.findViewById(R.id.btn_sub_end).performClick();
		assertEquals(landing.class.getName(), nextStarted(a).getComponent().getClassName());
		app().setPASSWORD("e14fcd72fc01736928c70c08a0328de5");
		a.findViewById(R.id.btn_sub_end).performClick();
		Intent it = nextStarted(a);
		assertEquals(ConfirmrThePayment.class.getName(), it.getComponent().getClassName());
		JSONObject line = new JSONArray(it.getStringExtra("GOOD_MSG")).getJSONObject(0);
		assertEquals("蒲江丑柑", line.getString("title"));
		assertEquals("4", line.getString("num"));

		// Deleting asks for confirmation in a dialog first; the list and the empty-cart background
		// change only after the server confirms.
		a.findViewById(R.id.ib_goods_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sub).performClick();
		waitFor(() -> "删除成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, lv.getAdapter().getCount());
		assertEquals(View.VISIBLE, a.findViewById(R.id.no_goods_bg).getVisibility());
	}

	// issue 23.62: plus and minus on a cart row keep the new count in the local cart table
	@Test
	public void cartRowCountKept() throws Exception {
		app().getSharedPreferences("guid", 0).edit().putString("guid", guestCart()).commit();
		ShopCarSqlOpera local = new ShopCarSqlOpera(app());
		// Seeds the local table with one row whose count starts at 3, as the two checks below show
		// (4 after plus, 3 after minus).
		local.insert("", "2", "3", "", "0");
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		a.setCurrentTab(3);
		waitFor(() -> a.findViewById(R.id.lv_goods_list) != null);
		ListView lv = (ListView) a.findViewById(R.id.lv_goods_list);
		waitFor(() -> lv.getAdapter() != null);
		View row = lv.getAdapter().getView(0, null, lv);
		row.findViewById(R.id.ib_add).performClick();
		// The local count changes at once on the click, with no wait for a reply.
		assertEquals("4", local.query("").getSqlValues().get(0).getBuy_num());
		row.findViewById(R.id.ib_red).performClick();
		assertEquals("3", local.query("").getSqlValues().get(0).getBuy_num());
	}

	// issue 11.7: deleting two of three checked rows leaves the footer at none checked and ¥0
	@Test
	public void cartDeleteFooter() throws Exception {
		// Three rows: goods 2 from guestCart, then goods 5 and 6 added to the same guid.
		String guid = guestCart();
		call("shopcart.asmx/Add", "article_id", "5", "goods_id", "0", "quantity", "1", "guid", guid);
		call("shopcart.asmx/Add", "article_id", "6", "goods_id", "0", "quantity", "1", "guid", guid);
		app().getSharedPreferences("guid", 0).edit().putString("guid", guid).commit();
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		a.setCurrentTab(3);
		waitFor(() -> a.findViewById(R.id.lv_goods_list) != null);
		ListView lv = (ListView) a.findViewById(R.id.lv_goods_list);
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
		// The first two of the three rows are checked before the delete.
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.goods_title).performClick();
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.goods_title).performClick();
		a.findViewById(R.id.ib_goods_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sub).performClick();
		waitFor(() -> "删除成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, lv.getAdapter().getCount());
		// After the checked rows go, the footer drops to no rows and a 0.00 total, even though one
		// unchecked row remains.
		assertEquals("0", text(a.findViewById(R.id.ll_2), R.id.goods_num));
		assertEquals("0.00", text(a.findViewById(R.id.ll_2), R.id.goods_price));
	}
}
