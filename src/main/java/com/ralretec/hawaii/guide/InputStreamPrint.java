package com.ralretec.hawaii.guide;

import android.util.Log;

import com.ralretec.hawaii.utill.XmlDomParser;

import giil.xml.AttrList;
import giil.xml.Document;
import giil.xml.ElemList;
import giil.xml.Element;

import java.io.InputStream;

/**
 * XMl을 확인하기 위한 클래스.
 * inputstream을 가져와 XML과 구조 확인 가능
 */
public class InputStreamPrint {
	
	/** XmlDomParser*/
	private XmlDomParser parser;
	
	/** String Object : 로그에 출력하기 위한 태그*/
	private String tag;
	
	/** title Object : 로그관련 제목*/
	private String title;
	
	/** InputStream Object : XML이 스트림으로 되어있다.*/
	private InputStream is;
	
	/**
	 * 생성자. XMLParser를 생성하여 출력한다.
	 * @param inputStream 확인하고자 하는 InputStream
	 * @param title 로그 제목에 사용
	 * @param tag 로그 출력 태그(필터링을 할때 사용)
	 */
	public InputStreamPrint(InputStream inputStream, String title, String tag) {
		this.tag = tag;
		this.is = inputStream;
		this.title = title;
		// Printing happens in the constructor, so creating the object is the logging action. The
		// success flag from printData is discarded.
		printData();
	}
	
	/**
	 * print에 관련된 함수들을 실행시킨다.
	 * @return 성공여부
	 */
	private boolean printData() {
		boolean isSuccess = false;
		
		Log.i(tag, "==================== "+title+" =======================");
		if(is==null){
			Log.i(tag, "inputStream is null");
		}else{
			 parser = new XmlDomParser();
			 Document doc = parser.parsing(is);
			 Element root = parser.getRoot(doc, 0);
			 if(root==null){
				Log.i(tag,"root is null");
			 }else{
				 Log.i(tag,"ROOT :: "+root.getName());
				 AttrList root_attr = root.getAttributes();
				 if(root_attr.size()>0&&root_attr!=null){
					 printAttr(root_attr);
				 }
				 ElemList root_childrens = root.getChildren();
				 if(root_childrens.size()>0&&root_childrens!=null){
					 printChild(root_childrens);
				 }
				 isSuccess = true;
			 }
			 
			 
				
		}
		
		
		return isSuccess;
	}
	/**
	 * 속성을 출력한다.
	 * @param attrList 속성들의 list
	 */
	private void printAttr(AttrList attrList){
		for(int i=0;i<attrList.size();i++){
			// Attributes and children are logged under the fixed tag "cebu", not the caller's tag.
			Log.i("cebu", "Attribute Name :: "+attrList.get(i).getName()
					+" || Attribute Value :: "+attrList.get(i).getValue());
		}
	}
	/**
	 * 자식 엘리먼트와 그 속성들을 재귀적으로 출력한다.
	 * @param elemList 엘리먼트들의 list
	 */
	private void printChild(ElemList elemList){
		for(int i=0;i<elemList.size();i++){
			Log.i("cebu", "child Name :: "+elemList.get(i).getName()
					+" || child Text :: "+elemList.get(i).getText());
			Element c_element = elemList.get(i);
			if(c_element.getChildren().size()>0&&c_element.getChildren()!=null){
				printChild(c_element.getChildren());
			}
			if(c_element.getAttributes().size()>0&&c_element.getAttributes()!=null){
				printAttr(c_element.getAttributes());
			}
		}
	}
	

}
