/*
 * Shows one podcast entry and lets the user download its MP3 or PDF into a ZalbeMex folder on
 * external storage, play the local copy, stream it, or open the PDF in another app. The entry is
 * loaded from the database by the pid saved in the "pre" preferences. onCreate reads the selection
 * from preferences, and onStart loads the entity, decides PDF or MP3 from its URL, derives the
 * local file name and rebinds every view and listener. Whether the local file exists, as checked
 * by isFile, decides which bottom panel shows and which menu items appear, and every check also
 * writes the download status to the database. A null mediaPlayer means no local player is running,
 * and streaming goes through strmMediaPlayer instead. Download and playback progress are polled
 * once a second on background threads that post text updates through a Handler, and the play
 * position is saved whenever the local player is released.
 */
package com.zalbemex.podcast;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.zalbemex.podcast.acync.AsyncFileLoader;
import com.zalbemex.podcast.acync.DownloadTaskPic;
import com.zalbemex.podcast.db.DatabaseHelper;
import com.zalbemex.podcast.db.GetJSON;
import com.zalbemex.podcast.db.PodcastDao;
import com.zalbemex.podcast.entity.PodcastEntity;
import com.zalbemex.podcast.media.StreamingMediaPlayer;
import com.zalbemex.podcast.utils.Check;

import java.io.File;
import java.io.IOException;

/**
 * Views and listeners are bound in onStart rather than onCreate, so most fields below are
 * reassigned each time the activity starts.
 */
public class PodCastDetailActivity extends Activity
{
	private String TAG = "PodCastDetailActivity";
	//プレーヤーの状態
	private boolean isPlaying;
	//詳細データ
	private PodcastEntity entity = null;
	/*-----
	*　表示項目
	*----*/
	private TextView tvTitleChannel;

	private TextView tvSubTitle;
	private TextView tvPudDate;
	private TextView tvDescription;
	private TextView tvPlayNowMinits;
	private TextView tvPlayNowSec;
	private TextView tvPlayDurationMinits;
	private TextView tvPlayDurationSec;

	/**
	 * Kept invisible the whole time; startStreamingAudio hands it to StreamingMediaPlayer together
	 * with the stop and stream buttons and the progress bar.
	 */
	private TextView tvInvisible;

	//ダウンロードステイタス
	private TextView tvDlAll;
	private TextView tvDlNow;
	private TextView tvDlPersent;

	/*-----
	*　レイアウト
	*----*/
	private RelativeLayout rLayoutProgPlayerMain;
	private RelativeLayout rLayoutProgDlMain;
	private RelativeLayout rLayoutPlayTool;
	private RelativeLayout rLayoutDownLoad;
	private RelativeLayout rLayoutPdfDownLoad;
	private RelativeLayout rLayoutDescription;
	private RelativeLayout rLayoutPicture;
	//アイコン
	private ImageView icon;
	//プレーヤーの進捗
	private ProgressBar progPlayer;
	//ダウンロードの進捗
	private ProgressBar progDownload;
	//ストリーミングの進捗
	private ProgressBar progressBar;
	//ピクチャーの進捗
	private ProgressBar progPictrue;
	private ImageView ivPicture;
	/*-----
	*　ボタン
	*----*/
	private Button btnStream;
	private Button btnStop;
	private Button btnPdf;
	private Button btnDes;
	private Button btnPicture;
	//admob
    private AdView adView;
    private RelativeLayout adLayout;

	//プレーヤー再生
	private MediaPlayer mediaPlayer;
	//ストリーミング再生
	private StreamingMediaPlayer strmMediaPlayer;

	//ダイアログ
	private AlertDialog.Builder alert;
	//リソース
	private Resources res;

	//初回ダウンロード完了通知
	private boolean firstDownload;
	//ステータス
	private boolean isMp3;
	/**
	 * onStart always sets isPdf and isMp3 as opposites, so any entry not judged to be a PDF is
	 * handled as MP3.
	 */
	private boolean isPdf;
	//ファイル名
	private String fileName;
	/**
	 * filePath holds the remote URL from the entity, and fileName is its last path segment, which
	 * names the local copy in the ZalbeMex folder.
	 */
	private String filePath;
	private String title;
	/**
	 * Database key of the selected entry, used by the DAO in onStart and by every status and play
	 * position update.
	 */
	private String pid;
	//バイト数
	private String fileSize;
	//選択曲順番
	private String type;
	//簡易データ保存
	private SharedPreferences prefer;
	/**
	 * Used only in onStart to save the description and thumb; initControls writes the play flag
	 * through its own local editor.
	 */
	private SharedPreferences.Editor editor;
	//再生位置、停止位置
	private int playPosition;
	//プレイヤーオプションボタン
	private ImageButton ibPlay;
	private ImageButton ibAfter1;
	private ImageButton ibAfter2;
	private ImageButton ibBefore1;
	private ImageButton ibBefore2;

	//ファイルダウンロード
	private AsyncFileLoader asyncFileLoader;
	/**
	 * Status icon that shows presence_online when the local file exists and presence_invisible
	 * otherwise; onStart and isChangeButton set it.
	 */
	private ImageView okDl;

  	//==============================================================================
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		// ステータスバー・タイトルバーを消す
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature must run before setContentView, otherwise the platform throws when
		// the title feature is requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.setContentView(R.layout.podcast_detail);
		//リソースオブジェクト生成
		res = this.getResources();

		tvInvisible = (TextView)findViewById(R.id.tvInvisible);
		// Hidden from the start because it only serves as a carrier view for the streaming player.
		tvInvisible.setVisibility(TextView.INVISIBLE);

		//admob
        // Create the AdView and load a request.
        this.adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
        // Builds a banner AdView, starts its request and adds it to the AdMob_desc container.
        this.adLayout = (RelativeLayout)findViewById(R.id.AdMob_desc);
        this.adView.loadAd(new AdRequest());
        this.adLayout.addView(this.adView);
        this.adView.refreshDrawableState();

        //選択された項目を取得　順番番号
		prefer = this.getSharedPreferences("pre",Context.MODE_PRIVATE);
		// The selection arrives through the private "pre" preferences, not the intent: view picks
		// the icon through Check.getIcon, pid selects the database row and title heads the screen,
		// with defaults "1", "1" and an empty string.
		type = prefer.getString("view", "1");
		//選択された項目を取得　DBデータ
		pid = prefer.getString("pid", "1");
		//選択された項目を取得　タイトル
		title = prefer.getString("title", "");
	}

	//==============================================================================
	public void onStart()
	{
		// The entity is reloaded on every start, so a return to this screen sees the download
		// status and play position last written to the database; getMp3Restart supplies a
		// millisecond position that sdCardPlayer later passes to seekTo.
		super.onStart();
		//DBよりデータ取得
		//DAOオブジェクトを生成
		PodcastDao dao = new PodcastDao(this);
		//詳細データを呼び出す
		entity = dao.getTabiDetailInfo(pid);

		//再生位置取得
		playPosition = entity.getMp3Restart();

		//簡易データ保存
		editor = prefer.edit();
		// Copies the description and thumb URL into the preferences, and the picture button later
		// reads thumb back from there.
		editor.putString("description", entity.getDescription());
		editor.putString("thumb", entity.getThumb());
		editor.commit();

		//ファイルの種類を取得
		filePath = entity.getMp3Audio();
		//PDF判定
		if (entity.getMp3Audio().lastIndexOf(".pdf") > 0)
		{
			// Any occurrence of ".pdf" after the first character counts, not only a trailing
			// extension; for a/b/ep01.pdf the index is 8, so the entry is a PDF.
			isPdf = true;
			isMp3 = false;
			Check.printLog(TAG,"PDF→" + entity.getMp3Audio());
		}
		else
		{
			isPdf = false;
			isMp3 = true;
			Check.printLog(TAG,"MP3→" + entity.getMp3Audio());
		}

		//ファイルサイズを取得
		fileSize = entity.getMp3Size();
		//ファイル名作成
		int pos = filePath.lastIndexOf("/") + 1;
		// Keeps everything after the last slash: a/b/ep01.mp3 gives pos 4 and fileName ep01.mp3,
		// while a string with no slash gives pos 0 and is used whole.
		fileName = filePath.substring(pos);

		//アイコン設定
		icon = (ImageView)findViewById(R.id.list_icon);
		icon.setImageResource(Check.getIcon(type));
		//タイトル設定
		tvTitleChannel = (TextView)findViewById(R.id.tv_title_channel);
		tvTitleChannel.setText(title);

		//オプションプレーヤーコントローラー
		doPlayer();

		//プレイヤーステイタス
		rLayoutProgPlayerMain = (RelativeLayout)findViewById(R.id.progress_player_main);
		// All progress and bottom panels start GONE, and the branch below then reveals exactly one
		// bottom panel.
		rLayoutProgPlayerMain.setVisibility(RelativeLayout.GONE);
		//ダウンロードステイタス
		rLayoutProgDlMain = (RelativeLayout)findViewById(R.id.progress_dl_main);
		rLayoutProgDlMain.setVisibility(RelativeLayout.GONE);

		//プレイヤー再生ボトムオプション
		rLayoutPlayTool = (RelativeLayout)findViewById(R.id.layout_detail_bottom_player);
		rLayoutPlayTool.setVisibility(RelativeLayout.GONE);
		//mp3ダウンロードボトムオプション
		rLayoutDownLoad = (RelativeLayout)findViewById(R.id.layout_detail_bottom_download);
		rLayoutDownLoad.setVisibility(RelativeLayout.GONE);
		//pdfダウンロードボトムオプション
		rLayoutPdfDownLoad = (RelativeLayout)findViewById(R.id.layout_detail_bottom_pdf_download);
		rLayoutPdfDownLoad.setVisibility(RelativeLayout.GONE);

		okDl =(ImageView)findViewById(R.id.iv_dl_ok);
		// isFile also writes status 0 or 1 to the database, and a missing file resets the stored
		// position to 0; playPosition was already read above, so it still holds the earlier value
		// for this session.
		boolean isDl = isFile();
		if(isDl)
			okDl.setImageBitmap(BitmapFactory.decodeResource(getResources(),android.R.drawable.presence_online));
		else okDl.setImageBitmap(BitmapFactory.decodeResource(getResources(),android.R.drawable.presence_invisible));

		// MP3 entries show the player tools when the file exists and the download panel when it
		// does not; PDF entries show the PDF panel in both cases, and the button below switches
		// its label and action instead.
		if (isMp3 && isDl)
		{
			//プレーヤーオプション表示
			rLayoutPlayTool.setVisibility(RelativeLayout.VISIBLE);
			rLayoutDownLoad.setVisibility(RelativeLayout.INVISIBLE);
			rLayoutPdfDownLoad.setVisibility(RelativeLayout.INVISIBLE);
		}
		else if (isMp3 && !isDl)
		{
			//ダウンロードオプション表示
			rLayoutPlayTool.setVisibility(RelativeLayout.INVISIBLE);
			rLayoutDownLoad.setVisibility(RelativeLayout.VISIBLE);
			rLayoutPdfDownLoad.setVisibility(RelativeLayout.INVISIBLE);
		}
		else if(isPdf && isDl)
		{
			rLayoutPlayTool.setVisibility(RelativeLayout.INVISIBLE);
			rLayoutDownLoad.setVisibility(RelativeLayout.INVISIBLE);
			rLayoutPdfDownLoad.setVisibility(RelativeLayout.VISIBLE);
		}
		else if(isPdf && !isDl)
		{
			rLayoutPlayTool.setVisibility(RelativeLayout.INVISIBLE);
			rLayoutDownLoad.setVisibility(RelativeLayout.INVISIBLE);
			rLayoutPdfDownLoad.setVisibility(RelativeLayout.VISIBLE);
		}

		//PDF読取
		if (isPdf)
		{
			// When the file is present the PDF button opens it; otherwise it starts the same
			// download path that the MP3 download dialog uses.
			btnPdf = (Button)findViewById(R.id.btn_pdf);
			if (isDl)
			{
				btnPdf.setText(R.string.button_pdf_read);
				btnPdf.setOnClickListener(
						new View.OnClickListener(){
							public void onClick(View v)
							{
								//PDF表示
								readPdf();
							}
						});
			}
			else
			{
				btnPdf.setText(R.string.button_pdf_download);
				btnPdf.setOnClickListener(
						new View.OnClickListener(){
							public void onClick(View v)
							{
								//ファイルダウンロード開始
								initFileLoader();
							}
						});
			}
		}

		//表示項目
		tvSubTitle = (TextView)findViewById(R.id.tv_title);
		tvSubTitle.setText(entity.getTitle());
		tvPudDate = (TextView)findViewById(R.id.tv_pub_date);
		tvPudDate.setText(entity.getPubDate());

		rLayoutDescription = (RelativeLayout)findViewById(R.id.layout_description);
		tvDescription = (TextView)findViewById(R.id.tv_description);
		tvDescription.setText(entity.getDescription());

		rLayoutPicture = (RelativeLayout)findViewById(R.id.layout_picture);

		// The picture layout, its progress bar and the image all start invisible, so the
		// description is what shows first.
		rLayoutPicture.setVisibility(LinearLayout.INVISIBLE);
		progPictrue = (ProgressBar)findViewById(R.id.pbar_picture);
		progPictrue.setVisibility(LinearLayout.INVISIBLE);
		//画像
		ivPicture = (ImageView)findViewById(R.id.iv_picture);
		ivPicture.setVisibility(LinearLayout.INVISIBLE);
		// Only a non-null thumb URL starts a load; the same URL becomes the view tag and the task
		// argument, and the task also receives the picture progress bar.
		if(entity.getThumb() != null)
		{
			ivPicture.setTag(entity.getThumb());
			//非同期通信で画像取得
			DownloadTaskPic task = new DownloadTaskPic(ivPicture, progPictrue);
			task.execute(entity.getThumb());
		}

		btnDes = (Button)findViewById(R.id.btn_description);
		btnDes.setOnClickListener(
                new View.OnClickListener(){
                    public void onClick(View v)
                    {
						// Switches the middle area to the description by hiding the picture layout
						// and its progress bar.
						rLayoutDescription.setVisibility(LinearLayout.VISIBLE);
						rLayoutPicture.setVisibility(LinearLayout.GONE);
						progPictrue.setVisibility(LinearLayout.GONE);
						ivPicture.setVisibility(LinearLayout.VISIBLE);
                    }});

		btnPicture = (Button)findViewById(R.id.btn_picture);
		btnPicture.setOnClickListener(
                new View.OnClickListener(){
                    public void onClick(View v)
                    {
						// Switches to the picture layout; the thumb URL read back from preferences
						// is only logged, and the image itself comes from the task started above.
						rLayoutDescription.setVisibility(LinearLayout.GONE);
						rLayoutPicture.setVisibility(LinearLayout.VISIBLE);
						ivPicture.setVisibility(LinearLayout.VISIBLE);

						//選択された簡易データ取得　写真
					    prefer = getSharedPreferences("pre",Context.MODE_PRIVATE);
					    String url = prefer.getString("thumb", "1");
					    Check.printLog(TAG, "写真→" + url);
                    }
                });

		//ストリーミング再生
		btnStream = (Button)findViewById(R.id.btn_stream);
		btnStop = (Button)findViewById(R.id.button_play);
		// Until streaming is confirmed from the menu, the stream button goes through
		// onClickLessonChannel; initControls later replaces this listener.
		btnStream.setOnClickListener(
                new View.OnClickListener(){
                    public void onClick(View v)
                    {
						onClickLessonChannel();
					}});

		 //==============================================================================
  }
	//==============================================================================
	public void onPause()
	{
		super.onPause();
	}
	//==============================================================================
	public void onStop()
	{
		super.onStop();
	}
	//プレーヤーオブジェクトを解放
	public void onDestroy()
	{
		// cancelLoad stops any download task and saves the current play position before the player
		// reference is dropped.
		super.onDestroy();
		//プレーヤーリソース解放
		cancelLoad();
		finish();
	}
	//==============================================================================
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		super.onPrepareOptionsMenu(menu);
		// The menu is cleared and rebuilt every time it opens, so its items match the current file
		// and player state. Ids 3 to 6 are literals, and the other items use string resource ids
		// as their ids, which onOptionsItemSelected switches on.
		menu.clear();
		//ダウンロード済　もしくはダウンロード中
		if(isFile())
		{
			//プレーヤ未起動
			if (mediaPlayer == null)
			{
				// With a local file and no player the menu offers play, delete and previous; with
				// a running player it offers stop, pause, previous and delete.
				menu.add(0, 3, 0, R.string.menu_play).setIcon(android.R.drawable.ic_media_play);
				menu.add(0, R.string.menu_delete, 0, R.string.menu_delete).setIcon(android.R.drawable.ic_menu_delete);
				menu.add(0, 6, 0, R.string.menu_previous).setIcon(android.R.drawable.ic_media_previous);
			}
			else
			{
				menu.add(0, 4, 0, R.string.menu_stop).setIcon(android.R.drawable.ic_lock_silent_mode);
				menu.add(0, 5, 0, R.string.menu_pause).setIcon(android.R.drawable.ic_media_pause);
				menu.add(0, 6, 0, R.string.menu_previous).setIcon(android.R.drawable.ic_media_previous);
				menu.add(0, R.string.menu_delete, 0, R.string.menu_delete).setIcon(android.R.drawable.ic_menu_delete);
			}
		}
		//ストリーミング中ならば更新ボタンを表示
		else if (strmMediaPlayer != null)
		{
			// Without a local file, a playing stream offers only refresh and a paused stream
			// offers nothing; the download item appears only when no stream player exists and
			// external storage is mounted.
			if (strmMediaPlayer.getMediaPlayer().isPlaying())
				menu.add(0, R.string.menu_refresh, 0, R.string.menu_refresh).setIcon(android.R.drawable.ic_menu_rotate);
		}
		//ダウンロードがされていない場合はダウンロードボタンを表示
		else if (isSdCard())
		{
			menu.add(0, R.string.menu_file_dl, 0, R.string.menu_file_dl).setIcon(android.R.drawable.stat_sys_download_done);
			menu.add(0, R.string.menu_stream, 0, R.string.menu_stream).setIcon(android.R.drawable.ic_media_play);
		}
		return true;
	}

	@Override
	 //==============================================================================
	public boolean onOptionsItemSelected(MenuItem item)
	{
		//イベント処理で戻り値はあり
		switch (item.getItemId())
		{
			// Ids 1 and 2 seek 30 seconds back and forward, and 3 to 6 match the literal ids added
			// in onPrepareOptionsMenu.
			case 1:
				earlyReturn(30);
				break;
			case 2:
				fastForward(30);
				break;
			case 3:
				//再生
                play();
				break;
			case 4:
				//停止
                stop();
				break;
			case 5:
				//一時停止
				pause();
				break;
			case 6:
				//戻るボタン
				previous();
				break;
			case R.string.menu_stream:
				//ストリーミングアラート
				mp3FileStreamingAlart();
				break;
			case R.string.menu_file_dl:
				//ダウンロードアラート
				mp3FileDownLoadAlert();
				break;
			case R.string.menu_delete:
				//削除アラート
				mp3FileDeleteAlert();
				break;
		}
		// Returns true for every id, including ids that have no case above.
		return true;
	}

	//==============================================================================
	private void readPdf()
	{
		//SDカードのPDFファイルの存在を確認
		String inFile = inFilePath();
		// A null path means the file is absent, and nothing happens; inFilePath also records
		// status 0 when it finds the file.
		if(inFile != null)
		{
			//読み込むファイルを表示
			Check.printLog(TAG,"PDFビューワーで確認するファイル名→" + inFile);
			try
			{
				//PDFビューアーアプリの起動
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(new File(inFile)),"application/pdf");
				// Hands the file's file: URI to whatever app handles application/pdf; when no such
				// app exists, startActivity throws ActivityNotFoundException and a toast is shown
				// instead.
				startActivity(intent);
			}
			catch(ActivityNotFoundException e)
			{
				//PDFビューアーアプリが無い場合（未インストールの場合など）
				Toast.makeText(getBaseContext(), res.getString(R.string.msg_no_pdf_app), Toast.LENGTH_LONG).show();
			}
		}
	}
	//==============================================================================
	private void onClickLessonChannel()
	{
		// The connectivity check gates both branches, so without a network this method only shows
		// the no-network toast, even for a file that is already downloaded.
		if(Check.isConnected(this))
		{
			//SDカードのファイルの存在を確認
			boolean isDl = isFile();
        	// When no player exists, the progress thread starts first; its first tick comes a
        	// second later and finds the player that sdCardPlayer creates.
        	if (isDl)
        	{
        		//プレーヤーが未起動
				if (mediaPlayer == null)
				{
					//プレーヤ状態
					startPlayerProgressBar();
					//SDカードの再生
					sdCardPlayer();
				}
				else
				{
					// An existing player is only resumed, and no new progress thread is started on
					// this path.
					mediaPlayer.start();
				}
        	}
        	else
        	{
        		//ファイルダウンロードアラート
        		mp3FileDownLoadAlert();
        	}
		}
		else
		{
			Toast.makeText(getBaseContext(), res.getString(R.string.msg_no_network), Toast.LENGTH_LONG).show();
		}
	}
	//==============================================================================
	private void mp3FileStreamingAlart()
	{
		// Answering yes only rewires the stream and stop buttons through initControls with the
		// remote URL and size string; streaming starts on the next tap of the stream button.
		alert = new AlertDialog.Builder(this);
		alert.setMessage(res.getString(R.string.msg_file_streaming_conf));
		alert.setPositiveButton(res.getString(R.string.msg_yes), new DialogInterface.OnClickListener()
  	  	{
  		  public void onClick(DialogInterface dialog,int whiuch)
  		  {
  			//ストリーミング再生の準備
  			initControls(filePath,fileSize);
  		  }
  	  	});
  		alert.setNegativeButton(res.getString(R.string.msg_no), new DialogInterface.OnClickListener()
  		{
  			public void onClick(DialogInterface dialog, int which)
  		  	{
				//キャンセルのみ
  		  	}
  	  	});
  		alert.show();
	}
	//==============================================================================
	private void mp3FileDownLoadAlert()
	{
		// Answering yes calls initFileLoader and then shows the start toast; when offline,
		// initFileLoader shows its own no-network toast, so both toasts appear.
		alert = new AlertDialog.Builder(this);
		alert.setMessage(res.getString(R.string.message_dl));
		alert.setPositiveButton(res.getString(R.string.msg_yes), new DialogInterface.OnClickListener()
  	  	{
  		  public void onClick(DialogInterface dialog,int whiuch)
  		  {
  			//ファイルダウンロード開始
  			initFileLoader();
  			//ダウンロードスタート
  			Toast.makeText(getBaseContext(), res.getString(R.string.msg_file_dl_start), Toast.LENGTH_LONG).show();
  		  }
  	  	});
  		alert.setNegativeButton(res.getString(R.string.msg_no), new DialogInterface.OnClickListener()
  		{
  			public void onClick(DialogInterface dialog, int which)
  		  	{
				//キャンセルのみ
  		  	}
  	  	});
  		alert.show();
	}
	//==============================================================================
	private void mp3FileDeleteAlert()
	{
		alert = new AlertDialog.Builder(this);
		alert.setMessage(res.getString(R.string.msg_file_delete_conf));
		alert.setPositiveButton(res.getString(R.string.msg_yes), new DialogInterface.OnClickListener()
  	  	{
  		  public void onClick(DialogInterface dialog,int whiuch)
  		  {
  			String sdPath = Environment.getExternalStorageDirectory().getPath();

  			//SDカードファイル削除
  			File newFile = new File(sdPath + "/ZalbeMex/" + fileName);
  	    	// The file is deleted first so that isChangeButton, which runs last, finds it missing
  	    	// and switches back to the download panel; setDownloadStatus(1) also resets the stored
  	    	// position to 0.
  	    	newFile.delete();
  	    	//ダウンロードステータス
  	    	setDownloadStatus(1);
  	    	//プレーヤーリソース解放
			cancelLoad();
  	    	Toast.makeText(getBaseContext(), res.getString(R.string.msg_file_delete), Toast.LENGTH_LONG).show();

  	    	//ボタン変更
  	    	isChangeButton();
  		  }
  	  	});
  		alert.setNegativeButton(res.getString(R.string.msg_no), new DialogInterface.OnClickListener()
  		{
  			public void onClick(DialogInterface dialog, int which)
  		  	{
				//キャンセルのみ
  		  	}
  	  	});
  		alert.show();
	}
	//==============================================================================
	private void setDownloadStatus(int status)
	{
		// Each call writes the status for pid through GetJSON with a new DatabaseHelper. The code
		// uses 0 when a file exists or a download has started and 1 when the file is absent or
		// deleted, and status 1 also resets the stored position to 0.
		GetJSON json = new GetJSON(this);
		DatabaseHelper helper = new DatabaseHelper(this);
		json.updateTabiDl(helper,pid,status);
		if(status == 1)
			setPlayPosition(0);
	}
	//==============================================================================
	private void setPlayPosition(int position)
	{
		GetJSON json = new GetJSON(this);
		DatabaseHelper helper = new DatabaseHelper(this);
		// The position is in milliseconds, as returned by MediaPlayer.getCurrentPosition, and
		// onStart reads it back through getMp3Restart.
		json.updateTabiPlayPosition(helper,pid,position);
	}
	//==============================================================================
	private void mp3FileNoDownLoadAlert()
	{
		// Shown when the local length differs from the expected size. play() is still attempted
		// and starts whenever a file of any size exists, and the button then shows the pause icon.
		Toast.makeText(getBaseContext(), res.getString(R.string.msg_file_no), Toast.LENGTH_LONG).show();
		play();
		ibPlay.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_media_pause));
	}
	//==============================================================================
	private void cancelLoad()
	{
		//ファイルローダー解放
		if (asyncFileLoader != null)
		{
			// Cancels any running download task.
			asyncFileLoader.cancel(true);
		}
		//プレーヤー解放
		if (mediaPlayer != null)
		{
			// The position is read and saved before stop and before the field is cleared, so the
			// next onStart resumes from it; the rest of the activity reads a null mediaPlayer as
			// no local player.
			setPlayPosition(mediaPlayer.getCurrentPosition());
			mediaPlayer.stop();
			mediaPlayer = null;
		}
	}
	//==============================================================================
	private void previous()
	{
		//ファイルローダー解放
		if (asyncFileLoader != null)
		{
			asyncFileLoader.cancel(true);
		}
		//プレーヤー解放
		if (mediaPlayer != null)
		{
			// Stops the player and stores position 0; the playPosition field is reloaded only in
			// onStart, so the new restart point applies the next time the screen starts.
			mediaPlayer.stop();
			setPlayPosition(0);
			mediaPlayer.seekTo(0);
			mediaPlayer = null;
		}
	}
	//==============================================================================
	@SuppressLint("SdCardPath")
	private void sdCardPlayer()
	{
		// The four time labels are bound here because only this method and the player progress
		// thread write them.
		tvPlayNowMinits = (TextView)findViewById(R.id.progress_player_now);
		tvPlayNowSec = (TextView)findViewById(R.id.progress_player_now_sec);
		tvPlayDurationMinits = (TextView)findViewById(R.id.progress_player_all);
		tvPlayDurationSec = (TextView)findViewById(R.id.progress_player_sec);

		// プレーヤーオブジェクト生成
		mediaPlayer = new MediaPlayer();
		// prepare() blocks until the local file is ready, so seek and start run only on a prepared
		// player; any failure in these steps is caught and logged, and mediaPlayer is cleared
		// again, so the rest of the activity sees no local player.
		try
		{
			// This method uses a fixed path, while the other methods build the folder from
			// Environment.getExternalStorageDirectory().
			String sdCardPath = "/sdcard/ZalbeMex/";
			//再生するファイルを指定
			mediaPlayer.setDataSource(sdCardPath + fileName);
			//プレーヤーを準備状態にして再生
			mediaPlayer.prepare();
			//途中から再生
			if(playPosition > 0)
			{
				// Resumes from the position saved the last time the player was released, if one
				// was saved.
				mediaPlayer.seekTo(playPosition);
			}
			mediaPlayer.start();

			//再生時間取得
			int durSec = mediaPlayer.getDuration() / 1000;
			// getDuration is in milliseconds: 185000 gives durSec 185, min 3 and sec 5.
			int min = durSec / 60;
			int sec = durSec - (min * 60);
			tvPlayDurationMinits.setText(String.valueOf(min) + res.getString(R.string.msg_minits));
			tvPlayDurationSec.setText(String.valueOf(sec) + res.getString(R.string.msg_sec));

			//現在時間取得
			int nowMin = 0;
			int nowSec = 0;
			// The current time labels start at 0 and 0, and the progress thread updates them every
			// second.
			tvPlayNowMinits.setText(String.valueOf(nowMin) + res.getString(R.string.msg_minits));
			tvPlayNowSec.setText(String.valueOf(nowSec) + res.getString(R.string.msg_sec));
			Check.printLog(TAG,"プレイヤ再生→/sdcard/ZalbeMex/" + fileName);

		}
		catch (Exception e)
		{
			Check.printLog(TAG, "プレイヤ再生エラー→" + e.getMessage());
			mediaPlayer = null;
		}
	}
	//==============================================================================
	private void initFileLoader()
	{
		if(!Check.isConnected(this))
		{
			Toast.makeText(getBaseContext(), res.getString(R.string.msg_no_network), Toast.LENGTH_LONG).show();
		}
		else
		{
			//ダウンロードステータス
			tvDlNow = (TextView)findViewById(R.id.progress_dl_now);
			tvDlPersent = (TextView)findViewById(R.id.progress_dl_persent);
			tvDlAll = (TextView)findViewById(R.id.progress_dl_all);
			//ＤＬファイル名
			File root = Environment.getExternalStorageDirectory();
			// mkdir creates only the ZalbeMex folder itself, so the external storage root must
			// already exist.
			File dir = new File(root.getAbsolutePath() + "/ZalbeMex");
			if(!dir.exists())
			{
				dir.mkdir();
			}

			Check.printLog(TAG,"取得するファイル→" + fileName);
			File dlFilename = new File(dir, fileName);
			Check.printLog(TAG,"出力するファイル→" + dlFilename);
			//ダウンロードスタート
			//インスタンス生成
			asyncFileLoader = new AsyncFileLoader(filePath, dlFilename);
			asyncFileLoader.execute();

			// The total is read right after execute and shown with a KB suffix; status 0 is then
			// recorded as soon as the download starts, before the file is complete.
			tvDlAll.setText(String.valueOf(asyncFileLoader.getTotalByte()) + "KB");
			//ダウンロード状態
			startDownloadProgressBar();
			//ダウンロード状態
			setDownloadStatus(0);
		} 
	}
	//==============================================================================
	private void startDownloadProgressBar()
	{
		// firstDownload makes the completion toast and the panel switch happen only once, even
		// though later ticks keep seeing 100 percent.
		firstDownload = true;
		//プレイヤーコントローラー
		rLayoutProgDlMain.setVisibility(RelativeLayout.VISIBLE);
		// ProgressBarのidを指定してオブジェクトを取得
		progDownload = (ProgressBar)findViewById(R.id.progress_dl_progress);
		progDownload.setVisibility(ProgressBar.VISIBLE);
		//スレッドを作成（処理を開始）
		final Handler handler = new Handler();
		// The Handler is created on the calling thread, which is the UI thread here, so the posted
		// runnables update the text views on that thread.
		Thread thread = new Thread(new Runnable(){
			public void run()
			{
				try
				{
					// Polls once a second for progDownload.getMax() ticks, so the thread ends
					// after that many seconds whether or not the download has finished; an
					// interrupt ends it early with a log line.
					for(int count =0 ; count < progDownload.getMax() ; count++)
					{
						Thread.sleep(1000);
						progDownload.setProgress(asyncFileLoader.getLoadedBytePercent());
						handler.post(new Runnable()
						{
							public void run()
							{
								//進捗表示
								tvDlPersent.setText(asyncFileLoader.getLoadedBytePercent() + "%");
								tvDlNow.setText(asyncFileLoader.getCurrentByte() + "KB");

								//ダウンロード完了
								if ( 100 == asyncFileLoader.getLoadedBytePercent()  && firstDownload )
								{
									// Completion is judged by getLoadedBytePercent reaching
									// exactly 100; isChangeButton then finds the file and shows
									// the player tools.
									Toast.makeText(getBaseContext(), res.getString(R.string.msg_file_dl_ok), Toast.LENGTH_LONG).show();
									//ボタン変更
									isChangeButton();
									//完了通知は一度だけ
									firstDownload = false;
								}
							}
						});
						Check.printLog(TAG,"ＤＬ進捗→" + asyncFileLoader.getLoadedBytePercent() + "% 全体→" + asyncFileLoader.getTotalByte() + "KB 現在→" + asyncFileLoader.getCurrentByte() + "KB");
					}
				}
				catch (InterruptedException e)
				{
					Check.printLog(TAG,"エラー→InterruptedException");
				}
			}});
		thread.start();
	}
	//==============================================================================
	private void startPlayerProgressBar()
	{
		// Hides the download progress panel and shows the player progress panel in its place.
		rLayoutProgDlMain.setVisibility(RelativeLayout.GONE);
		rLayoutProgPlayerMain.setVisibility(RelativeLayout.VISIBLE);
		// ProgressBarのidを指定してオブジェクトを取得
		progPlayer = (ProgressBar)findViewById(R.id.progress_player_progress);
		progPlayer.setVisibility(ProgressBar.VISIBLE);
		//スレッドを作成（処理を開始）
		final Handler handler = new Handler();
		Thread thread = new Thread(new Runnable(){
			public void run()
			{
				//進捗カウント
				int count;
				try
				{
					for(count =0 ; count < progPlayer.getMax() ; count++)
					{
						Thread.sleep(1000);
						// A null player sets count to 100, which ends the loop when the bar's max
						// is 100 or less; a duration of 0 leaves count rising by one each second.
						if (mediaPlayer == null)
						{
							count = 100;
						}
						else if (mediaPlayer.getDuration() > 0)
						{
							// 再生中
							count = (int)Math.floor(mediaPlayer.getCurrentPosition() * 100 / mediaPlayer.getDuration());
							// count now holds the played percent from integer arithmetic, so 45000
							// ms of 180000 gives 25. The loop's count++ adds one, but the next
							// tick recomputes it, so the loop ends once the percent nears the
							// bar's max.
							int nowSec = mediaPlayer.getCurrentPosition() / 1000;
							int durSec = mediaPlayer.getDuration() / 1000;
							Check.printLog(TAG,"再生進捗→" + count + "% 全体→" + durSec + "秒 現在→" + nowSec + "秒");
							progPlayer.setProgress(count);
							handler.post(new Runnable()
							{
								public void run()
								{
									// The player can be released between post and run, so this
									// check guards against a null player.
									if (mediaPlayer != null)
									{
										//再生時間取得
										int now = mediaPlayer.getCurrentPosition() / 1000;
										// A position of 125 seconds gives min 2 and sec 5.
										int min = now / 60;
										int sec = now - (min * 60);
										//現在時間取得
										tvPlayNowMinits.setText(String.valueOf(min) + res.getString(R.string.msg_minits));
										tvPlayNowSec.setText(String.valueOf(sec) + res.getString(R.string.msg_sec));
									}
								}
							});
						}
					}
				}
				catch (InterruptedException e)
				{
					Check.printLog(TAG,"エラー→InterruptedException");
				}
			}});
		thread.start();
	}
	//==============================================================================
	private void initControls(final String mp3url,final String mp3Len)
	{
		//ストリーミング再生
		btnStream.setOnClickListener(
	                new View.OnClickListener(){
	                    // The play flag in preferences defaults to true, so the first tap starts
	                    // streaming and stores false, and later taps only resume a paused stream.
	                    // The flag lives in the shared "pre" file, and this method never resets
	                    // it.
	                    public void onClick(View v)
	                    {
	    					//選択された簡易データ取得　再生ステイタス
	    				    prefer = getSharedPreferences("pre",Context.MODE_PRIVATE);
	    				    boolean play = prefer.getBoolean("play", true);

	                    	if(play)
	                    	{
								startStreamingAudio(mp3url,mp3Len);
								//選択された簡易データ保存　再生ステイタス
								SharedPreferences.Editor editor = prefer.edit();
								editor.putBoolean("play",false);
								editor.commit();
	                    	}
	                    	else if (strmMediaPlayer != null)
	                    	{
								//一時停止中なら再開
								if (!strmMediaPlayer.getMediaPlayer().isPlaying())
								{
									strmMediaPlayer.getMediaPlayer().start();
									strmMediaPlayer.startPlayProgressUpdater();
									btnStop.setEnabled(true);
								}
								// isPlaying flips on every tap here and in the stop listener,
								// whether or not the player state changed.
								isPlaying = !isPlaying;
	                    	}
	                    }
	                });

		//ストリーミング停止
		btnStop.setEnabled(false);
		btnStop.setOnClickListener(
	                new View.OnClickListener(){
	                    public void onClick(View v)
	                    {
							// Pauses a playing stream and enables the stream button again, then
							// cancelLoad also stops any local player and download task.
							if (strmMediaPlayer.getMediaPlayer().isPlaying())
							{
								strmMediaPlayer.getMediaPlayer().pause();
								btnStream.setEnabled(true);
							}
							isPlaying = !isPlaying;
							//プレーヤーリソース解放
							cancelLoad();
	                    }
	                });
	}
	//==============================================================================
	private void startStreamingAudio(String mp3url, String mp3Len)
	{
		// When external storage is mounted and no local copy exists, a download into the ZalbeMex
		// folder starts alongside the stream.
		Check.printLog(TAG,"mp3→" + mp3url);
		//SDカードにファイルが無ければダウンロード開始
		if (isSdCard() && !isFile())
		{
			initFileLoader();
		}
		try
		{
			progressBar = (ProgressBar)findViewById(R.id.progress_bar);
			// Any existing streaming player is interrupted before the field is replaced with a new
			// one.
			if (strmMediaPlayer != null)
			{
				strmMediaPlayer.interrupt();
			}
			strmMediaPlayer = new StreamingMediaPlayer(this, tvInvisible, btnStop, btnStream, progressBar);
			// mp3Len must parse as a long, and only IOException is caught below; after a
			// successful start the stream button stays disabled.
			strmMediaPlayer.startStreaming(mp3url, Long.parseLong(mp3Len), 256L);
			btnStream.setEnabled(false);
		}
		catch (IOException e)
		{
			Check.printLog(TAG,"Error starting to stream audio→" + e);
		}
	}
	//==============================================================================
	private boolean isFile()
	{
		// Each check writes the download status for pid, 0 when the file exists and 1 when it does
		// not, and status 1 also resets the stored play position. onStart, the menu and
		// isChangeButton all call this method, so these writes happen often.
		boolean isDl = true;
		String sdPath = Environment.getExternalStorageDirectory().getPath();
		File file = new File(sdPath + "/ZalbeMex/" + fileName);
		if (file.exists())
		{
			setDownloadStatus(0);
			Check.printLog(TAG,"ファイル有→" + sdPath + "/ZalbeMex/" + fileName);
		}
		else
		{
			setDownloadStatus(1);
			Check.printLog(TAG,"ファイル無→" + sdPath + "/ZalbeMex/" + fileName);
			isDl = false;
		}
		return isDl;
	}
	//==============================================================================
	private String inFilePath()
	{
		// Returns the absolute path of the local copy, or null when it is missing; finding the
		// file also records status 0.
		String sdPath = Environment.getExternalStorageDirectory().getPath();
		File file = new File(sdPath + "/ZalbeMex/" + fileName);
		String inFile;
		if (file.exists())
		{
			setDownloadStatus(0);
			inFile = sdPath + "/ZalbeMex/" + fileName;
		}
		else
		{
			inFile = null;
		}
		return inFile;
	}
	//==============================================================================
	private String getMp3FileSizeSdCard()
	{
		String sdPath = Environment.getExternalStorageDirectory().getPath();
		File file = new File(sdPath + "/ZalbeMex/" + fileName);
		// Returns the length in bytes as a decimal string, or "0" when the file is missing, so it
		// can be compared by equals with the entity's size string.
		return file.exists() ? String.valueOf(file.length()) : "0";
	}
	//==============================================================================
	private boolean isSdCard()
	{
		// Compares the storage state with "mounted", the value of Environment.MEDIA_MOUNTED,
		// ignoring case.
		return Environment.getExternalStorageState().equalsIgnoreCase("mounted");
	}
	//==============================================================================
	private void doPlayer()
	{
		ibPlay = (ImageButton)findViewById(R.id.btn_pause);
		ibAfter1 = (ImageButton)findViewById(R.id.btn_after1);
		ibAfter2 = (ImageButton)findViewById(R.id.btn_after2);
		ibBefore1 = (ImageButton)findViewById(R.id.btn_before1);
		ibBefore2 = (ImageButton)findViewById(R.id.btn_before2);

		//再生・一時停止
		ibPlay.setOnClickListener(
				new View.OnClickListener(){
					public void onClick(View v)
					{
						// With no player, playback starts only when the local length string
						// exactly equals the expected size, which marks a finished download; a
						// size stored in any other format never matches.
						if (mediaPlayer == null)
						{
							Check.printLog(TAG,"mp3FileSize→" + fileSize + "　SDカード→" + getMp3FileSizeSdCard());
							//ダウンロード完了済みなら再生
							if (fileSize.equals(getMp3FileSizeSdCard()))
							{
								play();
								ibPlay.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_media_pause));
							}
							else
							{
								mp3FileNoDownLoadAlert();
							}
						}
						else if (isPlaying)
						{
							// isPlaying is true here after this button paused playback, so this
							// branch resumes and clears it, and the else branch pauses and sets
							// it.
							play();
							isPlaying = false;
							ibPlay.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_media_pause));
						}
						else
						{
							pause();
							isPlaying = true;
							ibPlay.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_media_play));
						}
					}
				});
		//30秒早送り
		ibAfter1.setOnClickListener(
				new View.OnClickListener(){
					public void onClick(View v)
					{
						fastForward(30);
						Check.printLog(TAG,"30秒→早送り");
					}
				});
		//60秒早送り
		ibAfter2.setOnClickListener(
				new View.OnClickListener(){
					public void onClick(View v)
					{
						fastForward(60);
						Check.printLog(TAG,"60秒→早送り");
					}
				});
		//30秒巻き戻し
		ibBefore1.setOnClickListener(
				new View.OnClickListener(){
					public void onClick(View v)
					{
						earlyReturn(30);
						Check.printLog(TAG,"30秒→巻き戻り");
					}
				});
		//60秒巻き戻し
		ibBefore2.setOnClickListener(
				new View.OnClickListener(){
					public void onClick(View v)
					{
						earlyReturn(60);
						Check.printLog(TAG,"60秒→巻き戻り");
					}
				});
	}
	//==============================================================================
	private boolean isChangeButton()
	{
		// Switches the bottom panels and the status icon to match the file state, then returns
		// whether the local file exists; play() relies on this return value to refuse playback
		// without a file. It hides panels with GONE, while onStart uses INVISIBLE.
		boolean isDl = false;
		if (isFile())
		{
			//プレーヤーオプション表示
			rLayoutPlayTool.setVisibility(RelativeLayout.VISIBLE);
			rLayoutDownLoad.setVisibility(RelativeLayout.GONE);
			okDl.setImageBitmap(BitmapFactory.decodeResource(getResources(),android.R.drawable.presence_online));
			isDl = true;
		}
		else
		{
			//ダウンロードオプション表示
			rLayoutPlayTool.setVisibility(RelativeLayout.GONE);
			rLayoutDownLoad.setVisibility(RelativeLayout.VISIBLE);
			okDl.setImageBitmap(BitmapFactory.decodeResource(getResources(),android.R.drawable.presence_invisible));
		}
		return isDl;
	}
	//==============================================================================
	private void play()
	{
		// Each call starts a new progress polling thread, even when the player is only being
		// resumed.
		if (isChangeButton())
		{
			startPlayerProgressBar();
			if (mediaPlayer == null)
			{
				sdCardPlayer();
			}
			else
			{
				mediaPlayer.start();
			}
		}
	}
	//==============================================================================
	private void stop()
	{
		// Stops both players when they are present; only the local reference is cleared, and
		// unlike cancelLoad no position is saved.
		if (strmMediaPlayer != null)
		{
			strmMediaPlayer.getMediaPlayer().stop();
		}
		if (mediaPlayer != null)
		{
			mediaPlayer.stop();
			mediaPlayer = null;
		}
	}
	//==============================================================================
	private void pause()
	{
		// Pauses both players when they are present; the local player keeps its reference, so
		// play() resumes it with start().
		if (strmMediaPlayer != null)
		{
			strmMediaPlayer.getMediaPlayer().pause();
		}
		if (mediaPlayer != null)
		{
			mediaPlayer.pause();
		}
	}
	//==============================================================================
	private void earlyReturn(int seconds)
	{
		if (mediaPlayer != null)
		{
			// 20000 ms minus 30 seconds gives -10000, which is clamped to 0.
			int index = mediaPlayer.getCurrentPosition() - seconds * 1000;
			int position = 0;
			if (index > 0)
			{
				position = index;
			}
			mediaPlayer.seekTo(position);
		}
	}
	//==============================================================================
	private void fastForward(int seconds)
	{
		if (mediaPlayer != null)
		{
			int position = mediaPlayer.getCurrentPosition();
			// At 170000 ms of a 180000 ms track, adding 30 seconds gives 200000, which is past the
			// duration, so the player seeks to its current position; a jump that lands exactly on
			// the end is allowed.
			int index = position + seconds * 1000;
			//再生時間を超える場合は現在位置のまま
			if (index <= mediaPlayer.getDuration())
			{
				position = index;
			}
			mediaPlayer.seekTo(position);
		}
	}
}
