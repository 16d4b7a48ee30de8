package com.ralretec.hawaii.utill;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralretec.hawaii.cms.CmsDataSet;
import com.ralretec.hawaii.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** TwitterUtil against the Twitter stand-in: xAuth sign-in, follow, and posts (a repeated one is refused). */
@RunWith(RobolectricTestRunner.class)
public class TwitterUtilTest {

	private Context context;
	private SharedPreferences pref;

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		CmsDataSet.TWIT_CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY_COMMON";
		CmsDataSet.TWIT_CONSUMER_SECRET_KEY = "YOUR_TWITTER_CONSUMER_SECRET_COMMON";
		context = RuntimeEnvironment.getApplication();
		pref = context.getSharedPreferences("ActivityLogin", 0);
	}

	@Test
	public void signsInFollowsAndPosts() {
		pref.edit().putString("twit_id", "aloha_kim").putString("twit_pw", "mahalo").commit();

		TwitterUtil twitter = new TwitterUtil(context);

		assertTrue(pref.getString("acToken", "").contains("screenName='aloha_kim'"));
		assertFalse(pref.getString("getTokenSecret", "").isEmpty());
		assertTrue(twitter.doFollowing("Daily_Spots"));
		assertFalse(twitter.doFollowing("no_such_account"));
		assertTrue(twitter.update("와이키키 해질녘 #12331808"));
		assertFalse(twitter.update("와이키키 해질녘 #12331808"));
	}

	@Test
	public void aWrongPasswordSavesNoToken() {
		pref.edit().putString("twit_id", "surf_lee").putString("twit_pw", "first").commit();
		new TwitterUtil(context);
		pref.edit().remove("getToken").putString("twit_pw", "second").commit();

		new TwitterUtil(context);

		assertNull(pref.getString("getToken", null));
	}
}
