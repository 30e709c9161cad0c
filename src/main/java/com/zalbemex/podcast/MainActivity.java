/*
 * Shows the main channel list from the local database and routes the user onward. onCreate asks
 * GetJSON to update the main table. Each onStart reads userId and c2dmId from the "pre"
 * preferences, clears the app's notification, rebuilds the list, and may prompt for a store
 * rating. Tapping a row stores pid, view, title and play in the preferences and then opens
 * PodCastListActivity. The menu offers refresh (only when connected), channel info and settings.
 */
package com.zalbemex.podcast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zalbemex.podcast.acync.DownloadTaskData2;
import com.zalbemex.podcast.adapter.MainListAdapter;
import com.zalbemex.podcast.db.DatabaseHelper;
import com.zalbemex.podcast.db.GetJSON;
import com.zalbemex.podcast.db.PodcastDao;
import com.zalbemex.podcast.entity.PodcastEntity;
import com.zalbemex.podcast.utils.Check;
import com.zalbemex.podcast.utils.Setting;

import java.util.ArrayList;
import java.util.Calendar;

public class MainActivity extends Activity {
	private String TAG = MainActivity.class.getSimpleName();
	private ListView list;
	private ProgressBar load;
	private MainListAdapter adapter;
	private PodcastDao dao;
	private ArrayList<PodcastEntity> listview;
	private String userId;
	private String c2dmId;
	private AlertDialog.Builder alert;
	/**
	 * Stored rating-prompt time in milliseconds; isEvaluation fills it from the "evaluation"
	 * preference.
	 */
	private Long evaluation;
	private SharedPreferences prefer;
	private Resources res;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// タイトルバー非表示
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// タスクバー非表示
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.channel_list);
		
		// プログレスバー
		load = (ProgressBar) findViewById(R.id.progressBar_main_load);
		load.setVisibility(View.GONE);
		
		prefer = getSharedPreferences("pre", Context.MODE_PRIVATE);
		this.res = getResources();
		
		// 1 ) メイン画面用のデータをアップデートする。
		GetJSON getJson = new GetJSON(this);
		// The table update starts before the first onStart builds the list from the same database.
		getJson.updateMainTable(new DatabaseHelper(this));
	}
	
	@Override	
	public void onStart(){
		super.onStart();
		
		//プリファレンスからデータ取得。(userid c2dmid)
		userId = prefer.getString("userId", "1");
		// userId defaults to "1" when absent, while c2dmId may stay null and is passed on to the
		// refresh task as is.
		c2dmId = prefer.getString("c2dmId", null);
		
		// ノーティフィケーションキャンセル
		cancelNotification();
		
		//リスト表示
		refleshList();
		
		// 1 . アプリ評価。
		if(isEvaluation()) evaluationAlart();
	}
	
	@Override
	public void onPause(){
		super.onPause();
	}
	
	@Override
	public void onStop(){
		super.onStop();
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
        finish();
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		menu.clear();
		// The refresh item is left out when Check.isConnected is false, so id 1 can be chosen only
		// while connected.
		if (Check.isConnected(this)) {
			menu.add(0,1,0, R.string.menu_refresh).setIcon(android.R.drawable.ic_menu_rotate);
		}
		menu.add(0,2,0, R.string.menu_chnannel_info).setIcon(android.R.drawable.ic_menu_info_details);
		menu.add(0,3,0, R.string.menu_setting).setIcon(android.R.drawable.ic_menu_preferences);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			// リフレッシュ
			DownloadTaskData2 task = new DownloadTaskData2(this, load);			
			// Arguments are the mode string "second", the user id, the app version name and the
			// c2dm id.
			task.execute("second",userId,Setting.getVersionName(this),c2dmId);
			// リスト再表示
			refleshList();
			break;
		case 2:
			// チャンネル情報
			startActivity(new Intent(MainActivity.this, ChannelInfoActivity.class));
			break;
		case 3:
			// 設定
			startActivity(new Intent(MainActivity.this, AppSettingActivity.class));
			break;
		}
		return true;
	}
	
	/**リスト画面の表示
	 * 
	 */
	private void refleshList(){

		// 1 . ＤＢから最新を取得する。
		dao = new PodcastDao(this);
		// A new PodcastDao and adapter are made on every rebuild, so the list always shows the
		// current table contents.
		listview = dao.getTabiMainList();
		Check.printLog(TAG, "listview→" + listview.size());
		// 2 . 表示アダプタ
		adapter = new MainListAdapter(this,this, R.layout.channel_row, listview);
		// 3 . ListViewにセット
		list = (ListView)findViewById(R.id.main_list);
		list.setAdapter(adapter);
		// 4 . リスト画面セット
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PodcastEntity entity = ((PodcastEntity)list.getItemAtPosition(position));
				// A null item at the tapped position produces a no-channel toast instead of
				// navigation.
				if (entity == null) {
					Toast.makeText(MainActivity.this.getBaseContext(), res.getString(R.string.msg_no_channel), Toast.LENGTH_LONG).show();
				}else {
					// 遷移
					SharedPreferences.Editor editor = prefer.edit();
					editor.putString("pid", entity.getPid());
					editor.putString("view", entity.getType());
					// The title is derived from the entry's type through Check.setTitle, not read
					// from the entity.
					editor.putString("title", Check.setTitle(entity.getType()));
					editor.putBoolean("play", true);
					editor.commit();
					startActivity(new Intent(MainActivity.this, PodCastListActivity.class));
				}
			}

		});
	}
	
	/** 評価を促す時期かを確認するメソッド。
	 */
	private boolean isEvaluation() {
		// 取得(評価予定時刻)
		evaluation = prefer.getLong("evaluation", 0);
		Calendar calender = Calendar.getInstance();
		long now = calender.getTimeInMillis();
		// 確認(今の時間が評価予定時刻を過ぎているか)
		if (now > evaluation) {
			return true;
		}else{
			return false;
		}
	}
	
	/** アプリ評価のダイアログ。
	 */
	private void evaluationAlart(){
		// アラートボックス表示
		alert = new AlertDialog.Builder(this);
		alert.setIcon(R.drawable.icon);
		alert.setTitle(R.string.app_title);
		alert.setMessage(R.string.msg_evaluation);

		// ＯＫボタンの処理(評価する)
		alert.setPositiveButton(res.getString(R.string.msg_yes),
				new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
						SharedPreferences.Editor editor = prefer.edit();
						// After the user agrees to rate, the next prompt time comes from
						// Check.evaluation(10000).
						editor.putLong("evaluation", Check.evaluation(10000));
						editor.commit();
						
						Uri uri = Uri.parse(Setting.ANDROID_PLAY);
						try {
							startActivity(new Intent(Intent.ACTION_VIEW, uri));
						} catch (ActivityNotFoundException e) {
							// マーケットアプリが無い場合は何もしない
						}
					}
				}
				);

		// キャンセルボタンの処理（また後にする）
		alert.setNegativeButton(res.getString(R.string.msg_later_date),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The counter starts from a default of 1 and grows by one for each
						// postponement. The first "later" stores 2 and schedules
						// Check.evaluation(10); the next stores 3 and uses 15; so the wait grows
						// in steps of 5.
						int time = prefer.getInt("evaluation_time",1) + 1;
						SharedPreferences.Editor editor = prefer.edit();
						editor.putLong("evaluation", Check.evaluation(time*5));
						editor.putInt("evaluation_time",time);
						editor.commit();
					}
				});
		alert.show();
	}
	
	/** ノーティフィケーションをキャンセルする。
	 */
	private void cancelNotification(){
		NotificationManager nManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		
		Notification notify = new Notification();
		// An empty notification is posted under the app-name id and cancelled at once, so any
		// notification with that id disappears.
		nManager.notify(R.string.app_name, notify);
		nManager.cancel(R.string.app_name);
	}
}
