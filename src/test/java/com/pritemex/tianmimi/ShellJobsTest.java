/*
 * Runs the shell's background jobs against the shop server started once for the class: the about
 * page, the web page, the category cache, the update dialog, the user refresh, supplier order
 * records and two dialogs. Most steps start work that replies on another thread, so waitFor or
 * nextStarted runs the main looper until that reply has been handled. loggedIn prepares a bare
 * Activity whose application holds a mobile number and password hash, so the user and order jobs
 * run as that account.
 */
package com.pritemex.tianmimi;

import static com.pritemex.tianmimi.Jobs.nextStarted;
import static com.pritemex.tianmimi.Jobs.printedDuring;
import static com.pritemex.tianmimi.Jobs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.pritemex.tianmimi.more.DialogRefreshApp;
import com.pritemex.tianmimi.setting.AboutUsActivity;
import com.pritemex.tianmimi.setting.ShowBigPicDialog;
import com.pritemex.tianmimi.setting.ShowDetailDailog;
import com.pritemex.tianmimi.util.DataUtil;
import com.pritemex.tianmimi.util.GeneralData;
import com.pritemex.tianmimi.util.GetArticleUtil;
import com.pritemex.tianmimi.util.UpdateUserData;
import com.pritemex.tianmimi.util.VoipDialog;
import com.pritemex.tianmimi.webview.MyWebViewActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** The app shell's jobs: about page, web page, categories, update prompt. */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {

	@BeforeClass
	public static void server() throws Exception {
		shopapi.ShopServer.start();
	}

	// J16: the about page renders article 227, shows the QR code large, and opens the article in the web page
	@Test
	public void aboutUs() throws Exception {
		AboutUsActivity a = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		ShadowWebView web = shadowOf((WebView) a.findViewById(R.id.webView));
		// The html is loaded through loadDataWithBaseURL only after the reply, so the recorded
		// call stays null until then.
		waitFor(() -> web.getLastLoadDataWithBaseURL() != null);
		assertEquals("http://shop.example", web.getLastLoadDataWithBaseURL().baseUrl);
		assertTrue(web.getLastLoadDataWithBaseURL().data.contains("商城介绍"));

		// The QR code picture opens the large-picture dialog, which is closed again before the
		// next step.
		a.findViewById(R.id.img_qr_code).performClick();
		Dialog big = ShadowDialog.getLatestDialog();
		assertTrue(big instanceof ShowBigPicDialog && big.isShowing());
		big.dismiss();

		a.findViewById(R.id.btn_more).performClick();
		// nextStarted waits until the click has started a screen and hands back its intent.
		Intent it = nextStarted(a);
		assertEquals(MyWebViewActivity.class.getName(), it.getComponent().getClassName());
		assertEquals("话说示例商城", it.getStringExtra("title"));
		// code 0 asks the web page to render the html extra rather than a fixed article.
		assertEquals(0, it.getIntExtra("code", -1));
		assertTrue(it.getStringExtra("html").contains("商城介绍"));
	}

	// J18: code 1..7 loads a fixed article page, anything else renders the html; back without history finishes
	@Test
	public void webPage() {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), MyWebViewActivity.class);
		// code 3 picks a fixed article page, so no html extra is needed; the title is shown as
		// passed.
		it.putExtra("title", "红包规则").putExtra("code", 3);
		MyWebViewActivity a = Robolectric.buildActivity(MyWebViewActivity.class, it).setup().get();
		assertEquals("http://m.shop.example/mobile/article_show.aspx?id=186",
				shadowOf((WebView) a.findViewById(R.id.web_view)).getLastLoadedUrl());
		assertEquals("红包规则", ((TextView) a.findViewById(R.id.web_title)).getText().toString());

		// Without a code extra the screen takes the html route, using the mobile site as base url.
		it = new Intent(RuntimeEnvironment.getApplication(), MyWebViewActivity.class);
		it.putExtra("html", "<p>业务</p>").putExtra("title", "业务介绍");
		a = Robolectric.buildActivity(MyWebViewActivity.class, it).setup().get();
		ShadowWebView.LoadDataWithBaseURL data = shadowOf((WebView) a.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL();
		assertEquals("http://m.shop.example", data.baseUrl);
		assertEquals("<p>业务</p>", data.data);
		// onKeyDown is called directly; a fresh web view has no history to go back in, so back
		// finishes the screen.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
	}

	// J25: the category list fills in the background and gives the names other screens show
	@Test
	public void categories() throws Exception {
		// Clearing the singleton makes getGeneralData build a new one, which fills its category
		// list in the background.
		GeneralData.mGeneralData = null;
		List<InfoCategory> list = GeneralData.getGeneralData().getList_category();
		// The list held here is the one being filled, so its becoming non-empty means the reply
		// was applied.
		waitFor(() -> !list.isEmpty());
		assertEquals("水果堂", DataUtil.getDataUtil().getCategoryName(40, list));
		// An unknown id gives an empty string, not null.
		assertEquals("", DataUtil.getDataUtil().getCategoryName(12345, list));
	}

	// J3/J10: the update dialog; "不再提示" stops the prompt, OK starts the download and keeps its id
	@Test
	public void updateDialog() {
		// A bare Activity is enough to host the dialog and provides its preferences and download
		// service.
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// a real download id is never 0 (the fake's first one is)
		((DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(new DownloadManager.Request(Uri.parse("http://shop.example/")));
		// The last argument 1 shows the "不再提示" row; 0 hides it, as the second dialog checks.
		DialogRefreshApp d = new DialogRefreshApp(a, R.style.DialogStyle, "http://shop.example/download/shop-1.1.5.apk", "修复问题", 1);
		d.show();
		assertEquals(View.VISIBLE, d.findViewById(R.id.ll_is_tip).getVisibility());
		((android.widget.CheckBox) d.findViewById(R.id.cb_is_tip)).setChecked(true);
		// OK with the box checked closes the dialog, writes is_tip 1 to "wel" and stores the
		// download id as "plato" in "downloadplato".
		d.findViewById(R.id.btn_sub).performClick();
		assertTrue(!d.isShowing());
		assertEquals(1, a.getSharedPreferences("wel", Context.MODE_PRIVATE).getInt("is_tip", 0));
		long id = a.getSharedPreferences("downloadplato", 0).getLong("plato", 0);
		// The stored id must name the enqueued request whose uri is the apk url passed in.
		assertEquals("http://shop.example/download/shop-1.1.5.apk",
				shadowOf(shadowOf((DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(id)).getUri().toString());

		d = new DialogRefreshApp(a, R.style.DialogStyle, "http://shop.example/x.apk", "", 0);
		assertEquals(View.GONE, d.findViewById(R.id.ll_is_tip).getVisibility());
		d.findViewById(R.id.btn_cancel).performClick();
		// Cancel leaves the id written by the first dialog in place.
		assertEquals(id, a.getSharedPreferences("downloadplato", 0).getLong("plato", 0));
	}

	static Activity loggedIn(String mobile) {
		// Each call builds a new bare Activity, but the credentials go on the test's single
		// application object, so the last call decides the current account.
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		MyApplication app = (MyApplication) a.getApplication();
		app.setMOBILE(mobile);
		app.setPASSWORD("e14fcd72fc01736928c70c08a0328de5");
		return a;
	}

	// J23: the current user is read again into the app, the "我的" page is told, the caller gets 1 then 2
	@Test
	public void updateUserData() throws Exception {
		Activity a = loggedIn("13800000002");
		MyApplication app = (MyApplication) a.getApplication();
		// states::add records every state the update reports, in order.
		List<Integer> states = new ArrayList<Integer>();
		String printed = printedDuring(() -> {
			UpdateUserData.getUpdateUserData().setContext(a).setOnUpdateUserData(states::add).update(a);
			// The wait ends only once both state 1 and state 2 have been reported.
			waitFor(() -> states.contains(1) && states.contains(2));
		});
		// issue 25: the reply's password hash is not written to the log
		assertFalse(printed.contains("e14fcd72fc01736928c70c08a0328de5"));
		// Id and user name come from the server's reply for this account.
		assertEquals(2, app.getID());
		assertEquals("member2", app.getUSER_NAME());
		// The first broadcast sent on the application is the update notice, tagged "1".
		Intent told = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals("com.pritemex.tianmimi.USER_DATA_UPDATED", told.getAction());
		assertEquals("1", told.getStringExtra("TAG"));
	}

	// J24: a supplier's order records; anyone else's answer carries no records and counts as a failure
	@Test
	public void supplierOrderRecord() throws Exception {
		List<Object> got = new ArrayList<Object>();
		GetArticleUtil util = new GetArticleUtil();
		util.initGson();
		util.setOnResultListener(new GetArticleUtil.OnResultListener() {
			public void onSuccess(Object obj, int type) {
				// onSuccess records the type it is handed and onFailure a marker string, so
				// got.get(0) shows which fired.
				got.add(type);
			}

			public void onFailure() {
				got.add("failure");
			}

			public void onFinish() {
			}
		});
		// The type argument 7 comes back unchanged through onSuccess for an account whose answer
		// has records.
		util.get_order_record("", 10, 1, "", 7, loggedIn("13800000003"));
		waitFor(() -> !got.isEmpty());
		assertEquals(7, got.get(0));
		// Cleared so the second wait sees only the second answer.
		got.clear();
		util.get_order_record("", 10, 1, "", 7, loggedIn("13800000001"));
		waitFor(() -> !got.isEmpty());
		// The other account's answer carries no records and is reported through onFailure.
		assertEquals("failure", got.get(0));
	}

	// J26, J27: the article summary dialog, and the confirm dialog with one button when no left/right is given
	@Test
	public void dialogs() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// The summary of article "227" is fetched after show, so the test waits for its text.
		ShowDetailDailog detail = new ShowDetailDailog(a, R.style.DialogStyle, "227");
		detail.show();
		TextView tv = (TextView) detail.findViewById(R.id.tv_text_detail);
		waitFor(() -> tv.getText().toString().contains("全程冷链"));

		List<View> clicked = new ArrayList<View>();
		// Arguments: message, title, no left or right label, a listener for the sure button, and
		// nothing for the last one.
		VoipDialog voip = new VoipDialog(a, "确定要拨打吗？", "提示", null, null, clicked::add, null);
		voip.show();
		assertEquals("确定要拨打吗？", ((TextView) voip.findViewById(R.id.tv_dialog_content)).getText().toString());
		// With no left or right label only one button is visible.
		assertEquals(View.GONE, voip.findViewById(R.id.dialog_left).getVisibility());
		voip.findViewById(R.id.dialog_sure).performClick();
		// The sure button calls the listener once with the clicked view and closes the dialog.
		assertEquals(1, clicked.size());
		assertTrue(!voip.isShowing());

		// issue 25: the title goes to the title, the message stays the message
		VoipDialog titled = new VoipDialog(a, "确定要删除吗？", "删除地址", null, null, null, null);
		titled.show();
		// The second argument goes to the title view and the first to the content view.
		assertEquals("删除地址", ((TextView) titled.findViewById(R.id.tv_dialog_title)).getText().toString());
		assertEquals("确定要删除吗？", ((TextView) titled.findViewById(R.id.tv_dialog_content)).getText().toString());
	}
}
