/*
 * Wraps the cart table with insert, update, delete and query calls, using the column constants
 * from ShopCarSqlHelper. The constructor opens the database once, and every method reuses that
 * handle until SqlClose closes it. Rows are matched by goods id, spec id and user together, and
 * quantities are stored as strings.
 */
package com.pritemex.tianmimi.shopcar;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车的数据库操作
 * 
 *
 */
public class ShopCarSqlOpera {

	private ShopCarSqlHelper helper;
	private SQLiteDatabase sql;
	private Gson gson;

	public ShopCarSqlOpera(Context context) {
		this.helper = new ShopCarSqlHelper(context);
		// Opened once here and shared by every method, so no method should be called after
		// SqlClose.
		sql = this.helper.getReadableDatabase();
		gson = new Gson();
	}

	/**
	 * 插入购物车数据
	 * 
	 * @param username
	 * @param goods_id
	 * @param buy_num
	 * @param specs
	 * @param specs_id
	 */
	public void insert(String username, String goods_id, String buy_num,
			String specs, String specs_id) {

		ContentValues values = new ContentValues();
		values.put(ShopCarSqlHelper.goods_id, goods_id);
		values.put(ShopCarSqlHelper.buy_num, buy_num);
		values.put(ShopCarSqlHelper.specs, specs);
		values.put(ShopCarSqlHelper.specs_id, specs_id);
		values.put(ShopCarSqlHelper.username, username);

		sql.insert(ShopCarSqlHelper.table, buy_num, values);
		Log.i("TAG", "-----insert--------");
	}

	public void delete(String username, String goods_id, String specs_id) {
		// The placeholders bind in order to goods_id, specs_id and username, so every row matching
		// all three is removed.
		String whereClause = ShopCarSqlHelper.goods_id + "=?" + "and "
				+ ShopCarSqlHelper.specs_id + "=?" + "and "
				+ ShopCarSqlHelper.username + "=?";
		String[] whereArgs = { goods_id, specs_id, username };
		sql.delete(ShopCarSqlHelper.table, whereClause, whereArgs);
	}

	/**
	 * Overwrites only buy_num on the rows matching goods id, spec id and user; no row is created
	 * when none match.
	 */
	public void update(String username, String goods_id, String buy_num,
			String specs_id) {
		ContentValues cv = new ContentValues();
		cv.put(ShopCarSqlHelper.buy_num, buy_num);
		String whereClause = ShopCarSqlHelper.goods_id + "=?" + "and "
				+ ShopCarSqlHelper.specs_id + "=?" + "and "
				+ ShopCarSqlHelper.username + "=?";
		String[] whereArgs = { goods_id, specs_id, username };
		sql.update(ShopCarSqlHelper.table, cv, whereClause, whereArgs);
	}

	/**
	 * 查询指定username（以及 "0"、"NULL"）的购物车记录，
	 * 没有记录时返回 null
	 * 
	 * @param username
	 *            用户名
	 */
	public Info_2 query(String username) {
		List<InfoSqlValue> sqlValues = new ArrayList<InfoSqlValue>();
		Info_2 info_ = null;
		String id_list = "[";
		List<String> idList = new ArrayList<String>();
		// Reads the whole table and filters in Java. A row is kept when its user equals username
		// or is the text "0" or "NULL", so username must not be null.
		Cursor c = sql.rawQuery("select * from " + ShopCarSqlHelper.table, null);
		if (c.moveToFirst()) {// 判断游标是否为空
			for (int i = 0; i < c.getCount(); i++) {
				InfoSqlValue info = new InfoSqlValue();
				c.moveToPosition(i);// 遍历每一项
				Log.i("TAG",c.getCount() + "\tOO" + c.getString((c.getColumnIndex(ShopCarSqlHelper.username))));
				if(username.equals(c.getString((c.getColumnIndex(ShopCarSqlHelper.username))))
						|| "0".equals(c.getString((c.getColumnIndex(ShopCarSqlHelper.username))))
						|| "NULL".equals(c.getString((c.getColumnIndex(ShopCarSqlHelper.username))))
						){
					idList.add(c.getString((c.getColumnIndex(ShopCarSqlHelper.goods_id))));
					info.setGoods_id(c.getString((c.getColumnIndex(ShopCarSqlHelper.goods_id))));
					info.setSpecs_id(
							c.getString((c.getColumnIndex(ShopCarSqlHelper.specs_id))));
					info.setSpecs(
							c.getString((c.getColumnIndex(ShopCarSqlHelper.specs))));
					info.setBuy_num(
							c.getString((c.getColumnIndex(ShopCarSqlHelper.buy_num))));
					// id_list only feeds the log output; the returned ids come from idList.
					if(i < c.getCount()-1)
						id_list += "" + ",";
					sqlValues.add(info);
				}
			}
			id_list += "" + "]";
			Log.e("TAG", id_list);
			c.close();
			info_ = new Info_2();
			Log.e("TAG", id_list);
			// ids is idList as a JSON array, e.g. goods ids 12 and 15 give ["12","15"]; a goods id
			// stored with two specs appears twice.
			info_.setIds(gson.toJson(idList));
			info_.setSqlValues(sqlValues);
			// The result is null both for an empty table and when no row matches, so callers need
			// only one null check.
			if(info_.getSqlValues().size()== 0)
				info_ = null;
		} else {
			c.close();
			return null;
		}
		return info_;
	}
	
	/**
	 * Clears the cart rows of every user, not just the current one.
	 */
	public void deleceTable(){
		sql.delete(ShopCarSqlHelper.table, null, null);
	}

	public void SqlClose() {
		if (sql.isOpen())
			sql.close();
	}
}
