/*
 * Creates a fresh MediaPlayer for each play call and frees it when playback ends, so overlapping
 * calls each get their own player.
 */
package com.ralretec.hawaii.utill;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays one raw sound resource, e.g. the chime on reaching a course's end point.
 */
public class SoundMessage {
	Context context;
	int rawId;

	public SoundMessage(Context context, int rawId) {
		this.context = context;
		this.rawId = rawId;
	}

	/**
	 * Plays the sound once. Where no player can be made (no audio), nothing is played.
	 */
	public void play() {
		MediaPlayer player = MediaPlayer.create(context, rawId);
		if (player == null) {
			return;
		}
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				// This object keeps no reference to the player; the completion callback is where
				// it is released.
				mp.release();
			}
		});
		player.start();
	}
}
