/*
 * Checks TwitterUtil against the Twitter server that StandInServer runs. Building a TwitterUtil
 * signs in with the id and password stored in the ActivityLogin preferences and saves the token
 * there. Follow, post and message calls then answer true or false. The real-time feed fetched
 * through CMSDataManager shows whether a post reached it.
 */
package com.ralretec.hawaii.utill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralretec.hawaii.cms.CMSDataManager;
import com.ralretec.hawaii.cms.CmsDataSet;
import com.ralretec.hawaii.cms.RealTimeParser;
import com.ralretec.hawaii.cms.XmlData;
import com.ralretec.hawaii.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * TwitterUtil against the Twitter stand-in: xAuth sign-in, follow, and posts (a repeated one is refused; one with the
 * app's hash tag reaches the real-time feed).
 */
@RunWith(RobolectricTestRunner.class)
public class TwitterUtilTest {

	private Context context;
	private SharedPreferences pref;

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		// The CmsDataSet keys are static fields, so they are set again before each TwitterUtil is
		// built.
		CmsDataSet.TWIT_CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY_COMMON";
		CmsDataSet.TWIT_CONSUMER_SECRET_KEY = "YOUR_TWITTER_CONSUMER_SECRET_COMMON";
		context = RuntimeEnvironment.getApplication();
		pref = context.getSharedPreferences("ActivityLogin", 0);
	}

	@Test
	public void signsInFollowsAndPosts() throws Exception {
		// The credentials must be stored before the constructor runs, because it signs in with
		// them.
		pref.edit().putString("twit_id", "aloha_kim").putString("twit_pw", "mahalo").commit();

		TwitterUtil twitter = new TwitterUtil(context);

		assertTrue(pref.getString("acToken", "").contains("screenName='aloha_kim'"));
		assertFalse(pref.getString("getTokenSecret", "").isEmpty());
		assertTrue(twitter.doFollowing("Daily_Spots"));
		assertFalse(twitter.doFollowing("no_such_account"));
		assertTrue(twitter.update("와이키키 해질녘 #12331808"));
		assertFalse(twitter.update("와이키키 해질녘 #12331808"));
		// Index 0 is taken as the newest post, so the accepted post must head theme 0's first
		// page.
		XmlData newest = new RealTimeParser().GetXmlData(new CMSDataManager().getRealTimeInfo(0, 20, 1)).get(0);
		assertEquals("와이키키 해질녘 #12331808", newest.sector.get("content"));
		assertEquals("aloha_kim", newest.sector.get("scr_name"));
	}

	/** After a sign-in with a wrong password, posts, messages and follows answer false. */
	@Test
	public void failedSignInAnswersFalse() throws Exception {
		pref.edit().putString("twit_id", "surf_lani").putString("twit_pw", "mahalo").commit();
		// A first sign-in with the right password leaves a token in the preferences. The next
		// TwitterUtil therefore starts with one already stored, and the checks below show it still
		// answers false.
		new TwitterUtil(context);
		pref.edit().putString("twit_pw", "aloha").commit();

		TwitterUtil twitter = new TwitterUtil(context);

		assertFalse(twitter.update("하나우마 베이 스노클링 #12331808"));
		assertFalse(twitter.sendDM("aloha_kim", "내일 같이 가요"));
		assertFalse(twitter.doFollowing("Daily_Spots"));
	}
}
