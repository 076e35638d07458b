/*
 * Builds and reads a small SQLite region database. The first time the file is opened,
 * SQLiteOpenHelper calls onCreate, which makes three tables and fills them from the PROVINCES,
 * CITIES and AREAS arrays, each child row carrying its parent's code. Callers open a
 * SQLiteDatabase, usually after createDataBase, and pass it to the query methods, which walk
 * province to city to district, map codes to names, or map a city name to its code. Single-value
 * lookups that find nothing return an empty string, not null.
 */
package com.example.guoguowangguo.DB;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 省市区数据库。数据随应用一起提供（下面的几张小表），第一次打开数据库时在 onCreate 里建表并插入。
 * 省、市、区县各用一张表，下一级用上一级的编码作为 parent。
 */
public class DBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "region.db";
	/**
	 * Raising this calls onUpgrade, which is empty, and never reruns onCreate, so rows added to
	 * the arrays reach only new installs.
	 */
	private static final int DB_VERSION = 1;

	/** 省份：编码, 名称 */
	private static final String[][] PROVINCES = {
			{ "110000", "北京市" },
			{ "310000", "上海市" },
			{ "330000", "浙江省" },
			{ "440000", "广东省" },
	};

	/** 城市：编码, 名称, 所属省份编码 */
	private static final String[][] CITIES = {
			{ "110100", "北京市", "110000" },
			{ "310100", "上海市", "310000" },
			{ "330100", "杭州市", "330000" },
			{ "330200", "宁波市", "330000" },
			{ "330300", "温州市", "330000" },
			{ "440100", "广州市", "440000" },
			{ "440300", "深圳市", "440000" },
			{ "440400", "珠海市", "440000" },
	};

	/** 区县：编码, 名称, 所属城市编码 */
	private static final String[][] AREAS = {
			{ "110101", "东城区", "110100" },
			{ "110102", "西城区", "110100" },
			{ "110105", "朝阳区", "110100" },
			{ "110108", "海淀区", "110100" },
			{ "310101", "黄浦区", "310100" },
			{ "310104", "徐汇区", "310100" },
			{ "310105", "长宁区", "310100" },
			{ "310115", "浦东新区", "310100" },
			{ "330102", "上城区", "330100" },
			{ "330105", "拱墅区", "330100" },
			{ "330106", "西湖区", "330100" },
			{ "330108", "滨江区", "330100" },
			{ "330203", "海曙区", "330200" },
			{ "330205", "江北区", "330200" },
			{ "330206", "北仑区", "330200" },
			{ "330302", "鹿城区", "330300" },
			{ "330303", "龙湾区", "330300" },
			{ "330304", "瓯海区", "330300" },
			{ "440104", "越秀区", "440100" },
			{ "440105", "海珠区", "440100" },
			{ "440106", "天河区", "440100" },
			{ "440111", "白云区", "440100" },
			{ "440303", "罗湖区", "440300" },
			{ "440304", "福田区", "440300" },
			{ "440305", "南山区", "440300" },
			{ "440306", "宝安区", "440300" },
			{ "440402", "香洲区", "440400" },
			{ "440403", "斗门区", "440400" },
			{ "440404", "金湾区", "440400" },
	};

	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * 确保数据库已经存在并有数据：第一次打开时会走 onCreate 建表插数据。
	 */
	public void createDataBase() throws IOException {
		// Called for its side effect only: the first open of the file runs onCreate, and the
		// returned handle is dropped.
		getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Codes are text primary keys, so a repeated code in the arrays makes its insert throw and
		// stops database creation.
		db.execSQL("create table provinces(provinceid text primary key, province text)");
		db.execSQL("create table cities(cityid text primary key, city text, provinceid text)");
		db.execSQL("create table areas(areaid text primary key, area text, cityid text)");
		// Bound arguments fill the ? marks in array order, so every row must list code, name, then
		// parent code to match the insert's column order.
		for (String[] row : PROVINCES) {
			db.execSQL("insert into provinces(provinceid, province) values(?, ?)", row);
		}
		for (String[] row : CITIES) {
			db.execSQL("insert into cities(cityid, city, provinceid) values(?, ?, ?)", row);
		}
		for (String[] row : AREAS) {
			db.execSQL("insert into areas(areaid, area, cityid) values(?, ?, ?)", row);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 查出所有省
	 */
	public List<ProvinceModel> getProvice(SQLiteDatabase db) {
		List<ProvinceModel> list = new ArrayList<ProvinceModel>();
		// Ordering by text code matches numeric order here because every code has six digits, e.g.
		// 110000 before 310000.
		Cursor cursor = db.rawQuery("select provinceid, province from provinces order by provinceid", null);
		while (cursor.moveToNext()) {
			list.add(new ProvinceModel(cursor.getString(0), cursor.getString(1)));
		}
		cursor.close();
		return list;
	}

	/**
	 * 根据省份编码查出该省的城市
	 */
	public List<CityModel> getCityByParentId(SQLiteDatabase db, String provinceId) {
		List<CityModel> list = new ArrayList<CityModel>();
		Cursor cursor = db.rawQuery("select cityid, city from cities where provinceid = ? order by cityid",
				new String[] { provinceId });
		// A code with no cities, such as one not in PROVINCES, returns an empty list, not null.
		while (cursor.moveToNext()) {
			list.add(new CityModel(cursor.getString(0), cursor.getString(1)));
		}
		cursor.close();
		return list;
	}

	/**
	 * 根据城市编码查出该市的区县
	 */
	public List<DistrictModel> getDistrictById(SQLiteDatabase db, String cityId) {
		List<DistrictModel> list = new ArrayList<DistrictModel>();
		// Example: cityId 330100 returns 上城区, 拱墅区, 西湖区 and 滨江区 in areaid order.
		Cursor cursor = db.rawQuery("select areaid, area from areas where cityid = ? order by areaid",
				new String[] { cityId });
		while (cursor.moveToNext()) {
			list.add(new DistrictModel(cursor.getString(0), cursor.getString(1)));
		}
		cursor.close();
		return list;
	}

	/**
	 * 省份编码 → 省份名称，查不到时返回空串
	 */
	public String code_getProvice(SQLiteDatabase db, String code) {
		// Example: 330000 gives 浙江省, while an unknown code gives an empty string.
		return queryOne(db, "select province from provinces where provinceid = ?", code);
	}

	/**
	 * 城市编码 → 城市名称，查不到时返回空串
	 */
	public String code_getCity(SQLiteDatabase db, String code) {
		return queryOne(db, "select city from cities where cityid = ?", code);
	}

	/**
	 * 区县编码 → 区县名称，查不到时返回空串
	 */
	public String code_getDistrict(SQLiteDatabase db, String code) {
		return queryOne(db, "select area from areas where areaid = ?", code);
	}

	/**
	 * 城市名称 → 城市编码，查不到（或没有定位到城市）时返回空串。
	 * 定位得到的城市名可能带"市"也可能不带，两种写法都能查到。
	 */
	public String name_getcity(SQLiteDatabase db, String cityName) {
		// Null or empty names return at once, without querying.
		if (cityName == null || cityName.equals("")) {
			return "";
		}
		String name = cityName;
		// Only one trailing 市 is removed, then both forms are tried: 杭州 and 杭州市 both resolve to
		// 330100, and 北京, stored as 北京市, matches through the second form.
		if (name.endsWith("市")) {
			name = name.substring(0, name.length() - 1);
		}
		return queryOne(db, "select cityid from cities where city = ? or city = ?", name, name + "市");
	}

	/**
	 * 执行只取一个值的查询，没有结果时返回空串
	 */
	private String queryOne(SQLiteDatabase db, String sql, String... args) {
		String value = "";
		Cursor cursor = db.rawQuery(sql, args);
		// moveToFirst is false when there are no rows, keeping the empty default; if several rows
		// match, only the first is read.
		if (cursor.moveToFirst()) {
			value = cursor.getString(0);
		}
		cursor.close();
		return value;
	}
}
