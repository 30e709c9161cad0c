/*
 * Refreshes the local podcast database on a background thread. When the first argument is "first"
 * it pulls six start-up payloads from DataSynch and stores each through GetJSON.refrectRegist.
 * Otherwise it reads the last update time from PodcastDao and requests one diff, passing the id,
 * version and c2dmId arguments along. Failures inside the try are only logged.
 */
package com.zalbemex.podcast.acync;

import android.app.Activity;
import android.os.AsyncTask;

import com.zalbemex.podcast.db.DataSynch;
import com.zalbemex.podcast.db.DatabaseHelper;
import com.zalbemex.podcast.db.GetJSON;
import com.zalbemex.podcast.db.PodcastDao;
import com.zalbemex.podcast.utils.Check;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ポッドキャストの情報を更新するための汎用クラス
 */
public class DownloadTaskData extends AsyncTask<String, Void ,Void> {
    private static final String TAG = "DownloadTaskData";
    private Activity activity = null;

    public DownloadTaskData() {
    }

    public DownloadTaskData(Activity activity) {
        this.activity = activity;
    }

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected Void doInBackground(String... channel) {
		// At least four arguments are needed. These reads sit outside the try, so a shorter array
		// throws instead of being logged.
		String first = channel[0];
		String id = channel[1];
		String ver = channel[2];
		String c2dmId = channel[3];
		JSONObject json;
	    DataSynch synch = new DataSynch();
	    GetJSON getJson = new GetJSON(activity);
		try {
			if("first".equals(first)) {
		    	// Runs for i = 1 through 6, and each payload is saved before the next one is
		    	// fetched.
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
}
