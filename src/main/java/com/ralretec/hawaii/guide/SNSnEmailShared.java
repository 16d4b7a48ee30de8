/*
 * Shares a prefilled text through Twitter, Facebook or email, depending on the "share_type" extra
 * (111, 222 or 333). onCreate builds the title and the editable content, and the send button's
 * listener checks for stored credentials. If none are stored, it starts login or Facebook
 * authorization; otherwise it runs SNSShareTask. The task shows a progress dialog, calls sendTwit,
 * sendFeed or sendEmail off the UI thread, then either toasts success and finishes or reports the
 * failure. The fields token, secret, mFacebook and errorCode carry state between the listener, the
 * senders and the task.
 */
package com.ralretec.hawaii.guide;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralretec.hawaii.cms.CmsDataSet;
import com.ralretec.hawaii.facebook.DialogError;
import com.ralretec.hawaii.facebook.Facebook;
import com.ralretec.hawaii.facebook.FacebookError;
import com.ralretec.hawaii.main.ActivityAreaMap;
import com.ralretec.hawaii.main.ActivityLogin;
import com.ralretec.hawaii.utill.GetPackageName;
import com.ralretec.hawaii.utill.InitLayout;
import com.ralretec.hawaii.utill.MarketLinker;
import com.ralretec.hawaiipaid.R;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.http.AccessToken;

/**
 * 공유하기를 사용했을때 보여지는 액티비티<br> 
 * EditText : input email<br>
 * TextFiled : sns 혹은 이메일 공유 내용<br>
 * button : 전송 버튼<br>
 * share_type : sns 및 기타 공유 종류<br>
 */
public class SNSnEmailShared extends Activity{
	
	/**
	 * Dispatches on share_type. The field is created before onCreate runs, but it only reads
	 * share_type on a click, which comes after onCreate has set it.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		
		public void onClick(View v) {
			switch (share_type) {
			case TYPE_TWIT:
				
				Log.i("cebu","트위터로 공유");
				// Missing keys come back as the empty string, so an account that never logged in
				// falls into the login branch below.
				SharedPreferences pref = getSharedPreferences("ActivityLogin", Activity.MODE_PRIVATE);
				String twitId = pref.getString("twit_id","");
				// sendTwit builds its AccessToken from token and secret. acToken is only checked for
				// emptiness.
				token = pref.getString("getToken","");
				secret = pref.getString("getTokenSecret","");
				acToken = pref.getString("acToken", "");
				Log.i("cebu","dbId_t : "+twitId);
				// With no access token, the click opens ActivityLogin with "to" = 2, the login
				// title and the current map type. It does not wait for a result, so nothing is
				// sent by this click and the user has to press send again.
				if(acToken==null||"".equals(acToken)){
					Intent intent = new Intent(SNSnEmailShared.this.activity,ActivityLogin.class);
					intent.putExtra("to", 2);
					intent.putExtra("title", res.getString(R.string.login));
					intent.putExtra("type", type);
					SNSnEmailShared.this.startActivity(intent);
				}else{
					new SNSShareTask().execute(share_type);
				}
				break;
			case TYPE_FACEBOOK:
				Log.i("cebu","페이스북 공유");
				// A new Facebook object is made on each click. getAppPreference returns "" when no
				// token is stored, which starts authorization with three permissions. In that case
				// AuthorizeListener.onComplete saves the token and starts the send; otherwise the
				// stored token is set and the send starts at once.
				mFacebook = new Facebook(CmsDataSet.FB_APP_ID);
				mFacebook_acToken = getAppPreference(SNSnEmailShared.this.activity,"Facebook", "ACCESS_TOKEN");
				if(mFacebook_acToken==null||"".equals(mFacebook_acToken)){
					mFacebook.authorize(activity, new String[]{"publish_stream","read_stream","offline_access"}, new AuthorizeListener());
					Log.i("cebu","authorize");
				}else{
					mFacebook.setAccessToken(mFacebook_acToken);
					Log.i("cebu","facebook access token loaded");
					new SNSShareTask().execute(share_type);
				}
				
				break;
			// Email needs no stored credentials, so the task starts directly.
			case TYPE_EMAIL:
				Log.i("cebu","이메일로 공유");
				new SNSShareTask().execute(share_type);
				break;

			default:
				break;
			}
		}
	};
	
	public Activity activity;
	/**< 공유 위치 정보*/
	int type;
	/**< sns 혹은 이메일 공유 내용*/
	EditText content;
	EditText email;
	Context context;
	
	/**
	 * These values must match the "share_type" extra. Any other value gets no title text, and
	 * pressing send does nothing.
	 */
	private static final int TYPE_TWIT = 111;
	private static final int TYPE_FACEBOOK = 222;
	private static final int TYPE_EMAIL = 333;
	
	int share_type;
	//Facebook 접근 변수
	Facebook mFacebook;
	//Facebook accessToken
	String mFacebook_acToken;
	
	/**
	 * Set in onCreate before any click, and read by both the listener and the task.
	 */
	Resources res;
	String token;
	String secret;
	String acToken;
	//페이스북 인증 요청 코드
	static final int DEFAULT_AUTH_ACTIVITY_CODE=32665;
	//status 코드
	int errorCode;
	/**
	 * 액티비티 생성시 호출되는 콜백 함수
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		activity = this;
		setContentView(R.layout.activity_shared);
		// Defaults to 0 when the extra is missing, which matches none of the share types.
		share_type = getIntent().getIntExtra("share_type", 0);
		type = getIntent().getIntExtra("type", 0);
		ImageView imv_title = (ImageView)findViewById(R.id.title);
		ImageView imv_title_icon	= (ImageView)findViewById(R.id.title_icon);
		TextView imv_title_text = (TextView)findViewById(R.id.title_text);
		// type is used as an index into both ActivityAreaMap arrays, so it must be in range for
		// each of them.
		imv_title.setBackgroundResource(ActivityAreaMap.map_title[type]);
		imv_title_icon.setBackgroundResource(ActivityAreaMap.map_title_icon[type]);
		
		email = (EditText)findViewById(R.id.email_textField);
		content = (EditText)findViewById(R.id.content_textField);
		Button send = (Button)findViewById(R.id.send_btn);
		send.setOnClickListener(onClickListener);
		String text = null;
		res = getResources();
		// Facebook uses share_list[0] and email uses share_list[1] and also shows the address
		// field. Twitter and unknown types leave text null for the title.
		switch (share_type) {
		case TYPE_FACEBOOK:
			text = res.getStringArray(R.array.share_list)[0];
			break;
		case TYPE_EMAIL:
			text = res.getStringArray(R.array.share_list)[1];
			email.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		
		
		
		imv_title_text.setText(text);
		
		// The content is the twitter_content string with the cebu string replaced by the CMS
		// location. " Lite" is removed unless this is the lite package. The market link URL is
		// then appended.
		text = context.getResources().getString(R.string.twitter_content);
		text = text.replace(res.getString(R.string.cebu),CmsDataSet.HANA_TOUR_DATA_MANAGER_LOCATION);
		
		if(!new GetPackageName(context).isYourPackageLiteVer())
			text = text.replace(" Lite", "");
		
		content.setText(text+new MarketLinker(context).getMarketLinkURL());
		new InitLayout(context,activity);
		
		
	}
	/**
	 * 결과를 가져오기 위한 콜백함수
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK result with request code 32665 is passed to authorizeCallback.
		// Cancelled or unrelated results are ignored here.
		if (resultCode == RESULT_OK && requestCode==DEFAULT_AUTH_ACTIVITY_CODE) {
				mFacebook.authorizeCallback(requestCode, resultCode, data);
				Log.i("cebu","requestCode : "+requestCode);
				Log.i("cebu","resultCode : "+resultCode);
				Log.i("cebu","data : "+data.toString());
		}		
		
	}
	
	/**
	 * 환경정보 저장
	 * @param context : 저장을위한 컨택스트
	 * @param name : 설정 파일명
	 * @param sKey : 설정 파일 키
	 * @param sValue : 설정 파일 값
	 */
	public void setAppPreferences(Activity context, String name, String sKey, String sValue) {
        // Writes one string into the private preferences file called name, and commits it before
        // returning.
        SharedPreferences    prefs    = null;
        SharedPreferences.Editor prefEditor = null;
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        prefEditor = prefs.edit();
        prefEditor.putString(sKey, sValue);
        prefEditor.commit();
        prefEditor = null;
        prefs = null;
    }
	 /**
 	 * 환경정보 읽기
 	 * @param context : 저장을위한 컨택스트
 	 * @param name : 가져오기 위한 설정 파일명
 	 * @param sKey : 가져오기 위한 설정 파일 키
 	 */
	public String getAppPreference(Activity context, String name, String sKey) {
        // Returns "" rather than null when the key is absent, which is what the empty checks in
        // the listener depend on.
        String    ret_val    = null;
        SharedPreferences prefs    = null;

        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        
        ret_val = prefs.getString(sKey, "");
        
        prefs = null;

        return ret_val;
    }
	//페이스북 sending
	public boolean sendFeed(){
		// Posts the content to me/feed and reads the response as a FacebookError. A message
		// containing "Duplicate" sets errorCode to 403 and returns false. Any other message
		// returns true; if it mentions "Session has Expired", reauthorization also starts. Any
		// exception returns false.
		boolean ret= false;
		try {
			Bundle param  = new Bundle();
			param.putString("message", content.getText().toString());
			String response = mFacebook.request("me/feed", param,"POST");
			FacebookError fe = new FacebookError(response);
			Log.i("cebu", " Facebook Exception code: "+fe.getErrorCode()+
					"  //  " +fe.getErrorType()+
					"  //  "+fe.getMessage());
			
				if(fe.getMessage().contains("Duplicate")){
					errorCode = 403;
				}
				else {
					if(fe.getMessage().contains("Session has Expired")){
						mFacebook.authorize(activity, new String[]{"publish_stream"}, new AuthorizeListener());
					}
					ret = true;
				}
				
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
			return ret;

	}
	//트윗 sending
	public boolean
	sendTwit(){
		// Builds a client from the CMS consumer key pair and the token and secret read during the
		// click. A TwitterException stores its HTTP status in errorCode; for example, a status of
		// 403 makes onPostExecute show the duplicate message.
		boolean ret= false;
		Twitter twitter;
		 try {
			 twitter = new TwitterFactory().getInstance();
			 twitter.setOAuthConsumer(CmsDataSet.TWIT_CONSUMER_KEY, CmsDataSet.TWIT_CONSUMER_SECRET_KEY);
			 AccessToken accessToken = new AccessToken(token,secret);
			 twitter.setOAuthAccessToken(accessToken);
			 twitter.updateStatus(content.getText().toString());
			 ret=true;
        } catch( TwitterException te ){
            te.printStackTrace();
           
            Log.i("cebu", " TwitterException code: "+te.getExceptionCode()+
            		"  //  " +te.getLocalizedMessage()+
            		"  //  "+te.getStatusCode());
            errorCode = te.getStatusCode();
            Log.i("cebu","StatusCode :: "+errorCode);
            ret = false;
            
        }
		return ret;
	}
	//이메일 sending: 입력한 주소로 메일 앱에 내용을 넘긴다
	public boolean sendEmail(){
		try {
			// Hands the typed address and content to a mail app through a mailto SENDTO intent. It
			// returns false only when no app can handle the intent.
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email.getText().toString()));
			intent.putExtra(Intent.EXTRA_TEXT, content.getText().toString());
			startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}
	//페이스북 리스너 
	public class AuthorizeListener implements Facebook.DialogListener{
		public AuthorizeListener() {
		}
		/**
		 * Cancelling authorization does nothing, so the screen stays open with nothing sent.
		 */
		public void onCancel() {
			
		}
		
		/**
		 * Saving the token lets later clicks skip authorization; the share then goes ahead right
		 * away.
		 */
		public void onComplete(Bundle values) {
			mFacebook_acToken = mFacebook.getAccessToken();
			setAppPreferences(activity, "Facebook", "ACCESS_TOKEN", mFacebook_acToken);
			new SNSShareTask().execute(share_type);
		}
		public void onFacebookError(FacebookError e) {
			e.printStackTrace();
			Log.i("cebu","facebook Error : "+e.getErrorCode());
			Toast.makeText(context, e.getMessage()+" //  "+e.getErrorCode(), Toast.LENGTH_LONG).show();
		}
		public void onError(DialogError e) {
			e.printStackTrace();
			Log.i("cebu","Dialog Error : "+e.getMessage());
			Toast.makeText(context,e.getMessage(), Toast.LENGTH_LONG).show();
		}

		
	}
	/**
	 * A new task is created for each send, because an AsyncTask instance can only be executed
	 * once.
	 */
	private class SNSShareTask extends AsyncTask<Integer,Void,Void> {
		ProgressDialog pDialog;
		/**
		 * This field, not the always-null parameter of onPostExecute, holds the send outcome.
		 */
		boolean result=false;
		@Override
		protected void onPreExecute() {
			pDialog = new ProgressDialog(context);
			pDialog.setMessage(res.getString(R.string.sending));
			pDialog.setIndeterminate(true);
			pDialog.show();
			// errorCode is reset before the background work, so a 403 from an earlier attempt
			// cannot change this attempt's message.
			errorCode = 0;
			
		}

		/**
		 * params[0] is the share_type passed to execute.
		 */
		protected Void doInBackground(Integer... params) {
			switch (params[0]) {
			case TYPE_TWIT:
				result = sendTwit();
				break;
			case TYPE_FACEBOOK:
				result = sendFeed();
				break;
			case TYPE_EMAIL:
				result = sendEmail();
				break;
			default:
				break;
				
			}
			
			
				return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			pDialog.dismiss();
			// On success the activity shows a toast for the type and finishes. On failure it stays
			// open so the user can edit and retry; errorCode 403 picks the duplicate message.
			if(this.result){
				switch (share_type) {
				case TYPE_TWIT:
					Toast.makeText(context, R.string.success_twit, Toast.LENGTH_LONG).show();
					break;
				case TYPE_FACEBOOK:
					Toast.makeText(context, R.string.success_facebook, Toast.LENGTH_LONG).show();
					break;
				case TYPE_EMAIL:
					Toast.makeText(context, R.string.success_email, Toast.LENGTH_LONG).show();
					break;
				default:
					break;
				}
				
				finish();
			}else{
				if(errorCode==403){
					Toast.makeText(activity, R.string.sns_duplicate, Toast.LENGTH_LONG).show();
				}
				else{
					Toast.makeText(activity,R.string.send_fail,Toast.LENGTH_SHORT).show();
				}
				}
		}

	}
}
