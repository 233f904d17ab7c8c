/*
 * Stores alarm definitions in one SQLite table and keeps system alarms and ongoing notifications
 * in step with the stored rows. Callers build an instance with a Context, which also loads the
 * disableNotification preference, then call open() before any query and close() when done. Each
 * row keeps a time string, one code column per weekday plus single holding integer request codes
 * as text, a status, a label, a sort order and a day count. getData formats rows for display.
 * repeat and editAlarm first cancel a row's pending alarms through mydata, then hand each stored
 * code to the AlarmHome helpers and post a notification, while delete and deleteall cancel alarms
 * before removing rows.
 */
package com.garlelin;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.os.Build;

import java.util.Calendar;

/**
 * The column-index fields, c and disableNotification are static, so every instance writes the same
 * ones; each method re-reads the indexes from its own cursor before use.
 */
public class SqlLite
{
	/**
	 * Holds the time text that repeat parses by position: hour at 0-2, minute at 3-5, AM/PM at
	 * 9-11, the layout generateTimeFormat writes, for example "07:05:00 PM".
	 */
	public static final String KEY_NAME = "alarm_name";
	public static final String KEY_DAY_ONE = "day_one";
	public static final String KEY_DAY_TWO = "day_two";
	public static final String KEY_DAY_THREE = "day_three";
	public static final String KEY_DAY_FOUR = "day_four";
	public static final String KEY_DAY_FIVE = "day_five";
	public static final String KEY_DAY_SIX = "day_six";
	public static final String KEY_DAY_SEVEN = "day_seven";
	public static final String KEY_SINGLE = "single";
	public static final String KEY_STATUS = "status";
	public static final String KEY_DAY_COUNT = "day_count";
	/**
	 * Autoincrement primary key; every update and delete here selects rows by it.
	 */
	public static final String KEY_DAYID = "_id";	
	/**
	 * Display label column, separate from the time in alarm_name; NOT NULL, so createEntry needs a
	 * non-null ALARM_NAME.
	 */
	public static final String KEY_ALARM_NAME = "alarm_name_set";	
	/**
	 * createEntry fills this from the largest _id, getData sorts on it descending, and
	 * updateAlarmOrder rewrites it.
	 */
	public static final String KEY_ALARM_ORDER = "alarm_order";	

	private static final String DATABASE_NAME = "RightAlarm";
	private static final String DATABASE_TABLE = "AlarmList";
	/**
	 * Raising this runs onUpgrade, which drops the table and loses every stored alarm.
	 */
	private static final int DATABASE_VERSION = 3;
	
	/**
	 * Assigned by the DbHelper constructor, so it stays null until open() has run on some
	 * instance; mydata and cancelallAlarm build their PendingIntents with it rather than
	 * ourcontext.
	 */
	public static Context c;
    int date;
	private DbHelper dbhelper;
	/**
	 * Static and read only by the Context constructor, so the no-argument constructor keeps
	 * whatever value an earlier instance loaded.
	 */
	private static boolean disableNotification = false;
	//// For display list
	public static int iDayOne;
	public static	int iDayTwo;
	public static	int iDayThree;
	public static	int iDayFour;
	public static	int iDayFive;
	public static	int iDaySix;
	public static	int iDaySeven;
	public static	int iSingle;
	public static	int iStatus;
	public static int iName;
	public static int alarm_name;
	
	
	/////for use in alarm trigger
	String  Thour,Tmin ,Tdn;
	String myday;
	long time;
	
	private SQLiteDatabase ourdatabase;
	private Context ourcontext;
	/**
	 * Only stores the context and reads the preference from the Setting.filename file; the
	 * database stays closed until open().
	 */
	public SqlLite(Context c){
		ourcontext = c;
		SharedPreferences settings = ourcontext.getSharedPreferences(Setting.filename, Context.MODE_PRIVATE);
		
		disableNotification = settings.getBoolean("disableNotification", false);
		
	} 
	/**
	 * Leaves ourcontext null, so open(), getData, repeat and editAlarm need an instance made with
	 * the Context constructor.
	 */
	public SqlLite()
	{
	//Constructor
	}
	

	/**
	 * Creates the table on first use and rebuilds it on a version change; constructing it also
	 * sets the static c.
	 */
	private static class DbHelper extends SQLiteOpenHelper{

		public DbHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
			c = context;
			
		}
		@Override
		public void onCreate(SQLiteDatabase db) {
			
			// The seven day columns and single are TEXT but always go through Integer.parseInt
			// when read, so they must hold integer text or null.
			db.execSQL("CREATE TABLE " + DATABASE_TABLE + " (" + 
											KEY_DAYID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + 
											KEY_NAME + " TEXT NOT NULL, " +
											KEY_DAY_ONE + " TEXT, " +
											KEY_DAY_TWO + " TEXT, " +
											KEY_DAY_THREE + " TEXT, " +
											KEY_DAY_FOUR + " TEXT, " +
											KEY_DAY_FIVE + " TEXT, " +
											KEY_DAY_SIX + " TEXT, " +
											KEY_DAY_SEVEN + " TEXT, " +
											KEY_SINGLE + " TEXT, " +
											KEY_STATUS + " TEXT, " +
											KEY_ALARM_NAME + " TEXT NOT NULL, " +
											KEY_ALARM_ORDER + " INTEGER ," +
											KEY_DAY_COUNT + " TEXT " +
											
											");");
		}
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Drops rather than migrates, so existing rows do not survive an upgrade.
			db.execSQL("DROP TABLE IF EXISTS '" + DATABASE_TABLE + "'");
			onCreate(db);
		}

	}
	/**
	 * Must run before any other method, since every query goes through ourdatabase; returns this
	 * so creation and opening can be chained.
	 */
	public SqlLite open(){

    dbhelper = new DbHelper(ourcontext);
    ourdatabase = dbhelper.getWritableDatabase();
    return this;
}
	/**
	 * Closes the helper's database; ourdatabase must not be used afterwards until open() runs
	 * again.
	 */
	public void close(){

    dbhelper.close();
    
}
	 /**
	  * Inserts one row and returns its new _id, or -1 when SQLiteDatabase.insert fails. The second
	  * step gives every row whose alarm_order is still null the current largest _id: inserting
	  * after ids 1 to 4 gives the new row id 5 and order 5, so it sorts first in getData.
	  */
	 public  long createEntry(String alarm,String day1,String day2,String day3,
	 String day4,String day5,String day6,String day7,String single,String status,String ALARM_NAME  ) {
	
	 ContentValues cv = new ContentValues();
	
	 			cv.put(KEY_NAME, alarm);
	 			cv.put(KEY_DAY_ONE, day1);
	 			cv.put(KEY_DAY_TWO, day2);
	 			cv.put(KEY_DAY_THREE, day3);
	 			cv.put(KEY_DAY_FOUR, day4);
		 		cv.put(KEY_DAY_FIVE, day5);
		 		cv.put(KEY_DAY_SIX, day6);
	 			cv.put(KEY_DAY_SEVEN, day7);
	 			cv.put(KEY_SINGLE, single);
	 			cv.put(KEY_STATUS, status);
	 			cv.put(KEY_ALARM_NAME, ALARM_NAME);
	 			long idd  = ourdatabase.insert(DATABASE_TABLE, null,cv);
	 			// Cleared so the following update writes only alarm_order and leaves the
	 			// just-inserted values alone.
	 			cv.clear();
	 			////// update alarm order ///////
	 			cv.put(KEY_ALARM_ORDER, (int) ourdatabase.compileStatement("SELECT MAX(_id) FROM AlarmList").simpleQueryForLong());

	 			String where = KEY_ALARM_ORDER + " is null ";
	 			ourdatabase.update(DATABASE_TABLE, cv, where, null);
	return idd;
}
	 /**
	  * Writes only the day columns whose argument is non-null, so this cannot set a column back to
	  * null; with all seven null the values are empty, which SQLiteDatabase.update rejects with an
	  * exception.
	  */
	 public  void updateEntry(int id,String day1,String day2,String day3,
				 String day4,String day5,String day6,String day7) {
		 ContentValues cv = new ContentValues();
		 
		 if(day1!=null)
		 {
			 cv.put(KEY_DAY_ONE, day1);
		 }
		 if(day2!=null)
		 {
			 cv.put(KEY_DAY_TWO, day2);
		 }
		 if(day3!=null)
		 {
			 cv.put(KEY_DAY_THREE, day3);
		 }
		 if(day4!=null)
		 {
			 cv.put(KEY_DAY_FOUR, day4);
		 }
		 if(day5!=null)
		 {
			 cv.put(KEY_DAY_FIVE, day5);
		 }
		 if(day6!=null)
		 {
			 cv.put(KEY_DAY_SIX, day6);
		 }
		 if(day7!=null)
		 {
			 cv.put(KEY_DAY_SEVEN, day7);
		 }
		 
		 ourdatabase.update(DATABASE_TABLE, cv, KEY_DAYID + " = "+ id, null);		
	 }
	 /**
	  * Sets single to myid and status to "R" on rows whose time text equals total and that already
	  * have a single code. When any row changes it returns the _id of one such row, grouped by
	  * time, otherwise 0.
	  */
	 public  long updateSingleEntry(String myid,String total) {
		 long l=0;
		 ContentValues cv = new ContentValues();
		 cv.put(KEY_SINGLE, myid);
		 cv.put(KEY_STATUS, "R");
		 long update = ourdatabase.update(DATABASE_TABLE, cv,
        		 KEY_NAME + " = ? and "+KEY_SINGLE+" is not null", new String[] { total });	
		 
		 if (update>0)
         {
				String qu = "select _id from ALarmList where alarm_name = ? and single is not null group by alarm_name";
  			SQLiteStatement c = ourdatabase.compileStatement(qu);
  			c.bindString(1, total);
  			l = c.simpleQueryForLong();	
  			
         }
		 return l;
		 
	 }
	 /**
	  * Marks the row "P"; cancelallAlarm only visits "R" rows, so rows marked here are skipped
	  * there.
	  */
	 public void updateStatus(int id)
	 {
		 ContentValues cv = new ContentValues();
		 cv.put(KEY_STATUS, "P");
		 ourdatabase.update(DATABASE_TABLE, cv, KEY_DAYID + " = "+ id, null);
	 }

	 /**
	  * Stores the number of weekdays scheduled, written by repeat and editAlarm and read back by
	  * checkDayCount.
	  */
	 public void updateCount(int id,String count)
	 {
		 ContentValues cv = new ContentValues();
		 cv.put(KEY_DAY_COUNT, count);
		 ourdatabase.update(DATABASE_TABLE, cv, KEY_DAYID + " = "+ id, null);
	 }
	 
 
	 public void updateAlarmName(int id,String name)
	 {
		 ContentValues cv = new ContentValues();
		 cv.put(KEY_ALARM_NAME, name);
		 ourdatabase.update(DATABASE_TABLE, cv, KEY_DAYID + " = "+ id, null);
	 }
	 /**
	  * oldId picks the row by _id and newId becomes its new alarm_order; returns how many rows
	  * changed, 0 when no row has that id.
	  */
	 public long updateAlarmOrder(int oldId,int newId)
	 {
		 ContentValues cv = new ContentValues();
		 cv.put(KEY_ALARM_ORDER, newId);	
		return ourdatabase.update(DATABASE_TABLE, cv, KEY_DAYID + " = "+oldId,null);
	 }
	
	/**
	 * Counts rows where any of the eight code columns contains id anywhere in its text. For
	 * example id "12" matches stored codes "12", "312" and "1200", and % or _ inside id act as
	 * LIKE wildcards.
	 */
	public int checkExistingAlarm(String id)
	{
		String qu = "SELECT COUNT(*) FROM AlarmList WHERE "+
	 			KEY_DAY_ONE + " like ? or "+ KEY_DAY_TWO + " like ? or "+
		 KEY_DAY_THREE+" like ? or "+ 
 KEY_DAY_FOUR+" like ? or "+KEY_DAY_FIVE+" like ? or "+
 						KEY_DAY_SIX+" like ? or "+ 
				 KEY_DAY_SEVEN+" like ? or "+ 
  KEY_SINGLE+" like ? ";

		SQLiteStatement c = ourdatabase.compileStatement(qu);
		// same pattern for each of the eight columns
		for (int column = 1; column <= 8; column++) {
			c.bindString(column, "%" + id + "%");
		}
		
		return (int) c.simpleQueryForLong();
	}
	/**
	 * Returns 0 or 1, since _id is the primary key.
	 */
	public int checkDefault(String id){
		String qu = "SELECT COUNT(*) FROM AlarmList WHERE "+
	 			KEY_DAYID +" = ?";
		
		SQLiteStatement c = ourdatabase.compileStatement(qu);
		c.bindString(1, id);
		
		return (int) c.simpleQueryForLong();
	}
	
	
	/**
	 * Returns the single code of the first row named time that has one, or 0 if no row does.
	 */
	public int checkExistingSingleAlarm(String time)

	{
		////to get single alarm time/////
		int iRow;
		int value;
		String qu = "SELECT "+KEY_SINGLE+" FROM AlarmList WHERE "+KEY_NAME + " = ? and "+KEY_SINGLE+" is not null";
		value = 0;
        Cursor read = ourdatabase.rawQuery(qu, new String[] { time });
        iRow = read.getColumnIndex(KEY_SINGLE);
        if (read.moveToFirst())
        {
        	
        	// Only the first matching row is read; non-integer text in single throws
        	// NumberFormatException.
        	value = Integer.parseInt(read.getString(iRow));
           
        }
        read.close();
        return value;
	}
	
	/**
	 * Returns the stored day_count, or 0 when no row has this id; a row whose day_count is still
	 * null gives Integer.parseInt a null and throws NumberFormatException.
	 */
	public int checkDayCount(int id)
	{
		int iRow;
		int value;
		String qu = "SELECT "+KEY_DAY_COUNT+" FROM AlarmList WHERE "+KEY_DAYID + " = " + id + " ";
		value = 0;
        Cursor read = ourdatabase.rawQuery(qu, null);
        iRow = read.getColumnIndex(KEY_DAY_COUNT);
        if (read.moveToFirst())
        {
        	
        	value =Integer.parseInt(read.getString(iRow)) ;
           
        }
        read.close();
        return value;
	}
	
	
	/**
	 * Builds one string per row in descending alarm_order: comma-separated day labels in the order
	 * SAT, SUN, MON, TUE, WED, THU, FRI then "Single", followed by " - id - time - status -
	 * label". For example, row 5 with day_one and day_three set, time "07:05:00 PM", status R and
	 * label "Gym" gives "SAT,MON - 5 - 07:05:00 " plus tdn[1] plus " - R - Gym", using the
	 * resource texts for the labels.
	 */
	public String[] getData() {	
		 String getdata="Select * from AlarmList ORDER BY alarm_order desc";
		 Cursor read = ourdatabase.rawQuery(getdata, null);
		 
		 //////to get total number of rows 
		 String qu = "SELECT COUNT(*) FROM AlarmList";
 			
 			SQLiteStatement c = ourdatabase.compileStatement(qu);
 			// The array is sized from a separate COUNT(*), so it has one slot per row read by the
 			// cursor.
 			int a= (int) c.simpleQueryForLong();
			 
		 String[] result=new String[a];
		 int i=0;
		 int iId;
		
		  // Records whether a label is already written for this row, so commas go only between
		  // labels; reset to 0 after each row.
		  int flag = 0;
		  
		   iId = read.getColumnIndex(KEY_DAYID);
		   iName = read.getColumnIndex(KEY_NAME);
		   iDayOne = read.getColumnIndex(KEY_DAY_ONE);
		   iDayTwo = read.getColumnIndex(KEY_DAY_TWO);
		   iDayThree = read.getColumnIndex(KEY_DAY_THREE);
		   iDayFour = read.getColumnIndex(KEY_DAY_FOUR);
		   iDayFive = read.getColumnIndex(KEY_DAY_FIVE);
		   iDaySix = read.getColumnIndex(KEY_DAY_SIX);
		   iDaySeven = read.getColumnIndex(KEY_DAY_SEVEN);
		   iSingle = read.getColumnIndex(KEY_SINGLE);
		   iStatus = read.getColumnIndex(KEY_STATUS);
		   alarm_name =read.getColumnIndex(KEY_ALARM_NAME);
		   
		 // On an empty table moveToFirst leaves the cursor after the last row, so the loop is
		 // skipped and an empty array is returned.
		 read.moveToFirst();
		   while(!read.isAfterLast()){
		   result[i] = "";
		   if( read.getString(iDayOne) != null)
			  {
		  
				 result[i] = result[i] + ourcontext.getResources().getString(R.string.SAT);
				 
				 flag=1;
			  }
		   if( read.getString(iDayTwo) != null)
		   { 
			   if(flag==1){
			   result[i] = result[i] + "," ;
			   }
		  flag=1;
				   result[i] = result[i] + ourcontext.getResources().getString(R.string.SUN);
			
		   }
		   if( read.getString(iDayThree) != null)
		   { 
			   if(flag==1){
				   result[i] = result[i] + "," ;
				   }
			flag=1;
				   result[i] = result[i] + ourcontext.getResources().getString(R.string.MON);
			
		   }
		   if( read.getString(iDayFour) != null)
		   {
			   if(flag==1){
				   result[i] = result[i] + "," ;
				   }
				 flag=1;
				   result[i] = result[i] + ourcontext.getResources().getString(R.string.TUE);
		   }
		   if( read.getString(iDayFive) != null)
		   {
			   if(flag==1){
				   result[i] = result[i] + "," ;
				   }
			   flag=1;
				   result[i] = result[i] + ourcontext.getResources().getString(R.string.WED);
		   }
		   if( read.getString(iDaySix) != null)
		   { 
			   if(flag==1){
				   result[i] = result[i] + "," ;
				   }
			  flag=1;
				   result[i] = result[i] + ourcontext.getResources().getString(R.string.THU);
		   }
		   if( read.getString(iDaySeven) != null)
		   {
			   if(flag==1){
				   result[i] = result[i] + "," ;
				   }
			   flag=1;
			   result[i] = result[i] + ourcontext.getResources().getString(R.string.FRI);
		   }
		   if( read.getString(iSingle) != null)
		   {
			   if(flag==1){
				   result[i] = result[i] + "," ;
				   }
			   flag=1;
				   result[i] = result[i] + "Single";
		   }

		   
		   
		   if(iId == read.getColumnIndex(KEY_DAYID)){   	 		
		     // Replaces AM and PM with entries 0 and 1 of R.array.DN for display; the stored time
		     // text is not changed.
		     String[] tdn = ourcontext.getResources().getStringArray(R.array.DN);
		     String time = read.getString(iName);
		     time = time.replace("AM", tdn[0]);
		     time = time.replace("PM", tdn[1]);
     		
     		 result[i] = result[i] +" - "+ read.getString(iId) +" - "+time + " - " + read.getString(iStatus) + " - " + read.getString(alarm_name);		  			     		 
     		 // i advances only once a row's string is complete, keeping each result in the same
     		 // place as its row.
     		 i++;
     		 flag=0;
			}   
		   read.moveToNext();
		  
		   }
		   read.close();
		   return result;
	
 }
	/**
	 * Cancels every pending alarm of row abc: each non-null code column becomes the request code
	 * of a broadcast PendingIntent for Alarmtigger, which is passed to AlarmManager.cancel.
	 * Android matches an alarm only when both the request code and an equal intent agree. The
	 * database itself is not changed.
	 */
	public void mydata(int abc){
		
		
		String query = "Select * from AlarmList WHERE _id="+abc;
		Cursor read = ourdatabase.rawQuery(query, null);
		iName = read.getColumnIndex(KEY_NAME);
		iDayOne = read.getColumnIndex(KEY_DAY_ONE);
		   iDayTwo = read.getColumnIndex(KEY_DAY_TWO);
		   iDayThree = read.getColumnIndex(KEY_DAY_THREE);
		   iDayFour = read.getColumnIndex(KEY_DAY_FOUR);
		   iDayFive = read.getColumnIndex(KEY_DAY_FIVE);
		   iDaySix = read.getColumnIndex(KEY_DAY_SIX);
		   iDaySeven = read.getColumnIndex(KEY_DAY_SEVEN);
		   iSingle = read.getColumnIndex(KEY_SINGLE);
		   iStatus = read.getColumnIndex(KEY_STATUS);
		// The cursor starts before the first row, so moveToNext visits every row, here at most one
		// since _id is unique.
		while (read.moveToNext( )) {
			
			if( read.getString(iDayOne) != null)
			  {
				String mili = read.getString(iDayOne);
				
                int ab = Integer.parseInt(mili);
                Intent intentAlarm = new Intent(c,Alarmtigger.class);
                AlarmManager alarmManager = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
       		 // FLAG_UPDATE_CURRENT returns the existing PendingIntent for this code or makes one,
       		 // and either is accepted by cancel.
       		 PendingIntent pending = PendingIntent.getBroadcast(c, ab, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
       		 		alarmManager.cancel(pending);

			  }
			if( read.getString(iDayTwo) != null)
			  {
				String mili = read.getString(iDayTwo);
				
                int ab = Integer.parseInt(mili);
                Intent intentAlarm = new Intent(c,Alarmtigger.class);
                AlarmManager alarmManager = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
       		 PendingIntent pending = PendingIntent.getBroadcast(c, ab, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
       		 		alarmManager.cancel(pending);

			  }
			if( read.getString(iDayThree) != null)
			  {
				String mili = read.getString(iDayThree);
				
                int ab = Integer.parseInt(mili);
                Intent intentAlarm = new Intent(c,Alarmtigger.class);
                AlarmManager alarmManager = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
       		 PendingIntent pending = PendingIntent.getBroadcast(c, ab, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
       		 		alarmManager.cancel(pending);

			  }
			if( read.getString(iDayFour) != null)
			  {
				String mili = read.getString(iDayFour);
				
                int ab = Integer.parseInt(mili);
                Intent intentAlarm = new Intent(c,Alarmtigger.class);
                AlarmManager alarmManager = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
       		 PendingIntent pending = PendingIntent.getBroadcast(c, ab, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
       		 		alarmManager.cancel(pending);

			  }
			if( read.getString(iDayFive) != null)
			  {
				String mili = read.getString(iDayFive);
				
                int ab = Integer.parseInt(mili);
                Intent intentAlarm = new Intent(c,Alarmtigger.class);
                AlarmManager alarmManager = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
       		 PendingIntent pending = PendingIntent.getBroadcast(c, ab, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
       		 		alarmManager.cancel(pending);

			  }
			if( read.getString(iDaySix) != null)
			  {
				String mili = read.getString(iDaySix);
				
                int ab = Integer.parseInt(mili);
                Intent intentAlarm = new Intent(c,Alarmtigger.class);
                AlarmManager alarmManager = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
       		 PendingIntent pending = PendingIntent.getBroadcast(c, ab, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
       		 		alarmManager.cancel(pending);

			  }
			if( read.getString(iDaySeven) != null)
			  {
				String mili = read.getString(iDaySeven);
				
                int ab = Integer.parseInt(mili);
                Intent intentAlarm = new Intent(c,Alarmtigger.class);
                AlarmManager alarmManager = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
       		 PendingIntent pending = PendingIntent.getBroadcast(c, ab, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
       		 		alarmManager.cancel(pending);

			  }
			if( read.getString(iSingle) != null)
			{
				String mili = read.getString(iSingle);
				
                int ab = Integer.parseInt(mili);
                Intent intentAlarm = new Intent(c,Alarmtigger.class);
                AlarmManager alarmManager = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
       		 PendingIntent pending = PendingIntent.getBroadcast(c, ab, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
       		 		alarmManager.cancel(pending);
			}
		}
		read.close();
		}
	/**
	 * Same cancellation as mydata but for every row with status "R"; rows marked "P" by
	 * updateStatus keep their alarms.
	 */
	public void cancelallAlarm(){
		String query = "Select * from AlarmList WHERE status= 'R'";
		Cursor read = ourdatabase.rawQuery(query, null);
		iName = read.getColumnIndex(KEY_NAME);
		iDayOne = read.getColumnIndex(KEY_DAY_ONE);
		   iDayTwo = read.getColumnIndex(KEY_DAY_TWO);
		   iDayThree = read.getColumnIndex(KEY_DAY_THREE);
		   iDayFour = read.getColumnIndex(KEY_DAY_FOUR);
		   iDayFive = read.getColumnIndex(KEY_DAY_FIVE);
		   iDaySix = read.getColumnIndex(KEY_DAY_SIX);
		   iDaySeven = read.getColumnIndex(KEY_DAY_SEVEN);
		   iSingle = read.getColumnIndex(KEY_SINGLE);
		   iStatus = read.getColumnIndex(KEY_STATUS);
		while (read.moveToNext( )) {
			
			if( read.getString(iDayOne) != null)
			  {
				String mili = read.getString(iDayOne);
				
                int ab = Integer.parseInt(mili);
                Intent intentAlarm = new Intent(c,Alarmtigger.class);
                AlarmManager alarmManager = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
       		 PendingIntent pending = PendingIntent.getBroadcast(c, ab, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
       		 		alarmManager.cancel(pending);

			  }
			if( read.getString(iDayTwo) != null)
			  {
				String mili = read.getString(iDayTwo);
				
                int ab = Integer.parseInt(mili);
                Intent intentAlarm = new Intent(c,Alarmtigger.class);
                AlarmManager alarmManager = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
       		 PendingIntent pending = PendingIntent.getBroadcast(c, ab, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
       		 		alarmManager.cancel(pending);

			  }
			if( read.getString(iDayThree) != null)
			  {
				String mili = read.getString(iDayThree);
				
                int ab = Integer.parseInt(mili);
                Intent intentAlarm = new Intent(c,Alarmtigger.class);
                AlarmManager alarmManager = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
       		 PendingIntent pending = PendingIntent.getBroadcast(c, ab, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
       		 		alarmManager.cancel(pending);

			  }
			if( read.getString(iDayFour) != null)
			  {
				String mili = read.getString(iDayFour);
				
                int ab = Integer.parseInt(mili);
                Intent intentAlarm = new Intent(c,Alarmtigger.class);
                AlarmManager alarmManager = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
       		 PendingIntent pending = PendingIntent.getBroadcast(c, ab, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
       		 		alarmManager.cancel(pending);

			  }
			if( read.getString(iDayFive) != null)
			  {
				String mili = read.getString(iDayFive);
				
                int ab = Integer.parseInt(mili);
                Intent intentAlarm = new Intent(c,Alarmtigger.class);
                AlarmManager alarmManager = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
       		 PendingIntent pending = PendingIntent.getBroadcast(c, ab, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
       		 		alarmManager.cancel(pending);

			  }
			if( read.getString(iDaySix) != null)
			  {
				String mili = read.getString(iDaySix);
				
                int ab = Integer.parseInt(mili);
                Intent intentAlarm = new Intent(c,Alarmtigger.class);
                AlarmManager alarmManager = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
       		 PendingIntent pending = PendingIntent.getBroadcast(c, ab, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
       		 		alarmManager.cancel(pending);

			  }
			if( read.getString(iDaySeven) != null)
			  {
				String mili = read.getString(iDaySeven);
				
                int ab = Integer.parseInt(mili);
                Intent intentAlarm = new Intent(c,Alarmtigger.class);
                AlarmManager alarmManager = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
       		 PendingIntent pending = PendingIntent.getBroadcast(c, ab, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
       		 		alarmManager.cancel(pending);

			  }
			if( read.getString(iSingle) != null)
			{
				String mili = read.getString(iSingle);
				
                int ab = Integer.parseInt(mili);
                Intent intentAlarm = new Intent(c,Alarmtigger.class);
                AlarmManager alarmManager = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
       		 PendingIntent pending = PendingIntent.getBroadcast(c, ab, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
       		 		alarmManager.cancel(pending);
			}
		}
		read.close();
		}
	  /**
	   * Integer.valueOf throws NumberFormatException for non-numeric text. Alarms are cancelled
	   * before the delete because the codes cannot be read once the row is gone. Returns true only
	   * if a row was removed.
	   */
	  public boolean delete(String rowvalue){
		  int abc =  Integer.valueOf(rowvalue);
			mydata(abc);
			return ourdatabase.delete(DATABASE_TABLE, KEY_DAYID + " = "+abc, null) > 0;
	  }
	/**
	 * Reschedules one row from its stored time. Each non-null day column calls its AlarmHome
	 * helper, and the labels build the notification title. Unless the row has a single code, it
	 * posts an ongoing notification and stores the day count. Every visited row ends with status
	 * "R".
	 */
	public void repeat(String abc)
	{
		int row = Integer.parseInt(abc);
		String query = "Select * from AlarmList WHERE _id="+row;
		// As in editAlarm, the row's alarms are cancelled before the day helpers give it new codes.
		mydata(row);
		Cursor read = ourdatabase.rawQuery(query, null);
		
		iName = read.getColumnIndex(KEY_NAME);
		iDayOne = read.getColumnIndex(KEY_DAY_ONE);
		   iDayTwo = read.getColumnIndex(KEY_DAY_TWO);
		   iDayThree = read.getColumnIndex(KEY_DAY_THREE);
		   iDayFour = read.getColumnIndex(KEY_DAY_FOUR);
		   iDayFive = read.getColumnIndex(KEY_DAY_FIVE);
		   iDaySix = read.getColumnIndex(KEY_DAY_SIX);
		   iDaySeven = read.getColumnIndex(KEY_DAY_SEVEN);
		   iSingle = read.getColumnIndex(KEY_SINGLE);
		   iStatus = read.getColumnIndex(KEY_STATUS);
		   String dayLabels="",Ttotal = "";
		   int day_count = 0;
		   int singleCheck =0;
		// AlarmHome.id is set to the row before any helper is called.
		AlarmHome.id=row;
		while (read.moveToNext( )) {
			
			if(read.getString(iName)!=null){
				String sub=read.getString(iName);
	    		 // Positional parsing of the stored time: "07:05:00 PM" gives Thour "07", Tmin
	    		 // "05" and Tdn "PM"; a shorter string throws StringIndexOutOfBoundsException.
	    		 Thour=sub.substring(0, 2);
	    		 Tmin=sub.substring(3, 5);
	    		 Tdn=sub.substring(9,11);
	    		 
	     		// Rebuilt with seconds 0, so "07:05:30 PM" is shown in the notification as
	     		// "07:05:00 PM".
	     		Ttotal = generateTimeFormat(Integer.parseInt(Thour), Integer.parseInt(Tmin), 0, Tdn);
	    	}
			

			
			if( read.getString(iDayOne) != null)
			  {
				
                // AlarmHome._id is set to the stored code just before each helper call, and the
                // same order holds for every day below.
                AlarmHome._id = Integer.parseInt(read.getString(iDayOne));
                AlarmHome.satardayAlarm(ourcontext,Integer.valueOf(Thour),Integer.valueOf(Tmin),Tdn );
		        dayLabels = dayLabels + ourcontext.getResources().getString(R.string.SAT);
		        day_count++;
			  }
			if( read.getString(iDayTwo) != null)
			  {
			
                AlarmHome._id = Integer.parseInt(read.getString(iDayTwo));
                AlarmHome.sundayAlarm(ourcontext,Integer.valueOf(Thour),Integer.valueOf(Tmin),Tdn );
		          // Labels after the first are prefixed with a space, so a row with only SUN and
		          // MON yields " SUN MON" with a leading space, using the resource texts.
		          dayLabels = dayLabels + " " + ourcontext.getResources().getString(R.string.SUN);
		          day_count++;
			  }
			if( read.getString(iDayThree) != null)
			  {
				
                AlarmHome._id = Integer.parseInt(read.getString(iDayThree));
                AlarmHome.mondayAlarm(ourcontext,Integer.valueOf(Thour),Integer.valueOf(Tmin),Tdn );
		          dayLabels = dayLabels + " " + ourcontext.getResources().getString(R.string.MON);
		          day_count++;
			  }
			if( read.getString(iDayFour) != null)
			  {
				
                AlarmHome._id = Integer.parseInt(read.getString(iDayFour));
                AlarmHome.tuesdayAlarm(ourcontext,Integer.valueOf(Thour),Integer.valueOf(Tmin),Tdn );
		          dayLabels = dayLabels + " " + ourcontext.getResources().getString(R.string.TUE);
		          day_count++;
			  }
			if( read.getString(iDayFive) != null)
			  {
				
                AlarmHome._id = Integer.parseInt(read.getString(iDayFive));
                AlarmHome.weddayAlarm(ourcontext,Integer.valueOf(Thour),Integer.valueOf(Tmin),Tdn );
		          dayLabels = dayLabels + " " + ourcontext.getResources().getString(R.string.WED);
		          day_count++;
			  }
			if( read.getString(iDaySix) != null)
			  {
				
                AlarmHome._id = Integer.parseInt(read.getString(iDaySix));
                AlarmHome.thusdayAlarm(ourcontext,Integer.valueOf(Thour),Integer.valueOf(Tmin),Tdn );
		          dayLabels = dayLabels + " " + ourcontext.getResources().getString(R.string.THU);
		          day_count++;
			  }
			if( read.getString(iDaySeven) != null)
			  {
				
                AlarmHome._id = Integer.parseInt(read.getString(iDaySeven));
                AlarmHome.fridayAlarm(ourcontext,Integer.valueOf(Thour),Integer.valueOf(Tmin),Tdn );
		          dayLabels = dayLabels + " " + ourcontext.getResources().getString(R.string.FRI);
		          day_count++;
			  }
			if( read.getString(iSingle) != null)
			{
				
                AlarmHome._id = Integer.parseInt(read.getString(iSingle));
                AlarmHome.singleAlarm(ourcontext,"Single",Integer.valueOf(Thour),Integer.valueOf(Tmin),Tdn );
                singleCheck = 1;
			}
			  // Rows with a single code get no notification and no day-count update.
			  if(singleCheck == 0){
				  ////Notification Task
					if (!disableNotification) {
			          Notification n; 
			         // Notification.Builder.build() exists only from JELLY_BEAN, so older versions
			         // use getNotification().
			         if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
			         n = new Notification.Builder(ourcontext)
			            .setContentTitle(dayLabels)
			            .setContentText("Alarm is set at " + Ttotal)
			            .setSmallIcon(R.mipmap.ic_launcher)
			            .setAutoCancel(false).getNotification();
			         }
			         else{
			        	 n = new Notification.Builder(ourcontext)
					            .setContentTitle(dayLabels)
					            .setContentText("Alarm is set at " + Ttotal)
					            .setSmallIcon(R.mipmap.ic_launcher)
					            .setAutoCancel(false).build();
			         }
			      
			         // FLAG_NO_CLEAR keeps the notification from being dismissed; its id is the
			         // row id, which is what editAlarm cancels.
			         n.flags = Notification.FLAG_NO_CLEAR;

			         NotificationManager notificationManager = 
			         	  (NotificationManager) ourcontext.getSystemService(Context.NOTIFICATION_SERVICE);

			         notificationManager.notify(/*notification id*/row, n);
					}
			          ////////////////////  		
					updateCount(row,String.valueOf(day_count));
			  }
			  // Runs for every visited row, single rows included, so the row is "R" even when no
			  // notification was posted.
			  ContentValues cv = new ContentValues();
				 cv.put(KEY_STATUS, "R");
				 ourdatabase.update(DATABASE_TABLE, cv, KEY_DAYID + " = "+ row, null);
		}
		read.close();
	}  
	
	/**
	 * Gives row abc a new time from hour, min and dn, for example "7", "5", "PM". Old alarms and
	 * the row's notification are removed first. If the row has a single code, its alarm is set at
	 * the new time and the row is then deleted. Otherwise each weekday is rescheduled, the
	 * notification is posted again, and the new time text and status "R" are written back.
	 */
	public void editAlarm(int abc,String hour,String min,String dn){
		int row = abc;
		String query = "Select * from AlarmList WHERE _id="+row;
		mydata(abc);
		Cursor read = ourdatabase.rawQuery(query, null);	
		iName = read.getColumnIndex(KEY_NAME);
		iDayOne = read.getColumnIndex(KEY_DAY_ONE);
		   iDayTwo = read.getColumnIndex(KEY_DAY_TWO);
		   iDayThree = read.getColumnIndex(KEY_DAY_THREE);
		   iDayFour = read.getColumnIndex(KEY_DAY_FOUR);
		   iDayFive = read.getColumnIndex(KEY_DAY_FIVE);
		   iDaySix = read.getColumnIndex(KEY_DAY_SIX);
		   iDaySeven = read.getColumnIndex(KEY_DAY_SEVEN);
		   iSingle = read.getColumnIndex(KEY_SINGLE);
		   iStatus = read.getColumnIndex(KEY_STATUS);
		   String dayLabels="",Ttotal = "";
		   int day_count = 0;
		   int singleCheck =0;
		AlarmHome.id=row;
		
		
		/////////////////////////////
		Thour=hour;
		Tmin=min;
		Tdn=dn;
		
 		 // hour "7", min "5", dn "PM" give "07:05:00 PM", the text later stored in alarm_name for
 		 // repeat to parse.
 		 Ttotal = generateTimeFormat(Integer.parseInt(Thour), Integer.parseInt(Tmin), 0, Tdn);
    	
		NotificationManager notificationManager = 
		  (NotificationManager) ourcontext.getSystemService(Context.NOTIFICATION_SERVICE);

		// Cancelled before the loop, so a single alarm or disabled notifications leave no old
		// notification for this row.
		notificationManager.cancel(row);
		while (read.moveToNext( )) {
			
			if( read.getString(iDayOne) != null)
			  {
				
                AlarmHome._id = Integer.parseInt(read.getString(iDayOne));
                AlarmHome.satardayAlarm(ourcontext,Integer.valueOf(Thour),Integer.valueOf(Tmin),Tdn );
		        dayLabels = dayLabels + ourcontext.getResources().getString(R.string.SAT);
		        day_count++;
			  }
			if( read.getString(iDayTwo) != null)
			  {
			
                AlarmHome._id = Integer.parseInt(read.getString(iDayTwo));
                AlarmHome.sundayAlarm(ourcontext,Integer.valueOf(Thour),Integer.valueOf(Tmin),Tdn );
		          dayLabels = dayLabels + " " + ourcontext.getResources().getString(R.string.SUN);
		          day_count++;
			  }
			if( read.getString(iDayThree) != null)
			  {
				
                AlarmHome._id = Integer.parseInt(read.getString(iDayThree));
                AlarmHome.mondayAlarm(ourcontext,Integer.valueOf(Thour),Integer.valueOf(Tmin),Tdn );
		          dayLabels = dayLabels + " " + ourcontext.getResources().getString(R.string.MON);
		          day_count++;
			  }
			if( read.getString(iDayFour) != null)
			  {
				
                AlarmHome._id = Integer.parseInt(read.getString(iDayFour));
                AlarmHome.tuesdayAlarm(ourcontext,Integer.valueOf(Thour),Integer.valueOf(Tmin),Tdn );
		          dayLabels = dayLabels + " " + ourcontext.getResources().getString(R.string.TUE);
		          day_count++;
			  }
			if( read.getString(iDayFive) != null)
			  {
				
                AlarmHome._id = Integer.parseInt(read.getString(iDayFive));
                AlarmHome.weddayAlarm(ourcontext,Integer.valueOf(Thour),Integer.valueOf(Tmin),Tdn );
		          dayLabels = dayLabels + " " + ourcontext.getResources().getString(R.string.WED);
		          day_count++;
			  }
			if( read.getString(iDaySix) != null)
			  {
				
                AlarmHome._id = Integer.parseInt(read.getString(iDaySix));
                AlarmHome.thusdayAlarm(ourcontext,Integer.valueOf(Thour),Integer.valueOf(Tmin),Tdn );
		          dayLabels = dayLabels + " " + ourcontext.getResources().getString(R.string.THU);
		          day_count++;
			  }
			if( read.getString(iDaySeven) != null)
			  {
				
                AlarmHome._id = Integer.parseInt(read.getString(iDaySeven));
                AlarmHome.fridayAlarm(ourcontext,Integer.valueOf(Thour),Integer.valueOf(Tmin),Tdn );
		          dayLabels = dayLabels + " " + ourcontext.getResources().getString(R.string.FRI);
		          day_count++;
			  }
			if( read.getString(iSingle) != null)
			{
				
                AlarmHome._id = Integer.parseInt(read.getString(iSingle));
                AlarmHome.singleAlarm(ourcontext,"Single",Integer.valueOf(Thour),Integer.valueOf(Tmin),Tdn );
                singleCheck = 1;
			}
			  if(singleCheck != 0){
		        // The row is removed only after singleAlarm has been called with its code, and
		        // break skips the status and time update for that deleted row.
		        ourdatabase.delete(DATABASE_TABLE, KEY_DAYID + " = "+row, null) ;
		        break;
			  }
			  else {
			  ////Notification Task
				  if (!disableNotification) {
					Notification n; 
			          if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
				          n = new Notification.Builder(ourcontext)
				            .setContentTitle(dayLabels)
				            .setContentText("Alarm is set at " + Ttotal)
				            .setSmallIcon(R.mipmap.ic_launcher)
				            .setAutoCancel(false).getNotification();
				         }
				         else{
				        	 n = new Notification.Builder(ourcontext)
						            .setContentTitle(dayLabels)
						            .setContentText("Alarm is set at " + Ttotal)
						            .setSmallIcon(R.mipmap.ic_launcher)
						            .setAutoCancel(false).build();
				         }
				        n.flags = Notification.FLAG_NO_CLEAR;
				        notificationManager.notify(/*notification id*/row, n);
				  }
		         ////////////////////  		
		         updateCount(row,String.valueOf(day_count));

		         ContentValues cv = new ContentValues();
					cv.put(KEY_STATUS, "R");
					// Writing the new time into alarm_name lets a later repeat call parse and
					// reuse it.
					cv.put(KEY_NAME, Ttotal);
					ourdatabase.update(DATABASE_TABLE, cv, KEY_DAYID + " = "+ row, null);				
		        }
		}
		read.close();
		}	

	// builds "hh:mm:ss AM/PM" with two-digit fields
	private String generateTimeFormat(int hour, int min, int sec, String tdn)
	{
		String calhour = String.valueOf(hour);
		String calmin = String.valueOf(min);
		String calsec = String.valueOf(sec);
		if(hour<10){
			calhour = "0"+String.valueOf(hour);
		}
		if(min<10){
			calmin = "0"+String.valueOf(min);
		}
		if(sec<10){
			calsec = "0"+String.valueOf(sec);
		}
		// For example (7, 5, 0, "PM") gives "07:05:00 PM"; hours 10-12 keep both digits, as in
		// "12:30:00 AM".
		return calhour+":"+calmin+":"+calsec+" "+tdn;
	}

	/**
	 * Returns milliseconds from now until day-of-month date, this month, at the 24-hour time from
	 * Thour, Tmin and Tdn; if that instant is already past, it uses date + 7 instead. For example,
	 * at 20:00 on the 10th, date 10 with "07", "05", "PM" targets 19:05 on the 10th, which is
	 * past, so it returns the time until 19:05 on the 17th.
	 */
	public long mycalender(int date)
	 {
		 long tm;
		
		 int ab = Integer.parseInt(Thour);
		 int minute = Integer.parseInt(Tmin);
		 int second = 0;
			// Only the exact text "PM" adds 12 hours; any other Tdn counts as AM. 12 PM stays 12
			// and 12 AM becomes 0.
			if(Tdn.equals("PM"))
			{
				
				if(ab != 12)
				{
					ab += 12;
				}
	
			}
			else
			{
				
				if(ab == 12)
				{
					ab = 0;
				}
	
			}
			
			  Calendar begin = Calendar.getInstance();
			  begin.set(begin.get(Calendar.YEAR), begin.get(Calendar.MONTH),
					  begin.get(Calendar.DATE),
					  begin.get(Calendar.HOUR_OF_DAY),begin.get(Calendar.MINUTE),
					  begin.get(Calendar.SECOND));
			  // st is the current instant, since begin is set back to its own current fields.
			  long st = begin.getTimeInMillis();
			  
			  Calendar end = Calendar.getInstance();
			// Calendar is lenient by default, so a date or date + 7 past the month's end rolls
			// into the next month.
			end.set(end.get(Calendar.YEAR), end.get(Calendar.MONTH),
						date, ab, minute, second);
			long et = end.getTimeInMillis();
			
	    tm = et - st;
	    if(tm < 0)
	    {
	    	end.set(end.get(Calendar.YEAR), end.get(Calendar.MONTH),
					date + 7, ab, minute, second);
				et = end.getTimeInMillis();
			tm = et - st;
	    }

	    
	return tm;

	 }
	
	/**
	 * Cancels alarms of all "R" rows and then removes every row; returns 0 on success and -1 if
	 * either step throws. AUTOINCREMENT keeps counting, so later rows get ids above the highest
	 * ever used.
	 */
	public int deleteall(){
	try{
		
		cancelallAlarm();
		 ourdatabase.execSQL("delete from AlarmList");
		 return 0;
	}
	catch(Exception e){
		return -1;
	}
	
}
}
