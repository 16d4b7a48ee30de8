/*
 * Shows a dated system notice and then per-item event notices as Android dialogs, keeping
 * downloaded XML and "don't show today" dates in one private SharedPreferences file. The
 * constructor first clears an expired system-notice dismissal, starts a background download of the
 * notice XML, stores the CMS event XML, and then parses the system-notice XML already saved by an
 * earlier download into a flat map. When the current time is inside the notice window and the
 * notice was not dismissed, a dialog opens whose buttons lead on to showEventDialog unless the job
 * window is also active. showEventDialog parses the stored event list and opens one dialog for
 * each item not dismissed today.
 */
package com.ralretec.hawaii.utill;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralretec.hawaii.cms.CMSDataManager;
import com.ralretec.hawaii.guide.DataFormat;
import com.ralretec.hawaii.guide.YoutubeConnection;
import com.ralretec.hawaiipaid.R;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.NoSuchElementException;
import java.util.Scanner;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class CheckServerNotice {

	private Context mContext;
	/**
	 * One editor is shared by the constructor, showEventDialog, the background task and every
	 * button listener, and each write is committed right away.
	 */
	private SharedPreferences.Editor editor;
	private SharedPreferences pref;

	/**
	 * The preference file also holds one key per event item, named by that item's seqID, next to
	 * the fixed keys below.
	 */
	private static final String SP_NAME						= "NOTICE";
	private static final String SHOW_SYSTEM_NOTI			= "SHOW_SYSTEM_NOTI";
	private static final String SYSTEM_NOTI_DATA			= "SYSTEM_NOTI_DATA";
	private static final String EVENT_LIST 					= "EVENT_LIST";
	private final String SERVER_NOTICE_URL 					= "http://notice.travel-server.example/notice/notice.xml";

	/**
	 * Set only when the current time falls inside the JOB window; while true, closing the system
	 * notice does not go on to the event dialogs.
	 */
	private boolean systemNoti 								= false;

	/**
	 * Everything runs on construction, so this must be built on the UI thread with a context that
	 * can show dialogs. Dates are compared as 14-digit yyyyMMddHHmmss numbers parsed to double,
	 * which holds them exactly, so the NOTI and JOB attributes must use the same digits.
	 */
	public CheckServerNotice(Context context) throws Exception
	{
		mContext 			= context;
		pref 				= mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		editor 				= pref.edit();
		
		//1. 기존 설정 값 초기화(날짜 변경 시)
		needUpdate();
		
		//2. INTENET XML DATA FETCH
		(new AsyncConnection()).execute();		

		//3. EVENT DATA FETCH
		String eventStr =  
				convertStreamToString(
									new CMSDataManager()
										.getEventNoticeList()
									);
		
		// Committed before any dialog is built, because showEventDialog reads the list back from
		// the preferences rather than from this local string.
		editor.putString(EVENT_LIST, eventStr);
		editor.commit();

		//4. 레이아웃 str to hashMap
		HashMap<String,String> notiMap = getSystemNotiXMLData(pref.getString(SYSTEM_NOTI_DATA, ""));

		//5. 현재 들어온 시간을 yyyyMMddHHmmss 형태로 변경
		double curDate = Double.parseDouble(DateTime.dateToString(new Date(System.currentTimeMillis()),"yyyyMMddHHmmss"));

		//
		// 시스템 공지 체크
		//
		// pref.getString(SHOW_SYSTEM_NOTI, null) 이 값이 널 값이면 "오늘하루 그만보기"를 체크 한 기록이 없음.
		if(notiMap.get("JOB_SDATE") != null && pref.getString(SHOW_SYSTEM_NOTI, null) == null)
		{
			//공지 노출 시작일 및 종료일 체크
			if(Double.parseDouble(notiMap.get("NOTI_SDATE")) < curDate 
					&& notiMap.get("NOTI_EDATE") != null
					&& Double.parseDouble(notiMap.get("NOTI_EDATE")) > curDate) 
			{				
				//해당 공지가 작업으로 지정되었는지 체크
				//해당 공지가 작업 시작/종료 일자 내 데이터 인지 체크
				if(Double.parseDouble(notiMap.get("JOB_SDATE")) < curDate 
						&& Double.parseDouble(notiMap.get("JOB_EDATE")) > curDate)
				{
					//공지 경고창 오픈 제한을 위한 변수
					systemNoti 					= true;
				}
		
				//6. 경고창에서 사용할 레이아웃 초기화
				AlertDialog.Builder builder 	= new AlertDialog.Builder(mContext);					
				// The notice window is open and the notice was not dismissed, so the system dialog
				// is built whether or not the job window is active; systemNoti only decides what
				// follows it.
				LayoutInflater inflater 				= 
						(LayoutInflater) mContext.getSystemService
				            					(Context.LAYOUT_INFLATER_SERVICE);
				
				View notiLayout 				= inflater.inflate(R.layout.dialog_event, null);
				
				//7. 레이아웃에 들어 갈 Value 변경
				// - 텍스트 변경

				TextView noticeContent 			= 
								(TextView)notiLayout.findViewById(R.id.event_topText);
						
				// CONTENT is the text of the CONTENT element that getSystemNotiXMLData stored
				// under that bare key.
				noticeContent.setText(notiMap.get("CONTENT"));

				//8. AlertDialog 설정
				builder.setView(notiLayout).setTitle
							(mContext.getResources().
									getString(R.string.system_notice)).setPositiveButton
							(mContext.getResources().
									getString(R.string.ok)
									, new DialogInterface.OnClickListener() {
						
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						dialog.dismiss();
						
						// Event dialogs open only after the system notice is closed, and never
						// during an active job window.
						if(!systemNoti) showEventDialog();
					}
				}).setNegativeButton(mContext.getResources().getString(R.string.day_do_not_see), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						try 
						{
							// While this yyyyMMdd value is present the constructor skips the
							// system notice; needUpdate removes it on a later day once the hour is
							// above 7.
							editor.putString(SHOW_SYSTEM_NOTI, 
									DateTime.dateToString(
											new Date(System.currentTimeMillis()), "yyyyMMdd"));
							editor.commit();

							dialog.dismiss();

							if(!systemNoti) showEventDialog();
						} catch (Exception e) {
							e.printStackTrace();
						}						
					}
				});

				// show() does not block, so the constructor returns while the dialog is still
				// open.
				AlertDialog dialog = builder.create();
				dialog.show();				
			}else
			{
				// The notice is outside its NOTI window, or has no NOTI_EDATE, so only the events
				// are offered.
				showEventDialog();
			}
		}else
		{
			// No JOB_SDATE was stored, or the notice was dismissed today, so the system notice is
			// skipped.
			showEventDialog();
		}	
	}

	/******************************************************************************************************
	 * @FunctionName : public void showEventDialog()
	 * @방법		  : 저장된 이벤트 공지를 다이얼로그로 표시
	 *****************************************************************************************************/	
	public void showEventDialog()
	{
		// The list is parsed again from the stored string on each call, so a later call after a
		// new EVENT_LIST commit sees the new items.
		ArrayList<DataFormat.NoticeData> eventNotiList 				= getEventNotiXMLData(pref.getString(EVENT_LIST, null));			

		Log.e("test","Event Noti Count : " + eventNotiList.size());
		
		//LIST 처리
		for(int i = 0 ; i < eventNotiList.size() ; i ++)
		{
			final DataFormat.NoticeData item 	= eventNotiList.get(i);

			try{
				if(pref.getString(item.seqID, null) != null)
				{
					// An item's dismissal lasts until the date changes: a stored yyyyMMdd number
					// below today's, such as yesterday's value, is removed so the item shows
					// again, with no hour condition unlike needUpdate.
					if(Integer.parseInt(pref.getString(item.seqID, null)) < 
							Integer.parseInt(DateTime.
										dateToString(new Date(System.currentTimeMillis()),
										"yyyyMMdd"))
							)
					{
						// Putting null through the editor removes the key, which makes the null
						// check below pass.
						editor.putString(item.seqID, null);
						editor.commit();
					}
				}
			}catch(Exception e)
			{
				// If the stored value cannot be parsed the key stays, so the check below finds it
				// non-null and the item stays hidden.
				e.printStackTrace();
			}

			// Each item that passes gets its own dialog, so several notices can open together in
			// list order.
			if(pref.getString(item.seqID, null) == null)
			{

				AlertDialog.Builder builder 	= new AlertDialog.Builder(mContext);

				//6. 경고창에서 사용할 레이아웃 초기화
				LayoutInflater inflater 	= (LayoutInflater) mContext.
											getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					
				View notiLayout 	= inflater.inflate(R.layout.dialog_event, null);
				
				//7. 레이아웃에 들어 갈 Value 변경
				// - 이미지 변경
				ImageView view 		= (ImageView) notiLayout.findViewById(R.id.event_imageView);

				Drawable image 		=
						YoutubeConnection.getDrawable(item.map.get("FILE_NAME"));

				// With no drawable the image view is left unchanged and the dialog shows text
				// only.
				if(image != null)
				{
					Bitmap bitmap 		= (((BitmapDrawable)image).getBitmap());

					// 화면 너비에 맞춰 이미지 크기 조정
					WindowManager windowManager 	= (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE); 
					Display display 			= windowManager.getDefaultDisplay();

					int width            = display.getWidth(); 
					int height;
					float scale;

					// The width is set to the screen width and the height is scaled by the same
					// factor, then doubled on screens wider than 480 pixels. For a 720-pixel
					// screen and a 360x200 bitmap, scale is 2.0, giving 720x800; for a 480-pixel
					// screen and a 240x100 bitmap it gives 480x200.
					if(width >480){ 

						scale            = (float)width/(float)bitmap.getWidth(); 
						height        = (int)(bitmap.getHeight()*scale*2);
						width        = (int)(bitmap.getWidth()*scale);

						}else{

						scale            = (float)width/(float)bitmap.getWidth(); 
						height        = (int)(bitmap.getHeight()*scale);
						width        = (int)(bitmap.getWidth()*scale);

					} 
					Bitmap resized 	= Bitmap.createScaledBitmap(bitmap, width, height, true); 

					view.setBackgroundDrawable(new BitmapDrawable(resized));
				}
				// - 텍스트 변경
				
				TextView noticeContent;

				// FILE_POSITION "T" puts the text in the bottom text view; any other value uses
				// the top one.
				if(item.map.get("FILE_POSITION").equals("T"))
				{
					noticeContent = (TextView) notiLayout
													.findViewById(R.id.event_buttomText);
				}else
				{
					noticeContent = (TextView) notiLayout
													.findViewById(R.id.event_topText);
				}
						
				noticeContent.setText(item.map.get("CONTENT"));

				//8. AlertDialog 설정
				builder.setView(notiLayout).setTitle(item.map.get("TITLE")).setPositiveButton
							(mContext.getResources().
									getString(R.string.ok), 
											new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
					}
				}).setNegativeButton(mContext.getResources().getString(R.string.day_do_not_see), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							Log.i("test",item.seqID);
							// The item's seqID is the preference key, and today's yyyyMMdd date is
							// its value, which showEventDialog compares on later calls.
							editor.putString(item.seqID, 
									DateTime.dateToString(
											new Date(System.currentTimeMillis()), "yyyyMMdd"));
							editor.commit();
						} catch (Exception e) {
							e.printStackTrace();
						}						
						// The dialog closes even if formatting or storing the date failed.
						dialog.dismiss();
					}
				});

				AlertDialog dialog 		= builder.create();

				dialog.show();

			}
		}
	}

	/******************************************************************************************************
	 * @FunctionName : public class AsyncConnection extends AsyncTask<Void, Void, String>
	 * @방법		  : 해당 서버로부터 해당하는 XML을 가져오는 메소드
	 * @수정함수	  : String doInBackground(), void onPostExecute()
	 *****************************************************************************************************/	
	public class AsyncConnection extends AsyncTask<Void, Void, String>
	{
		@Override
		protected String doInBackground(Void... params) 
		{
			try
			{						
				InputStream stream 						= null; 
				
				Log.i("test","AsyncConnection is Start.  URL : " + SERVER_NOTICE_URL);

				URL url 								= new URL(SERVER_NOTICE_URL);				
				URLConnection conn 						= url.openConnection();
				
				conn.connect();
				
				stream 									= conn.getInputStream();

				// The whole response body is read into one string; an empty body gives "".
				String result 							= convertStreamToString(stream);
				stream.close();
				return result;
			} catch (MalformedURLException e) 
			{
				e.printStackTrace();
			} catch (IOException e) 
			{
				e.printStackTrace();
			}

			// On failure null reaches onPostExecute, which then leaves the previously saved notice
			// data in place.
			return null;					
		}

		@Override
		protected void onPostExecute(String result) 
		{
			if(result != null)
			{	
				Log.i("test","AsyncConnection is finished : \n" + result);
				// Saved for the next construction, since this constructor already parsed
				// SYSTEM_NOTI_DATA; built on the UI thread, this cannot run before the constructor
				// returns.
				editor.putString(SYSTEM_NOTI_DATA, result);
				editor.commit();
			}else
			{
				Log.i("test","InputStream is Null");
			}
		}
	}
	
	/*****************************************************************************************************
	 * @method			:	public HashMap<String,String> getSystemNotiXMLData(String xml)
	 * @description		:	시스템 공지 사항 레이아웃을 HashMap<String,String>형태로 반환
	 * @return			:	HashMap<String,String> map
	 ******************************************************************************************************/
	public HashMap<String,String> getSystemNotiXMLData(String xml)
	{
		// Flat map of notice fields; a key that appears more than once keeps its last value.
		HashMap<String,String> map 	= new HashMap<String, String>();

		try 
		{
			XmlPullParserFactory factory 			= 
											XmlPullParserFactory.newInstance();
			
			XmlPullParser parser 					= factory.newPullParser();
				
			InputStream is 							= new ByteArrayInputStream(xml.getBytes());
				
			parser.setInput(is, null);
			
			int eventsType 							= parser.getEventType();

			//relayout xml parser			
			while(eventsType != XmlPullParser.END_DOCUMENT)
			{
				String tag;
				switch(eventsType)
				{
					case XmlPullParser.START_TAG:
						tag										= parser.getName();						

						// Attributes of JOB and NOTI are stored with the tag as a prefix, so SDATE
						// on NOTI becomes NOTI_SDATE, the key the constructor compares against the
						// current time.
						if(tag.equals("JOB") || tag.equals("NOTI"))
						{
							if(parser.getAttributeCount() > 0){
								for(int i=0;i < parser.getAttributeCount();i++) 
								{
									String att 									= parser.getAttributeName(i);
									String att_val 								= parser.getAttributeValue(i);
									
									map.put(tag + "_" + att, att_val);
								}
							}
						}else if(tag.equals("CONTENT") || tag.equals("ETC") 
								|| tag.equals("RESULT_TYPE") || tag.equals("RESULT_DATA_TOTAL"))
						{
							// nextText returns the element's text, and only these four element
							// names are kept.
							map.put(tag, parser.nextText());
						}
						break;
						
					case XmlPullParser.END_TAG:
						
						break;
				}
				
				eventsType 							= parser.next();
			}

			return map;
		} catch (XmlPullParserException e) 
		{
			e.printStackTrace();			
		} catch (IOException e) 
		{
			e.printStackTrace();
		}

		// On a parse error the entries gathered before the error are returned, so callers get a
		// possibly partial or empty map rather than an exception.
		return map;

	}

	/*****************************************************************************************************
	 * @method			:	public ArrayList<DataFormat.NoticeData> getEventNotiXMLData(String xml)
	 * @description		:	이벤트 공지 XML을 파싱
	 * @return			:	ArrayList<DataFormat.NoticeData>에 Parsing된 데이터를 저장 후 반환한다.
	 ******************************************************************************************************/
	public ArrayList<DataFormat.NoticeData> getEventNotiXMLData(String xml)
	{
		ArrayList<DataFormat.NoticeData> resNoticeList 	= new ArrayList<DataFormat.NoticeData>();
		
		try {
			XmlPullParserFactory factory 			= XmlPullParserFactory.newInstance();
			
			XmlPullParser parser 					= factory.newPullParser();
				
			InputStream is 							= new ByteArrayInputStream(xml.getBytes());
				
			parser.setInput(is, null);
			
			int eventsType 							= parser.getEventType();

			DataFormat.NoticeData item 				= null;

			HashMap<String,String> map 				= null;

			//relayout xml parser			
			while(eventsType != XmlPullParser.END_DOCUMENT)
			{
				String tag;
				switch(eventsType)
				{
					case XmlPullParser.START_TAG:
						tag										= parser.getName();

						if(tag.equals("DATA"))
						{
							// Each DATA start begins a new item and field map; TITLE, CONTENT,
							// FILE_NAME, FILE_POSITION and INP_DATA children fill that map until
							// the matching DATA end tag adds the item to the list.
							item 								= new DataFormat.NoticeData();
							
							map 								= new HashMap<String, String>();
							
							if(parser.getAttributeCount() > 0){
								for(int i=0;i < parser.getAttributeCount();i++) 
						        {
						            // Only SEQ_ID and NOTICE_TYPE are taken from DATA; any other
						            // attribute is ignored.
						            if(parser.getAttributeName(i).equals("SEQ_ID"))
						            	item.seqID 					= parser.getAttributeValue(i);
						            else if(parser.getAttributeName(i).equals("NOTICE_TYPE"))
						            	item.notiType 				= parser.getAttributeValue(i);

						        }
							}
						}else if(tag.equals("TITLE") || tag.equals("CONTENT") 
								|| tag.equals("FILE_NAME") || tag.equals("FILE_POSITION")
								|| tag.equals("INP_DATA")){
							map.put(tag, parser.nextText());
						}
						break;
						
					case XmlPullParser.END_TAG:
						tag 									= parser.getName();
						if(tag.equals("DATA"))
						{							
							item.map 							= map;
							resNoticeList.add(item);
						}
						break;
				}
				
				eventsType 							= parser.next();
			}

			return resNoticeList;
		} catch (XmlPullParserException e) {
			e.printStackTrace();			
		} catch (IOException e) {
			e.printStackTrace();
		}

		// After a parse error, the items completed before it are still returned.
		return resNoticeList;
	}

	/*****************************************************************************************************
	 * @method			:	public class DateTime
	 * @description		:	날짜 관련 메소드가 있는 클래스
	 * 						stringToDate : String형식의 날짜를 Date형식으로 변환
	 * 						dateToString : Date형식의 데이터를 String형식으로 변환
	 ******************************************************************************************************/
	public static class DateTime{
		
		public Date stringToDate(String dtStr, String fmt) throws Exception
		{
			SimpleDateFormat simpleDateFormat               = new SimpleDateFormat(fmt);
			return simpleDateFormat.parse(dtStr);
		}

		/**
		 * A new formatter is made for each call in the default locale; the class uses it with
		 * yyyyMMdd, HH and yyyyMMddHHmmss patterns.
		 */
		public static String dateToString(Date date, String fmt) throws Exception
		{
			SimpleDateFormat simpleDateFormat               = new SimpleDateFormat(fmt);
			return simpleDateFormat.format(date);
		}
	}

	/******************************************************************************************************
	 * @FunctionName : needUpdate()
	 * @방법		     : 기존 저장된 설정 값과 날짜를 비교하여 초기화 해주는 메소드
	 *****************************************************************************************************/
	public void needUpdate() throws Exception
	{
		// 기존 설정 값 초기화(날짜 변경 시)

		if(pref.getString(SHOW_SYSTEM_NOTI, null) != null && 
				Integer.parseInt(pref.getString(SHOW_SYSTEM_NOTI, null)) < 
				Integer.parseInt(DateTime.
						dateToString(new Date(System.currentTimeMillis()), "yyyyMMdd"))
						&& Integer.parseInt(DateTime.
								dateToString(new Date(System.currentTimeMillis()),"HH")) > 7 )
			{
				// Cleared only when the stored date is older than today and the current hour (0-23)
				// is above 7; until then the system notice stays hidden.
				editor.putString(SHOW_SYSTEM_NOTI, null);
				// Putting null through the editor removes the key, so the constructor's null check
				// treats the notice as not dismissed.
				editor.commit();
			}
	}

	/*****************************************************************************************************
	 * @method			:	public static String convertStreamToString(InputStream is)
	 * @description		:	Input Stream을 String으로 변환하는 메소드
	 ******************************************************************************************************/
	public static String convertStreamToString(InputStream is) 
	{
		String returnString;

	    try
	    {
	    	// The "\\A" delimiter matches only at the start of input, so next() returns the whole
	    	// stream as one token; an empty stream throws NoSuchElementException, which becomes
	    	// "".
	    	returnString = new Scanner(is).useDelimiter("\\A").next();
	    }catch(NoSuchElementException e)
	    {
	    	returnString = "";
	    	e.getStackTrace();
	    }
	    
	    return returnString;
	}
}
