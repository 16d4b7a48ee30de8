/*
 * Shows one zoomable image view in the gallery layout, filled from a set of drawable resource IDs.
 * The set is chosen by the integer "type" extra of the launching intent.
 */
package com.ralretec.hawaii.guide;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralretec.hawaiipaid.R;

public class ImageGalley extends Activity{
	private TouchImageView imageView;
	Context context;
	private Integer[] AD_imageIds = {
			R.drawable.arrival1,
			R.drawable.arrival2,
			R.drawable.arrival3,
			R.drawable.test
	};
	
	private Integer[] customs_imageIds = {
			R.drawable.custom
	};
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_gallery);
		int type = getIntent().getIntExtra("type",0);
		
		LinearLayout ll = (LinearLayout)findViewById(R.id.linearLayout1);
	
		imageView = new TouchImageView(this);
		imageView.setLayoutParams(
				new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		// A type of 1 picks the one-image customs set; any other value, including the default 0
		// when the extra is missing, picks the four arrival images.
		imageView.images = type==1?customs_imageIds:AD_imageIds;
		imageView.setImage();
		
		ll.addView(imageView);
	}
	
	
}
