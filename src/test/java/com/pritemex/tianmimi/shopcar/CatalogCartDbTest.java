/*
 * Tests ShopCarSqlOpera, the local cart table, in a Robolectric application context. insert takes
 * the mobile, goods id, count, spec text and spec id. update and delete find a row by mobile,
 * goods id and spec id. query returns an Info_2 holding an id list and the per-row values, or null
 * when nothing matches. Each test opens its own opera and closes it with SqlClose once it is done.
 */
package com.pritemex.tianmimi.shopcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The local cart table that Specification, the cart rows and the cart screen keep in step. */
@RunWith(RobolectricTestRunner.class)
public class CatalogCartDbTest {

	@Test
	public void addUpdateQueryDelete() {
		ShopCarSqlOpera opera = new ShopCarSqlOpera(RuntimeEnvironment.getApplication());
		// With no rows stored for this mobile, query answers null rather than an empty Info_2.
		assertNull(opera.query("13800000001"));

		opera.insert("13800000001", "12", "1", "红色,大", "7");
		opera.insert("13800000001", "12", "2", "蓝色,大", "8");
		opera.insert("13900000002", "15", "1", "", "0");
		// Only the row with goods 12 and spec 7 gets the count 5; the spec-8 row of the same goods
		// keeps its 2, as the asserts below check.
		opera.update("13800000001", "12", "5", "7");

		Info_2 info = opera.query("13800000001");
		// The id list holds goods 12 once per row, in insert order, and leaves out the other
		// mobile's goods 15.
		assertEquals("[\"12\",\"12\"]", info.getIds());
		assertEquals(2, info.getSqlValues().size());
		assertEquals("7", info.getSqlValues().get(0).getSpecs_id());
		assertEquals("5", info.getSqlValues().get(0).getBuy_num());
		assertEquals("2", info.getSqlValues().get(1).getBuy_num());

		// Deleting goods 12 with spec 7 leaves the spec-8 row of the same goods, so the spec id is
		// part of the key.
		opera.delete("13800000001", "12", "7");
		info = opera.query("13800000001");
		assertEquals(1, info.getSqlValues().size());
		assertEquals("8", info.getSqlValues().get(0).getSpecs_id());

		opera.delete("13800000001", "12", "8");
		// After its last row is gone the mobile is back to null, and the other mobile's row is
		// untouched.
		assertNull(opera.query("13800000001"));
		assertEquals("15", opera.query("13900000002").getSqlValues().get(0).getGoods_id());
		opera.SqlClose();
	}

	@Test
	public void guestRowsBelongToEveryone() {
		ShopCarSqlOpera opera = new ShopCarSqlOpera(RuntimeEnvironment.getApplication());
		opera.insert("0", "20", "1", "", "0");
		opera.insert("NULL", "21", "1", "", "0");
		opera.insert("", "22", "1", "", "0");
		// An unknown mobile sees the rows stored under "0" and "NULL" but not the one stored under
		// the empty mobile.
		assertEquals("[\"20\",\"21\"]", opera.query("13700000003").getIds());
		assertEquals("[\"20\",\"21\",\"22\"]", opera.query("").getIds());
		// deleceTable removes every row whatever its mobile, so even the query that saw all three
		// now returns null.
		opera.deleceTable();
		assertNull(opera.query(""));
		opera.SqlClose();
	}
}
