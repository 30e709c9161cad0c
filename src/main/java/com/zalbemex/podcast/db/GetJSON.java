/*
 * Moves data between the server, the local SQLite database and shared preferences. Each public
 * save or update method opens a writable database from the given DatabaseHelper, runs one private
 * step that delegates to PodcastDao inside a transaction, and closes the database. An exception
 * inside is logged and swallowed, so nothing that step wrote is committed and the caller is not
 * told. The Context used for PodcastDao and preferences lives in a static field set by the Context
 * constructor, and the two static methods post a prepared HttpPost and return the response body as
 * text.
 */
package com.zalbemex.podcast.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zalbemex.podcast.entity.PodcastEntity;
import com.zalbemex.podcast.utils.Check;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*******************************************************************
 * JSONデータの解析・保存を行うクラス
 *******************************************************************/
public class GetJSON {

	private static final String TAG = "GetJSON";

	/**
	 * Static, so every instance, including those made with the no-argument constructor, sees the
	 * Context set by the most recent GetJSON(Context) call.
	 */
	static Context con;
	private SharedPreferences prefer;

	public GetJSON(Context con) {
		GetJSON.con = con;
	}

	/**
	 * Leaves con as it is, so methods that build a PodcastDao or read preferences rely on an
	 * earlier GetJSON(Context) call.
	 */
	public GetJSON() {
	}

	/********************************************************************************
	 *
	 * 旅々コンテンツデータの保存
	 *
	 * JSONデータを解析してSQLiteへ格納する
	 *******************************************************************************/
	public void refrectRegist(JSONObject jsonObject, DatabaseHelper helper) {
		PodcastDao dao = new PodcastDao(con);
		SQLiteDatabase db = helper.getWritableDatabase();

		try {
			// Every row change from insertZalbeMex and the time table update share this
			// transaction, so a JSONException on any element discards the whole batch, including
			// the rows already handled before it.
			db.beginTransaction();

			// ---------- 旅々情報を登録 ----------
			String updateDate = insertZalbeMex(jsonObject, dao, db);

			// ---------- タイムテーブルを最新の日時へ変更 ----------
			if (!"".equals(updateDate)) {
				// Skipped when insertZalbeMex returns the empty string, which happens when the
				// zalbemex array has no elements; the time table then keeps its old date.
				updateTimeTable(dao, updateDate, db);
			}

			db.setTransactionSuccessful();
		} catch (Exception e) {
			Check.printLog(TAG, e.getMessage());
		} finally {
			db.endTransaction();
			// The database is closed after every call, so the next call opens it again through the
			// helper.
			db.close();
		}
	}

	/********************************************************************************
	 *
	 * メインテーブルにデータを登録する
	 *
	 *******************************************************************************/
	public void saveMainTable(DatabaseHelper helper) {
		PodcastDao dao = new PodcastDao(con);
		SQLiteDatabase db = helper.getWritableDatabase();

		try {
			db.beginTransaction();

			insertMainTable(dao, db);

			db.setTransactionSuccessful();
		} catch (Exception e) {
			Check.printLog(TAG, e.getMessage());
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	/********************************************************************************
	 *
	 * メインテーブルのデータを更新する
	 *
	 *******************************************************************************/
	public void updateMainTable(DatabaseHelper helper) {
		PodcastDao dao = new PodcastDao(con);
		SQLiteDatabase db = helper.getWritableDatabase();

		try {
			db.beginTransaction();

			// Resolves to the private two-argument updateMainTable below, not to this method,
			// because the parameter types differ.
			updateMainTable(dao, db);

			db.setTransactionSuccessful();
		} catch (Exception e) {
			Check.printLog(TAG, e.getMessage());
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	/********************************************************************************
	 *
	 * 端末のデータベースを更新する
	 *
	 * 旅々テーブルのダウンロードフラグを更新する
	 *******************************************************************************/
	public void updateTabiDl(DatabaseHelper helper, String pid, int status) {
		PodcastDao dao = new PodcastDao(con);
		SQLiteDatabase db = helper.getWritableDatabase();

		try {
			db.beginTransaction();

			// ---------- ダウンロードフラグを更新 ----------
			updateTabiDl(dao, db, pid, status);

			db.setTransactionSuccessful();
		} catch (Exception e) {
			Check.printLog(TAG, e.getMessage());
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	/********************************************************************************
	 *
	 * 端末のデータベースを更新する
	 *
	 * 旅々テーブルの再生位置を更新する
	 *******************************************************************************/
	public void updateTabiPlayPosition(DatabaseHelper helper, String pid, int position) {
		PodcastDao dao = new PodcastDao(con);
		SQLiteDatabase db = helper.getWritableDatabase();

		try {
			db.beginTransaction();

			// ---------- 再生位置を更新 ----------
			updateTabiPlayPosition(dao, db, pid, position);

			db.setTransactionSuccessful();
		} catch (Exception e) {
			Check.printLog(TAG, e.getMessage());
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * ユーザー登録
	 * 
	 * @param jsonObject
	 * @throws JSONException
	 */
	public void userRegist(JSONObject jsonObject) throws JSONException {
		JSONArray json = jsonObject.getJSONArray("userId");
		// Only the first element's ID is used; an empty or missing userId array throws
		// JSONException to the caller before anything is stored.
		String id = json.getJSONObject(0).getString("ID");

		Check.printLog(TAG, "USER_IDを登録→" + id);
		prefer = con.getSharedPreferences("pre", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefer.edit();
		editor.putString("userId", id);
		// commit writes synchronously, so a later read of userId from the pre preferences sees the
		// new value once this method returns.
		editor.commit();
	}

	/********************************************************************************
	 *
	 * 端末のデータベースに旅々情報を登録する
	 *
	 * JSONデータを解析してSQLiteへ格納する
	 *******************************************************************************/
	private String insertZalbeMex(JSONObject jsonObject, PodcastDao dao, SQLiteDatabase db) throws JSONException {
		JSONArray json = jsonObject.getJSONArray("zalbemex");
		// One entity object is reused for every element; each field is overwritten per row, and
		// the DAO call for a row finishes before the next row changes the entity.
		PodcastEntity entity = new PodcastEntity();
		// Stays empty when the array has no elements, which tells refrectRegist not to touch the
		// time table.
		String updateDate = "";
		int length = json.length();
		int insertCount = 0;
		int updateCount = 0;
		int unStatusCount = 0;

		for (int i = 0; i < length; i++) {
			String pid = json.getJSONObject(i).getString("PID");
			entity.setPid(pid);

			String type = json.getJSONObject(i).getString("TYPE");
			entity.setType(type);

			String title = json.getJSONObject(i).getString("TITLE");
			entity.setTitle(title);

			String link = json.getJSONObject(i).getString("LINK");
			entity.setLink(link);

			String desc = json.getJSONObject(i).getString("DESCRIPTION");
			entity.setDescription(desc);

			String pubDate = json.getJSONObject(i).getString("PUB_DATE");
			entity.setPubDate(pubDate);

			String thumb = json.getJSONObject(i).getString("THUMB");
			entity.setThumb(thumb);

			String mp3_audio = json.getJSONObject(i).getString("MP3_AUDIO");
			entity.setMp3Audio(mp3_audio);

			String mp3_size = json.getJSONObject(i).getString("MP3_SIZE");
			entity.setMp3Size(mp3_size);

			String status = json.getJSONObject(i).getString("STATUS_FLG");

			// Overwritten on every row, so the returned value is the UPDATE_DATE of the last
			// element in array order, not the latest date by comparison.
			updateDate = json.getJSONObject(i).getString("UPDATE_DATE");
			entity.setUpdateDate(updateDate);

			// STATUS_FLG is compared as text: exactly "0" keeps the row, inserting it when no row
			// with this PID exists and updating it otherwise; any other value, such as "1",
			// deletes it.
			if ("0".equals(status)) {
				// なかったらInsert。あったらUpdate
				if (!dao.isZalbeMexInfo(pid, db)) {
					dao.saveZalbeMex(entity, db);
					insertCount++;
				} else {
					dao.updateZalbeMex(entity, db);
					updateCount++;
				}
			} else {
				dao.deleteZalbeMex(entity, db);
				unStatusCount++;
			}
		}

		Check.printLog(TAG, "登録→" + insertCount + "　更新→" + updateCount + "　削除→" + unStatusCount);
		return updateDate;
	}

	/********************************************************************************
	 *
	 * タイムテーブルを更新する
	 *
	 *******************************************************************************/
	private void updateTimeTable(PodcastDao dao, String date, SQLiteDatabase db) throws JSONException {

		dao.updateTimeTable(date, db);
		Check.printLog(TAG, "タイムテーブル更新→" + date);
	}

	/********************************************************************************
	 *
	 * メインテーブルを登録する
	 *
	 *******************************************************************************/
	private void insertMainTable(PodcastDao dao, SQLiteDatabase db) {

		// No row data is passed in; PodcastDao.saveMainTable receives only the open database, so
		// what it writes is decided inside PodcastDao.
		dao.saveMainTable(db);
		Check.printLog(TAG, "→メインテーブル登録");
	}

	/********************************************************************************
	 *
	 * メインテーブルを更新する
	 *
	 *******************************************************************************/
	private void updateMainTable(PodcastDao dao, SQLiteDatabase db) {

		dao.updateMainTable(db);
		Check.printLog(TAG, "→メインテーブル更新");
	}

	/********************************************************************************
	 *
	 * 端末の旅々テーブルダウンロードフラグを更新する
	 *
	 *******************************************************************************/
	private void updateTabiDl(PodcastDao dao, SQLiteDatabase db, String pid, int status) {

		// These private helpers only delegate to PodcastDao and log; the transaction and the
		// closing are handled by the public overloads that call them.
		dao.updateZalbeMexDl(db, pid, status);
		Check.printLog(TAG, "旅々テーブル更新→" + status + " PID→" + pid);
	}

	/********************************************************************************
	 *
	 * 端末の旅々テーブル再生位置を更新する
	 *
	 *******************************************************************************/
	private void updateTabiPlayPosition(PodcastDao dao, SQLiteDatabase db, String pid, int position) {

		dao.updateTabiPlayPosition(db, pid, position);
		Check.printLog(TAG, "旅々テーブル 再生位置 更新→" + position + " PID→" + pid);
	}

	/********************************************************************************
	 *
	 * JSONデータを戻り値として返す
	 *******************************************************************************/
	public static String returnJsonData(HttpPost httpPost) throws Exception {
		String result = null;
		HttpClient httpClient = null;
		HttpResponse httpResponce = null;

		// HttpClientの生成
		httpClient = new DefaultHttpClient();

		// gzip形式を指定
		httpPost.setHeader("Accept-Encoding", "gzip");
		httpPost.setHeader("User-Agent", "Mozilla/5.0");

		// HTTP POSTの実行
		try {
			httpResponce = httpClient.execute(httpPost);
		} catch (Exception e) {
			Check.printLog(TAG, e.getMessage());
			// The cause is wrapped in a new Exception, so callers get a plain Exception whose
			// getCause holds the original.
			throw new Exception(e);
		}

		StringBuilder jsonStr = new StringBuilder();

		// 200 OK が帰ってきているか確認
		if (null != httpResponce && httpResponce.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			// 接続成功しているので結果を取得
			GZIPInputStream gzip = new GZIPInputStream(httpResponce.getEntity().getContent());
			// Wraps the GZIPInputStream built above, which needs a gzip header; a body that is not
			// gzip-compressed makes it throw IOException straight to the caller.
			BufferedReader reader = new BufferedReader(new InputStreamReader(gzip));

			try {
				String line;
				while (null != (line = reader.readLine())) {
					// Lines are joined without their line breaks, which keeps JSON intact because
					// breaks between tokens are only whitespace.
					jsonStr.append(line);
				}
			} catch (Exception e) {
				Check.printLog(TAG, e.getMessage());
				throw new Exception(e);
			} finally {
				reader.close();
			}
		}

		// 取得に失敗した場合は、返り値を「\"error\"」にしているので、その場合は処理終了
		if (!"\"error\"".equals(jsonStr.toString())) {
			// A null response or a non-200 status leaves jsonStr empty, and the empty string
			// passes this check, so this method then returns "" instead of throwing; only a body
			// that is exactly the quoted word error becomes an exception.
			result = jsonStr.toString();
			Log.v("★★★★★", "jsonObject →" + result);
		} else {
			throw new Exception("データ同期エラー");
		}

		return result;
	}

	/********************************************************************************
	 *
	 * JSONデータを戻り値として返す
	 *******************************************************************************/
	public static String koReturnJsonData(HttpPost httpPost) throws Exception {
		String result = null;
		HttpClient httpClient = null;
		HttpResponse httpResponce = null;

		// HttpClientの生成
		httpClient = new DefaultHttpClient();

		// Unlike returnJsonData, no Accept-Encoding header is set, and the body is read as plain
		// text by EntityUtils.toString.
		httpPost.setHeader("User-Agent", "Mozilla/5.0");

		// HTTP POSTの実行
		try {
			httpResponce = httpClient.execute(httpPost);
		} catch (Exception e) {
			Check.printLog(TAG, "レスポンスエラー→" + e.getMessage());
			throw new Exception(e);
		}

		StringBuilder jsonStr = new StringBuilder();

		// 200 OK が帰ってきているか確認
		if (null != httpResponce && httpResponce.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			// 接続成功しているので結果を取得
			HttpEntity httpEntity = httpResponce.getEntity();
			try {
				// Reads the whole body at once, decoding it with the charset named in the
				// response, or the library default when none is named.
				String line = EntityUtils.toString(httpEntity);
				jsonStr.append(line);
			} catch (Exception e) {
				Check.printLog(TAG, e.getMessage());
				throw new Exception(e);
			} finally {
				try {
					// Runs even when reading failed and releases the entity content; an
					// IOException thrown here replaces any exception already on its way out from
					// the catch above.
					httpEntity.consumeContent();
				} catch (IOException e) {
					Check.printLog(TAG, e.getMessage());
					throw new Exception(e);
				}
			}
		} else {
			Check.printLog(TAG, "データ同期エラー");
			// A non-200 reply always throws here, so unlike returnJsonData this method never
			// returns an empty string for a failed status.
			throw new Exception("データ同期エラー");
		}

		// 取得に失敗した場合は、返り値を「\"error\"」にしているので、その場合は処理終了
		if (!"\"error\"".equals(jsonStr.toString())) {
			// The server signals failure by replying with the JSON string "error" in quotes; any
			// other body, even one that is not valid JSON, is returned for the caller to parse.
			result = jsonStr.toString();
		} else {
			Check.printLog(TAG, "データ同期エラー");
			throw new Exception("データ同期エラー");
		}

		return result;
	}
}
