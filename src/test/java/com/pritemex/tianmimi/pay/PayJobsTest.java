/*
 * Robolectric tests that drive the shop's checkout, order payment, recharge, records and address
 * screens against a shop server started once for the class, then read the results back through the
 * same HTTP endpoints with call. Each test begins with freshUser, which registers and logs in a
 * new account, optionally pays a recharge, adds one default address and stores it in the static
 * landing.ADDR that checkout and the address list read. Helpers must run in order: openCheckout
 * before submit, bill before payBill. Static hooks are changed inside try/finally and restored so
 * later tests see the usual replies: the server's endpoint map, PayTask's answer and HttpUtil's
 * client timeout.
 */
package com.pritemex.tianmimi.pay;

import static com.pritemex.tianmimi.Jobs.call;
import static com.pritemex.tianmimi.Jobs.nextStarted;
import static com.pritemex.tianmimi.Jobs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alipay.sdk.app.PayTask;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pritemex.tianmimi.InfoAddr;
import com.pritemex.tianmimi.MainActivity;
import com.pritemex.tianmimi.MyApplication;
import com.pritemex.tianmimi.MyJson;
import com.pritemex.tianmimi.R;
import com.pritemex.tianmimi.apply.RecordActivity;
import com.pritemex.tianmimi.apply.ZFBPayActivity;
import com.pritemex.tianmimi.ba.BusinessAccountActivity;
import com.pritemex.tianmimi.landing.landing;
import com.pritemex.tianmimi.my.goods_pay_the_bill;
import com.pritemex.tianmimi.my.wait;
import com.pritemex.tianmimi.rc.RechargeAccountActivity;
import com.pritemex.tianmimi.setaddress.Addresss;
import com.pritemex.tianmimi.setaddress.SaveAddress;
import com.pritemex.tianmimi.setaddress.SelectArea;
import com.pritemex.tianmimi.shopcar.InfoShopCar;
import com.pritemex.tianmimi.util.HttpUtil;
import com.pritemex.tianmimi.wxapi.WXPayEntryActivity;
import com.talrinor.wepay.WePayActivity;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import Info.InfoGetPaymentTypeList;
import pay.ConfirmrThePayment;
import pay.PayResult;

/** Checkout, paying orders, recharge and addresses. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {

	@BeforeClass
	public static void server() throws Exception {
		// One server serves every test in the class. Its endpoints keep state across tests, which
		// is why each test works on a fresh account rather than cleaning up.
		shopapi.ShopServer.start();
	}

	static String toast() {
		// String.valueOf turns "no toast since the last reset" into the text "null", so
		// comparisons fail with a readable message and never dereference null.
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	static TextView text(Activity a, int id) {
		// The cast assumes the view is a TextView; a missing id gives null rather than an
		// exception here.
		return (TextView) a.findViewById(id);
	}

	/** The latest dialog's view with that id. */
	static View inDialog(int id) {
		// Only the most recent dialog is searched. While none has been shown this returns null, so
		// waitFor conditions can call it before the screen opens its dialog.
		Dialog d = ShadowDialog.getLatestDialog();
		return d == null ? null : d.findViewById(id);
	}

	/** A fresh account, logged in, with the given balance (a paid recharge) and one default address. */
	static MyApplication freshUser(int balance) throws Exception {
		// An 11-digit number from the clock in microseconds, taken mod 10^8 and zero-padded, so
		// separate calls get separate accounts. For example, 123456789012 µs gives 56789012 and
		// the mobile 13756789012.
		String mobile = "137" + String.format("%08d", (System.nanoTime() / 1000) % 100000000);
		// The SMS code is requested before registering, and its reply is not checked.
		call("other.asmx/send_sms_code", "mobile", mobile);
		// Every test account has the same password; status 1 is the success value these tests
		// check throughout.
		assertEquals(1, call("other.asmx/user_register", "mobile", mobile, "password", "123456").getInt("status"));
		JSONObject user = login(mobile);
		// The password field of the login reply, not the plain one, is what later endpoints take
		// as md5Pwd.
		String pwd = user.getString("password");
		if (balance > 0) {
			// A recharge with payment_id 3 returns its order number in source, and only
			// thirdPartyPaid marks it paid.
			String no = call("users.asmx/user_recharge", "login_user_name", mobile, "md5Pwd", pwd, "amount", balance + "", "payment_id", "3").getString("source");
			assertTrue(shopapi.UsersApi.thirdPartyPaid(no));
			// Logs in again so the app's stored user comes from a reply made after the balance
			// changed.
			login(mobile);
		}
		// The single default address, so get_address_list's first record below is that address.
		addAddress(mobile, pwd, "张三", "true");
		JSONObject rec = call("users.asmx/get_address_list", "login_user_name", mobile, "md5Pwd", pwd, "page_size", "8", "page_index", "1")
				.getJSONObject("source").getJSONArray("records").getJSONObject(0);
		// landing.ADDR is static and outlives the test. Every freshUser call overwrites it, and
		// some tests change it further.
		landing.ADDR = new Gson().fromJson(rec.toString(), InfoAddr.class);
		// The same application instance the screens built by Robolectric use, so getMOBILE and
		// getPASSWORD match the account made above.
		return (MyApplication) RuntimeEnvironment.getApplication();
	}

	static JSONObject login(String mobile) throws Exception {
		JSONObject user = call("other.asmx/user_login", "login_user_name", mobile, "password", "123456").getJSONObject("source");
		// The app user is stored through an Activity built only to supply a context for this call.
		new MyJson().setAppUser(user, Robolectric.buildActivity(Activity.class).get());
		return user;
	}

	static void addAddress(String mobile, String pwd, String name, String isDefault) throws Exception {
		// Id 0 is how these tests add a new address rather than edit one. Asserting status 1 here
		// makes a failed add stop the test at once instead of showing up later as a wrong count.
		assertEquals(1, call("users.asmx/edit_address", "login_user_name", mobile, "md5Pwd", pwd, "id", "0", "user_name", name,
				"province", "四川省", "city", "成都市", "area", "锦江区", "address", "红星路1号", "mobile", "13900000000",
				"email", "", "telphone", "", "post_code", "", "is_default", isDefault).getInt("status"));
	}

	/** Puts another answer in the stand-in's place for that endpoint; gives back the one it had. */
	@SuppressWarnings("unchecked")
	static shopapi.ShopServer.Api swapApi(String name, shopapi.ShopServer.Api api) {
		// Map.put hands back the previous handler. The map is static, so every caller restores it
		// in a finally block, or later tests would get the replacement.
		return ((Map<String, shopapi.ShopServer.Api>) ReflectionHelpers.getStaticField(shopapi.ShopServer.class, "APIS")).put(name, api);
	}

	/** The cart screen's intent: two of the 5-jin apples (29.90 each). */
	static Intent checkout() {
		InfoShopCar car = new InfoShopCar();
		car.setArticle_id("1");
		car.setGoods_id("1");
		car.setSpecs_id("101");
		car.setNum("2");
		car.setTitle("红富士苹果");
		// The price set is the line total: 2 × 29.90 = 59.8, which checkout shows as 59.80.
		car.setPrice(59.8f);
		return new Intent(RuntimeEnvironment.getApplication(), ConfirmrThePayment.class)
				.putExtra("GOOD_MSG", new Gson().toJson(Arrays.asList(car)));
	}

	/** Opens checkout, waits for the pay methods and picks one by id. */
	static ConfirmrThePayment openCheckout(int paymentId) throws Exception {
		// setup runs the activity through create, start, resume and visible, so the screen's first
		// requests are already sent.
		ConfirmrThePayment c = Robolectric.buildActivity(ConfirmrThePayment.class, checkout()).setup().get();
		ExpandableListView methods = (ExpandableListView) c.findViewById(R.id.elv_show_pay_meth);
		// The pay methods arrive after an asynchronous request, so the adapter is null until then.
		waitFor(() -> methods.getExpandableListAdapter() != null);
		ExpandableListAdapter a = methods.getExpandableListAdapter();
		// Only group 0 is scanned. If no child has the id, nothing is clicked and the screen keeps
		// whatever it had chosen.
		for (int i = 0; i < a.getChildrenCount(0); i++) {
			if (((InfoGetPaymentTypeList) a.getChild(0, i)).getId() == paymentId) {
				// getChildView with a null convertView inflates a new row for that child, and the
				// click reaches that row's checkbox listener.
				a.getChildView(0, i, false, null, methods).findViewById(R.id.CheckBox_button).performClick();
			}
		}
		return c;
	}

	/** Submits the order and waits for the dialog that offers to pay it. */
	static void submit(ConfirmrThePayment c) throws Exception {
		c.findViewById(R.id.pay_sub).performClick();
		// The short-balance dialog uses the same tv_over_pay view, so the text prefix shows that
		// the pay offer appeared, not the recharge prompt.
		waitFor(() -> inDialog(R.id.tv_over_pay) != null && ((TextView) inDialog(R.id.tv_over_pay)).getText().toString().startsWith("商品总金额"));
	}

	// Job 1: checkout asks for the cart total, then the pay methods; the address comes from landing.ADDR.
	@Test
	public void checkoutShowsTotalsAddressAndFourPayMethods() throws Exception {
		freshUser(0);
		ConfirmrThePayment c = openCheckout(3);
		// The count and price are read from the bar that holds the submit button, its parent view.
		View bar = (View) c.findViewById(R.id.pay_sub).getParent();
		assertEquals("1", ((TextView) bar.findViewById(R.id.goods_num)).getText().toString());
		// 59.80 is the cart's 59.8 with two decimals.
		assertEquals("59.80", ((TextView) bar.findViewById(R.id.goods_price)).getText().toString());
		assertTrue(text(c, R.id.mimijuan).getText().toString().startsWith("¥"));
		assertEquals("收件人：张三", text(c, R.id.confirm_the_payment_name).getText().toString());
		ExpandableListAdapter a = ((ExpandableListView) c.findViewById(R.id.elv_show_pay_meth)).getExpandableListAdapter();
		StringBuilder ids = new StringBuilder();
		for (int i = 0; i < a.getChildrenCount(0); i++) {
			ids.append(((InfoGetPaymentTypeList) a.getChild(0, i)).getId());
		}
		// The ids are joined in adapter order, so 2, 3, 5 and 7 must all be present and in that
		// order.
		assertEquals("2357", ids.toString());
	}

	// Jobs 1 and 2: without an address checkout asks for one and goes to the address list for it.
	@Test
	public void checkoutWithoutAddressSendsToTheAddressList() throws Exception {
		freshUser(0);
		// An empty InfoAddr has no id or consignee, so checkout treats the user as having no
		// address.
		landing.ADDR = new InfoAddr();
		ConfirmrThePayment c = Robolectric.buildActivity(ConfirmrThePayment.class, checkout()).setup().get();
		// No wait is needed: the address prompt appears during setup.
		inDialog(R.id.go_to_add_addr).performClick();
		Intent it = shadowOf(c).getNextStartedActivity();
		assertEquals(SaveAddress.class.getName(), it.getComponent().getClassName());
		// TX true is the flag the address list receives when it is opened from checkout;
		// addressList(true) mirrors it.
		assertTrue(it.getBooleanExtra("TX", false));
	}

	// Jobs 3 and 4: the order is placed, then paid from the balance at the shop; the paid tab opens.
	@Test
	public void orderIsPlacedAndPaidFromTheBalance() throws Exception {
		// A balance of 100 less the 59.80 goods leaves 40.20, checked against the server's user
		// record below with a 0.001 tolerance for the double.
		MyApplication app = freshUser(100);
		ConfirmrThePayment c = openCheckout(2);
		submit(c);
		assertEquals("商品总金额：¥59.80\n可用觅觅券：¥0.00\n还需支付：¥59.80", ((TextView) inDialog(R.id.tv_over_pay)).getText().toString());
		inDialog(R.id.sub_pay).performClick();
		// Payment id 2 settles within the shop, so the next screen is the orders list, opened on
		// tab 2.
		Intent it = nextStarted(c);
		assertEquals(wait.class.getName(), it.getComponent().getClassName());
		assertEquals(2, it.getIntExtra("my_home_page_payment", 0));
		assertEquals("支付成功", toast());
		JSONObject user = call("users.asmx/get_current_user", "login_user_name", app.getMOBILE(), "md5Pwd", app.getPASSWORD()).getJSONObject("source");
		// Read from the server, not the screen, so the deduction is known to have happened at the
		// shop.
		assertEquals(40.2, user.getDouble("amount"), 0.001);
	}

	// Job 3, branch: a balance too small for the goods offers a recharge instead of ordering.
	@Test
	public void shortBalanceOffersARecharge() throws Exception {
		freshUser(0);
		ConfirmrThePayment c = openCheckout(2);
		// Clicks directly rather than calling submit, whose wait only accepts the pay-offer text.
		c.findViewById(R.id.pay_sub).performClick();
		assertEquals("账户余额不足，是否前去充值", ((TextView) inDialog(R.id.tv_over_pay)).getText().toString());
		inDialog(R.id.sub_pay).performClick();
		assertEquals(RechargeAccountActivity.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
	}

	// issue 12.1: the invoice box and title are sent as the user left them: unticked and empty, no invoice.
	@Test
	public void orderWithoutInvoiceIsSentWithoutOne() throws Exception {
		MyApplication app = freshUser(0);
		// The pay dialog is left unanswered, so the order exists but is unpaid; index 0 is the
		// account's only order.
		submit(openCheckout(3));
		JSONObject order = call("users.asmx/get_order_record", "login_user_name", app.getMOBILE(), "md5Pwd", app.getPASSWORD())
				.getJSONObject("source").getJSONArray("records").getJSONObject(0);
		assertEquals(0, order.getInt("is_invoice"));
		assertEquals("", order.getString("invoice_title"));
	}

	// Job 4, branch: Alipay answers unpaid, so the order shows among the failed payments.
	@Test
	public void alipayLeavesTheOrderUnpaid() throws Exception {
		freshUser(0);
		ConfirmrThePayment c = openCheckout(3);
		submit(c);
		inDialog(R.id.sub_pay).performClick();
		Intent it = nextStarted(c);
		// Tab 1 is where the failed and unpaid orders land, against tab 2 after a balance payment.
		assertEquals(1, it.getIntExtra("my_home_page_payment", 0));
		assertEquals("用户已取消支付", toast());
	}

	// Jobs 4 and 22: WeChat's answer (unpaid) comes to the pay result screen, which sends back to the orders.
	@Test
	public void weChatAnswerIsShownAndRoutedToTheOrders() throws Exception {
		freshUser(0);
		ConfirmrThePayment c = openCheckout(7);
		submit(c);
		inDialog(R.id.sub_pay).performClick();
		// The intent started after WeChat's request is handed as-is to WXPayEntryActivity, as if
		// the answer had come back.
		Intent answer = nextStarted(c);
		WXPayEntryActivity w = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
		assertEquals("用户已取消", ((TextView) inDialog(R.id.tv_text)).getText().toString());
		inDialog(R.id.btn_sub).performClick();
		Intent it = shadowOf(w).getNextStartedActivity();
		assertEquals(wait.class.getName(), it.getComponent().getClassName());
		assertEquals(1, it.getIntExtra("my_home_page_payment", 0));
		// The result screen finishes itself after routing, so going back does not return to it.
		assertTrue(w.isFinishing());
	}

	/** Opens the bill of a new unpaid order from the orders' 待付款 tab, once its pay methods are there. */
	static goods_pay_the_bill bill(MyApplication app) throws Exception {
		// The order is placed straight through the endpoint, one item of article 2, so the bill
		// tests need no checkout screen.
		JSONObject order = call("users.asmx/add_order", "login_user_name", app.getMOBILE(), "md5Pwd", app.getPASSWORD(),
				"address_id", landing.ADDR.getId(), "payment_id", "2", "express_id", "3", "goodsJson",
				"[{\"article_id\":2,\"goods_id\":0,\"quantity\":1}]");
		assertEquals(1, order.getInt("status"));
		wait orders = Robolectric.buildActivity(wait.class, new Intent().putExtra("my_home_page_payment", 1)).setup().get();
		// The pay button exists only once the unpaid orders have loaded and a row has been drawn.
		waitFor(() -> orders.findViewById(R.id.wait_for_moneyy_play) != null);
		orders.findViewById(R.id.wait_for_moneyy_play).performClick();
		// getNextStartedActivity consumes the intent, so it is read once and reused to build the
		// bill screen.
		Intent it = shadowOf(orders).getNextStartedActivity();
		goods_pay_the_bill bill = Robolectric.buildActivity(goods_pay_the_bill.class, it).setup().get();
		assertEquals("订单号：" + order.getJSONObject("source").getString("order_no"), text(bill, R.id.goods_bill_number).getText().toString());
		ExpandableListView methods = (ExpandableListView) bill.findViewById(R.id.goods_pay_the_bill_expand);
		waitFor(() -> methods.getExpandableListAdapter() != null);
		return bill;
	}

	/** Picks the pay method of that row (2, 3, 5, 7), taps pay and confirms the amount. */
	static void payBill(goods_pay_the_bill bill, int row) throws Exception {
		ExpandableListView methods = (ExpandableListView) bill.findViewById(R.id.goods_pay_the_bill_expand);
		// row is a position, not an id: 0 is balance and 1 is Alipay in the order checked by the
		// checkout test.
		methods.getExpandableListAdapter().getChildView(0, row, false, null, methods).findViewById(R.id.CheckBox_button).performClick();
		bill.findViewById(R.id.goods_play_ok).performClick();
		// isShown excludes a dialog that exists but is not yet on screen, before its confirm
		// button is pressed.
		waitFor(() -> inDialog(R.id.btn_sub) != null && inDialog(R.id.btn_sub).isShown());
		assertTrue(((TextView) inDialog(R.id.tv_text)).getText().toString().startsWith("确认支付¥"));
		inDialog(R.id.btn_sub).performClick();
	}

	// Jobs 6 and 7: an unpaid order from the orders list is paid from the balance.
	@Test
	public void unpaidOrderIsPaidFromTheBalance() throws Exception {
		goods_pay_the_bill bill = bill(freshUser(100));
		payBill(bill, 0);
		waitFor(bill::isFinishing);
		assertEquals("支付成功", toast());
		// wait.radio2 is static, so it reflects whichever orders screen was built last.
		assertTrue(wait.radio2.isChecked());
	}

	// issue 12.2: paying the bill with Alipay, its answer (unpaid) comes back to the screen and is shown.
	@Test
	public void unpaidOrderByAlipayShowsTheAnswer() throws Exception {
		goods_pay_the_bill bill = bill(freshUser(0));
		// Cleared here so the wait below only sees a toast raised by this payment.
		ShadowToast.reset();
		payBill(bill, 1);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("用户已取消支付", toast());
	}

	// issue 12.3 (job 8): the bill's address row opens the address list.
	@Test
	public void billAddressRowOpensTheAddressList() throws Exception {
		goods_pay_the_bill bill = bill(freshUser(0));
		bill.findViewById(R.id.goods_pay_the_bill_change_address).performClick();
		assertEquals(SaveAddress.class.getName(), shadowOf(bill).getNextStartedActivity().getComponent().getClassName());
	}

	// issue 22.55: while the pay ways can't be had, the bill asks three times, then says so and stops asking.
	@Test
	public void billStopsAskingForPayWaysThatFail() throws Exception {
		MyApplication app = freshUser(0);
		assertEquals(1, call("users.asmx/add_order", "login_user_name", app.getMOBILE(), "md5Pwd", app.getPASSWORD(),
				"address_id", landing.ADDR.getId(), "payment_id", "2", "express_id", "3", "goodsJson",
				"[{\"article_id\":2,\"goods_id\":0,\"quantity\":1}]").getInt("status"));
		wait orders = Robolectric.buildActivity(wait.class, new Intent().putExtra("my_home_page_payment", 1)).setup().get();
		waitFor(() -> orders.findViewById(R.id.wait_for_moneyy_play) != null);
		orders.findViewById(R.id.wait_for_moneyy_play).performClick();
		Intent it = shadowOf(orders).getNextStartedActivity();
		AtomicInteger asked = new AtomicInteger();
		// Every request to this endpoint is counted and fails, so the bill never gets its pay
		// ways.
		shopapi.ShopServer.Api ways = swapApi("get_payment_type_list", p -> {
			asked.incrementAndGet();
			throw new IllegalStateException("pay ways unavailable");
		});
		try {
			ShadowToast.reset();
			// Building the bill sends the first request. The retries follow on their own, with no
			// taps.
			Robolectric.buildActivity(goods_pay_the_bill.class, it).setup();
			waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals("网络异常请重试", toast());
			// The sleep and main-looper idle give any further retry time to run, so a count of
			// exactly 3 shows the asking stopped rather than that it was slow.
			Thread.sleep(500);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(3, asked.get());
		} finally {
			swapApi("get_payment_type_list", ways);
		}
	}

	// Job 9: a role application is shown and paid with Alipay, which answers unpaid; the screen stays.
	@Test
	public void roleApplicationIsShownAndAlipayAnswersUnpaid() throws Exception {
		freshUser(0);
		// apply_money 2980 must appear as 2980.00元; apply_type 3 and pay_type 3 are what the
		// screen turns into the role and pay-way labels checked below.
		String info = "{\"orderid\":\"A100\",\"referee_user_name\":\"ceo1\",\"apply_type\":3,\"pay_type\":3,"
				+ "\"apply_money\":2980,\"apply_date\":\"/Date(1450000000000)/\"}";
		ZFBPayActivity z = Robolectric.buildActivity(ZFBPayActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ZFBPayActivity.class).putExtra("info", info)).setup().get();
		assertEquals("A100", text(z, R.id.tv_order_id).getText().toString());
		assertEquals("移动创客", text(z, R.id.tv_2).getText().toString());
		assertEquals("支付宝", text(z, R.id.tv_3).getText().toString());
		assertEquals("2980.00元", text(z, R.id.tv_4).getText().toString());
		ShadowToast.reset();
		z.findViewById(R.id.btn_sub_pay).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("用户已取消支付", toast());
		// An unpaid answer keeps the application screen open so it can be paid again.
		assertFalse(z.isFinishing());
	}

	static RechargeAccountActivity recharge() throws Exception {
		return Robolectric.buildActivity(RechargeAccountActivity.class).setup().get();
	}

	// Jobs 10 and 11: a top-up is ordered at the shop and paid with Alipay (unpaid here).
	@Test
	public void topUpIsOrderedAndAlipayAnswersUnpaid() throws Exception {
		MyApplication app = freshUser(0);
		RechargeAccountActivity r = recharge();
		assertEquals("¥0.00", text(r, R.id.tv_balance).getText().toString());
		ExpandableListView methods = (ExpandableListView) r.findViewById(R.id.elv_show_pay_meth);
		waitFor(() -> methods.getExpandableListAdapter() != null);
		// issue 12.4: 充值账户+积分 (6), which no screen pays with, is locked: 支付宝, 网银在线, 微信支付
		assertEquals(3, methods.getExpandableListAdapter().getChildrenCount(0));
		((EditText) r.findViewById(R.id.et_input_money)).setText("100");
		// Cleared so only lines logged by this submit are searched for the password.
		ShadowLog.reset();
		r.findViewById(R.id.btn_recharge_sub).performClick();
		waitFor(() -> inDialog(R.id.btn_sub) != null);
		assertTrue(((TextView) inDialog(R.id.tv_text)).getText().toString().endsWith("点击确定前去支付"));
		// issue 22.31: the order is logged without the password
		for (ShadowLog.LogItem line : ShadowLog.getLogs()) {
			// The log text is the assertion message, so a failure shows the offending line.
			assertFalse(line.msg, String.valueOf(line.msg).contains(app.getPASSWORD()));
		}
		ShadowToast.reset();
		inDialog(R.id.btn_sub).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("用户已取消支付", toast());
		// An unpaid answer leaves the balance at ¥0.00.
		assertEquals("¥0.00", text(r, R.id.tv_balance).getText().toString());
	}

	// issue 16.1: WeChat's paid answer to a top-up opens its records; the form's pay ways, come after it was left, are kept.
	@Test
	public void weChatPaidTopUpOpensItsRecords() throws Exception {
		freshUser(100);
		// where_pay is static and stays set after this test. Value 2 is the case in which the paid
		// answer below leads to the recharge screen.
		MainActivity.where_pay = 2;
		// errCode 0 is the paid answer, shown as 支付成功.
		WXPayEntryActivity w = Robolectric.buildActivity(WXPayEntryActivity.class, new Intent().putExtra("errCode", 0)).setup().get();
		assertEquals("支付成功", ((TextView) inDialog(R.id.tv_text)).getText().toString());
		inDialog(R.id.btn_sub).performClick();
		// The intent started by the result screen is used to build the recharge screen, so it
		// arrives the way that screen sent it.
		RechargeAccountActivity r = Robolectric.buildActivity(RechargeAccountActivity.class, nextStarted(w)).setup().get();
		waitFor(() -> r.findViewById(R.id.lv_charge_record) != null
				&& ((PullToRefreshListView) r.findViewById(R.id.lv_charge_record)).getRefreshableView().getAdapter() != null);
		r.findViewById(R.id.rb_recharge_rb_left).performClick();
		// Idling runs the tab switch posted to the main looper before the form's pay methods are
		// awaited.
		shadowOf(Looper.getMainLooper()).idle();
		waitFor(() -> ((ExpandableListView) r.findViewById(R.id.elv_show_pay_meth)).getExpandableListAdapter() != null);
	}

	/** Shows a tab (once the first tab has its pay methods) and waits for its first row. */
	static View tab(RechargeAccountActivity r, int tab, int list) throws Exception {
		// Waits for the first tab's pay methods first, so switching tabs does not race that first
		// load.
		waitFor(() -> ((ExpandableListView) r.findViewById(R.id.elv_show_pay_meth)).getExpandableListAdapter() != null);
		r.findViewById(tab).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView lv = ((PullToRefreshListView) r.findViewById(list)).getRefreshableView();
		// The count includes the pull-to-refresh header and footer views, so exceeding their sum
		// means at least one data row.
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > lv.getHeaderViewsCount() + lv.getFooterViewsCount());
		// The wrapped adapter's position 0 is the first record, with no header to step over.
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getView(0, null, lv);
	}

	// Jobs 12 and 13: an unfinished recharge is listed and paid again through the bank (unpaid here).
	@Test
	public void unfinishedRechargeIsListedAndPaidAgain() throws Exception {
		MyApplication app = freshUser(0);
		// Payment id 5 is the bank route, which opens WePayActivity.
		String no = call("users.asmx/user_recharge", "login_user_name", app.getMOBILE(), "md5Pwd", app.getPASSWORD(),
				"amount", "50", "payment_id", "5").getString("source");
		RechargeAccountActivity r = recharge();
		View row = tab(r, R.id.rb_recharge_rb_center, R.id.lv_charge_record);
		assertEquals(no, ((TextView) row.findViewById(R.id.tv_charge_assembly_line)).getText().toString());
		assertEquals("未完成", ((TextView) row.findViewById(R.id.tv_charge_status)).getText().toString());
		row.findViewById(R.id.btn_pay).performClick();
		Intent bank = shadowOf(r).getNextStartedActivity();
		assertEquals(WePayActivity.class.getName(), bank.getComponent().getClassName());
		WePayActivity screen = Robolectric.buildActivity(WePayActivity.class, bank).setup().get();
		// Delivers the bank screen's result code and intent to the recharge screen's
		// onActivityResult, as Android would on return.
		shadowOf(r).receiveResult(bank, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		assertEquals("用户已取消支付", toast());
	}

	// issue 22.59: once Alipay answers paid, the records are fetched again and the record shows as done.
	@Test
	public void alipayPaidRecordIsShownDone() throws Exception {
		MyApplication app = freshUser(0);
		String no = call("users.asmx/user_recharge", "login_user_name", app.getMOBILE(), "md5Pwd", app.getPASSWORD(),
				"amount", "50", "payment_id", "3").getString("source");
		RechargeAccountActivity r = recharge();
		View row = tab(r, R.id.rb_recharge_rb_center, R.id.lv_charge_record);
		assertEquals("未完成", ((TextView) row.findViewById(R.id.tv_charge_status)).getText().toString());
		// The server marks the record paid before the tap, so a refetch after Alipay's answer
		// shows it done.
		assertTrue(shopapi.UsersApi.thirdPartyPaid(no));
		// Every Alipay answer reads paid until the finally block sets it back; later tests expect
		// unpaid answers.
		PayTask.answerPaid(true);
		try {
			row.findViewById(R.id.btn_pay).performClick();
			ListView lv = ((PullToRefreshListView) r.findViewById(R.id.lv_charge_record)).getRefreshableView();
			// Position getHeaderViewsCount() is the first record in the list's own adapter, which
			// still counts the header.
			waitFor(() -> "已完成".equals(((TextView) lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv)
					.findViewById(R.id.tv_charge_status)).getText().toString()));
			assertEquals("支付成功", toast());
			// Exactly one data row: the refetch replaced the list instead of appending to it.
			assertEquals(1 + lv.getHeaderViewsCount() + lv.getFooterViewsCount(), lv.getAdapter().getCount());
		} finally {
			PayTask.answerPaid(false);
		}
	}

	// issue 22.79: the screen is made anew (turned, or brought back) on the top-up form, then on the records; each is shown again, once.
	@Test
	public void recordsTabSurvivesTheScreenMadeAnew() throws Exception {
		MyApplication app = freshUser(0);
		String no = call("users.asmx/user_recharge", "login_user_name", app.getMOBILE(), "md5Pwd", app.getPASSWORD(),
				"amount", "50", "payment_id", "5").getString("source");
		ActivityController<RechargeAccountActivity> c = Robolectric.buildActivity(RechargeAccountActivity.class).setup();
		waitFor(() -> ((ExpandableListView) c.get().findViewById(R.id.elv_show_pay_meth)).getExpandableListAdapter() != null);
		// Recreated while the form is showing; one child in relative_content means its screen was
		// not added a second time.
		c.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ((ViewGroup) c.get().findViewById(R.id.relative_content)).getChildCount());
		// Switching to the records tab before the second recreate checks that the new screen
		// restores that tab and loads its rows.
		tab(c.get(), R.id.rb_recharge_rb_center, R.id.lv_charge_record);
		c.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		RechargeAccountActivity r = c.get();
		ListView lv = ((PullToRefreshListView) r.findViewById(R.id.lv_charge_record)).getRefreshableView();
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > lv.getHeaderViewsCount() + lv.getFooterViewsCount());
		View row = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
		assertEquals(no, ((TextView) row.findViewById(R.id.tv_charge_assembly_line)).getText().toString());
	}

	/** The rows that the list holds (without its header and footer). */
	static int rows(ListView lv) {
		// For example, a count of 12 with one header and one footer gives 10 rows.
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	// issues 22.112 and 22.116: a pull-up whose reply fails ends its spinner, and the next pull-up asks for that page again.
	@Test
	public void failedPullUpEndsAndTheNextOneLoadsThatPage() throws Exception {
		MyApplication app = freshUser(0);
		// Eleven paid recharges put 11 records in both lists: a first page of 10 and one more on
		// page 2.
		for (int i = 0; i < 11; i++) {
			String no = call("users.asmx/user_recharge", "login_user_name", app.getMOBILE(), "md5Pwd", app.getPASSWORD(),
					"amount", "10", "payment_id", "3").getString("source");
			assertTrue(shopapi.UsersApi.thirdPartyPaid(no));
		}
		RechargeAccountActivity r = recharge();
		// Tab button, list view and endpoint line up by index k.
		int[][] tabs = {{R.id.rb_recharge_rb_center, R.id.lv_charge_record}, {R.id.rb_recharge_rb_right, R.id.lv_income_statement}};
		String[] endpoints = {"get_recharge_record", "get_amount_record"};
		waitFor(() -> ((ExpandableListView) r.findViewById(R.id.elv_show_pay_meth)).getExpandableListAdapter() != null);
		for (int k = 0; k < tabs.length; k++) {
			r.findViewById(tabs[k][0]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			PullToRefreshListView ptr = (PullToRefreshListView) r.findViewById(tabs[k][1]);
			ListView lv = ptr.getRefreshableView();
			waitFor(() -> lv.getAdapter() != null && rows(lv) == 10);
			@SuppressWarnings("unchecked")
			PullToRefreshBase.OnRefreshListener2<ListView> screen = (PullToRefreshBase.OnRefreshListener2<ListView>)
					r.getSupportFragmentManager().findFragmentById(R.id.relative_content);
			// the reply doesn't come in time: the connection gives up
			shopapi.ShopServer.Api records = swapApi(endpoints[k], p -> {
				// Sleeping 2500 ms against the 1000 ms timeout below makes the request fail on the
				// client side.
				Thread.sleep(2500);
				return null;
			});
			// The client is shared by the whole app. The finally block puts back 6000 ms so the
			// retry and later tests get replies.
			HttpUtil.getClient().setTimeout(1000);
			try {
				// what a released pull-up does: the spinner runs and the screen asks for the next page
				ptr.setRefreshing(false);
				// Sets refreshing without the scroll animation and then calls the listener, the
				// same two steps a released pull makes.
				screen.onPullUpToRefresh(ptr);
				waitFor(() -> !ptr.isRefreshing());
			} finally {
				HttpUtil.getClient().setTimeout(6000);
				swapApi(endpoints[k], records);
			}
			ptr.setRefreshing(false);
			screen.onPullUpToRefresh(ptr);
			// Eleven rows means the retry asked for page 2 again and neither skipped it nor
			// repeated page 1.
			waitFor(() -> !ptr.isRefreshing() && rows(lv) == 11);
		}
	}

	// Job 14: the statement lists the paid recharge with its sign.
	@Test
	public void statementListsMoneyInAndOut() throws Exception {
		freshUser(100);
		View row = tab(recharge(), R.id.rb_recharge_rb_right, R.id.lv_income_statement);
		// freshUser(100)'s paid recharge is the only money movement, so the first row is +¥100.00.
		assertEquals("+¥100.00", ((TextView) row.findViewById(R.id.tv_income_amount)).getText().toString());
	}

	/** The empty-list text, once the screen shows it. */
	static String noData(Activity a) throws Exception {
		// The text view may exist before the load ends, so visibility is also waited for.
		waitFor(() -> a.findViewById(R.id.tv_null_goods) != null && a.findViewById(R.id.tv_null_goods).getVisibility() == View.VISIBLE);
		return text(a, R.id.tv_null_goods).getText().toString();
	}

	// issue 12.7: without records, the recharge records, statement, applications and business account say so.
	@Test
	public void emptyRecordListsSayNoData() throws Exception {
		freshUser(0);
		RechargeAccountActivity r = recharge();
		waitFor(() -> ((ExpandableListView) r.findViewById(R.id.elv_show_pay_meth)).getExpandableListAdapter() != null);
		// Each tab's list is checked in turn on the same screen, after the first tab has loaded.
		for (int tab : new int[] {R.id.rb_recharge_rb_center, R.id.rb_recharge_rb_right}) {
			r.findViewById(tab).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("暂无数据", noData(r));
		}
		// Applications and the business account are separate screens, each built fresh for this
		// check.
		assertEquals("暂无数据", noData(Robolectric.buildActivity(RecordActivity.class).setup().get()));
		assertEquals("暂无数据", noData(Robolectric.buildActivity(BusinessAccountActivity.class).setup().get()));
	}

	static SaveAddress addressList(boolean tx) throws Exception {
		SaveAddress s = Robolectric.buildActivity(SaveAddress.class,
				new Intent(RuntimeEnvironment.getApplication(), SaveAddress.class).putExtra("TX", tx)).setup().get();
		ListView lv = (ListView) s.findViewById(R.id.save_address_lv);
		// The list adapter is set once the address request returns.
		waitFor(() -> lv.getAdapter() != null);
		return s;
	}

	/** The row of the address with that consignee. */
	static View row(SaveAddress s, String name) {
		ListView lv = (ListView) s.findViewById(R.id.save_address_lv);
		// Each position gets a freshly made view, so clicks on it reach the adapter's listeners.
		// Returns null when no row has the name, and callers chaining findViewById then fail with
		// a NullPointerException.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View v = lv.getAdapter().getView(i, null, lv);
			if (name.equals(((TextView) v.findViewById(R.id.save_item_name)).getText().toString())) {
				return v;
			}
		}
		return null;
	}

	// Jobs 15 and 17: the list marks the default; another row becomes default and checkout is offered.
	@Test
	public void addressListSetsAnotherDefault() throws Exception {
		MyApplication app = freshUser(0);
		addAddress(app.getMOBILE(), app.getPASSWORD(), "李四", "false");
		// Opened as from checkout, which is why the dialog offering to go back to paying appears
		// after the change.
		SaveAddress s = addressList(true);
		assertEquals(2, ((ListView) s.findViewById(R.id.save_address_lv)).getAdapter().getCount());
		// Before the tap, the default made by freshUser is still in landing.ADDR.
		assertEquals("张三", landing.ADDR.getAccept_name());
		View other = row(s, "李四");
		assertEquals("设为默认", ((TextView) other.findViewById(R.id.save_item_is_default)).getText().toString());
		other.findViewById(R.id.save_item_is_default).performClick();
		// The default change updates landing.ADDR once the reply returns, so checkout picks up the
		// new default.
		waitFor(() -> "李四".equals(landing.ADDR.getAccept_name()));
		assertEquals("修改成功", toast());
		assertEquals("默认地址", ((TextView) row(s, "李四").findViewById(R.id.save_item_is_default)).getText().toString());
		assertEquals("是否返回支付界面", ((TextView) inDialog(R.id.tv_text)).getText().toString());
	}

	// Job 18: deleting the default address makes the one left the default.
	@Test
	public void deletingTheDefaultMovesItToTheNextAddress() throws Exception {
		MyApplication app = freshUser(0);
		addAddress(app.getMOBILE(), app.getPASSWORD(), "李四", "false");
		SaveAddress s = addressList(false);
		// No confirmation is needed: the tap sends the delete at once.
		row(s, "张三").findViewById(R.id.save_item_delete).performClick();
		ListAdapter a = ((ListView) s.findViewById(R.id.save_address_lv)).getAdapter();
		// The only address left must become the default both in the list and in landing.ADDR.
		waitFor(() -> a.getCount() == 1 && "李四".equals(landing.ADDR.getAccept_name()));
		assertEquals("默认地址", ((TextView) row(s, "李四").findViewById(R.id.save_item_is_default)).getText().toString());
	}

	// issue 22.82: the "no address" prompt goes once the first address is added and the list comes again.
	@Test
	public void firstAddressHidesTheEmptyPrompt() throws Exception {
		MyApplication app = freshUser(0);
		// Deleting the only address starts the list empty, so the prompt is visible.
		assertEquals(1, call("users.asmx/delete_address", "login_user_name", app.getMOBILE(), "md5Pwd", app.getPASSWORD(),
				"id", landing.ADDR.getId()).getInt("status"));
		SaveAddress s = addressList(false);
		View prompt = s.findViewById(R.id.saveaddress_prompt);
		assertEquals(View.VISIBLE, prompt.getVisibility());
		s.findViewById(R.id.saveaddress_add).performClick();
		// The form intent is taken before the address is added on the server, and the result is
		// delivered afterwards, so the reload that follows finds the new address.
		Intent add = shadowOf(s).getNextStartedActivityForResult().intent;
		addAddress(app.getMOBILE(), app.getPASSWORD(), "张三", "true");
		// Result code 1 is what the form returns after saving; the list reloads on receiving it.
		shadowOf(s).receiveResult(add, 1, new Intent());
		ListView lv = (ListView) s.findViewById(R.id.save_address_lv);
		waitFor(() -> lv.getAdapter().getCount() == 1);
		assertEquals(View.GONE, prompt.getVisibility());
	}

	// issue 22.61: with eight addresses, while the list comes again after an edit, adding still says there are eight.
	@Test
	public void addressLimitHoldsWhileTheListComesAgain() throws Exception {
		MyApplication app = freshUser(0);
		// Seven more addresses plus the default make eight, the limit the toast names.
		for (int i = 2; i <= 8; i++) {
			addAddress(app.getMOBILE(), app.getPASSWORD(), "收货人" + i, "false");
		}
		SaveAddress s = addressList(false);
		assertEquals(8, ((ListView) s.findViewById(R.id.save_address_lv)).getAdapter().getCount());
		row(s, "张三").findViewById(R.id.saveaddress_change).performClick();
		Intent edit = shadowOf(s).getNextStartedActivityForResult().intent;
		// Add is tapped right after the edit result, before the reload ends, so the limit is
		// checked while the list is being fetched again.
		shadowOf(s).receiveResult(edit, 1, new Intent());
		s.findViewById(R.id.saveaddress_add).performClick();
		// Null means no form was started; the limit toast is shown instead.
		assertNull(shadowOf(s).getNextStartedActivityForResult());
		assertEquals("您只能拥有8个地址", toast());
	}

	// issue 22.81: a second tap on delete, before the first reply, takes no other address off the list.
	@Test
	public void deleteTappedTwiceTakesOffThatAddressOnly() throws Exception {
		MyApplication app = freshUser(0);
		addAddress(app.getMOBILE(), app.getPASSWORD(), "李四", "false");
		// Three addresses, so a second delete that removed a wrong row would leave only one.
		addAddress(app.getMOBILE(), app.getPASSWORD(), "王五", "false");
		SaveAddress s = addressList(false);
		ListAdapter a = ((ListView) s.findViewById(R.id.save_address_lv)).getAdapter();
		assertEquals(3, a.getCount());
		View delete = row(s, "李四").findViewById(R.id.save_item_delete);
		ShadowToast.reset();
		delete.performClick();
		delete.performClick();
		// each tap and each reply says 删除成功
		waitFor(() -> ShadowToast.shownToastCount() == 4);
		// Two left: only the tapped address went, even though delete ran twice.
		assertEquals(2, a.getCount());
		assertTrue(row(s, "张三") != null && row(s, "王五") != null);
	}

	// Jobs 16, 19 and 20: add opens an empty form; edit opens it filled, and saving changes the address.
	@Test
	public void addressIsAddedAndEdited() throws Exception {
		MyApplication app = freshUser(0);
		SaveAddress s = addressList(false);
		s.findViewById(R.id.saveaddress_add).performClick();
		Intent add = shadowOf(s).getNextStartedActivityForResult().intent;
		assertEquals(Addresss.class.getName(), add.getComponent().getClassName());
		// The default true means the test fails if the extra is missing, not only if it is true.
		assertFalse(add.getBooleanExtra("MR", true));
		row(s, "张三").findViewById(R.id.saveaddress_change).performClick();
		Intent edit = shadowOf(s).getNextStartedActivityForResult().intent;
		// The edit intent carries the stored address, so the form opens filled in.
		Addresss form = Robolectric.buildActivity(Addresss.class, edit).setup().get();
		assertEquals("锦江区", text(form, R.id.set_address_region).getText().toString());
		assertEquals("张三", text(form, R.id.set_address_the_consignee).getText().toString());
		((EditText) form.findViewById(R.id.set_address_detailed_address)).setText("春熙路8号");
		form.findViewById(R.id.set_address_ke).performClick();
		waitFor(form::isFinishing);
		assertEquals("保存成功", toast());
		// Result code 1 is the same value the address list reloads on.
		assertEquals(1, shadowOf(form).getResultCode());
		JSONArray records = call("users.asmx/get_address_list", "login_user_name", app.getMOBILE(), "md5Pwd", app.getPASSWORD(),
				"page_size", "8", "page_index", "1").getJSONObject("source").getJSONArray("records");
		// Index 0 is the only record, so the saved change is read from the server.
		assertEquals("春熙路8号", records.getJSONObject(0).getString("address"));
	}

	// Job 21: the zone picker lists the provinces and hands back the one tapped.
	@Test
	public void zonePickerReturnsTheTappedProvince() throws Exception {
		SelectArea a = Robolectric.buildActivity(SelectArea.class,
				new Intent(RuntimeEnvironment.getApplication(), SelectArea.class).putExtra("id", "0")).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.select_area_lv);
		waitFor(() -> lv.getAdapter() != null);
		View first = lv.getAdapter().getView(0, null, lv);
		first.findViewById(R.id.select_area_text).performClick();
		// The tap sets result 1 with the zone's name and id in the bun bundle.
		assertEquals(1, shadowOf(a).getResultCode());
		assertEquals("北京市", shadowOf(a).getResultIntent().getBundleExtra("bun").getString("name"));
		assertEquals("1", shadowOf(a).getResultIntent().getBundleExtra("bun").getString("id"));
	}

	// The Alipay result text: status and result are read between the braces; nothing else counts.
	@Test
	public void alipayResultIsParsed() {
		// The status and result are taken from inside the braces. The memo is neither checked nor
		// required.
		PayResult paid = new PayResult("resultStatus={9000};memo={};result={partner=\"1\"&success=\"true\"}");
		assertEquals("9000", paid.getResultStatus());
		assertEquals("partner=\"1\"&success=\"true\"", paid.getResult());
		// A semicolon inside the memo's braces does not break reading the status.
		assertEquals("6001", new PayResult("resultStatus={6001};memo={用户取消; 再试};result={}").getResultStatus());
		// Empty and null input give a null status rather than throwing.
		assertNull(new PayResult("").getResultStatus());
		assertNull(new PayResult(null).getResultStatus());
	}
}
