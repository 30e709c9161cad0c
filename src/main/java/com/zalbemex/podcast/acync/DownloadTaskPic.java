/*
 * Fetches one image over HTTP on a worker thread and shows it in the given ImageView back on the
 * UI thread. The caller passes the URL to execute() and must have stored that same URL as the
 * view's tag. The tag check lets a recycled list row that now waits for another image ignore a
 * late result. The progress bar is hidden whatever the outcome.
 */
package com.zalbemex.podcast.acync;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.zalbemex.podcast.utils.Check;
import com.zalbemex.podcast.utils.Setting;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 画像を非同期で取得してImageViewに表示するクラス<br>
 * ImageViewのタグが取得したURLのままの場合のみ表示し、最後にプログレスバーを隠す
 */
public class DownloadTaskPic extends AsyncTask<String, Void, Bitmap> {
	private static final String TAG = "DownloadTaskPic";
	private ImageView imageView;
	private ProgressBar progressBar;
	private String url;

	public DownloadTaskPic(ImageView imageView, ProgressBar progressBar) {
		this.imageView = imageView;
		this.progressBar = progressBar;
	}

	@Override
	protected Bitmap doInBackground(String... urls) {
		// Kept in a field because onPostExecute receives only the bitmap and needs the URL for the
		// tag comparison.
		url = urls[0];
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			con.setConnectTimeout(Setting.TIMEOUT_CONNECT);
			con.setReadTimeout(Setting.TIMEOUT_READ);
			InputStream is = con.getInputStream();
			try {
				// decodeStream yields null for data it cannot decode, which onPostExecute treats
				// like a failed download.
				return BitmapFactory.decodeStream(is);
			} finally {
				is.close();
			}
		} catch (Exception e) {
			Check.printLog(TAG, "→" + e.getMessage());
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// 行が再利用されて別のURLを待っている場合は表示しない
		if (bitmap != null && url.equals(imageView.getTag())) {
			imageView.setImageBitmap(bitmap);
		}
		// Outside the if, so a failed or discarded load still stops the spinner.
		progressBar.setVisibility(View.GONE);
	}
}
