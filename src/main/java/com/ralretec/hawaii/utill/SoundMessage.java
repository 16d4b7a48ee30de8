package com.ralretec.hawaii.utill;

import android.content.Context;

public class SoundMessage {
	public SoundMessage(Context c, int id) {}
	public void play() {}
}
