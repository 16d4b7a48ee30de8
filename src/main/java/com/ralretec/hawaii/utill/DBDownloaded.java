package com.ralretec.hawaii.utill;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.ralretec.hawaii.cms.CmsDataSet;

import java.util.ArrayList;

/**
 * Wraps downloaded.db with the DOWNLOADED, GUIDE_TABLE and NOTICE_TABLE tables; call open before
 * any query.
 */
public class DBDownloaded 
{

	private static final String LOGTAG 		= "DbConnect";	/* 디비 제작 및 시작,종료, 에러 등 로그상에서 디비 관련 작업 구별을 위한 TAG */

	public static final String TABLE 		= "DOWNLOADED"; /* 디비 테이블 이름 */

	//컬럼명
	public static final String DOWNLOADED_IDX = "DOWNLOADED_IDX"; /* 고유 아이디 값 (키 값) - null 값 불가 */
	public static final String MAIN_VIEW_TYPE = "MAIN_VIEW_TYPE" ; /* 메인 탭 구분 데이터 - null 값 허용 */
	public static final String SECTOR_WORD    = "SECTOR_WORD"; /* 섹터 구분 데이터 - null 값 허용 */
	public static final String XML 			  = "XML" ;  /* xml 정보 */
	public static final String IMAGE_COUNT    = "IMAGE_COUNT"; /* 이미지 갯수 */
	public static final String TIMESTAMP      = "TIMESTAMP"; /* 저장 시각 */
	
	//디비 생성용 sql 구문
	private static final String MAIN_TABLE_CREATE = 
			"CREATE TABLE " + TABLE + " (" 
			+ DOWNLOADED_IDX
			+ " INTEGER PRIMARY KEY AUTOINCREMENT,"	+ MAIN_VIEW_TYPE
			+ " TEXT," + SECTOR_WORD + " TEXT," + XML + " TEXT," + IMAGE_COUNT
			+ " INTEGER," + TIMESTAMP + " INTEGER," + "LANGUAGE"
			+ " TEXT);";
	
	SQLiteDatabase db;
	WordDBhelper mHelper;
	String xml;
	ArrayList<String> dataCompare;
	public int count; 

	//최대 목록 개수
	public final static  int maxListCount = 20;


	public DBDownloaded(Context context)
	{   //생성자 
		mHelper 			= new WordDBhelper(context);
	}


	public DBDownloaded open() throws SQLException {		
		db = mHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		if (mHelper != null) {
			mHelper.close();
		}
		if (db != null) {
			db.close();
		}
	}

	// select data by title
	public Cursor notice(String notice) 
	{
		String arg[] = new String[1];
		arg[0]=notice;
		// The caller closes the returned cursor.
		Cursor cursor = db.rawQuery("SELECT * FROM NOTICE_TABLE WHERE NOTI_TITLE = ?", arg);
		return cursor;
	}

	/**
	 * main_view_type, sector_word 및 현재 언어와 일치하는 항목의 갯수를 반환
	 */
	public int getCount(String main_view_type, String sector_word) 
	{
		String[] sqlParam = { main_view_type, sector_word };

		// The language code is joined into the SQL text, while the other two values are bound.
		Cursor cursor = db.rawQuery(
				"SELECT * FROM DOWNLOADED WHERE MAIN_VIEW_TYPE = ?"
						+ " AND SECTOR_WORD = ?" + " AND LANGUAGE = '"
						+ CmsDataSet.HANA_TOUR_DATA_MANAGER_LANG_CODE + "';",
				sqlParam);
		int cnt = cursor.getCount();
		cursor.close();		
		return cnt;  
	}



	//all count 값 가져옴
	public int getAllCount(String main_view_type) 
	{
		
		String[] sqlParam = { main_view_type };

		Cursor cursor = db.rawQuery("SELECT * FROM DOWNLOADED WHERE MAIN_VIEW_TYPE = ?" + " AND LANGUAGE = '"
				+ CmsDataSet.HANA_TOUR_DATA_MANAGER_LANG_CODE + "';",
				sqlParam);

		int cnt = cursor.getCount();
		cursor.close();
		return cnt;  
	}



	//table에서 whereClause 조건에 맞는 값을 삭제, 삭제된 행이 있으면 true
	public boolean delete(String table, String whereClause) 
	{
		// A null clause deletes every row of the table.
		return db.delete(table, whereClause, null)>0;
	}

	//table에서 whereClause와 인자(arg) 조건에 맞는 값을 삭제하고 삭제된 행 수를 반환
	public int delete(String table, String whereClause, String[] arg) 
	{
		return db.delete(table, whereClause, arg);
	}

	//어느 위치에 지정된 db에 데이터 값을 insert 할 것인지를 정의해주는 메소드
	public long insert(String table, ContentValues values) throws SQLiteConstraintException 
	{
		// Returns the new row id, or -1 when the insert fails.
		return db.insert(table, null, values);

	}


	//데이터 수정 부분
	public int update(String table, long rowid, ContentValues values, String whereClause) 
	{ 
		// values : 새로운 값을 가지고 있는 배열
		return db.update(table, values, whereClause, null);
	}


	/**
	 * main_view_type 값과 sector_word 값과 일치하는 DB 값을 읽어와 xml값을 읽어오는 메소드
	 */
	public String select(String main_view_type, String sector_word ) 
	{
		String xmlText = null;

		Cursor cursor = db.rawQuery("SELECT * FROM DOWNLOADED WHERE MAIN_VIEW_TYPE = ?" 
				+ "  AND SECTOR_WORD = ?;",
				new String[] { String.valueOf(main_view_type), String.valueOf(sector_word) });

		// count holds the matching rows of every language, while getCount also filters by
		// language.
		count = cursor.getCount();
		ToLog.ToLog("sy", count + " cursor.getcount");

		if(cursor != null){
			while (cursor.moveToNext()) {

				// Column 3 is XML in the creation order IDX, MAIN_VIEW_TYPE, SECTOR_WORD, XML,
				// IMAGE_COUNT, TIMESTAMP, LANGUAGE, so reordering the table breaks this index.
				// With several matches the last row wins; with none the result is null.
				xmlText = cursor.getString(3);

			}

		}
		cursor.close();
		return xmlText;           
	}


	/**
	 * main_view_type 값과 sector_word 값과 일치하는 DB 값을 읽어와 다운로드된 시간을 읽어오는 메소드
	 */
	public String selectTime(String main_view_type, String sector_word ) 
	{
		String time = null;
		Cursor cursor = db.rawQuery("SELECT * FROM DOWNLOADED WHERE MAIN_VIEW_TYPE = ?"
				+ "  AND SECTOR_WORD = ?;",
				new String[] { String.valueOf(main_view_type), String.valueOf(sector_word) });
		if(cursor != null) {
			while (cursor.moveToNext()) {

				// Column 5 is TIMESTAMP, read as text.
				time = cursor.getString(5);
			}
		}
		cursor.close();

		return time;
	}


	/**
	 * 전달된 MCAT 값 중 하나와 일치하고 현재 언어인 가이드 항목을 조회
	 */
	public Cursor selectGuide(String[] mcat)
	{
		// mcat needs at least one value: the query always has one placeholder, plus one per
		// further element.
		String query = "SELECT * FROM GUIDE_TABLE WHERE (MCAT = ? ";

		//MCAT 값 갯수만큼 조건 추가
		for(int i = 1; i < mcat.length; i++)
		{
			query += " OR MCAT = ?";
		}

		query += " ) AND LANGUAGE = '" + CmsDataSet.HANA_TOUR_DATA_MANAGER_LANG_CODE + "'";

		Cursor cursor = db.rawQuery(query, mcat);

		if(cursor != null)
		{
			Log.i("cebu", "DB CONNECTION SUCCESS : SELECT");
			Log.i("cebu", " cursur count  :: " + cursor.getCount());
			Log.i("cebu", " cursur columsCount  :: " + cursor.getColumnCount());

			// This loop leaves the cursor after the last row, so callers must move it back before
			// reading, and they close it.
			while (cursor.moveToNext()) {
				Log.i("cebu", "MCAT :: " + cursor.getString(1)
						+ " \nDetail_code :: " + cursor.getString(2)
						+ " \nTitle :: " + cursor.getString(3)
						+ " \nsub_title :: " + cursor.getString(4)
						+ " \ndescription :: " + cursor.getString(5)
						+ " \nImage_path :: " + cursor.getString(6)
						+ " \nlanguage :: " + cursor.getString(7));
			}

			return cursor;
		}

		Log.i("cebu", "DB CONNECTION ERROR : SELECT guide - cursor is null");
		return cursor;
	}


	class WordDBhelper extends SQLiteOpenHelper{

		public WordDBhelper(Context context) {
			// Raising the version runs onUpgrade, which drops and recreates all three tables and
			// loses stored data.
			super(context, "downloaded.db", null, 1); //(context, name, factory, version)

		}
		@Override
		public void onCreate(SQLiteDatabase db)
		{
			db.execSQL(MAIN_TABLE_CREATE);
			db.execSQL(GUIDE_TABLE_CREATE);
			db.execSQL(NOTICE_TABLE_CREATE);
		}

		private void dropTables(SQLiteDatabase db)
		{
			// SQLite table names ignore case, so this drops DOWNLOADED.
			db.execSQL("DROP TABLE IF EXISTS downloaded");
			db.execSQL("DROP TABLE IF EXISTS GUIDE_TABLE");
			db.execSQL("DROP TABLE IF EXISTS NOTICE_TABLE");
		}
		@Override

		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{

			dropTables(db);
			onCreate(db);
		}
		public int getCount()
		{
			// 다운로드 항목 수 조회
			Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM DOWNLOADED", null);
			cursor.moveToFirst();
			int cnt = cursor.getInt(0);
			cursor.close();
			return cnt;

		}
	}
	public static final String ITEM_COUNT = "SELECT COUNT(*) FROM " + DBDownloaded.TABLE;
	
	//가이드 디비 생성 하기 위한 sql 구문
	private static final String GUIDE_TABLE_CREATE = 
			"CREATE TABLE GUIDE_TABLE (" 
			+ "ITEM_INDEX INTEGER PRIMARY KEY AUTOINCREMENT," //키 값은 반드시 필요함
			+ "MCAT TEXT,"
			+ "DETAIL_CODE TEXT," +
			"TITLE TEXT," +
			"SUB_TITLE TEXT," +
			"DESCRIPTION TEXT," +
			"IMAGE_PATH TEXT," +
			"LANGUAGE TEXT);";

	private static final String NOTICE_TABLE_CREATE =
			"CREATE TABLE NOTICE_TABLE ("
			+ "ITEM_INDEX INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "NOTI_TITLE TEXT,"
			+ "UP_TIME TEXT);";
}
