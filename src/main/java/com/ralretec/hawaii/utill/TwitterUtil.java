/*
 * Wraps a shared twitter4j client for posting statuses, sending direct messages and following
 * users. Constructing an instance logs in with the name and password saved in the "ActivityLogin"
 * preferences. It stores the resulting access token there and sets the static client that every
 * instance then uses. update, sendDM and doFollowing each report success as a boolean and catch
 * TwitterException instead of throwing it.
 */
package com.ralretec.hawaii.utill;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.ralretec.hawaii.cms.CmsDataSet;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;
import twitter4j.http.AccessToken;
import twitter4j.http.OAuthAuthorization;

public class TwitterUtil {
	SharedPreferences pref;
	/**
	 * Static, so a later constructor call replaces the client for all existing instances.
	 */
	private static Twitter twitter;
	private static TwitterUtil twitterUtil = null;
	private static String DAILY_SPOTS_USERNAME = "";
	static AccessToken acToken;
	ProgressDialog dialog;

	int success = 0;
	int fail = 0;
	int i = 0;
	Context context;

	public TwitterUtil(Context context) {
		this.context = context;
		twitterLoginProcess();
	}

	/**
	 * Returns the first instance made; the context passed on later calls is ignored.
	 */
	public static TwitterUtil getInstance(Context context) {
		if (twitterUtil != null) {
			// found instance
			return twitterUtil;
		}

		// create instance
		twitterUtil = new TwitterUtil(context);

		return twitterUtil;
	}

	/**
	 * Exchanges the stored name and password for an access token through twitter4j, using empty
	 * strings when none are saved.
	 */
	private boolean twitterLoginProcess() {
		pref = context.getSharedPreferences("ActivityLogin", Context.MODE_PRIVATE);
		acToken = null;
		boolean isLogin;

		ConfigurationBuilder confbuilder = new ConfigurationBuilder();
		confbuilder.setOAuthConsumerKey(CmsDataSet.TWIT_CONSUMER_KEY);
		confbuilder.setOAuthConsumerSecret(CmsDataSet.TWIT_CONSUMER_SECRET_KEY);
		Configuration conf = confbuilder.build();
		OAuthAuthorization auth = new OAuthAuthorization(conf, CmsDataSet.TWIT_CONSUMER_KEY,
				CmsDataSet.TWIT_CONSUMER_SECRET_KEY);
		try {
			// If this call throws, the commit below is skipped and the saved token preferences
			// stay as they were.
			acToken = auth.getOAuthAccessToken(pref.getString("twit_id", ""), pref.getString("twit_pw", ""));
			TwitterFactory factory = new TwitterFactory(conf);
			twitter = factory.getOAuthAuthorizedInstance(acToken);

			isLogin = true;

			SharedPreferences.Editor edit = pref.edit();
			// Saves the token's string form, and also the token and the secret as separate
			// entries.
			edit.putString("acToken", acToken.toString());
			edit.putString("getToken", acToken.getToken());
			edit.putString("getTokenSecret", acToken.getTokenSecret());
			edit.commit();

		}
		catch (TwitterException e) {
			e.printStackTrace();
			isLogin = false;
			// After a failed login, twitter stays null until another TwitterUtil is constructed; update,
			// sendDM and doFollowing then return false.
			twitter = null;
		}

		return isLogin;
	}

	/**
	 * Posts msg as a status; returns false when there is no client or when the call throws
	 * TwitterException.
	 */
	public boolean update(String msg) {
		boolean result;
		if (twitter == null) {
			return false;
		}
		try {
			twitter.updateStatus(msg);
			result = true;

		}
		catch (TwitterException e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * Sends msg to userName as a direct message, with the same false results as update.
	 */
	public boolean sendDM(String userName, String msg) {
		boolean result;
		if (twitter == null) {
			return false;
		}
		try {
			twitter.sendDirectMessage(userName, msg);
			result = true;

		}
		catch (TwitterException e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * Follows userName; returns false when not logged in or when the call fails.
	 */
	public boolean doFollowing(String userName) {
		boolean result;
		if (twitter == null) {
			return false;
		}
		try {
			// userName is the plain screen name, without "@".
			twitter.createFriendship(userName);
			result = true;

		}
		catch (TwitterException e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

}
