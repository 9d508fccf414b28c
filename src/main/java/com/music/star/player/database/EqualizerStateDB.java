/*
 * Keeps the current equalizer state in the eq_state table. getEqStateDb reads the first row into
 * an EqStateData. deleteAndInsertDb empties the table and writes one new row inside a single
 * transaction, so after it runs the table holds just that row. Each method opens and closes its
 * own StarDBHelper, in the same way as the preset readers and writers.
 */
package com.music.star.player.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.music.star.player.data.EqStateData;
import com.music.star.player.utils.Logger;

/**
 * EQ_STATE データベース
 */
public class EqualizerStateDB {

  // ----------------------------------------------------------------------------------------
  // 戻値：EqState型の現状データ取得
  // ----------------------------------------------------------------------------------------
  // ########################################################################################
  // 関数名：getEqStateDb
  // 処理概要：EQ状態データベース取得（先頭の1件）
  // 引数：Context
  // 戻値：EqStateData
  // ########################################################################################
  public static EqStateData getEqStateDb(final Context pContext) throws Exception {
    // Returned with its default values when the table is empty or the read fails.
    EqStateData pEqState = new EqStateData();
    StarDBHelper pDbHelper = new StarDBHelper(pContext);
    SQLiteDatabase pDb = pDbHelper.getReadableDatabase();
    Cursor pCursor = null;

    try {
      // ----------------------------------------------------------------------------
      // SELECT
      // ----------------------------------------------------------------------------
      StringBuilder sb = new StringBuilder();
      // Cursor indexes follow this order: 0 is the ID, 1 the status name, 2 the bass value (column
      // "base"), 3 virtual, and 4 to 13 are band1 to band10.
      sb.append("SELECT ");
      sb.append(IDBHelperCont.EQ_ID).append(", ");
      sb.append(IDBHelperCont.STATUS_NAME).append(", ");

      sb.append(IDBHelperCont.BASS).append(", ");
      sb.append(IDBHelperCont.VIRTUAL).append(", ");

      sb.append(IDBHelperCont.BAND1).append(", ");
      sb.append(IDBHelperCont.BAND2).append(", ");
      sb.append(IDBHelperCont.BAND3).append(", ");
      sb.append(IDBHelperCont.BAND4).append(", ");
      sb.append(IDBHelperCont.BAND5).append(", ");
      sb.append(IDBHelperCont.BAND6).append(", ");
      sb.append(IDBHelperCont.BAND7).append(", ");
      sb.append(IDBHelperCont.BAND8).append(", ");
      sb.append(IDBHelperCont.BAND9).append(", ");
      sb.append(IDBHelperCont.BAND10);

      sb.append(" FROM ");
      // There is no ORDER BY; once deleteAndInsertDb has run the table holds one row, so the first
      // row is that row.
      sb.append(IDBHelperCont.TABLE_EQ_STATE).append(";");

      pCursor = pDb.rawQuery(sb.toString(), null);

      // A single moveToNext reads at most one row; an empty table keeps the defaults.
      if (pCursor.moveToNext()) {
        pEqState.setId(pCursor.getInt(0));             // ID
        pEqState.setStatusName(pCursor.getString(1));  // ステータス名

        pEqState.setBass(pCursor.getInt(2));           // ベース
        pEqState.setVirtual(pCursor.getInt(3));        // ヴァーチャル

        pEqState.setBand1(pCursor.getInt(4));
        pEqState.setBand2(pCursor.getInt(5));
        pEqState.setBand3(pCursor.getInt(6));
        pEqState.setBand4(pCursor.getInt(7));
        pEqState.setBand5(pCursor.getInt(8));
        pEqState.setBand6(pCursor.getInt(9));
        pEqState.setBand7(pCursor.getInt(10));
        pEqState.setBand8(pCursor.getInt(11));
        pEqState.setBand9(pCursor.getInt(12));
        pEqState.setBand10(pCursor.getInt(13));
      }
    } catch (final Exception pEx) {
      // Query or read errors are logged rather than thrown, even though the method declares throws
      // Exception.
      Logger.error(pEx);
    } finally {
      if (pCursor != null) {
        pCursor.close();
      }
      pDbHelper.close();
    }
    return pEqState;
  }




  // ----------------------------------------------------------------------------------------
  // 既存の現状データを削除し、現在のデータを挿入する
  // ----------------------------------------------------------------------------------------
  // #########################################################################################
  // 関数名：deleteAndInsertDb
  // 処理概要：EQ状態データベース挿入
  // 引数：Context
  // 引数：EqStateData
  // 戻値：void
  // #########################################################################################
  public static void deleteAndInsertDb(final Context pContext, final EqStateData pStateData) throws Exception {
    StarDBHelper pDbHelper = new StarDBHelper(pContext);
    SQLiteDatabase pDb = pDbHelper.getWritableDatabase();

    try {
      // The delete and the insert share one transaction, so if the insert fails the delete is
      // rolled back too, and the previous state row stays instead of leaving an empty table.
      pDb.beginTransaction();

      // ----------------------------------------------------------------------------
      // DELETE
      // ----------------------------------------------------------------------------
      pDb.execSQL("DELETE FROM " + IDBHelperCont.TABLE_EQ_STATE + ";");

      // ----------------------------------------------------------------------------
      // INSERT
      // ----------------------------------------------------------------------------
      StringBuilder sb = new StringBuilder();
      // The column list leaves out _id, status and preamp; _id is assigned by AUTOINCREMENT and
      // the other two stay NULL.
      sb.append("INSERT INTO ").append(IDBHelperCont.TABLE_EQ_STATE).append(" (");
      sb.append(IDBHelperCont.STATUS_NAME).append(", ");
      sb.append(IDBHelperCont.BASS).append(", ");
      sb.append(IDBHelperCont.VIRTUAL).append(", ");

      sb.append(IDBHelperCont.BAND1).append(", ");
      sb.append(IDBHelperCont.BAND2).append(", ");
      sb.append(IDBHelperCont.BAND3).append(", ");
      sb.append(IDBHelperCont.BAND4).append(", ");
      sb.append(IDBHelperCont.BAND5).append(", ");
      sb.append(IDBHelperCont.BAND6).append(", ");
      sb.append(IDBHelperCont.BAND7).append(", ");
      sb.append(IDBHelperCont.BAND8).append(", ");
      sb.append(IDBHelperCont.BAND9).append(", ");
      sb.append(IDBHelperCont.BAND10);

      sb.append(")");

      // ステータス名はバインド引数で渡す
      sb.append("VALUES ").append("(?, ");
      sb.append(pStateData.getBass()).append(", ");
      sb.append(pStateData.getVirtual()).append(", ");

      sb.append(pStateData.getBand1()).append(", ");
      sb.append(pStateData.getBand2()).append(", ");
      sb.append(pStateData.getBand3()).append(", ");
      sb.append(pStateData.getBand4()).append(", ");
      sb.append(pStateData.getBand5()).append(", ");
      sb.append(pStateData.getBand6()).append(", ");
      sb.append(pStateData.getBand7()).append(", ");
      sb.append(pStateData.getBand8()).append(", ");
      sb.append(pStateData.getBand9()).append(", ");
      sb.append(pStateData.getBand10());

      sb.append(");");
      pDb.execSQL(sb.toString(), new Object[]{String.valueOf(pStateData.getStatusName())});
      // The transaction is marked successful only after both statements succeed; otherwise
      // endTransaction in finally rolls back both.
      pDb.setTransactionSuccessful();
    } finally {
      if (pDb != null) {
        pDb.endTransaction();
      }
      pDbHelper.close();
    }
  }

}
