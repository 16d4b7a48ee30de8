/*
 * Binds video entries to list rows showing a thumbnail, title, rating, view count, author and
 * playtime. Before display, each title loses a location-specific prefix or suffix, chosen by the
 * code that GetPackageName reports. The items list must not be null, because getCount reads its
 * size directly.
 */
package com.ralretec.hawaii.cms.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralretec.hawaii.guide.YoutubeVideoData;
import com.ralretec.hawaii.utill.GetPackageName;
import com.ralretec.hawaiipaid.R;

import java.util.ArrayList;

public class CustomListAdapterYoutube extends ArrayAdapter<YoutubeVideoData> {
	
	ArrayList<YoutubeVideoData> items;
	Context context;
	public CustomListAdapterYoutube(Context context, int textViewResourceId, ArrayList<YoutubeVideoData> items) {
		super(context, textViewResourceId, items);
		this.items = items;	
		this.context = context;	
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public YoutubeVideoData getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;
		// No ViewHolder is used here, so each bind repeats the findViewById lookups.
		if (v == null) {
			LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = li.inflate(R.layout.list_youtube_item, null);
		}
		
		TextView title = (TextView)v.findViewById(R.id.youtube_title);
        TextView rate = (TextView)v.findViewById(R.id.likes);
        TextView viewCount = (TextView)v.findViewById(R.id.views);
        TextView writer = (TextView)v.findViewById(R.id.writer);
        TextView playtime = (TextView)v.findViewById(R.id.playtime);
        ImageView thumbnail = (ImageView)v.findViewById(R.id.thumb_image);
        
        YoutubeVideoData item = items.get(position);
        // A null image clears what the recycled view showed.
        thumbnail.setImageDrawable(item.image);
        
        String shownTitle = item.title;
        // A new GetPackageName is built for every row bound; codes outside 0 to 5 leave the title
        // unchanged.
        int packageCode = new GetPackageName(context).CheckResult();
        // 0, 1 제주 , 2, 3 세부 , 4, 5 푸켓
        switch(packageCode) {
        case 0:
        case 1:
        	// Each replace removes every occurrence of that exact, case-sensitive text, so
        	// spellings that differ only in case, spacing or comma position each need their own
        	// line.
        	shownTitle = shownTitle.replace("스티커 in 제주, ", "");
        	shownTitle = shownTitle.replace("스티커 in 제주 - ", "");
        	shownTitle = shownTitle.replace("Sticker in Jeju - ", "");
        	shownTitle = shownTitle.replace("Sticker in Jeju, ", "");
        	shownTitle = shownTitle.replace("Stick2r in Jeju - ", "");
        	shownTitle = shownTitle.replace("Sticker in JEJU - ", "");
        	break;
        case 2:
        case 3:
        	shownTitle = shownTitle.replace("스티커 in 세부, ", "");
        	shownTitle = shownTitle.replace("스티커 in 세부 - ", "");
        	shownTitle = shownTitle.replace("Sticker in Cebu - ", "");
        	shownTitle = shownTitle.replace("Sticker in Cebu, ", "");
        	shownTitle = shownTitle.replace("Stick2r in Cebu - ", "");
        	shownTitle = shownTitle.replace("Sticker in CEBU - ", "");
        	break;
        case 4:
        case 5:
        	shownTitle = shownTitle.replace("스티커 in 푸껫, ", "");
        	shownTitle = shownTitle.replace(", 스티커 in 푸껫", "");
        	shownTitle = shownTitle.replace("sticker in Phuket,", "");
        	shownTitle = shownTitle.replace("Sticker in Phuket,", "");
        	shownTitle = shownTitle.replace("sticker in Phuket , ", "");
        	shownTitle = shownTitle.replace(", Sticker in Phuket", "");
        	break;
        }
        
        title.setText(shownTitle);
        // getLineCount can be 0 here, because the text was just set and may not be laid out yet.
        Log.i("cebu"," Youtube line count :: "+title.getLineCount());
        // A missing rating shows as 0.
        if(item.ratings == null) {
        	rate.setText("0");
        } else {
        	
        	rate.setText(item.ratings);
        }
       
        viewCount.setText(context.getResources().getString(R.string.youtube_views) + " : " + item.viewCount);
        writer.setText(item.writer);
        
        // playtime is in seconds: 125 gives 02 : 05. Minutes aren't capped, so 3725 gives 62 : 05.
        String format ="%02d";
        String strMinute = String.format(format, item.playtime / 60);
        String strSecond = String.format(format, item.playtime % 60);
        playtime.setText(strMinute + " : " + strSecond);
        
		return v;
	}
}
