/*
 * Drives the app through a Device from App.app(): each step string, such as "click:<id>",
 * "item:<list>:<position>" or "back", acts on the screen on top. The tests then check the top
 * activity's class and the texts that screen() lists in order. The guide test walks from
 * categories to entries to one entry, then to the video list, whose row leaves the app through the
 * intent kept in leftApp. The expert tests read what the expert WebView loaded from its
 * Robolectric shadow, and tap links through the page's own WebViewClient. A separate test feeds a
 * truncated XML feed straight to YoutubeXmlParser.
 */
package com.ralretec.hawaii.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralretec.hawaii.App;
import com.ralretec.hawaii.guide.ActivityGuideDetail;
import com.ralretec.hawaii.guide.ActivityGuideList;
import com.ralretec.hawaii.guide.ActivityGuideListMore;
import com.ralretec.hawaii.guide.ActivityYoutubeList;
import com.ralretec.hawaii.guide.YoutubeXmlParser;
import com.ralretec.hawaii.host.Device;
import com.ralretec.hawaii.main.ActivityExpert;

import java.io.StringReader;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/** The tour guide, the expert and local-tour pages. */
@RunWith(RobolectricTestRunner.class)
public class GuideJobsTest {

	/** Its categories, a category's entries, an entry; the video list, and a video played outside the app. */
	@Test
	public void guideEntriesAndVideos() throws Exception {
		Device d = App.app();
		d.step("click:menu04");
		assertEquals(ActivityGuideList.class, d.top().getClass());
		List<String> categories = d.screen();
		assertEquals("하와이 여행 기본 정보", categories.get(2));
		// Eight category texts are on the screen, with the third of them at index 2.
		assertEquals(8, categories.size());

		d.step("item:guide_list:0");
		assertEquals(ActivityGuideListMore.class, d.top().getClass());
		// The first four entries appear at screen positions 3 to 6; subList's end index is
		// exclusive.
		assertEquals(Arrays.asList("하와이 한눈에 보기", "기후와 옷차림", "화폐와 환전", "입국 준비 (ESTA)"), d.screen().subList(3, 7));
		d.step("item:guide_list:0");
		assertEquals(ActivityGuideDetail.class, d.top().getClass());
		assertEquals("하와이 한눈에 보기", d.screen().get(1));
		assertTrue(d.screen().get(2).startsWith("하와이는 태평양 한가운데"));

		// Two Backs leave the entry and its category's list, so the next item is taken from the
		// category list again.
		d.step("back");
		d.step("back");
		d.step("item:guide_list:5");
		assertEquals(ActivityYoutubeList.class, d.top().getClass());
		assertTrue(d.screen().contains("스티커 in 하와이 - 다이아몬드 헤드 등반"));
		// App.count counts the rows of the named list, here the four videos.
		assertEquals(4, App.count(d, "youtube_list"));
		d.step("item:youtube_list:1");
		// leftApp keeps the intent the app sent outside itself; the video is viewed elsewhere
		// while the list stays on top.
		assertEquals(Intent.ACTION_VIEW, d.leftApp.getAction());
		assertTrue(d.leftApp.getDataString().startsWith("http://www.youtube.com/v/"));
		assertEquals(ActivityYoutubeList.class, d.top().getClass());
	}

	/** A video feed cut short fails its parse, where the parse went on without end. */
	@Test(timeout = 30000)
	public void videoFeedCutShortFailsItsParse() throws Exception {
		// The timeout above turns a parse that never ends into a failure after 30 s, instead of a
		// hung run.
		XmlPullParser feed = XmlPullParserFactory.newInstance().newPullParser();
		// The input stops inside a closing tag, so the document never reaches its end.
		feed.setInput(new StringReader("<feed><entry><title>스티커 in 하와이 - 와이키키 해변 산책</ti"));
		try {
			// startParse must throw XmlPullParserException; if it returns, fail() is reached.
			new YoutubeXmlParser(feed).startParse();
			fail("parsed a feed cut short");
		} catch (XmlPullParserException e) {
			// the parser's own error, for the video list to take as a failed request
		}
	}

	/** The tour desk's expert and local-tour pages, each under its title with its own address. */
	@Test
	public void expertAndLocalTourPages() throws Exception {
		Device d = App.app();
		d.step("click:menu05");
		d.step("click:menu02");
		assertEquals(ActivityExpert.class, d.top().getClass());
		assertEquals("여행 전문가", d.screen().get(1));
		// find looks a view up by its id name; the shadow reports the last URL given to loadUrl.
		WebView page = (WebView) d.find("expert_web");
		assertEquals("http://cms.travel-server.example/expert/hawaii.html", shadowOf(page).getLastLoadedUrl());

		d.step("back");
		// The local-tour menu opens the same screen class with the same expert_web view, under
		// another title and with another address.
		d.step("click:menu03");
		assertEquals("현지 투어", d.screen().get(1));
		page = (WebView) d.find("expert_web");
		assertEquals("http://m.tour-agency.example/application/localtour/localtour_list.jsp?cityId=1808",
				shadowOf(page).getLastLoadedUrl());
	}

	/**
	 * The expert page's links, as its WebView hands them over when tapped: a web link opens in the page, once, its
	 * progress gone when the page has loaded; a phone number leaves the app.
	 */
	@Test
	public void expertPageLinks() throws Exception {
		// App.app with step strings starts the app and runs those steps first.
		Device d = App.app("click:menu05", "click:menu02");
		WebView page = (WebView) d.find("expert_web");
		WebViewClient client = shadowOf(page).getWebViewClient();
		// Runs the first load's start and finish callbacks, so any progress the screen shows for
		// that load is over before a link is tapped.
		shadowOf(page).performSuccessfulPageLoadClientCallbacks();
		String link = "http://cms.travel-server.example/expert/hawaii.html#guide";
		// True means the client took the URL itself; it must then be loaded in this page and leave
		// no dialog open.
		assertTrue(client.shouldOverrideUrlLoading(page, link));
		d.settle();
		assertEquals(link, shadowOf(page).getLastLoadedUrl());
		assertNull(d.dialog());

		// A tel: link is handed to another app as ACTION_VIEW with the number as its data, and the
		// expert screen stays on top.
		client.shouldOverrideUrlLoading(page, "tel:808-555-0101");
		d.settle();
		assertEquals(Intent.ACTION_VIEW, d.leftApp.getAction());
		assertEquals("tel:808-555-0101", d.leftApp.getDataString());
		assertEquals(ActivityExpert.class, d.top().getClass());
	}
}
