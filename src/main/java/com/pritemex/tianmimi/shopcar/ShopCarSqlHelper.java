/*
 * Creates the local SQLite database that holds cart rows in a single table. Each row stores the
 * owning user, goods id, quantity, spec text and spec id. ShopCarSqlOpera builds its statements
 * from the static name constants here, so changing one changes that SQL too.
 */
package com.pritemex.tianmimi.shopcar;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 
 * 购物车 数据库
 * 
 *
 */
public class ShopCarSqlHelper extends SQLiteOpenHelper {

	/**
	 * 购物车 username(用户名) goods_id 商品id：buy_num(购买件数)
	 * specs(规格) specs_id(规格id)
	 */
	public static String name = "db_shop_car";// 数据库
	public static SQLiteDatabase.CursorFactory factory = null;// 数据库
	public static int version = 1;// 数据库
	public static String table = "table_shop_car";// 表
	public static String username = "username";// 字段
	/**
	 * The goods id is stored in a column named "id"; callers should always go through these
	 * constants.
	 */
	public static String goods_id = "id";// 字段
	public static String buy_num = "buy_num";// 字段
	public static String specs = "specs";// 字段 specs_表示
	public static String specs_id = "specs_id";// 字段 规格id

	public ShopCarSqlHelper(Context context) {
		super(context, name, factory, version);// 必须通过super调用父类当中的构造函数
	}

	public void onCreate(SQLiteDatabase db) {
		// Every column is text and not null, and there is no key or unique constraint, so the same
		// goods and spec can be stored twice.
		String sql = "create table " + table + "(" + username
				+ " varchar(60) not null," + goods_id + " varchar(60) not null,"
				+ buy_num + " varchar(20) not null ," + specs
				+ " text not null," 
				+ specs_id + " varchar(60) not null"
				+ ");";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
