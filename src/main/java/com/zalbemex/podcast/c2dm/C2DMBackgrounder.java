package com.zalbemex.podcast.c2dm;

import android.app.Activity;
import android.os.AsyncTask;

import com.zalbemex.podcast.utils.Setting;

public class C2DMBackgrounder extends AsyncTask<Integer, String, String>{

	int userId = 0;
	String uniqId = "";
	// バックグラウンド処理用オブジェクト
	C2DMController c2Con;
	// 実施場所用Activity
	Activity c2Activity;
	


	/*
	 * コンストラクタ
	 */
	public C2DMBackgrounder(Activity a) {
		this.c2Activity = a;
	}

	@Override
	protected String doInBackground(Integer... params) {
		c2Con = new C2DMController(this.c2Activity);

		// Setting.c2dmRegist registers, Setting.c2dmRelease releases; any other value, or no
		// argument, does nothing except create the controller, and params[0] with no argument throws.
		if( Setting.c2dmRegist == params[0] ){
			// C2DM登録
			c2Con.c2dmRegister();
			
		} else if( Setting.c2dmRelease == params[0] ){
			// C2DM解除
			c2Con.c2dmRelease();
		}
		return null;
	}
}
