/*
 * Creates and versions the app's local SQLite database through SQLiteOpenHelper. On first open,
 * onCreate builds the podcast table and its index, a one-row time table, a main table and an event
 * table, all inside one transaction. When an older install is opened, onUpgrade brings a version 1
 * schema forward. The helper holds no state beyond the name and version it passes to the
 * superclass.
 */
package com.zalbemex.podcast.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/*******************************************************************
 * SQLite関連の操作をするクラス
 *******************************************************************/
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "zalbemexPodcast.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs; onCreate
	 * runs only when no database file exists yet.
	 */
	private static final int DB_VER = 2;


	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VER);
	}

	/**********************************************************************
	 * データベース生成
	 **********************************************************************/
	@Override
	public void onCreate(SQLiteDatabase db) {
		// All statements share one transaction, so if any execSQL throws, endTransaction in the
		// finally block rolls everything back and no partial schema is left.
		db.beginTransaction();
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("CREATE TABLE zalbemex (");
			sql.append("_ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
			sql.append("PID INTEGER(4) NOT NULL,");
			sql.append("TYPE INTEGER(2) NOT NULL,");
			sql.append("TITLE TEXT(100) NOT NULL,");
			sql.append("LINK TEXT(100) NOT NULL,");
			sql.append("DESCRIPTION TEXT(1000) NOT NULL,");
			sql.append("PUB_DATE DATETIME NOT NULL,");
			sql.append("THUMB TEXT(100) NOT NULL,");
			sql.append("MP3_AUDIO TEXT(100) NOT NULL,");
			sql.append("MP3_SIZE TEXT(10) NOT NULL,");
			// MP3_RESTART is already in the fresh schema, and onUpgrade adds the same column to
			// databases made at version 1, so both paths end with the same columns.
			sql.append("MP3_RESTART INTEGER(20) NOT NULL DEFAULT 0,");
			sql.append("STATUS_FLG INTEGER(1) NOT NULL DEFAULT 0,");
			sql.append("DOWNLOAD_FLG INTEGER(1) NOT NULL DEFAULT 1,");
			sql.append("UPDATE_DATE DATETIME NOT NULL");
			sql.append(")");
			db.execSQL(sql.toString());

			// インデックス作成
			StringBuffer buf = new StringBuffer();
			// The index covers TYPE first and then PUB_DATE, which suits lookups that filter by
			// type and then order or range by date.
			buf.append("CREATE INDEX zalbemex_idx ON ");
			buf.append("zalbemex");
			buf.append("(TYPE");
			buf.append(",PUB_DATE)");
			db.execSQL(buf.toString());

			sql = new StringBuilder();
			sql.append("CREATE TABLE time_table (");
			sql.append("_ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
			sql.append("PUB_DATE DATETIME NOT NULL DEFAULT '2012-02-06'");
			sql.append(")");
			db.execSQL(sql.toString());

			buf = new StringBuffer();
			buf.append("INSERT INTO time_table");
			buf.append("(PUB_DATE");
			buf.append(") VALUES ( ");
			// time_table is seeded with a single row so that later date updates have a row to
			// change; the value inserted here overrides the column default.
			buf.append("  '2012-04-06'");
			buf.append(")");
			db.execSQL(buf.toString());

			sql = new StringBuilder();
			sql.append("CREATE TABLE main_table (");
			sql.append("TYPE INTEGER(2) NOT NULL,");
			sql.append("PUB_DATE DATETIME NOT NULL");
			sql.append(")");
			db.execSQL(sql.toString());

			sql = new StringBuilder();
			sql.append("CREATE TABLE event_table (");
			sql.append("_ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
			sql.append("PID INTEGER(3) NOT NULL,");
			sql.append("TITLE TEXT(200) NOT NULL,");
			sql.append("DESCRIPTION TEXT(1000) NOT NULL,");
			sql.append("EVENT_URL TEXT(256) NOT NULL,");
			sql.append("START_DATE DATETIME NOT NULL,");
			sql.append("END_DATE DATETIME NOT NULL,");
			sql.append("STATUS_FLG INTEGER(1) NOT NULL DEFAULT 0");
			sql.append(")");
			db.execSQL(sql.toString());

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**********************************************************************
	 * データベースのバージョンが変更された時に行う処理
	 **********************************************************************/
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only the exact step from 1 to 2 is handled; any other pair of versions leaves the schema
		// unchanged.
		if (oldVersion == 1 && newVersion == 2) {
			StringBuilder sql = new StringBuilder();

			sql.append("ALTER TABLE zalbemex ADD COLUMN ");
			sql.append("MP3_RESTART INTEGER(20) NOT NULL DEFAULT 0;");
			db.execSQL(sql.toString());
		}
	}
}
