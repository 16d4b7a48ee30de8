package com.ralretec.hawaii.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Stand-in for the Facebook sign-in and Graph API client (served by no package registry): a plain
 * stand-in, with no network and no real sign-in, members only as the app calls them.
 *
 * authorize signs in at once, with no dialog or activity: it makes a new access token, keeps it, and hands
 * it to the listener's onComplete on the main thread. request answers a feed post ("me/feed" or
 * "<id>/feed" with POST) with the new item's id as JSON, {"id":"<user>_<post>"}; without an access token,
 * without a "message", or for any other request it answers with a Graph-style error,
 * {"error":{"type":...,"message":...}}.
 */
public class Facebook {

	private final String appId;
	private String accessToken;

	public Facebook(String appId) {
		this.appId = appId;
	}

	/**
	 * Signs in at once (permissions are granted as asked) and calls listener.onComplete on the main
	 * thread with the new token as "access_token"; getAccessToken() gives it from then on.
	 */
	public void authorize(Activity activity, String[] permissions, final DialogListener listener) {
		final String token = appId + "|" + UUID.randomUUID().toString();
		setAccessToken(token);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Bundle values = new Bundle();
				// Only the token is put in, unlike the SDK's sign-in, which also hands over
				// expires_in; a listener reading that key gets null here.
				values.putString("access_token", token);
				listener.onComplete(values);
			}
		});
	}

	/** Takes the result of the sign-in activity; authorize here starts none, so there is nothing to take. */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public String getAccessToken() {
		return accessToken;
	}

	/**
	 * A Graph API request, answered here without network (see the class comment).
	 * @return the reply text (JSON)
	 */
	public String request(String graphPath, Bundle params, String httpMethod) {
		if (accessToken == null || accessToken.length() == 0) {
			return error("OAuthException", "An active access token must be used.");
		}
		if (!"POST".equals(httpMethod) || graphPath == null || !graphPath.endsWith("/feed")) {
			return error("GraphMethodException", "Unsupported request: " + httpMethod + " " + graphPath);
		}
		String message = params != null ? params.getString("message") : null;
		if (message == null || message.length() == 0) {
			return error("OAuthException", "(#100) Missing message or attachment");
		}
		String user = Integer.toString(accessToken.hashCode() & 0x7fffffff);
		return "{\"id\":\"" + user + "_" + System.currentTimeMillis() + "\"}";
	}

	private static String error(String type, String message) {
		return "{\"error\":{\"type\":\"" + type + "\",\"message\":\"" + message + "\"}}";
	}

	/** Receives the outcome of authorize. */
	public interface DialogListener {

		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}
}
