/*
 * Static helpers keep the nowplaylist table in step with the in-memory play queue, with one row
 * per queued song holding its songid and an order_num position. Each call opens its own
 * StarDBHelper and closes it in finally, so no connection is shared between calls. Each call that
 * writes runs its statements inside one transaction. Failures are logged through Logger rather
 * than thrown, so a failed write rolls back and the caller gets an empty or partial result instead
 * of an exception. The row _id returned by the insert methods is what updateSongOrder and the
 * delete-by-id methods later take back.
 */
package com.music.star.player.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.music.star.player.data.NowPlayData;
import com.music.star.player.data.SongData;
import com.music.star.player.utils.Logger;

import java.util.ArrayList;

public class NowplaylistDB {

	
	/**
	 * nowplaylist table에 song list insert
	 * 
	 * @param context
	 * @param songs
	 * @throws Exception
	 */
	public static ArrayList<SongData> insertSongListDb(Context context, ArrayList<SongData> songs) throws Exception {
		ArrayList<SongData> add_songs = new ArrayList<SongData>();
		// A null list returns null. An empty list still opens the database and returns an empty
		// list.
		if(songs==null) return null;
		StarDBHelper starDBHelper = new StarDBHelper(context);
		SQLiteDatabase db = starDBHelper.getWritableDatabase();
		try {
			db.beginTransaction();

			int len = songs.size();
			for (int i = 0; i < len; i++) {
				ContentValues values = new ContentValues();
				values.put("songid", songs.get(i).getId());
				// Positions are 1-based and follow the list order, so three songs get order_num 1,
				// 2 and 3. Rows already in the table are not touched, so their order_num values
				// may repeat these.
				values.put("order_num", i + 1);
				long result = db.insert("nowplaylist", null, values);
				// SQLiteDatabase.insert returns -1 when the row cannot be written, so only stored
				// rows yield a song in the result.
				if (result > 0) {
					try {
						// The caller's SongData is left as it is, and a clone carries the new row
						// _id. A cloning or int-conversion error is logged and drops only that
						// song from the result.
						SongData data = songs.get(i).clone();
						data.setNowplaylist_id(Integer.parseInt("" + result));
						add_songs.add(data);
					} catch (Exception e) {
						Logger.error(e);
					}
				}
			}
			// Without this mark, endTransaction rolls back every insert of the batch, which is
			// what happens when an exception leaves the loop.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			if (db != null) {
				db.endTransaction();
			}
			starDBHelper.close();
		}
		return add_songs;
	}

	/**
	 * delete before insert nowplaylist SongList
	 * 
	 * @param context
	 * @param songs
	 * @return
	 * @throws Exception
	 */
	public static ArrayList<SongData> insertChangeSongListDb(Context context, ArrayList<SongData> songs) throws Exception {
		ArrayList<SongData> add_songs = new ArrayList<SongData>();
		if(songs==null) return null;
		StarDBHelper starDBHelper = new StarDBHelper(context);
		SQLiteDatabase db = starDBHelper.getWritableDatabase();
		try {
			db.beginTransaction();
			// 현재 now_playlist를 삭제 한다.
			db.execSQL("DELETE FROM nowplaylist;");
			int len = songs.size();
			for (int i = 0; i < len; i++) {
				ContentValues values = new ContentValues();
				values.put("songid", songs.get(i).getId());
				values.put("order_num", i + 1);
				long result = db.insert("nowplaylist", null, values);
				if (result > 0) {
					try {
						SongData data = songs.get(i).clone();
						data.setNowplaylist_id(Integer.parseInt("" + result));
						// Unlike insertSongListDb, the clone also gets its 1-based order_num,
						// matching the row just written.
						data.setOrder_num(i + 1);
						add_songs.add(data);
					} catch (Exception e) {
						Logger.error(e);
					}
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			if (db != null) {
				db.endTransaction();
			}
			starDBHelper.close();
		}
		return add_songs;
	}

	/**
	 * Load DB TABLE_NOWPLYALIST
	 * 
	 * @param context
	 * @return
	 * @throws Exception
	 */
	public static ArrayList<NowPlayData> selectSongListDb(Context context) throws Exception {
		ArrayList<NowPlayData> songs = new ArrayList<NowPlayData>();
		StarDBHelper starDBHelper = new StarDBHelper(context);
		SQLiteDatabase db = starDBHelper.getReadableDatabase();

		Cursor c = null;
		try {
			// Rows come back in ascending order_num, and rows with equal order_num have no fixed
			// order between them.
			c = db.rawQuery("SELECT _id, songid, order_num" + " FROM nowplaylist" + " ORDER BY " + "order_num ASC;", null);
			while (c.moveToNext()) {
				NowPlayData data = new NowPlayData();
				data.setNowPlayId(c.getInt(0));
				// songid is stored as TEXT, so it is read back as a string.
				data.setSongId(c.getString(1));
				data.setOrderNum(c.getInt(2));
				songs.add(data);
			}
		} catch (Exception e) {
			// A query error is logged, and whatever rows were read so far are returned.
			Logger.error(e);
		} finally {
			if (c != null)
				c.close();
			starDBHelper.close();
		}
		return songs;
	}

	/**
	 * Now playlist 곡 순서 변경
	 * 
	 * @param context
	 * @param songs
	 * @throws Exception
	 */
	public static void updateSongOrder(Context context, ArrayList<SongData> songs) throws Exception {
		StarDBHelper starDBHelper = new StarDBHelper(context);
		SQLiteDatabase db = starDBHelper.getWritableDatabase();
		try {
			db.beginTransaction();
			int len = songs.size();
			for (int i = 0; i < len; i++) {
				// Each row, found by the song's nowplaylist _id, gets the song's index in the
				// list, so positions written here start at 0 while the insert methods start at 1.
				// A song whose id matches no row changes nothing.
				db.execSQL("UPDATE nowplaylist" + " SET order_num=" + i + " WHERE _id=" + songs.get(i).getNowplaylist_id() + ";");
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			if (db != null) {
				db.endTransaction();
			}
			starDBHelper.close();
		}
	}

	/**
	 * Delete NowplayListDB song id
	 * 
	 * @param context
	 * @param songid
	 * @throws Exception
	 */
	public static void deleteSongDb(Context context, String songid) throws Exception {
		StarDBHelper starDBHelper = new StarDBHelper(context);
		SQLiteDatabase db = starDBHelper.getWritableDatabase();
		try {
			db.beginTransaction();
			// Every queue row with this songid is removed, so a song queued twice disappears
			// entirely.
			db.execSQL("DELETE FROM nowplaylist" + " WHERE songid=?;", new Object[] { songid });
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			if (db != null) {
				db.endTransaction();
			}
			starDBHelper.close();
		}
	}

	/**
	 * Delete NowplayListDB include playlist id
	 * 
	 * @param context
	 * @param nowplaylistIds
	 * @throws Exception
	 */
	public static void deleteSongsForPlaylistIdsDb(Context context, String nowplaylistIds) throws Exception {
		StarDBHelper starDBHelper = new StarDBHelper(context);
		SQLiteDatabase db = starDBHelper.getWritableDatabase();
		try {
			db.beginTransaction();
			// nowplaylistIds is placed as is inside IN (...), so it is expected as comma-separated
			// _id values. For example, "3,7,9" removes three rows.
			db.execSQL("DELETE FROM nowplaylist" + " WHERE _id IN (" + nowplaylistIds + ");");
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			if (db != null) {
				db.endTransaction();
			}
			starDBHelper.close();
		}
	}
	

	
	/**
	 * Delete NowplayListDB playlist id
	 * 
	 * @param context
	 * @param nowplaylistId
	 * @throws Exception
	 */
	public static void deleteSongsForPlaylistIdDb(Context context, String nowplaylistId) throws Exception {
		StarDBHelper starDBHelper = new StarDBHelper(context);
		SQLiteDatabase db = starDBHelper.getWritableDatabase();
		try {
			db.beginTransaction();
			// nowplaylistId is placed in the statement text as it is, so it is expected to be a
			// bare numeric _id such as "7".
			db.execSQL("DELETE FROM nowplaylist" + " WHERE _id=" + nowplaylistId + ";");
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			if (db != null) {
				db.endTransaction();
			}
			starDBHelper.close();
		}
	}

	/**
	 * DELETE ALL PLAYLIST INFO
	 * @param context
	 * @throws Exception
	 */
	public static void deleteAllSongDb(Context context) throws Exception {
		StarDBHelper starDBHelper = new StarDBHelper(context);
		SQLiteDatabase db = starDBHelper.getWritableDatabase();
		try {
			db.beginTransaction();
			// Clears the whole queue. Because the table uses AUTOINCREMENT, new rows keep getting
			// higher _id values afterwards.
			db.execSQL("DELETE FROM nowplaylist;");
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			if (db != null) {
				db.endTransaction();
			}
			starDBHelper.close();
		}
	}

	/**
	 * Load DB TABLE_NOWPLYALIST
	 * get playlist last order
	 * @param context
	 * @return
	 * @throws Exception
	 */
	public static int selectSongListLastorder(Context context) throws Exception {
		int last_order=0;
		StarDBHelper starDBHelper = new StarDBHelper(context);
		SQLiteDatabase db = starDBHelper.getReadableDatabase();

		Cursor c = null;
		try {
			// The aggregate query returns one row even on an empty table, where MAX is NULL. For
			// rows numbered 1 to 5 the result is 5.
			c = db.rawQuery("SELECT MAX(order_num)" + " FROM nowplaylist;", null);
			if (c.moveToNext()){
				last_order=c.getInt(0);
			}
		} catch (Exception e) {
			// On error, last_order stays 0.
			Logger.error(e);
		} finally {
			if (c != null)
				c.close();
			starDBHelper.close();
		}
		return last_order;
	}
	
	
	
}
