/*
 * Shows the episode list for the content type saved under "view" (default "1"), with the saved
 * title and type icon. When online, it starts DownloadTaskData2 with "second", the user id, the
 * app version name and the C2DM id, and hands it the progress bar. Tapping a row saves its pid and
 * type to the shared preferences, sets play to true and opens PodCastDetailActivity. The options
 * menu reruns the same download task, opens PersonalityActivity after rewriting view and title, or
 * closes the screen. The list and counts are built once in onCreate; onStart adds nothing, so
 * returning to this screen does not requery the database.
 */
package com.zalbemex.podcast;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalbemex.podcast.acync.DownloadTaskData2;
import com.zalbemex.podcast.adapter.PodcastListAdapter;
import com.zalbemex.podcast.db.PodcastDao;
import com.zalbemex.podcast.entity.PodcastEntity;
import com.zalbemex.podcast.utils.Check;
import com.zalbemex.podcast.utils.Setting;

import java.util.ArrayList;

public class PodCastListActivity extends Activity {

	//アプリ用定数・変数
    private int dlCount;
	
	private String userId;
    private String c2dmId;
    private String type;

	//外部変数
    private ProgressBar load;
    private ImageView icon;
    private Resources res;
    private SharedPreferences prefer;
    private SharedPreferences.Editor editor;
    
    private PodcastDao dao;
    private ArrayList<PodcastEntity> listview;
    private PodcastListAdapter adapter;
    
	private ListView list; 

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        
        // Must precede setContentView, which Android requires for window feature requests.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        this.setContentView(R.layout.podcast_list);
        
        load = (ProgressBar)findViewById(R.id.progressBar_load_list);
        // Hidden at start; the progress bar is passed to DownloadTaskData2, which has its own
        // access to it.
        load.setVisibility(ProgressBar.GONE);

        res = getResources();
        
        prefer = getSharedPreferences("pre", Activity.MODE_PRIVATE);
        
        // Missing values fall back to userId "1" and a null C2DM id, and they are sent to the task
        // as they are.
        userId = prefer.getString("userId", "1");
        c2dmId = prefer.getString("c2dmId", null);
        type = prefer.getString("view", "1");
        
        //セカンドオピニオン情報更新
        if(Check.isConnected(this)){
        	DownloadTaskData2 task = new DownloadTaskData2(this,load);
        	task.execute("second",userId,Setting.getVersionName(this),c2dmId);
        }
        
        icon = (ImageView)findViewById(R.id.list_icon);
        
        //アイコン呼び出し
        icon.setImageResource(Check.getIcon(type));
        
        TextView tvTitle = (TextView)findViewById(R.id.tv_list_title);
        tvTitle.setText(prefer.getString("title", ""));
        
        dao = new PodcastDao(this);
        // The list is taken once here for the type read above.
        listview = dao.getTabiList(type,0);

        adapter = new PodcastListAdapter(this, this , R.layout.podcast_row, listview);
		list = (ListView)findViewById(R.id.list);
		list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	
                final PodcastEntity entity = (PodcastEntity) list.getItemAtPosition(position);
                // A null item at the tapped position shows the no-channel message and saves
                // nothing.
                if(entity == null) Toast.makeText(PodCastListActivity.this.getBaseContext(), res.getString(R.string.msg_no_channel), Toast.LENGTH_LONG).show();
                else {
                editor = prefer.edit();
                //プログラムID
                editor.putString("pid", entity.getPid());
                //コンテンツタイプ
                editor.putString("view", entity.getType());
                //再生的な
        		editor.putBoolean("play", true);
                // Committed before startActivity, so the new pid and type are already stored when
                // the next screen starts.
                editor.commit();

                startActivity(new Intent(PodCastListActivity.this, PodCastDetailActivity.class));
                }

			};
		});
        
        // Number of downloaded entries for this type, computed once at creation.
        dlCount = dao.getTabiDlListType(type).size();
        
    }
    
    @Override
    public void onStart() {
        super.onStart();
        
    }

    @Override
    public void onRestart() {
        super.onRestart();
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
	
    @Override
	public boolean onPrepareOptionsMenu(Menu menu){
		super.onPrepareOptionsMenu(menu);
		// Cleared first so items 1 to 3 are not added again each time the menu is prepared.
		menu.clear();
		menu.add(0, 1, 0, R.string.menu_refresh).setIcon(android.R.drawable.ic_popup_sync);
		menu.add(0, 2, 0, R.string.menu_chnannel_info).setIcon(android.R.drawable.ic_menu_info_details);
		menu.add(0, 3, 0, R.string.menu_revert).setIcon(android.R.drawable.ic_menu_revert);
	     return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			// Same request as in onCreate; without a connection a no-network toast is shown
			// instead.
			if(Check.isConnected(this)){
        		DownloadTaskData2 task = new DownloadTaskData2(this,load);
        		task.execute("second",userId,Setting.getVersionName(this),c2dmId);
        	}else Toast.makeText(PodCastListActivity.this.getBaseContext(), res.getString(R.string.msg_no_network), Toast.LENGTH_LONG).show();
			break;
		case 2:
			editor = prefer.edit();
			// Writes the current view and title back under the same keys; a missing key is stored
			// as an empty string.
			editor.putString("view", prefer.getString("view", ""));
			editor.putString("title", prefer.getString("title", ""));
	        editor.commit();
	        startActivity(new Intent(PodCastListActivity.this, PersonalityActivity.class));
			break;
		case 3:
			finish();
			break;
		}
		return true;
	}

}
