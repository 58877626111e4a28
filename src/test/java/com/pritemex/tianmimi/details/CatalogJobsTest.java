/*
 * Exercises the catalogue screens under Robolectric against the local shop server: layout
 * inflation, the comment list per rating bucket, the goods description page, review submission and
 * the evaluation list. Each screen is started with the extras it reads from its Intent, and tests
 * wait with waitFor wherever a screen loads from the server.
 */
package com.pritemex.tianmimi.details;

import static com.pritemex.tianmimi.Jobs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pritemex.tianmimi.MyApplication;
import com.pritemex.tianmimi.R;
import com.pritemex.tianmimi.goodsList.SupplierGoodsListActivity;
import com.pritemex.tianmimi.wait.Evaluation;


import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The catalogue's jobs: goods detail, comments, description, review, cart. */
@RunWith(RobolectricTestRunner.class)
public class CatalogJobsTest {

	@BeforeClass
	public static void server() throws Exception {
		// Started once for the class; later tests see any data that earlier ones changed, such as
		// a review already posted.
		shopapi.ShopServer.start();
	}

	/**
	 * Builds an explicit Intent for the screen, to which tests add the extras that screen reads.
	 */
	static Intent intent(Class<?> c) {
		return new Intent(RuntimeEnvironment.getApplication(), c);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	// issue 6: every layout of the area inflates; J21: the supplier goods stub opens
	@Test
	public void layoutsInflate() {
		// Only set up, to show that the supplier goods screen opens without throwing.
		Robolectric.buildActivity(SupplierGoodsListActivity.class).setup();
		int[] layouts = { R.layout.classfiy_layout, R.layout.order_layout, R.layout.fiy_class_layout,
				R.layout.category_radio_group, R.layout.category_popwindow, R.layout.item_goods_list,
				R.layout.item_shop_goods, R.layout.want_to_review, R.layout.details_goods_zhan,
				R.layout.comment_on_center, R.layout.user_evaluation_layout, R.layout.specifications_popu,
				R.layout.evaluation_layout, R.layout.evaluation_item, R.layout.details_layout, R.layout.tourism };
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		for (int layout : layouts) {
			// The inflated views are discarded; any exception during inflation fails the test.
			LayoutInflater.from(a).inflate(layout, null);
		}
	}

	// J17: the comments of one rating bucket, with the admin reply shown only where there is one
	@Test
	public void commentsByRating() throws Exception {
		// GoodsId picks the goods, goods is the rating bucket as an int, and number is a count
		// passed as a string.
		Intent it = intent(CommentOnCenter.class).putExtra("GoodsId", "1").putExtra("goods", 1).putExtra("number", "2");
		CommentOnCenter a = Robolectric.buildActivity(CommentOnCenter.class, it).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.comment_on_center_lv);
		waitFor(() -> lv.getAdapter() != null);
		// Goods 1 has two comments in this bucket: row 0 has no admin reply, so its reply layout
		// is GONE, while row 1 has one, so it is VISIBLE.
		assertEquals(2, lv.getAdapter().getCount());
		View newest = lv.getAdapter().getView(0, null, lv);
		assertEquals(View.GONE, newest.findViewById(R.id.user_evalution_gl_layout).getVisibility());
		View replied = lv.getAdapter().getView(1, null, lv);
		assertEquals("member1", ((TextView) replied.findViewById(R.id.user_evalution_name)).getText().toString());
		assertEquals(View.VISIBLE, replied.findViewById(R.id.user_evalution_gl_layout).getVisibility());

		it = intent(CommentOnCenter.class).putExtra("GoodsId", "1").putExtra("goods", 3).putExtra("number", "1");
		a = Robolectric.buildActivity(CommentOnCenter.class, it).setup().get();
		ListView bad = (ListView) a.findViewById(R.id.comment_on_center_lv);
		waitFor(() -> bad.getAdapter() != null);
		assertEquals(1, bad.getAdapter().getCount());

		it = intent(CommentOnCenter.class).putExtra("GoodsId", "7").putExtra("goods", 3).putExtra("number", "0");
		CommentOnCenter none = Robolectric.buildActivity(CommentOnCenter.class, it).setup().get();
		// Goods 7 with a count of "0" shows the empty marker instead of rows.
		waitFor(() -> none.findViewById(R.id.comment_ifnull).getVisibility() == View.VISIBLE);
	}

	// J18: the description page shows the HTML, or one picture per address of a JSON list
	@Test
	public void goodsDescription() {
		Intent it = intent(DetailsGoodsZhan.class).putExtra("zhanshi", "<p>红富士苹果</p>").putExtra("zhaiyao", "脆甜");
		DetailsGoodsZhan a = Robolectric.buildActivity(DetailsGoodsZhan.class, it).setup().get();
		// HTML content is loaded into the WebView unchanged, and no pictures are added.
		assertEquals("<p>红富士苹果</p>", shadowOf((WebView) a.findViewById(R.id.details_web)).getLastLoadDataWithBaseURL().data);
		assertEquals(0, ((LinearLayout) a.findViewById(R.id.details_goods_zhan_image)).getChildCount());

		// When the content is a JSON array, one picture view is added for each address in it, two
		// here.
		it = intent(DetailsGoodsZhan.class).putExtra("zhanshi", "[\"shop.example/upload/1.jpg\",\"shop.example/upload/2.jpg\"]");
		a = Robolectric.buildActivity(DetailsGoodsZhan.class, it).setup().get();
		assertEquals(2, ((LinearLayout) a.findViewById(R.id.details_goods_zhan_image)).getChildCount());
		a.findViewById(R.id.details_goods_zhan_back).performClick();
		assertTrue(a.isFinishing());
	}

	// J19: a review needs 11 to 150 characters; the server's message is shown, and the screen closes on success
	@Test
	public void writeReview() throws Exception {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		// Logs in by setting the application's fields directly, with no user fetch from the
		// server.
		app.setMOBILE("13800000001");
		app.setPASSWORD("e14fcd72fc01736928c70c08a0328de5");
		Intent it = intent(WantToReview.class).putExtra("dingdan", "B20150300004").putExtra("goodsid", "9");
		WantToReview a = Robolectric.buildActivity(WantToReview.class, it).setup().get();
		a.findViewById(R.id.wang_I_2_3).performClick();
		((EditText) a.findViewById(R.id.want_text)).setText("太短了");
		a.findViewById(R.id.want_confirm).performClick();
		assertEquals("评论内容在10-150个字符以内", ShadowToast.getTextOfLatestToast());

		((EditText) a.findViewById(R.id.want_text)).setText("鸡蛋新鲜，包装很好，送货也快。");
		a.findViewById(R.id.want_confirm).performClick();
		// Waits until the reply's toast replaces the refusal. Finishing is checked only when the
		// reply reports success, because the server may already hold a review for this order and
		// goods.
		waitFor(() -> !"评论内容在10-150个字符以内".equals(ShadowToast.getTextOfLatestToast()));
		if ("评价成功".equals(ShadowToast.getTextOfLatestToast())) {
			assertTrue(a.isFinishing());
		}

		WantToReview again = Robolectric.buildActivity(WantToReview.class, it).setup().get();
		((EditText) again.findViewById(R.id.want_text)).setText("再评价一次，还是很满意的。");
		// Resetting the toasts makes the non-null wait pass only on this submission's reply.
		ShadowToast.reset();
		again.findViewById(R.id.want_confirm).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		// A second review for the same order and goods is refused, and the screen stays open.
		assertEquals("您已评价过该商品", ShadowToast.getTextOfLatestToast());
		assertFalse(again.isFinishing());
	}

	// J20: the evaluation list shows its rows, graded by the sum of the three scores
	@Test
	public void evaluationList() {
		Evaluation a = Robolectric.buildActivity(Evaluation.class, intent(Evaluation.class).putExtra("evaluation", 0)).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.evaluation_listview);
		// The list is filled without waiting, from the screen's own data, with six rows.
		assertEquals(6, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(4, null, lv);
		// Row 4's text is a total score of 10 together with its grade label, and that row shows an
		// admin reply.
		assertEquals("10好评", ((TextView) row.findViewById(R.id.evaluation_item_goods_evaluation)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.evaluation_item_administrators_administrators).getVisibility());
		a.findViewById(R.id.evaluation_back).performClick();
		assertTrue(a.isFinishing());
	}
}
