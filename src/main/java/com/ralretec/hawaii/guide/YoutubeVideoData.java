package com.ralretec.hawaii.guide;

import android.graphics.drawable.Drawable;

/**
 * Youtube API를 이용하여 얻어온 정보를 저장할 객체
 */
public class YoutubeVideoData {
	
	/** Youtube 비디오의 Thumnail 이미지*/
	public Drawable image;
	
	/** Youtube 비디오의 삽입을 위한 Url*/
	public String videoUrl;
	
	/** PC 상에서 Youtube 비디오를 시청 및 다른사람에게 전달하기 위한 URL*/
	public String videoLinkUrl;
	
	/** Youtube 비디오 타이틀*/
	public String title;
	
	/** 비디오를 올린 Writer 정보*/
	public String writer;
	
	/** Youtube 상에서 비디오를 시청 가능한 전체 시간정보*/
	public int playtime;
	
	/** Youtube 비디오에 준추천 수*/
	public String ratings;
	
	/** Youtube 비디오 시청횟수*/
	public String viewCount;
	
	/** Youtube 비디오의 간략 내용 비디오가 왜, 어디서 찍였고 내용에 대한 전반저인 설명*/
	public String description;
	
	/** Thumnail 이미지를 가져오기 위한 URL*/
	public String imageUrl;
}
