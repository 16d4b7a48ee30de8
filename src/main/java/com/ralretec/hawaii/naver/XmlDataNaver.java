package com.ralretec.hawaii.naver;

public class XmlDataNaver {
	public String title, description, link;
}
