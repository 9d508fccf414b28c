/*
 * Opens the app's SQLite file player.db at schema version 4 and defines its tables: liked items,
 * the now-playing queue, equalizer state, ten-band presets and the order of the main tabs.
 * SQLiteOpenHelper calls onCreate on a new file, which builds and seeds every table. On an older
 * file it calls onUpgrade instead, which runs each step the file's version has not yet reached.
 * Both paths share initEqPreset and initTabsInfo for their seed rows, and the tab names come from
 * string resources read through the Context held by the helper.
 */
package com.music.star.player.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.music.star.player.R;

/**
 *  
 * Database Open Helper
 */
public class StarDBHelper extends SQLiteOpenHelper implements IDBHelperCont {
	
	/**
	 * Kept because onCreate and onUpgrade receive only the database, yet initTabsInfo needs
	 * resource strings.
	 */
	private Context mContext=null;

	public StarDBHelper(Context context) {
		// Raising the version above 4 makes SQLiteOpenHelper call onUpgrade on existing files, so
		// a matching step has to be added there.
		super(context, "player.db", null, 4);
		mContext=context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS music_like ( "+     
				 "_id INTEGER PRIMARY KEY AUTOINCREMENT, "+//Mlike table key
				 "music_key TEXT, "+//music key
				 "music_type TEXT);"//ALBUM OR ARTIST
		);		
		// _id is the now-playing row key that NowplaylistDB hands back to callers, while songid
		// holds the song's own id as text.
		db.execSQL("CREATE TABLE IF NOT EXISTS nowplaylist ( "+   
				 "_id INTEGER PRIMARY KEY AUTOINCREMENT, "+//now playlist key
				 "songid TEXT, "+//music id  songs tabel _id
				 "order_num INTEGER);"//order
				);		
		
		db.execSQL("CREATE TABLE IF NOT EXISTS eq_state" +
				" (_id INTEGER PRIMARY KEY AUTOINCREMENT, "+  
				"status REAL,"+	
			 	"preamp INTEGER,"+//eq preset prop
			 	"status_name TEXT," +
			 	"base INTEGER," +//Bass Boost
			 	"virtual INTEGER," +//Virtualize	
			 	"band1 INTEGER," +		
			 	"band2 INTEGER," +
			 	"band3 INTEGER," +
			 	"band4 INTEGER," +
			 	"band5 INTEGER," +
			 	"band6 INTEGER," +
			 	"band7 INTEGER," +
			 	"band8 INTEGER," +
			 	"band9 INTEGER," +
			 	"band10 INTEGER);"
				);
		
		db.execSQL("CREATE TABLE IF NOT EXISTS tabs_order ( "+   
				 "_id INTEGER PRIMARY KEY AUTOINCREMENT, "+//key
				 "tabs_order INTEGER, " +// tab order
				 "isview INTEGER, " +//tab visible yes or no
				 "name TEXT);" //tab name 
				);
		
		db.execSQL("CREATE TABLE IF NOT EXISTS ten_bands_presets " +
				"(_id INTEGER PRIMARY KEY AUTOINCREMENT, "+  
				"name TEXT NOT NULL,"+ 	
			 	"preamp INTEGER,"+//eq preset prop
			 	"user_save INTEGER," +//User add Preset yes(1) or no(0) visible
			 	"band1 INTEGER," +		
			 	"band2 INTEGER," +
			 	"band3 INTEGER," +
			 	"band4 INTEGER," +
			 	"band5 INTEGER," +
			 	"band6 INTEGER," +
			 	"band7 INTEGER," +
			 	"band8 INTEGER," +
			 	"band9 INTEGER," +
			 	"band10 INTEGER);"
				);
		
		// One starting eq_state row is seeded, and columns not listed, such as status and preamp,
		// stay NULL.
		db.execSQL("INSERT INTO eq_state (status_name, base, virtual, band1, band2, band3, band4, band5, band6, band7, band8, band9, band10)" +
				"VALUES ('FRESETS', 0, 0, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1);");
		
		// A new file gets the same preset and tab rows that the upgrade steps add to older files.
		initEqPreset(db);
		initTabsInfo(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The steps are cumulative, so a version 1 file runs this block and both below, while a
        // version 3 file runs only the tabs step. IF NOT EXISTS leaves existing tables untouched,
        // but the eq_state seed insert below runs whenever this block runs.
        if (oldVersion < 2) {
		db.execSQL("CREATE TABLE IF NOT EXISTS eq_state " +
				"(_id INTEGER PRIMARY KEY AUTOINCREMENT, "+  
				"status REAL,"+		
			 	"preamp INTEGER,"+
			 	"status_name TEXT," +//eq
			 	"base INTEGER," +
			 	"virtual INTEGER," +	
			 	"band1 INTEGER," +		
			 	"band2 INTEGER," +
			 	"band3 INTEGER," +
			 	"band4 INTEGER," +
			 	"band5 INTEGER," +
			 	"band6 INTEGER," +
			 	"band7 INTEGER," +
			 	"band8 INTEGER," +
			 	"band9 INTEGER," +
			 	"band10 INTEGER);"
				);		
		
		db.execSQL("CREATE TABLE IF NOT EXISTS ten_bands_presets " +
				"(_id INTEGER PRIMARY KEY AUTOINCREMENT, "+  
				"name TEXT NOT NULL,"+ 	
			 	"preamp INTEGER,"+//eq preset prop
			 	"user_save INTEGER," +//User add Preset yes(1) or no(0) visible
			 	"band1 INTEGER," +		
			 	"band2 INTEGER," +
			 	"band3 INTEGER," +
			 	"band4 INTEGER," +
			 	"band5 INTEGER," +
			 	"band6 INTEGER," +
			 	"band7 INTEGER," +
			 	"band8 INTEGER," +
			 	"band9 INTEGER," +
			 	"band10 INTEGER);"
		);
		

		
		db.execSQL("INSERT INTO eq_state (status_name, base, virtual, band1, band2, band3, band4, band5, band6, band7, band8, band9, band10)" +
				"VALUES ('FRESETS', 0, 0, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1);");
		}
        
        if (oldVersion < 3)
        {
        	// Runs for version 1 and 2 files. For a version 1 file, the presets table was created
        	// just above.
        	initEqPreset(db);
        }
        
        if (oldVersion < 4)
        {
        	// Files older than version 4 get the tabs table and then its seven default rows.
        	db.execSQL("CREATE TABLE IF NOT EXISTS tabs_order ( "+   
					 "_id INTEGER PRIMARY KEY AUTOINCREMENT, "+//key
					 "tabs_order INTEGER, " +
					 "isview INTEGER, " +
					 "name TEXT);" //tab name 
					);
        	
        	initTabsInfo(db);
        }		// Execute the commands for each upgrade needed.
	}
	
	/**
	 * Seeds seven tabs with tabs_order 0 through 6 and isview 0. Each name is stored as the
	 * resource text at the moment of seeding, so it keeps that language later.
	 */
	private void initTabsInfo(SQLiteDatabase db)
	{
		db.execSQL("INSERT INTO tabs_order (tabs_order, isview, name)" +
				"VALUES (0, 0, ?);", new Object[] { mContext.getString(R.string.title_calendar) });
		db.execSQL("INSERT INTO tabs_order (tabs_order, isview, name)" +
				"VALUES (1, 0, ?);", new Object[] { mContext.getString(R.string.title_song) });
		db.execSQL("INSERT INTO tabs_order (tabs_order, isview, name)" +
				"VALUES (2, 0, ?);", new Object[] { mContext.getString(R.string.title_playlist) });
		db.execSQL("INSERT INTO tabs_order (tabs_order, isview, name)" +
				"VALUES (3, 0, ?);", new Object[] { mContext.getString(R.string.title_folder) });
		db.execSQL("INSERT INTO tabs_order (tabs_order, isview, name)" +
				"VALUES (4, 0, ?);", new Object[] { mContext.getString(R.string.title_album) });
		db.execSQL("INSERT INTO tabs_order (tabs_order, isview, name)" +
				"VALUES (5, 0, ?);", new Object[] { mContext.getString(R.string.title_artist) });
		db.execSQL("INSERT INTO tabs_order (tabs_order, isview, name)" +
				"VALUES (6, 0, ?);", new Object[] { mContext.getString(R.string.title_genre) });
	}
	
	/**
	 * Inserts 11 built-in presets with user_save 0. Only band1 to band5 are set, so preamp and
	 * band6 to band10 stay NULL.
	 */
	private void initEqPreset(SQLiteDatabase db)
	{
		db.execSQL("INSERT INTO ten_bands_presets (name, user_save, band1, band2, band3, band4, band5)" +
				"VALUES ('Latin', 0, 2700, 1900, 900, 1700, 2900);");
		db.execSQL("INSERT INTO ten_bands_presets (name, user_save, band1, band2, band3, band4, band5)" +
				"VALUES ('Pop', 0, 1400, 1700, 2000, 1600, 1300);");
	    db.execSQL("INSERT INTO ten_bands_presets (name, user_save, band1, band2, band3, band4, band5)" +
				"VALUES ('Jazz', 0, 1900, 1700, 1300, 1700, 2000);");
		db.execSQL("INSERT INTO ten_bands_presets (name, user_save, band1, band2, band3, band4, band5)" +
				"VALUES ('Metal', 0, 1900, 1600, 2400, 1800, 1500);");
	    db.execSQL("INSERT INTO ten_bands_presets (name, user_save, band1, band2, band3, band4, band5)" +
				"VALUES ('Folk', 0, 1700, 1500, 1500, 1700, 1400);");
		db.execSQL("INSERT INTO ten_bands_presets (name, user_save, band1, band2, band3, band4, band5)" +
				"VALUES ('Hip Hop', 0, 2000, 1800, 1500, 1600, 1800);");
		db.execSQL("INSERT INTO ten_bands_presets (name, user_save, band1, band2, band3, band4, band5)" +
				"VALUES ('Flat', 0, 1500, 1500, 1500, 1500, 1500);");
		db.execSQL("INSERT INTO ten_bands_presets (name, user_save, band1, band2, band3, band4, band5)" +
				"VALUES ('Rock', 0, 2000, 1800, 1400, 1800, 2000);");	
		db.execSQL("INSERT INTO ten_bands_presets (name, user_save, band1, band2, band3, band4, band5)" +
				"VALUES ('Dance', 0, 2100, 1500, 1700, 1300, 1600);");	
		db.execSQL("INSERT INTO ten_bands_presets (name, user_save, band1, band2, band3, band4, band5)" +
				"VALUES ('Classical', 0, 2000, 1800, 1300, 1900, 1900);");	
		db.execSQL("INSERT INTO ten_bands_presets (name, user_save, band1, band2, band3, band4, band5)" +
				"VALUES ('Normal', 0, 1800, 1500, 1500, 1500, 1800);");	
	}

}
