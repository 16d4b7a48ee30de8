package com.ralretec.hawaii.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralretec.hawaii.cms.adapter.CustomListAdapterYoutube;
import com.ralretec.hawaiipaid.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A row of the video list: list_youtube_item from the resource apk, filled from a YoutubeVideoData. */
@RunWith(RobolectricTestRunner.class)
public class YoutubeRowTest {

	@Test
	public void rowShowsTheVideo() {
		YoutubeVideoData video = new YoutubeVideoData();
		video.title = "와이키키 해변 산책";
		video.writer = "hawaiitrip";
		video.playtime = 125;
		video.viewCount = "1024";
		video.image = new ColorDrawable(0xFF2288CC);
		ArrayList<YoutubeVideoData> rows = new ArrayList<YoutubeVideoData>();
		rows.add(video);
		CustomListAdapterYoutube adapter = new CustomListAdapterYoutube(RuntimeEnvironment.getApplication(),
				R.layout.list_youtube_item, rows);

		View row = adapter.getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication()));

		assertEquals("와이키키 해변 산책", text(row, R.id.youtube_title));
		assertEquals("hawaiitrip", text(row, R.id.writer));
		assertEquals("02 : 05", text(row, R.id.playtime));
		assertEquals("조회수 : 1024", text(row, R.id.views));
		assertEquals("0", text(row, R.id.likes));
		assertSame(video.image, ((ImageView) row.findViewById(R.id.thumb_image)).getDrawable());
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
