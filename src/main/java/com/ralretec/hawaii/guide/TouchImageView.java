package com.ralretec.hawaii.guide;

import android.content.Context;
import android.widget.ImageView;

public class TouchImageView extends ImageView {
	public Integer[] images;
	public TouchImageView(Context c) { super(c); }
	public void setImage() {}
}
