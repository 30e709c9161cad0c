/*
 * Lists downloaded episodes, either all of them or those of the content type saved under "view",
 * with a checkbox on each row, and lets the user delete an episode's mp3 file. Tapping a row
 * toggles its checkbox and records that row's pid and mp3 file name in fields. The delete button
 * counts the checked rows currently on screen and then opens a confirmation dialog. The dialog
 * deletes the file named by the last tapped row and sets that pid's download status to 1 in the
 * database. It then rebuilds the list, so a row must have been tapped before deleting.
 */
package com.zalbemex.podcast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zalbemex.podcast.adapter.MusicAdminListAdapter;
import com.zalbemex.podcast.db.DatabaseHelper;
import com.zalbemex.podcast.db.GetJSON;
import com.zalbemex.podcast.db.PodcastDao;
import com.zalbemex.podcast.entity.PodcastEntity;
import com.zalbemex.podcast.utils.Check;

import java.io.File;
import java.util.ArrayList;

public class MusicAdminActivity extends Activity{

	//アプリ用定数・変数
	private String TAG = "MusicAdminActivity";
    /**
     * Content type read from preferences in onStart; "0" selects every downloaded entry in
     * makeList.
     */
    private String type;
    /**
     * pid and mp3FileName are written by the row click handler and read later by the delete
     * dialog, so they always describe the most recently tapped row.
     */
    private String pid,mp3FilePath,mp3FileName;

	//外部変数
    private ProgressBar load;
    private ImageView icon;
    private Resources res;
    private SharedPreferences prefer;
    private SharedPreferences.Editor editor;
    private PodcastDao dao;
    private ArrayList<PodcastEntity> listview,motolist,allList;
    private MusicAdminListAdapter adapter;
	private ListView list; 
	private Button btnAdmin;
	
	private CheckBox checked;
	private AlertDialog.Builder alert;

	@Override
	    public void onCreate(Bundle icicle) {
	        super.onCreate(icicle);
	        
	        // requestWindowFeature must run before setContentView, or Android rejects the request,
	        // so this order is required.
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	        
	        this.setContentView(R.layout.music_admin_list);
	        
	        load = (ProgressBar)findViewById(R.id.progressBar_admin_load);
	        load.setVisibility(ProgressBar.GONE);

	}
	 
	@Override
    public void onStart() {
        super.onStart();

        prefer = getSharedPreferences("pre", Activity.MODE_PRIVATE);
        // Defaults to "0" (all types) when the key is missing.
        type = prefer.getString("view", "0");

        res = getResources();
        icon = (ImageView)findViewById(R.id.list_icon);
        //アイコン呼び出し
        icon.setImageResource(Check.getIcon(type));
        // Called from onStart, so the list is queried again each time the screen becomes visible,
        // not only on first creation.
        makeList();
        
        btnAdmin = (Button)findViewById(R.id.btn_admin_delete_file);
         btnAdmin.setOnClickListener(new OnClickListener() {
             @Override
             public void onClick(View v) {
            	 int i,rangeNo; 
            	 View listDataView;
            	 int count = 0;
 				 CheckBox chkDel;
  			  
            	 // getChildCount covers only the row views currently laid out, so checked rows
            	 // scrolled out of view are not counted.
            	 rangeNo = list.getChildCount();
   			  	 for(i = 0;i < rangeNo;i++){
   			  		//選択行分のViewを取得
   			  		listDataView = list.getChildAt(i);
   			  		chkDel = (CheckBox) listDataView.findViewById(R.id.cb_admin) ;
   			  		if(chkDel.isChecked()){
   			  			//選択された行番号を表示
   			  			Check.printLog(TAG, "選択された行番号2→" + i);
   			  			//選択された行のID表示
   			  			Check.printLog(TAG, "listDataView.getId()→" + listDataView.getId());
   			  			count++;
   			  		}
   			  	 }
   			  	// Any checked row opens the dialog; what gets deleted is still the file of the
   			  	// last tapped row, not each checked row.
   			  	if(count > 0) mp3FileDeleteAlert();
   			  	else Toast.makeText(getBaseContext(), res.getString(R.string.msg_no_select), Toast.LENGTH_LONG).show();
             }
         });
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
		// Clearing first keeps repeated calls from stacking duplicate items, since the menu is
		// rebuilt on every prepare.
		menu.clear();
		menu.add(0, 1, 0, R.string.menu_revert).setIcon(android.R.drawable.ic_menu_revert);

	     return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			break;
		case 1:
			finish();
			break;
		}
		return true;
	}

	private void makeList(){
		//リスト作成

		dao = new PodcastDao(this);

		// The dao is recreated on each rebuild, and the adapter is given a fresh list from it.
		if("0".equals(type)) listview = dao.getTabiDlListAll();
		else listview = dao.getTabiDlList(type);

		adapter = new MusicAdminListAdapter(this, this , R.layout.music_admin_row, listview);  
		adapter.notifyDataSetChanged();

		list = (ListView)findViewById(R.id.main_admin_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                final PodcastEntity entity = (PodcastEntity) list.getItemAtPosition(position);
                // The pid, view and play values are committed synchronously, so the shared
                // preferences are updated before the click handler returns.
                editor = prefer.edit();

                //プログラムID
                pid = entity.getPid();
                editor.putString("pid", entity.getPid());
                //コンテンツタイプ
                editor.putString("view", entity.getType());
                //再生的な
        		editor.putBoolean("play", true);
                editor.commit();
                
                //ファイルパス取得
                mp3FilePath = entity.getMp3Audio();
            	//ファイル名のみ取得
            	int index = mp3FilePath.lastIndexOf("/");
            	mp3FileName = mp3FilePath.substring(index + 1);
            	//チェックボックス
            	
				checked = (CheckBox)view.findViewById(R.id.cb_admin);
				// The listener is replaced on every row tap and only logs the indexes of checked
				// visible rows; it changes no state.
				checked.setOnClickListener(new OnClickListener() {
	                 @Override
	                 public void onClick(View v) {
	                	 int i,rangeNo; 
	                	 View listDataView;
	                	 CheckBox chkDel;
	                	 rangeNo = list.getChildCount();
	       			  	 for(i = 0;i < rangeNo;i++){
	       			  		//選択行分のViewを取得
	       			  		listDataView = list.getChildAt(i);
	       			  		chkDel = (CheckBox) listDataView.findViewById(R.id.cb_admin) ;
	       			  		if(chkDel.isChecked()){
								//選択された行番号を表示
	       			  			Check.printLog(TAG, "選択された行番号→" + i);
	       			  		}
	       			  	 }
	                 }
	             });
				
				// Flips the row's checkbox, so a second tap on the same row unchecks it.
				if(checked.isChecked()) checked.setChecked(false);
				else checked.setChecked(true);

			};
		});
	}
	
	//ファイルの削除
	private void mp3FileDeleteAlert(){
		
        alert = new AlertDialog.Builder(this);
        alert.setMessage(res.getString(R.string.msg_file_delete_conf));
        alert.setPositiveButton(res.getString(R.string.msg_yes), new DialogInterface.OnClickListener() { // OKボタンクリックで削除処理
        public void onClick(DialogInterface dialog, int which) {
			String sdcardPath = Environment.getExternalStorageDirectory().getPath();
			// The file is looked up by bare name inside the ZalbeMex folder on external storage,
			// ignoring the directory part of the stored path.
			File file = new File(sdcardPath+"/ZalbeMex/" + mp3FileName); 
			file.delete();
			//ステータスを「１：削除」に変更
			Check.printLog(TAG, "削除ファイル→" + sdcardPath + "/ZalbeMex/" + mp3FileName);
			// The update is applied to pid, the id of the last tapped row.
			setDownloadStatus(1);
			
			Toast.makeText(MusicAdminActivity.this.getBaseContext(), res.getString(R.string.msg_file_delete), Toast.LENGTH_LONG).show();
			
			//リスト再生成
			makeList();
			
		   }
		});
        // キャンセルの場合は特に何もしないで閉じる
        alert.setNegativeButton(res.getString(R.string.msg_no), new DialogInterface.OnClickListener() {  
           public void onClick(DialogInterface dialog, int which) {  
              }  
           });
        alert.show();
      }
	
	//ステータスをＤＢに保存
	private void setDownloadStatus(int status){
		GetJSON getJson = new GetJSON(this);
		// A new DatabaseHelper is created for each status update.
		getJson.updateTabiDl(new DatabaseHelper(this), pid, status);

	}
	
	/**
	 * For each allList entry, scans motolist for the first entry whose pid is the same String
	 * reference (compared with ==, not by content). On a match it stores that found entry back at
	 * its own index and stops the inner scan. Nothing happens when allList is empty.
	 */
	private void mergeList(){
		PodcastEntity uEntity;
		PodcastEntity aEntity;
		
		//件数取得
		int k,j;
		int allListsize = allList.size();
		int listSize = motolist.size();
		    
		if(allListsize > 0){
			for (j = 0;j < allListsize;j++){
				//リストデータを取得
				aEntity = allList.get(j);
				for (k = 0;k < listSize;k++){
					//リストデータを取得
					uEntity = motolist.get(k);
					if(uEntity.getPid() == aEntity.getPid()){
						motolist.set(k, uEntity);
						break;
					}
				}
			}
		}
	}
}
