/*
 * Performs the same background refresh as DownloadTaskData: "first" fetches six start-up payloads,
 * and anything else fetches one diff since the stored update time. It also shows the given
 * ProgressBar while the sync runs. onPreExecute and onPostExecute run on the UI thread around
 * doInBackground, so the bar is visible only for the length of the sync.
 */
package com.zalbemex.podcast.acync;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.zalbemex.podcast.db.DataSynch;
import com.zalbemex.podcast.db.DatabaseHelper;
import com.zalbemex.podcast.db.GetJSON;
import com.zalbemex.podcast.db.PodcastDao;
import com.zalbemex.podcast.utils.Check;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ポッドキャストの情報を更新するための汎用クラス<br>
 * 更新中はプログレスバーを表示する
 */
public class DownloadTaskData2 extends AsyncTask<String, Void ,Void> {
    private static final String TAG = "DownloadTaskData2";
    private Activity activity = null;
	private ProgressBar progressBar = null;

    /**
     * Both arguments are used as given, and a null progressBar throws in onPreExecute.
     */
    public DownloadTaskData2(Activity activity, ProgressBar progressBar) {
        this.activity = activity;
        this.progressBar = progressBar;
    }

	@Override
	protected void onPreExecute() {
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	protected Void doInBackground(String... channel) {
		// Needs four arguments in this order: mode, id, version and c2dmId.
		String first = channel[0];
		String id = channel[1];
		String ver = channel[2];
		String c2dmId = channel[3];
		JSONObject json;
	    DataSynch synch = new DataSynch();
	    GetJSON getJson = new GetJSON(activity);
		try {
			if("first".equals(first)) {
		    	for(int i = 1; i <= 6; i++) {
		    		json = synch.startUp(i);
			    	getJson.refrectRegist(json, new DatabaseHelper(activity));
		    	}
			} else {
		    	PodcastDao dao = new PodcastDao(activity);
		    	String dateTime = dao.getTimeTableInfo();
		    	Check.printLog(TAG, "最終更新日→" + dateTime);
		    	json = synch.getDiff(dateTime, id, ver, c2dmId);
				getJson.refrectRegist(json, new DatabaseHelper(activity));
			}
		} catch (JSONException e) {
			Check.printLog(TAG, "→" + e.getMessage());
		} catch (Exception e) {
			Check.printLog(TAG, "→" + e.getMessage());
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// Also reached after a failed sync, because doInBackground catches the exceptions thrown
		// inside its try and returns null.
		progressBar.setVisibility(View.INVISIBLE);
	}
}
