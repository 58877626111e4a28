/*
 * Drives the account and order screens end to end under Robolectric against a local shop server.
 * Each test logs in through AccountJobsTest's helpers, then clicks real views and waits with
 * waitFor until the background replies have landed. It then checks toasts, started intents,
 * preferences, the clipboard and the log. Login state is shared: MyApplication's mobile and
 * password fields, the static landing.ADDR and MainActivity.isLogAutomatic. Every test that needs
 * a user therefore logs in itself before building a screen. Endpoints swapped with endpoint() are
 * restored in a finally block, so later tests reach the normal handler again.
 */
package com.pritemex.tianmimi.my;

import static com.pritemex.tianmimi.Jobs.call;
import static com.pritemex.tianmimi.my.AccountJobsTest.DOWN;
import static com.pritemex.tianmimi.my.AccountJobsTest.endpoint;
import static com.pritemex.tianmimi.my.AccountJobsTest.freshMobile;
import static com.pritemex.tianmimi.my.AccountJobsTest.latestToast;
import static com.pritemex.tianmimi.my.AccountJobsTest.login;
import static com.pritemex.tianmimi.Jobs.nextStarted;
import static com.pritemex.tianmimi.Jobs.printedDuring;
import static com.pritemex.tianmimi.Jobs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pritemex.tianmimi.MainActivity;
import com.pritemex.tianmimi.MyApplication;
import com.pritemex.tianmimi.MyParcelable;
import com.pritemex.tianmimi.R;
import com.pritemex.tianmimi.apply.RecordActivity;
import com.pritemex.tianmimi.details.WantToReview;
import com.pritemex.tianmimi.landing.landing;
import com.pritemex.tianmimi.view.fragment.FragmentMy;
import com.pritemex.tianmimi.webview.MyWebViewActivity;
import com.pritemex.tianmimi.wxapi.WXPayEntryActivity;

import java.util.concurrent.CountDownLatch;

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

/** Account and order screens whose classes sit in the build's one remaining exclusion cycle: sign-up,
 * log-in, my page, orders, role application. Helpers are AccountJobsTest's. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensJobsTest {

	/**
	 * Runs once before any test in the class, because both the screens and the direct call()
	 * helpers talk to this server.
	 */
	@BeforeClass
	public static void server() throws Exception {
		shopapi.ShopServer.start();
	}

	// Job 7: sign-up with the SMS code the server sent; job 8: the terms open in the web page.
	@Test
	public void signUpWithTheSmsCodeLogsTheNewUserIn() throws Exception {
		// setup() takes the activity through create, start and resume, so its views exist and its
		// listeners are attached.
		FragmentMy a = Robolectric.buildActivity(FragmentMy.class).setup().get();
		((EditText) a.findViewById(R.id.Mys_phone)).setText("13800000001");
		// 13800000001 is a number the server already holds, so asking for a code must show the
		// already-registered hint instead of sending one.
		a.findViewById(R.id.Mys_noteplays).performClick();
		TextView taken = (TextView) a.findViewById(R.id.tv_sell_num_has_reg);
		waitFor(() -> taken.getVisibility() == View.VISIBLE);
		assertEquals("该手机号已被注册", taken.getText().toString());

		// Builds an 11-digit number from microseconds: for example, nanoTime 123456789012000 gives
		// 123456789012 microseconds, which is 56789012 after the modulo, so the number is
		// "13756789012". It is unlikely to repeat across runs.
		String mobile = "137" + String.format("%08d", (System.nanoTime() / 1000) % 100000000);
		((EditText) a.findViewById(R.id.Mys_phone)).setText(mobile);
		a.findViewById(R.id.Mys_noteplays).performClick();
		// Both conditions are needed: the server has stored a code for the number, and the hint is
		// hidden, which shows this number passed the registration check.
		waitFor(() -> shopapi.ShopApi.lastSmsCode(mobile) != null && taken.getVisibility() != View.VISIBLE);
		((EditText) a.findViewById(R.id.Mys_password1)).setText("123456");
		((EditText) a.findViewById(R.id.Mys_password2)).setText("123456");
		((EditText) a.findViewById(R.id.Mys_notes)).setText("000000x");
		// The wrong code is refused on the spot, so the toast is read straight after the click
		// without waiting.
		a.findViewById(R.id.Mys_play).performClick();
		assertEquals("验证码有误", latestToast());
		((EditText) a.findViewById(R.id.Mys_notes)).setText(shopapi.ShopApi.lastSmsCode(mobile));
		// the code is accepted once send_sms_code's reply has been handled; the terms are still unticked
		waitFor(() -> a.findViewById(R.id.Mys_play).performClick() && "请阅读注册条款".equals(latestToast()));
		((CheckBox) a.findViewById(R.id.isRead)).setChecked(true);
		// Output is captured while the final click runs and until the activity finishes, so the
		// whole sign-up reply handling is inside the capture.
		String printed = printedDuring(() -> {
			a.findViewById(R.id.Mys_play).performClick();
			waitFor(a::isFinishing);
		});
		assertEquals("注册成功请下拉刷新", latestToast());
		// issue 21.16: the reply's password hash is not written to the log
		assertFalse(printed.contains(((MyApplication) a.getApplication()).getPASSWORD()));
		// A successful sign-up leaves the new user logged in, so the application now holds the new
		// number.
		assertEquals(mobile, ((MyApplication) a.getApplication()).getMOBILE());

		// The terms button needs no server round trip; nextStarted hands back the intent it
		// starts.
		a.findViewById(R.id.btn_aisj).performClick();
		Intent terms = nextStarted(a);
		assertEquals(MyWebViewActivity.class.getName(), terms.getComponent().getClassName());
		assertEquals("示例科技注册条款", terms.getStringExtra("title"));
		// Only a non-empty html extra is required, so the terms text can change without breaking
		// the test.
		assertTrue(terms.getStringExtra("html").length() > 0);
	}

	// Job 1: a wrong password is refused; the right one logs in, keeps the form and loads the default address.
	@Test
	public void logInKeepsTheUserAndTheDefaultAddress() throws Exception {
		// The password returned by login is the hash the server issued, the same value the screens
		// send as md5Pwd.
		String mobile = freshMobile();
		String pwd = login(mobile).getPASSWORD();
		// A default address is stored on the server first, so that after logging in through the
		// screen its accept name can be compared.
		call("users.asmx/edit_address", "login_user_name", mobile, "md5Pwd", pwd, "user_name", "李四", "mobile", mobile,
				"province", "四川省", "city", "成都市", "area", "锦江区", "address", "春熙路2号");
		((MyApplication) RuntimeEnvironment.getApplication()).setPASSWORD("");
		((MyApplication) RuntimeEnvironment.getApplication()).setMOBILE("");
		((MyApplication) RuntimeEnvironment.getApplication()).setUSER_NAME("");
		// The credentials are cleared and ADDR is replaced by a blank InfoAddr, so the screen
		// starts logged out and the later wait on the accept name can only pass through this
		// login's address load.
		landing.ADDR = new com.pritemex.tianmimi.InfoAddr();
		landing a = Robolectric.buildActivity(landing.class).setup().get();
		((EditText) a.findViewById(R.id.logo_phone)).setText(mobile);
		((EditText) a.findViewById(R.id.logo_password)).setText("111111");
		// "111111" is the wrong password; the failure is only known after the server replies,
		// hence the wait and the check that the screen stays open.
		a.findViewById(R.id.my_logo).performClick();
		waitFor(() -> latestToast().startsWith("登陆失败"));
		assertFalse(a.isFinishing());
		((EditText) a.findViewById(R.id.logo_password)).setText("123456");
		((CheckBox) a.findViewById(R.id.login_Keep_pass)).setChecked(true);
		String printed = printedDuring(() -> {
			a.findViewById(R.id.my_logo).performClick();
			waitFor(a::isFinishing);
		});
		// After success the application holds the server's hash, not the typed "123456".
		assertEquals(pwd, ((MyApplication) a.getApplication()).getPASSWORD());
		// issue 21.19: the login reply's password hash is not written to the log
		assertFalse(printed.contains(pwd));
		assertTrue(MainActivity.isLogAutomatic);
		// The keep_pass preference file is where the ticked box records IsKeep and MOBILE.
		SharedPreferences keep = a.getSharedPreferences("keep_pass", Context.MODE_PRIVATE);
		assertTrue(keep.getBoolean("IsKeep", false));
		assertEquals(mobile, keep.getString("MOBILE", ""));
		// The default address is fetched after the login screen has closed, so it is awaited
		// separately.
		waitFor(() -> "李四".equals(landing.ADDR.getAccept_name()));

		// issue 21.10: logged in again with keep-password unticked, the password is no longer kept
		landing again = Robolectric.buildActivity(landing.class).setup().get();
		// A new login screen pre-fills the kept password, which shows it was stored while keeping
		// was ticked.
		assertEquals("123456", ((EditText) again.findViewById(R.id.logo_password)).getText().toString());
		((CheckBox) again.findViewById(R.id.login_Keep_pass)).setChecked(false);
		again.findViewById(R.id.my_logo).performClick();
		waitFor(again::isFinishing);
		// The default passed to getBoolean is true, so the assertion passes only if false was
		// actually written.
		assertFalse(keep.getBoolean("IsKeep", true));
		assertEquals("", keep.getString("PASSWORD", ""));
	}

	/** my_home_page in a plain host, as MainActivity's third tab shows it. */
	static FragmentActivity myPage() {
		// The fragment is placed in a bare FragmentActivity so that nothing else in MainActivity
		// runs; commitNow attaches it synchronously, so its views can be found as soon as the
		// helper returns.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new my_home_page()).commitNow();
		return host;
	}

	// Job 9: logged out, the page offers log-in and sign-up; logged in, it shows the user, role and order badges.
	@Test
	public void myPageShowsTheUserAndTheOrderBadges() throws Exception {
		// No login has been made in this test yet, so the logged-out panel must be visible and its
		// button must lead to the login screen.
		FragmentActivity out = myPage();
		assertEquals(View.VISIBLE, out.findViewById(R.id.un_my_ralativ).getVisibility());
		out.findViewById(R.id.un_my_d).performClick();
		assertEquals(landing.class.getName(), nextStarted(out).getComponent().getClassName());

		String pwd = login("member1").getPASSWORD();
		// The expected badge numbers are read from the server with the same account, so the test
		// follows whatever data the server holds instead of fixed counts.
		JSONObject counts = call("users.asmx/get_order_status", "login_user_name", "member1", "md5Pwd", pwd).getJSONObject("source");
		int referred = call("users.asmx/referee_all_users", "login_user_name", "member1", "md5Pwd", pwd)
				.getJSONObject("source").getInt("total_count");
		FragmentActivity in = myPage();
		assertEquals(View.GONE, in.findViewById(R.id.un_my_ralativ).getVisibility());
		assertEquals("普通会员1", ((TextView) in.findViewById(R.id.my_nick_name)).getText().toString());
		assertEquals("普通会员", ((TextView) in.findViewById(R.id.my_supplier)).getText().toString());
		TextView recommended = (TextView) in.findViewById(R.id.one_i_recommen_num);
		// The referral count is shown in parentheses: for example, a total_count of 4 must show as
		// "(4)".
		waitFor(() -> ("(" + referred + ")").equals(recommended.getText().toString()));
		TextView unpaid = (TextView) in.findViewById(R.id.my_home_page_payment_num);
		int n = counts.getInt("待付款");
		// With no unpaid orders the badge is hidden rather than showing 0; otherwise the badge
		// text must equal the count.
		waitFor(() -> n > 0 ? String.valueOf(n).equals(unpaid.getText().toString()) : unpaid.getVisibility() == View.GONE);
		noLogHolds(pwd);
	}

	/** No line of the log holds the text (the password hash). */
	static void noLogHolds(String text) {
		// Every captured log entry is checked. String.valueOf turns a null message into "null", so
		// such an entry is searched without a NullPointerException. The failure message names the
		// tag and the text so the offending line can be found.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			assertFalse(item.tag + ": " + item.msg, String.valueOf(item.msg).contains(text));
		}
	}

	// issue 21.70: the page keeps one receiver however often it is stopped and started;
	// issue 21.115: a role check that failed leaves the application rows usable.
	@Test
	public void myPageKeepsOneReceiverAndItsRowsAfterAFailedCheck() throws Exception {
		String pwd = login("member1").getPASSWORD();
		// The controller is kept so the activity can be put through a full stop and restart cycle
		// after the fragment is attached.
		ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
		c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new my_home_page()).commitNow();
		c.pause().stop().restart().start().resume();
		Intent update = new Intent("com.pritemex.tianmimi.USER_DATA_UPDATED");
		// Counting the receivers registered for the update action shows whether the stop and start
		// added a second one; exactly one must remain.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(update).size());

		View county = c.get().findViewById(R.id.my_application_area_county);
		// endpoint swaps in the DOWN handler and returns the previous one, which the finally block
		// puts back so later tests reach a working role check.
		shopapi.ShopServer.Api check = endpoint("can_aplly_role", DOWN);
		try {
			county.performClick();
			// The row is disabled while the check is in flight. It must come back enabled after
			// the failed reply, or the user could never tap it again.
			assertFalse(county.isEnabled());
			waitFor(county::isEnabled);
		} finally {
			endpoint("can_aplly_role", check);
		}
		assertTrue(c.get().findViewById(R.id.my_to_apply_for_business).isEnabled());
		noLogHolds(pwd);
	}

	// Jobs 11 and 12: menu rows open their screens; the county-CEO row asks the server first.
	@Test
	public void menuRowsOpenTheirScreens() throws Exception {
		login("member1");
		FragmentActivity a = myPage();
		// rows and screens are paired by index: each row's click must start the screen at the same
		// position.
		int[] rows = {R.id.my_home_page_goods, R.id.one_i_recommend, R.id.two_dimensional_code_sharing, R.id.my_look_order};
		Class<?>[] screens = {wait.class, RecommenderOfMyActivity.class, MyShear.class, MyLookOrder.class};
		for (int i = 0; i < rows.length; i++) {
			a.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
		// The goods row opens the order list with tab 3 passed as my_home_page_payment.
		a.findViewById(R.id.my_home_page_goods).performClick();
		assertEquals(3, shadowOf(a).getNextStartedActivity().getIntExtra("my_home_page_payment", 0));
		a.findViewById(R.id.my_application_area_county).performClick();
		// The county row asks the server first, so nextStarted is used to get the ApplyActivity
		// intent.
		Intent apply = nextStarted(a);
		assertEquals(ApplyActivity.class.getName(), apply.getComponent().getClassName());
		assertEquals(2, apply.getIntExtra("type", 0));

		// agent1 already holds the role, so the server's answer produces a toast and no screen is
		// started.
		login("agent1");
		FragmentActivity agent = myPage();
		agent.findViewById(R.id.my_application_area_county).performClick();
		waitFor(() -> latestToast().contains("无需再申请"));
		assertEquals(null, shadowOf(agent).getNextStartedActivity());
	}

	/** An order of one apple for a fresh account: payment 3 stays unpaid, cash (1) is confirmed at once. */
	static JSONObject order(String mobile, String pwd, String payment) throws Exception {
		// Builds a single order: it stores an address, takes the id of the first listed address,
		// and adds one unit of goods 101 of article 1. The order's full record is then fetched
		// back so that tests can compare its number, amount and id.
		call("users.asmx/edit_address", "login_user_name", mobile, "md5Pwd", pwd, "user_name", "王五", "mobile", mobile,
				"province", "四川省", "city", "成都市", "area", "锦江区", "address", "春熙路3号");
		String address = call("users.asmx/get_address_list", "login_user_name", mobile, "md5Pwd", pwd)
				.getJSONObject("source").getJSONArray("records").getJSONObject(0).getString("id");
		String no = call("users.asmx/add_order", "login_user_name", mobile, "md5Pwd", pwd, "address_id", address,
				"payment_id", payment, "express_id", "1", "goodsJson", "[{\"article_id\":1,\"goods_id\":101,\"quantity\":1}]")
				.getJSONObject("source").getString("order_no");
		return call("users.asmx/get_order_record", "login_user_name", mobile, "md5Pwd", pwd, "order_no", no)
				.getJSONObject("source").getJSONArray("records").getJSONObject(0);
	}

	/**
	 * Opens the order list directly on the given tab, the same way the my-page rows do.
	 */
	static wait orders(int tab) {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), wait.class).putExtra("my_home_page_payment", tab);
		return Robolectric.buildActivity(wait.class, it).setup().get();
	}

	// Jobs 13-15: the unpaid tab lists the order with its goods; pay opens the bill, cancel removes the order.
	@Test
	public void unpaidOrderIsListedPaidOrCancelled() throws Exception {
		// Payment 3 leaves the order unpaid, so it appears on tab 1.
		String mobile = freshMobile();
		JSONObject order = order(mobile, login(mobile).getPASSWORD(), "3");
		wait w = orders(1);
		LinearLayout cards = (LinearLayout) w.findViewById(R.id.wait_layout_scrollview_layout);
		waitFor(() -> cards.getChildCount() == 1);
		View card = cards.getChildAt(0);
		assertEquals(order.getString("order_no"), ((TextView) card.findViewById(R.id.expand_goods_dingdan)).getText().toString());
		ExpandableListView goods = (ExpandableListView) card.findViewById(R.id.my_expandablelistview);
		// One goods line in the order gives one child under group 0 of the card's list.
		assertEquals(1, goods.getExpandableListAdapter().getChildrenCount(0));

		// Pay needs no server call: it starts the bill screen with the order number, its amount
		// and the goods wrapped in a MyParcelable.
		card.findViewById(R.id.wait_for_moneyy_play).performClick();
		Intent bill = shadowOf(w).getNextStartedActivity();
		assertEquals(goods_pay_the_bill.class.getName(), bill.getComponent().getClassName());
		assertEquals(order.getString("order_no"), bill.getStringExtra("dingdanhao"));
		assertEquals(order.getString("order_amount"), bill.getStringExtra("money"));
		assertEquals(1, ((MyParcelable) bill.getSerializableExtra("child")).getObject().size());

		// Cancelling is confirmed by the toast and by the list's footer text, after which no cards
		// remain.
		card.findViewById(R.id.wait_for_moneyy_cancel).performClick();
		waitFor(() -> "订单已取消".equals(latestToast()) && "没有更多了".equals(((TextView) w.findViewById(R.id.wait_layout_add)).getText()));
		assertEquals(0, cards.getChildCount());
	}

	// issue 21.56: a tab chosen while the last tab's goods are still on their way shows only its own orders.
	@Test
	public void newTabShowsOnlyItsOwnOrders() throws Exception {
		String mobile = freshMobile();
		String pwd = login(mobile).getPASSWORD();
		order(mobile, pwd, "3");
		// Two orders are made: one unpaid and one paid in cash. The cash order is the only one
		// that should appear on tab 2.
		JSONObject paid = order(mobile, pwd, "1");
		CountDownLatch asked = new CountDownLatch(1);
		// The current handler is kept in goods, so the wrapper can delegate to it and the finally
		// block can restore it.
		shopapi.ShopServer.Api goods = endpoint("get_order", null);
		// The wrapper counts the latch down when a request arrives, then holds the reply for 800
		// ms. This keeps tab 1's reply outstanding while tab 2 is chosen.
		endpoint("get_order", p -> {
			asked.countDown();
			Thread.sleep(800);
			return goods.call(p);
		});
		try {
			wait w = orders(1);
			// Waiting on the latch makes sure tab 1's request has really reached the server before
			// switching tabs.
			waitFor(() -> asked.getCount() == 0);
			w.findViewById(R.id.wait_radio_2).performClick();
			LinearLayout cards = (LinearLayout) w.findViewById(R.id.wait_layout_scrollview_layout);
			// Exactly one card, and it is the paid order, shows that tab 1's late reply did not
			// add its order to the tab 2 list.
			waitFor(() -> cards.getChildCount() == 1);
			assertEquals(paid.getString("order_no"),
					((TextView) cards.getChildAt(0).findViewById(R.id.expand_goods_dingdan)).getText().toString());
		} finally {
			endpoint("get_order", goods);
		}
	}

	// Jobs 16 and 17 with the review of the goods: a shipped order shows its waybill, opens its detail,
	// is received and then waits for the review.
	@Test
	public void shippedOrderIsReceivedThenReviewed() throws Exception {
		String mobile = freshMobile();
		JSONObject order = order(mobile, login(mobile).getPASSWORD(), "1");
		// The supplier logs in with the plain password to get the hash that supplier calls need.
		String supplierPwd = call("other.asmx/user_login", "login_user_name", "supplier1", "password", "123456")
				.getJSONObject("source").getString("password");
		// A status of 1 means the cash order was marked shipped with waybill SF777, which is what
		// moves it to tab 3.
		assertEquals(1, call("supplier.asmx/send_out_goods", "login_user_name", "supplier1", "md5Pwd", supplierPwd,
				"id", order.getString("id"), "express_no", "SF777", "phone", "13800000003").getInt("status"));
		wait w = orders(3);
		LinearLayout cards = (LinearLayout) w.findViewById(R.id.wait_layout_scrollview_layout);
		waitFor(() -> cards.getChildCount() == 1);
		View card = cards.getChildAt(0);
		assertEquals("SF777", ((TextView) card.findViewById(R.id.expand_goods_yundan)).getText().toString());
		// The copy button puts the waybill number on the system clipboard.
		card.findViewById(R.id.yundan_cope).performClick();
		assertEquals("SF777", ((ClipboardManager) w.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		// Tapping the card's detail row starts the details screen for this order number.
		card.findViewById(R.id.expand_layout_shou).performClick();
		Intent detail = shadowOf(w).getNextStartedActivity();
		assertEquals(details.class.getName(), detail.getComponent().getClassName());
		assertEquals(order.getString("order_no"), detail.getStringExtra("dingdanhao"));

		// Confirming receipt must switch the list to radio 4 and show the same order there, so all
		// three conditions are awaited together.
		card.findViewById(R.id.expand_layout_shouhuo).performClick();
		waitFor(() -> "确认收货成功".equals(latestToast()) && ((RadioButton) w.findViewById(R.id.wait_radio_4)).isChecked()
				&& cards.getChildCount() == 1);
		View review = cards.getChildAt(0);
		assertEquals(order.getString("order_no"), ((TextView) review.findViewById(R.id.expand_goods_dingdan)).getText().toString());
		// The review button expands the goods group, which the next assertion checks.
		review.findViewById(R.id.expand_wait_evaluation_button).performClick();
		ExpandableListView goods = (ExpandableListView) review.findViewById(R.id.my_expandablelistview);
		assertTrue(goods.isGroupExpanded(0));
		// The child row is built straight from the adapter, since no layout pass has produced it
		// on screen.
		View child = goods.getExpandableListAdapter().getChildView(0, 0, true, null, goods);
		child.findViewById(R.id.expand_Can_Comment_play).performClick();
		// The review screen is started for a result, so it is read from the for-result queue.
		Intent it = shadowOf(w).getNextStartedActivityForResult().intent;
		assertEquals(WantToReview.class.getName(), it.getComponent().getClassName());
		assertEquals(order.getString("order_no"), it.getStringExtra("dingdan"));
		// "1" matches article_id 1 in the order's goodsJson, not goods_id 101.
		assertEquals("1", it.getStringExtra("goodsid"));
	}

	/** The county-CEO application (type 2) of a fresh account, filled in but for the fee, once its lists are there. */
	static ApplyActivity countyApplication() throws Exception {
		// Both the pay-method list and the money list fill from server replies, so both must have
		// adapters and pay methods before the form is usable.
		login(freshMobile());
		Intent it = new Intent(RuntimeEnvironment.getApplication(), ApplyActivity.class).putExtra("type", 2);
		ApplyActivity a = Robolectric.buildActivity(ApplyActivity.class, it).setup().get();
		ExpandableListView pay = (ExpandableListView) a.findViewById(R.id.elv_show_pay_meth);
		waitFor(() -> pay.getExpandableListAdapter() != null && pay.getExpandableListAdapter().getChildrenCount(0) > 0
				&& ((ListView) a.findViewById(R.id.lv_checked_money)).getAdapter() != null);
		((EditText) a.findViewById(R.id.recommended)).setText("ceo1");
		((EditText) a.findViewById(R.id.real_name)).setText("赵六");
		((CheckBox) a.findViewById(R.id.apply_contract_is)).setChecked(true);
		return a;
	}

	/** Sends the application with a fee in range; the dialog that follows. */
	static android.app.Dialog send(ApplyActivity a) throws Exception {
		((EditText) a.findViewById(R.id.et_input_cost)).setText("300000");
		a.findViewById(R.id.btn_sub).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.tv_text) != null);
		// The helper returns the same dialog it waited for, so callers can read its text and press
		// its button.
		return ShadowDialog.getLatestDialog();
	}

	// Job 19: the county-CEO application checks its fee, is sent, and its Alipay step answers unpaid.
	@Test
	public void roleApplicationIsSentAndLeftUnpaid() throws Exception {
		// The helper has already filled in the referee, the name and the contract tick, so only
		// the fee is tested here.
		ApplyActivity a = countyApplication();
		((EditText) a.findViewById(R.id.et_input_cost)).setText("200000");
		// 200000 is below the accepted range, so submitting is refused with a toast and no dialog
		// is shown.
		a.findViewById(R.id.btn_sub).performClick();
		assertEquals("二级城市CEO加盟金额在30万-100万之间", latestToast());
		android.app.Dialog done = send(a);
		assertEquals("您已成功申请\"二级城市CEO\"，请完成支付。", ((TextView) done.findViewById(R.id.tv_text)).getText().toString());
		// The dialog's button starts the Alipay step. Here it ends in a cancelled-payment toast
		// and no screen is started.
		done.findViewById(R.id.btn_sub).performClick();
		waitFor(() -> "用户已取消支付".equals(latestToast()));
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}

	// issue 21.108: when the pay ways could not be had, reset and send answer instead of crashing.
	@Test
	public void applicationWithoutPayWaysCanBeResetAndSent() throws Exception {
		// Type 3 is used here, and the pay-way list endpoint is set to fail before the screen
		// loads.
		login(freshMobile());
		shopapi.ShopServer.Api ways = endpoint("get_payment_type_list", DOWN);
		try {
			Intent it = new Intent(RuntimeEnvironment.getApplication(), ApplyActivity.class).putExtra("type", 3);
			ApplyActivity a = Robolectric.buildActivity(ApplyActivity.class, it).setup().get();
			// The failed list load is reported by toast instead of leaving the screen without pay
			// ways silently.
			waitFor(() -> "未获取到数据".equals(latestToast()));
			EditText referee = (EditText) a.findViewById(R.id.recommended);
			referee.setText("ceo1");
			((EditText) a.findViewById(R.id.real_name)).setText("赵六");
			// With no pay way chosen, sending stops with a toast, and clear still empties the
			// form.
			a.findViewById(R.id.btn_sub).performClick();
			assertEquals("请选择支付方式", latestToast());
			a.findViewById(R.id.btn_clear).performClick();
			assertEquals("", referee.getText().toString());
		} finally {
			endpoint("get_payment_type_list", ways);
		}
	}

	// issue 12.5: the application lists only the ways it pays with (1, 2, 3, 7); WeChat (7) goes to WeChat.
	// issue 16.2: WeChat's answer then leads to the application records.
	@Test
	public void roleApplicationPaysByWeChat() throws Exception {
		ApplyActivity a = countyApplication();
		ExpandableListView pay = (ExpandableListView) a.findViewById(R.id.elv_show_pay_meth);
		ExpandableListAdapter m = pay.getExpandableListAdapter();
		String ids = "";
		// The ids of group 0's children are joined in list order, so "1237" checks both which ways
		// are listed and their order.
		for (int i = 0; i < m.getChildrenCount(0); i++) {
			ids += ((InfoApplyMeth) m.getChild(0, i)).getId();
		}
		assertEquals("1237", ids);
		m.getGroupView(0, true, null, pay);
		// Child index 3 is the fourth way, whose id is 7, so its checkbox selects WeChat.
		m.getChildView(0, 3, false, null, pay).findViewById(R.id.CheckBox_button).performClick();
		send(a).findViewById(R.id.btn_sub).performClick();
		// issue 21.78 (mended in stop 9): the fee entered, 300000 yuan, is what WeChat is asked for, in fen
		assertTrue(ShadowLog.getLogsForTag("WXPAY").get(0).msg.contains("total_fee=30000000,"));
		// The WeChat answer arrives as an intent to WXPayEntryActivity, which is then built with
		// that same intent.
		Intent answer = nextStarted(a);
		assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
		WXPayEntryActivity w = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
		// Pressing the result dialog's button must open the application records and close the
		// WeChat screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sub).performClick();
		assertEquals(RecordActivity.class.getName(), shadowOf(w).getNextStartedActivity().getComponent().getClassName());
		assertTrue(w.isFinishing());
	}
}
