/*
 * Shows a full-screen startup screen, runs the app's setup, then moves to MainActivity after two
 * seconds. On each start, getData registers for C2DM if no id is stored and registers the user
 * when online. On the first launch only, it parses the bundled tabi.txt asset as JSON into the
 * database and saves the first-run and evaluation values. It then starts DownloadTaskData when
 * online and saves the main table. A repeating one-second timer runs alongside until
 * CallbackDelete stops it, opens MainActivity and finishes this screen.
 */
package com.zalbemex.podcast;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.zalbemex.podcast.acync.DownloadTaskData;
import com.zalbemex.podcast.c2dm.C2DMBackgrounder;
import com.zalbemex.podcast.db.DataSynch;
import com.zalbemex.podcast.db.DatabaseHelper;
import com.zalbemex.podcast.db.GetJSON;
import com.zalbemex.podcast.utils.Check;
import com.zalbemex.podcast.utils.Setting;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class TabiProjectActivity extends Activity {

	private String TAG = "TabiProjectActivity";

	private SharedPreferences prefer;
	private boolean firstTime = false;


	/**
	 * timerHandler drives the self-repeating CallbackTimer, and deleteHandler fires the one-shot
	 * switch to MainActivity.
	 */
	private Handler timerHandler = new Handler();
	private Handler deleteHandler = new Handler();

	// コールバックを定義
	private final Runnable CallbackTimer = new Runnable(){
	  public void run() {
	    // Reposts itself every 1000 ms and does nothing else, so it loops until removeCallbacks
	    // stops it.
	    timerHandler.postDelayed(this, 1000);
		};
	};

	// コールバックを定義
	private final Runnable CallbackDelete = new Runnable(){
	  public void run() {
	    // Removing the timer first ends its loop before this screen is finished.
	    timerHandler.removeCallbacks(CallbackTimer);
	    startActivity(new Intent(TabiProjectActivity.this, MainActivity.class));
		TabiProjectActivity.this.finish();

	  }
	};

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.top);
    }
	
    public synchronized void sleep(long msec){
		try{
		    // wait needs this object's monitor, which the synchronized modifier provides; an
		    // interrupt ends the wait early and is ignored.
		    wait(msec);
		}catch(InterruptedException e){
		}
	    
	}
    
	@Override
	public void onStart() {
		super.onStart();
		// Setup runs on the main thread and the timers are posted only after it returns, so the
		// two-second delay counts from the end of getData.
		getData();
		
        // Removing before posting keeps a repeated onStart from queuing a second timer loop.
        timerHandler.removeCallbacks(CallbackTimer);
        timerHandler.postDelayed(CallbackTimer, 2000);
        deleteHandler.postDelayed(CallbackDelete, 2000);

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
        
        this.finish();
    }

	private void getData(){
        prefer = getSharedPreferences("pre", Activity.MODE_PRIVATE);
        // Defaults to false, so a fresh install takes the first-launch branch below.
        firstTime = prefer.getBoolean("first_time", false);
    	
		String userId = prefer.getString("userId", "0");
		String c2dmId = prefer.getString("c2dmId",null); 
		
    	if(c2dmId == null){
        	// Registration runs asynchronously; the local c2dmId stays null for the rest of this
        	// call and is passed on as null.
        	c2dmSet(Setting.c2dmRegist);
    	}else Check.printLog(TAG, "USER_ID→" + userId + " C2DM登録済→" + c2dmId);
    	GetJSON getJson; 
        //ユーザ登録処理
        getJson = new GetJSON(this);
        if(Check.isConnected(this)){	
	        DataSynch synch = new DataSynch();
			try {
				// Any exception is printed and ignored, so startup continues even if user
				// registration fails.
				getJson.userRegist(synch.getUserId(c2dmId));
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

        }
		
       
      //初回のみ番組情報の解析を行う
        if(!firstTime){
        	
            AssetManager as = getResources().getAssets();
		    BufferedReader br = null;

    	    StringBuilder sb = new StringBuilder();
    	    try {
    	        InputStream is = as.open("tabi.txt");
    	        br = new BufferedReader(new InputStreamReader(is));

    	        String str;
    	        while ((str = br.readLine()) != null) {
    	            // Lines are rejoined with "\n"; if reading fails partway, the text read so far
    	            // is kept.
    	            sb.append(str + "\n");
    	        }
    	    } catch (Exception e) {
        	    Check.printLog(TAG,"読み込み失敗→");
    	    } finally {
    	        try {
    	            if (br != null) {
    	                br.close();
    	            }
    	        } catch (Exception e) {
    	        	Check.printLog(TAG,"読み込み失敗→");
    	        }
    	    }
    		JSONObject jsonObject = null;

    	    try {
    	    	// If parsing fails, jsonObject stays null and is still passed to refrectRegist.
    	    	jsonObject = new JSONObject(sb.toString());

    	    } catch (JSONException e) { 
    	    			e.printStackTrace();
    	    } 
    	    getJson.refrectRegist(jsonObject,new DatabaseHelper(this));

    		//初回起動済みフラグと評価情報を保存
        	SharedPreferences.Editor editor = prefer.edit();
            // The flag is set whether or not the asset parsed, so the asset is not parsed again on
            // later launches.
            editor.putBoolean("first_time", true);
            editor.putLong("evaluation", Check.evaluation(10));
            editor.putInt("evaluation_time", 1);
            editor.commit();
        }
		
        if(Check.isConnected(this)){
        	Check.printLog(TAG,"→【2回目以降】");
        	
        	DownloadTaskData task = new DownloadTaskData(this);
        	// userId here is the preference value with default "0", read before any registration
        	// above.
        	task.execute("second",userId,Setting.getVersionName(this),c2dmId);
        }
        // Runs on every start, with or without a network connection.
        getJson.saveMainTable(new DatabaseHelper(this));

    }
    
	//C2DM登録
   private void c2dmSet(int kind){
	   	C2DMBackgrounder bgTask = new C2DMBackgrounder(this);

	    // kind is passed as the task's single argument; getData always uses Setting.c2dmRegist.
	    bgTask.execute(kind);
      }
}
