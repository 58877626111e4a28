/*
 * Drives the member-centre screens (business account, voucher statement and transfer, red packets)
 * under Robolectric against a local shop server that is started once per class, and checks both
 * what the screens show and the balances the server then reports. Helpers log the application in
 * by copying a fetched user's fields into MyApplication, create fresh accounts so that
 * balance-changing tests never share one, and flatten list rows into one searchable text. Replies
 * arrive off the main thread, so after each networked action a test polls with waitFor, while
 * validation toasts raised on the click itself are asserted at once. Some tests use reflection to
 * reach into the server's static data and API map and into private fragment fields, to seed rows,
 * force network failures or delay replies; seeded rows stay in place for the rest of the JVM.
 */
package com.pritemex.tianmimi.apply;

import static com.pritemex.tianmimi.Jobs.call;
import static com.pritemex.tianmimi.Jobs.nextStarted;
import static com.pritemex.tianmimi.Jobs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pritemex.tianmimi.MyApplication;
import com.pritemex.tianmimi.R;
import com.pritemex.tianmimi.SListView;
import com.pritemex.tianmimi.ba.TransferTypeAdapter;
import com.pritemex.tianmimi.ba.BusinessAccountActivity;
import com.pritemex.tianmimi.mymimijuan.MyMiMiJuan;
import com.pritemex.tianmimi.red.DetailsOfARedRNvelope;
import com.pritemex.tianmimi.red.MyRedEnvelope;
import com.pritemex.tianmimi.red.RedDetailActivity;
import com.pritemex.tianmimi.red.SendYiMiMiRedActivity;
import com.pritemex.tianmimi.sp.InfoBank;
import com.pritemex.tianmimi.util.DialogUtil;
import com.pritemex.tianmimi.webview.MyWebViewActivity;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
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

/** Member centre: business account, points, red packets. */
@RunWith(RobolectricTestRunner.class)
public class MemberJobsTest {

	/**
	 * Sent as md5Pwd for every existing account used here, and stored by login as the
	 * application's password, so all of these accounts must share this one password.
	 */
	static final String MD5 = "e10adc3949ba59abbe56e057f20f883e"; // 123456

	@BeforeClass
	public static void server() throws Exception {
		// Runs once before any test in the class, so every test below talks to the same running
		// server and sees the data that earlier tests changed.
		shopapi.ShopServer.start();
	}

	/**
	 * Fetches the account's current server record and returns its "source" object; getJSONObject
	 * throws if the reply has no such object, so a bad name fails the test here.
	 */
	static JSONObject user(String name) throws Exception {
		return call("users.asmx/get_current_user", "login_user_name", name, "md5Pwd", MD5).getJSONObject("source");
	}

	/** A fresh account holding the given vouchers (sent by member2), so tests don't share one. */
	static String freshMember(String points) throws Exception {
		// Builds an 11-digit mobile from the clock: microseconds modulo 10^8, zero-padded to eight
		// digits. For example, nanoTime 123456789012345 gives 123456789012, then 56789012, then
		// "13956789012".
		String mobile = "139" + String.format("%08d", (System.nanoTime() / 1000) % 100000000);
		call("other.asmx/send_sms_code", "mobile", mobile);
		// Registration must return status 1, or the test stops before it can use an account that
		// does not exist.
		assertEquals(1, call("other.asmx/user_register", "mobile", mobile, "password", "123456").getInt("status"));
		// With null the account stays empty; otherwise member2 transfers the amount with pay_type
		// "1", and the voucher tests later read that same amount back as the account's point
		// balance.
		if (points != null) {
			assertEquals(1, call("users.asmx/point_transfer", "login_user_name", "member2", "md5Pwd", MD5,
					"sendee", mobile, "money", points, "pay_type", "1").getInt("status"));
		}
		return mobile;
	}

	/** Logs the app in as the account, with its balances as log-in leaves them. */
	static MyApplication login(String name) throws Exception {
		// The server record is fetched first and its balances are copied into the application as
		// they stand now, so later server-side changes reach the app only if a screen refreshes
		// them itself.
		JSONObject u = user(name);
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		app.setMOBILE(name);
		app.setPASSWORD(MD5);
		app.setNICK_NAME(u.getString("nick_name"));
		app.setAVATAR(u.getString("avatar"));
		app.setAMOUNT(u.getString("amount"));
		app.setPOINT(u.getString("point"));
		app.setBUSSIONS((float) u.getDouble("bussions"));
		return app;
	}

	static String toast() {
		// String.valueOf turns a missing toast (null) into "null", so callers can compare with
		// equals without a null check.
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Every text the list's rows show. */
	static String rows(ListView list) {
		StringBuilder s = new StringBuilder();
		ListAdapter adapter = list.getAdapter();
		// A null adapter yields an empty string. Each row is built fresh with a null convertView,
		// so rows are read even when the list has not laid them out on screen.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			collect(adapter.getView(i, null, list), s);
		}
		return s.toString();
	}

	static void collect(View v, StringBuilder s) {
		// Walks depth-first and appends every TextView, including subclasses such as buttons and
		// edit fields, followed by '|'. Visibility is ignored, so the texts of hidden views are
		// collected too.
		if (v instanceof TextView) {
			s.append(((TextView) v).getText()).append('|');
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), s);
			}
		}
	}

	static ListView pullList(Activity a, int id) {
		// Tests check the inner ListView that the pull-to-refresh wrapper holds, because that list
		// carries the adapter.
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** Presses OK (btn_sub) of the dialog shown last. */
	static void confirm() {
		// Fails with a NullPointerException if no dialog has been shown yet, or if the latest
		// dialog has no btn_sub.
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.btn_sub).performClick();
	}

	/** n copies of the table's first row for the account, the field saying 第1条 ... 第n条, added to the stand-in's data in this JVM. */
	static void addRows(String table, String user, String field, int n) {
		// Reads the server's static "data" object; the table must exist and hold at least one row,
		// or get(0) throws. Copies are appended after the existing rows, so with n = 3 the field
		// reads 第1条, 第2条, 第3条. Each test passes its own fresh account, so the rows it adds stay
		// apart from other tests' rows.
		JsonArray rows = ((JsonObject) ReflectionHelpers.getStaticField(shopapi.ShopServer.class, "data")).getAsJsonArray(table);
		JsonObject first = rows.get(0).getAsJsonObject();
		for (int k = 1; k <= n; k++) {
			JsonObject r = first.deepCopy();
			r.addProperty("user_name", user);
			r.addProperty(field, "第" + k + "条");
			if (r.has("kind")) {
				r.addProperty("kind", "business");
			}
			rows.add(r);
		}
	}

	/** A pull-up of the fragment's list that fails on the network, then one that gets through. */
	@SuppressWarnings("unchecked")
	static void pullUpFailingOnce(Object fragment, String urlField, PullToRefreshListView ptr) throws Exception {
		// The fragment's URL field is swapped for an unreachable host and restored afterwards; the
		// field name must match the fragment's field exactly, or ReflectionHelpers throws.
		String url = ReflectionHelpers.getField(fragment, urlField);
		ReflectionHelpers.setField(fragment, urlField, "http://unknown.example/api/app/users.asmx/x");
		// setRefreshing(false) puts the view into its refreshing state without scrolling, so the
		// following wait passes only once the fragment's failure path has ended the refresh.
		ptr.setRefreshing(false);
		((PullToRefreshBase.OnRefreshListener2<ListView>) fragment).onPullUpToRefresh(ptr);
		waitFor(() -> !ptr.isRefreshing());
		// The URL is restored before the second pull; this helper does not wait for that pull, so
		// callers wait for its rows themselves.
		ReflectionHelpers.setField(fragment, urlField, url);
		((PullToRefreshBase.OnRefreshListener2<ListView>) fragment).onPullUpToRefresh(ptr);
	}

	// Jobs 18 and 19: the business account opens on its statement; the transfer tab shows the balance.
	@Test
	public void businessAccountShowsStatementAndBalance() throws Exception {
		login("maker1");
		BusinessAccountActivity a = Robolectric.buildActivity(BusinessAccountActivity.class).setup().get();
		// The statement loads asynchronously, so the test waits for a remark that is known to be
		// in maker1's seeded log.
		waitFor(() -> rows(pullList(a, R.id.lv_business_statement)).contains("推荐会员奖励"));
		a.findViewById(R.id.rb_business_rb_center_1).performClick();
		// Idling the main looper lets the tab's fragment transaction run before its views are
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		// The expected text is the server's current bussions value in two decimals, so 1234.5
		// becomes "¥1234.50".
		assertEquals("¥" + String.format("%.2f", user("maker1").getDouble("bussions")), text(a.getWindow().getDecorView(), R.id.tv_user_balance));
	}

	// Job 20: a confirmed transfer moves the money and turns to the statement; refusals change nothing.
	@Test
	public void businessTransferMovesMoneyOrIsRefused() throws Exception {
		// A fresh recipient starts with nothing, so the final check that its amount is 1 counts
		// only this transfer.
		String to = freshMember(null);
		login("agent2");
		double before = user("agent2").getDouble("bussions");
		BusinessAccountActivity a = Robolectric.buildActivity(BusinessAccountActivity.class).setup().get();
		a.findViewById(R.id.rb_business_rb_center_1).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		type(a, R.id.input_login_name, to);
		// Both oversized amounts are refused on the click, before any dialog opens, so the toast
		// is asserted at once without waiting.
		type(a, R.id.input_money, "100000");
		a.findViewById(R.id.btn_sub_transfer).performClick();
		assertEquals("转账金额不得大于余额", toast());
		type(a, R.id.input_money, "10000000000");
		a.findViewById(R.id.btn_sub_transfer).performClick();
		assertEquals("转账金额不得大于余额", toast());

		// An unknown recipient passes the local checks, goes through the confirm dialog, and is
		// refused only by the server's reply.
		type(a, R.id.input_login_name, "nobody");
		type(a, R.id.input_money, "1");
		a.findViewById(R.id.btn_sub_transfer).performClick();
		confirm();
		waitFor(() -> "转入账户不存在".equals(toast()));

		type(a, R.id.input_login_name, to);
		a.findViewById(R.id.btn_sub_transfer).performClick();
		confirm();
		// On success the screen switches back to the statement tab, and that switch is the signal
		// that the reply has arrived.
		waitFor(() -> ((RadioButton) a.findViewById(R.id.rb_business_rb_left)).isChecked());
		// The unit leaves agent2's bussions but arrives in the recipient's amount, not in its
		// bussions.
		assertEquals(before - 1, user("agent2").getDouble("bussions"), 0.001);
		assertEquals(1, user(to).getDouble("amount"), 0.001);
	}

	// Jobs 21 and 22: a withdrawal of 500 to a chosen bank is requested; its OK shows the withdrawal records.
	@Test
	public void withdrawalIsRequestedAndListed() throws Exception {
		login("agent1");
		double before = user("agent1").getDouble("bussions");
		BusinessAccountActivity a = Robolectric.buildActivity(BusinessAccountActivity.class).setup().get();
		a.findViewById(R.id.rb_business_rb_center_2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ExpandableListView banks = (ExpandableListView) a.findViewById(R.id.lv_bank_list);
		// The bank list fills asynchronously; the adapter appears only once the banks have
		// arrived.
		waitFor(() -> banks.getExpandableListAdapter() != null);
		banks.expandGroup(0);
		// Child 1 of group 0 is built outside the list and its radio button is clicked, which the
		// adapter is expected to record as the chosen bank.
		View icbc = banks.getExpandableListAdapter().getChildView(0, 1, false, null, banks);
		icbc.findViewById(R.id.rb_bank).performClick();

		// The checks run in this order: 600 is not a multiple of 500, then the huge amount exceeds
		// the balance, then a 15-digit card number is refused. Each check is met before the next
		// input changes.
		type(a, R.id.input_money, "600");
		type(a, R.id.input_account_holder, "钱二");
		type(a, R.id.input_bank_branch, "成都红星路支行");
		type(a, R.id.input_bank_card_num, "6222000000000001");
		a.findViewById(R.id.btn_sub_present).performClick();
		assertEquals("提现金额必须大于500，且为500的倍数", toast());
		type(a, R.id.input_money, "10000000000");
		a.findViewById(R.id.btn_sub_present).performClick();
		assertEquals("提现金额不得大于余额", toast());
		type(a, R.id.input_money, "500");
		type(a, R.id.input_bank_card_num, "622200000000000");
		a.findViewById(R.id.btn_sub_present).performClick();
		assertEquals("请输入正确的银行卡号", toast());

		type(a, R.id.input_bank_card_num, "6222000000000001");
		a.findViewById(R.id.btn_sub_present).performClick();
		// Success is reported in a dialog's tv_text rather than a toast, so the test polls the
		// latest dialog for that text.
		waitFor(() -> {
			TextView t = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_text);
			return t != null && t.getText().toString().contains("提现申请已提交");
		});
		// The 500 leaves the balance as soon as the request is accepted, before the withdrawal is
		// listed.
		assertEquals(before - 500, user("agent1").getDouble("bussions"), 0.001);
		// The chosen bank is kept in the "TheBusinessAccount" preferences under BankName.
		assertEquals("中国工商银行", a.getSharedPreferences("TheBusinessAccount", 0).getString("BankName", ""));
		// Pressing OK in the success dialog moves the screen to the records tab, where the new
		// card number must appear.
		confirm();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(((RadioButton) a.findViewById(R.id.rb_business_rb_right)).isChecked());
		waitFor(() -> rows(pullList(a, R.id.lv_present_record)).contains("6222000000000001"));
		assertTrue(rows(pullList(a, R.id.lv_present_record)).contains("中国工商银行 成都红星路支行"));
	}

	// issue 20.47: a refused statement (status 0) leaves the list empty instead of crashing.
	@Test
	public void refusedBusinessStatementIsEmpty() throws Exception {
		// The password is overwritten after login, so the statement request carries a wrong hash
		// and the server answers with status 0.
		login(freshMember(null)).setPASSWORD("0");
		BusinessAccountActivity a = Robolectric.buildActivity(BusinessAccountActivity.class).setup().get();
		waitFor(() -> pullList(a, R.id.lv_business_statement).getAdapter() != null);
		// Waiting for the adapter proves the reply was handled; no "¥" in any row shows that no
		// statement row was drawn.
		assertFalse(rows(pullList(a, R.id.lv_business_statement)).contains("¥"));
	}

	// issue 20.91: a pull-up that fails on the network ends its spinner, and the next one loads the page it missed;
	// the empty page after whole pages doesn't put the no-records text over the records.
	@Test
	public void failedPullUpIsCompletedAndRetried() throws Exception {
		String me = freshMember(null);
		login(me);
		// Twenty rows per table give two whole pages; the first load shows 第10条, so the first page
		// is expected to end at ten rows.
		addRows("business_log", me, "remark", 20);
		addRows("withdrawals", me, "subbranch", 20);
		BusinessAccountActivity a = Robolectric.buildActivity(BusinessAccountActivity.class).setup().get();
		PullToRefreshListView statement = (PullToRefreshListView) a.findViewById(R.id.lv_business_statement);
		waitFor(() -> rows(statement.getRefreshableView()).contains("第10条"));
		// The fragment is looked up in business_relative_content at the time of the pull, because
		// it is the statement fragment only while that tab is shown.
		pullUpFailingOnce(a.getSupportFragmentManager().findFragmentById(R.id.business_relative_content), "url_business_detail", statement);
		// After the failed pull, the retry must load the page that was missed, ending at 第20条.
		waitFor(() -> rows(statement.getRefreshableView()).contains("第20条"));
		// The third page is empty, and that must end paging without covering the twenty rows.
		pullUpToTheEnd(a, statement);

		a.findViewById(R.id.rb_business_rb_right).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		PullToRefreshListView records = (PullToRefreshListView) a.findViewById(R.id.lv_present_record);
		// The same sequence is then run on the withdrawal records with their own URL field.
		waitFor(() -> rows(records.getRefreshableView()).contains("第10条"));
		pullUpFailingOnce(a.getSupportFragmentManager().findFragmentById(R.id.business_relative_content), "url_present_record", records);
		waitFor(() -> rows(records.getRefreshableView()).contains("第20条"));
		pullUpToTheEnd(a, records);
	}

	/** The pull-up after the last whole page: paging ends and the records stay without the no-records text. */
	@SuppressWarnings("unchecked")
	static void pullUpToTheEnd(BusinessAccountActivity a, PullToRefreshListView ptr) throws Exception {
		((PullToRefreshBase.OnRefreshListener2<ListView>) a.getSupportFragmentManager().findFragmentById(R.id.business_relative_content)).onPullUpToRefresh(ptr);
		// DISABLED mode is the sign that the fragment has stopped paging after receiving an empty
		// page.
		waitFor(() -> ptr.getMode() == PullToRefreshBase.Mode.DISABLED);
		// The shared no-records view must stay hidden, because records are already shown.
		assertEquals(View.GONE, a.findViewById(R.id.tv_null_goods).getVisibility());
		assertTrue(rows(ptr.getRefreshableView()).contains("第20条"));
	}

	// issue 20.113: the screen is made anew (turned, or brought back) on each tab; the tab is shown once, its list
	// loads again, and the forms' back closes the screen.
	@Test
	public void everyTabSurvivesTheScreenMadeAnew() throws Exception {
		String me = freshMember(null);
		login(me);
		addRows("business_log", me, "remark", 1);
		addRows("withdrawals", me, "subbranch", 1);
		// The two arrays run in parallel: a 0 in lists marks a form tab with no list, whose back
		// button is checked instead.
		int[] tabs = {R.id.rb_business_rb_left, R.id.rb_business_rb_center_1, R.id.rb_business_rb_center_2, R.id.rb_business_rb_right};
		int[] lists = {R.id.lv_business_statement, 0, 0, R.id.lv_present_record};
		for (int k = 0; k < tabs.length; k++) {
			ActivityController<BusinessAccountActivity> c = Robolectric.buildActivity(BusinessAccountActivity.class).setup();
			c.get().findViewById(tabs[k]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// The wait lasts until the shared DialogUtil's loading dialog is cleared, so the
			// recreate does not happen in the middle of a load.
			waitFor(() -> ReflectionHelpers.getField(DialogUtil.getDialogUtil(), "dialogForLoading") == null);
			c.recreate();
			shadowOf(Looper.getMainLooper()).idle();
			BusinessAccountActivity a = c.get();
			// Exactly one child in the container means the tab's fragment was not added a second
			// time when the screen was made anew.
			assertEquals(1, ((ViewGroup) a.findViewById(R.id.business_relative_content)).getChildCount());
			if (lists[k] != 0) {
				// Copied into a local so that the lambda captures an effectively final value.
				int list = lists[k];
				waitFor(() -> rows(pullList(a, list)).contains("第1条"));
			} else {
				a.findViewById(R.id.btn_back).performClick();
				// On the form tabs, back finishes the recreated activity rather than just leaving
				// the tab.
				assertTrue(a.isFinishing());
			}
		}
	}

	// issue 20.48: the transfer-type group lists every bank it is given.
	@Test
	public void transferTypesListEveryBank() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		List<InfoBank> banks = new ArrayList<InfoBank>();
		for (String name : new String[] {"充值账户", "中国银行"}) {
			InfoBank b = new InfoBank();
			b.setBank(name);
			banks.add(b);
		}
		ExpandableListView lv = new ExpandableListView(a);
		lv.setAdapter(new TransferTypeAdapter(a, banks));
		lv.expandGroup(0);
		// getCount counts group rows and the children of expanded groups together, so 3 means that
		// both given banks show beside the expanded group.
		assertEquals(3, lv.getCount());
	}

	// issue 13.3: with no bank saved, the withdraw form's bank header names the default bank.
	@Test
	public void withdrawFormNamesTheDefaultBank() throws Exception {
		login("maker2");
		BusinessAccountActivity a = Robolectric.buildActivity(BusinessAccountActivity.class).setup().get();
		a.findViewById(R.id.rb_business_rb_center_2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ExpandableListView banks = (ExpandableListView) a.findViewById(R.id.lv_bank_list);
		waitFor(() -> banks.getExpandableListAdapter() != null);
		// maker2 has no saved bank, so group 0's header shows the default bank's name in
		// parentheses.
		assertEquals("(中国银行)", text(banks.getExpandableListAdapter().getGroupView(0, false, null, banks), R.id.textview2));
	}

	// issue 13.2: each withdrawal record shows its account holder.
	@Test
	public void withdrawalRecordShowsAccountHolder() throws Exception {
		login("ceo1");
		BusinessAccountActivity a = Robolectric.buildActivity(BusinessAccountActivity.class).setup().get();
		a.findViewById(R.id.rb_business_rb_right).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The card number is awaited first, so the holder label is checked only on rows that have
		// already loaded.
		waitFor(() -> rows(pullList(a, R.id.lv_present_record)).contains("6222000000000000009"));
		assertTrue(rows(pullList(a, R.id.lv_present_record)).contains("开户人：钱一"));
	}

	// Jobs 10 to 12: the voucher statement lists what came in; a confirmed transfer lowers the vouchers.
	@Test
	public void vouchersAreListedAndTransferred() throws Exception {
		// The fresh account holds 20 vouchers from member2, which is the incoming entry the
		// statement must list.
		String me = freshMember("20");
		MyApplication app = login(me);
		MyMiMiJuan a = Robolectric.buildActivity(MyMiMiJuan.class).setup().get();
		waitFor(() -> rows((ListView) a.findViewById(R.id.my_mimijuan_detail_listview)).contains("收到member2的觅觅券转账"));

		a.findViewById(R.id.my_mimijuan_radio_right).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("20.00", text(a.getWindow().getDecorView(), R.id.mimijuan_transfer_money));
		type(a, R.id.mimijuan_transfer_mane, "member2");
		// 25 exceeds the 20 held and 5.5 is not a whole amount; both are refused on the click,
		// before any dialog opens.
		type(a, R.id.mimijuan_transfer_munber, "25");
		a.findViewById(R.id.mimijuan_transfer_ok).performClick();
		assertEquals("余额不足请充值", toast());
		type(a, R.id.mimijuan_transfer_munber, "5.5");
		a.findViewById(R.id.mimijuan_transfer_ok).performClick();
		assertEquals("请先输入正确的转账金额", toast());

		type(a, R.id.mimijuan_transfer_munber, "5");
		a.findViewById(R.id.mimijuan_transfer_ok).performClick();
		confirm();
		waitFor(() -> "转账成功".equals(toast()));
		// After the confirmed transfer of 5, the application's point value, the cleared input and
		// the server all show 20 − 5 = 15.
		assertEquals(15, Float.parseFloat(app.getPOINT()), 0.001);
		assertEquals("", text(a.getWindow().getDecorView(), R.id.mimijuan_transfer_munber));
		assertEquals(15, user(me).getDouble("point"), 0.001);
	}

	// issue 20.110, 20.94: after a next page fails on the network the next scroll loads that page;
	// a reply that comes after the screen has closed is let go.
	@Test
	public void voucherStatementRetriesAFailedPageAndOutlivesItsScreen() throws Exception {
		String me = freshMember(null);
		login(me);
		// Eleven rows make one full page of ten plus an eleventh row that is only reachable
		// through the next page.
		addRows("point_log", me, "remark", 11);
		MyMiMiJuan a = Robolectric.buildActivity(MyMiMiJuan.class).setup().get();
		SListView lv = (SListView) a.findViewById(R.id.my_mimijuan_detail_listview);
		waitFor(() -> rows(lv).contains("第10条"));
		// This screen uses the platform fragment manager, unlike the business account screen,
		// which uses the support manager.
		Object detail = a.getFragmentManager().findFragmentById(R.id.my_mimijuan_frame);
		SListView.Onloading loading = ReflectionHelpers.getField(lv, "onloading");
		String url = ReflectionHelpers.getField(detail, "url");
		ReflectionHelpers.setField(detail, "url", "http://unknown.example/api/app/users.asmx/x");
		// The list's private loading callback is called directly to stand in for a scroll to the
		// bottom, first with the unreachable URL and then with the real one.
		loading.Loading();
		waitFor(() -> "网络异常请重试".equals(toast()));
		ReflectionHelpers.setField(detail, "url", url);
		loading.Loading();
		waitFor(() -> rows(lv).contains("第11条"));

		// the stand-in holds its answer until the screen is gone
		Map<String, shopapi.ShopServer.Api> apis = ReflectionHelpers.getStaticField(shopapi.ShopServer.class, "APIS");
		shopapi.ShopServer.Api pointDetail = apis.get("get_point_detail");
		CountDownLatch gone = new CountDownLatch(1);
		// The replacement API blocks for up to ten seconds on the latch before answering, so the
		// screen can be destroyed while its first request is still pending.
		apis.put("get_point_detail", p -> {
			gone.await(10, TimeUnit.SECONDS);
			return pointDetail.call(p);
		});
		try {
			ActivityController<MyMiMiJuan> closed = Robolectric.buildActivity(MyMiMiJuan.class).setup();
			closed.pause().stop().destroy();
			gone.countDown();
			// The loading dialog being cleared shows that the late reply was handled after destroy
			// without the test failing.
			waitFor(() -> ReflectionHelpers.getField(DialogUtil.getDialogUtil(), "dialogForLoading") == null);
		} finally {
			// The original API is put back even if the test fails, because the map is static and
			// later tests rely on normal replies.
			apis.put("get_point_detail", pointDetail);
		}
	}

	// New screen and jobs 16, 17: a sent voucher packet shows in the sent records and opens its detail.
	@Test
	public void sentRedPacketIsListedAndOpens() throws Exception {
		String me = freshMember("20");
		login(me);
		SendYiMiMiRedActivity send = Robolectric.buildActivity(SendYiMiMiRedActivity.class).setup().get();
		// One click switches the type to cash. The fresh account holds vouchers but no cash, so
		// the send is refused with an insufficient-balance toast.
		send.findViewById(R.id.relative_send_red_type).performClick();
		assertEquals("现金红包", text(send.getWindow().getDecorView(), R.id.tv_type_of_send_red));
		type(send, R.id.et_red_packege_num, "2");
		type(send, R.id.et_red_packege_money, "10");
		// The cost shows the total entered, 10, for the two packets.
		assertEquals("¥10.00", text(send.getWindow().getDecorView(), R.id.tv_send_cost));
		send.findViewById(R.id.btn_send_red).performClick();
		waitFor(() -> "账户余额不足".equals(toast()));

		// A second click switches back to vouchers; sending then takes the 10 and leaves 20 − 10 =
		// 10 points.
		send.findViewById(R.id.relative_send_red_type).performClick();
		send.findViewById(R.id.btn_send_red).performClick();
		waitFor(() -> "红包已发出".equals(toast()));
		assertEquals(10, user(me).getDouble("point"), 0.001);

		send.findViewById(R.id.tv_send_red).performClick();
		Intent it = shadowOf(send).getNextStartedActivity();
		// num 1 opens the records on sent packets; the grabbed-packet tests use num 2.
		assertEquals(1, it.getIntExtra("num", 0));
		DetailsOfARedRNvelope list = Robolectric.buildActivity(DetailsOfARedRNvelope.class, it).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.red_send_lv);
		waitFor(() -> rows(lv).contains("觅觅卷红包"));
		assertEquals("共发出1个红包", text(list.getWindow().getDecorView(), R.id.red_send_all_red));

		// The row at position 1 is clicked, and its detail must keep num 1 and show the packet's
		// type and its 10.00.
		lv.getAdapter().getView(1, null, lv).performClick();
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(1, detail.getIntExtra("num", 0));
		RedDetailActivity d = Robolectric.buildActivity(RedDetailActivity.class, detail).setup().get();
		assertEquals("觅觅卷红包", text(d.getWindow().getDecorView(), R.id.red_detail_isover));
		assertEquals("10.00", text(d.getWindow().getDecorView(), R.id.red_detail_isnumber));
	}

	// issue 13.4: after a sent packet the app holds the new balance.
	@Test
	public void sentRedPacketRefreshesTheUser() throws Exception {
		MyApplication app = login(freshMember("20"));
		SendYiMiMiRedActivity send = Robolectric.buildActivity(SendYiMiMiRedActivity.class).setup().get();
		type(send, R.id.et_red_packege_num, "1");
		type(send, R.id.et_red_packege_money, "5");
		send.findViewById(R.id.btn_send_red).performClick();
		// Polled, because the application's point value changes only when the send reply is
		// handled: 20 − 5 = 15.
		waitFor(() -> Float.parseFloat(app.getPOINT()) == 15);
	}

	// issue 13.1: the records' header shows the total money of the records.
	@Test
	public void sentRedPacketRecordsShowTheirTotal() throws Exception {
		login("ceo1");
		Intent it = new Intent(RuntimeEnvironment.getApplication(), DetailsOfARedRNvelope.class).putExtra("num", 1);
		DetailsOfARedRNvelope list = Robolectric.buildActivity(DetailsOfARedRNvelope.class, it).setup().get();
		waitFor(() -> "共发出1个红包".equals(text(list.getWindow().getDecorView(), R.id.red_send_all_red)));
		// ceo1's seeded data holds one sent packet, and the header must show that packet's total
		// money.
		assertEquals("共50.00元", text(list.getWindow().getDecorView(), R.id.red_send_all_money));
	}

	// Jobs 16, 17 (num 2): a grabbed packet shows who sent it and opens its detail.
	@Test
	public void grabbedRedPacketShowsItsSender() throws Exception {
		login("member1");
		Intent it = new Intent(RuntimeEnvironment.getApplication(), DetailsOfARedRNvelope.class).putExtra("num", 2);
		DetailsOfARedRNvelope list = Robolectric.buildActivity(DetailsOfARedRNvelope.class, it).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.red_send_lv);
		waitFor(() -> rows(lv).contains("ceo1"));
		// Opening with num 2 checks the right-hand radio button, which shows grabbed packets.
		assertTrue(((RadioButton) list.findViewById(R.id.red_send_r_r)).isChecked());

		lv.getAdapter().getView(1, null, lv).performClick();
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(2, detail.getIntExtra("num", 0));
		RedDetailActivity d = Robolectric.buildActivity(RedDetailActivity.class, detail).setup().get();
		assertEquals("ceo1", text(d.getWindow().getDecorView(), R.id.tv_receive_senduser));
		assertEquals("10.00", text(d.getWindow().getDecorView(), R.id.tv_receive_money));
		// The grabbed detail shows the sender and amount and hides top_relative1.
		assertEquals(View.GONE, d.findViewById(R.id.top_relative1).getVisibility());
	}

	// Jobs 14 and 15: the red-packet hub opens the records, the send screen and the rules page.
	@Test
	public void redPacketHubOpensRecordsSendAndRules() throws Exception {
		login("member1");
		MyRedEnvelope a = Robolectric.buildActivity(MyRedEnvelope.class).setup().get();
		a.findViewById(R.id.tv_save_red).performClick();
		Intent it = shadowOf(a).getNextStartedActivity();
		assertEquals(DetailsOfARedRNvelope.class.getName(), it.getComponent().getClassName());
		assertEquals(2, it.getIntExtra("num", 0));
		a.findViewById(R.id.btn_mimiquan_red).performClick();
		assertEquals(SendYiMiMiRedActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		a.findViewById(R.id.tv_title_guize).performClick();
		// The rules page is opened through the nextStarted helper rather than through a direct
		// shadow lookup.
		Intent web = nextStarted(a);
		assertEquals(MyWebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("红包规则", web.getStringExtra("title"));
		assertFalse(web.getStringExtra("html").isEmpty());
	}

	// Issue 6: the area's layouts that no test above opens inflate too.
	@Test
	public void otherLayoutsOfTheAreaInflate() {
		LayoutInflater inflater = LayoutInflater.from(Robolectric.buildActivity(Activity.class).setup().get());
		for (int id : new int[] {R.layout.activity_zfb_pay, R.layout.activity_recharge_account, R.layout.fragment_recharge_left, R.layout.fragment_charge_record,
				R.layout.fragment_income_statement, R.layout.item_charge_record, R.layout.item_income_statement,
				R.layout.transfer_group, R.layout.header_transfer_type_list, R.layout.item_person_com}) {
			// inflate throws on a broken layout, so each iteration fails the test on the first
			// layout that cannot be built.
			assertNotNull(inflater.inflate(id, null));
		}
	}
}
