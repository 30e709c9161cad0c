/*
 * Brings each stored entry's download flag in line with the files actually on external storage.
 * For every entity from PodcastDao.getTabiListAll, it takes the file name from the end of the mp3
 * URL and checks for that file in the ZalbeMex folder. It then writes 0 or 1 through
 * GetJSON.updateTabiDl.
 */
package com.zalbemex.podcast.acync;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Environment;

import com.zalbemex.podcast.db.DatabaseHelper;
import com.zalbemex.podcast.db.GetJSON;
import com.zalbemex.podcast.db.PodcastDao;
import com.zalbemex.podcast.entity.PodcastEntity;

import java.io.File;
import java.util.ArrayList;

public class MusicAdminCheckTask extends AsyncTask<String, Void ,Void> {
    private static final String TAG = "MusicAdminCheckTask";
    private Activity activity = null;
    private PodcastDao dao;
    private ArrayList<PodcastEntity> list;
    GetJSON getJson;

    public MusicAdminCheckTask() {
    }

    public MusicAdminCheckTask(Activity activity) {
        this.activity = activity;
    }

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected Void doInBackground(String... id) {
		// Walks every stored entry and records whether its mp3 file exists under the ZalbeMex
		// folder on external storage.
		dao = new PodcastDao(activity);
        list = dao.getTabiListAll();
		for(int i = 0; i < list.size(); i++) {
    		// The name is everything after the last slash. For "a/b/ep12.mp3", lastIndexOf gives
    		// 3, so substring(4) is "ep12.mp3". With no slash the index becomes 0 and the whole
    		// string is used.
    		int index = list.get(i).getMp3Audio().lastIndexOf("/") + 1;
    		String mp3FileName = list.get(i).getMp3Audio().substring(index);
	        String sdcardPath = Environment.getExternalStorageDirectory().getPath();
	        File file = new File(sdcardPath + "/ZalbeMex/" + mp3FileName);
	        // Must be assigned before setDownloadStatus, which reads this field.
	        getJson = new GetJSON(activity);
	        if(file.exists()) {
	        	setDownloadStatus(0, list.get(i).getPid());
		    } else {
		    	setDownloadStatus(1, list.get(i).getPid());
		    }
		}
		return null;
	}

	/**
	 * ダウンロード状態をDBに登録する<br>
	 * ファイルがあれば０　なければ１
	 * @param flg ダウンロード状態
	 * @param pid ポッドキャストID
	 */
	private void setDownloadStatus(int flg, String pid) {
    	DatabaseHelper helper = new DatabaseHelper(activity);
    	getJson.updateTabiDl(helper, pid, flg);
	}
}
