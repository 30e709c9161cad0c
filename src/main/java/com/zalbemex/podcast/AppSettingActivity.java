/*
 * Builds the settings screen. onCreate attaches a banner ad, opens the "pre" preferences, and
 * creates the billing service and purchase database, which onDestroy closes and unbinds. Each
 * onStart rewires the screen. The push row appears only on Android 2.2 or later, and its checkbox
 * mirrors the pushFlg preference and asks DataSynch to register or release the stored userId. Rows
 * and icons open external URIs through link, the version label is filled in, and a profile
 * thumbnail loads in the background through thumb.
 */
package com.zalbemex.podcast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.zalbemex.podcast.acync.DownloadTaskPic;
import com.zalbemex.podcast.checkout.BillingService;
import com.zalbemex.podcast.checkout.PurchaseDatabase;
import com.zalbemex.podcast.db.DataSynch;
import com.zalbemex.podcast.utils.Check;
import com.zalbemex.podcast.utils.Setting;

/**
 * 設定トップ画面です。
 */
public class AppSettingActivity extends Activity {
	private String TAG = AppSettingActivity.class.getSimpleName();
	
	private Resources res;
	/**
	 * Holds the private "pre" preferences shared with the other screens; it is set in onCreate,
	 * before onStart reads it.
	 */
	private SharedPreferences prefer;
	/**
	 * One editor field is reused by the checkbox listener, which takes a fresh edit() on each
	 * change.
	 */
	private SharedPreferences.Editor editor;
	
	private CheckBox pushBox;
	private RelativeLayout rLayout88to;
	private RelativeLayout rLayoutMusicAdmin;
	
	private RelativeLayout rLayoutPush;
	private TextView tvVersion;
	private Button btnAppInBilling;
	
	// 1-1. AdMob
	private AdView adView;
	private RelativeLayout adLayout;
	
	//billing.
	private BillingService billingService;
	private PurchaseDatabase mPurchaseDatabase;
	private Handler mHandler;

	/**
	 * Dialog id passed to showDialog when checkBillingSupported reports false.
	 */
	private static final int DIALOG_CANNOT_CONNECT_ID = 1;
	private static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// タイトルバー非表示
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// タスクバー非表示
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.app_setting);
		
		// 1-2. AdMob
		adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		
		// フレームレイアウトORリニアレイアウトの下に広告表示
		adLayout = (RelativeLayout) findViewById(R.id.AdMob_desc);
		
		// ロード
		AdRequest adRequest = new AdRequest();
		adView.loadAd(adRequest);
		
		// 広告を加える
		adLayout.addView(adView);
		// The ad is loaded before it is added to adLayout, so the request starts while the view is
		// being attached.
		adView.refreshDrawableState();
		
		// 初期化
		this.prefer = getSharedPreferences("pre", Context.MODE_PRIVATE);
		this.res = getResources();
		
		// Billing objects live for the whole Activity and are released only in onDestroy.
		mHandler = new Handler();
		billingService = new BillingService();
		billingService.setContext(this);
		mPurchaseDatabase = new PurchaseDatabase(this);
		
		if (!billingService.checkBillingSupported()) {
			showDialog(DIALOG_CANNOT_CONNECT_ID);
		}		
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		if (id != DIALOG_CANNOT_CONNECT_ID) {
			return null;
		}
		return new AlertDialog.Builder(this)
				.setTitle(R.string.cannot_connect_title)
				.setMessage(R.string.cannot_connect_message)
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
	
	@Override	
	public void onStart(){
		super.onStart();
		
		// バージョンチェック
		String release = Build.VERSION.RELEASE;
		// Only the first three characters of the release string are parsed. For example, "2.3.6"
		// gives 2.3 and "4.0.4" gives 4.0, while a short string such as "9" is parsed whole as
		// 9.0.
		double version = Double.parseDouble(release.substring(0, Math.min(3, release.length())));
		
		// 2 . プッシュ通知の設定。
		rLayoutPush = (RelativeLayout) findViewById(R.id.set_app_push);
		// １）バージョンチェック。
		if (version < 2.2) {
			// Below 2.2 the whole push row is hidden and no listener is attached, so pushBox stays
			// null on those devices.
			rLayoutPush.setVisibility(View.GONE);
		}else{
			rLayoutPush.setVisibility(View.VISIBLE);
			// 1 ) チェックボックスのセット
			pushBox = (CheckBox) findViewById(R.id.push_check);
			// 2 ) データがあるか確認。
			if (prefer.getBoolean("pushFlg", true)) {
				// A missing pushFlg counts as true, so a fresh install shows the box checked.
				pushBox.setChecked(true);
			} else {
				pushBox.setChecked(false);
			}
			// The listener is set after setChecked, so restoring the saved state on each onStart
			// does not fire a register or release call.
			pushBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					try{
						DataSynch synch = new DataSynch();
						
						editor = prefer.edit();
						
						if (pushBox.isChecked()) {
							// チェックが付いている場合。
							synch.pushRegist(prefer.getString("userId", ""));
							// The toast shows only after pushRegist returns without throwing.
							Toast.makeText(AppSettingActivity.this.getBaseContext(), res.getString(R.string.msg_push_on), Toast.LENGTH_LONG).show();
							editor.putBoolean("pushFlg", true);
							
						}
						else{
							synch.pushRelease(prefer.getString("userId", ""));							
							Toast.makeText(AppSettingActivity.this.getBaseContext(), res.getString(R.string.msg_push_off), Toast.LENGTH_LONG).show();
							editor.putBoolean("pushFlg", false);
						}
						// Commit is reached only when the DataSynch call succeeded; on an
						// exception the stored pushFlg keeps its old value.
						editor.commit();
						
					} catch (Exception e){
						// Any exception from the sync call is reported to the user as a network
						// problem.
						Check.printLog(TAG, "Error→プッシュ通知のオンとオフ");
						Toast.makeText(AppSettingActivity.this.getBaseContext(), res.getString(R.string.msg_no_network), Toast.LENGTH_LONG).show();
					}
					
				}
			});			
			
		}
		
		// 3 . マーケットリンク。
		link(Setting.ANDROID_PLAY, (RelativeLayout) findViewById(R.id.layout_app_setting_evalution_review_main));
		
		// 4 . tpro
		link("http://channel-site.example/tpro/",(ImageView) findViewById(R.id.tpro));
		
		// 5 . 公式サイトにとぶ
		link("http://channel-site.example/",(RelativeLayout) findViewById(R.id.layout_app_setting_project));
		
		// 6 . Facebookページリンク。
		link("fb://profile/100000000000001",(RelativeLayout) findViewById(R.id.layout_app_setting_backpakkai_main));
		
		// 7 . バージョン
		tvVersion = (TextView) findViewById(R.id.tv_version);
		// The version label uses Check.getVersionName for this Activity's context.
		tvVersion.setText(Check.getVersionName(AppSettingActivity.this));
		
		// 9 . プロフィール
		rLayout88to = (RelativeLayout) findViewById(R.id.set_app_prof_88to);
		// thumb makes the profile row visible and starts loading the picture into the ImageView,
		// with the ProgressBar passed to the download task.
		thumb("https://graph.facebook.com/sample.user/picture", rLayout88to, (ImageView)findViewById(R.id.iv_thumb_88to), (ProgressBar)findViewById(R.id.pbar_personal_88to));
		link("twitter://user?screen_name=sample_user",(ImageView) findViewById(R.id.tw_88to));
		link("fb://profile/100000000000002",(ImageView) findViewById(R.id.fb_88to));
		link("http://www.personal-site.example/index.php",(ImageView) findViewById(R.id.hp_88to));	
		
		// 10 . ダウンロード済みファイル
		goTo((RelativeLayout) findViewById(R.id.layout_music_admin_move));
		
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
        // The database and billing service opened in onCreate are released here.
        mPurchaseDatabase.close();
        billingService.unbind();
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// The menu is cleared before the item is added, because this runs each time the menu
		// opens; without the clear, the item would pile up.
		menu.clear();
		menu.add(0,1,0, R.string.menu_revert).setIcon(android.R.drawable.ic_menu_revert);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			// 戻る
			finish();
			break;
		}
		return true;
	}
	
	/** サムネイルイメージを設定する共通処理。
	 * @param image
	 * @param layout
	 * @param thumb
	 * @param pbar
	 */
	private void thumb(String image, RelativeLayout layout, ImageView thumb,ProgressBar pbar){
		layout.setVisibility(View.VISIBLE);
		// The view is tagged with the same URL that is handed to the download task.
		thumb.setTag(image);
		DownloadTaskPic task = new DownloadTaskPic(thumb, pbar);
		task.execute(image);
	}
	
	/** アプリ間リンクの共通処理。
	 * @param url
	 * @param thumb
	 */
	private void link(final String url,ImageView thumb){		
		thumb.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Uri uri = Uri.parse(url);
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, uri));
				} catch (ActivityNotFoundException e) {
					// twitter: や fb: を開くアプリが無い場合は何もしない
				}
			}
		});
	}
	
	/** アプリ間リンクの共通処理。
	 * @param url
	 * @param layout
	 */
	private void link(final String url,RelativeLayout layout){		
		// Same as the ImageView overload, but for whole list rows.
		layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Uri uri = Uri.parse(url);
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, uri));
				} catch (ActivityNotFoundException e) {
					// market: や fb: を開くアプリが無い場合は何もしない
				}
			}
		});
	}
	
	/** 項目選択時の画面遷移。
	 * @param layout 
	 */
	private void goTo(RelativeLayout layout){
		layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				editor = prefer.edit();
				editor.putString("view", "0");
				editor.commit();
				startActivity(new Intent(AppSettingActivity.this, MusicAdminActivity.class));
			}
		});
	}
	
}
