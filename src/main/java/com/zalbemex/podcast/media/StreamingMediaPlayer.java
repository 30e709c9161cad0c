/*
 * Plays an MP3 while it is still downloading. startStreaming opens the connection and hands it to
 * a background thread, which appends each chunk to a temp file in the cache directory. After every
 * chunk the worker posts a UI update through the Handler. Once enough kilobytes are on disk, or
 * the download ends, that UI-thread code starts MediaPlayer on the partial file and begins a
 * once-a-second playback progress loop. The volatile interrupted flag is the only signal from
 * interrupt() to the worker, and started is touched only inside posted UI code.
 */
package com.zalbemex.podcast.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalbemex.podcast.utils.Check;
import com.zalbemex.podcast.utils.Setting;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * MP3を取得しながら再生するクラス<br>
 * 取得済みのKBをテキストに、取得の進捗をプログレスバーの2次進捗に、再生の進捗を進捗に表示する。
 * 指定KBを取得した時点（または取得完了時）で再生を始め、停止ボタンを有効にする
 */
public class StreamingMediaPlayer {
	private static final String TAG = "StreamingMediaPlayer";
	private final Context context;
	private final TextView textStreamed;
	private final Button stopButton;
	private final Button streamButton;
	private final ProgressBar progressBar;
	/**
	 * Bound to the looper of the thread that constructs this object, so construction must happen
	 * on the UI thread for the posted view updates to be legal.
	 */
	private final Handler handler = new Handler();
	private final MediaPlayer mediaPlayer = new MediaPlayer();
	/**
	 * Written by interrupt() and read by the download thread, hence volatile; nothing clears it,
	 * so after an interrupt any later download loop ends at once.
	 */
	private volatile boolean interrupted;
	/**
	 * Stops setDataSource from being called again for every later chunk; it stays false if
	 * startMediaPlayer fails, so the next chunk retries.
	 */
	private boolean started;
	private File bufferFile;

	public StreamingMediaPlayer(Context context, TextView textStreamed, Button stopButton, Button streamButton, ProgressBar progressBar) {
		this.context = context;
		this.textStreamed = textStreamed;
		this.stopButton = stopButton;
		this.streamButton = streamButton;
		this.progressBar = progressBar;
	}

	/**
	 * ストリーミング開始
	 * @param mediaUrl 取得するURL
	 * @param mediaLength ファイルサイズ（バイト）
	 * @param startKb 再生を始めるまでに取得するKB
	 */
	public void startStreaming(final String mediaUrl, final long mediaLength, final long startKb) throws IOException {
		// A fresh temp file for each call; the worker writes it and MediaPlayer reads it by path.
		bufferFile = File.createTempFile("stream", ".mp3", context.getCacheDir());
		final HttpURLConnection con = (HttpURLConnection) new URL(mediaUrl).openConnection();
		con.setConnectTimeout(Setting.TIMEOUT_CONNECT);
		con.setReadTimeout(Setting.TIMEOUT_READ);
		new Thread(new Runnable() {
			public void run() {
				try {
					download(con, mediaLength, startKb);
				} catch (IOException e) {
					Check.printLog(TAG, "→" + e.getMessage());
				}
			}
		}).start();
	}

	private void download(HttpURLConnection con, long mediaLength, long startKb) throws IOException {
		InputStream is = con.getInputStream();
		FileOutputStream os = new FileOutputStream(bufferFile);
		long total = 0;
		try {
			byte[] buf = new byte[16384];
			int len;
			// interrupted is tested before each read, so interrupt() stops the copy within one
			// chunk.
			while (!interrupted && (len = is.read(buf)) != -1) {
				os.write(buf, 0, len);
				// Flushed per chunk so that MediaPlayer, reading the same file by path, sees the
				// bytes already counted.
				os.flush();
				total += len;
				// ready flips once total reaches startKb: a startKb of 100 is reached after 102400
				// bytes, and earlier chunks only update the text and the secondary progress.
				fireDataLoaded(total, mediaLength, total / 1024 >= startKb);
			}
		} finally {
			os.close();
			is.close();
		}
		if (!interrupted) {
			// Forces ready for files shorter than startKb, so playback still starts once the whole
			// file is on disk.
			fireDataLoaded(total, mediaLength, true);
		}
	}

	private void fireDataLoaded(final long total, final long mediaLength, final boolean ready) {
		handler.post(new Runnable() {
			public void run() {
				textStreamed.setText(total / 1024 + "KB");
				if (mediaLength > 0) {
					// Percent of the expected length, so 12000 of 24000 bytes gives 50; skipped
					// when the length is unknown.
					progressBar.setSecondaryProgress((int) (total * 100 / mediaLength));
				}
				// Runs on the UI thread, so started needs no locking; interrupted is checked again
				// because the post may run after interrupt().
				if (ready && !started && !interrupted) {
					startMediaPlayer();
				}
			}
		});
	}

	private void startMediaPlayer() {
		try {
			mediaPlayer.setDataSource(bufferFile.getAbsolutePath());
			mediaPlayer.prepare();
			mediaPlayer.start();
			started = true;
			stopButton.setEnabled(true);
			streamButton.setEnabled(false);
			// Starts the self-repeating progress loop, which only reschedules itself while
			// isPlaying() is true.
			startPlayProgressUpdater();
		} catch (IOException e) {
			Check.printLog(TAG, "→" + e.getMessage());
		}
	}

	public MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}

	/**
	 * 再生中は1秒ごとに再生位置をプログレスバーに表示する
	 */
	public void startPlayProgressUpdater() {
		// Avoids dividing by zero before the duration is known; 90000 of 180000 ms gives 50.
		if (mediaPlayer.getDuration() > 0) {
			progressBar.setProgress(mediaPlayer.getCurrentPosition() * 100 / mediaPlayer.getDuration());
		}
		if (mediaPlayer.isPlaying()) {
			handler.postDelayed(new Runnable() {
				public void run() {
					startPlayProgressUpdater();
				}
			}, 1000);
		}
	}

	/**
	 * 取得と再生を止める
	 */
	public void interrupt() {
		// The flag is set first so the download loop ends even when nothing is playing yet.
		interrupted = true;
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
	}
}
