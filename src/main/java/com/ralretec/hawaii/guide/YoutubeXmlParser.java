package com.ralretec.hawaii.guide;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * Youtube의 XML 정보를 가져와 파싱하여 리스트에 저장.
 */
public class YoutubeXmlParser {
	
	/** Xml 파서 객체*/
	private XmlPullParser xmlParser;
	
	/** Xml의 Tag에 대입된 정보*/
	private String tagData;
	
	/** 저장될 동영상 정보*/
	public ArrayList<YoutubeVideoData> videoList;
	
	/** 파싱시 Tag가 "entry"일때 객체 생성하기 위한 객체*/
	private YoutubeVideoData videoData = null;
	
	/**
	 * 생성자
	 * @param xmlParser 생성된 XmlPullParser 객체
	 */
	public YoutubeXmlParser(XmlPullParser xmlParser) {
		this.xmlParser = xmlParser;
		// 12 is only the initial capacity; the list grows as needed.
		videoList = new ArrayList<YoutubeVideoData>(12);
	}
	/**
	 * Attribute의 값을 가져오는 Tag에 대해서 추출.
	 * 특정 TAG 일때 TAG 내에서 attribute의 값을 가져온다.
	 * @param tag TAG string 값
	 */
	public void attributeElement(String tag){
		if(tag.equals("entry")) {
			if(videoData == null) { 
				videoData = new YoutubeVideoData();
			}
		} else if(tag.equals("thumbnail")) {
			videoData.imageUrl = xmlParser.getAttributeValue(null, "url");
		} else if(tag.equals("rating")) {
			videoData.ratings = xmlParser.getAttributeValue(null, "numRaters");
		} else if(tag.equals("statistics")) {
			videoData.viewCount = xmlParser.getAttributeValue(null, "viewCount");
		} else if(tag.equals("duration")) {
			// Integer.valueOf throws NumberFormatException when seconds is absent or not numeric.
			videoData.playtime = Integer.valueOf(xmlParser.getAttributeValue(null, "seconds"));
		} else if(tag.equals("content")) {
			// Only the flash content's url is kept. A later matching content element overwrites an
			// earlier one.
			if(xmlParser.getAttributeValue(null, "type").equals("application/x-shockwave-flash")) {
				videoData.videoUrl = xmlParser.getAttributeValue(null, "url");
			}
		}
	}
	/**
	 * 텍스트값을 가저야오는 Tag에 대해서 처리
	 * TAG를 확인하여 tagData의 text 값을 가져온다.
	 * @param tag TAG string 값
	 */
	public void textElement(String tag){
		if(tag.equals("entry") ) {
			videoList.add(videoData);
			videoData = null;
		} else if(tag.equals("title")) {
			if(videoData != null) { 
				videoData.title = tagData;
			}
} else if(tag.equals("name")) {
			if(videoData != null) { 
				videoData.writer = tagData;
			}
		} else if(tag.equals("description")) {
			videoData.description = tagData;  
		}
	}
	
	/**
	 * xml 파서를 이용하여 Youtube 비디오 정보를 파싱한다.
	 * 파싱되는 정보들은 객체에 저장되고 이 객체들을 ArrayList내에 저장한다.
	 * @return videoList 파싱된 정보객체의 ArryList
	 */
	public ArrayList<YoutubeVideoData> startParse() throws Exception  {
		
		// -1 matches no event, so the first pass only advances the parser.
		int eventType = -1;
		while (eventType !=  XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG) {
				attributeElement(xmlParser.getName());
			} else if (eventType == XmlPullParser.TEXT) {
				// tagData keeps the last TEXT event. An element without its own text sees the
				// previous text, and whitespace between tags also counts as text.
				tagData = xmlParser.getText();
			} else if (eventType == XmlPullParser.END_TAG) {
				textElement(xmlParser.getName());
			}
			try {
				eventType = xmlParser.next();
			} catch (Exception e) { 
				e.printStackTrace();
				throw e;
			}
		}
		return videoList;

	}

}
