/*
 * Shows a notice dialog with a title, an image, a text body, and OK and cancel image buttons, laid
 * out from a fixed layout resource. Text comes either from setDialogData or from an asset file,
 * the LBS clause or the privacy policy, which setLBSDataDialog splits into title and body. The
 * buttons are public so callers attach their own click handlers.
 */
package com.ralretec.hawaii.utill;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralretec.hawaii.cms.CmsDataSet;
import com.ralretec.hawaiipaid.R;

import java.io.IOException;
import java.io.InputStream;

public class EventNotiDialog extends Dialog {
	
	private Context mContext;
	public ImageButton  positiveBtn;
	public ImageButton  negativeBtn;
	
	public TextView notiTitle;
	public ImageView eventImage;
	public TextView notiContent;
	
	public EventNotiDialog(Context context) {
		super(context, R.style.EventNotiDialog);
		this.mContext = context;
		// This must come before setContentView, because requesting a window feature after content
		// is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		
		setContentView(R.layout.view_notice_alertview);
		
		notiTitle = (TextView) findViewById(R.id.noti_title);
		eventImage= (ImageView)findViewById(R.id.event_image);
		notiContent = (TextView) findViewById(R.id.noti_content);
		
		positiveBtn = (ImageButton)findViewById(R.id.popbtn_ok);
		negativeBtn = (ImageButton)findViewById(R.id.popbtn_cancel);
		
		// Any language code other than "KOR" gets a smaller title of 13, since setTextSize(float)
		// uses scaled pixels.
		if(!CmsDataSet.HANA_TOUR_DATA_MANAGER_LANG_CODE.equals("KOR"))
			notiTitle.setTextSize(13);
		
	}
	
	public void createLBSDialog() {

		// The asset file name is looked up from a string resource; on an IOException the trace is
		// printed and the dialog text stays unchanged.
		AssetManager assets =this.mContext.getAssets();
		try {
			InputStream is = assets.open(mContext.getResources().getString(R.string.LBS_clause_filename));
			String LBS_Clause = CheckServerNotice.convertStreamToString(is);
			
			setLBSDataDialog(LBS_Clause);

		} catch (IOException e) {

		e.printStackTrace();
		}
		  
	} 
	
	
	public void setDialogData(String title,String content, Drawable dr){
		notiTitle.setText(title);
		notiContent.setText(content);
		eventImage.setBackgroundDrawable(dr);
	}
	
	public void createPrivacyPoilcyDialog() {

		AssetManager assets =this.mContext.getAssets();
		try {
			InputStream is = assets.open(mContext.getResources().getString(R.string.privacy_policy_filename));
			String PP_Clause = CheckServerNotice.convertStreamToString(is);
			
			// Uses the same layout as the LBS clause: first line as title, the rest as body.
			setLBSDataDialog(PP_Clause);

		} catch (IOException e) {

		e.printStackTrace();
		}
		  
	}
	   
	// the first line becomes the title, the rest the content
	public void setLBSDataDialog(String data){
		// Each \r becomes \n, so a CRLF break turns into two newlines.
		String adjData = data.replaceAll("\r","\n");
		
		int begin = adjData.indexOf("\n");
		// With no line break, indexOf returns -1 and substring throws.
		String strTitle = adjData.substring(0, begin);
		// The body keeps the leading newline, so "Terms\r\nArticle 1" gives the title "Terms" and
		// the body "\n\nArticle 1".
		String strContent = adjData.substring(begin);
		
		SpannableStringBuilder sps = new SpannableStringBuilder(strContent);
	    // Characters 1 to 8 of the body are centered and set to 23 pixels; a body shorter than 9
	    // characters makes setSpan throw.
	    sps.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 1, 9,
	            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	    sps.setSpan(new AbsoluteSizeSpan(23), 1, 9,
	            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	    notiTitle.setText(strTitle);
	    notiContent.setText(sps);
	}
	   
}
