package com.ralretec.hawaii.utill;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.widget.RelativeLayout;

import com.ralretec.hawaiipaid.R;

/**
 * LayoutParamOfTitleText: Title textview 사이즈 조정
 */

public class LayoutParamOfTitleText {

	/** Context */
	Context context;

	/**
	 * 생성자
	 * @param context Activity에서 넘어오는 Context
	 */
	public LayoutParamOfTitleText(Context context) {
		this.context = context;
	}

	/**
	 * Title textview 레이아웃 파라메터를 설정 한다.
	 * @param maxWidth  Float max 넓이를 dp 가지로 입력 한다.
	 * @return RelativeLayout.LayoutParams params
	 */
	public RelativeLayout.LayoutParams setParam(Float maxWidth) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Both rules refer to R.id.title_icon, so the title view and the icon must be siblings in
		// the same RelativeLayout.
		params.addRule(RelativeLayout.RIGHT_OF, R.id.title_icon);
		params.addRule(RelativeLayout.ALIGN_TOP, R.id.title_icon);
		// Width is fixed to maxWidth in dp, overriding the WRAP_CONTENT passed above. A null
		// maxWidth fails with a NullPointerException when it is unboxed in pixelFromDip.
		params.width = pixelFromDip(maxWidth);
		// A negative margin lifts the text slightly above the icon's top edge.
		params.topMargin = pixelFromDip(-1f);
		params.leftMargin = pixelFromDip(5f);
		return params;
	}

	/**
	 * dp 값을 px 값으로 변환한다.
	 * @param dip  변환할 dp 값
	 * @return int px 값
	 */
	private int pixelFromDip(Float dip) {
		Resources r = context.getResources();
		// Pixels are dp times density, and the int cast truncates toward zero. For example, 200 dp
		// at density 2.0 gives 400 px, and -1 dp at density 1.5 gives -1.5, which becomes -1.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dip, r.getDisplayMetrics());
	}
}
