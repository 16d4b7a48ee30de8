/*
 * Shows ad banners: once built, the view downloads an ad list over HTTP and parses the XML into
 * ADData items with their images. It then cycles the images as frames of an HHAnimationDrawable.
 * Every network request runs in its own ADConnection AsyncTask: doInBackground fetches, parses or
 * counts, and onPostExecute builds the animation on the UI thread. Each frame change reports a
 * view for the frame shown, and a click reports a click and opens that ad's link. The task and the
 * listeners share adDataList, currentAdFrame and frameAnimation. Clicks do nothing until
 * adDownloaded is set after the animation exists.
 */
package com.ralretec.hawaii.utill;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.ralretec.hawaii.cms.CmsDataSet;
import com.ralretec.hawaii.guide.YoutubeConnection;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.NoSuchElementException;
import java.util.Scanner;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ADImageView extends ImageView {
	
    /**
     * Base URLs for the count requests; ADConnection appends the caller id and ad index for a
     * click, and only the ad index for a view.
     */
    private static final String AD_CLICKCOUNT_URL = "http://ads.example/xml/MobileAdClick.php?MobileCode=travelco&Cid=";
    private static final String AD_SHOWCOUNT_URL = "http://ads.example/xml/MobileAdView.php?MobileCode=travelco&AdIdx=";
	/**
	 * Request kinds passed to ADConnectStart; doInBackground switches on their int values 0, 1 and
	 * 2, while onPostExecute compares the boxed values with equals.
	 */
	public static class ADConnectType {
		public static final Integer DOWNLOAD = 0;
		public static final Integer CLICK = 1;
		public static final Integer SHOW = 2;
	}
	
	/**
	 * One parsed ad: the idx element becomes index, url becomes link_URL, and url_image gives both
	 * image_URL and the loaded ADImage.
	 */
	public static class ADData {
		public String index;
		public String link_URL;
		public String image_URL;
		public Drawable ADImage;
	}

	private String AD_areaCode = "";
	private Context ctx;
	private boolean adDownloaded = false;
    /**
     * Set by stopAd and startAd; while true, each frame change stops the animation instead of
     * counting a view.
     */
    private volatile boolean isPause = false;
	private Activity activity;
	/**
	 * Written on the UI thread by the listeners and read in doInBackground to pick which ad's
	 * index is sent.
	 */
	private volatile int currentAdFrame;
	private int adIndex = 0;
	
	private HHAnimationDrawable frameAnimation;
	private ArrayList<ADData> adDataList;

    private String userAgent;
    private String ip;
    private String encodeAgent;

	public ADImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ctx = context;
		// The banner's context is the screen that shows it: each ad it turns to is counted as a view until
		// that screen finishes.
		if (context instanceof Activity) {
			setActivity((Activity) context);
		}
		init();
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * The area code is the text after the first '#' and before the next ','; for "a#12,34" it
	 * becomes "12". Without a '#', indexOf gives -1, so the substring starts at 0.
	 */
	public void init() {
		this.setOnClickListener(adClickListener);
		AD_areaCode = CmsDataSet.HANA_TOUR_DATA_HASH_TAG;
		AD_areaCode = AD_areaCode.substring(AD_areaCode.indexOf("#") + 1);
		if (AD_areaCode.contains(",")) {
			AD_areaCode = AD_areaCode.substring(0, AD_areaCode.indexOf(","));
		}
        // Starts the ad download at once, so every inflated banner makes a request.
        ADConnectStart(ADConnectType.DOWNLOAD);
		Log.i("AD_Test", "" + AD_areaCode);
	}

    /**
     * Picks a caller id: the line number first; the MAC address if the line number is null; and
     * the device id if the result is still null or empty.
     */
    public String getCid(){
        String Cid;
        TelephonyManager tm = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
        if(tm.getLine1Number() == null){
            Cid = getMyMacAddress(ctx);
        }else{
            Cid = tm.getLine1Number();
        }
        if(Cid == null || Cid.equals("")) Cid = tm.getDeviceId();

        return Cid;
    }

    /**
     * Returns "" when there is no connection info; getCid treats that the same as null.
     */
    public static String getMyMacAddress(Context context){
        WifiManager wfManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wfManager.getConnectionInfo();
        if(wifiInfo != null){
            return wifiInfo.getMacAddress();
        }
        return "";
    }

	/**
	 * Runs only from onPostExecute after a non-empty download, so adDataList has at least one
	 * item. Each ad becomes a 3000 ms frame of a looping animation.
	 */
	public void setADImage() {
        frameAnimation = new HHAnimationDrawable();
		for (int i = 0; i < adDataList.size(); i++) {
			frameAnimation.addFrame(adDataList.get(i).ADImage, 3000);
		}
		frameAnimation.setDuration(10000);
		frameAnimation.setOneShot(false);
		// The listener counts a view on every frame change, so it has to be set before the
		// animation starts.
		frameAnimation.setOnDrawableChangeListener(drawableChangeListener);
		setBackgroundDrawable(frameAnimation);
		setVisibility(VISIBLE);
		startAd();
	}

    /**
     * Requires setADImage to have run, because frameAnimation is created there.
     */
    public void stopAd(){
        isPause = true;
        Log.i("test", "Ad Stop");
        if (frameAnimation.isRunning()) {
            frameAnimation.stop();
        }
    }

    /**
     * Clearing isPause first lets the frame-change listener count views again once frames advance.
     */
    public void startAd(){
        isPause = false;
        Log.i("test", "Ad Start");
        if (!frameAnimation.isRunning()) {
            frameAnimation.run();
        }
    }

	OnClickListener adClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Log.e("AD_Test", "ADImageView Click!");
			// The frame index is saved before the task starts, because doInBackground reads
			// currentAdFrame to build the click URL.
			if (adDownloaded) {
				currentAdFrame = frameAnimation.getCurrenFrame();
				ADConnectStart(ADConnectType.CLICK);

                Uri uri = Uri.parse(adDataList.get(frameAnimation.getCurrenFrame()).link_URL);

                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                ctx.startActivity(intent);
            }
		}
	};

	HHAnimationDrawable.OnDrawableChangeListener drawableChangeListener = new HHAnimationDrawable.OnDrawableChangeListener() {
		@Override
		public void onDrawableChanged(int currentFrame) {
            // With no activity, frame changes are neither counted nor able to stop the animation.
            if(activity!=null){
                if(activity.isFinishing() || isPause == true) {
                    stopAd();
                }else {
                    currentAdFrame = currentFrame;
                    ADConnectStart(ADConnectType.SHOW);
                }
            }
		}
	};
	
	/**
	 * A new task is made for every request, because an AsyncTask instance can be executed only
	 * once; the type travels as the single varargs parameter.
	 */
	public void ADConnectStart(Integer type) {
		Integer[] conType = new Integer[1];
		conType[0] = type;
		ADConnection ADCon = new ADConnection();
		ADCon.execute(conType);
	}

	public class ADConnection extends AsyncTask<Integer, Void, Integer> {
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPreExecute() {
			Log.e("AD_Test",
					"AD Connection Start ( ADConnection AsyncTask )");
		}

		@Override
		protected Integer doInBackground(Integer... params) {
            ip = null;
            // Local address of an outgoing connection, sent as remote_addr
            try {
                Socket socket = new Socket("www.google.com", 80);
                ip = socket.getLocalAddress().toString().replace("/", "");
                socket.close();
            } catch (Exception e) {
                Log.i("ERROR", e.getMessage());
                ip = "0.0.0.0";
            }

            userAgent = System.getProperty("http.agent");

            try {
                // The user agent is URL-encoded because it is placed in the query string.
                encodeAgent = URLEncoder.encode(userAgent, "UTF8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }

            Log.e("AD_Test",
                    "AD Connecting.... (connection Type : "
                            + params[0].toString() + " )");
            Integer result = 0;
            try {
                switch (params[0]) {
                    case 0:
                        result = ADConnectType.DOWNLOAD;
                        // Parsing happens here on the background thread, and it replaces
                        // adDataList and loads every ad image before onPostExecute runs.
                        HttpURLConnection adConn = (HttpURLConnection) new URL(
                                new MarketLinker(ctx).getAdMobURL() + AD_areaCode + "&user_agent=" + encodeAgent + "&remote_addr=" + ip).openConnection();
                        adConn.setConnectTimeout(30 * 1000);
                        adConn.setDoInput(true);
                        adConn.connect();
                        Log.i("jwjwjwjwjwjwjwjwjwjw", "AD Info Download URL : " + new MarketLinker(ctx).getAdMobURL()
                                + AD_areaCode);
                        ParseXML(adConn.getInputStream());
                        break;
                    case 1:
                        result = ADConnectType.CLICK;
                        // The click is counted simply by opening and closing the response stream;
                        // the body is never read.
                        HttpURLConnection click = (HttpURLConnection) new URL(
                                AD_CLICKCOUNT_URL + getCid() + "&AdIdx="
                                        + adDataList.get(currentAdFrame).index)
                                .openConnection();
                        click.getInputStream().close();
                        Log.i("AD_Test",
                                "AD Click Link URL : "
                                      + AD_CLICKCOUNT_URL + getCid() + "&AdIdx="
                                      + adDataList.get(currentAdFrame).index);
                        break;
                    case 2:
                        result = ADConnectType.SHOW;
                        HttpURLConnection show = (HttpURLConnection) new URL(
                                AD_SHOWCOUNT_URL
                                        + adDataList.get(currentAdFrame).index)
                                .openConnection();
                        show.getInputStream().close();
                        Log.i("AD_Test",
                                "AD Show Call URL : "
                                      + AD_SHOWCOUNT_URL
                                      + adDataList.get(currentAdFrame).index);
                        break;
                }
            }catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
            Log.e("AD_Test",
                    "AD Connection finish...  ");
            if (adDataList != null) {
                if(result.equals(ADConnectType.DOWNLOAD)){
                    if (adDataList.size() > 0) {
                        Log.e("AD_Test",
                                "AD Info count : " + adDataList.size());
                        setADImage();
                        adDownloaded = true;
                    } else {
                        Log.e("AD_Test",
                                "AD Info is null...  ");
                    }
                }
            }
		}
	}
    /**
     * Keeps the text of the latest TEXT event and assigns it to the current item when the matching
     * end tag arrives. For example,
     * <article><idx>7</idx><url>u</url><url_image>i</url_image></article> yields one ADData with
     * index "7", link_URL "u" and image_URL "i".
     */
    public void ParseXML(InputStream is) throws XmlPullParserException,IOException {
        XmlPullParserFactory mXmlPullParserFactory = XmlPullParserFactory
                .newInstance();
        mXmlPullParserFactory.setNamespaceAware(true);
        XmlPullParser xpp = mXmlPullParserFactory.newPullParser();
        xpp.setInput(new InputStreamReader(is));
        int eventType = -1;
        String tagText = "";
        // A fresh list is made on every parse, so a second download replaces the ads rather than
        // adding to them.
        adDataList = new ArrayList<ADData>();
        ADData item = null;
        eventType = xpp.getEventType();

        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    if (xpp.getName().equals("article")) {
                        item = new ADData();
                    }
                    break;
                case XmlPullParser.TEXT:
                    tagText = xpp.getText();
                    break;
                case XmlPullParser.END_TAG:
                    if (xpp.getName().equals("idx")) {
                        item.index = tagText;
                    } else if (xpp.getName().equals("url")) {
                        item.link_URL = tagText;
                    } else if (xpp.getName().equals("url_image")) {
                        // The drawable is fetched during parsing through
                        // YoutubeConnection.getDrawable, so it runs on the task's background
                        // thread.
                        item.ADImage = YoutubeConnection
                                .getDrawable(tagText);
                        item.image_URL = tagText;
                    } else if (xpp.getName().equals("article")) {
                        // Only a closing article tag adds the item, so an article that is never
                        // closed adds nothing.
                        adDataList.add(item);
                    }
                    break;
                case XmlPullParser.END_DOCUMENT:
                    break;
            }
            eventType = xpp.next();
        }
    }

	public String convertStreamToString(InputStream is) {
		String s = "";
		try {
			// The "\\A" delimiter makes the whole input one token; an empty stream throws
			// NoSuchElementException, and the method then returns "".
			Scanner scan = new Scanner(is).useDelimiter("\\A");
			s = scan.next();
		} catch (NoSuchElementException ne) {
			ne.getStackTrace();
		}
		return s;
	}

}
