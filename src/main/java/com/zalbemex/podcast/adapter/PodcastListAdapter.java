/*
 * Binds a list of PodcastEntity items into podcast_row views for a list widget. getView reuses
 * recycled rows by keeping their child views in a ViewHolder stored as the row's tag. It then
 * fills in the title and date and hands off to setThumb and setDlOk. setThumb shows a type icon
 * when no image URL is given; otherwise it starts a DownloadTaskPic with the row's image view and
 * progress bar. setDlOk marks the row by whether the episode file already exists on external
 * storage.
 */
package com.zalbemex.podcast.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalbemex.podcast.R;
import com.zalbemex.podcast.acync.DownloadTaskPic;
import com.zalbemex.podcast.entity.PodcastEntity;
import com.zalbemex.podcast.utils.Check;

import java.io.File;
import java.util.ArrayList;

public class PodcastListAdapter extends ArrayAdapter<PodcastEntity> {
	Context context;
	/**
	 * Same list object that is passed to the superclass, so items appended through addE are also
	 * counted by the ArrayAdapter.
	 */
	private ArrayList<PodcastEntity> items;
	private LayoutInflater inflater;
	String sdcardPath;
	static class ViewHolder {
		TextView title;
		TextView pubDate;
		ImageView thumb;
		ImageView dlOk;
		ProgressBar pbThumb;
	}

	public PodcastListAdapter(Activity activity, Context context, int textViewResourceId,
			ArrayList<PodcastEntity> items) {
		super(context, textViewResourceId, items);
		this.items = items;
		this.context = context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void addE(PodcastEntity pe) {
		this.items.add(pe);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder;
		// A null convertView means there is no row to recycle, so one is inflated and its children
		// cached in a new holder; otherwise the tag set below gives back the holder and the
		// findViewById lookups are skipped.
		if (view == null) {
			view = inflater.inflate(R.layout.podcast_row, null);
			holder = new ViewHolder();
			ImageView thumb = (ImageView) view.findViewById(R.id.iv_thumb);
			ImageView dlOk = (ImageView) view.findViewById(R.id.iv_dl_ok);
			TextView pubDate = (TextView) view.findViewById(R.id.tv_pub_date);
			TextView title = (TextView) view.findViewById(R.id.tv_title);
			ProgressBar pbThumb = (ProgressBar) view
					.findViewById(R.id.pbar_podcast);
			holder.thumb = thumb;
			holder.dlOk = dlOk;
			holder.pubDate = pubDate;
			holder.title = title;
			holder.pbThumb = pbThumb;
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// The list is read at position without a bounds check, so position must stay within the
		// adapter's count.
		PodcastEntity podcastEntity = items.get(position);
		holder.title.setText(podcastEntity.getTitle());
		holder.pubDate.setText(podcastEntity.getPubDate());
		setThumb(holder, podcastEntity.getThumb(),podcastEntity.getType());
		setDlOk(holder, podcastEntity.getMp3Audio(),podcastEntity.getPid());
		return view;
	}

	private void setDlOk(ViewHolder holder, String mp3FilePath, String pid) {
		// Keeps the text after the last slash: "a/b/ep01.mp3" gives offset 4 and "ep01.mp3"; with
		// no slash lastIndexOf returns -1, so offset is 0 and the whole string is used.
		int offset = mp3FilePath.lastIndexOf("/") + 1;
		String mp3FileName = mp3FilePath.substring(offset);
		
		// Recomputed on every bind rather than once, and stored in the field each time.
		sdcardPath = Environment.getExternalStorageDirectory().getPath();
		// An episode counts as downloaded only when a file of that name exists under ZalbeMex on
		// external storage; pid is not used.
		File file = new File(sdcardPath + "/ZalbeMex/" + mp3FileName);
		if (file.exists()) {
			holder.dlOk.setImageBitmap(BitmapFactory.decodeResource(this.context.getResources(),
					android.R.drawable.presence_online));
			
		} else {
			holder.dlOk.setImageBitmap(BitmapFactory.decodeResource(this.context.getResources(),
					android.R.drawable.presence_invisible));
		}
	}

	private void setThumb(ViewHolder holder, String img, String type) {
		// Only an empty URL falls back to the icon Check.getIcon picks for the type; a null img is
		// not equal to "" and goes to the download branch.
		if ("".equals(img)) {
			holder.thumb.setImageResource(Check.getIcon(type));
		} else {
			// Tags the image view with the URL requested in this bind, so a recycled row carries
			// the tag of its latest request.
			holder.thumb.setTag(img);
			DownloadTaskPic dlTask = new DownloadTaskPic(holder.thumb,holder.pbThumb);
			dlTask.execute(img);
		}
		// Applied in both branches, after the icon is set or the download is started.
		holder.thumb.setBackgroundColor(Color.TRANSPARENT);
	}
}
