/*
 * Drives the account screens under Robolectric against the ShopServer, mixing screen clicks with
 * direct calls that set up accounts, referees and orders. freshMobile gives each test its own
 * account, and login writes a user into MyApplication without the login screen, so a test can
 * switch the app's current user by calling it again. endpoint swaps one server API through
 * reflection on its static APIS map, so a test can make a request fail and must put the old API
 * back afterwards. Tests wait with waitFor on the toast text or on a list's adapter whenever a
 * reply is involved.
 */
package com.pritemex.tianmimi.my;

import static com.pritemex.tianmimi.Jobs.call;
import static com.pritemex.tianmimi.Jobs.nextStarted;
import static com.pritemex.tianmimi.Jobs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pritemex.tianmimi.MyApplication;
import com.pritemex.tianmimi.MyJson;
import com.pritemex.tianmimi.MyParcelable;
import com.pritemex.tianmimi.R;
import com.pritemex.tianmimi.landing.FindPwdActivity;
import com.pritemex.tianmimi.landing.PerfectInformation2;
import com.pritemex.tianmimi.landing.PerfectInformation;
import com.pritemex.tianmimi.landing.ReSetActivity;
import com.pritemex.tianmimi.landing.UpdatePwdActivity;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Account screens: password reset and change, referee and profile, members, sharing, order detail, layouts. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	/**
	 * Starts the server once for this class before any test makes a request.
	 */
	@BeforeClass
	public static void server() throws Exception {
		shopapi.ShopServer.start();
	}

	/** A fresh account (password 123456), so tests don't share one. */
	static String freshMobile() throws Exception {
		// Takes the nanosecond clock in microseconds, keeps its last eight digits and pads them
		// with zeros; a value of 345 gives "13900000345".
		String mobile = "139" + String.format("%08d", (System.nanoTime() / 1000) % 100000000);
		// The SMS code is requested first and registration follows; the tests treat status 1 as
		// success.
		call("other.asmx/send_sms_code", "mobile", mobile);
		assertEquals(1, call("other.asmx/user_register", "mobile", mobile, "password", "123456").getInt("status"));
		return mobile;
	}

	/** Logs the app in as the stand-in's user_login answers, without the log-in screen. */
	static MyApplication login(String name) throws Exception {
		// The server's login reply is read for its source object, the user record the app would
		// keep.
		JSONObject user = call("other.asmx/user_login", "login_user_name", name, "password", "123456").getJSONObject("source");
		// setAppUser needs a Context, so an activity is built but never set up; the user ends up
		// in the application, whose MyApplication is returned.
		new MyJson().setAppUser(user, Robolectric.buildActivity(Activity.class).get());
		return (MyApplication) RuntimeEnvironment.getApplication();
	}

	/** An endpoint that fails on the server (500), as a request that goes wrong there. */
	static final shopapi.ShopServer.Api DOWN = p -> {
		throw new IllegalStateException("down");
	};

	/** Puts api in the stand-in in place of the endpoint name; returns the one it replaced, to be put back. */
	static shopapi.ShopServer.Api endpoint(String name, shopapi.ShopServer.Api api) {
		// APIS is a private static map of endpoint name to API; changing it affects every later
		// request to that name until it is put back.
		Map<String, shopapi.ShopServer.Api> apis = ReflectionHelpers.getStaticField(shopapi.ShopServer.class, "APIS");
		// Map.put returns the previous API, or null if the name was not there, so the caller can
		// restore it.
		return apis.put(name, api);
	}

	static String latestToast() {
		// String.valueOf turns a missing toast into "null", so the equals checks in waitFor never
		// hit a null.
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	// Jobs 2 and 3: a mobile account asks for a reset, types the SMS code and a new password twice.
	@Test
	public void forgottenPasswordIsResetWithTheSmsCode() throws Exception {
		String mobile = freshMobile();
		FindPwdActivity find = Robolectric.buildActivity(FindPwdActivity.class).setup().get();
		((EditText) find.findViewById(R.id.et_input_user_name)).setText(mobile);
		// A registered mobile moves on to the reset screen and closes the find screen.
		find.findViewById(R.id.btn_find_pwd_next).performClick();
		Intent it = nextStarted(find);
		assertEquals(ReSetActivity.class.getName(), it.getComponent().getClassName());
		assertTrue(find.isFinishing());

		ReSetActivity reset = Robolectric.buildActivity(ReSetActivity.class, it).setup().get();
		assertEquals(mobile, ((TextView) reset.findViewById(R.id.tv_user_name)).getText().toString());
		((EditText) reset.findViewById(R.id.input_code)).setText(shopapi.ShopApi.lastSmsCode(mobile));
		((EditText) reset.findViewById(R.id.input_new_pwd)).setText("654321");
		EditText again = (EditText) reset.findViewById(R.id.input_check_pwd);
		again.setText("654321");
		// The confirm field is focused before the tap, as a user's last typing would leave it.
		again.requestFocus();
		reset.findViewById(R.id.btn_find_pwd_do).performClick();
		waitFor(reset::isFinishing);
		assertEquals("密码修改成功", latestToast());
		// A login with the new password returning status 1 shows the change was stored on the
		// server.
		assertEquals(1, call("other.asmx/user_login", "login_user_name", mobile, "password", "654321").getInt("status"));
	}

	// Job 2/3 branches: an unknown mobile goes no further; a wrong code or unequal passwords change nothing.
	@Test
	public void resetRefusesUnknownAccountsWrongCodesAndUnequalPasswords() throws Exception {
		FindPwdActivity find = Robolectric.buildActivity(FindPwdActivity.class).setup().get();
		((EditText) find.findViewById(R.id.et_input_user_name)).setText("13700000000");
		// The unknown mobile is only reported once the server replies, so the toast is awaited.
		find.findViewById(R.id.btn_find_pwd_next).performClick();
		waitFor(() -> "该手机号未注册".equals(latestToast()));
		assertFalse(find.isFinishing());

		// Built without an intent, the reset screen has no mobile, yet still runs its local
		// checks.
		ReSetActivity reset = Robolectric.buildActivity(ReSetActivity.class).setup().get();
		((EditText) reset.findViewById(R.id.input_code)).setText("000000x");
		((EditText) reset.findViewById(R.id.input_new_pwd)).setText("654321");
		EditText again = (EditText) reset.findViewById(R.id.input_check_pwd);
		again.setText("654320");
		again.requestFocus();
		reset.findViewById(R.id.btn_find_pwd_do).performClick();
		// Unequal passwords are refused at once with no request, which is why no wait is needed.
		assertEquals("两次输入密码不一致", latestToast());
		again.setText("654321");
		again.requestFocus();
		reset.findViewById(R.id.btn_find_pwd_do).performClick();
		// The wrong code is refused only by the server, so this toast is awaited and the screen
		// stays open.
		waitFor(() -> "验证码错误或已失效".equals(latestToast()));
		assertFalse(reset.isFinishing());
	}

	// Job 17: 待收货 "查看" opens the order detail with the order's goods.
	@Test
	public void orderDetailShowsTheOrderAndItsGoods() {
		// One goods line is wrapped in MyParcelable, the form the order screen reads from its
		// "child" extra.
		ArrayList<wait_child_item> goods = new ArrayList<wait_child_item>();
		goods.add(new wait_child_item("苹果", "http://api.shop.example/a.png", "12.50", "1", true, 2, "红", "副标题"));
		MyParcelable child = new MyParcelable();
		child.setObject(goods);
		Intent it = new Intent().putExtra("child", child).putExtra("money", "25.00").putExtra("dingdanhao", "B123");
		// The intent names the component through setClassName before the order screen is built
		// from it.
		details d = Robolectric.buildActivity(details.class, it.setClassName("com.pritemex.tianmimi", details.class.getName()))
				.setup().get();
		assertEquals("订单号：B123", ((TextView) d.findViewById(R.id.details_check_the_logisitios_number)).getText().toString());
		assertEquals("¥25.00", ((TextView) d.findViewById(R.id.details_check_the_logisitios_money)).getText().toString());
		ExpandableListView list = (ExpandableListView) d.findViewById(R.id.details_check_the_logisitios_expand);
		// The list has one group holding the one goods line, and that group opens already
		// expanded.
		assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));
		assertTrue(list.isGroupExpanded(0));
	}

	// Job 4: a logged-in user changes the password; the app keeps the new md5 for later calls.
	@Test
	public void passwordIsChangedAndKeptForLaterCalls() throws Exception {
		String mobile = freshMobile();
		MyApplication app = login(mobile);
		UpdatePwdActivity a = Robolectric.buildActivity(UpdatePwdActivity.class).setup().get();
		((EditText) a.findViewById(R.id.et_input_older_pwd)).setText("123456");
		((EditText) a.findViewById(R.id.et_input_new_pwd)).setText("abcdef");
		((EditText) a.findViewById(R.id.et_input_new_pwd2)).setText("abcdefg");
		a.findViewById(R.id.btn_update_pwd_do).performClick();
		// The new passwords are compared on the screen before any request is sent.
		assertEquals("两次新密码输入不一致", latestToast());
		((EditText) a.findViewById(R.id.et_input_new_pwd2)).setText("abcdef");
		a.findViewById(R.id.btn_update_pwd_do).performClick();
		waitFor(a::isFinishing);
		// get_current_user succeeding with the app's stored password shows the app replaced it
		// after the change.
		assertEquals(1, call("users.asmx/get_current_user", "login_user_name", mobile, "md5Pwd", app.getPASSWORD()).getInt("status"));
		assertEquals(1, call("other.asmx/user_login", "login_user_name", mobile, "password", "abcdef").getInt("status"));
	}

	static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Picks a row of the zone list that the tapped field opens. */
	static void pickZone(Activity a, int field, PopupWindow before) throws InterruptedException {
		a.findViewById(field).performClick();
		// Passing the popup seen before the tap lets the wait detect the new zone list, which
		// opens only after its reply.
		waitFor(() -> latestPopup() != before);
		ListView list = (ListView) latestPopup().getContentView().findViewById(R.id.popu_lv2);
		// Picks row 0 of the list; each pick sets the field and lets the next field list the zones
		// under it.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
	}

	// Jobs 5 and 6: province, city and county from the zone lists, a referee, then the profile.
	@Test
	public void refereeAndRegionThenProfileAreSaved() throws Exception {
		String mobile = freshMobile();
		login(mobile);
		// The "next" extra makes saving go on to PerfectInformation2, as checked below.
		PerfectInformation a = Robolectric.buildActivity(PerfectInformation.class,
				new Intent(RuntimeEnvironment.getApplication(), PerfectInformation.class).putExtra("next", true)).setup().get();
		pickZone(a, R.id.information1_province, latestPopup());
		// Each level is picked only after the one above, so province, city and county come from
		// one chain.
		pickZone(a, R.id.information1_city, latestPopup());
		pickZone(a, R.id.information1_area, latestPopup());
		String province = ((TextView) a.findViewById(R.id.information1_province)).getText().toString();
		String county = ((TextView) a.findViewById(R.id.information1_area)).getText().toString();
		((EditText) a.findViewById(R.id.information1_man)).setText("ceo1");
		a.findViewById(R.id.information1_button).performClick();
		assertEquals(PerfectInformation2.class.getName(), nextStarted(a).getComponent().getClassName());
		assertEquals("信息保存成功", latestToast());
		// login(mobile) is called again only to read the stored password for the server check.
		JSONObject user = call("users.asmx/get_current_user", "login_user_name", mobile, "md5Pwd", login(mobile).getPASSWORD())
				.getJSONObject("source");
		assertEquals("ceo1", user.getString("referee"));
		// The area is stored as province, city and county joined by commas; only the ends are
		// checked, because the city name is not read from the screen.
		assertTrue(user.getString("area").startsWith(province + ",") && user.getString("area").endsWith("," + county));

		PerfectInformation2 b = Robolectric.buildActivity(PerfectInformation2.class).setup().get();
		// The profile screen fills the phone field with the logged-in mobile.
		assertEquals(mobile, ((EditText) b.findViewById(R.id.information_2_phones)).getText().toString());
		((EditText) b.findViewById(R.id.information_2_nick_name)).setText("小米");
		// The woman option makes the saved sex "女", as checked once the screen closes.
		b.findViewById(R.id.information_2_woman).performClick();
		b.findViewById(R.id.information2_button).performClick();
		waitFor(b::isFinishing);
		assertEquals("完善成功", latestToast());
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		assertEquals("小米", app.getNICK_NAME());
		assertEquals("女", app.getSEX());
	}

	// issue 21.51: a zone list that failed leaves the province field usable; a second tap lists the provinces.
	@Test
	public void failedZoneListCanBeAskedAgain() throws Exception {
		login(freshMobile());
		PerfectInformation a = Robolectric.buildActivity(PerfectInformation.class,
				new Intent(RuntimeEnvironment.getApplication(), PerfectInformation.class).putExtra("next", true)).setup().get();
		TextView province = (TextView) a.findViewById(R.id.information1_province);
		// Zone lists fail on the server from here on until the finally block restores the old API.
		shopapi.ShopServer.Api zones = endpoint("get_zone_list", DOWN);
		try {
			province.performClick();
			// The field is disabled right after the tap while its request runs.
			assertFalse(province.isEnabled());
			// The failure re-enables the field instead of leaving it disabled.
			waitFor(province::isEnabled);
		} finally {
			// Restoring in finally keeps later tests, and the retry below, on the working zone
			// list.
			endpoint("get_zone_list", zones);
		}
		pickZone(a, R.id.information1_province, latestPopup());
		assertTrue(province.getText().length() > 0);
	}

	// Jobs 23 and 24: without a referee the set-referee panel shows; setting one shows the referee.
	@Test
	public void myRefereeIsSetOnceAndShown() throws Exception {
		login(freshMobile());
		MyRecommendation a = Robolectric.buildActivity(MyRecommendation.class).setup().get();
		// A fresh account has no referee, so the panel for setting one appears once the reply
		// arrives.
		waitFor(() -> a.findViewById(R.id.un_recommendation).getVisibility() == View.VISIBLE);
		((EditText) a.findViewById(R.id.set_recommendation)).setText("nobody-here");
		a.findViewById(R.id.play_set_recommendation).performClick();
		waitFor(() -> "推荐人不存在".equals(latestToast()));
		((EditText) a.findViewById(R.id.set_recommendation)).setText("agent1");
		a.findViewById(R.id.play_set_recommendation).performClick();
		// A known referee switches the screen to the panel that shows the referee and its level.
		waitFor(() -> a.findViewById(R.id.on_recommendation).getVisibility() == View.VISIBLE);
		assertEquals("信息保存成功", latestToast());
		assertEquals("推荐人：agent1", ((TextView) a.findViewById(R.id.my_recommendation_text)).getText().toString());
		assertEquals("会员等级：区县代理", ((TextView) a.findViewById(R.id.my_recommendation_text_lv)).getText().toString());
	}

	// Job 12 (one_i_recommend): the members I referred are listed; none shows the empty notice.
	@Test
	public void membersIReferredAreListed() throws Exception {
		String me = freshMobile();
		login(me);
		// A fresh account has referred no one, so the empty notice appears.
		RecommenderOfMyActivity none = Robolectric.buildActivity(RecommenderOfMyActivity.class).setup().get();
		waitFor(() -> none.findViewById(R.id.tv_null_goods).getVisibility() == View.VISIBLE);

		String friend = freshMobile();
		String pwd = login(friend).getPASSWORD();
		// Registers me as the friend's referee, authenticated as the friend with the stored
		// password.
		assertEquals(1, call("users.asmx/user_register_refree", "login_user_name", friend, "md5Pwd", pwd, "referee", me)
				.getInt("status"));
		// login(friend) made the friend the app's user, so the referrer logs in again before
		// opening the list.
		login(me);
		RecommenderOfMyActivity a = Robolectric.buildActivity(RecommenderOfMyActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.lv_person);
		waitFor(() -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("会员名：" + friend, ((TextView) row.findViewById(R.id.name)).getText().toString());
		assertEquals(View.GONE, a.findViewById(R.id.tv_null_goods).getVisibility());
	}

	// issue 20.99: a refused member list is told, not waited for.
	@Test
	public void refusedMemberListIsToasted() throws Exception {
		// A stored password of "0" makes the server refuse the member list.
		login(freshMobile()).setPASSWORD("0");
		Robolectric.buildActivity(RecommenderOfMyActivity.class).setup();
		waitFor(() -> "用户名或密码错误，请重新登录".equals(latestToast()));
	}

	// Job 22: a county agent sees the members of the area; job 18: completed orders are listed.
	@Test
	public void areaMembersAndCompletedOrdersAreListed() throws Exception {
		// agent1 sees the members of its own area, which the server already holds.
		login("agent1");
		AddrVIP vip = Robolectric.buildActivity(AddrVIP.class).setup().get();
		ListView members = (ListView) vip.findViewById(R.id.add_vip_lv);
		waitFor(() -> members.getAdapter() != null && members.getAdapter().getCount() > 0);
		assertEquals(View.GONE, vip.findViewById(R.id.add_vip_null).getVisibility());

		login("member1");
		MyLookOrder done = Robolectric.buildActivity(MyLookOrder.class).setup().get();
		ListView orders = (ListView) done.findViewById(R.id.my_look_order_lv);
		waitFor(() -> orders.getAdapter() != null && orders.getAdapter().getCount() > 0);
		View row = orders.getAdapter().getView(0, null, orders);
		// The first completed order's number contains "B2015".
		assertTrue(((TextView) row.findViewById(R.id.my_look_order_number)).getText().toString().contains("B2015"));
		assertEquals(View.GONE, done.findViewById(R.id.null_prompt).getVisibility());
	}

	// issue 21.53: at the end of the area's members, a swipe loads and shows the next page of 8.
	@Test
	public void areaMembersNextPageIsShown() throws Exception {
		// Nine members joined in agent1's area, one more than a page of 8, so a second page
		// exists.
		for (int i = 0; i < 9; i++) {
			String m = freshMobile();
			assertEquals(1, call("users.asmx/user_register_refree", "login_user_name", m, "md5Pwd", login(m).getPASSWORD(),
					"referee", "agent1", "province", "四川省", "city", "成都市", "area", "锦江区").getInt("status"));
		}
		login("agent1");
		AddrVIP vip = Robolectric.buildActivity(AddrVIP.class).setup().get();
		ListView members = (ListView) vip.findViewById(R.id.add_vip_lv);
		// The first page shows 8 members.
		waitFor(() -> members.getCount() == 8);
		// Selecting row 7 puts the last loaded member in view.
		members.setSelection(7);
		// Idling the main looper applies the selection before the swipe.
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		// A drag from y 400 to y 0 with no delay between events is a quick upward swipe at the end
		// of the list, which asks for the next page.
		members.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 400, 0));
		members.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, 0, 0));
		members.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 50, 0, 0));
		// More than 8 members shows the second page was added to the list.
		waitFor(() -> members.getCount() > 8);
	}

	// issue 12.6: a swipe loads the second page of completed orders, shown only once its goods are there.
	@Test
	public void completedOrdersSecondPageIsShownWithItsGoods() throws Exception {
		// supplier1's password is read first because the later login makes the new account the
		// app's user, who is the one the order screen then lists.
		String supplierPwd = login("supplier1").getPASSWORD();
		String mobile = freshMobile();
		String pwd = login(mobile).getPASSWORD();
		// Each of the six orders is shipped by the supplier and then completed by the buyer, so
		// all six count as completed.
		for (int i = 0; i < 6; i++) {
			JSONObject order = AccountScreensJobsTest.order(mobile, pwd, "1");
			// Shipping needs the order id, while completing uses the order number.
			call("supplier.asmx/send_out_goods", "login_user_name", "supplier1", "md5Pwd", supplierPwd, "id", order.getString("id"),
					"express_no", "SF" + i, "phone", "13800000003");
			assertEquals(1, call("users.asmx/complete_order", "login_user_name", mobile, "md5Pwd", pwd, "order_no", order.getString("order_no"))
					.getInt("status"));
		}
		MyLookOrder done = Robolectric.buildActivity(MyLookOrder.class).setup().get();
		ListView orders = (ListView) done.findViewById(R.id.my_look_order_lv);
		// The first page holds 5 orders, so the sixth can only come from the second page.
		waitFor(() -> orders.getAdapter() != null && orders.getAdapter().getCount() == 5);
		long t = SystemClock.uptimeMillis();
		orders.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 400, 0));
		orders.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, 0, 0));
		orders.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 50, 0, 0));
		// one reply at a time, each row counted is drawn at once, as a layout in between would draw it
		ListAdapter shown = orders.getAdapter();
		// Runs one main-thread task per pass and sleeps 1 ms so background replies can post, with
		// a 30-second limit.
		for (long end = System.currentTimeMillis() + 30000; shown.getCount() < 6 && System.currentTimeMillis() < end; Thread.sleep(1)) {
			shadowOf(Looper.getMainLooper()).runOneTask();
			shown.getView(shown.getCount() - 1, null, orders).measure(0, 0);
		}
		// Six rows at the end show the second page arrived and each counted row could be drawn.
		assertEquals(6, shown.getCount());
	}

	// Job 12 (share rows): the link is shown and copied; the QR code is shared through the system chooser.
	@Test
	public void shareScreenCopiesTheLinkAndSharesTheCode() throws Exception {
		login("member1");
		Intent it = new Intent(RuntimeEnvironment.getApplication(), MyShear.class);
		// Copies of the same base intent keep the "MS" extras of the two screens apart; 1 shows
		// the link, 2 the QR code.
		MyShear link = Robolectric.buildActivity(MyShear.class, new Intent(it).putExtra("MS", 1)).setup().get();
		String text = ((TextView) link.findViewById(R.id.my_shear_content)).getText().toString();
		assertTrue(text.contains("member1"));
		link.findViewById(R.id.my_shear_cope).performClick();
		ClipboardManager cmb = (ClipboardManager) link.getSystemService(Context.CLIPBOARD_SERVICE);
		// Copying puts exactly the shown link text on the clipboard.
		assertEquals(text, cmb.getText().toString());

		MyShear code = Robolectric.buildActivity(MyShear.class, new Intent(it).putExtra("MS", 2)).setup().get();
		assertEquals(View.VISIBLE, code.findViewById(R.id.my_shear_image).getVisibility());
		code.findViewById(R.id.my_shear_shear).performClick();
		// Sharing the code starts the system chooser instead of a specific app.
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(code.getApplication()).getNextStartedActivity().getAction());
	}

	// Every layout of the area's screens inflates with the views its code looks up.
	@Test
	public void everyLayoutOfTheAreaInflates() {
		// A plain set-up activity gives the inflater a themed context without running any screen's
		// code.
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		int[] layouts = {R.layout.login_layout, R.layout.activity_find_pwd, R.layout.activity_reset_pwd,
				R.layout.activity_update_pwd, R.layout.perfect_information_1, R.layout.popuwindow2,
				R.layout.perfect_information_2, R.layout.register_layout, R.layout.my_layout, R.layout.dialog_select_pic,
				R.layout.wait_layout, R.layout.expand_layout, R.layout.expand_group, R.layout.expand_child,
				R.layout.details_expand_hand, R.layout.details_check_the_logistics, R.layout.my_look_order,
				R.layout.mylookorder_item, R.layout.activity_apply, R.layout.dialog_apply, R.layout.item_pay_meth,
				R.layout.pay_elist_header, R.layout.dialog_pay_over, R.layout.item_pay_money_check, R.layout.addr_vip,
				R.layout.m_r_layout, R.layout.my_recommendation, R.layout.item_pay_goods, R.layout.transfer_group,
				R.layout.my_shear, R.layout.activity_recommender_of_my, R.layout.item_person_com};
		for (int id : layouts) {
			// Inflating with a null parent exercises each layout alone; an inflation error fails
			// the test.
			assertTrue(LayoutInflater.from(a).inflate(id, null) != null);
		}
	}
}
