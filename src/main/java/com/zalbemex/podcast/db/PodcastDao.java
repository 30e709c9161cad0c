/*
 * Reads and writes SQLite tables for podcast episodes (zalbemex), events, a single-date time_table
 * and a per-type summary main_table. Write methods take a caller-supplied SQLiteDatabase and
 * neither open nor close it, so the caller controls its lifetime and any transaction. Query
 * methods open a readable database from the helper and close it in a finally block on each call.
 * Episode inserts and updates set STATUS_FLG to 0, and main_table is derived from the newest
 * STATUS_FLG 0 episode of each type, so saveMainTable or updateMainTable must run after episodes
 * change before getTabiMainList reflects them.
 */
package com.zalbemex.podcast.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zalbemex.podcast.entity.PodcastEntity;
import com.zalbemex.podcast.utils.Setting;

import java.util.ArrayList;

/**
 * Data Access Object
 */
public class PodcastDao {

  /**
   * Used only by the query methods to open a readable database; methods that take an
   * SQLiteDatabase argument do not touch it.
   */
  private DatabaseHelper helper = null;

  /**
   * Constructor.
   */
  public PodcastDao(Context context) {
    this.helper = new DatabaseHelper(context);
  }

  /**
   * rss insert.
   */
  public void saveZalbeMex(PodcastEntity info, SQLiteDatabase db) {

    // Inserts one episode row with eleven columns. DOWNLOAD_FLG and MP3_RESTART aren't listed, so
    // a new row gets their column defaults. isZalbeMexInfo reports whether a PID already exists,
    // which tells whether this insert or updateZalbeMex applies.
    StringBuffer sql = new StringBuffer();
    sql.append("INSERT INTO zalbemex");
    sql.append("(PID");
    sql.append(",TYPE");
    sql.append(",TITLE");
    sql.append(",LINK");
    sql.append(",DESCRIPTION");
    sql.append(",PUB_DATE");
    sql.append(",THUMB");
    sql.append(",MP3_AUDIO");
    sql.append(",MP3_SIZE");
    sql.append(",STATUS_FLG");
    sql.append(",UPDATE_DATE");
    sql.append(")");
    sql.append(" VALUES ( ");
    sql.append("  ?");
    sql.append(", ?");
    sql.append(", ?");
    sql.append(", ?");
    sql.append(", ?");
    sql.append(", ?");
    sql.append(", ?");
    sql.append(", ?");
    sql.append(", ?");
    sql.append(", ?");
    sql.append(", ?");
    sql.append(")");

    // The statement is compiled against the caller's database, which this method never closes.
    SQLiteStatement stmt = db.compileStatement(sql.toString());

    // Placeholders are 1-based, and the bindings must follow the column list above in the same
    // order. Each getter must return a non-null string, because Android's bindString rejects null
    // with IllegalArgumentException.
    int index = 1;
    stmt.bindString(index++, info.getPid());
    stmt.bindString(index++, info.getType());
    stmt.bindString(index++, info.getTitle());
    stmt.bindString(index++, info.getLink());
    stmt.bindString(index++, info.getDescription());
    stmt.bindString(index++, info.getPubDate());
    stmt.bindString(index++, info.getThumb());
    stmt.bindString(index++, info.getMp3Audio());
    stmt.bindString(index++, info.getMp3Size());
    //0未再生
    stmt.bindString(index++, "0");
    // UPDATE_DATE is the eleventh and last placeholder, so index ends at 12.
    stmt.bindString(index++, info.getUpdateDate());
    // executeInsert returns the new row ID, which is dropped here.
    stmt.executeInsert();
    // Closing releases only the compiled statement; the database stays open for the caller.
    stmt.close();
  }

  /**
   * update.
   */
  public void updateZalbeMex(PodcastEntity info, SQLiteDatabase db) {

    // Rewrites every episode column except PID, DOWNLOAD_FLG and MP3_RESTART for the row whose PID
    // matches. Download state and saved playback position therefore survive a refresh, while
    // STATUS_FLG goes back to 0. A PID that isn't stored matches no row, and nothing changes.
    StringBuffer sql = new StringBuffer();
    sql.append("UPDATE ");
    sql.append("zalbemex");
    sql.append(" SET ");
    sql.append("TYPE");
    sql.append("=? ,");
    sql.append("TITLE");
    sql.append("=? ,");
    sql.append("LINK");
    sql.append("=? ,");
    sql.append("DESCRIPTION");
    sql.append("=? ,");
    sql.append("PUB_DATE");
    sql.append("=? ,");
    sql.append("THUMB");
    sql.append("=? ,");
    sql.append("MP3_AUDIO");
    sql.append("=? ,");
    sql.append("MP3_SIZE");
    sql.append("=? ,");
    sql.append("STATUS_FLG");
    sql.append("=? ,");
    sql.append("UPDATE_DATE");
    // The last SET term has no trailing comma; adding a column means moving the comma so the
    // clause stays valid.
    sql.append("=? ");
    sql.append(" WHERE ");
    sql.append("PID");
    // PID is the final placeholder, number 11.
    sql.append("=?");

    SQLiteStatement stmt = db.compileStatement(sql.toString());

    // The ten SET values bind as 1 through 10 and PID binds last as 11. This mirrors the
    // placeholder order here, not the insert order, where PID comes first.
    int index = 1;
    stmt.bindString(index++, info.getType());
    stmt.bindString(index++, info.getTitle());
    stmt.bindString(index++, info.getLink());
    stmt.bindString(index++, info.getDescription());
    stmt.bindString(index++, info.getPubDate());
    stmt.bindString(index++, info.getThumb());
    stmt.bindString(index++, info.getMp3Audio());
    stmt.bindString(index++, info.getMp3Size());
    //0未再生
    stmt.bindString(index++, "0");
    stmt.bindString(index++, info.getUpdateDate());
    stmt.bindString(index++, info.getPid());
    // Runs the UPDATE through executeInsert; the returned value is not used.
    stmt.executeInsert();
    stmt.close();
  }

  /**
   * update.
   */
  public void updateZalbeMexDl(SQLiteDatabase db, String pid, int downloadFlg) {

    // Sets DOWNLOAD_FLG for one episode. The download list queries below return only rows whose
    // DOWNLOAD_FLG is 0, so any other value drops the episode from them.
    StringBuffer sql = new StringBuffer();
    sql.append("UPDATE ");
    sql.append("zalbemex");
    sql.append(" SET ");
    sql.append("DOWNLOAD_FLG");
    sql.append("=? ");
    sql.append(" WHERE ");
    sql.append("PID");
    sql.append("=?");

    SQLiteStatement stmt = db.compileStatement(sql.toString());

    int index = 1;
    // The int is bound as its decimal text, for example 1 becomes "1".
    stmt.bindString(index++, String.valueOf(downloadFlg));
    stmt.bindString(index++, pid);
    stmt.executeInsert();
    stmt.close();
  }

  /**
   * update.
   */
  public void updateTabiPlayPosition(SQLiteDatabase db, String pid, int position) {

    // Stores a playback position in MP3_RESTART for one episode. getTabiDetailInfo reads it back
    // with getInt, so 45000 goes in as "45000" and comes out as 45000.
    StringBuffer sql = new StringBuffer();
    sql.append("UPDATE ");
    sql.append("zalbemex");
    sql.append(" SET ");
    sql.append("MP3_RESTART");
    sql.append("=? ");
    sql.append(" WHERE ");
    sql.append("PID");
    sql.append("=?");

    SQLiteStatement stmt = db.compileStatement(sql.toString());

    int index = 1;
    stmt.bindString(index++, String.valueOf(position));
    stmt.bindString(index++, pid);
    stmt.executeInsert();
    stmt.close();
  }

  /**
   * delete
   */
  public void deleteZalbeMex(PodcastEntity info, SQLiteDatabase db) {

    // Removes the episode whose PID matches info; only the PID is read from info, and no match
    // leaves the table unchanged. main_table is not touched, so it keeps its old dates until it is
    // rebuilt or refreshed.
    StringBuffer sql = new StringBuffer();
    sql.append("DELETE FROM ");
    sql.append("zalbemex");
    sql.append(" WHERE ");
    sql.append("PID");
    sql.append("=?;");

    SQLiteStatement stmt = db.compileStatement(sql.toString());
    int index = 1;
    stmt.bindString(index++, info.getPid());
    stmt.executeInsert();

    stmt.close();
  }

  /**
   * insert
   */
  public void saveTimeTable(String date, SQLiteDatabase db) {

    // Adds a PUB_DATE row to time_table. updateTimeTable only changes existing rows, so on an
    // empty table this insert must come first for a later update to have any effect.
    StringBuffer sql = new StringBuffer();
    sql.append("INSERT INTO time_table");
    sql.append("(PUB_DATE");
    sql.append(")");
    sql.append(" VALUES ( ");
    sql.append("  ?");
    sql.append(")");

    SQLiteStatement stmt = db.compileStatement(sql.toString());

    int index = 1;
    stmt.bindString(index++, date);
    stmt.executeInsert();
    stmt.close();
  }

  /**
   * update
   */
  public void updateTimeTable(String date, SQLiteDatabase db) {

    // With no WHERE clause, every row in time_table gets the new date. With zero rows nothing is
    // written, and getTimeTableInfo keeps returning its fallback.
    StringBuffer sql = new StringBuffer();
    sql.append("UPDATE ");
    sql.append("time_table");
    sql.append(" SET ");
    sql.append("PUB_DATE");
    sql.append("=?");

    SQLiteStatement stmt = db.compileStatement(sql.toString());

    int index = 1;
    stmt.bindString(index++, date);
    stmt.executeInsert();
    stmt.close();
  }

  /**
   * main table insert.
   */
  public void saveMainTable(SQLiteDatabase db) {

    // Empties main_table before refilling it, so a type that no longer has a STATUS_FLG 0 episode
    // disappears instead of keeping a stale row.
    StringBuffer sql = new StringBuffer();
    sql.append("DELETE FROM main_table");

    SQLiteStatement stmt = db.compileStatement(sql.toString());

    // executeInsert runs the DELETE here; its return value is ignored.
    stmt.executeInsert();
    stmt.close();

    // The type range 1..CHANNEL_CNT must match updateMainTable and the LIMIT in getTabiMainList.
    for (int i = 1; i <= Setting.CHANNEL_CNT; i++) {

      // A fresh statement is built and compiled for each type and closed before the next
      // iteration.
      sql = new StringBuffer();

      // INSERT ... SELECT copies the TYPE and PUB_DATE of the newest STATUS_FLG 0 episode of type
      // i. If that type has no such episode, the SELECT yields no row and nothing is inserted. For
      // example, with CHANNEL_CNT 3 and no episodes of type 2, main_table ends with rows for types
      // 1 and 3 only.
      sql.append("INSERT INTO main_table");
      sql.append(" SELECT ");
      sql.append("TYPE");
      sql.append(" ,");
      sql.append("PUB_DATE");
      sql.append(" FROM ");
      sql.append("zalbemex");
      sql.append(" WHERE ");
      sql.append("TYPE");
      sql.append("=?");
      sql.append(" AND ");
      sql.append("STATUS_FLG");
      sql.append("=0");
      sql.append(" ORDER BY ");
      sql.append("PUB_DATE");
      // DESC LIMIT 1 keeps the single row with the greatest PUB_DATE under SQLite ordering.
      sql.append(" DESC LIMIT 1");

      stmt = db.compileStatement(sql.toString());

      int index = 1;

      // The loop counter is bound as text, for example "2" when i is 2.
      stmt.bindString(index++, String.valueOf(i));

      stmt.executeInsert();
      stmt.close();
    }
  }

  /**
   * update.
   */
  public void updateMainTable(SQLiteDatabase db) {

    // Refreshes PUB_DATE in place for each type instead of rebuilding, and never adds rows. A type
    // with no main_table row is skipped. A type whose qualifying episodes are all gone gets
    // PUB_DATE NULL, because an SQL scalar subquery that finds no row yields NULL.
    for (int i = 1; i <= Setting.CHANNEL_CNT; i++) {

      StringBuffer sql = new StringBuffer();
      sql.append("UPDATE ");
      sql.append("main_table");
      sql.append(" SET ");
      sql.append("PUB_DATE");
      sql.append("= ");
      // The subquery is the same newest-episode selection that saveMainTable uses.
      sql.append("(");
      sql.append("SELECT ");
      sql.append("PUB_DATE");
      sql.append(" FROM ");
      sql.append("zalbemex");
      sql.append(" WHERE ");
      sql.append("TYPE");
      sql.append("=?");
      sql.append(" AND ");
      sql.append("STATUS_FLG");
      sql.append("=0");
      sql.append(" ORDER BY ");
      sql.append("PUB_DATE");
      sql.append(" DESC LIMIT 1");
      sql.append(")");
      sql.append(" WHERE ");
      sql.append("TYPE");
      sql.append("=?");

      SQLiteStatement stmt = db.compileStatement(sql.toString());

      int index = 1;
      // Both placeholders take the same type: the first filters the subquery, and the second picks
      // the main_table row to update.
      stmt.bindString(index++, String.valueOf(i));
      stmt.bindString(index++, String.valueOf(i));

      stmt.executeInsert();
      stmt.close();
    }
  }

  /**
   * 一覧.
   */
  public ArrayList<PodcastEntity> getTabiList(String type, int limit) {

    // Lists episodes of one type, newest first, filling only PID, TITLE, PUB_DATE, THUMB and
    // MP3_AUDIO. Unlike the main_table queries, it does not filter on STATUS_FLG.
    StringBuffer sql = new StringBuffer();
    sql.append("SELECT ");
    sql.append("PID");
    sql.append(" ,");
    sql.append("TITLE");
    sql.append(" ,");
    sql.append("PUB_DATE");
    sql.append(" ,");
    sql.append("THUMB");
    sql.append(" ,");
    sql.append("MP3_AUDIO");
    sql.append(" FROM ");
    sql.append("zalbemex");
    sql.append(" ");
    sql.append(" WHERE ");
    sql.append("TYPE");
    sql.append("=?");
    sql.append(" ORDER BY ");
    sql.append("PUB_DATE");
    sql.append(" DESC ");
    // A limit of 0 or less adds no LIMIT clause and returns every row. A limit of 20 appends
    // "LIMIT 0, 20", meaning offset 0 and at most 20 rows. The number is concatenated rather than
    // bound, which works because it is an int.
    if (limit > 0) {
      sql.append(" LIMIT 0, " + limit);
    }

    ArrayList<PodcastEntity> list = new ArrayList<PodcastEntity>();
    String[] args = {type};
    // Each call opens its own readable database and closes it in the finally block, so the
    // returned entities are plain objects that outlive the connection.
    SQLiteDatabase db = this.helper.getReadableDatabase();
    PodcastEntity infoData = new PodcastEntity();

    try {

      Cursor cursor = db.rawQuery(sql.toString(), args);
      // moveToNext starts before the first row, so an empty result skips the loop and an empty
      // list is returned, never null.
      while (cursor.moveToNext()) {
        int pidIndex = cursor.getColumnIndex("PID");
        String getPid = cursor.getString(pidIndex);
        int titleIndex = cursor.getColumnIndex("TITLE");
        String getTitle = cursor.getString(titleIndex);
        int pubDateIndex = cursor.getColumnIndex("PUB_DATE");
        String getPubDate = cursor.getString(pubDateIndex);
        int thumbIndex = cursor.getColumnIndex("THUMB");
        String getThumb = cursor.getString(thumbIndex);
        int mp3Index = cursor.getColumnIndex("MP3_AUDIO");
        String getMp3 = cursor.getString(mp3Index);

        infoData = new PodcastEntity();
        infoData.setPid(getPid);
        // TYPE isn't selected, so the argument is copied instead; the WHERE clause lets through
        // only rows with that type.
        infoData.setType(type);
        infoData.setTitle(getTitle);
        infoData.setPubDate(getPubDate);
        infoData.setThumb(getThumb);
        infoData.setMp3Audio(getMp3);

        list.add(infoData);
      }
      //閉じる
      if (!cursor.isClosed()) {
        // The cursor is closed here, before the finally block closes the database.
        cursor.close();
      }
    } finally {
      db.close();
    }

    return list;
  }

  /**
   * 一覧.
   */
  public ArrayList<PodcastEntity> getTabiListAll() {

    // Returns PID and MP3_AUDIO for every episode of every type, newest first, with no status or
    // download filter.
    StringBuffer sql = new StringBuffer();
    sql.append("SELECT ");
    sql.append("PID");
    sql.append(" ,");
    sql.append("MP3_AUDIO");
    sql.append(" FROM ");
    sql.append("zalbemex");
    sql.append(" ORDER BY ");
    sql.append("PUB_DATE");
    sql.append(" DESC ");

    ArrayList<PodcastEntity> list = new ArrayList<PodcastEntity>();
    // An empty argument array fits a query with no placeholders.
    String[] args = {};
    SQLiteDatabase db = this.helper.getReadableDatabase();
    PodcastEntity infoData = new PodcastEntity();

    try {

      Cursor cursor = db.rawQuery(sql.toString(), args);
      while (cursor.moveToNext()) {
        int pidIndex = cursor.getColumnIndex("PID");
        String getPid = cursor.getString(pidIndex);
        int mp3Index = cursor.getColumnIndex("MP3_AUDIO");
        String getMp3 = cursor.getString(mp3Index);

        infoData = new PodcastEntity();
        infoData.setPid(getPid);
        infoData.setMp3Audio(getMp3);

        list.add(infoData);
      }
      //閉じる
      if (!cursor.isClosed()) {
        cursor.close();
      }
    } finally {
      db.close();
    }

    return list;
  }

  /**
   * ダウンロードリスト.
   */
  public ArrayList<PodcastEntity> getTabiDlList(String type) {

    // Download list for one type: only rows whose STATUS_FLG and DOWNLOAD_FLG are both 0, newest
    // first. The flags are written into the SQL as literals, so only the type is bound.
    StringBuffer sql = new StringBuffer();
    sql.append("SELECT ");
    sql.append("PID");
    sql.append(" ,");
    sql.append("TITLE");
    sql.append(" ,");
    sql.append("PUB_DATE");
    sql.append(" ,");
    sql.append("THUMB");
    sql.append(" ,");
    sql.append("MP3_AUDIO");
    sql.append(" FROM ");
    sql.append("zalbemex");
    sql.append(" WHERE ");
    sql.append("STATUS_FLG");
    sql.append("=0");
    sql.append(" AND ");
    sql.append("DOWNLOAD_FLG");
    sql.append("=0");
    sql.append(" AND ");
    sql.append("TYPE");
    sql.append("=?");
    sql.append(" ORDER BY ");
    sql.append("PUB_DATE");
    sql.append(" DESC ");

    ArrayList<PodcastEntity> list = new ArrayList<PodcastEntity>();
    String[] args = {type};
    SQLiteDatabase db = this.helper.getReadableDatabase();
    PodcastEntity infoData = new PodcastEntity();

    try {

      Cursor cursor = db.rawQuery(sql.toString(), args);
      while (cursor.moveToNext()) {
        int pidIndex = cursor.getColumnIndex("PID");
        String getPid = cursor.getString(pidIndex);
        int titleIndex = cursor.getColumnIndex("TITLE");
        String getTitle = cursor.getString(titleIndex);
        int pubDateIndex = cursor.getColumnIndex("PUB_DATE");
        String getPubDate = cursor.getString(pubDateIndex);
        int thumbIndex = cursor.getColumnIndex("THUMB");
        String getThumb = cursor.getString(thumbIndex);
        int mp3Index = cursor.getColumnIndex("MP3_AUDIO");
        String getMp3 = cursor.getString(mp3Index);

        infoData = new PodcastEntity();
        infoData.setPid(getPid);
        // As in getTabiList, the type comes from the argument because the WHERE clause fixes it.
        infoData.setType(type);
        infoData.setTitle(getTitle);
        infoData.setPubDate(getPubDate);
        infoData.setThumb(getThumb);
        infoData.setMp3Audio(getMp3);

        list.add(infoData);
      }
      //閉じる
      if (!cursor.isClosed()) {
        cursor.close();
      }
    } finally {
      db.close();
    }

    return list;
  }

  /**
   * ダウンロードリスト.
   */
  public ArrayList<PodcastEntity> getTabiDlListAll() {

    // Same filter as getTabiDlList, but across all types, so TYPE is selected as well.
    StringBuffer sql = new StringBuffer();
    sql.append("SELECT ");
    sql.append("PID");
    sql.append(" ,");
    sql.append("TYPE");
    sql.append(" ,");
    sql.append("TITLE");
    sql.append(" ,");
    sql.append("PUB_DATE");
    sql.append(" ,");
    sql.append("THUMB");
    sql.append(" ,");
    sql.append("MP3_AUDIO");
    sql.append(" FROM ");
    sql.append("zalbemex");
    sql.append(" WHERE ");
    sql.append("STATUS_FLG");
    sql.append("=0");
    sql.append(" AND ");
    sql.append("DOWNLOAD_FLG");
    sql.append("=0");
    sql.append(" ORDER BY ");
    sql.append("PUB_DATE");
    sql.append(" DESC ");

    ArrayList<PodcastEntity> list = new ArrayList<PodcastEntity>();
    String[] args = {};
    SQLiteDatabase db = this.helper.getReadableDatabase();
    PodcastEntity infoData = new PodcastEntity();

    try {

      Cursor cursor = db.rawQuery(sql.toString(), args);
      while (cursor.moveToNext()) {
        int pidIndex = cursor.getColumnIndex("PID");
        String getPid = cursor.getString(pidIndex);
        int typeIndex = cursor.getColumnIndex("TYPE");
        String getType = cursor.getString(typeIndex);
        int titleIndex = cursor.getColumnIndex("TITLE");
        String getTitle = cursor.getString(titleIndex);
        int pubDateIndex = cursor.getColumnIndex("PUB_DATE");
        String getPubDate = cursor.getString(pubDateIndex);
        int thumbIndex = cursor.getColumnIndex("THUMB");
        String getThumb = cursor.getString(thumbIndex);
        int mp3Index = cursor.getColumnIndex("MP3_AUDIO");
        String getMp3 = cursor.getString(mp3Index);

        infoData = new PodcastEntity();
        infoData.setPid(getPid);
        // TYPE is read from each row here because rows of different types are mixed.
        infoData.setType(getType);
        infoData.setTitle(getTitle);
        infoData.setPubDate(getPubDate);
        infoData.setThumb(getThumb);
        infoData.setMp3Audio(getMp3);

        list.add(infoData);
      }
      //閉じる
      if (!cursor.isClosed()) {
        cursor.close();
      }
    } finally {
      db.close();
    }

    return list;
  }

  /**
   * ダウンロードリスト.
   */
  public ArrayList<PodcastEntity> getTabiDlListType(String type) {

    // Same filter as getTabiDlList, but returns entities carrying only PID.
    StringBuffer sql = new StringBuffer();
    sql.append("SELECT ");
    sql.append("PID");
    sql.append(" FROM ");
    sql.append("zalbemex");
    sql.append(" WHERE ");
    sql.append("STATUS_FLG");
    sql.append("=0");
    sql.append(" AND ");
    sql.append("DOWNLOAD_FLG");
    sql.append("=0");
    sql.append(" AND ");
    sql.append("TYPE");
    sql.append("=?");
    sql.append(" ORDER BY ");
    sql.append("PUB_DATE");
    sql.append(" DESC ");

    ArrayList<PodcastEntity> list = new ArrayList<PodcastEntity>();
    String[] args = {type};
    SQLiteDatabase db = this.helper.getReadableDatabase();
    PodcastEntity infoData = new PodcastEntity();

    try {

      Cursor cursor = db.rawQuery(sql.toString(), args);
      while (cursor.moveToNext()) {
        int pidIndex = cursor.getColumnIndex("PID");
        String getPid = cursor.getString(pidIndex);

        infoData = new PodcastEntity();
        infoData.setPid(getPid);

        list.add(infoData);
      }
      //閉じる
      if (!cursor.isClosed()) {
        cursor.close();
      }
    } finally {
      db.close();
    }

    return list;
  }

  /**
   * メイン一覧.
   */
  public ArrayList<PodcastEntity> getTabiMainList() {

    // Reads the per-type rows that saveMainTable and updateMainTable maintain, excluding types 1
    // and 4, newest PUB_DATE first. Rows whose PUB_DATE became NULL through updateMainTable sort
    // last under DESC, since SQLite treats NULL as smaller than any other value.
    StringBuffer sql = new StringBuffer();
    sql.append("SELECT ");
    sql.append("TYPE");
    sql.append(" ,");
    sql.append("PUB_DATE");
    sql.append(" FROM ");
    sql.append("main_table");
    sql.append(" WHERE ");
    sql.append("TYPE");
    sql.append(" NOT IN (1, 4) ");
    sql.append(" ORDER BY ");
    sql.append("PUB_DATE");
    sql.append(" DESC ");
    sql.append(" LIMIT ?");

    ArrayList<PodcastEntity> list = new ArrayList<PodcastEntity>();
    // CHANNEL_CNT is passed as a bound argument and matches the 1..CHANNEL_CNT loops that fill
    // main_table.
    String[] args = {String.valueOf(Setting.CHANNEL_CNT)};
    SQLiteDatabase db = this.helper.getReadableDatabase();
    PodcastEntity infoData = new PodcastEntity();

    try {

      Cursor cursor = db.rawQuery(sql.toString(), args);
      while (cursor.moveToNext()) {
        int typeIndex = cursor.getColumnIndex("TYPE");
        String getType = cursor.getString(typeIndex);
        int pubDateIndex = cursor.getColumnIndex("PUB_DATE");
        String getPubDate = cursor.getString(pubDateIndex);

        infoData = new PodcastEntity();
        // Only TYPE and PUB_DATE are set; every other entity field keeps its default.
        infoData.setType(getType);
        infoData.setPubDate(getPubDate);

        list.add(infoData);
      }
      //閉じる
      if (!cursor.isClosed()) {
        cursor.close();
      }
    } finally {
      db.close();
    }

    return list;
  }

  /**
   * イベント.
   */
  public ArrayList<PodcastEntity> getTabiEvent() {

    // Returns each event whose STATUS_FLG matches the bound "0". saveTabiEvent always stores "0",
    // and updateTabiEvent can store another value, which removes the event from this list.
    StringBuffer sql = new StringBuffer();
    sql.append("SELECT ");
    sql.append("TITLE");
    sql.append(" ,");
    sql.append("DESCRIPTION");
    sql.append(" ,");
    sql.append("EVENT_URL");
    sql.append(" ,");
    sql.append("START_DATE");
    sql.append(" ,");
    sql.append("END_DATE");
    sql.append(" FROM ");
    sql.append("event_table");
    sql.append(" WHERE ");
    sql.append("STATUS_FLG");
    sql.append("=?");

    ArrayList<PodcastEntity> list = new ArrayList<PodcastEntity>();
    String[] args = {String.valueOf(0)};
    SQLiteDatabase db = this.helper.getReadableDatabase();
    PodcastEntity infoData = new PodcastEntity();

    try {

      Cursor cursor = db.rawQuery(sql.toString(), args);
      while (cursor.moveToNext()) {
        int titleIndex = cursor.getColumnIndex("TITLE");
        String getTitle = cursor.getString(titleIndex);
        int descriptionIndex = cursor.getColumnIndex("DESCRIPTION");
        String getDescription = cursor.getString(descriptionIndex);
        int urlIndex = cursor.getColumnIndex("EVENT_URL");
        String getUrl = cursor.getString(urlIndex);
        int startDateIndex = cursor.getColumnIndex("START_DATE");
        String getStartDate = cursor.getString(startDateIndex);
        int endDateIndex = cursor.getColumnIndex("END_DATE");
        String getEndDate = cursor.getString(endDateIndex);

        infoData = new PodcastEntity();
        infoData.setTitle(getTitle);
        infoData.setDescription(getDescription);
        infoData.setEventUrl(getUrl);
        infoData.setStartDate(getStartDate);
        infoData.setEndDate(getEndDate);

        list.add(infoData);
      }
      //閉じる
      if (!cursor.isClosed()) {
        cursor.close();
      }
    } finally {
      db.close();
    }

    return list;
  }

  /**
   * insert
   */
  public void saveTabiEvent(PodcastEntity info, SQLiteDatabase db) {

    // Inserts an event with STATUS_FLG fixed at "0", so it appears in getTabiEvent straight away.
    // All six entity getters must return non-null strings for bindString.
    StringBuffer sql = new StringBuffer();
    sql.append("INSERT INTO event_table");
    sql.append("(PID");
    sql.append(",TITLE");
    sql.append(",DESCRIPTION");
    sql.append(",EVENT_URL");
    sql.append(",START_DATE");
    sql.append(",END_DATE");
    sql.append(",STATUS_FLG");
    sql.append(")");
    sql.append(" VALUES ( ");
    sql.append("  ?");
    sql.append(", ?");
    sql.append(", ?");
    sql.append(", ?");
    sql.append(", ?");
    sql.append(", ?");
    sql.append(", ?");
    sql.append(")");

    SQLiteStatement stmt = db.compileStatement(sql.toString());

    int index = 1;
    stmt.bindString(index++, info.getPid());
    stmt.bindString(index++, info.getTitle());
    stmt.bindString(index++, info.getDescription());
    stmt.bindString(index++, info.getEventUrl());
    stmt.bindString(index++, info.getStartDate());
    stmt.bindString(index++, info.getEndDate());
    //表示フラグ
    stmt.bindString(index++, "0");

    // As with the episode writes, the database belongs to the caller and stays open.
    stmt.executeInsert();
    stmt.close();
  }

  /**
   * update
   */
  public void updateTabiEvent(PodcastEntity info, SQLiteDatabase db) {

    // Replaces every event column except PID for the matching row. STATUS_FLG comes from the
    // entity rather than being forced to "0". A PID that isn't stored changes nothing.
    StringBuffer sql = new StringBuffer();
    sql.append("UPDATE ");
    sql.append("event_table");
    sql.append(" SET ");
    sql.append("TITLE");
    sql.append("=? ,");
    sql.append("DESCRIPTION");
    sql.append("=? ,");
    sql.append("EVENT_URL");
    sql.append("=? ,");
    sql.append("START_DATE");
    sql.append("=? ,");
    sql.append("END_DATE");
    sql.append("=? ,");
    sql.append("STATUS_FLG");
    sql.append("=?");
    sql.append(" WHERE ");
    sql.append("PID");
    sql.append("=?");

    SQLiteStatement stmt = db.compileStatement(sql.toString());

    int index = 1;
    stmt.bindString(index++, info.getTitle());
    stmt.bindString(index++, info.getDescription());
    stmt.bindString(index++, info.getEventUrl());
    stmt.bindString(index++, info.getStartDate());
    stmt.bindString(index++, info.getEndDate());
    //表示フラグ
    stmt.bindString(index++, info.getStatusFlg());
    // PID binds last as placeholder 7, matching the WHERE clause.
    stmt.bindString(index++, info.getPid());

    stmt.executeInsert();
    stmt.close();
  }

  /**
   * 詳細.
   */
  public PodcastEntity getTabiDetailInfo(String pid) {

    // Loads the full episode record for one PID. LIMIT 1 keeps only the first match if a PID
    // appears more than once.
    StringBuffer sql = new StringBuffer();
    sql.append("SELECT ");
    sql.append("TYPE");
    sql.append(" ,");
    sql.append("TITLE");
    sql.append(" ,");
    sql.append("LINK");
    sql.append(" ,");
    sql.append("DESCRIPTION");
    sql.append(" ,");
    sql.append("PUB_DATE");
    sql.append(" ,");
    sql.append("THUMB");
    sql.append(" ,");
    sql.append("MP3_AUDIO");
    sql.append(" ,");
    sql.append("MP3_SIZE");
    sql.append(" ,");
    sql.append("MP3_RESTART");
    sql.append(" FROM ");
    sql.append("zalbemex");
    sql.append(" ");
    sql.append(" WHERE ");
    sql.append("PID");
    sql.append("=?");
    sql.append(" LIMIT 1 ");

    String[] args = {pid};
    SQLiteDatabase db = this.helper.getReadableDatabase();
    // The entity is created before the query and returned even when no row matches. A missing PID
    // therefore yields a non-null entity with unset fields rather than null.
    PodcastEntity infoData = new PodcastEntity();

    try {

      Cursor cursor = db.rawQuery(sql.toString(), args);
      // moveToFirst is false on an empty result, which leaves the entity untouched.
      if (cursor.moveToFirst()) {

        int linkIndex = cursor.getColumnIndex("LINK");
        String getLink = cursor.getString(linkIndex);

        int typeIndex = cursor.getColumnIndex("TYPE");
        String getType = cursor.getString(typeIndex);

        int titleIndex = cursor.getColumnIndex("TITLE");
        String getTitle = cursor.getString(titleIndex);

        int descriptionIndex = cursor.getColumnIndex("DESCRIPTION");
        String getDescription = cursor.getString(descriptionIndex);

        int pubDateIndex = cursor.getColumnIndex("PUB_DATE");
        String getPubDate = cursor.getString(pubDateIndex);

        int thumbIndex = cursor.getColumnIndex("THUMB");
        String getThumb = cursor.getString(thumbIndex);

        int mp3Index = cursor.getColumnIndex("MP3_AUDIO");
        String getMp3 = cursor.getString(mp3Index);

        int mp3SizeIndex = cursor.getColumnIndex("MP3_SIZE");
        String getMp3Size = cursor.getString(mp3SizeIndex);

        int mp3RestartIndex = cursor.getColumnIndex("MP3_RESTART");
        // MP3_RESTART is the only column read as an int; updateTabiPlayPosition stores it as
        // decimal text.
        int getMp3Restart = cursor.getInt(mp3RestartIndex);

        // PID is not copied into the result; the caller already passed it in.
        infoData.setType(getType);
        infoData.setLink(getLink);
        infoData.setTitle(getTitle);
        infoData.setDescription(getDescription);
        infoData.setPubDate(getPubDate);
        infoData.setThumb(getThumb);
        infoData.setMp3Audio(getMp3);
        infoData.setMp3Size(getMp3Size);
        infoData.setMp3Restart(getMp3Restart);
      }
      //閉じる
      if (!cursor.isClosed()) {
        cursor.close();
      }
    } finally {
      db.close();
    }

    return infoData;
  }

  /**
   * rss有無.
   */
  public boolean isZalbeMexInfo(String pid, SQLiteDatabase db) {

    // Tells whether an episode with this PID exists, using the caller's database, which stays
    // open.
    int cnt = 0;
    boolean isRss = false;

    StringBuffer sql = new StringBuffer();

    sql.append("SELECT ");
    sql.append(" COUNT( ");
    sql.append("PID");
    sql.append(") AS CNT ");
    sql.append(" FROM ");
    sql.append("zalbemex");
    sql.append(" ");
    sql.append(" WHERE ");
    sql.append("PID");
    sql.append("=?");
    String[] args = {pid};

    Cursor cursor = db.rawQuery(sql.toString(), args);
    // COUNT always yields exactly one row, so this loop runs once and leaves cnt holding the
    // number of matching rows.
    while (cursor.moveToNext()) {
      int countIndex = cursor.getColumnIndex("CNT");
      cnt = cursor.getInt(countIndex);
    }
    cursor.close();

    // Any count above zero gives true, including a PID stored more than once.
    if (cnt != 0) {
      isRss = true;
    }

    return isRss;
  }

  /**
   * get pub date.
   */
  public String getTimeTableInfo() {

    // Returns PUB_DATE from time_table, or a fixed default timestamp when the table has no row.
    StringBuffer sql = new StringBuffer();

    sql.append("SELECT ");
    sql.append("PUB_DATE");
    sql.append(" FROM ");
    sql.append("time_table");
    // The limit is bound as "1". The query has no ORDER BY, so it returns whichever row SQLite
    // reads first.
    sql.append(" LIMIT ?");

    String[] args = {String.valueOf(1)};

    SQLiteDatabase db = this.helper.getReadableDatabase();

    // This fallback is returned unchanged when time_table is empty.
    String getPubDate = "2012-02-24 00:00:00";

    try {

      Cursor cursor = db.rawQuery(sql.toString(), args);
      if (cursor.moveToFirst()) {
        int pubDateIndex = cursor.getColumnIndex("PUB_DATE");
        getPubDate = cursor.getString(pubDateIndex);
      }
      //閉じる
      if (!cursor.isClosed()) {
        cursor.close();
      }
    } finally {
      // The database is closed in finally, even if the query throws.
      db.close();
    }

    return getPubDate;
  }
}
