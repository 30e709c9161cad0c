/*
 * Wraps each server call the app makes as a blocking HTTP POST. A method packs its string
 * arguments into multipart form fields, appends a path taken from Setting to one fixed server
 * base, and hands the request to GetJSON.koReturnJsonData, whose body text is parsed into a
 * JSONObject. No state is shared between calls apart from the constant log tag, so the methods can
 * be called in any order. Failures surface as exceptions: transport errors, a non-200 status and
 * the error body come from koReturnJsonData, and a body that is not a JSON object makes the
 * JSONObject constructor throw JSONException.
 */
package com.zalbemex.podcast.db;

import com.zalbemex.podcast.utils.Check;
import com.zalbemex.podcast.utils.Setting;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

/*******************************************************************
 * サーバとのデータ同期を行うクラス
 *******************************************************************/
public class DataSynch {

	/**
	 * Tag passed to Check.printLog so that this class's log lines can be told apart from the
	 * others.
	 */
	private final String TAG = "DataSynch";

	/*******************************************************************
	 * 指定種別の全データを取得する
	 * 
	 * @throws Exception
	 * @throws JSONException
	 ******************************************************************/
	public JSONObject startUp(int id) throws JSONException, Exception {
		MultipartEntity multipartEntity = new MultipartEntity();
		// The kind is sent as its decimal text, so id 3 becomes the form field type=3; it is the
		// only caller-supplied value in this request.
		multipartEntity.addPart("type", new StringBody(String.valueOf(id)));

		// The path is read from Setting at call time, so changing what Setting returns redirects
		// this call without touching the base address.
		String url = "http://www.podcast-server.example/" + Setting.getTabiAll();

		HttpPost request = new HttpPost(url);
		request.setEntity(multipartEntity);

		// Never returns null: transport errors, a non-200 status and the error body all raise
		// Exception inside koReturnJsonData, and a body that is not a JSON object raises
		// JSONException here.
		return new JSONObject(GetJSON.koReturnJsonData(request));

	}

	/*******************************************************************
	 * 指定日時以降の差分データを取得する
	 ******************************************************************/
	public JSONObject getDiff(String startDate, String userId, String version, String c2dmId)
			throws JSONException, Exception {
		MultipartEntity multipartEntity = new MultipartEntity();
		// All four arguments go out unchanged as text fields named start, userId, version and
		// c2dmId; none of them is checked or formatted here.
		multipartEntity.addPart("start", new StringBody(startDate));
		multipartEntity.addPart("userId", new StringBody(userId));
		multipartEntity.addPart("version", new StringBody(version));
		multipartEntity.addPart("c2dmId", new StringBody(c2dmId));

		String url = "http://www.podcast-server.example/" + Setting.getTabiSub();

		// Logged before the request is sent, so this line appears even when the request later
		// fails.
		Check.printLog(TAG, "取得→" + startDate + " ID→" + userId + " Version→" + version + " c2dmId→" + c2dmId);
		HttpPost request = new HttpPost(url);
		request.setEntity(multipartEntity);

		return new JSONObject(GetJSON.koReturnJsonData(request));

	}

	/*******************************************************************
	 * ユーザーIDを取得する
	 * 
	 * @param c2dmId
	 * @throws JSONException
	 * @throws Exception
	 ******************************************************************/
	public JSONObject getUserId(String c2dmId) throws JSONException, Exception {

		MultipartEntity multipartEntity = new MultipartEntity();
		multipartEntity.addPart("c2dmId", new StringBody(c2dmId));

		String url = "http://www.podcast-server.example/" + Setting.getUserId();
		HttpPost request = new HttpPost(url);
		request.setEntity(multipartEntity);

		return new JSONObject(GetJSON.koReturnJsonData(request));
	}

	/*******************************************************************
	 * 端末の識別IDを登録する
	 * 
	 * @param deviceId
	 * @throws JSONException
	 * @throws Exception
	 ******************************************************************/
	public JSONObject c2dmRegister(String userId, String deviceId, String version) throws JSONException, Exception {

		MultipartEntity multipartEntity = new MultipartEntity();
		multipartEntity.addPart("userId", new StringBody(userId));
		// The deviceId argument is sent under the field name c2dmId, the same field name that
		// getDiff, getUserId and acsesLog use.
		multipartEntity.addPart("c2dmId", new StringBody(deviceId));
		multipartEntity.addPart("version", new StringBody(version));

		String url = "http://www.podcast-server.example/" + Setting.getC2dmRegist();
		HttpPost request = new HttpPost(url);
		request.setEntity(multipartEntity);

		Check.printLog(TAG, "C2DM→通知をサーバに登録");
		return new JSONObject(GetJSON.koReturnJsonData(request));
	}

	/*******************************************************************
	 * プッシュ通知を開始する
	 * 
	 * @throws JSONException
	 * @throws Exception
	 ******************************************************************/
	public JSONObject pushRegist(String userId) throws JSONException, Exception {

		MultipartEntity multipartEntity = new MultipartEntity();
		// pushRegist and pushRelease send the same single userId field; only the Setting path
		// chosen below tells the server whether to start or stop notifications.
		multipartEntity.addPart("userId", new StringBody(userId));

		String url = "http://www.podcast-server.example/" + Setting.getPushRegist();
		HttpPost request = new HttpPost(url);
		request.setEntity(multipartEntity);

		Check.printLog(TAG, "C2DM→通知を開始");
		return new JSONObject(GetJSON.koReturnJsonData(request));
	}

	/*******************************************************************
	 * プッシュ通知を解除する
	 * 
	 * @throws JSONException
	 * @throws Exception
	 ******************************************************************/
	public JSONObject pushRelease(String userId) throws JSONException, Exception {

		MultipartEntity multipartEntity = new MultipartEntity();
		multipartEntity.addPart("userId", new StringBody(userId));

		String url = "http://www.podcast-server.example/" + Setting.getPushRelease();
		HttpPost request = new HttpPost(url);
		request.setEntity(multipartEntity);

		Check.printLog(TAG, "C2DM→通知を解除");
		return new JSONObject(GetJSON.koReturnJsonData(request));
	}

	/*******************************************************************
	 * アクセスをログを残す
	 **************************************************************************/
	public JSONObject acsesLog(String userId, String c2dmId) throws JSONException, Exception {

		MultipartEntity multipartEntity = new MultipartEntity();
		multipartEntity.addPart("userId", new StringBody(userId));
		multipartEntity.addPart("c2dmId", new StringBody(c2dmId));

		String url = "http://www.podcast-server.example/" + Setting.getTabiAcsses();
		HttpPost request = new HttpPost(url);
		request.setEntity(multipartEntity);

		Check.printLog(TAG, "アクセスログ");
		// Returns the server's reply like the other calls, so a caller that only wants the log
		// entry must still handle the exceptions this can throw.
		return new JSONObject(GetJSON.koReturnJsonData(request));
	}

	public void updateApp(int id, String version) throws Exception {
	}
}
