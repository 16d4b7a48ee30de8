/*
 * Keeps a per-language SQLite table of image records in the database file jejuImage.db. Each
 * record holds a view type, sector word, code, category, local file name, URL, reference count and
 * timestamp. Callers construct it and call open() to get a writable db, then count, insert,
 * update, delete or look up rows, optionally wrapping writes in beginTransaction, setTransaction
 * and endTransaction. The two select methods close the helper when done, which closes the
 * database, so open() must be called again before further use.
 */
package com.ralretec.hawaii.utill;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralretec.hawaiipaid.R;

import java.util.ArrayList;

public class DBDownloadedImage {
   final static public String MAIN_VIEW_TYPE = "MAIN_VIEW_TYPE";
   final static public String SECTOR_WORD = "SECTOR_WORD";
   final static public String CODE = "CODE";
   final static public String MCAT = "MCAT";
   final static public String LOCAL_FILE_NAME = "LOCAL_FILE_NAME";
   final static public String URL = "URL";
   final static public String REFERENCE_COUNT = "REFERENCE_COUNT";
   final static public String TIMESTAMP = "TIMESTAMP";
   final static public String DOWNLOADED_IMAGE_IDX = "DOWNLOADED_IMAGE_IDX";
   final static public String LANGUAGE = "language";
   
   
   private static final String LOGTAG = "DbConnect";
   final static public String TABLE = "jejuImage";
   
   /**
    * The column order here fixes the cursor indexes read below: 0 is the index, 3 is CODE, 4 is
    * MCAT and 5 is LOCAL_FILE_NAME.
    */
   private static final String MAIN_TABLE_CREATE =
		   
		      "CREATE TABLE " + TABLE +" ("
		      + DOWNLOADED_IMAGE_IDX +" INTEGER PRIMARY KEY AUTOINCREMENT,"
		  	  + MAIN_VIEW_TYPE +" TEXT,"
		      + SECTOR_WORD +" TEXT,"
		      + CODE +" TEXT,"
		      + MCAT +" TEXT,"
		      + LOCAL_FILE_NAME +" TEXT,"
		      + URL +" TEXT,"
		      + REFERENCE_COUNT +" INTEGER,"
		      + TIMESTAMP +" INTEGER,"
		      + LANGUAGE+ " TEXT "+");";
      
   final static public String ITEM_COUNT = "SELECT COUNT(*) FROM " + TABLE; 
  
 
      
 
   
   final static public int maxListCount = 20;
   
   public DBDownloadedImage(Context context) 
   {
	   this.context = context;
	   mHelper = new WordDBhelper(context);
	   // The language tag comes from the app's string resources, and the count queries filter on
	   // it so each language keeps its own rows.
	   lan = context.getString(R.string.language);
   }
   
   Context context;
   WordDBhelper mHelper;
   String lan;
   /**
    * Stays null until open() runs, and every query method dereferences it.
    */
   public SQLiteDatabase db;

   public DBDownloadedImage open() throws SQLException {
	   // The helper is re-created only when null; close() leaves the field set, so a reopen reuses
	   // the same helper.
	   if(mHelper == null)
		   mHelper = new WordDBhelper(context);
      db = mHelper.getWritableDatabase();
      return this;
   }
   
   /**
    * Counts matches by the cursor's row count rather than COUNT(*); the int view type is bound as
    * its decimal text, so 3 binds "3".
    */
   public int getCount(int typ) 
   {
       String []selList = new String[2];
   	selList[0] = ""+typ;
   	selList[1] = lan;

	Cursor c = db.rawQuery("SELECT * FROM " + TABLE + " WHERE " + MAIN_VIEW_TYPE + " = ?" +
  			"AND "+LANGUAGE+" = ?",selList);
	   	
	int numRows = c.getCount();
	c.close();
	return numRows;
   }
   
   public void beginTransaction()
   {
	    db.beginTransaction();
   }
   
   /**
    * Marks the open transaction successful; endTransaction commits only if this ran first and
    * rolls back otherwise.
    */
   public void setTransaction()
   {
	   db.setTransactionSuccessful();
   }
   
   public void endTransaction()
   {
	   db.endTransaction();
   }
   
   
   /**
    * Counts the current language's rows for one view type and sector word whose reference count is
    * 0.
    */
   public int getCount(String typ, String word)
   {
       String []selList = new String[4];
   	selList[0] = typ;
   	selList[1] = word;
   	selList[2] = "0";
   	selList[3] = lan;
   	
	Cursor c = db.rawQuery("SELECT * FROM " + TABLE + " WHERE " + MAIN_VIEW_TYPE + " = ? AND "
  			+ SECTOR_WORD + " = ?" + " AND " + REFERENCE_COUNT + " = ?" + " AND "+LANGUAGE+" = ?" ,selList);
	   	
	int numRows = c.getCount();
	c.close();
		
	return numRows;
   }
   
   public void close() {
      if (mHelper != null)
         mHelper.close();
	  if(db != null)
		  db.close();
   }


   public int delete(String tableName, String whereClause, String[] arg) {
	return db.delete(tableName, whereClause, arg);
}
  


   /**
    * SQLiteDatabase.insert returns the new row id, or -1 when SQLite rejects the row, rather than
    * throwing.
    */
   public long insert(String tableName, ContentValues contentValues) throws SQLiteConstraintException {
      return db.insert(tableName, null, contentValues);
   }
   
   /**
    * No where arguments are bound, so values must be written into the where string, and a null
    * where updates every row.
    */
   public int update(String tableName, long idx, ContentValues contentValues, String where)
   {
	   return db.update(tableName, contentValues, where, null);
   }
   
   ArrayList<String> dataCompare ;
   String localFileName;
   
   /**
    * Returns the value kept in the localFileName field, so when no row matches, the previous call's result,
    * or null on the first call, comes back.
    */
   public String select(String code, String mcat)
   {
	   // String.valueOf turns a null code or mcat into the text "null", which is then bound as the
	   // value.
	   String []selList = {String.valueOf(code), String.valueOf(mcat)};
	   Cursor c = db.rawQuery("SELECT * FROM " + TABLE + " WHERE " + CODE + " = ? "
			   							+ " AND "+MCAT+" = ?; ",selList);
		      
		   	
	   if(c != null)
		{
			// the last matching row's LOCAL_FILE_NAME wins
			while(c.moveToNext())
			{
				// Column 5 is LOCAL_FILE_NAME under the table's column order.
				localFileName = c.getString(5);
			}
		}
		   
		c.close();
		// This closes the database, so the next call on this object needs open() first.
		mHelper.close();
		       
		return localFileName;
	      		         
   }
   
   
   public ArrayList<String> selectMapImages(String code){
	   ArrayList<String> result = new ArrayList<String>();
	   String []selList = {String.valueOf(code)};
	   // Collects the LOCAL_FILE_NAME of every row with this code and a reference count of 306, in
	   // cursor order; an empty list means no match.
	   Cursor c = db.rawQuery("SELECT * FROM " + TABLE + " WHERE " + CODE + " = ? "
					+ " AND "+ REFERENCE_COUNT +" = '306'; ",selList);
   
   
		   
		   	
	   if(c != null)
		{
			while(c.moveToNext())
			{
				String fileName = c.getString(5);
				result.add(fileName);
				ToLog.ToLog("sy","cursor::: "+fileName);
			}
		}
		   
		c.close();
		mHelper.close();
		       
		return result;
   }
   
      
   class WordDBhelper extends SQLiteOpenHelper {
	
      public WordDBhelper(Context context) {
		 // The database file is named after the table, at schema version 1.
		 super(context, TABLE+".db", null, 1);
	  }

	public void onCreate(SQLiteDatabase db) {
         db.execSQL(MAIN_TABLE_CREATE);
      }

      private void dropTables(SQLiteDatabase db) {
         db.execSQL("DROP TABLE IF EXISTS " + TABLE);
      }  

	  /**
	   * Any version change drops the table and rebuilds it empty, so stored rows are lost.
	   */
	  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
         dropTables(db);
         onCreate(db);
     }
      
      /**
       * Reads the outer object's db field, so open() must have run; COUNT(*) always yields one
       * row, so moveToFirst lands on it.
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
