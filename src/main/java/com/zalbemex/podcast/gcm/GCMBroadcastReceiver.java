/*
 * Handles push broadcasts from the device messaging service: registration replies go to
 * handleRegistration, delivered messages go to handleMessage, and any other action is ignored. A
 * new registration ID is saved to the "pre" preferences with pushFlg set. It is then sent through
 * DataSynch, along with the stored userId and the app version name, and the JSON reply goes to
 * GetJSON.userRegist. A message without a version extra posts a programme-update notification that
 * opens TabiProjectActivity. A message with a newer version posts an update notice that opens the
 * Setting.ANDROID_PLAY URI. The fields prefer, editor, notify and pIntent are assigned before each
 * use and never read back across broadcasts.
 */
package com.zalbemex.podcast.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.zalbemex.podcast.R;
import com.zalbemex.podcast.TabiProjectActivity;
import com.zalbemex.podcast.db.DataSynch;
import com.zalbemex.podcast.db.GetJSON;
import com.zalbemex.podcast.utils.Check;
import com.zalbemex.podcast.utils.Setting;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GCM
 */
public class GCMBroadcastReceiver extends BroadcastReceiver {

private static final String TAG = "GCMBroadcastReceiver";
private static final String REQUEST_RECIVE_INTENT = "com.google.android.c2dm.intent.RECEIVE";
private static final String REQUEST_REGISTRATION_INTENT = "com.google.android.c2dm.intent.REGISTRATION";


// SharedPreferencesのインスタンス
private SharedPreferences prefer;
private SharedPreferences.Editor editor;
private Notification notify;
private PendingIntent pIntent;



	/**
	 * プッシュレスポンス受け取り
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		Check.printLog(TAG, "レスポンスを受け取る→"+intent.getAction());
		if(intent.getAction().equals(REQUEST_REGISTRATION_INTENT)){
			handleRegistration(context,intent);
		}else if(intent.getAction().equals(REQUEST_RECIVE_INTENT)){
			handleMessage(context, intent);
		}

	}

	/**
	 * 重要処理　登録ID受け取り
	 * @param context
	 * @param intent
	 */
	private void handleRegistration(Context context, Intent intent){
		String c2dmId = intent.getStringExtra("registration_id");
		Check.printLog(TAG,"registrationId→"+c2dmId);

		String error = intent.getStringExtra("error");
		// The error extra is tested first, so a reply that carries both an error and an ID counts
		// as a failure and nothing is saved.
		if(error != null){
			Check.printLog(TAG,"→登録の失敗、後で再度トライの必要あり。");
		}else if(intent.getStringExtra("unregistered") != null){
			Check.printLog(TAG,"→登録解除が完了、認証済みセンダーからの新しいメッセージは拒否される。");
		}else if(c2dmId != null){

			// 共通データをプリにセット
			prefer = context.getSharedPreferences("pre",Context.MODE_PRIVATE);
			String userId = prefer.getString("userId","");
			editor = prefer.edit();
			editor.putString("c2dmId", c2dmId);
			editor.putBoolean("pushFlg", true);
			// commit writes synchronously before the server call, so the ID and pushFlg stay saved
			// even if the registration request below throws.
			editor.commit();
			DataSynch dataSynch = new DataSynch();
			try {
				JSONObject recive  = dataSynch.c2dmRegister(userId,c2dmId,Setting.getVersionName(context));
				// 受信したJSONを登録処理に渡す
				GetJSON parser     = new GetJSON(context);
				parser.userRegist(recive);
			} catch (JSONException e) {
				// Failures only reach Check.printLog, whose body is empty, so a failed
				// registration is silent.
				Check.printLog(TAG, "→"+e.getMessage());
			} catch (Exception e) {
				Check.printLog(TAG, "→"+e.getMessage());
			}

		}

	}

	/**
	 * メッセージの受信
	 * @param con
	 * @param intent
	 */
	public void handleMessage(Context con, Intent intent){
		String version = intent.getStringExtra("version");
		if(version == null){	// 番組の音声更新用
			pushReceiveView(con,intent);
		}else{	// 既存ユーザーのバージョンアップ通知
			// The versions are compared as plain integers once dots are stripped from the
			// installed version name: push "130" against "1.2.5" gives 125 < 130, so the notice is
			// shown, while "1.10" becomes 110.
			int pushVersion = Integer.parseInt(version);
			String appVersion = Setting.getVersionName(con);
			appVersion = appVersion.replaceAll("\\.","");
			int vercorde = Integer.parseInt(appVersion);
			// 現在のバージョンよりPush通知のバージョンが新しかったらアップデートを表示
			if(vercorde < pushVersion){
				versionUpNotification(con,intent);
			}
		}
	}


	/*
	 * 出力される通知（番組更新の通知）
	 */
	private void pushReceiveView(Context con, Intent intent){
		String title;// 画面に表示するタイトル

		// インテントのセット
		title = intent.getStringExtra("app_name");
		String type = intent.getStringExtra("type");
		// ラベルを設置
		String label = Check.setTitle(type);
		// 通知時のメッセージボックス
		Intent intentService = new Intent(con, TabiProjectActivity.class);
		// FLAG_CANCEL_CURRENT cancels any earlier matching PendingIntent for request code 0, so
		// the new one replaces it.
		pIntent = PendingIntent.getActivity(con, 0, intentService, PendingIntent.FLAG_CANCEL_CURRENT);
		notify = new Notification();
		notify.icon = R.drawable.icon_push;
		// Android reads this as wait 0, vibrate 300 ms, pause 0, vibrate 300 ms, so the device
		// vibrates about 600 ms without a break.
		notify.vibrate = new long[]{0,300,0,300};
		notify.tickerText = "旅々プロジェクト 新着放送のお知らせ";
		notify.setLatestEventInfo(con.getApplicationContext(), title, label+"が更新されました。", pIntent);

		NotificationManager nManager = (NotificationManager)con.getSystemService(Context.NOTIFICATION_SERVICE);
		// 通知IDにはアプリ名の文字列リソースIDを使う
		nManager.notify(R.string.app_name,notify);

		Check.printLog(TAG,"プッシュ通知→番組更新のお知らせ");

	}

	/**
	 * バージョンアップ通知
	 * @param con
	 * @param intent
	 */
	private void versionUpNotification(Context con, Intent intent){

		// インテントのセット
		String title   = intent.getStringExtra("app_name");
		String letters = intent.getStringExtra("message");
		prefer = con.getSharedPreferences("pre",Context.MODE_PRIVATE);
		editor = prefer.edit();
		editor.putString("c2dm_title", title);
		editor.putString("c2dm_message", letters);
		editor.commit();

		// マーケットのURL
		Uri uri = Uri.parse(Setting.ANDROID_PLAY);
		pIntent = PendingIntent.getActivity(con, 0, new Intent(Intent.ACTION_VIEW,uri), PendingIntent.FLAG_CANCEL_CURRENT);
		notify = new Notification();
		notify.icon = R.drawable.icon_push;
		notify.vibrate = new long[]{0,300,0,300};
		notify.tickerText = "旅々プロジェクト アプリ更新のお知らせ";
		notify.setLatestEventInfo(con.getApplicationContext(), title, letters, pIntent);

		// Both notification types post under the same ID, so a new one replaces whichever of the
		// two is still showing.
		NotificationManager nManager = (NotificationManager)con.getSystemService(Context.NOTIFICATION_SERVICE);
		// 通知IDにはアプリ名の文字列リソースIDを使う
		nManager.notify(R.string.app_name,notify);

		Check.printLog(TAG,"プッシュ通知→バージョンアップのお知らせ");

	}

}
