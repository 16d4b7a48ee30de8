/*
 * Binds real-time post rows and wires their like and reply buttons. Every picture goes through one
 * ImageDownloader per adapter, which getItem and getWriterImage also query by URL. Likes are
 * recorded in the static history before SendRealTimeData is called, so a post is liked at most
 * once per run on any screen. Reply forwards to the ListView's item click, which opens the post.
 */
package com.ralretec.hawaii.cms.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralretec.hawaii.cms.XmlData;
import com.ralretec.hawaii.image.ImageDownloader;
import com.ralretec.hawaii.utill.SendRealTimeData;
import com.ralretec.hawaiipaid.R;

import java.util.ArrayList;

/**
 * Real-time post rows (realtime_detail_title, whatever layout is passed): photo, the writer's
 * picture, name, text, date, and the like and reply counts with their buttons. Pictures come
 * through the adapter's ImageDownloader, which draws them into the rows itself.
 */
public class CustomListAdapterRealTime extends BaseAdapter {
	/** memo ids liked in this run, by the rows and by the post screen alike; each only once. */
	public static ArrayList<Integer> history = new ArrayList<Integer>();

	ArrayList<XmlData> items;
	Context context;
	LayoutInflater inflater;
	int tab;
	ListView listView;
	/**
	 * One downloader per adapter; getImageDownloader exposes it to the screen.
	 */
	ImageDownloader imageDownloader = new ImageDownloader();

	/**
	 * The Handler is not needed: the downloader fills the rows' pictures itself.
	 */
	public CustomListAdapterRealTime(Context context, int layout, ArrayList<XmlData> items, int tab, Handler handler,
			ListView listView) {
		this.context = context;
		this.items = items;
		this.tab = tab;
		this.listView = listView;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return items == null ? 0 : items.size();
	}

	/**
	 * The post's photo once it has arrived; null before, and for a footer position.
	 */
	public Object getItem(int position) {
		// Positions past the data, such as a footer at getCount(), return null instead of
		// throwing.
		if (position >= getCount()) {
			return null;
		}
		return imageDownloader.getBitmap(items.get(position).sector.get("thumb_img_path"));
	}

	/**
	 * The writer's picture, like getItem.
	 */
	public Object getWriterImage(int position) {
		if (position >= getCount()) {
			return null;
		}
		return imageDownloader.getBitmap(items.get(position).sector.get("usr_img"));
	}

	public long getItemId(int position) {
		return position;
	}

	public XmlData getXmlData(int position) {
		return items.get(position);
	}

	public void addItems(ArrayList<XmlData> list) {
		if (items == null) {
			items = list;
		} else {
			items.addAll(list);
		}
	}

	public ImageDownloader getImageDownloader() {
		return imageDownloader;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = inflater.inflate(R.layout.realtime_detail_title, null);
		}
		// Final copies for the click listeners below.
		final View row = v;
		final XmlData xmlData = items.get(position);

		// Both pictures are set on every bind, so a recycled row never keeps another post's image.
		setImage((ImageView) v.findViewById(R.id.photo_prod), xmlData.sector.get("thumb_img_path"));
		setImage((ImageView) v.findViewById(R.id.ico_menu01_s), xmlData.sector.get("usr_img"));
		((TextView) v.findViewById(R.id.realtime_id)).setText(xmlData.sector.get("scr_name"));
		((TextView) v.findViewById(R.id.discribe)).setText(xmlData.sector.get("content"));
		((TextView) v.findViewById(R.id.realtime_date)).setText(xmlData.sector.get("date"));
		((TextView) v.findViewById(R.id.realtime_ico_like_num)).setText(xmlData.sector.get("recommend"));
		((TextView) v.findViewById(R.id.realtime_ico_reply_num)).setText(xmlData.sector.get("reply_count"));

		// Like: once per post, as on the post screen; the list then reopens on this tab.
		v.findViewById(R.id.realtime_btn_like).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				int memoId = Integer.parseInt(xmlData.sector.get("memo_id"));
				// history holds boxed ints and lastIndexOf compares them with equals, so the same
				// memo id is found whichever Integer object holds it.
				if (history.lastIndexOf(memoId) != -1) {
					Toast.makeText(context, R.string.already_recom, Toast.LENGTH_SHORT).show();
				} else {
					// Recorded before the send, so a quick second tap is already refused.
					history.add(memoId);
					new SendRealTimeData(context, tab).sendRecommend(xmlData.sector.get("memo_id"), xmlData.sector.get("twt_id"));
				}
			}
		});
		// Reply: opens the post, where its replies are read and written.
		v.findViewById(R.id.realtime_btn_reply).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// ListView positions count header views, so with one header, row 0 is clicked as
				// position 1. The id passed matches getItemId.
				listView.performItemClick(row, position + listView.getHeaderViewsCount(), position);
			}
		});
		return v;
	}

	/**
	 * A post without the picture shows the placeholder.
	 */
	private void setImage(ImageView view, String url) {
		// An empty URL is turned into null, so both cases reach the downloader the same way after
		// the placeholder is set.
		if (url == null || url.length() == 0) {
			url = null;
			view.setImageResource(R.drawable.photo_prod_s);
		}
		imageDownloader.download(url, view);
	}
}
