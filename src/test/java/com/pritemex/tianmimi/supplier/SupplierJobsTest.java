/*
 * Drives the supplier screens (goods list, orders, comments, withdrawals) through Robolectric
 * against the HTTP shop server that server() starts once for the class. Every test runs as a
 * supplier whose mobile and password are set on MyApplication before its screen is built. Screens
 * load in the background, so tests poll with waitFor on list counts, toasts or dialogs instead of
 * asserting right after setup. The helpers unwrap the pull-to-refresh adapters, find rows by a
 * TextView's text and add rows to the server's static data so that lists run past one ten-row
 * page. failedPullUp makes exactly one request fail by editing a screen's URL field. Because that
 * data is static, each adding helper first checks whether its rows are already there, so it adds
 * them at most once.
 */
package com.pritemex.tianmimi.supplier;

import static com.pritemex.tianmimi.Jobs.call;
import static com.pritemex.tianmimi.Jobs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pritemex.tianmimi.MyApplication;
import com.pritemex.tianmimi.R;
import com.pritemex.tianmimi.sp.SupplierPaymentActivity;
import com.pritemex.tianmimi.sp.SupplierRightFragment;
import com.pritemex.tianmimi.suppliergoodslist.ItemGoodsView;
import com.pritemex.tianmimi.suppliergoodslist.SupplierGoodsActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The supplier centre: goods, orders, comments and withdrawals, against the shop API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SupplierJobsTest {
	/**
	 * The md5Pwd value for every account used here: login stores it on the application and
	 * newOrder posts it.
	 */
	private static final String PWD = "e10adc3949ba59abbe56e057f20f883e";

	@BeforeClass
	public static void server() throws Exception {
		// Started once for the class; data and the more* helpers below read and extend its static
		// data object.
		shopapi.ShopServer.start();
	}

	@Before
	public void login() {
		// Each test starts as the default supplier. Tests that need another account call
		// login(String) again before building their screen.
		login("13800000003");
	}

	/**
	 * Sends body as the request payload to the named API call and returns the raw reply text,
	 * which newOrder parses as JSON.
	 */
	private static String post(String call, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://shop.example/api/app/" + call).openConnection();
		// With setDoOutput(true) an HttpURLConnection sends a POST.
		c.setDoOutput(true);
		c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
		// Reading the input stream sends the request and blocks until the whole reply has arrived.
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	private static void login(String mobile) {
		// Only the application's MOBILE and PASSWORD change; screens built after this call are the
		// ones the test expects to use the new account.
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		app.setMOBILE(mobile);
		app.setPASSWORD(PWD);
	}

	/**
	 * A ListView hands back a HeaderViewListAdapter once header or footer views are added, so this
	 * unwraps it to reach the BaseAdapter the screen fills.
	 */
	private static BaseAdapter rows(Activity a, int id) {
		ListAdapter ad = ((PullToRefreshListView) a.findViewById(id)).getRefreshableView().getAdapter();
		if (ad instanceof HeaderViewListAdapter) {
			ad = ((HeaderViewListAdapter) ad).getWrappedAdapter();
		}
		return (BaseAdapter) ad;
	}

	private static int count(Activity a, int id) {
		BaseAdapter ad = rows(a, id);
		// Gives -1 while no adapter is attached, so waits such as count > 0 stay false until the
		// first load, and orders() can wait on >= 0 just for an adapter to appear.
		return ad == null ? -1 : ad.getCount();
	}

	/** The row whose TextView textId shows text, or null. */
	private static View row(Activity a, int listId, int textId, String text) {
		// Each row is built with getView and no convertView, so the returned view is a snapshot
		// that does not follow later list changes. Waits that must see new data therefore call row
		// again inside waitFor. This throws if no adapter is attached yet.
		BaseAdapter ad = rows(a, listId);
		for (int i = 0; i < ad.getCount(); i++) {
			View v = ad.getView(i, null, null);
			if (text.equals(text(v, textId))) {
				return v;
			}
		}
		return null;
	}

	private static String text(View v, int id) {
		// Fails with a ClassCastException if id is not a TextView, and with a NullPointerException
		// if v has no view with that id.
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * setText fires any TextWatcher the screen attached, but sends no key events.
	 */
	private static void type(View v, int id, String s) {
		((EditText) v.findViewById(id)).setText(s);
	}

	private static void click(View v, int id) {
		// performClick runs the click listener at once on the calling thread, which is why the
		// toast checks right after a click need no wait.
		v.findViewById(id).performClick();
	}

	/** A pull-up whose request fails (the owner's URL field points at a closed port); returns once the spinner has ended. */
	private static void failedPullUp(Object owner, String urlField, PullToRefreshListView lv, Runnable pull) throws Exception {
		// The field must hold a String containing ".example/". For example, a URL with host
		// x.example and path /a becomes x.example:1/a, so only the host's first occurrence gets
		// the port.
		String url = ReflectionHelpers.getField(owner, urlField);
		ReflectionHelpers.setField(owner, urlField, url.replaceFirst("\\.example/", ".example:1/"));
		// In this pull-to-refresh library setRefreshing(boolean) enters the refreshing state (the
		// argument only controls scrolling), as a real pull would. The wait below therefore passes
		// only once the screen's failure path has ended the refresh.
		lv.setRefreshing(false);
		pull.run();
		// This wait is the actual check that a failed request stops the spinner.
		waitFor(() -> !lv.isRefreshing());
		// Restoring the URL lets the test's next pull go to the working server again.
		ReflectionHelpers.setField(owner, urlField, url);
	}

	/** A list of the stand-in's data. */
	private static JsonArray data(String name) {
		// Gson's getAsJsonArray returns the member itself, not a copy, so anything added to the
		// result is served by the server from then on.
		return ((JsonObject) ReflectionHelpers.getStaticField(shopapi.ShopServer.class, "data")).getAsJsonArray(name);
	}

	// ---- goods ----

	@Test
	public void goodsListShowsOwnGoodsWithFlagsPricesAndCategory() throws Exception {
		// setup() takes the activity through create, start and resume. The goods list then loads
		// in the background, hence the wait that follows.
		SupplierGoodsActivity a = Robolectric.buildActivity(SupplierGoodsActivity.class).setup().get();
		waitFor(() -> count(a, R.id.lv_supplier_goods) > 0);
		assertEquals("商品列表", text(a.getWindow().getDecorView(), R.id.tv_title));
		// The price on this row view is filled in after the row is built, so the wait below polls
		// this same view. The category is instead read from a freshly built row.
		View apple = row(a, R.id.lv_supplier_goods, R.id.tv_goods_title, "红富士苹果");
		assertNotNull(apple);
		assertNotNull(row(a, R.id.lv_supplier_goods, R.id.tv_goods_title, "灯影牛肉"));
		// Goods named 川味香肠 must not appear in this supplier's list.
		assertEquals(null, row(a, R.id.lv_supplier_goods, R.id.tv_goods_title, "川味香肠"));
		waitFor(() -> "¥29.90".equals(text(apple, R.id.tv_sell_price)));
		assertEquals("¥20.00", text(apple, R.id.tv_cost_price));
		// The goods flags appear as checkboxes on the row, read here without any click.
		assertTrue(((CheckBox) apple.findViewById(R.id.make_top)).isChecked());
		assertFalse(((CheckBox) apple.findViewById(R.id.hot)).isChecked());
		assertEquals("已审核", text(apple, R.id.tv_is_examine));
		assertFalse(text(apple, R.id.tv_goods_time).isEmpty());
		waitFor(() -> "苹果".equals(text(row(a, R.id.lv_supplier_goods, R.id.tv_goods_title, "红富士苹果"), R.id.tv_category)));
	}

	// issue 13.6: 修改 shows the categories; the chosen one is saved for that goods and the list reloads.
	@Test
	public void goodsEditSavesTheChosenCategory() throws Exception {
		// Tapping the edit button on a row opens the category dialog. Its children are built from
		// the categories loaded with the screen.
		SupplierGoodsActivity a = Robolectric.buildActivity(SupplierGoodsActivity.class).setup().get();
		waitFor(() -> count(a, R.id.lv_supplier_goods) > 0);
		click(row(a, R.id.lv_supplier_goods, R.id.tv_goods_title, "手工桃酥"), R.id.update_goods_list_btn);
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog d = ShadowDialog.getLatestDialog();
		ExpandableListView lv = d.findViewById(R.id.lv);
		// The child is picked by position, group 1 and child 0, so the seeded category order
		// decides which category is saved; the inline comment names it.
		lv.getExpandableListAdapter().getChildView(1, 0, false, null, lv).performClick(); // 土特产 > 腊味
		d.findViewById(R.id.btn_over_update_goods).performClick();
		waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		// The category shows only after the list has reloaded following the save, so the row is
		// looked up again on each poll.
		waitFor(() -> "腊味".equals(text(row(a, R.id.lv_supplier_goods, R.id.tv_goods_title, "手工桃酥"), R.id.tv_category)));
	}

	/**
	 * ItemGoodsView is built straight from values, with no request. The asserts pin how the
	 * integer arguments drive the examine label and the checkboxes.
	 */
	@Test
	public void goodsRowFlagsAndUnreviewedStatus() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		View v = new ItemGoodsView(a, "http://app.example/upload/g.jpg", "/Date(1420070400000)/", "T",
				1, 0, 1, 1, 1, 99999, 43, 1, 0);
		assertEquals("未审核", text(v, R.id.tv_is_examine));
		assertTrue(((CheckBox) v.findViewById(R.id.comment)).isChecked());
		assertFalse(((CheckBox) v.findViewById(R.id.make_top)).isChecked());
		assertTrue(((CheckBox) v.findViewById(R.id.slides)).isChecked());
	}

	@Test
	public void goodsKeywordSearch() throws Exception {
		SupplierGoodsActivity a = Robolectric.buildActivity(SupplierGoodsActivity.class).setup().get();
		waitFor(() -> count(a, R.id.lv_supplier_goods) > 1);
		click(a.getWindow().getDecorView(), R.id.btn_search_goods);
		assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());

		type(a.getWindow().getDecorView(), R.id.et_input_keywords, "芒果");
		click(a.getWindow().getDecorView(), R.id.btn_search_goods);
		waitFor(() -> count(a, R.id.lv_supplier_goods) == 1);
		assertEquals("攀枝花芒果", text(rows(a, R.id.lv_supplier_goods).getView(0, null, null), R.id.tv_goods_title));

		type(a.getWindow().getDecorView(), R.id.et_input_keywords, "没有这个商品");
		click(a.getWindow().getDecorView(), R.id.btn_search_goods);
		// A search with no match empties the list and shows the tv_null_goods label instead.
		waitFor(() -> count(a, R.id.lv_supplier_goods) == 0);
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_null_goods).getVisibility());
	}

	@Test
	public void goodsCategoryFilter() throws Exception {
		SupplierGoodsActivity a = Robolectric.buildActivity(SupplierGoodsActivity.class).setup().get();
		waitFor(() -> count(a, R.id.lv_supplier_goods) > 1
				&& ((List<?>) ReflectionHelpers.getField(a, "categry_list")).size() > 0);
		click(a.getWindow().getDecorView(), R.id.goods_box_next);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		// Confirming with no category ticked is refused with a toast.
		d.findViewById(R.id.btn_over_update_goods).performClick();
		assertEquals("请选择分类", ShadowToast.getTextOfLatestToast());

		ExpandableListView lv = d.findViewById(R.id.lv);
		ExpandableListAdapter ad = lv.getExpandableListAdapter();
		CheckBox pick = null;
		// The 柑橘 child is found by its checkbox text, not by position. If no child has that text,
		// pick stays null and the click below throws.
		for (int g = 0; g < ad.getGroupCount(); g++) {
			for (int c = 0; c < ad.getChildrenCount(g); c++) {
				CheckBox cb = (CheckBox) ad.getChildView(g, c, false, null, lv);
				if ("柑橘".equals(cb.getText().toString())) {
					pick = cb;
				}
			}
		}
		pick.performClick();
		d.findViewById(R.id.btn_over_update_goods).performClick();
		// A confirmed choice closes the dialog at once; the filtered list arrives later, hence the
		// wait.
		assertFalse(d.isShowing());
		waitFor(() -> count(a, R.id.lv_supplier_goods) == 1);
		assertEquals("蒲江丑柑", text(rows(a, R.id.lv_supplier_goods).getView(0, null, null), R.id.tv_goods_title));

		// Reopening shows the same dialog object d, and back_x closes it without applying a
		// choice.
		click(a.getWindow().getDecorView(), R.id.goods_box_next);
		assertTrue(d.isShowing());
		d.findViewById(R.id.back_x).performClick();
		assertFalse(d.isShowing());
	}

	// issue 13.5: a tap on a category group expands it, a second tap collapses it.
	@Test
	public void goodsCategoryGroupTapExpandsIt() throws Exception {
		// The categories must be loaded first, or the dialog would have no group 0 to tap.
		SupplierGoodsActivity a = Robolectric.buildActivity(SupplierGoodsActivity.class).setup().get();
		waitFor(() -> count(a, R.id.lv_supplier_goods) > 1
				&& ((List<?>) ReflectionHelpers.getField(a, "categry_list")).size() > 0);
		click(a.getWindow().getDecorView(), R.id.goods_box_next);
		ExpandableListView lv = ShadowDialog.getLatestDialog().findViewById(R.id.lv);
		// Clicking a freshly built group view toggles expansion on lv itself, which
		// isGroupExpanded then reports.
		lv.getExpandableListAdapter().getGroupView(0, false, null, lv).performClick();
		assertTrue(lv.isGroupExpanded(0));
		lv.getExpandableListAdapter().getGroupView(0, true, null, lv).performClick();
		assertFalse(lv.isGroupExpanded(0));
	}

	/** Twelve more goods 测试货 of supplier1, unreviewed (so not in the shop), added once to the stand-in's data;
	 * their ids lie below the seeded ones, so they list after them. */
	private static void moreGoods() {
		// Each copy comes from the first article, so it keeps every field not set here. The guard
		// looks for the title followed by a quote, so a search for 测试货1" does not match 测试货12".
		// The loop stops at the first title already present, which makes a second call add
		// nothing.
		JsonArray articles = ((JsonObject) ReflectionHelpers.getStaticField(shopapi.ShopServer.class, "data")).getAsJsonArray("articles");
		for (int i = 1; i <= 12 && articles.toString().indexOf("测试货" + i + "\"") < 0; i++) {
			JsonObject goods = articles.get(0).getAsJsonObject().deepCopy();
			goods.addProperty("id", -i);
			goods.addProperty("title", "测试货" + i);
			goods.addProperty("status", 1);
			articles.add(goods);
		}
	}

	/**
	 * The tests read DISABLED as "the list has reached its end" and PULL_FROM_END as "more pages
	 * can be pulled".
	 */
	private static Mode mode(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.lv_supplier_goods)).getMode();
	}

	// issue 16.3: once the goods are read to the end, a search starts again at its first page and can load more.
	@Test
	public void goodsSearchAfterTheLastPage() throws Exception {
		// Pages hold ten rows. The unfiltered list shows 10, then 20, then 21, and that short
		// third page of one row turns pull-up off.
		moreGoods();
		SupplierGoodsActivity a = Robolectric.buildActivity(SupplierGoodsActivity.class).setup().get();
		waitFor(() -> count(a, R.id.lv_supplier_goods) == 10);
		a.onPullUpToRefresh(null);
		waitFor(() -> count(a, R.id.lv_supplier_goods) == 20);
		a.onPullUpToRefresh(null);
		waitFor(() -> count(a, R.id.lv_supplier_goods) == 21);
		assertEquals(Mode.DISABLED, mode(a));
		type(a.getWindow().getDecorView(), R.id.et_input_keywords, "测试货");
		click(a.getWindow().getDecorView(), R.id.btn_search_goods);
		// The twelve 测试货 goods fill the search's first page to ten. Because the page is full,
		// pull-up comes back on even though it was off before the search.
		waitFor(() -> count(a, R.id.lv_supplier_goods) == 10);
		assertEquals(Mode.PULL_FROM_END, mode(a));
	}

	// issue 24.66, 24.86 (mended in 13.7): the next page of a search, or of a category, is of the same search or category.
	@Test
	public void goodsNextPageKeepsTheSearchAndTheCategory() throws Exception {
		// Both the goods and the categories must be loaded before the dialog is opened further
		// down.
		moreGoods();
		SupplierGoodsActivity a = Robolectric.buildActivity(SupplierGoodsActivity.class).setup().get();
		waitFor(() -> count(a, R.id.lv_supplier_goods) == 10
				&& ((List<?>) ReflectionHelpers.getField(a, "categry_list")).size() > 0);
		type(a.getWindow().getDecorView(), R.id.et_input_keywords, "测试货");
		click(a.getWindow().getDecorView(), R.id.btn_search_goods);
		// The list has switched to the search results once the apple row, which does not match, is
		// gone.
		waitFor(() -> row(a, R.id.lv_supplier_goods, R.id.tv_goods_title, "红富士苹果") == null);
		a.onPullUpToRefresh(null);
		waitFor(() -> count(a, R.id.lv_supplier_goods) > 10);
		// Twelve means ten on the first page plus the two remaining matches. A second page taken
		// from the unfiltered list would bring other goods and a different count.
		assertEquals(12, count(a, R.id.lv_supplier_goods));

		click(a.getWindow().getDecorView(), R.id.goods_box_next);
		Dialog d = ShadowDialog.getLatestDialog();
		ExpandableListView lv = d.findViewById(R.id.lv);
		// Group 0, child 0 is chosen by position. The next assert expects the apple row back, so
		// this category includes it.
		lv.getExpandableListAdapter().getChildView(0, 0, false, null, lv).performClick(); // 水果堂 > 苹果
		d.findViewById(R.id.btn_over_update_goods).performClick();
		waitFor(() -> row(a, R.id.lv_supplier_goods, R.id.tv_goods_title, "红富士苹果") != null);
		a.onPullUpToRefresh(null);
		waitFor(() -> count(a, R.id.lv_supplier_goods) > 10);
		// Thirteen is ten plus three, all in the chosen category, so the second page came from
		// that category and not from the earlier search.
		assertEquals(13, count(a, R.id.lv_supplier_goods));
	}

	// issue 24.111: a failed pull-up ends the spinner; the next one loads the page that failed.
	@Test
	public void goodsPullUpAfterAFailedOne() throws Exception {
		moreGoods();
		SupplierGoodsActivity a = Robolectric.buildActivity(SupplierGoodsActivity.class).setup().get();
		waitFor(() -> count(a, R.id.lv_supplier_goods) == 10);
		PullToRefreshListView lv = a.findViewById(R.id.lv_supplier_goods);
		// The goods list reads its page URL from the activity's own field, named
		// url_get_artilce_list.
		failedPullUp(a, "url_get_artilce_list", lv, () -> a.onPullUpToRefresh(lv));
		a.onPullUpToRefresh(lv);
		waitFor(() -> count(a, R.id.lv_supplier_goods) > 10);
		// The listable goods come in pages of 10, 10 and 1. If the failed pull had still moved the
		// page on, the retry would load the third page and give 11 instead of 20.
		assertEquals(20, count(a, R.id.lv_supplier_goods));
	}

	// issue 24.117: the category dialog opened before the categories are there (their first request fails) shows
	// them when opened again after they have arrived.
	@Test
	public void goodsCategoryDialogOpenedBeforeTheCategories() throws Exception {
		// The controller is not set up yet, so the category URL can be broken before onCreate
		// sends the first category request.
		ActivityController<SupplierGoodsActivity> c = Robolectric.buildActivity(SupplierGoodsActivity.class);
		SupplierGoodsActivity a = c.get();
		String url = ReflectionHelpers.getField(a, "url_get_category_list");
		ReflectionHelpers.setField(a, "url_get_category_list", url.replaceFirst("\\.example/", ".example:1/"));
		c.setup();
		waitFor(() -> count(a, R.id.lv_supplier_goods) > 1);
		click(a.getWindow().getDecorView(), R.id.goods_box_next);
		// The dialog is opened and closed while categry_list is still empty.
		ShadowDialog.getLatestDialog().findViewById(R.id.back_x).performClick();
		ReflectionHelpers.setField(a, "url_get_category_list", url);
		// The search is what leads to the categories being fetched again, as the wait on
		// categry_list below shows.
		type(a.getWindow().getDecorView(), R.id.et_input_keywords, "苹果");
		click(a.getWindow().getDecorView(), R.id.btn_search_goods);
		waitFor(() -> ((List<?>) ReflectionHelpers.getField(a, "categry_list")).size() > 0);
		click(a.getWindow().getDecorView(), R.id.goods_box_next);
		ExpandableListView lv = ShadowDialog.getLatestDialog().findViewById(R.id.lv);
		// The dialog opened now has groups, so it is not left holding the empty state from its
		// first opening.
		assertTrue(lv.getExpandableListAdapter().getGroupCount() > 0);
	}

	// ---- orders ----

	/** A new cash order of member1 for one 蒲江丑柑 (supplier1's goods): confirmed, unpaid, not shipped. */
	private static String newOrder() throws Exception {
		// goodsJson carries JSON inside a form body, so it is URL-encoded; the other values are
		// plain form fields.
		String body = "login_user_name=13800000001&md5Pwd=" + PWD + "&address_id=1&payment_id=1&express_id=1&goodsJson="
				+ URLEncoder.encode("[{\"article_id\":2,\"goods_id\":0,\"quantity\":1}]", "UTF-8");
		// The new order number is read from source.order_no in the reply; tests use it to find the
		// order's row.
		return JsonParser.parseString(post("users.asmx/add_order", body)).getAsJsonObject().getAsJsonObject("source").get("order_no").getAsString();
	}

	private static SupplierOrderListActivity orders() throws Exception {
		SupplierOrderListActivity a = Robolectric.buildActivity(SupplierOrderListActivity.class).setup().get();
		// This waits only until an adapter is attached (count is -1 before that), not for any
		// particular number of rows.
		waitFor(() -> count(a, R.id.lv_supplier_goods) >= 0);
		return a;
	}

	/** Picks a status in the filter dialog and confirms it. */
	private static void filter(SupplierOrderListActivity a, int radio) {
		// goods_box_next opens the status dialog, the radio selects a status and btn_sub applies
		// it. The dialog must already be closed when performClick returns.
		click(a.getWindow().getDecorView(), R.id.goods_box_next);
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(radio).performClick();
		d.findViewById(R.id.btn_sub).performClick();
		assertFalse(d.isShowing());
	}

	@Test
	public void ordersOfThisMonth() throws Exception {
		// The order is created before the screen is built, so it is part of the screen's first
		// load.
		String no = newOrder();
		SupplierOrderListActivity a = orders();
		assertEquals("订单管理", text(a.getWindow().getDecorView(), R.id.tv_title));
		View row = row(a, R.id.lv_supplier_goods, R.id.tv_order_num, no);
		assertEquals("未发货", text(row, R.id.tv_order_status1));
		assertEquals("¥49.90", text(row, R.id.tv_order_cost));
		assertEquals("支付状态：否", text(row, R.id.tv_order_ispayment));
		// An unshipped order offers the deliver button on its row.
		assertEquals(View.VISIBLE, row.findViewById(R.id.btn_deliver_goods).getVisibility());
		// The seeded order B20150100001 is not among this month's rows.
		assertEquals(null, row(a, R.id.lv_supplier_goods, R.id.tv_order_num, "B20150100001"));
	}

	@Test
	public void orderStatusFilter() throws Exception {
		String no = newOrder();
		SupplierOrderListActivity a = orders();
		click(a.getWindow().getDecorView(), R.id.goods_box_next);
		// This month's orders is the default filter. Dismissing the dialog without confirming
		// leaves the list as it was.
		assertTrue(((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.order_of_this_month)).isChecked());
		ShadowDialog.getLatestDialog().dismiss();

		filter(a, R.id.payment);
		assertEquals("待付款", text(a.getWindow().getDecorView(), R.id.goods_box_prompt));
		// The new order drops out under this filter, and every row that remains shows as unpaid.
		waitFor(() -> row(a, R.id.lv_supplier_goods, R.id.tv_order_num, no) == null);
		BaseAdapter ad = rows(a, R.id.lv_supplier_goods);
		for (int i = 0; i < ad.getCount(); i++) {
			assertEquals("支付状态：否", text(ad.getView(i, null, null), R.id.tv_order_ispayment));
		}
		filter(a, R.id.generation_delivery);
		assertEquals("待发货", text(a.getWindow().getDecorView(), R.id.goods_box_prompt));
		// Under the awaiting-delivery filter the new order is back, and every row shows as not
		// shipped.
		waitFor(() -> row(a, R.id.lv_supplier_goods, R.id.tv_order_num, no) != null);
		for (int i = 0; i < ad.getCount(); i++) {
			assertEquals("未发货", text(ad.getView(i, null, null), R.id.tv_order_status1));
		}
		filter(a, R.id.payment);
		waitFor(() -> row(a, R.id.lv_supplier_goods, R.id.tv_order_num, no) == null);
		filter(a, R.id.order_of_this_allmonth);
		assertEquals("所有订单", text(a.getWindow().getDecorView(), R.id.goods_box_prompt));
		// The all-orders filter brings the new order back after the payment filter had hidden it
		// again.
		waitFor(() -> row(a, R.id.lv_supplier_goods, R.id.tv_order_num, no) != null);
	}

	@Test
	public void orderNumberSearchAndDetail() throws Exception {
		String no = newOrder();
		SupplierOrderListActivity a = orders();
		click(a.getWindow().getDecorView(), R.id.btn_search_goods);
		assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
		type(a.getWindow().getDecorView(), R.id.et_input_keywords, no);
		click(a.getWindow().getDecorView(), R.id.btn_search_goods);
		waitFor(() -> count(a, R.id.lv_supplier_goods) == 1);
		View row = rows(a, R.id.lv_supplier_goods).getView(0, null, null);
		assertEquals(no, text(row, R.id.tv_order_num));

		click(row, R.id.iv);
		// The detail dialog is filled after a request, so the wait is on its address view
		// existing, not only on the dialog.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_order_arr) != null);
		View d = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals("用户名：张三", text(d, R.id.tv_order_title));
		assertEquals("联系电话：13800000001", text(d, R.id.tv_order_mobile));
		assertEquals("收货地址：四川省,成都市,锦江区,红星路1号", text(d, R.id.tv_order_arr));
		assertEquals("支付状态：否", text(d, R.id.tv_order_pay_meth));
		assertEquals("金额：¥49.90", text(d, R.id.tv_order_money));
		ViewGroup lines = d.findViewById(R.id.content_parent);
		// The goods lines sit at fixed child positions in content_parent: the name is child 3 and
		// the quantity child 4.
		assertEquals("商品名称：蒲江丑柑", ((TextView) lines.getChildAt(3)).getText().toString());
		assertEquals("商品数量：1", ((TextView) lines.getChildAt(4)).getText().toString());
	}

	// issue 13.7: the next page after a search is of the same search.
	@Test
	public void orderSearchNextPageKeepsTheSearch() throws Exception {
		// Two more orders make sure the all-orders list differs from the search results.
		newOrder();
		newOrder();
		SupplierOrderListActivity a = orders();
		// The observer fires on every notifyDataSetChanged, so it shows that a load has finished
		// even when the row count stays the same.
		boolean[] paged = {false};
		rows(a, R.id.lv_supplier_goods).registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				paged[0] = true;
			}
		});
		filter(a, R.id.order_of_this_allmonth);
		waitFor(() -> paged[0]);
		// The prefix matches nine orders, a short page. A following page taken from all orders
		// would add rows, while one taken from the search adds none.
		type(a.getWindow().getDecorView(), R.id.et_input_keywords, "B2015");
		click(a.getWindow().getDecorView(), R.id.btn_search_goods);
		waitFor(() -> count(a, R.id.lv_supplier_goods) == 9);
		paged[0] = false;
		a.onPullUpToRefresh(null);
		waitFor(() -> paged[0]);
		// Still nine after a completed load means the pulled page came from the same search.
		assertEquals(9, count(a, R.id.lv_supplier_goods));
	}

	// issue 16.3: after a search's short page, a search with more than a page of matches can load more.
	@Test
	public void orderSearchAfterAShortPageCanLoadMore() throws Exception {
		// Eleven new orders, the first of which is searched for by its full number.
		String no = newOrder();
		for (int i = 0; i < 10; i++) {
			newOrder();
		}
		SupplierOrderListActivity a = orders();
		type(a.getWindow().getDecorView(), R.id.et_input_keywords, no);
		click(a.getWindow().getDecorView(), R.id.btn_search_goods);
		waitFor(() -> count(a, R.id.lv_supplier_goods) == 1);
		// A single match is a short page, so pull-up is off.
		assertEquals(Mode.DISABLED, mode(a));
		type(a.getWindow().getDecorView(), R.id.et_input_keywords, no.substring(0, 5));
		click(a.getWindow().getDecorView(), R.id.btn_search_goods);
		// The first five characters match more than a page, so the first page fills to ten and
		// pull-up comes back on.
		waitFor(() -> count(a, R.id.lv_supplier_goods) == 10);
		assertEquals(Mode.PULL_FROM_END, mode(a));
	}

	// issue 24.103: a failed pull-up ends the spinner; the next one loads the page that failed.
	@Test
	public void orderPullUpAfterAFailedOne() throws Exception {
		// Eleven new orders give this month more than one page.
		for (int i = 0; i < 11; i++) {
			newOrder();
		}
		// The server is asked directly for this month's second page (call takes the API path, then
		// name/value pairs) to learn which order the retried pull must bring in.
		JSONObject page2 = call("supplier.asmx/get_order_record", "login_user_name", "13800000003", "md5Pwd", PWD,
				"status", "本月订单", "page_size", "10", "page_index", "2", "order_no", "");
		String first = page2.getJSONObject("source").getJSONArray("records").getJSONObject(0).getString("order_no");
		SupplierOrderListActivity a = orders();
		assertEquals(10, count(a, R.id.lv_supplier_goods));
		PullToRefreshListView lv = a.findViewById(R.id.lv_supplier_goods);
		// The order list's URL lives on its mGetArticleUtil helper, in the field get_order_record,
		// so that object is the one edited.
		failedPullUp(ReflectionHelpers.getField(a, "mGetArticleUtil"), "get_order_record", lv, () -> a.onPullUpToRefresh(lv));
		a.onPullUpToRefresh(lv);
		waitFor(() -> count(a, R.id.lv_supplier_goods) > 10);
		// Finding the first order of page 2 shows that the retry loaded the page that had failed.
		assertNotNull(row(a, R.id.lv_supplier_goods, R.id.tv_order_num, first));
	}

	/**
	 * The deliver dialog checks its fields on the spot: an empty logistics number and a phone that
	 * is too short are each refused with a toast before any request is sent.
	 */
	@Test
	public void shipOrder() throws Exception {
		String no = newOrder();
		SupplierOrderListActivity a = orders();
		View row = row(a, R.id.lv_supplier_goods, R.id.tv_order_num, no);
		click(row, R.id.btn_deliver_goods);
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.btn_deliver_sub).performClick();
		assertEquals("请输入订单号", ShadowToast.getTextOfLatestToast());
		type(d.getWindow().getDecorView(), R.id.et_input_logistics_order, "SF300001");
		type(d.getWindow().getDecorView(), R.id.et_input_phone, "1380000");
		d.findViewById(R.id.btn_deliver_sub).performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		type(d.getWindow().getDecorView(), R.id.et_input_phone, "13800000003");
		d.findViewById(R.id.btn_deliver_sub).performClick();
		// A valid submit closes the dialog and toasts; the row's new status arrives with the
		// reload, so the row is looked up again.
		waitFor(() -> !d.isShowing());
		assertEquals("您已经发货了", ShadowToast.getTextOfLatestToast());
		waitFor(() -> "已发货".equals(text(row(a, R.id.lv_supplier_goods, R.id.tv_order_num, no), R.id.tv_order_status1)));
		assertEquals(View.GONE, row(a, R.id.lv_supplier_goods, R.id.tv_order_num, no).findViewById(R.id.btn_deliver_goods).getVisibility());

		// The stale row still offers shipping; the server refuses it.
		click(row, R.id.btn_deliver_goods);
		Dialog again = ShadowDialog.getLatestDialog();
		type(again.getWindow().getDecorView(), R.id.et_input_logistics_order, "SF300002");
		type(again.getWindow().getDecorView(), R.id.et_input_phone, "13800000003");
		again.findViewById(R.id.btn_deliver_sub).performClick();
		waitFor(() -> "已发货请手动刷新数据".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(again.isShowing());
	}

	// ---- comments ----

	@Test
	public void commentListShowsLevelsAndHidesReplyWhenReplied() throws Exception {
		// relative_2 is hidden on the comment screen, and each row is found by its order label,
		// prefix included.
		SupplierCommentManageActivity a = Robolectric.buildActivity(SupplierCommentManageActivity.class).setup().get();
		waitFor(() -> count(a, R.id.lv_supplier_goods) > 0);
		assertEquals("评论管理", text(a.getWindow().getDecorView(), R.id.tv_title));
		assertEquals(View.GONE, a.findViewById(R.id.relative_2).getVisibility());
		View good = row(a, R.id.lv_supplier_goods, R.id.tv_goods_orderid, "订单号：B20150100001");
		assertEquals("好评", text(good, R.id.tv_order_comment_levent));
		assertEquals("红富士苹果", text(good, R.id.tv_order_title));
		// Only the year and month are fixed; the day may be any of 00 to 09.
		assertTrue(text(good, R.id.tv_order_time).matches("时间：2015-03-0\\d"));
		// An already-answered comment hides its reply button, while the unanswered bad one below
		// shows it.
		assertEquals(View.GONE, good.findViewById(R.id.btn_supplier_comment_reply).getVisibility());
		View middle = row(a, R.id.lv_supplier_goods, R.id.tv_goods_orderid, "订单号：B20150100002");
		assertEquals("中评", text(middle, R.id.tv_order_comment_levent));
		View bad = row(a, R.id.lv_supplier_goods, R.id.tv_goods_orderid, "订单号：B20150100003");
		assertEquals("差评", text(bad, R.id.tv_order_comment_levent));
		assertEquals(View.VISIBLE, bad.findViewById(R.id.btn_supplier_comment_reply).getVisibility());
	}

	/** Twelve more comments on supplier1's 红富士苹果, older than the seeded ones (so they list after them), added once. */
	private static void moreComments() {
		// Each copy of the first comment is one millisecond older than the one before: C101 is at
		// 1400000000000 − 1 and C112 at 1400000000000 − 12, so C112 sorts last. The quoted order
		// number in the guard keeps repeat calls from adding the copies again.
		JsonArray comments = data("comments");
		for (int i = 1; i <= 12 && comments.toString().indexOf("\"C" + (100 + i) + "\"") < 0; i++) {
			JsonObject c = comments.get(0).getAsJsonObject().deepCopy();
			c.addProperty("id", -i);
			c.addProperty("order_no", "C" + (100 + i));
			c.addProperty("add_time", "/Date(" + (1400000000000L - i) + ")/");
			comments.add(c);
		}
	}

	// issue 24.65, 24.85: pull-up loads the next page of comments; a failed one ends the spinner and the next loads
	// that page; back on the screen the list starts again at page 1 and can load more.
	@Test
	public void commentPullUpLoadsTheNextPage() throws Exception {
		// setup() is chained on the controller so it can later pause and resume the same screen.
		moreComments();
		ActivityController<SupplierCommentManageActivity> c = Robolectric.buildActivity(SupplierCommentManageActivity.class).setup();
		SupplierCommentManageActivity a = c.get();
		waitFor(() -> count(a, R.id.lv_supplier_goods) == 10);
		PullToRefreshListView lv = a.findViewById(R.id.lv_supplier_goods);
		// The comment URL is on the mSupplierHttpUtil helper, in the field get_comment_list.
		failedPullUp(ReflectionHelpers.getField(a, "mSupplierHttpUtil"), "get_comment_list", lv, () -> a.onPullUpToRefresh(lv));
		a.onPullUpToRefresh(lv);
		waitFor(() -> count(a, R.id.lv_supplier_goods) > 10);
		// C112 is the oldest comment, so seeing it means the whole second page arrived after the
		// retry.
		assertNotNull(row(a, R.id.lv_supplier_goods, R.id.tv_goods_orderid, "订单号：C112"));
		// That second page is short, which turns pull-up off.
		assertEquals(Mode.DISABLED, lv.getMode());
		// After a pause, stop, restart and resume the screen reloads from page 1. It shows ten
		// rows again, and pull-up is back on.
		c.pause().stop().restart().resume();
		waitFor(() -> count(a, R.id.lv_supplier_goods) == 10);
		assertEquals(Mode.PULL_FROM_END, lv.getMode());
	}

	@Test
	public void replyToComment() throws Exception {
		SupplierCommentManageActivity list = Robolectric.buildActivity(SupplierCommentManageActivity.class).setup().get();
		waitFor(() -> count(list, R.id.lv_supplier_goods) > 0);
		View row = row(list, R.id.lv_supplier_goods, R.id.tv_goods_orderid, "订单号：B20150100007");
		click(row, R.id.btn_supplier_comment_reply);
		// The reply button starts the reply screen through an intent. That same intent builds the
		// reply screen here and again below, so both replies target comment B20150100007.
		Intent it = shadowOf(list).getNextStartedActivity();
		assertEquals(SupplierCommentReplyActivity.class.getName(), it.getComponent().getClassName());

		SupplierCommentReplyActivity a = Robolectric.buildActivity(SupplierCommentReplyActivity.class, it).setup().get();
		TextView speed = a.findViewById(R.id.tv_comment_heart_delivery_speed);
		// Index 2 of getCompoundDrawables is the right-hand drawable. The heart image set there
		// follows the comment's delivery speed.
		assertEquals(R.drawable.heart3, shadowOf(speed.getCompoundDrawables()[2]).getCreatedFromResId());
		assertFalse(text(a.getWindow().getDecorView(), R.id.tv_customer_comment_content).isEmpty());
		type(a.getWindow().getDecorView(), R.id.et_my_reply_content, "谢谢");
		click(a.getWindow().getDecorView(), R.id.btn_reply_do);
		// A successful reply finishes the reply screen.
		waitFor(a::isFinishing);
		assertEquals("回复成功", ShadowToast.getTextOfLatestToast());

		// The list reloads on its return; a second reply to the same comment is refused.
		SupplierCommentManageActivity again = Robolectric.buildActivity(SupplierCommentManageActivity.class).setup().get();
		waitFor(() -> count(again, R.id.lv_supplier_goods) > 0);
		assertEquals(View.GONE, row(again, R.id.lv_supplier_goods, R.id.tv_goods_orderid, "订单号：B20150100007")
				.findViewById(R.id.btn_supplier_comment_reply).getVisibility());
		// Replying again with the same intent is refused with a toast, and the screen stays open.
		SupplierCommentReplyActivity twice = Robolectric.buildActivity(SupplierCommentReplyActivity.class, it).setup().get();
		type(twice.getWindow().getDecorView(), R.id.et_my_reply_content, "再谢");
		click(twice.getWindow().getDecorView(), R.id.btn_reply_do);
		waitFor(() -> "该评论已回复".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(twice.isFinishing());
	}

	// issue 13.8: the title's back arrow closes the reply screen.
	@Test
	public void replyBackArrowCloses() {
		// The reply screen reads its comment from the "info" extra as a JSON string. A hand-made
		// one is enough here because closing sends no request.
		Intent it = new Intent(RuntimeEnvironment.getApplication(), SupplierCommentReplyActivity.class).putExtra("info",
				"{\"id\":3,\"content\":\"差\",\"product_conformity\":\"1\",\"server_attitude\":\"1\",\"delivery_speed\":\"1\"}");
		SupplierCommentReplyActivity a = Robolectric.buildActivity(SupplierCommentReplyActivity.class, it).setup().get();
		click(a.getWindow().getDecorView(), R.id.supplier_title_back);
		assertTrue(a.isFinishing());
	}

	// ---- withdrawals ----

	@Test
	public void withdrawApplicationThenRecords() throws Exception {
		SupplierPaymentActivity a = Robolectric.buildActivity(SupplierPaymentActivity.class).setup().get();
		View v = a.getWindow().getDecorView();
		// The bank list and the balance load separately, so the form is filled only after both
		// have arrived.
		waitFor(() -> ((ExpandableListView) a.findViewById(R.id.lv_bank_list)).getExpandableListAdapter() != null
				&& !"¥0.00".equals(text(v, R.id.tv_user_balance)));
		type(v, R.id.input_money, "1000");
		type(v, R.id.input_account_holder, "王五");
		type(v, R.id.input_bank_card_num, "6222000000000000003");
		type(v, R.id.input_bank_branch, "成都锦江支行");
		// A valid form first opens a confirmation dialog with a non-empty message; only btn_sub on
		// it submits.
		click(v, R.id.btn_sub_present);
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog d = ShadowDialog.getLatestDialog();
		assertFalse(text(d.getWindow().getDecorView(), R.id.tv_text).isEmpty());
		d.findViewById(R.id.btn_sub).performClick();
		// Idling the main looper runs the work posted after the confirm, which switches the screen
		// to the records tab.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(((RadioButton) a.findViewById(R.id.rb_supplier_rb_right)).isChecked());
		waitFor(() -> a.findViewById(R.id.lv_present_record) != null && count(a, R.id.lv_present_record) > 1);
		View added = row(a, R.id.lv_present_record, R.id.tv_submit_cash, "提现金额：¥1000.00");
		// The record for 1000.00 shows 990.00 as the amount actually paid.
		assertEquals("实付金额：¥990.00", text(added, R.id.tv_actual_payment));
	}

	@Test
	public void withdrawRulesAndBack() throws Exception {
		SupplierPaymentActivity a = Robolectric.buildActivity(SupplierPaymentActivity.class).setup().get();
		View v = a.getWindow().getDecorView();
		waitFor(() -> !"¥0.00".equals(text(v, R.id.tv_user_balance)));
		// The checks run on click in this order: empty amount, more than the balance, not a
		// multiple of 500, then card number.
		click(v, R.id.btn_sub_present);
		assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
		type(v, R.id.input_money, "99999500");
		click(v, R.id.btn_sub_present);
		assertEquals("提现金额不得大于余额", ShadowToast.getTextOfLatestToast());
		// 30000000000 is beyond int range (2147483647) but still gets the balance toast rather
		// than a parse failure.
		type(v, R.id.input_money, "30000000000");
		click(v, R.id.btn_sub_present);
		assertEquals("提现金额不得大于余额", ShadowToast.getTextOfLatestToast());
		type(v, R.id.input_money, "600");
		click(v, R.id.btn_sub_present);
		assertEquals("提现金额必须是500的倍数", ShadowToast.getTextOfLatestToast());
		type(v, R.id.input_money, "500");
		type(v, R.id.input_bank_branch, "成都锦江支行");
		// A four-digit card number is refused once the amount 500 has passed its checks.
		type(v, R.id.input_bank_card_num, "6222");
		click(v, R.id.btn_sub_present);
		assertEquals("请输入正确的银行卡号", ShadowToast.getTextOfLatestToast());
		click(v, R.id.btn_back);
		assertTrue(a.isFinishing());
	}

	/** The payment screen switched to its record tab once the withdrawal tab has loaded. */
	private static SupplierPaymentActivity records() throws Exception {
		// The first tab has to finish loading before the records tab is selected.
		SupplierPaymentActivity a = Robolectric.buildActivity(SupplierPaymentActivity.class).setup().get();
		waitFor(() -> ((ExpandableListView) a.findViewById(R.id.lv_bank_list)).getExpandableListAdapter() != null);
		((RadioButton) a.findViewById(R.id.rb_supplier_rb_right)).setChecked(true);
		return a;
	}

	@Test
	public void withdrawRecordsListAndEmpty() throws Exception {
		SupplierPaymentActivity a = records();
		// The records list is looked up by id on each poll, because its view exists only once the
		// records tab is shown.
		waitFor(() -> a.findViewById(R.id.lv_present_record) != null && count(a, R.id.lv_present_record) > 0);
		View seeded = row(a, R.id.lv_present_record, R.id.tv_8, "银行卡号：6222000000000000003");
		assertNotNull(seeded);
		assertEquals("实付金额：¥495.00", text(seeded, R.id.tv_actual_payment));

		// A supplier with no withdrawals gets the tv_null_goods label instead of rows.
		login("13800000002");
		SupplierPaymentActivity none = records();
		waitFor(() -> none.findViewById(R.id.tv_null_goods) != null
				&& none.findViewById(R.id.tv_null_goods).getVisibility() == View.VISIBLE);
	}

	/** Twelve withdrawals of supplier2, added once. */
	private static void moreWithdrawals() {
		// The copies are given to supplier2 with card numbers ending 411 to 422. The quoted card
		// number in the guard keeps a second call from adding more.
		JsonArray all = data("withdrawals");
		for (int i = 1; i <= 12 && all.toString().indexOf("\"62220000000004" + (10 + i) + "\"") < 0; i++) {
			JsonObject w = all.get(0).getAsJsonObject().deepCopy();
			w.addProperty("id", -i);
			w.addProperty("user_name", "supplier2");
			w.addProperty("card_number", "62220000000004" + (10 + i));
			all.add(w);
		}
	}

	// issue 24.64, 24.84: a failed pull-up of the records ends the spinner; the next one loads the page that failed.
	@Test
	public void withdrawRecordsPullUpAfterAFailedOne() throws Exception {
		moreWithdrawals();
		// This account's records are the twelve copies just added.
		login("13800000004");
		SupplierPaymentActivity a = records();
		waitFor(() -> a.findViewById(R.id.lv_present_record) != null && count(a, R.id.lv_present_record) == 10);
		// The records tab is the fragment in supplier_relative_content, and its page URL is its
		// own url_present_record field.
		SupplierRightFragment f = (SupplierRightFragment) a.getSupportFragmentManager().findFragmentById(R.id.supplier_relative_content);
		PullToRefreshListView lv = a.findViewById(R.id.lv_present_record);
		failedPullUp(f, "url_present_record", lv, () -> f.onPullUpToRefresh(lv));
		f.onPullUpToRefresh(lv);
		waitFor(() -> count(a, R.id.lv_present_record) > 10);
		// Twelve is ten plus the last two, so the retry loaded page 2 exactly once.
		assertEquals(12, count(a, R.id.lv_present_record));
	}

	// issue 24.119: each tab of the payment screen, made anew by the framework, is shown once and still works.
	@Test
	public void paymentTabsSurviveTheScreenMadeAnew() throws Exception {
		// recreate() destroys the activity and builds it anew, restoring its fragments, and
		// c.get() then returns the new instance. The lambdas therefore call c.get() each time.
		ActivityController<SupplierPaymentActivity> c = Robolectric.buildActivity(SupplierPaymentActivity.class).setup();
		waitFor(() -> ((ExpandableListView) c.get().findViewById(R.id.lv_bank_list)).getExpandableListAdapter() != null);
		((RadioButton) c.get().findViewById(R.id.rb_supplier_rb_right)).setChecked(true);
		waitFor(() -> c.get().findViewById(R.id.lv_present_record) != null && count(c.get(), R.id.lv_present_record) > 0);
		c.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		SupplierPaymentActivity r = c.get();
		waitFor(() -> r.findViewById(R.id.lv_present_record) != null && count(r, R.id.lv_present_record) > 0);
		// A container with exactly one child shows that the restored tab was not added a second
		// time.
		assertEquals(1, ((ViewGroup) r.findViewById(R.id.supplier_relative_content)).getChildCount());
		assertNotNull(row(r, R.id.lv_present_record, R.id.tv_8, "银行卡号：6222000000000000003"));
		((RadioButton) r.findViewById(R.id.rb_supplier_rb_center)).setChecked(true);
		waitFor(() -> r.findViewById(R.id.lv_bank_list) != null
				&& ((ExpandableListView) r.findViewById(R.id.lv_bank_list)).getExpandableListAdapter() != null);
		// The screen is rebuilt again, this time with the withdrawal tab showing, to check that
		// tab the same way.
		c.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		SupplierPaymentActivity a = c.get();
		View v = a.getWindow().getDecorView();
		waitFor(() -> ((ExpandableListView) a.findViewById(R.id.lv_bank_list)).getExpandableListAdapter() != null
				&& !"¥0.00".equals(text(v, R.id.tv_user_balance)));
		assertEquals(1, ((ViewGroup) a.findViewById(R.id.supplier_relative_content)).getChildCount());
		// The rebuilt withdrawal tab still checks the empty amount, and back still finishes the
		// screen.
		click(v, R.id.btn_sub_present);
		assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
		click(v, R.id.btn_back);
		assertTrue(a.isFinishing());
	}
}
