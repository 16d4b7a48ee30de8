package com.ralretec.hawaii.guide;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @par Name
 * DataFormat
 * @par Description
 * 앱에서 사용하는 데이터 객체들을 모아 둔 클래스
 */
public class DataFormat {
	/**
	 * @par Name
	 * twitterCon
	 * @par Description
	 * 트위터 인증 정보를 저장하고 있는 객체
	 */
	public class twitterCon{
		/**< 로그에서 사용될 태그*/
		public static final String LOG_TAG = "TwitterCon";
		/**< 인스턴스 레퍼런스 */
		twitterCon self = null ;
		/**< 트위터 인증 여부*/
		public boolean isAuth = false; 
		/**< 트위터 id*/
		public String TWIT_ID = "";
		/**< 트위터 password*/
		public String TWIT_PASS = "";
		
		/**
		 * 싱글톤 으로 객체를 생성하기 위한 함수
		 * @return self : 트위터 접근 사용하기 위한 객체
		 */
		public twitterCon getInstance(){
			// Being a non-static inner class, twitterCon can only be created with an enclosing
			// DataFormat instance.
			if(self == null){
				self = new twitterCon();
			}
			return self;
		}
		
	}
	/**
	 * @par Name
	 * facebookCon
	 * @par Description
	 * 페이스북 인증 여부를 저장하고 있는 객체
	 */
	public class facebookCon{
		facebookCon self = null;
		public boolean isAuth = false;
		/**
		 * Same pattern as twitterCon: self is per instance and holds a second facebookCon, not
		 * this.
		 */
		public facebookCon getInstance(){
			if(self==null){
				self = new facebookCon();
			}
			return self;
		}
	}
	/**
	 * @par Name
	 * NoticeData
	 * @par Description
	 * 공지사항 정보를 저장하는 객체
	 */
	public static class NoticeData{
		/**
		 * All fields start null; readers must handle an unfilled notice.
		 */
		public String seqID = null;
		public String notiType = null;
		public Drawable Image = null;
		public HashMap<String,String> map = null;
	}
	/**
	 * @par Name
	 * SpecialListData
	 * @par Description
	 * 상품(패키지) 정보를 저장하는 객체
	 */
	public static class SpecialListData implements Comparable ,Parcelable{
		public String  pkg_code=null;
		public String  pkg_name =null;
		public String  area_code=null;
		public String  price=null;
		public String start_date = null;
		public String pkg_url = null;
		public String image_url = null;
		public HashMap<String,String> sector = new HashMap(1);
		/**
		 * Reads the seven strings in exactly the order writeToParcel writes them. sector is not
		 * parcelled, so an unparcelled copy arrives with an empty sector map.
		 */
		public static final Parcelable.Creator<SpecialListData> CREATOR = new Parcelable.Creator<SpecialListData>(){
			public SpecialListData createFromParcel(Parcel source) {
				SpecialListData data = new SpecialListData();
				data.pkg_code = source.readString();
				data.pkg_name = source.readString();
				data.area_code = source.readString();
				data.price = source.readString();
				data.start_date = source.readString();
				data.pkg_url = source.readString();
				data.image_url = source.readString();
				return data;
				
			}
			public SpecialListData[] newArray(int size) {
				return new SpecialListData[size];
			}
		};
		/**
		 * Orders by plain String comparison of start_date, so the format must sort lexically. This
		 * object's start_date must be non-null and the argument must be a SpecialListData.
		 */
		public int compareTo(Object object) {
			return this.start_date.compareTo(((SpecialListData) object).start_date);
		}
		public int describeContents() {
			
			return 0;
		}
		/**
		 * The write order must stay in step with createFromParcel.
		 */
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(this.pkg_code);
			dest.writeString(this.pkg_name);
			dest.writeString(this.area_code);
			dest.writeString(this.price);
			dest.writeString(this.start_date);
			dest.writeString(this.pkg_url);
			dest.writeString(this.image_url);
			
		}

	}	
	/**
	 * @par Name
	 * guideCount
	 * @par Description
	 *카테고리와 각 카테고리 별 정보 개수를 나타낸다.
	 */
	public static class guideCount implements Parcelable{
		/**< 아이템에 표시될 카테고리명*/
		public String title;
		/**< 각 카테고리 별 가이드 정보 개수*/
		public int count;

		/**
		 * Reads title, then count, matching writeToParcel.
		 */
		public static final Parcelable.Creator CREATOR = new Parcelable.Creator(){
			public guideCount createFromParcel(Parcel src){
				return new guideCount(src);
			}
			public guideCount[] newArray(int size) {
				return new guideCount[size];
			}
		};
		public guideCount(){
		}
		public guideCount(Parcel src){
			this.title = src.readString();
			this.count = src.readInt();
		}
		/**
		 * 0 means the parcel carries no file descriptors.
		 */
		public int describeContents() {
			return 0;
		}
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(this.title);
			dest.writeInt(this.count);
		}
	}
	/**
	 * @par Name
	 * guideDetailData
	 * @par Description
	 *가이드 정보중에서 각 아이템별 공통으로 사용되는 이미지, 부제목, 내용등을 저장하고 있다.
	 */
	public static class guideDetailData{
		/**< 상세 페이지에 표시되는 이미지*/
		public ArrayList<Drawable> image = new ArrayList<Drawable>();
		/**< 상세 페이지에 표시되는 부제목*/
		public String sub_title;
		/**< 상세 페이지에 표시되는 내용*/
		public String description;
		/**< 이미지의 다운로드를 위한 주소 */
		public ArrayList<String> image_url = new ArrayList<String>();
	}
	/**
	 * @par Name
	 * categoryData
	 * @par Description
	 *카테고리 아이템의 제목, 코드를 저장하고 있으며 세일 및 이벤트 정보인 경우 소카테고리명을 저장하고 있다
	 */
	public static class categoryData implements Parcelable{
		public String title;
		public String detail_code;
		public String cat_mCat;
		/**
		 * Fields are read as title, detail_code, cat_mCat; writeToParcel must keep this order.
		 */
		public static final Parcelable.Creator CREATOR = new Parcelable.Creator(){
			public categoryData createFromParcel(Parcel src){
				return new categoryData(src);
			}
			public categoryData[] newArray(int size) {
				return new categoryData[size];
			}
		};
		public categoryData(){
		}
		public categoryData(Parcel src){
			this.title = src.readString();
			this.detail_code = src.readString();
			this.cat_mCat = src.readString();
		}
		public int describeContents() {
			return 0;
		}
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(this.title);
			dest.writeString(this.detail_code);
			dest.writeString(this.cat_mCat);
		}

	}
	
}
