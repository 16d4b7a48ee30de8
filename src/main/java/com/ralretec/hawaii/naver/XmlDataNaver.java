/*
 * Plain holder of three public string fields, all null until set.
 */
package com.ralretec.hawaii.naver;

/**
 * One blog-search result: title, summary and address of the post.
 */
public class XmlDataNaver {
	public String title;
	public String description;
	public String link;
}
