/*
 * Drives the member-centre application forms and the records screen against a local shop server
 * started once for the class. Each test logs in a fresh member through the MemberJobsTest helpers,
 * builds an activity with Robolectric and types and clicks as a user would. It then reads the
 * outcome from a toast, the latest dialog or the next started Intent. Replies from the server
 * arrive asynchronously, so checks that depend on them poll through waitFor instead of asserting
 * once. The pay, fill and dialogText helpers are shared by the form tests.
 */
package com.pritemex.tianmimi.apply;

import static com.pritemex.tianmimi.Jobs.call;
import static com.pritemex.tianmimi.apply.MemberJobsTest.addRows;
import static com.pritemex.tianmimi.apply.MemberJobsTest.confirm;
import static com.pritemex.tianmimi.apply.MemberJobsTest.freshMember;
import static com.pritemex.tianmimi.apply.MemberJobsTest.login;
import static com.pritemex.tianmimi.Jobs.nextStarted;
import static com.pritemex.tianmimi.apply.MemberJobsTest.pullList;
import static com.pritemex.tianmimi.apply.MemberJobsTest.rows;
import static com.pritemex.tianmimi.apply.MemberJobsTest.text;
import static com.pritemex.tianmimi.apply.MemberJobsTest.toast;
import static com.pritemex.tianmimi.apply.MemberJobsTest.type;
import static com.pritemex.tianmimi.Jobs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pritemex.tianmimi.R;
import com.pritemex.tianmimi.webview.MyWebViewActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Member centre: applications for roles and their records. */
@RunWith(RobolectricTestRunner.class)
public class ApplyJobsTest {

	/**
	 * Runs once before any test, since every test logs in and submits through this server.
	 */
	@BeforeClass
	public static void server() throws Exception {
		shopapi.ShopServer.start();
	}

	/** Picks a payment method (row of get_payment_type_list without 4 and 6: 1, 2, 3, 5, 7) as the user does. */
	static void pay(Activity a, int row) throws InterruptedException {
		ExpandableListView list = (ExpandableListView) a.findViewById(R.id.elv_show_pay_meth);
		// The payment list fills in asynchronously, so the helper waits until its adapter exists
		// before building rows.
		waitFor(() -> list.getExpandableListAdapter() != null);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// Asks for the group view before the child view, in the order the list itself builds them.
		adapter.getGroupView(0, true, null, list);
		// The row counts within the first group. Following the mapping above, row 0 is method 1,
		// row 1 is method 2 and row 2 is method 3.
		adapter.getChildView(0, row, false, null, list).findViewById(R.id.CheckBox_button).performClick();
	}

	/**
	 * The referee decides whether the server accepts the application, while the real name is
	 * always the same.
	 */
	static void fill(Activity a, String referee) {
		type(a, R.id.recommended, referee);
		type(a, R.id.real_name, "王五");
	}

	static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Returns an empty string when there is no dialog or it lacks tv_text, so waitFor loops
		// can call this before any dialog appears.
		return d == null || d.findViewById(R.id.tv_text) == null ? "" : text(d.getWindow().getDecorView(), R.id.tv_text);
	}

	// Job 1: the fee must lie in 300000..1000000 and the contract be ticked; a cash application opens the records.
	@Test
	public void cityCeoApplicationIsCheckedThenOpensRecords() throws Exception {
		login(freshMember(null));
		ApplyCEOActivity a = Robolectric.buildActivity(ApplyCEOActivity.class).setup().get();
		pay(a, 0);
		assertEquals("现金支付支付", text(a.getWindow().getDecorView(), R.id.tv_pay_way));
		fill(a, "ceo1");
		// 200000 is below the range and 3000000000 is above it and beyond int range. Both get the
		// range toast before the contract is looked at.
		type(a, R.id.et_input_cost, "200000");
		a.findViewById(R.id.btn_sub).performClick();
		assertEquals("加盟费应在30万到100万之间", toast());
		type(a, R.id.et_input_cost, "3000000000");
		a.findViewById(R.id.btn_sub).performClick();
		assertEquals("加盟费应在30万到100万之间", toast());
		// With the fee in range, the unticked contract is the only remaining fault.
		type(a, R.id.et_input_cost, "300000");
		a.findViewById(R.id.btn_sub).performClick();
		assertEquals("请仔细阅读《城市CEO合同》", toast());

		((CheckBox) a.findViewById(R.id.apply_contract_is)).setChecked(true);
		a.findViewById(R.id.btn_sub).performClick();
		waitFor(() -> dialogText().contains("点击确定查看记录"));
		confirm();
		// The next started activity must be the records, and the form must finish behind it.
		assertEquals(RecordActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	// Job 3: an account payment needs the balance; a refusal is toasted; Alipay (answering unpaid) ends on the records.
	@Test
	public void makerApplicationPaidByAlipayEndsOnRecords() throws Exception {
		login(freshMember(null));
		ApplyEntrepreneurActivity a = Robolectric.buildActivity(ApplyEntrepreneurActivity.class).setup().get();
		pay(a, 1);
		fill(a, "nobody");
		((CheckBox) a.findViewById(R.id.apply_contract_is)).setChecked(true);
		a.findViewById(R.id.btn_sub).performClick();
		// Asserted right after the click with no wait, unlike the referee refusal below, which
		// needs waitFor.
		assertEquals("账户余额不足", toast());

		// Switching to row 2 while keeping the referee nobody makes the server refuse the referee.
		pay(a, 2);
		a.findViewById(R.id.btn_sub).performClick();
		waitFor(() -> "推荐人不存在".equals(toast()));
		fill(a, "ceo1");
		a.findViewById(R.id.btn_sub).performClick();
		waitFor(() -> dialogText().contains("点击确定支付"));
		confirm();
		assertEquals(RecordActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		assertEquals("用户已取消支付", toast());
	}

	// Jobs 5 and 7: a supplier application opens the records, which list it as 未审核 with no payment.
	@Test
	public void supplierApplicationIsListedInRecords() throws Exception {
		// The member name is kept so it can be found among the record rows.
		String me = freshMember(null);
		login(me);
		ApplySupplierActivity a = Robolectric.buildActivity(ApplySupplierActivity.class).setup().get();
		fill(a, "ceo1");
		((CheckBox) a.findViewById(R.id.apply_contract_is)).setChecked(true);
		a.findViewById(R.id.btn_sub).performClick();
		waitFor(() -> dialogText().contains("供应商"));
		confirm();
		// The form's Intent is kept and replayed into RecordActivity below, so the records screen
		// starts with whatever extras the form passed.
		Intent it = nextStarted(a);
		assertTrue(a.isFinishing());

		RecordActivity r = Robolectric.buildActivity(RecordActivity.class, it).setup().get();
		ListView lv = pullList(r, R.id.lv_apply_record);
		waitFor(() -> rows(lv).contains("供应商|未审核"));
		assertTrue(rows(lv).contains(me));
		// Back from the records must start MainActivity, since the form has already finished.
		r.findViewById(R.id.top_title_back).performClick();
		assertEquals("com.pritemex.tianmimi.MainActivity", shadowOf(r).getNextStartedActivity().getComponent().getClassName());
	}

	// issue 20.90: when the records fill whole pages, the empty page after them leaves the records shown.
	@Test
	public void recordsFillingAPageStayShownAfterTheEmptyNextPage() throws Exception {
		String me = freshMember(null);
		login(me);
		// Ten rows are inserted directly for this member, so the first page comes back full and
		// the next request returns nothing.
		addRows("role_applications", me, "real_name", 10);
		RecordActivity r = Robolectric.buildActivity(RecordActivity.class).setup().get();
		PullToRefreshListView ptr = (PullToRefreshListView) r.findViewById(R.id.lv_apply_record);
		ListView lv = ptr.getRefreshableView();
		waitFor(() -> rows(lv).contains(me));
		// Calls the pull-up handler directly to request the next page.
		r.onPullUpToRefresh(ptr);
		// Waits for either end state, the list hidden or pull-up switched off. The assertions then
		// require the second, with the rows still listed.
		waitFor(() -> lv.getVisibility() != View.VISIBLE || ptr.getMode() == PullToRefreshBase.Mode.DISABLED);
		assertEquals(View.VISIBLE, lv.getVisibility());
		assertTrue(rows(lv).contains(me));
	}

	// Jobs 8 and 9: an unpaid Alipay application shows its detail and goes to payment with its record.
	@Test
	public void unpaidApplicationShowsDetailAndGoesToPayment() throws Exception {
		String me = freshMember(null);
		login(me);
		// Creates the application through the server API instead of the form, with payment_id 3,
		// the method that row 2 selects. The reply's source is checked later as the order id.
		JSONObject made = call("users.asmx/apply_business", "login_user_name", me, "md5Pwd", MemberJobsTest.MD5,
				"referee_user_name", "ceo1", "real_name", "王五", "payment_id", "3", "apply_type", "3", "apply_money", "2980");
		RecordActivity r = Robolectric.buildActivity(RecordActivity.class).setup().get();
		ListView lv = pullList(r, R.id.lv_apply_record);
		waitFor(() -> rows(lv).contains("移动创客|未支付"));
		// Adapter positions include the header views, so the first data row sits at the header
		// count.
		View row = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);

		row.findViewById(R.id.btn_apply_detail).performClick();
		assertEquals("支付类型：支付宝", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_3));
		row.findViewById(R.id.btn_apply_pay).performClick();
		Intent pay = shadowOf(r).getNextStartedActivity();
		assertEquals(ZFBPayActivity.class.getName(), pay.getComponent().getClassName());
		// The info extra is JSON whose orderid must equal the source returned when the application
		// was made.
		assertEquals(made.getString("source"), new JSONObject(pay.getStringExtra("info")).getString("orderid"));
	}

	// Jobs 2, 4 and 6: the contract link opens the contract article.
	@Test
	public void contractOpensInTheWebView() throws Exception {
		login(freshMember(null));
		ApplyCEOActivity a = Robolectric.buildActivity(ApplyCEOActivity.class).setup().get();
		a.findViewById(R.id.apply_contract).performClick();
		Intent web = nextStarted(a);
		assertEquals(MyWebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("城市CEO合同", web.getStringExtra("title"));
		// The contract text travels in the html extra and must not be empty.
		assertTrue(web.getStringExtra("html").length() > 0);
	}
}
