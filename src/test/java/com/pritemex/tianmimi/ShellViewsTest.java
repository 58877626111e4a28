/*
 * Checks two wrapping text views and two pull-up list and grid views from the app, each laid out
 * on a bare Activity under Robolectric with native graphics so text is really measured. Each test
 * builds its views in code and runs the main looper so layout finishes. The text test then reads
 * the private fields TE, list and paint by reflection to see how the text was split into lines and
 * sized. The tests share only the idle helper.
 */
package com.pritemex.tianmimi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritemex.tianmimi.view.MyGridView;
import com.pritemex.tianmimi.view.MyLoadListView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/** The app's own text and list views, on a plain screen (real text measures, no shop API). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShellViewsTest {

	/**
	 * Runs every task queued on the paused main looper, so layout and posted work finish before
	 * the next assertion reads sizes or fields.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	// issue 25: the wrapping text views: a line break starts a line, a character that passes the width goes to
	// the next line, MTextView2's height holds its 6 px line spacing and SetText measures the new text
	@Test
	public void wrappingTextViews() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout root = new LinearLayout(a);
		root.setOrientation(LinearLayout.VERTICAL);
		MTextView2 v2 = new MTextView2(a, null);
		MTextView v1 = new MTextView(a, null);
		// Both views get 30 px text, a fixed 200 px width and wrapped height, so both wrap against
		// the same width.
		for (TextView v : new TextView[] {v2, v1}) {
			v.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30);
			root.addView(v, new LinearLayout.LayoutParams(200, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		a.setContentView(root);
		idle();
		// Example for MTextView2: if TE is 30, each character counts as 34. Five characters take
		// 170 px and six take 204, so a line holds at most five. The thirty characters need six
		// lines, and the break puts the last character on a seventh, which meets the size check
		// below.
		String text = "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十\n末";
		// MTextView2 is filled through its own SetText and MTextView through setText, so the list
		// check below shows SetText re-measured the new text.
		v2.SetText(text);
		v1.setText(text);
		idle();
		for (TextView v : new TextView[] {v2, v1}) {
			int te = ReflectionHelpers.getField(v, "TE");
			// Every line's character count times this width must stay under the 200 px width.
			int charWidth = v == v2 ? te + 4 : te;
			List<String> lines = ReflectionHelpers.getField(v, "list");
			assertTrue(te > 0 && lines.size() > 6);
			// The lone character after the line break must be a line of its own.
			assertEquals("末", lines.get(lines.size() - 1));
			for (String line : lines) {
				assertTrue(line, line.length() * charWidth < 200);
			}
		}
		int n = ((List<?>) ReflectionHelpers.getField(v2, "list")).size();
		int te = ReflectionHelpers.getField(v2, "TE");
		Paint paint = ReflectionHelpers.getField(v2, "paint");
		// The height must fit n lines of TE each, n minus 1 gaps of 6 px and the descent under the
		// last line. For example, 7 lines with TE 30 and a descent of 8 need 7*30 + 6*6 + 8 = 254
		// px.
		assertTrue(v2.getHeight() >= n * te + (n - 1) * 6 + paint.getFontMetrics().descent);
	}

	// issue 25: the pull-up footers: MyLoadListView keeps one footer while dragged, MyGridView shows its footer below a full grid
	@Test
	public void pullUpFooters() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		MyLoadListView lv = new MyLoadListView(a);
		lv.setAdapter(new ArrayAdapter<String>(a, android.R.layout.simple_list_item_1, new String[] {"1", "2"}));
		a.setContentView(lv);
		idle();
		long t = SystemClock.uptimeMillis();
		// Down at y 300, then four moves 20 ms apart, each 10 px higher (290 to 260), for an
		// upward drag of 40 px.
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
		for (int i = 1; i <= 4; i++) {
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 10, 300 - 10 * i, 0));
		}
		// However many moves were handled, the list must hold exactly one footer.
		assertEquals(1, lv.getFooterViewsCount());

		MyGridView g = new MyGridView(a);
		// Sixty items, so the grid is full when its footer is measured.
		String[] items = new String[60];
		Arrays.fill(items, "x");
		((GridView) g.getChildAt(0)).setAdapter(new ArrayAdapter<String>(a, android.R.layout.simple_list_item_1, items));
		a.setContentView(g);
		idle();
		// The footer is taken as the parent of the loading text. It must have a height and end
		// inside MyGridView's bounds.
		View footer = (View) g.findViewById(R.id.tv_loading).getParent();
		assertTrue(footer.getHeight() > 0 && footer.getBottom() <= g.getHeight());
	}
}
