/*
 * Builds the rows of a podcast list. Each row shows an entry's publication date, plus a thumbnail,
 * title and subtitle chosen from the entry's type, and a "new" icon for recent entries. getView
 * inflates channel_row only when no recycled view is offered, and caches the row's views in a
 * ViewHolder stored as the view's tag. setThumb and setNewIcon then fill the row from the
 * PodcastEntity at that position. The items list is the same list handed to ArrayAdapter, so
 * additions through addE change what the adapter reports.
 */
package com.zalbemex.podcast.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalbemex.podcast.R;
import com.zalbemex.podcast.entity.PodcastEntity;
import com.zalbemex.podcast.utils.Check;

import java.util.ArrayList;
import java.util.Calendar;

public class MainListAdapter extends ArrayAdapter<PodcastEntity> {
    private String TAG = "MainListAdapter";

    private ArrayList<PodcastEntity> items;
    private LayoutInflater inflater;
    Context context;

    /**
     * The activity argument is not stored; only the context is kept, for building the inflater.
     */
    public MainListAdapter(Activity activity, Context context, int textViewResourceId, ArrayList<PodcastEntity> items) {
        super(context, textViewResourceId, items);
        this.items = items;
        this.context = context;
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

	/**
	 * Appends directly to the shared list, so getCount includes the item at once, but the list
	 * view redraws only after the adapter is notified.
	 */
	public void addE(PodcastEntity addItem) {
		items.add(addItem);
	}

	/**
	 * Holds the row's child views so findViewById runs once per inflated row rather than on every
	 * bind.
	 */
	static class ViewHolder {
		ImageView thumb;
		ImageView newIcon;
		TextView pubDate;
		TextView title;
		TextView subTitle;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder;
        // convertView is a row recycled by the list view. When it is present, its tag already
        // holds the ViewHolder set below.
        if (v == null) {
        	// Inflated with a null parent, so the layout params of the row's root element are not
        	// applied.
        	v = inflater.inflate(R.layout.channel_row, null);
			holder = new ViewHolder();
			ImageView thumb = (ImageView)v.findViewById(R.id.iv_thumb);
			ImageView newIcon = (ImageView)v.findViewById(R.id.iv_new_icon);
			TextView pubDate = (TextView)v.findViewById(R.id.tv_pub_date);
			TextView title = (TextView)v.findViewById(R.id.tv_title);
			TextView subTitle = (TextView)v.findViewById(R.id.tv_title_sub);
			holder.thumb = thumb;
			holder.newIcon = newIcon;
			holder.pubDate = pubDate;
			holder.title = title;
			holder.subTitle = subTitle;
        	v.setTag(holder);
        } else {
        	holder = (ViewHolder)v.getTag();
        }

        // 行単位
        PodcastEntity item = items.get(position);
        // Only the date is shown as text from the entity; the title and subtitle come from string
        // resources chosen by type.
        holder.pubDate.setText(item.getPubDate());
        setThumb(holder, item.getType());
        setNewIcon(holder, item.getPubDate());
        return v;
    }

	/**
	 * Matches type against the strings "1" to "24", each selecting an artwork drawable and two
	 * string resources. equals is called on the literal, so a null type is allowed. A null or
	 * unmatched type leaves all three views untouched, so a recycled row keeps the previous
	 * entry's image and titles.
	 */
	private void setThumb(ViewHolder holder, String type) {
    	if("1".equals(type)) {
    		holder.thumb.setImageResource(R.drawable.tabitabiartwork);
    		holder.title.setText(R.string.ttl_sekai_ishu_zalbemex_news);
    		holder.subTitle.setText(R.string.ttl_sub_yomoya);
    	} else if("2".equals(type)) {
    		holder.thumb.setImageResource(R.drawable.chokusoulargeartwork);
    		holder.title.setText(R.string.ttl_sekai_chokusou_interview);
    		holder.subTitle.setText(R.string.ttl_sub_interview);
    	} else if("3".equals(type)) {
    		holder.thumb.setImageResource(R.drawable.uragloboartwork);
    		holder.title.setText(R.string.ttl_sekai_uragawa_news);
    		holder.subTitle.setText(R.string.ttl_sub_gogaku_baraety);
    	} else if("4".equals(type)) {
    		holder.thumb.setImageResource(R.drawable.tabicineartwork);
    		holder.title.setText(R.string.ttl_zalbemex_cinema);
    		holder.subTitle.setText(R.string.ttl_sub_tabi_cinema);
    	} else if("5".equals(type)) {
    		holder.thumb.setImageResource(R.drawable.tabiboxartwork);
    		holder.title.setText(R.string.ttl_tabi_box);
    		holder.subTitle.setText(R.string.ttl_sub_books);
    	} else if("6".equals(type)) {
    		holder.thumb.setImageResource(R.drawable.madgeartwork);
    		holder.title.setText(R.string.ttl_20_musume);
    		holder.subTitle.setText(R.string.ttl_sub_wh_diary);
    	} else if("7".equals(type)) {
    		holder.thumb.setImageResource(R.drawable.tabi_move_mylife);
    		holder.title.setText(R.string.ttl_tabi_movie_my_life);
    		holder.subTitle.setText(R.string.ttl_sub_tabi_movie);
    	} else if("8".equals(type)) {
    		holder.thumb.setImageResource(R.drawable.mattari);
    		holder.title.setText(R.string.ttl_mattari_korea);
    		holder.subTitle.setText(R.string.ttl_sub_gogaku_lesson);
    	} else if("9".equals(type)) {
    		holder.thumb.setImageResource(R.drawable.sekai_two);
    		holder.title.setText(R.string.ttl_sekai_two);
    		holder.subTitle.setText(R.string.ttl_sub_sekai_two);
    	} else if("10".equals(type)) {
    		holder.thumb.setImageResource(R.drawable.cho_twi);
    		holder.title.setText(R.string.ttl_cho_twi);
    		holder.subTitle.setText(R.string.ttl_sub_jpn_kentei);
    	} else if("11".equals(type)) {
    		holder.thumb.setImageResource(R.drawable.kakepon);
    		holder.title.setText(R.string.ttl_kakepon);
    		holder.subTitle.setText(R.string.ttl_sub_jpn_enta);
    	} else if("12".equals(type)) {
    		holder.thumb.setImageResource(R.drawable.tabi_cafe);
    		holder.title.setText(R.string.ttl_tabi_cafe);
    		holder.subTitle.setText(R.string.ttl_sub_tabi_cafe);
    	} else if("13".equals(type)) {
    		holder.thumb.setImageResource(R.drawable.daigakujidai);
    		holder.title.setText(R.string.ttl_daigaku_jidai);
    		holder.subTitle.setText(R.string.ttl_sub_daigaku_jidai);
    	} else if("14".equals(type)) {
    		holder.thumb.setImageResource(R.drawable.tabi_style);
    		holder.title.setText(R.string.ttl_tabi_style);
    		holder.subTitle.setText(R.string.ttl_sub_tabi_style);
    	} else if("15".equals(type)) {
    		holder.thumb.setImageResource(R.drawable.tabi_ask);
    		holder.title.setText(R.string.ttl_tabi_ask);
    		holder.subTitle.setText(R.string.ttl_sub_tabi_ask);
    	} else if("16".equals(type)) {
    		holder.thumb.setImageResource(R.drawable.monokan);
    		holder.title.setText(R.string.ttl_monokan);
    		holder.subTitle.setText(R.string.ttl_sub_monokan);
    	} else if("17".equals(type)) {
    		holder.thumb.setImageResource(R.drawable.sekachira);
    		holder.title.setText(R.string.ttl_sekachira);
    		holder.subTitle.setText(R.string.ttl_sub_sekachira);
    	} else if("18".equals(type)) {
    		holder.thumb.setImageResource(R.drawable.ryokousoudan);
    		holder.title.setText(R.string.ttl_ryokouhoken);
    		holder.subTitle.setText(R.string.ttl_sub_ryokouhoken);
    	} else if("19".equals(type)) {
    		holder.thumb.setImageResource(R.drawable.australia_quiz);
    		holder.title.setText(R.string.ttl_australia_quiz);
    		holder.subTitle.setText(R.string.ttl_sub_australia_quiz);
    	} else if("20".equals(type)) {
    		holder.thumb.setImageResource(R.drawable.working_holiday);
    		holder.title.setText(R.string.ttl_working_holiday);
    		holder.subTitle.setText(R.string.ttl_sub_working_holiday);
    	} else if("21".equals(type)) {
    		holder.thumb.setImageResource(R.drawable.gogakunohito_eng);
    		holder.title.setText(R.string.ttl_gogakunohito_eng);
    		holder.subTitle.setText(R.string.ttl_sub_gogakunohito_eng);
    	} else if("22".equals(type)) {
    		holder.thumb.setImageResource(R.drawable.sekaiisan);
    		holder.title.setText(R.string.ttl_sekaiisan);
    		holder.subTitle.setText(R.string.ttl_sub_sekaiisan);
    	} else if("23".equals(type)) {
    		holder.thumb.setImageResource(R.drawable.choco);
    		holder.title.setText(R.string.ttl_choko);
    		holder.subTitle.setText(R.string.ttl_sub_choko);
    	} else if("24".equals(type)) {
    		holder.thumb.setImageResource(R.drawable.merukan);
    		holder.title.setText(R.string.ttl_merukan);
    		holder.subTitle.setText(R.string.ttl_sub_merukan);
    	}
	}

	/**
	 * Reads year, month and day from fixed character positions 0-3, 5-6 and 8-9, so dateS must
	 * start with a ten-character date such as yyyy-MM-dd. A shorter or non-numeric prefix throws
	 * while the row is drawn.
	 */
	private void setNewIcon(ViewHolder holder, String dateS) {
        int year = Integer.parseInt(dateS.substring(0, 4));
        int month = Integer.parseInt(dateS.substring(5, 7));
        int date = Integer.parseInt(dateS.substring(8, 10));
        Calendar calender = Calendar.getInstance();
        // Calendar months start at 0, hence month - 1. The hour, minute and second stay those of
        // the moment getInstance ran.
        calender.set(year, month - 1, date);
        Calendar nowCalender = Calendar.getInstance();
        // The cutoff is this moment minus ten days. Both calendars carry nearly the same time of
        // day, so an entry dated nine days ago falls after the cutoff and shows the icon. One
        // dated eleven days ago falls before it and hides the icon, and any future date shows it.
        nowCalender.add(Calendar.DATE, -10);
        if(nowCalender.compareTo(calender) > 0) {
        	holder.newIcon.setVisibility(View.INVISIBLE);
    	} else {
    		holder.newIcon.setVisibility(View.VISIBLE);
    	}
        // Logs Calendar.toString of the cutoff, which is a long dump of its fields rather than a
        // formatted date.
        Check.printLog(TAG, "配信日→" + dateS + " 何日前→" + nowCalender.toString());
	}

}
