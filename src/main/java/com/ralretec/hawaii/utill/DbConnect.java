/*
 * Stores place items per language in an item table in latest.db and turns them back into XmlData
 * records. Each item holds a title, grade, address, coordinates, price, phone, favorite flag and
 * similar fields. Callers construct it, call open(), then insert, update or delete rows, or call
 * select to get up to maxListCount items. select closes the helper afterwards, so open() is needed
 * again before the next use. Queries filter on the language string read from the app resources at
 * construction.
 */
package com.ralretec.hawaii.utill;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralretec.hawaii.cms.XmlData;
import com.ralretec.hawaiipaid.R;

import java.util.ArrayList;

public class DbConnect {
	final static public String ITEM_INDEX = "item_index";
	final static public String DETAIL_CODE = "detail_code";
	final static public String MAIN_VIEW_TYPE = "main_view_type";
	final static public String IMAGE_URL = "image_url";
	final static public String TITLE = "title";
	final static public String GRADE = "grade";
	final static public String DESCRIPTION = "description";
	final static public String ADDRESS = "address";
	final static public String LATITUDE = "latitude";
	final static public String LONGITUDE = "longitude";
	final static public String PRICE = "price";
	final static public String TEL = "tel";
	final static public String HAS_COUPON = "has_coupon";
	final static public String IS_FAVORITE = "is_favorite";
	final static public String REG_DATE = "reg_date";
	final static public String LANGUAGE = "language";
	
	private static final String LOGTAG = "DbConnect";
	final static public String TABLE = "item";
	
	/**
	 * The column order sets the cursor indexes select reads, from 1 for detail_code through 14 for
	 * reg_date; language at index 15 is not read back.
	 */
	private static final String MAIN_TABLE_CREATE =
		      "CREATE TABLE " + TABLE +" ("
		      + ITEM_INDEX +" INTEGER PRIMARY KEY AUTOINCREMENT,"
		  	  + DETAIL_CODE +" TEXT,"
		      + MAIN_VIEW_TYPE +" TEXT,"
		      + IMAGE_URL +" TEXT,"
		      + TITLE +" TEXT,"
		      + GRADE +" TEXT,"
		      + DESCRIPTION +" TEXT,"
		      + ADDRESS +" TEXT,"
		      + LATITUDE +" TEXT,"
		      + LONGITUDE +" TEXT,"
		      + PRICE +" TEXT,"
		      + TEL +" TEXT,"
		      + HAS_COUPON +" INTEGER,"
		      + IS_FAVORITE +" INTEGER,"
		      + REG_DATE +" INTEGER,"
		      + LANGUAGE+ " TEXT);";
		      
		         
	final static public String ITEM_COUNT = "SELECT COUNT(*) FROM " + TABLE; 
	/**
	 * Caps the number of distinct items select returns.
	 */
	final static public int maxListCount = 20;
	
	
	
	/**
	 * Stays null until open(); WordDBhelper.getCount also reads it.
	 */
	SQLiteDatabase db;
	WordDBhelper mHelper;
	String lan;
	   
   public DbConnect(Context context) 
   {
      mHelper = new WordDBhelper(context);
      lan = context.getString(R.string.language);
   }
   
   	/**
   	 * Returns this so calls can be chained, as in new DbConnect(ctx).open().select(1, null).
   	 */
   	public DbConnect open() throws SQLException {

		db = mHelper.getWritableDatabase();
		return this;
	}
	
	public void close() {
		
		if (mHelper != null)
			mHelper.close();
		if(db != null)
	       	 db.close();
	}

	/**
	 * Returns true when at least one row was deleted; the where string is passed without bound
	 * arguments.
	 */
	public boolean delete(String table, String where) {
		return db.delete(table, where, null) > 0;
	}

	public boolean delete(String table, String where, String[] whereArgs) {
		return db.delete(table, where, whereArgs) > 0;
	}

	/**
	 * Returns the new row id, or -1 when SQLite rejects the row.
	 */
	public long insert(String table, ContentValues values)throws SQLiteConstraintException {
		return db.insert(table, null, values);
	}
	
	/**
	 * No where arguments are bound, and a null where updates every row in the table.
	 */
	public int update(String table, long idx, ContentValues values, String where)
	{
		   return db.update(table, values, where, null);
	}
	
	/**
	 * Holds the detail codes already taken by the latest select; each call rebuilds it from empty.
	 */
	ArrayList<String> dataCompare;
	
	/**
	 * latestOrFavorite 0 lists non-favorites and 1 lists favorites, both newest first; any other value
	 * lists favorites matching detailCode. Only rows in the current language are returned.
	 */
	public ArrayList<XmlData> select(int latestOrFavorite, String detailCode)
	{
	        	
		Cursor c = null;
		
		// Branches 0 and 1 order by item_index descending so the most recently inserted rows come
		// first; the third branch has no ORDER BY.
		if(latestOrFavorite == 0){
			c = db.rawQuery("SELECT * FROM " + TABLE + " WHERE " + IS_FAVORITE + " = 0"
						+" AND "+LANGUAGE+" = '"+lan+"'"+" ORDER BY "+ITEM_INDEX+" desc;",null);
		}
		else if(latestOrFavorite == 1){
			c = db.rawQuery("SELECT * FROM " + TABLE + " WHERE " + IS_FAVORITE + " = 1"
					+" AND "+LANGUAGE+" = '"+lan+"'"+" ORDER BY "+ITEM_INDEX+" desc;",null);
		}
		else{
			// A null detailCode becomes the text "null" through String.valueOf.
			String[] selList = {String.valueOf(lan), String.valueOf(detailCode)};
			c = db.rawQuery("SELECT * FROM " + TABLE + " WHERE " + IS_FAVORITE + " = 1"
					+" AND "+LANGUAGE+" = ?"+ " AND "+DETAIL_CODE+" = ?;",selList);
		}
		   
		 ArrayList<XmlData> m_xmlData = new ArrayList<XmlData>();
	    		
		dataCompare = new ArrayList<String>();
		   	
		if(c != null)
		{
			int i = 0;
			while(c.moveToNext())
			{
				String data_code = c.getString(1);
				String type = c.getString(2) ;
				String multimedia_url = c.getString(3) ;
				String name = c.getString(4);
				String grade = c.getString(5);
				String intro = c.getString(6);
						
				String addr = c.getString(7);
				String latitude = c.getString(8);
				String longtitude = c.getString(9);
				String cost = c.getString(10);
				String tel = c.getString(11);
				// Column 12 is has_coupon, and its value is stored under the COUPON_CODE key.
				String coupon_code = c.getString(12);
				String is_favorite = c.getString(13);
				String reg_date = c.getString(14); 
				// skip duplicate detail codes, keep at most maxListCount items
				if(!dataCompare.contains(data_code)){
					dataCompare.add(data_code);
							 		
					// i counts only distinct codes: the 21st distinct code makes i 21, so the loop
					// stops before adding it and at most 20 items come back.
					i++;
					if (i > maxListCount ) {
						break;
					}
							 		
					XmlData xmlData = new XmlData();
					xmlData.sector.put("DATA_CODE", data_code);
					xmlData.sector.put("TYPE", type);
					xmlData.sector.put("MULTIMEDIA_URL", multimedia_url);
					xmlData.sector.put("NAME", name);
					xmlData.sector.put("GRADE", grade);
					xmlData.sector.put("INTRO", intro);
					xmlData.sector.put("ADDRESS", addr);
					xmlData.sector.put("COORDINATE_LATITUDE", latitude);
					xmlData.sector.put("COORDINATE_LONGITUDE", longtitude);
					xmlData.sector.put("COST", cost);
					xmlData.sector.put("PHONE", tel);
					xmlData.sector.put("COUPON_CODE", coupon_code);
					xmlData.sector.put("IS_FAVORITE", is_favorite);
					xmlData.sector.put("REG_DATE", reg_date);
		    		 				 		
					m_xmlData.add(xmlData);
		    				 				
				}
			}
		}
		c.close();
		// Closing the helper closes db, so open() must be called again before further queries.
		mHelper.close();
		return m_xmlData;
	}
	
	/**
	 * Unlike insert, this takes the null column hack, which lets an empty ContentValues still
	 * insert a row; the resulting row id is not returned.
	 */
	public void guideInsert(String table,String nullColumnHack, ContentValues values){
		db.insert(table, nullColumnHack, values);
	}
	
    class WordDBhelper extends SQLiteOpenHelper {
		
      public WordDBhelper(Context context) {
		 // Uses a fixed file name at version 1; on upgrade the table is dropped and recreated,
		 // losing stored items.
		 super(context, "latest.db", null, 1);
	  }

	public void onCreate(SQLiteDatabase db) {
         db.execSQL(MAIN_TABLE_CREATE);
      }

      private void dropTables(SQLiteDatabase db) {
         db.execSQL("DROP TABLE IF EXISTS " + TABLE);
      }  

	  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
         dropTables(db);
         onCreate(db);
     }
      
      /**
       * Reads the outer db field, so it works only after open().
       */
      public int getCount()
      {
      	Cursor c = db.rawQuery(ITEM_COUNT, null);
      	
      	c.moveToFirst();
      	int numRows = c.getInt(0);
      	c.close();
      	return numRows;
      }
   }
}
