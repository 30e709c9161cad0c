/*
 * Receives C2DM broadcasts and splits them by action into registration results and pushed
 * messages. A successful registration stores the registration ID and a push flag in the "pre"
 * preferences, then sends the stored user ID, registration ID and version name to the server. A
 * pushed message without a version extra posts a new-episode notification that opens
 * TabiProjectActivity. One carrying a version newer than the installed one saves the update title
 * and message to the same preferences and posts a notification that opens Setting.ANDROID_PLAY.
 */
package com.zalbemex.podcast.c2dm;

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
 * C2DM機能の実施を行う
 */
public class C2DMRegisterReceiver extends BroadcastReceiver {
    private final static String TAG = "C2DMRegisterReceiver";
	private static final String REQUEST_RECIVE_INTENT = "com.google.android.c2dm.intent.RECEIVE";
	private static final String REQUEST_REGISTRATION_INTENT = "com.google.android.c2dm.intent.REGISTRATION";
	
	private SharedPreferences prefer;
	private SharedPreferences.Editor editor;
	
	private PendingIntent pIntent;
    private Notification notify;
    
   
	@Override
	public void onReceive(Context context, Intent intent) {
		// Any action other than these two is ignored.
		if (intent.getAction().equals(REQUEST_REGISTRATION_INTENT)) {
			this.handleRegistration(context, intent);
		} else {
			if (intent.getAction().equals(REQUEST_RECIVE_INTENT)) {
				this.handleMessage(context, intent);
			}
		}
	}

	/*
	 * 登録処理
	 */
	private void handleRegistration(Context context, Intent intent) {
		String uniqId;
		String c2dmId = intent.getStringExtra("registration_id");
		
		Check.printLog(TAG, "registrationId→" + c2dmId);
		
		// Extras are checked in order: error is checked before unregistered, and only a result
		// with neither plus a non-null registration_id is saved and sent.
		if ((intent.getStringExtra("error") != null)) {
			Check.printLog(TAG,"→登録の失敗、後で再度トライの必要あり。");
		} else if (intent.getStringExtra("unregistered") != null) {
			Check.printLog(TAG,"→登録解除が完了、認証済みセンダーからの新しいメッセージは拒否される。");
		} else if (c2dmId != null) { // 程度登録では、ここに通る。
			prefer = context.getSharedPreferences("pre", Context.MODE_PRIVATE);
			
			// An empty string is sent as the user ID when none is stored.
			uniqId = prefer.getString("userId", "");
			
			editor = prefer.edit();
			//ステータスの変更
			editor.putString("c2dmId", c2dmId);
			editor.putBoolean("pushFlg", true);
			// Committed before the server call, so the ID and pushFlg stay stored even if that
			// call throws; both exception types are only logged.
			editor.commit();
			
			// サーバー上にc2dmIDを通知
			DataSynch dataSync = new DataSynch();
			try {
				String vName = Setting.getVersionName(context); 
				JSONObject json = dataSync.c2dmRegister(uniqId, c2dmId, vName);
				GetJSON gJson = new GetJSON(context);
				gJson.userRegist(json);
			} catch (JSONException e) {
				Check.printLog(TAG, "→" + e.getMessage());
			} catch (Exception e) {
				Check.printLog(TAG, "→" + e.getMessage());
			}
		}
	}
	
	
	
	/*
	 * プッシュ通知に反応する
	 */
	public void handleMessage(Context con, Intent intent) {
		String pushVersion = intent.getStringExtra("version");
		
		if (pushVersion == null) {
			//プッシュ通知を発行(一方的にサーバーが送ってくる番組更新処理)
			pushReceiveView(con, intent);
		} else {
			// アプリアップ更新通知の場合、サーバ側からversion項目が追加されるので、 
			if( Integer.parseInt(pushVersion) > Integer.parseInt(Setting.getVersionName(con).replaceAll("\\.", ""))){
				versionUpNotification(con,intent);
			}
		}
	}


	
	/*
	 *  プッシュ通知に渡ってきた情報を取り出して、通知画面を表示する。
	 */
	private void pushReceiveView(Context con, Intent intent) {
		String title = intent.getStringExtra("app_name");
		String type = intent.getStringExtra("type");
		// Check.setTitle turns the type extra into the name placed before the "was updated" text
		// below.
		String ch = Check.setTitle(type);		
		
		/* 通知内容の設定 */
		pIntent = PendingIntent.getActivity(con, 0, new Intent(con,TabiProjectActivity.class), Intent.FLAG_ACTIVITY_NEW_TASK);
		
		/* 通知内容の設定 */
		this.notify = new Notification();
		notify.icon = R.drawable.icon_push;
		// Vibration pattern in milliseconds, alternating off and on: 0 off, 300 on, 0 off, 300 on.
		notify.vibrate = new long[] { 0, 300, 0, 300 };
		notify.tickerText = "旅々プロジェクト 新着放送のお知らせ";
		notify.setLatestEventInfo(con.getApplicationContext(), title,ch+"が更新されました。", pIntent);
		
		/* NOTIFICATION_SERVICEサービスで通知 */
		NotificationManager mNManager = (NotificationManager)con.getSystemService(Context.NOTIFICATION_SERVICE);
		// R.string.app_name is used as the notification ID here and in versionUpNotification, so a
		// new notice of either kind replaces whichever one is showing.
		mNManager.notify(R.string.app_name, notify);
		
		Check.printLog(TAG,"プッシュ通知→番組更新のお知らせ");
	}
	
	
	
	/*
	 *  アップデートに関する情報を受け取る 
	 */
	private void versionUpNotification(Context con, Intent intent) {
		String title = intent.getStringExtra("app_name");
		String message = intent.getStringExtra("message");
		
		//アップデートの情報をSharedPreferenceに持つ
		prefer = con.getSharedPreferences("pre", Context.MODE_PRIVATE);
		editor = prefer.edit();
		editor.putString("c2dm_title",title);
		editor.putString("c2dm_message",message);
		// Saved under c2dm_title and c2dm_message in the "pre" preferences before the notification
		// is posted.
		editor.commit();
		
		Uri einUri = Uri.parse(Setting.ANDROID_PLAY);
		
		/* 通知内容の設定 */
		pIntent = PendingIntent.getActivity(con, 0, new Intent(Intent.ACTION_VIEW, einUri), Intent.FLAG_ACTIVITY_NEW_TASK);
		
		/* 通知内容の設定 */
		this.notify = new Notification();
		notify.icon = R.drawable.icon_push;
		notify.vibrate = new long[] { 0, 300, 0, 300 };
		notify.tickerText = "旅々プロジェクト アプリ更新のお知らせ";
		notify.setLatestEventInfo(con.getApplicationContext(), title,message, pIntent);
		
		/* NOTIFICATION_SERVICEサービスで通知 */
		NotificationManager mNManager = (NotificationManager)con.getSystemService(Context.NOTIFICATION_SERVICE);
		mNManager.notify(R.string.app_name, notify);
			
		Check.printLog(TAG,"プッシュ通知→バージョンアップのお知らせ");
	}
}
