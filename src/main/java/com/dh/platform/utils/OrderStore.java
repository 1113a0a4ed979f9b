/*
 * Keeps the SDK's purchase records in a local SQLite database, "dh_orders.db" at version 1,
 * through one helper per application context. addOrder copies a transaction's id, user, product
 * and price into their own columns and also stores the whole object as JSON. addTrans stores only
 * the JSON. getAllTrans reads the trans rows back oldest first and sets each object's id to its
 * row id; that id is what deleteTrans expects.
 */
package com.dh.platform.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dh.framework.utils.DHJsonUtils;
import com.dh.platform.entities.DHTransData;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's order records: "orders" holds every order the server (or the SDK) gave an id,
 * "trans" the transactions whose check at the server has not succeeded yet.
 */
public class OrderStore extends SQLiteOpenHelper {
	private static OrderStore instance;
	private final Context appContext;

	private OrderStore(Context context) {
		super(context, "dh_orders.db", null, 1);
		appContext = context;
	}

	/**
	 * Only the application context is kept, so the helper never holds on to an activity;
	 * synchronized so two threads cannot each build a helper.
	 */
	public static synchronized OrderStore getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.appContext != app) {
			instance = new OrderStore(app);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The order's key fields get their own columns so they can be queried; data holds the full
		// object as JSON.
		db.execSQL("CREATE TABLE orders (_id INTEGER PRIMARY KEY AUTOINCREMENT, dhorder TEXT, userid TEXT,"
				+ " proid TEXT, price TEXT, sdk_order INTEGER, data TEXT)");
		db.execSQL("CREATE TABLE trans (_id INTEGER PRIMARY KEY AUTOINCREMENT, data TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * The new row id, or -1 when the insert failed.
	 */
	public long addOrder(DHTransData data) {
		ContentValues values = new ContentValues();
		values.put("dhorder", data.dhorder);
		values.put("userid", data.getUserid());
		values.put("proid", data.getProid());
		values.put("price", data.getPrice());
		// SQLite has no boolean type, so the flag is stored as 1 or 0.
		values.put("sdk_order", data.isSDKOrder ? 1 : 0);
		values.put("data", DHJsonUtils.toJson(data));
		return getWritableDatabase().insert("orders", null, values);
	}

	public long addTrans(DHTransData data) {
		ContentValues values = new ContentValues();
		values.put("data", DHJsonUtils.toJson(data));
		return getWritableDatabase().insert("trans", null, values);
	}

	/**
	 * The number of rows deleted.
	 */
	public long deleteTrans(long id) {
		// An id that matches no row deletes nothing and returns 0.
		return getWritableDatabase().delete("trans", "_id = ?", new String[] { String.valueOf(id) });
	}

	/**
	 * Every stored transaction, its id set to its row.
	 */
	public List<DHTransData> getAllTrans() {
		List<DHTransData> list = new ArrayList<DHTransData>();
		// Sorting by the AUTOINCREMENT _id returns the rows in the order they were inserted.
		Cursor cursor = getReadableDatabase().query("trans", new String[] { "_id", "data" }, null, null, null, null, "_id");
		try {
			while (cursor.moveToNext()) {
				DHTransData data = DHJsonUtils.fromJson(cursor.getString(1), DHTransData.class);
				// A row for which fromJson gives null is left out of the list but stays in the
				// table.
				if (data != null) {
					data.setId(cursor.getLong(0));
					list.add(data);
				}
			}
		} finally {
			// The finally block closes the cursor even when parsing throws.
			cursor.close();
		}
		return list;
	}
}
