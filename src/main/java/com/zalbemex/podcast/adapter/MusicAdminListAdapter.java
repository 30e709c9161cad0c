/*
 * Builds the rows of a checkable podcast list. Each row shows a checkbox tied to the entity's
 * checked state, the title, the publication date, a marker image and a thumbnail. Thumbnails with
 * a URL are fetched by DownloadTaskPic when Check.isConnected reports a connection. Otherwise, or
 * when the URL is empty, a bundled icon from Check.getIcon(type) is shown and the row's progress
 * bar is hidden.
 */
package com.zalbemex.podcast.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalbemex.podcast.R;
import com.zalbemex.podcast.acync.DownloadTaskPic;
import com.zalbemex.podcast.entity.PodcastEntity;
import com.zalbemex.podcast.utils.Check;

import java.util.ArrayList;

public class MusicAdminListAdapter extends ArrayAdapter<PodcastEntity> {

    private ArrayList<PodcastEntity> items;
    private LayoutInflater inflater;
    Context context;
    String sdcardPath;

    public MusicAdminListAdapter(Activity activity, Context context, int textViewResourceId, ArrayList<PodcastEntity> items) {
        super(context, textViewResourceId, items);
        this.items = items;
        this.context = context;
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

	public void addE(PodcastEntity addItem) {
		items.add(addItem);
	}

	static class ViewHolder {
		ImageView thumb;
		ImageView dlOk;
		TextView pubDate;
		TextView title;
		/**
		 * box and checked are looked up with the same id, cb_admin, so they refer to one CheckBox.
		 */
		CheckBox box, checked;
		ProgressBar pbThumb;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder;
        if (v == null) {
        	v = inflater.inflate(R.layout.music_admin_row, null);
			holder = new ViewHolder();
			CheckBox checked = (CheckBox)v.findViewById(R.id.cb_admin);
			ImageView thumb = (ImageView)v.findViewById(R.id.iv_thumb);
			ImageView dlOk = (ImageView)v.findViewById(R.id.iv_dl_ok);
			TextView pubDate = (TextView)v.findViewById(R.id.tv_pub_date);
			TextView title = (TextView)v.findViewById(R.id.tv_title);
			CheckBox box = (CheckBox)v.findViewById(R.id.cb_admin);
			ProgressBar pbThumb = (ProgressBar)v.findViewById(R.id.pbar_music_admin);
			holder.checked = checked;
			holder.thumb = thumb;
			holder.dlOk = dlOk;
			holder.pubDate = pubDate;
			holder.title = title;
			holder.box = box;
			holder.pbThumb = pbThumb;
        	v.setTag(holder);
        } else {
        	holder = (ViewHolder)v.getTag();
        }

        // 行単位
        final PodcastEntity entity = items.get(position);
        if(entity != null) {
        	// A new listener replaces the previous one on each bind, so a recycled checkbox writes
        	// to the entity now at this position, not the one it last showed.
        	holder.checked.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	CheckBox cb = (CheckBox)v;
	            	entity.setChecked(cb.isChecked());
	            }
	        });
		}
        // box is the same view as checked, so the box is cleared first and then shows the
        // entity's state.
        holder.box.setChecked(false);
        holder.checked.setChecked(entity.isChecked());
        holder.title.setText(entity.getTitle());
        holder.pubDate.setText(entity.getPubDate());
        // The same built-in presence_online image is set on every row.
        holder.dlOk.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), android.R.drawable.presence_online));
        setThumb(holder, entity.getThumb(), entity.getType());

        return v;
    }

	private void setThumb(ViewHolder holder, String url, String type) {
    	if("".equals(url)) {
    		setImage(holder, url, type);
    	} else {
    		if(Check.isConnected(context)) {
    			// The tag records which url this image view was last given, since recycled rows
    			// can start a new download into the same view.
    			holder.thumb.setTag(url);
    	    	DownloadTaskPic task = new DownloadTaskPic(holder.thumb, holder.pbThumb);
    	    	task.execute(url);
    		} else {
    			setImage(holder, url, type);
    		}
    	}
	}

	/**
	 * url is not used here; the fallback depends only on type. The bar is set to GONE so it takes
	 * no space.
	 */
	private void setImage(ViewHolder holder, String url, String type) {
		holder.thumb.setImageResource(Check.getIcon(type));
		holder.pbThumb.setVisibility(View.GONE);
	}
}
