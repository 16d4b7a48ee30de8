/*
 * Activity whose onCreate only calls the superclass and sets no layout.
 */
package com.ralretec.hawaii.guide;

import android.app.Activity;
import android.os.Bundle;

public class YoutubePlayer extends Activity{
	
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
	}
	
}
