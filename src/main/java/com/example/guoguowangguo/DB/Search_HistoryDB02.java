/*
 * Keeps shop searches in their own file and table, apart from Search_HistoryDB; goods_name has no
 * unique constraint, so the same term is stored twice unless the caller checks first, and onCreate
 * runs only on first open.
 */
package com.example.guoguowangguo.DB;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 店铺商品搜索历史数据库，表 search_tbofshop(id, goods_name)。增删查由 SearchActivity02 直接写 SQL。
 */
public class Search_HistoryDB02 extends SQLiteOpenHelper {
	private static final String DB_NAME = "search_history_shop.db";
	private static final int DB_VERSION = 1;

	public Search_HistoryDB02(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table search_tbofshop(id integer primary key autoincrement, goods_name text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
