/*
 * Downloads one URL into a file on an AsyncTask worker thread and exposes progress that another
 * thread can poll. doInBackground copies the response in 8 KB chunks and updates the byte count
 * and percentage after each chunk. It returns true only when the whole body was written;
 * cancellation or any exception yields false. The three getters read the volatile fields the
 * worker writes, so a UI loop can poll them while the task runs.
 */
package com.zalbemex.podcast.acync;

import android.os.AsyncTask;

import com.zalbemex.podcast.utils.Check;
import com.zalbemex.podcast.utils.Setting;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * ファイルを非同期でダウンロードするクラス<br>
 * 全体と現在のサイズ（KB）と進捗（%）を返す。完了時に進捗は100になる
 */
public class AsyncFileLoader extends AsyncTask<Void, Void, Boolean> {
	private static final String TAG = "AsyncFileLoader";
	private String url;
	private File outFile;
	/**
	 * Content length from the response header, or -1 when the server sends none; in that case
	 * percent stays 0 until completion and getTotalByte reports 0.
	 */
	private volatile long totalByte;
	private volatile long currentByte;
	private volatile int percent;

	public AsyncFileLoader(String url, File outFile) {
		this.url = url;
		this.outFile = outFile;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			con.setConnectTimeout(Setting.TIMEOUT_CONNECT);
			con.setReadTimeout(Setting.TIMEOUT_READ);
			totalByte = con.getContentLength();
			InputStream is = con.getInputStream();
			FileOutputStream os = new FileOutputStream(outFile);
			try {
				byte[] buf = new byte[8192];
				int len;
				while ((len = is.read(buf)) != -1) {
					// Checked once per chunk, so cancel() takes effect at the next read, and the
					// finally block still closes both streams.
					if (isCancelled()) {
						return false;
					}
					os.write(buf, 0, len);
					currentByte += len;
					if (totalByte > 0) {
						// 完了前に100にならないよう切り捨て、100は完了時のみ
						percent = (int) Math.min(99, currentByte * 100 / totalByte);
					}
				}
			} finally {
				os.close();
				is.close();
			}
			// Set only after the loop reaches end of stream, so 100 means the file is complete;
			// 24000 of 24000 bytes would compute 100 inside the loop but is capped to 99 there.
			percent = 100;
			return true;
		} catch (Exception e) {
			Check.printLog(TAG, "→" + e.getMessage());
			return false;
		}
	}

	public int getLoadedBytePercent() {
		return percent;
	}

	public long getCurrentByte() {
		// Whole kilobytes, truncated: 24000 bytes reads as 23.
		return currentByte / 1024;
	}

	public long getTotalByte() {
		return totalByte > 0 ? totalByte / 1024 : 0;
	}
}
