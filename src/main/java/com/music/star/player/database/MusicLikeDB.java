/*
 * Stores favourite keys by kind (song, album or artist) in the music_like table. insertDb adds one
 * row, and deleteDb removes the rows that match both key and type. selectDb and selectDbForLong
 * return the keys of one type, most recently added first. The methods are instance methods but
 * hold no state; each call opens and closes its own StarDBHelper and passes exceptions to the
 * caller.
 */
package com.music.star.player.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.music.star.player.utils.Logger;

import java.util.ArrayList;

/**
 * TABLE_MUSIC_LIKE テーブルデータ
 */
public class MusicLikeDB {

  /**
   * These codes go into music_type as quoted text, so TYPE_ALBUM is stored and matched as '1'.
   */
  public static final int TYPE_SONG = 0;
  public static final int TYPE_ALBUM = 1;
  public static final int TYPE_ARTIST = 2;

  /**
   * The table has no unique constraint, so inserting the same key and type twice creates two rows.
   */
  public void insertDb(final Context context, final String musicKey, final int musicType) throws Exception {
    StarDBHelper dbHelper = new StarDBHelper(context);
    SQLiteDatabase db = dbHelper.getWritableDatabase();

    try {
      db.beginTransaction();

      StringBuilder sb = new StringBuilder();
      sb.append("INSERT INTO ").append(IDBHelperCont.TABLE_MUSIC_LIKE).append(" (");
      sb.append(IDBHelperCont.LIKE_MUSIC_KEY).append(",");
      sb.append(IDBHelperCont.LIKE_MUSIC_TYPE);
      sb.append(")");
      sb.append("  VALUES ");
      // キーはバインド引数で渡す
      sb.append("(?, '").append(musicType).append("');");

      db.execSQL(sb.toString(), new Object[]{String.valueOf(musicKey)});
      db.setTransactionSuccessful();

    } finally {
      if (db != null) {
        db.endTransaction();
      }
      dbHelper.close();
    }
  }

  public void deleteDb(final Context context, final String musicKey, final int musicType) throws Exception {
    StarDBHelper dbHelper = new StarDBHelper(context);
    SQLiteDatabase db = dbHelper.getWritableDatabase();

    try {
      db.beginTransaction();

      StringBuilder sb = new StringBuilder();
      sb.append("DELETE FROM ");
      sb.append(IDBHelperCont.TABLE_MUSIC_LIKE);
      // キーはバインド引数で渡す
      sb.append(" WHERE ").append(IDBHelperCont.LIKE_MUSIC_KEY).append("=?");
      // Both key and type must match, so the same key saved under another type is kept. Every
      // duplicate row for the pair is removed together.
      sb.append(" AND ").append(IDBHelperCont.LIKE_MUSIC_TYPE).append("=").append("'").append(musicType).append("'");
      sb.append(";");


      db.execSQL(sb.toString(), new Object[]{String.valueOf(musicKey)});
      db.setTransactionSuccessful();

    } finally {
      if (db != null) {
        db.endTransaction();
      }
      dbHelper.close();
    }
  }



  public ArrayList<String> selectDb(final Context context, final int musicType) throws Exception {
    ArrayList<String> list = new ArrayList<>();
    StarDBHelper dbHelper = new StarDBHelper(context);
    SQLiteDatabase db = dbHelper.getReadableDatabase();

    Cursor cursor = null;
    try {
      StringBuilder sb = new StringBuilder();
      sb.append("SELECT ").append(IDBHelperCont.LIKE_MUSIC_KEY);
      sb.append(" FROM ");
      sb.append(IDBHelperCont.TABLE_MUSIC_LIKE);
      sb.append(" WHERE ");
      sb.append(IDBHelperCont.LIKE_MUSIC_TYPE).append("=").append("'").append(musicType).append("'");

      // The autoincrement ID grows with each insert, so descending order returns the newest
      // favourites first.
      sb.append(" ORDER BY ").append(IDBHelperCont.LIKE_ID).append(" DESC");
      sb.append(";");
      cursor = db.rawQuery(sb.toString(), null);

      while (cursor.moveToNext()) {
        list.add(cursor.getString(0));
      }

    } finally {
      if (cursor != null) {
        cursor.close();
      }
      dbHelper.close();
    }
    return list;
  }

  public long[] selectDbForLong(final Context context, final int musicType) throws Exception {
    StarDBHelper dbHelper = new StarDBHelper(context);
    SQLiteDatabase db = dbHelper.getReadableDatabase();
    Cursor cursor = null;
    long[] list;

    try {
      StringBuilder sb = new StringBuilder();
      sb.append("SELECT ").append(IDBHelperCont.LIKE_MUSIC_KEY);
      sb.append(" FROM ");
      sb.append(IDBHelperCont.TABLE_MUSIC_LIKE);
      sb.append(" WHERE ");
      sb.append(IDBHelperCont.LIKE_MUSIC_TYPE).append("=").append("'").append(musicType).append("'");

      sb.append(" ORDER BY ").append(IDBHelperCont.LIKE_ID).append(" DESC");
      sb.append(";");
      cursor = db.rawQuery(sb.toString(), null);
      // The array is sized to the full row count before parsing. Rows that are skipped leave zeros
      // at the end: keys "12", "" and "abc" give [12, 0, 0].
      list = new long[cursor.getCount()];
      int listNum = 0;

      while (cursor.moveToNext()) {
        try {
          // An empty key is skipped without an error. A null or non-numeric key makes parseLong
          // throw, and the inner catch logs it and moves on to the next row.
          final String longMusicKey = cursor.getString(0);
          if (!"".equals(longMusicKey)) {
            list[listNum] = Long.parseLong(longMusicKey);
            listNum++;
          }
        } catch (final Exception pEx) {
          Logger.error(pEx);
        }
      }
    }
    finally {
      if (cursor != null) {
        cursor.close();
      }
      dbHelper.close();
    }
    return list;
  }


}
