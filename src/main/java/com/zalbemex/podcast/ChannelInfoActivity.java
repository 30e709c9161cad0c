/*
 * Lists the podcast channels as fixed rows. Each row, when tapped, saves its channel's view code
 * and title to the "pre" preferences and then opens PersonalityActivity. The listeners are wired
 * in onStart after the preferences are obtained, so every click reads an initialised prefer. The
 * options menu offers one item that closes the screen.
 */
package com.zalbemex.podcast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

public class ChannelInfoActivity extends Activity{
	
	private SharedPreferences prefer;
	/**
	 * Shared by every row's click listener, which takes a fresh edit() on each click.
	 */
	private SharedPreferences.Editor editor;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// タイトルバー非表示
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// タスクバー非表示
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.channel_info);
	}
	
	@Override	
	public void onStart(){
		super.onStart();

		// This must run before the goTo calls, because their listeners use prefer when clicked.
		prefer = getSharedPreferences("pre", Context.MODE_PRIVATE);		

		// 項目クリック時の処理

		goTo((RelativeLayout)findViewById(R.id.personal_sekai_chokusou),"2","世界直送インタビュー");
		goTo((RelativeLayout)findViewById(R.id.personal_sekai_uragawa),"3","地球の裏側ニュース");
		goTo((RelativeLayout)findViewById(R.id.personal_tabi_move_mylife),"7","旅と映画のマイライフ");
		goTo((RelativeLayout)findViewById(R.id.personal_mattari),"8","まったり韓国語");
		goTo((RelativeLayout)findViewById(R.id.personal_tabi_box),"5","旅する本箱");
		goTo((RelativeLayout)findViewById(R.id.personal_musume),"6","20才の娘は旅をする");
		goTo((RelativeLayout)findViewById(R.id.personal_wheelie),"9","ウィーリーバックパッカーラジオ");
		goTo((RelativeLayout)findViewById(R.id.personal_cho_twi),"10","ちょっとツイット検定");
		goTo((RelativeLayout)findViewById(R.id.personal_kakepon),"11","カケポん かけだし");
		goTo((RelativeLayout)findViewById(R.id.personal_tabi_cafe),"12","たびたびCaFeの旅時間");
		goTo((RelativeLayout)findViewById(R.id.personal_daigaku_jidai),"13","つながり。【日本と世界のドタバタ取材記】");
		goTo((RelativeLayout)findViewById(R.id.personal_tabi_style),"14","旅のスタイル研究所");
		goTo((RelativeLayout)findViewById(R.id.personal_tabi_ask),"15","世界発信！旅人に訊こう");
		goTo((RelativeLayout)findViewById(R.id.personal_monokan),"16","韓行き～物語韓国語～");
		goTo((RelativeLayout)findViewById(R.id.personal_sekaichika),"17","世界一周！チラ見の世界史");
		goTo((RelativeLayout)findViewById(R.id.personal_ryokouhoken),"18","海外旅行保険相談室");
		goTo((RelativeLayout)findViewById(R.id.personal_australia_quiz),"19","オーストラリアクイズ");
		goTo((RelativeLayout)findViewById(R.id.personal_working_holiday),"20","ワーホリざつだん！～食べて、稼いで、旅をして～");
		goTo((RelativeLayout)findViewById(R.id.personal_gogakunohito_eng),"21","語学の人”～英語を楽しくはじめから～");
		goTo((RelativeLayout)findViewById(R.id.personal_sekaiisan),"22","行け！世界遺産と雑学の旅★");
		goTo((RelativeLayout)findViewById(R.id.personal_choco),"23","今日もちょこっと旅話");
		goTo((RelativeLayout)findViewById(R.id.personal_merukan),"24","ゼロからスタートめざせ5級合格！");

		
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onStop() {
		super.onStop();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
        finish();
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// The menu is rebuilt from scratch each time it is shown, so the single item never
		// repeats.
		menu.clear();
		menu.add(0,1,0, R.string.menu_revert).setIcon(android.R.drawable.ic_menu_revert);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Item id 1 is the revert entry added above, and it closes this screen.
		case 1:
			// 戻る
			finish();
			break;
		}
		return true;
	}
	
	/** 項目選択時の画面遷移。
	 * @param layout 
	 * @param view
	 * @param title
	 */
	private void goTo(RelativeLayout layout,final String view,final String title){
		layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				editor = prefer.edit();
				// Both values are committed before startActivity, so the next screen can find them
				// already in the preferences.
				editor.putString("view",view);
				editor.putString("title",title);
				editor.commit();
				startActivity(new Intent(ChannelInfoActivity.this, PersonalityActivity.class));
			}
		});
	}
	
}
