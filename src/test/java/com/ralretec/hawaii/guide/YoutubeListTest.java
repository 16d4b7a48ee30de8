package com.ralretec.hawaii.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ralretec.hawaii.standin.StandInServer;
import com.ralretec.hawaiipaid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The video list, opened from the guide menu: the feed the stand-in finds for the keyword, parsed into rows with their thumbnails. */
@RunWith(RobolectricTestRunner.class)
public class YoutubeListTest {

	@Test
	public void listsTheVideosFoundForTheKeyword() throws Exception {
		StandInServer.start();
		ActivityGuideList guide = Robolectric.buildActivity(ActivityGuideList.class).setup().get();
		ListView menu = (ListView) guide.findViewById(R.id.guide_list);
		menu.performItemClick(null, 5, 5);
		ActivityYoutubeList screen = Robolectric
				.buildActivity(ActivityYoutubeList.class, shadowOf(guide).getNextStartedActivity()).setup().get();
		ActivityYoutubeList.getListThread.join(20000);
		shadowOf(Looper.getMainLooper()).idle();

		ListAdapter rows = ((ListView) screen.findViewById(R.id.youtube_list)).getAdapter();
		assertEquals(4, rows.getCount());
		YoutubeVideoData video = (YoutubeVideoData) rows.getItem(0);
		assertEquals("스티커 in 하와이 - 와이키키 해변 산책", video.title);
		assertEquals("sticker", video.writer);
		assertEquals(245, video.playtime);
		assertEquals("38", video.ratings);
		assertEquals("15230", video.viewCount);
		assertEquals("http://www.youtube.com/v/Hw7kQ2mWaik?f=videos&app=youtube_gdata", video.videoUrl);
		assertNotNull(video.image);
	}
}
